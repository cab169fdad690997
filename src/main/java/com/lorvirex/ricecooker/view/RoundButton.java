/*
 * Text button whose background is a pill-shaped fill in buttonColor, plus a darker copy shown
 * while pressed. The background is built in onDraw the first time the flag is clear, because the
 * corner radius is half the view's height. setButtonColor clears the flag and invalidates, so the
 * next draw rebuilds it. Unlike IconRoundButton, the background is built even when the height is
 * 0, in which case the radius is 0.
 */
package com.lorvirex.ricecooker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class RoundButton extends AppCompatButton {
    public boolean backgroundDrawn;
    public int buttonColor = 0xff00b862;

    public RoundButton(Context context) {
        super(context);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int lastColor;

    public Integer backgroundColor;

    /**
     * Subtracts 30 from each RGB channel, stops at 0 and drops the alpha, so 0xff00b862 becomes
     * rgb(0, 154, 68).
     */
    public int darkenColor(int color) {
        int r = (color >> 16 & 0xff) - 30;
        int g = (color >> 8 & 0xff) - 30;
        int b = (color & 0xff) - 30;
        if (r < 0) {
            r = 0;
        }
        if (g < 0) {
            g = 0;
        }
        if (b < 0) {
            b = 0;
        }
        return Color.rgb(r, g, b);
    }

    public void applyRoundBackground(int color) {
        backgroundDrawn = true;
        // Integer division by 2 happens before the float conversion, so a height of 45 gives a
        // radius of 22.
        float height = getHeight() / 2;
        float[] outerR = new float[]{height, height, height, height, height, height,
                height, height};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable mDrawable = new ShapeDrawable(rr);
        mDrawable.getPaint().setColor(color);
        mDrawable.getPaint().setStyle(Paint.Style.FILL);
        mDrawable.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom());

        int darkerColor = darkenColor(color);
        RoundRectShape rrPressed = new RoundRectShape(outerR, null, null);
        ShapeDrawable mPressedDrawable = new ShapeDrawable(rrPressed);
        mPressedDrawable.getPaint().setColor(darkerColor);
        mPressedDrawable.getPaint().setStyle(Paint.Style.FILL);
        mPressedDrawable.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                getPaddingBottom());
        StateListDrawable states = new StateListDrawable();
        // The order matters: the not-pressed state is listed first, and a StateListDrawable shows
        // the first state that matches.
        states.addState(new int[]{-android.R.attr.state_pressed}, mDrawable);
        states.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
        setBackgroundDrawable(states);
    }

    public int getButtonColor() {
        return buttonColor;
    }

    /**
     * Clearing backgroundDrawn is what makes onDraw rebuild the background in the new color,
     * because invalidate alone would redraw the old drawable.
     */
    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        backgroundDrawn = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!backgroundDrawn) {
            applyRoundBackground(buttonColor);
        }
    }
}
