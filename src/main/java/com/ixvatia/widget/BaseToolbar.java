package com.ixvatia.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toolbar;

/**
 * The screens' title bar: a title (centred, or at the start in mode 1), images at the start,
 * texts and images at the end, an optional bottom divider, and optionally the status bar's
 * height as top padding so it can sit under a transparent status bar.
 */
public class BaseToolbar extends Toolbar {
    private final TextView titleView;
    private final LinearLayout leftLayout, rightLayout;
    private final Paint dividerPaint = new Paint();
    private int dividerHeight;
    private boolean dividerShown;
    private int subTextColor = 0xFF000000;

    public BaseToolbar(Context context) {
        this(context, null);
    }

    public BaseToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsAbsolute(0, 0);
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(subTextColor);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        setWillNotDraw(false);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) return; // Toolbar's own constructor, before the title view exists
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public CharSequence getTitle() {
        return titleView == null ? null : titleView.getText();
    }

    @Override
    public void setTitleTextColor(int color) {
        if (titleView != null) titleView.setTextColor(color);
    }

    /** 0: title centred; 1: title at the start, after the start images. */
    public void setTitleMode(int mode) {
        ((LayoutParams) titleView.getLayoutParams()).gravity = mode == 0 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        titleView.requestLayout();
    }

    /** Colour of the title and of the texts at the end. */
    public void setSubTextColor(int color) {
        subTextColor = color;
        titleView.setTextColor(color);
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            if (rightLayout.getChildAt(i) instanceof TextView) ((TextView) rightLayout.getChildAt(i)).setTextColor(color);
        }
    }

    private ImageView image(int resId, OnClickListener listener) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setPadding(dp(12), 0, dp(12), 0);
        image.setOnClickListener(listener);
        return image;
    }

    public void addLeftImage(int resId, OnClickListener listener) {
        leftLayout.addView(image(resId, listener), new LinearLayout.LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
    }

    /** A start image that closes the hosting activity. */
    public void setBackButton(int resId) {
        addLeftImage(resId, v -> {
            Context c = getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity) ((Activity) c).finish();
        });
    }

    public void addRightImage(int resId, OnClickListener listener) {
        rightLayout.addView(image(resId, listener), new LinearLayout.LayoutParams(dp(44), LayoutParams.MATCH_PARENT));
    }

    /** An image added to the row of images at the end (added in order, start to end). */
    public void addRightListImage(int resId, OnClickListener listener) {
        addRightImage(resId, listener);
    }

    /** An end text in the colour of setSubTextColor and the default size. */
    public void addRightText(String text, OnClickListener listener) {
        addRightText(text, subTextColor, 15, listener);
    }

    public void addRightText(String text, int color, float textSizeSp, OnClickListener listener) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(12), 0, dp(16), 0);
        view.setOnClickListener(listener);
        rightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void removeAllRightView() {
        rightLayout.removeAllViews();
    }

    /** A line of the given colour and height (px) along the bottom edge. */
    public void setBottomDivider(int color, int height) {
        dividerPaint.setColor(color);
        dividerHeight = height;
        dividerShown = true;
        invalidate();
    }

    public void hideBottomDivider() {
        dividerShown = false;
        invalidate();
    }

    /** Pads the top by the status bar's height, so the bar can draw under a transparent status bar. */
    public void setStatusBarTransparent() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : dp(24);
        setPadding(getPaddingLeft(), height, getPaddingRight(), getPaddingBottom());
    }

    public void hideStatusBar() {
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
    }

    /** Colour of the status bar of the hosting activity. */
    public void setStatusBarColor(int color) {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        if (c instanceof Activity) ((Activity) c).getWindow().setStatusBarColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerShown && dividerHeight > 0) {
            canvas.drawRect(0, getHeight() - dividerHeight, getWidth(), getHeight(), dividerPaint);
        }
    }
}
