/*
 * Starts a smooth scroll to an adapter position and chooses where the target item lands.
 * SNAP_TO_START uses TopSmoothScroller and SNAP_TO_END uses BottomSmoothScroller. Any other value
 * uses a plain LinearSmoothScroller, which moves only as far as needed to make the item visible.
 * Layout managers that are not LinearLayoutManager (including subclasses such as
 * GridLayoutManager) are skipped, so the call does nothing for them.
 */
package com.ixvatia.linkagerecyclerview.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 辅助类，用于平滑至指定位置
 */
public class RecyclerViewScrollHelper {

    public static void scrollToPositionSmooth(RecyclerView mRecyclerView, int snapPreference, int position) {

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) layoutManager;
            RecyclerView.SmoothScroller scroller;
            if (snapPreference == LinearSmoothScroller.SNAP_TO_START) {
                scroller = new TopSmoothScroller(mRecyclerView.getContext());
            } else if (snapPreference == LinearSmoothScroller.SNAP_TO_END) {
                scroller = new BottomSmoothScroller(mRecyclerView.getContext());
            } else {
                scroller = new LinearSmoothScroller(mRecyclerView.getContext());
            }
            // The target must be set before startSmoothScroll, because the scroller reads it when
            // it starts.
            scroller.setTargetPosition(position);
            mLinearLayoutManager.startSmoothScroll(scroller);
        }
    }

    /**
     * scroll to the bottom item of recyclerview
     */
    public static class BottomSmoothScroller extends LinearSmoothScroller {

        public BottomSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Both axes are overridden, so the item aligns to the end edge in vertical and horizontal
         * lists alike.
         */
        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_END;
        }

        @Override
        public int getHorizontalSnapPreference() {
            return SNAP_TO_END;
        }
    }

    /**
     * scroll to the top item of recyclerview
     */
    public static class TopSmoothScroller extends LinearSmoothScroller {

        public TopSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Aligns the target item with the start edge on both axes, for example putting it at the
         * top of a vertical list.
         */
        @Override
        public int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

}
