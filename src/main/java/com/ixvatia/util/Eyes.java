package com.ixvatia.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/** Status bar colour and icon shade of a page. */
public class Eyes {

    /** The given status bar colour, with dark icons. */
    public static void setStatusBarLightMode(Activity activity, int color) {
        setStatusBarColor(activity, color);
        setStatusBarLightMode(activity, true);
    }

    /** light true: dark icons (for a light status bar); false: light icons. */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }
}
