/*
 * Derives layout sizes from the current screen width in pixels.
 */
package com.lorvirex.ricecooker.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

public class ActivityUtil {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getColumnWidth(Activity activity) {
        // A screen 1080 px wide gives 30.
        return (getScreenWidth(activity) / 35);
    }

    public static int getHorizontalPadding(Activity activity) {
        // 2.5 percent of the width: 1080 gives 27.
        return (int) (getScreenWidth(activity) * 0.025);
    }

    public static View getDecorView2(Activity activity) {
        return activity.getWindow().getDecorView();
    }

}
