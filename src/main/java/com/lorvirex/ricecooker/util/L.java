/*
 * Static logging front end with a global enabled switch, a verbose switch and a fixed tag. The
 * String and byte[] overloads only copy enabled into a local; the byte[] one first formats the
 * array with Arrays.toString and discards the result. The Class-tag overloads call getName on the
 * tag only when enabled is true. None of these methods reads verbose, TAG or msg.
 */
package com.lorvirex.ricecooker.util;

import java.util.Arrays;

// 各方法不输出日志，只读取开关
public class L {
    public static boolean enabled;
    public static boolean verbose;
    public static final String TAG = "RC";

    public static void v(String msg) {
        boolean enabled = L.enabled;
    }

    public static void d(String msg) {
        boolean enabled = L.enabled;
    }

    public static void i(String msg) {
        boolean enabled = L.enabled;
    }

    public static void e(String msg) {
        boolean enabled = L.enabled;
    }

    public static void v(byte[] data) {
        Arrays.toString(data);
        boolean enabled = L.enabled;
    }

    public static void d(Class<?> tag, String msg) {
        // A null tag throws here only when enabled is set.
        if (enabled) {
            tag.getName();
        }
    }

    public static void i(Class<?> tag, String msg) {
        if (enabled) {
            tag.getName();
        }
    }

    public static void e(Class<?> tag, String msg) {
        if (enabled) {
            tag.getName();
        }
    }

    public static void v(Class<?> tag, String msg) {
        if (enabled) {
            tag.getName();
        }
    }

    public static void d(String tag, String msg) {
        boolean enabled = L.enabled;
    }

    public static void i(String tag, String msg) {
        boolean enabled = L.enabled;
    }

    public static void e(String tag, String msg) {
        boolean enabled = L.enabled;
    }

    public static void v(String tag, String msg) {
        boolean enabled = L.enabled;
    }
}
