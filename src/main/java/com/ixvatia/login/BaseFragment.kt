/*
 * An open fragment base whose only override just calls the superclass onDestroyView.
 */
package com.ixvatia.login

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
