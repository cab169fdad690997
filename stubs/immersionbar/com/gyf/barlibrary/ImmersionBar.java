// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary): only the members this app calls.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import java.util.Map;
import java.util.WeakHashMap;

/** Draws the activity under a (tinted) transparent status bar and applies the chosen bar colours on init(). */
public class ImmersionBar {
    private static final Map<Activity, ImmersionBar> sBars = new WeakHashMap<>();
    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT, mNavigationBarColor = Color.BLACK;
    private float mStatusBarAlpha;
    private boolean mDarkFont, mFits;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        synchronized (sBars) {
            ImmersionBar bar = sBars.get(activity);
            if (bar == null) sBars.put(activity, bar = new ImmersionBar(activity));
            return bar;
        }
    }

    public ImmersionBar statusBarColor(int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        return this;
    }

    public ImmersionBar navigationBarColor(int navigationBarColor) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, navigationBarColor);
        return this;
    }

    public ImmersionBar statusBarAlpha(float statusAlpha) {
        mStatusBarAlpha = statusAlpha;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFits = fits;
        return this;
    }

    private static int blend(int color, int to, float ratio) {
        float inverse = 1 - ratio;
        return Color.argb((int) (Color.alpha(color) * inverse + Color.alpha(to) * ratio),
                (int) (Color.red(color) * inverse + Color.red(to) * ratio),
                (int) (Color.green(color) * inverse + Color.green(to) * ratio),
                (int) (Color.blue(color) * inverse + Color.blue(to) * ratio));
    }

    public void init() {
        Window window = mActivity.getWindow();
        // Below API 21 no bar colours are applied here, while the real library tints KitKat bars
        // with a coloured view under translucent bars.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(blend(mStatusBarColor, Color.BLACK, mStatusBarAlpha));
            window.setNavigationBarColor(mNavigationBarColor);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (mDarkFont && Build.VERSION.SDK_INT >= 23) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(mFits);
            root.requestApplyInsets();
        }
    }

    public void destroy() {
        synchronized (sBars) {
            sBars.remove(mActivity);
        }
    }
}
