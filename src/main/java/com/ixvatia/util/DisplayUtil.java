/*
 * Converts dp to pixels by the display density, rounded to nearest, and reads the screen width in
 * pixels.
 */
package com.ixvatia.util;

import android.content.Context;

/**
 * dp / 屏幕宽度换算。
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
