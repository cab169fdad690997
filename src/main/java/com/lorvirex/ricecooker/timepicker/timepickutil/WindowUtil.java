/*
 * Keeps the screen's pixel size and density in static fields and converts dp to pixels. Until
 * setup runs, width and height read 0 and density reads 1. adjustWindow calls setup itself and
 * then widens the given view to the full screen width.
 */
package com.lorvirex.ricecooker.timepicker.timepickutil;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸：setup 记下当前屏幕的宽高和密度，adjustWindow 让弹出内容铺满屏宽
 */
public class WindowUtil {
    public static int windowWidth;
    public static int windowHeight;
    public static float density = 1f;

    public static void setup(View view) {
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        windowWidth = dm.widthPixels;
        windowHeight = dm.heightPixels;
        density = dm.density;
    }

    public static void adjustWindow(View popView) {
        setup(popView);
        ViewGroup.LayoutParams lp = popView.getLayoutParams();
        if (lp == null) {
            // A view that is not yet attached has no layout params, so new ones are made with
            // wrap-content height.
            lp = new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.width = windowWidth;
        popView.setLayoutParams(lp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimension is looked up by name, and 0 is returned when that resource is
        // absent.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp to pixels, rounded: 6 dp at density 3 gives 18. */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }
}
