/*
 * Each constructor passes 0 and 23 × 60 + 59 = 1439 to setTime of DingshiPicker, the minute counts
 * of 00:00 and 23:59.
 */
package com.lorvirex.ricecooker.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 预约用的钟点选择：0~23时、0~59分
 */
public class TimePicker extends DingshiPicker {

    public TimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTime(0, 23 * 60 + 59);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTime(0, 23 * 60 + 59);
    }

    public TimePicker(Context context) {
        super(context);
        setTime(0, 23 * 60 + 59);
    }
}
