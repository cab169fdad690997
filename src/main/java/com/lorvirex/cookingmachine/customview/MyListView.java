/*
 * Turns a fast vertical fling at either end of this list into a page change on an enclosing
 * VerticalViewPager. The scroll callbacks record the first visible item, whether the end was
 * reached and whether the list is moving, and onTouchEvent uses that state only while the list is
 * not marked as scrolling. setViewPager must be called before such a fling, because the pager is
 * used without a null check.
 */
package com.lorvirex.cookingmachine.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.AbsListView;
import android.widget.ListView;

public class MyListView extends ListView implements AbsListView.OnScrollListener{

    /**
     * 外层竖直翻页的 ViewPager
     */
    public VerticalViewPager viewPager;
    /**
     * 是否已滑到底部
     */
    public boolean reachedBottom;
    /**
     * 第一个可见的item位置
     */
    public int firstVisibleItem;
    /**
     * 滑动状态
     */
    public boolean scrolling;
    public VelocityTracker velocityTracker;
    public static final int MIN_FLING_VELOCITY = 500;

    /**
     * status 有三种 静止0，触摸1， 惯性滑动2
     */
    public int scrollState = 0;
    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    /**
     * 设置ScrollListener
     */
    public void initScrollListener()
    {
        setOnScrollListener(this);
    }

    public void setViewPager(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     *
     * @param view 滚动的列表
     * @param firstVisibleItem 滑动时屏幕中第一个个item的序号
     * @param visibleItemCount 屏幕中item的总个数
     * @param totalItemCount 列表集合中总的item个数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // Example: first visible 5, 3 visible, 8 total gives 8 == 8, so the bottom counts as
        // reached; an empty list, with 0 + 0 == 0, also counts.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            reachedBottom = true;
        }
        // Taken from the last state seen by onScrollStateChanged: touch scrolling (1) or flinging
        // (2) marks the list as scrolling.
        scrolling = scrollState != 0;
    }

    /**
     *
     * @param view 滚动的列表
     * @param scrollState 有三种 静止0，触摸1， 惯性滑动2
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // 滚动停止的时候
        if (scrollState == SCROLL_STATE_IDLE) {
            scrolling = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrolling) {
            return super.onTouchEvent(ev);
        } else {
            // Created on the first event of the idle path and recycled on ACTION_UP, so each
            // gesture starts with a fresh tracker.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                final VelocityTracker velocityTracker = this.velocityTracker;
                // The unit 1000 gives pixels per second; a positive Y velocity means the finger
                // moved down.
                velocityTracker.computeCurrentVelocity(1000);
                //手指滑动速度是否 > 最小速度（投掷速度）
                int initialVelocity = (int) velocityTracker.getYVelocity();

                // 只有第一个条目到顶时，才有滑动到上一个条目的可能
                if (firstVisibleItem == 0 && initialVelocity > MIN_FLING_VELOCITY ) {
                    // A downward fling faster than 500 px/s with the first item at the top pages
                    // back, and the check keeps the index at 0 or above. Example: 800 px/s on page
                    // 2 moves to page 1.
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                } else if (initialVelocity < -MIN_FLING_VELOCITY && reachedBottom) {
                    // An upward fling faster than 500 px/s after the end was reached pages
                    // forward; no upper bound is checked here.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
            }
        }
        return super.onTouchEvent(ev);
    }


}
