/*
 * Sets item offsets for a RecyclerView grid so that neighbouring cells are separated by the given
 * line and column spacing. Each cell gets half the spacing on each side, so two neighbours add up
 * to about the full gap. setEdges decides whether the outermost cells keep their half on the outer
 * side or get zero there. Borders are worked out from the adapter position and spanCount alone, so
 * span sizes other than one are not considered.
 */
package com.ixvatia.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格布局分割线
 *
 * @property columnSpacing column之间间隔
 * @property lineSpacing line之间间隔
 */
class GridDecoration
/**
 * 网格布局分割线
 *
 * @param lineSpacing line之间间隔
 * @param columnSpacing column之间间隔
 */(private val lineSpacing: Int, private val columnSpacing: Int) : RecyclerView.ItemDecoration() {
    //是否包含边界
    private var includeLeftRightEdges = true
    private var includeTopBottomEdges = true

    /**
     * 分割线是否包含边界
     *
     * @param includeLeftRightEdges 左右是否有间隔
     * @param includeTopBottomEdges 上下是否有间隔
     */
    fun setEdges(includeLeftRightEdges: Boolean, includeTopBottomEdges: Boolean) {
        // Only stores the flags; nothing here asks the RecyclerView to lay out again, so new
        // values take effect at the next getItemOffsets pass.
        this.includeLeftRightEdges = includeLeftRightEdges
        this.includeTopBottomEdges = includeTopBottomEdges
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                                state: RecyclerView.State) {
        // A layout manager that is not a GridLayoutManager gives null here and falls through to
        // the uniform offsets in the else branch.
        val layoutManager = parent.layoutManager as? GridLayoutManager
        val position = parent.getChildAdapterPosition(view)

        if (layoutManager != null && parent.adapter != null) {
            val orientation = layoutManager.orientation
            val spanCount = layoutManager.spanCount
            // Rounds up: 7 items with spanCount 3 give 2 + 1 = 3 lines.
            val lineCount = parent.adapter!!.itemCount / spanCount + (if (parent.adapter!!.itemCount % spanCount > 0) 1 else 0)
            // True for the first spanCount positions, which is the first row in a vertical grid or
            // the first column in a horizontal one.
            val isLineBorder = position >= 0 && position < spanCount
            // True for every position in the last line, even a partly filled one: with 7 items and
            // spanCount 3, lineCount is 3, so positions 6 to 8 match.
            val isColumnBorder = position >= (lineCount - 1) * spanCount && position < lineCount * spanCount
            // For spanCount 3, positions 0 and 3 count as left borders, and 2 and 5 as right
            // borders.
            val isLeftBorder = position % spanCount == 0
            val isRightBorder = (position + 1) % spanCount == 0
            when (orientation) {
                GridLayoutManager.HORIZONTAL -> {
                    // In a horizontal grid the first-line and last-line tests set the left and
                    // right offsets, and the in-span tests below set top and bottom.
                    if (!includeTopBottomEdges && isLineBorder) {
                        outRect.left = 0
                        outRect.right = if (isColumnBorder) 0 else columnSpacing / 2
                    } else if (!includeTopBottomEdges && isColumnBorder) {
                        outRect.left = columnSpacing / 2
                        outRect.right = 0
                    } else {
                        outRect.left = columnSpacing / 2
                        outRect.right = columnSpacing / 2
                    }

                    if (!includeLeftRightEdges && isLeftBorder) {
                        outRect.top = 0
                        outRect.bottom = if (isRightBorder) 0 else lineSpacing / 2
                    } else if (!includeLeftRightEdges && isRightBorder) {
                        outRect.top = lineSpacing / 2
                        outRect.bottom = 0
                    } else {
                        outRect.top = lineSpacing / 2
                        outRect.bottom = lineSpacing / 2
                    }
                }
                GridLayoutManager.VERTICAL -> {
                    if (!includeTopBottomEdges && isLineBorder) {
                        outRect.top = 0
                        outRect.bottom = if (isColumnBorder) 0 else lineSpacing / 2
                    } else if (!includeTopBottomEdges && isColumnBorder) {
                        outRect.top = lineSpacing / 2
                        outRect.bottom = 0
                    } else {
                        outRect.top = lineSpacing / 2
                        outRect.bottom = lineSpacing / 2
                    }

                    if (!includeLeftRightEdges && isLeftBorder) {
                        outRect.left = 0
                        outRect.right = if (isRightBorder) 0 else columnSpacing / 2
                    } else if (!includeLeftRightEdges && isRightBorder) {
                        outRect.left = columnSpacing / 2
                        outRect.right = 0
                    } else {
                        outRect.left = columnSpacing / 2
                        outRect.right = columnSpacing / 2
                    }
                }
            }
        } else {
            // Integer halving: a spacing of 5 gives 2 on each side, so neighbours end up 4 apart.
            outRect.set(columnSpacing / 2, lineSpacing / 2, columnSpacing / 2, lineSpacing / 2)
        }
    }
}
