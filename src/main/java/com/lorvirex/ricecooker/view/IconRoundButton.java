/*
 * Image button whose background is a pill-shaped fill in buttonColor, plus a darker copy shown
 * while pressed. The background is built lazily in onDraw, when the view's height is known,
 * because the corner radius is half the height. setButtonColor clears the backgroundDrawn flag and
 * invalidates, so the next draw rebuilds the background in the new color.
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

import androidx.appcompat.widget.AppCompatImageButton;

public class IconRoundButton extends AppCompatImageButton {
    /**
     * False until a background has been built, and cleared again whenever the color changes.
     */
    public boolean backgroundDrawn;
    public int buttonColor = 0xff00b862;

    public IconRoundButton(Context context) {
        super(context);
    }

    public IconRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconRoundButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
        backgroundDrawn = false;
        invalidate();
    }

    /**
     * Lowers each RGB channel by 30, stops at 0 and drops the alpha, so 0xff00b862 becomes rgb(0,
     * 154, 68). Color.rgb always gives full opacity.
     */
    public int darkenColor(int color) {
        int red = (color >> 16 & 0xff) - 30;
        int green = (color >> 8 & 0xff) - 30;
        int blue = (color & 0xff) - 30;
        if (red < 0) {
            red = 0;
        }
        if (green < 0) {
            green = 0;
        }
        if (blue < 0) {
            blue = 0;
        }
        return Color.rgb(red, green, blue);
    }

    public void applyRoundBackground(int color) {
        backgroundDrawn = true;
        // getHeight() / 2 is integer division done before the float conversion, so a height of 45
        // gives a radius of 22.
        float height = getHeight() / 2;
        // When the height is still 0, no background is set, but the flag above is already true.
        if (height != 0) {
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
            // The unpressed state is added first, and StateListDrawable uses the first state that
            // matches the view's current state.
            states.addState(new int[]{-android.R.attr.state_pressed}, mDrawable);
            states.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
            setBackgroundDrawable(states);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!backgroundDrawn) {
            applyRoundBackground(buttonColor);
        }
    }
}
