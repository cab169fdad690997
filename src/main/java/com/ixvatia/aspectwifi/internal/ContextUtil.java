/*
 * Finds the process Application lazily through reflection on ActivityThread and caches it in a
 * static field, using double-checked locking so only one thread performs the lookup.
 */
package com.ixvatia.aspectwifi.internal;

import android.content.Context;

/**
 * 通过反射从ActivityThread获取Application
 */
public class ContextUtil {
    /**
     * Stays null when the lookup fails, so the next call tries again.
     */
    public static Context application = null;

    public static Context getApplicationContext() {
        if (application == null) {
            synchronized (ContextUtil.class) {
                if (application == null) {
                    try {
                        Class<?> aClass = Class.forName("android.app.ActivityThread");
                        // The receiver argument is ignored because currentActivityThread is
                        // static.
                        Object activityThread = aClass.getMethod("currentActivityThread").invoke(aClass);
                        application = (Context) activityThread.getClass().getMethod("getApplication").invoke(activityThread);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return application;
    }
}
