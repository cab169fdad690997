package com.ixvatia.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Segmented control over RadioGroup: checked segment filled with the tint colour, others outlined; the
 * words dark on both, as the menu tints (pale pink to brown) leave white or tinted words unreadable.
 * While not selectable, a tap does not change the choice and is reported to the UncheckableListener.
 */
public class SegmentedGroup extends RadioGroup {
    public int tintColor = Color.parseColor("#ff00d6a0");
    public boolean selectable = true;
    public UncheckableListener uncheckableListener;

    public interface UncheckableListener {
        void uncheckable(View v);
    }

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateBackground();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setUncheckableListener(UncheckableListener listener) {
        this.uncheckableListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!selectable) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The ACTION_DOWN was intercepted, so the rest of the gesture, its ACTION_UP too, comes here.
        if (!selectable && event.getAction() == MotionEvent.ACTION_UP && uncheckableListener != null) {
            uncheckableListener.uncheckable(this);
        }
        return !selectable || super.onTouchEvent(event);
    }

    public void updateBackground() {
        float density = getResources().getDisplayMetrics().density;
        ColorStateList text = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{0xFF222222, 0xFF666666});
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            GradientDrawable checked = new GradientDrawable();
            checked.setColor(tintColor);
            checked.setStroke((int) density, tintColor);
            GradientDrawable normal = new GradientDrawable();
            normal.setColor(Color.TRANSPARENT);
            normal.setStroke((int) density, tintColor);
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_checked}, checked);
            bg.addState(new int[]{}, normal);
            child.setBackground(bg);
            ((RadioButton) child).setTextColor(text);
        }
    }
}
