package com.lorvirex.kfive.widget;

import com.ixvatia.widget.kfive.WheelView;

/**
 * Wheel scrolling listener interface.
 * <p>The onScrollingStarted() and onScrollingFinished() methods are called when wheel view is scrolled:
 * first one is called just before scrolling starts and second one is called just after scrolling ends.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
