/*
 * When invoked, removes the header view from the adapter and hides the view model's second loading
 * state; the clicked view is not used.
 */
package com.lorvirex.fragment

import android.view.View
import android.widget.ImageView
import com.ixvatia.adapter.MainAdapter

internal class HeaderCloseHandler(
    private val adapter: MainAdapter,
    private val headerView: View,
    private val fragment: V5MainFragment
) : (ImageView) -> Unit {



    override fun invoke(p1: ImageView) {
        adapter.removeHeaderView(headerView)
        fragment.viewModel.hideLoading2()
    }

}
