/*
 * isEqual compares contents through toString, and two nulls count as equal.
 */
package com.lorvirex.ricecooker.timepicker.timepickutil;

public class TextUtil {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return a == null ? b == null : b != null && a.toString().equals(b.toString());
    }
}
