/*
 * Gives each grid item of a RecyclerView a right and bottom gap of dividerSize pixels, and gives
 * header rows no gap. getItemOffsets maps the layout position through the adapter and gets the
 * column count. Items judged to be in the last row lose the bottom gap and items in the last
 * column lose the right gap. Because the row check runs first, an item in both keeps its right
 * gap.
 */
package com.lorvirex.cookingmachine.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorvirex.cookingmachine.adapter.RecyclerMenuAdapter;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public int dividerSize;

    public RecyclerViewDivider(int dividerSize) {
        super();
        this.dividerSize = dividerSize;
    }

    /** 网格类布局返回列数，其他布局返回 -1 */
    private int getSpanCount2(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager))
            return ((GridLayoutManager) layoutManager).getSpanCount();
        if ((layoutManager instanceof StaggeredGridLayoutManager))
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        return -1;
    }

    private boolean isLastColumn(RecyclerView recyclerView, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {
            // Example: position 2 in 3 columns gives 3 % 3 == 0, so the third item of each row is
            // the last column.
            return (position + 1) % spanCount == 0;
        }
        if (!(layoutManager instanceof StaggeredGridLayoutManager))
            return false;
        if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
            return (position + 1) % spanCount == 0;
        }
        // Orientation 1 is vertical; for horizontal staggered grids the roles of row and column
        // swap. Example: 10 items and 3 spans give 10 - 1 = 9, so only position 9 qualifies.
        return position >= itemCount - itemCount % spanCount;
    }

    private boolean isLastRow(RecyclerView recyclerView, int position, int spanCount, int itemCount) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)) {
            // Example: 10 items in 3 columns give 10 - 10 % 3 = 9, so only position 9 is in the
            // last row; with 9 items no position reaches 9.
            return position >= itemCount - itemCount % spanCount;
        }
        if (!(layoutManager instanceof StaggeredGridLayoutManager))
            return false;
        if (((StaggeredGridLayoutManager) layoutManager).getOrientation() == 1) {
            return position >= itemCount - itemCount % spanCount;
        }
        return (position + 1) % spanCount == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The adapter is cast to RecyclerMenuAdapter without a check, so any other adapter makes
        // this throw ClassCastException.
        int layoutPosition = recyclerView.getChildLayoutPosition(view);
        // 分组头不留间距
        if (((RecyclerMenuAdapter) recyclerView.getAdapter()).isHeader(layoutPosition))
            return;
        // The result is -1 for non-grid managers, where both the row and the column check return
        // false, so every item gets both gaps.
        int spanCount = getSpanCount2(recyclerView);
        int itemCount = recyclerView.getAdapter().getItemCount();
        int position = ((RecyclerMenuAdapter) recyclerView.getAdapter()).getItemPosition(layoutPosition);
        if (isLastRow(recyclerView, position, spanCount, itemCount)) {
            outRect.set(0, 0, dividerSize, 0);
            return;
        }
        if (isLastColumn(recyclerView, position, spanCount, itemCount)) {
            outRect.set(0, 0, 0, dividerSize);
            return;
        }
        outRect.set(0, 0, dividerSize, dividerSize);
    }


}
