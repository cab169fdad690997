/*
 * Gives every RecyclerView item the same margin on all four sides, converted once from dp to
 * pixels by AppUtils.dip2px in the constructor.
 */
package com.lorvirex.toaster_38i95.javabean;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.util.AppUtils;

/**
 * recyclerview分割线
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    public int space;

    public SpacesItemDecoration(Context mContext, int spaceDP) {
        this.space = AppUtils.dip2px(mContext, spaceDP);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each neighbour adds its own margin, so two adjacent items end up 2 × space apart.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
