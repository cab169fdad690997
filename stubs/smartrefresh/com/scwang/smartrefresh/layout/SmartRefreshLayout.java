// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater sHeaderCreater;
    private static DefaultRefreshFooterCreater sFooterCreater;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private boolean mPartsReady, mEnableRefresh = true, mEnableLoadmore = true, mBeingDragged;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private float mDownY;
    private int mOffset;
    private int[] mPrimaryColors;
    private final int mTouchSlop;
    private final RefreshKernel mKernel = () -> this;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        sHeaderCreater = creater;
    }

    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupParts();
    }

    private void setupParts() {
        if (mPartsReady) return;
        mPartsReady = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) mHeader = (RefreshHeader) child;
            else if (child instanceof RefreshFooter && mFooter == null) mFooter = (RefreshFooter) child;
            else if (mContent == null) mContent = child;
        }
        if (mHeader == null && sHeaderCreater != null) {
            mHeader = sHeaderCreater.createRefreshHeader(getContext(), this);
            addView(mHeader.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        if (mFooter == null && sFooterCreater != null) {
            mFooter = sFooterCreater.createRefreshFooter(getContext(), this);
            addView(mFooter.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        if (mHeader != null && mPrimaryColors != null) mHeader.setPrimaryColors(mPrimaryColors);
        // Height and extend height go in as 0 here, whereas the library passes each part its
        // measured height and extend height.
        if (mHeader != null) mHeader.onInitialized(mKernel, 0, 0);
        if (mFooter != null) mFooter.onInitialized(mKernel, 0, 0);
        moveSpinner(0);
    }

    private int headerHeight() {
        return mHeader == null ? 0 : Math.max(mHeader.getView().getHeight(), (int) (60 * getResources().getDisplayMetrics().density));
    }

    private int footerHeight() {
        return mFooter == null ? 0 : Math.max(mFooter.getView().getHeight(), (int) (60 * getResources().getDisplayMetrics().density));
    }

    /** offset > 0 pulls the header in from the top, offset < 0 pulls the footer in from the bottom. */
    private void moveSpinner(int offset) {
        // Header and footer always slide with the content here, because getSpinnerStyle is never
        // read; the library instead places each part by its spinner style and keeps a FixedBehind
        // part still.
        mOffset = offset;
        if (mContent != null) mContent.setTranslationY(offset);
        if (mHeader != null) {
            View v = mHeader.getView();
            v.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            v.setTranslationY(offset - headerHeight());
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            v.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            v.setTranslationY(footerHeight() + offset);
        }
    }

    private void animateSpinner(int to, Runnable end) {
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, to).setDuration(250);
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveSpinner(to);
                if (end != null) end.run();
            }
        });
        animator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        if (mHeader != null) mHeader.onStateChanged(this, old, state);
        if (mFooter != null) mFooter.onStateChanged(this, old, state);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight(), null);
        if (mHeader != null) mHeader.onStartAnimator(this, headerHeight(), 0);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight(), null);
        if (mFooter != null) mFooter.onStartAnimator(this, footerHeight(), 0);
        if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
    }

    private void finish(RefreshInternal part, RefreshState finishState, boolean success) {
        setState(finishState);
        int delay = part == null ? 0 : part.onFinish(this, success);
        postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
    }

    // ---- RefreshLayout ----
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @Override
    public boolean autoRefresh() {
        // The header hears no offset while it slides in here, unlike the library, whose auto
        // refresh passes each step of the slide to the header's pulling or releasing callback.
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        setState(RefreshState.PullDownToRefresh);
        post(() -> {
            if (mState == RefreshState.PullDownToRefresh) startRefresh();
        });
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        // As with autoRefresh, the footer hears no offset while it slides in.
        if (mState != RefreshState.None || !mEnableLoadmore) return false;
        setState(RefreshState.PullToUpLoad);
        post(() -> {
            if (mState == RefreshState.PullToUpLoad) startLoadmore();
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) finish(mHeader, RefreshState.RefreshFinish, success);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        if (mState == RefreshState.Loading) finish(mFooter, RefreshState.LoadFinish, success);
        return this;
    }

    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) mPrimaryColors[i] = androidx.core.content.ContextCompat.getColor(getContext(), primaryColorId[i]);
        // Only the header gets the colours here, both now and in setupParts, whereas the library
        // hands them to the footer as well.
        if (mHeader != null) mHeader.setPrimaryColors(mPrimaryColors);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    // ---- dragging ----
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) return false;
        if (view.canScrollVertically(direction)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (canScroll(group.getChildAt(i), direction)) return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mState != RefreshState.None) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mEnableRefresh && mHeader != null && !canScroll(mContent, -1)) mBeingDragged = true;
                else if (dy < -mTouchSlop && mEnableLoadmore && mFooter != null && !canScroll(mContent, 1)) mBeingDragged = true;
                break;
            default:
                break;
        }
        return mBeingDragged || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) return super.onTouchEvent(ev);
        int offset = (int) ((ev.getY() - mDownY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (offset > 0 && mHeader != null) {
                    int h = headerHeight();
                    moveSpinner(offset);
                    setState(offset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    mHeader.onPullingDown(offset / (float) h, offset, h, 0);
                } else if (offset < 0 && mFooter != null) {
                    int h = footerHeight();
                    moveSpinner(offset);
                    setState(-offset >= h ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                    mFooter.onPullingUp(-offset / (float) h, -offset, h, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    // This is called once, with percent fixed at 1 and extend height 0; the
                    // library keeps calling onReleasing with the shrinking offset while the header
                    // springs back.
                    mHeader.onReleasing(1f, mOffset, headerHeight(), 0);
                    startRefresh();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    mFooter.onPullReleasing(1f, -mOffset, footerHeight(), 0);
                    startLoadmore();
                } else {
                    // Neither part hears the offset as it springs back here, whereas the library
                    // reports each step of the return.
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
                return true;
            default:
                return true;
        }
    }
}
