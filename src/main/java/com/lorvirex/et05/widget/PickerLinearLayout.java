/*
 * A LinearLayout whose touch interception is switched by a flag: while it is true,
 * onInterceptTouchEvent takes each gesture away from the children for this layout itself, and
 * while false, children get touches as usual.
 */
package com.lorvirex.et05.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PickerLinearLayout extends LinearLayout {
    public PickerLinearLayout(Context context) {
        super(context);
    }

    public PickerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts false; setIntercept or a direct write to this public field flips it.
     */
    public boolean isIntercept = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept;
    }


    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

}
