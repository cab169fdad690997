/*
 * Pull-to-refresh header for the SmartRefresh layout that shows a looping Lottie loading
 * animation, centred in a vertical layout. All three constructors chain to the three-argument one,
 * which builds the view once through initView. The Lottie view starts playing at construction and
 * keeps playing regardless of refresh state. Of the refresh callbacks, only onStartAnimator and
 * onFinish act, and they only start and stop animationDrawable. getView hands the layout this
 * header itself.
 */
package com.ixvatia.widget;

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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    /**
     * Never assigned in this class, so it stays null unless set from outside, and then the start
     * and stop calls below do nothing.
     */
    public AnimationDrawable animationDrawable;

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LottieAnimationView lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.setAnimation(R.raw.loading);
        lottieAnimationView.playAnimation();
        // A repeat count of -1 is Lottie's infinite value, so the animation loops for as long as
        // the header exists.
        lottieAnimationView.setRepeatCount(-1);
        // Width and height both come from AppUtils.dip2px with 36, so the animation is square.
        addView(lottieAnimationView,AppUtils.dip2px(context,36.0F), AppUtils.dip2px(context,36.0F));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move down with the content as it is dragged, rather than
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onPullingDown(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
        if (animationDrawable != null) {
            animationDrawable.start();
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        // The returned 500 is the time in milliseconds the layout waits for the finish animation
        // before it closes the header.
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout not to report horizontal drags, so onHorizontalDrag
        // below is never driven.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }
}
