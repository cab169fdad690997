/*
 * Shows a 36dp looping Lottie animation, centred in a vertical LinearLayout, as the load-more
 * footer of a SmartRefreshLayout, and returns itself as the footer view. The layout drives it
 * through the RefreshFooter callbacks. Only onStartAnimator and onFinish act: they start and stop
 * animationDrawable when a caller has set one, and onFinish asks for a 500 ms delay. The Lottie
 * view starts at construction, and none of these callbacks stops it.
 */
package com.ixvatia.widget.pagecurl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lorvirex.bribenex.R;
import com.ixvatia.util.AppUtils;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {
    /**
     * Public so a caller can assign a frame animation that follows the load cycle; while it is
     * null, onStartAnimator and onFinish skip it.
     */
    public AnimationDrawable animationDrawable;

    public CustomRefreshFooter(Context context) {
        this(context, null);
    }

    public CustomRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LottieAnimationView imageView = new LottieAnimationView(context);
        imageView.setAnimation(R.raw.loading);
        // A repeat count of -1 is LottieDrawable.INFINITE.
        imageView.playAnimation();
        // repeat forever
        imageView.setRepeatCount(-1);
        // dip2px converts 36dp to pixels for the screen density, so the animation keeps the same
        // physical size on different screens.
        addView(imageView, AppUtils.dip2px(context, 36.0F), AppUtils.dip2px(context, 36.0F));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }
    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style makes the footer move up together with the content as the user pulls.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight) {

    }


    @Override
    public void onStartAnimator(RefreshLayout layout, int footerHeight, int extendHeight) {
        if(animationDrawable!=null)
            animationDrawable.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if(animationDrawable!=null)
            animationDrawable.stop();
        // The delay in milliseconds the layout waits after loading ends before it finishes the
        // footer; it is half a second whether or not loading succeeded.
        return 500;
    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        // False tells the layout that this footer does not handle the no-more-data state itself.
        return false;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }
}
