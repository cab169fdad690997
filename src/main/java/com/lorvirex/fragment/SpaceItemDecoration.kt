/*
 * Sets item offsets for a two-column grid. Every item gets a top gap of vSpace and no left or
 * bottom gap, and the right gap is chosen from view model state. The loading value decides which
 * column parity gets a right gap. The filtered device list then clears that gap when there is a
 * single device or the item is the adapter's last. Both values are read fresh on each offset pass,
 * and the mini-program grid reuses this class unchanged.
 */
package com.lorvirex.fragment

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(//条目间距
    private val vSpace: Int, private val viewModel: V5MainViewModel, private val owner : LifecycleOwner) :
    RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top = vSpace
        outRect.left = 0
        outRect.bottom = 0
        // The super call zeroes the rect, so a null loading value leaves the right gap at 0.
        viewModel.getLoading().value?.let {
            // 根据状态决定奇数列还是偶数列留出右侧间距
            if (it) {
                if( parent.getChildAdapterPosition(view) % 2 == 1){
                    outRect.right = vSpace
                }else{
                    outRect.right = 0
                }
            }else{
                if( parent.getChildAdapterPosition(view) % 2 == 0){
                    outRect.right = vSpace
                }else{
                    outRect.right = 0
                }
            }
        }
        // A null list leaves the parity result unchanged.
        viewModel.getFilteredDevices().value.let {
            if (it == null) return@let
            if (it.size == 1) {
                outRect.right = 0
            }else{
                var nextViewIsBottom = false
                parent.adapter?.let {
                    // With a null adapter this stays false, and the gap is not cleared.
                    nextViewIsBottom = parent.getChildAdapterPosition(view) == it.itemCount - 1
                }
                if (nextViewIsBottom) {
                    outRect.right = 0
                }
            }
        }
    }
}

/**
 * The mini-program grid uses the same two-column spacing as the device grid.
 */
fun miniProgramItemDecoration(vSpace: Int, viewModel: V5MainViewModel, owner: LifecycleOwner): RecyclerView.ItemDecoration =
    SpaceItemDecoration(vSpace, viewModel, owner)
