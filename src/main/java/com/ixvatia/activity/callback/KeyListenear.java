/*
 * Marker interface that adds nothing to View.OnKeyListener; implementers handle key events.
 */
package com.ixvatia.activity.callback;

import android.view.View;

public interface KeyListenear extends View.OnKeyListener {
}
