/*
 * When permission is granted, asks the fragment's view model for a location, using the fragment's
 * context and listener.
 */
package com.lorvirex.fragment

internal class LocationGrantedAction(
    private val fragment: V5MainFragment
) : (List<String>) -> Unit {

    override fun invoke(params: List<String>) {
        fragment.viewModel.requestLocation(fragment.context, fragment.locationListener)
    }

}
