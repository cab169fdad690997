package com.ixvatia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open activities (JyActivity registers each) so that logout or exit can close them all. */
public class ActivityCtrlUtil {
    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) activity.finish();
        }
        activities.clear();
    }

    public static void finishAllActivities() {
        finishAll();
    }

    /** Closes every page; the process ends with its last activity. */
    public static void exitApp() {
        finishAll();
    }
}
