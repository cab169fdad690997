/*
 * Lays the content child across the full width and places the other children side by side beyond
 * the right edge, then moves between them with scrollTo. onInterceptTouchEvent takes over a
 * gesture once it moves sideways past the touch slop. onTouchEvent follows the finger and snaps
 * open or closed on release. openMenu and closeMenu report state changes through setMenuOpen.
 */
package com.lorvirex.cookingmachine.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * List row whose first child is the content and whose further children (the delete button) sit
 * to its right. Swiping left reveals them; the listener hears true when the menu opens and false
 * when it closes.
 */
public class SwipeMenuLayout extends ViewGroup {

    public interface OnMenuStateListener {
        void onMenuStateChange(boolean open);
    }

    public boolean swipeEnable = true;
    public boolean menuOpen;
    /**
     * downX is where the current gesture went down and is used for the slop test; lastX is the
     * previous move position and is used for each scroll step.
     */
    public float downX, lastX;
    public int touchSlop;
    public OnMenuStateListener menuStateListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            resetMenu();
        }
    }

    public void setOnMenuStateListener(OnMenuStateListener listener) {
        this.menuStateListener = listener;
    }

    /**
     * Scroll range of the menu: the summed widths of all children after the first, and 0 when
     * there is only content.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content gets the parent's width spec unchanged; menu children are sized by their
            // own layout params.
            int childWidthSpec = i == 0 ? widthMeasureSpec : getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width);
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            // For a 1080 px row and a 200 px button, the content spans 0 to 1080 and the button
            // 1080 to 1280, seen only after scrolling.
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance is checked. Once past the slop, the gesture is taken
                // from the child and the parent list is told not to intercept.
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving left raises the scroll: from scrollX 50, lastX 300 to x 260 gives 90,
                // then clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 200 px menu, a release at scroll 101 opens it and at 100 closes it.
                if (getScrollX() > menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        scrollTo(menuWidth(), 0);
        setMenuOpen(true);
    }

    public void closeMenu() {
        scrollTo(0, 0);
        setMenuOpen(false);
    }

    /**
     * Closes at once, as closeMenu does, for a row whose data is gone.
     */
    public void resetMenu() {
        closeMenu();
    }

    private void setMenuOpen(boolean open) {
        // Repeated opens or closes are not reported again.
        if (menuOpen != open) {
            menuOpen = open;
            if (menuStateListener != null) {
                menuStateListener.onMenuStateChange(open);
            }
        }
    }
}
