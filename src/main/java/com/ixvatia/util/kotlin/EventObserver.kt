/*
 * Passes an Event's content to the callback only if it has not already been taken.
 */
package com.ixvatia.util.kotlin

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>?> {
    override fun onChanged(event: Event<T>?) = event?.getContentIfNotHandled()?.let { onEventUnhandledContent(it) }
            ?: Unit
}
