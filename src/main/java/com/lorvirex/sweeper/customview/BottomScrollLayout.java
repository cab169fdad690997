/*
 * Hosts up to three children as a bottom panel that the user drags by changing this layout's own
 * scrollY, and snaps it to one of three resting positions. onMeasure derives the offsets from the
 * measured height, and onLayout stacks the children from peekOffset down. dispatchTouchEvent turns
 * vertical drags into scroll steps clamped between closeOffset and extendOffset. On release,
 * settleState picks a state that setState animates toward with the one shared ValueAnimator. The
 * state, animProgress and the start/target scroll values are shared by the touch path and the
 * animator callbacks, and the listener hears each state change and a 0–255 scroll progress.
 */
package com.lorvirex.sweeper.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.ixvatia.util.AppUtils;

/**
 * 底部滑动布局
 */
public class BottomScrollLayout extends ViewGroup {

    /** 默认状态 **/
    public static final int STATE_DEFAULT = 0;
    /** 扩展界面状态 **/
    public static final int STATE_EXTEND = 1;
    /** 折叠界面状态 **/
    public static final int STATE_CLOSE = 2;
    /** scrolling **/
    public static final int STATE_SCROLLING = 3;
    /**
     * Sizes taken from the measure specs in onMeasure; width is the right edge given to each
     * laid-out child and height drives all offsets.
     */
    public int width;
    public int height;

    /** 控件默认显示的高度 **/
    public int peekHeight;
    /** 默认界面距离顶部的偏移高度 **/
    public int peekOffset;
    /** 扩展界面距离顶部的偏移高度 **/
    public int extendOffset;
    /** 折叠界面距离顶部的偏移高度 **/
    public int closeOffset;
    /** 默认界面的位置 **/
    public int defaultOffset;

    /**
     * Finger position at ACTION_DOWN, compared with later positions to decide whether the gesture
     * is a vertical drag.
     */
    public float downX, downY;
    /**
     * Y of the previous touch event; each ACTION_MOVE scrolls by the difference from it, so it is
     * updated on every move.
     */
    public float lastY;
    /** 是否允许拖动 **/
    public boolean isTouchEnabled = true;
    /** 是否正在进行拖动 **/
    public boolean isDragging;

    /** 触摸事件最小识别距离 **/
    public int touchSlop;
    /**
     * Resting or target state, normally STATE_DEFAULT, STATE_EXTEND or STATE_CLOSE; it starts at
     * STATE_DEFAULT (0), and this class only sends STATE_SCROLLING to the listener.
     */
    public int state;
    /** 执行平滑滚动时，起始位置的scrollY **/
    public int startScrollY;
    /** 执行平滑滚动时，终止位置的scrollY **/
    public int targetScrollY;
    /**
     * One reusable 0→1 run of 200 ms; every smooth scroll restarts it after setState has updated
     * startScrollY and targetScrollY.
     */
    public ValueAnimator animator;
    /**
     * Last animated fraction: 0 before the first run and 1 after a run ends, so any value in
     * between means a run is in progress, which ACTION_DOWN uses to refuse touches.
     */
    public float animProgress;
    /** 自动滚动的临界阈值 **/
    public int snapThreshold;

    /**
     * Optional; every call to it is guarded by a null check.
     */
    public OnScrollChangedListener scrollListener;

    public BottomScrollLayout(Context context) {
        this(context, null);
    }

    public BottomScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context context
     */
    private void init(Context context) {
        // Pixels a finger may move before the gesture counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 45 dp in pixels; a release must be more than this far from a resting offset to snap to
        // the neighbouring state.
        snapThreshold = AppUtils.dip2px(context, 45f);
        //初始化属性动画
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 动画执行进度
                animProgress = (float) animation.getAnimatedValue();
                // 实时计算scrollY的值，实现平滑滚动
                float scrollY = startScrollY + (targetScrollY - startScrollY) * animProgress;
                // 调试信息
                String scrollYMessage = "onAnimationUpdate: scrollY " + scrollY;
                String closeMessage = "onAnimationUpdate: offsetClose " + closeOffset;
                String defaultMessage = "onAnimationUpdate: offsetDefault " + defaultOffset;
                String extendMessage = "onAnimationUpdate: offsetExtend " + extendOffset;
                // Applies the interpolated value; with start 200, target 730 and progress 0.5 the
                // view scrolls to 200 + 530 × 0.5 = 465.
                scrollTo(0, (int) scrollY);
                postInvalidate();
                if (scrollListener != null) {
                    scrollListener.onStateChanged(STATE_SCROLLING);
                    // Progress is reported only above the default position; scrollY equal to
                    // peekOffset maps to 255, so with peekOffset 730 a scrollY of 365 reports 127
                    // by integer division.
                    if (getScrollY() > 0) {
                        scrollListener.onScrollProgress(getScrollY() * 255 / peekOffset);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Reports the state that setState chose, replacing the STATE_SCROLLING sent on every
            // frame.
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画执行完毕后，恢复动画状态
                animProgress = 1;
                if (scrollListener != null) {
                    scrollListener.onStateChanged(state);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // All offsets are scrollY values, because the panel moves by scrolling this view. With
        // height 1200 and peekHeight 470 px, peekOffset is 730, and extendOffset 730 brings the
        // panel top to the view top. defaultOffset 0 leaves 470 px showing, and closeOffset −470
        // pushes the panel fully below the bottom.
        peekHeight = AppUtils.dip2px(getContext(), 235);
        peekOffset = height - peekHeight;
        extendOffset = 0 + peekOffset - 0;
        closeOffset = 0 + peekOffset - height;
        defaultOffset = 0;

        // Children get the full parent specs, so each may be as large as this view.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
        }
        // The view takes exactly the spec sizes, whatever the children ask for.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count > 0) {
            // Children are placed in content coordinates from peekOffset down; only the first
            // three are laid out, and any others get no layout.
            int top = peekOffset;
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int childHeight = child.getMeasuredHeight();
                switch (i) {
                    case 0:
                        child.layout(0, top, width, top + childHeight);
                        top += childHeight;
                        break;
                    case 1:
                        // topTitle is again peekOffset, so the second child runs from under the
                        // first down to peekOffset + height.
                        int topTitle = top - getChildAt(0).getMeasuredHeight();
                        child.layout(0, top, width, topTitle + height);
                        top += childHeight;
                        break;
                    case 2:
                        // The third child overlays the first at the panel top.
                        child.layout(0, peekOffset, width, peekOffset + childHeight);
                        break;
                }

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;

                isDragging = false;
                isTouchEnabled = true;

                // Converts the touch to content coordinates; at or above peekOffset means it is
                // above the panel's top edge. Returning false refuses the whole gesture, so its
                // later events are not delivered here.
                if (getScrollY() + y <= peekOffset) {//不在可拖动范围内
                    return false;
                } else if (animProgress != 0 && animProgress != 1) {//正在执行滚动动画
                    isTouchEnabled = false;
                } else {
                    // Children see the down event only when the panel is at rest, which lets them
                    // handle taps and later moves.
                    super.dispatchTouchEvent(e);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isTouchEnabled) return false;
                // Positive when the finger moves up; lastY 500 and y 480 give 20, which scrolls
                // the content up by 20 px.
                int offset = (int) (lastY - y);//Y轴移动偏移量
                lastY = y;
                // In the extended or closed position children may consume the move first; only
                // moves they decline drag the panel.
                if (state == STATE_EXTEND  || state == STATE_CLOSE) {
                    if (super.dispatchTouchEvent(e)) return true;
                } else if (state == STATE_DEFAULT && offset < 0) {
                    return true;
                }
                // A drag starts once the finger has moved more than touchSlop vertically, and more
                // vertically than horizontally, since ACTION_DOWN; it then stays set until
                // release.
                if (!isDragging && Math.abs(y - downY) > touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    isDragging = true;
                }
                if (isDragging) {
                    // 调试信息
                    String offsetMessage = "dispatchTouchEvent: offset:" + offset;
                    String scrollYMessage = "dispatchTouchEvent: getScrollY:" + getScrollY();
                    // A move that would pass either limit snaps exactly to it and sets the state
                    // at once, without animation.
                    if (getScrollY() + offset <= closeOffset) {
                        String closeMessage = "dispatchTouchEvent: offsetClose:" + closeOffset;
                        scrollTo(0, closeOffset);
                        state = STATE_CLOSE;
                        if(scrollListener != null) scrollListener.onStateChanged(STATE_CLOSE);
                    } else if (getScrollY() + offset >= extendOffset) {
                        String extendMessage = "dispatchTouchEvent: offsetExtend:" + extendOffset;
                        scrollTo(0, extendOffset);
                        state = STATE_EXTEND;
                        if(scrollListener != null) scrollListener.onStateChanged(STATE_EXTEND);
                    } else {
                        boolean scrollEnabled = true;
                        // Downward steps are ignored while scrollY is below 80 px, so the drag
                        // cannot push the panel down past that point.
                        if (offset < 0 && getScrollY() < 80) scrollEnabled = false;
                        if (scrollEnabled) scrollBy(0, offset);
                        if (scrollListener != null) {
                            if (getScrollY() > 0) {
                                scrollListener.onScrollProgress((getScrollY() * 255) / peekOffset);
                            } else {
                                scrollListener.onScrollProgress(0);
                            }
                            scrollListener.onStateChanged(STATE_SCROLLING);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isTouchEnabled) return false;
                // Only a drag released strictly between the limits needs settling, because at a
                // limit the state was already set during the move. Other releases fall through to
                // the default branch and go to the children.
                if (isDragging && getScrollY() > closeOffset && getScrollY() < extendOffset) {
                    String upMessage = "dispatchTouchEvent: ACTION_UP getScrollY:" + getScrollY();
                    settleState(getScrollY());
                    isDragging = false;
                    return true;
                }
                // 其余情况交给默认处理
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    /**
     * 根据当前的scrollY的值判断松开手后应处于何种状态
     *
     * @param scrollY ScrollY
     */
    private void settleState(int scrollY) {
        // The choice depends on the state held before the drag. With snapThreshold 90,
        // extendOffset 730 and STATE_EXTEND, a release at 600 is below 640 and settles to
        // STATE_DEFAULT. A release at −10 passes the default position and closes.
        switch (state) {
            case STATE_DEFAULT:
                if (scrollY > snapThreshold) {
                    setState(STATE_EXTEND);
                } else if (scrollY < -snapThreshold) {
                    setState(STATE_CLOSE);
                } else {
                    setState(STATE_DEFAULT);
                }
                break;
            case STATE_EXTEND:
                if (scrollY < defaultOffset) {
                    setState(STATE_CLOSE);
                } else if (scrollY < extendOffset - snapThreshold) {
                    setState(STATE_DEFAULT);
                } else {
                    setState(STATE_EXTEND);
                }
                break;
            case STATE_CLOSE:
                if (scrollY > defaultOffset) {
                    setState(STATE_EXTEND);
                } else if (scrollY > closeOffset + snapThreshold) {
                    setState(STATE_DEFAULT);
                } else {
                    setState(STATE_CLOSE);
                }
                break;
        }
    }

    /**
     * 设置状态，并执行平滑滚动动画
     *
     * @param newState newState
     */
    public void setState(int newState) {
        // The state is stored before the run starts so onAnimationEnd reports it; a value other
        // than the three resting states leaves targetScrollY unchanged.
        state = newState;
        startScrollY = getScrollY();
        switch (newState) {
            case STATE_DEFAULT:
                targetScrollY = defaultOffset;
                break;
            case STATE_EXTEND:
                targetScrollY = extendOffset;
                break;
            case STATE_CLOSE:
                targetScrollY = closeOffset;
                break;
        }
        startAnimation();
    }

    public void startAnimation() {
        // Ends any run still in progress so the shared animator can start again from 0.
        stopAnimation();
        if (animator != null) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.end();
        }
    }


    public void setScrollListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnScrollChangedListener {

        /**
         * Receives a STATE_* constant, including STATE_SCROLLING on each drag step and animation
         * frame.
         */
        void onStateChanged(int state);

        /**
         * Receives a value up to 255, scrollY × 255 / peekOffset, or 0 from drag steps at or below
         * the default position.
         */
        void onScrollProgress(int scrollY);
    }
}
