/*
 * Thin wrappers over android.util.Log at four levels. String.valueOf turns a null message into the
 * text "null", and log always uses the fixed tag "RC".
 */
package com.lorvirex.ricecooker.util;

import android.util.Log;

public class LogUtil {
    public static final String TAG = "RC";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
