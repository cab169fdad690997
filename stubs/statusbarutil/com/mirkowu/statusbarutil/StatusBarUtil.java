// Stand-in for StatusBarUtil (com.mirkowu.statusbarutil): only the members this app calls.
package com.mirkowu.statusbarutil;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    /** Dark status-bar icons for a light status bar, content laid out beneath it. */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
