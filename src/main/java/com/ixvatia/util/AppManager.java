package com.ixvatia.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities in start order (JyActivity adds itself in onCreate and removes itself
 * in onDestroy), so a page can tell what runs beneath it and close pages by class.
 */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized boolean containsActivity(Class<?> cls) {
        for (Activity a : activities) if (a.getClass() == cls) return true;
        return false;
    }

    /** Whether the first (lowest) open activity is a cls, e.g. the home screen under everything. */
    public synchronized boolean isBottomActivity(Class<?> cls) {
        return !activities.isEmpty() && activities.get(0).getClass() == cls;
    }

    public synchronized void finishActivitiesOfClass(Class<?> cls) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass() == cls) {
                activities.remove(a);
                a.finish();
            }
        }
    }

    /** Finishes every activity above the topmost cls, which comes to the front. */
    public synchronized void returnToActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0 && activities.get(i).getClass() != cls; i--) {
            activities.remove(i).finish();
        }
    }
}
