/*
 * Creates a one-line banner with white text and a right arrow, and lays it over an Activity by
 * adding it to the window's decor view below a top margin. Taps are passed to an optional
 * HintOnClickListener. setHintText updates the banner text once the banner exists, and
 * removeHintView takes the banner off again. The static showHint flag, shared by all instances,
 * decides whether createHintView attaches the banner; the view is built and returned either way.
 */
package com.lorvirex.p3.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lorvirex.com.akdevice.R;

public class MachineStateHint {

    public String hintText;

    // 点击监听
    public HintOnClickListener clickListener;

    public TextView hintView;

    /**
     * Because this flag is static, turning it off stops every instance from attaching banners in
     * later createHintView calls.
     */
    public static boolean showHint = true;

    public HintOnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(HintOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public View createHintView(final Activity context, String text) {
        // Each call replaces hintView, so setHintText only reaches the newest banner.
        hintView = new TextView(context);
        hintView.setAlpha(1.0f);
        hintView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        hintView.setHeight(context.getResources().getDimensionPixelSize(
                R.dimen.dp25));
        // getRightArrow sets the drawable's bounds first, which setCompoundDrawables needs in
        // order to draw it.
        hintView.setCompoundDrawables(null, null, getRightArrow(context), null);
        hintView.setCompoundDrawablePadding(100);
        hintView.setPadding(context.getResources().getDimensionPixelSize(
                R.dimen.dp10), 0, 0, 0);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setTextColor(Color.WHITE);
        hintView.setText(text);
        hintView.setSingleLine();
        hintView.setBackgroundColor(-3552823);
        // clickListener is read at tap time, so a listener set after the banner is created still
        // receives taps.
        hintView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onHintClick();
            }
        });
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) lp).topMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.dp65);
        // Casts the decor view to FrameLayout, which matches the FrameLayout.LayoutParams built
        // above.
        FrameLayout decorView = (FrameLayout) context.getWindow().getDecorView();
        if (showHint) {
            decorView.addView(hintView, lp);
        }
        return hintView;
    }

    private Drawable getRightArrow(Activity context) {
        Resources res = context.getResources();
        Drawable arrow = res.getDrawable(com.lorvirex.bribenex.R.drawable.btn_rightarrow);
        // Sets the bounds to the drawable's minimum size.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(),
                arrow.getMinimumHeight());
        return arrow;
    }

    public void removeHintView(Activity context, View hintView) {
        FrameLayout decorView = (FrameLayout) context.getWindow().getDecorView();
        // Removes the view only when it is a direct child, so a banner that was never attached is
        // ignored.
        if (decorView.indexOfChild(hintView) >= 0) {
            decorView.removeView(hintView);
        }
    }

    /**
     * 点击监听
     */
    public interface HintOnClickListener {
        void onHintClick();
    }

    public String getHintText() {
        return hintText;
    }

    /**
     * Before createHintView has run, only the field is stored.
     */
    public void setHintText(String hintText) {
        if (hintView != null) {
            hintView.setText(hintText);
        }
        this.hintText = hintText;
    }

}
