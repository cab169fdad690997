/*
 * Null and empty-string tests that the preference and dialog helpers use as input guards.
 */
package com.ixvatia.util;

public class Objects {

    public static boolean isNull(Object param) {
        return param == null;
    }

    public static boolean nonNull(Object param) {
        return param != null;
    }

    public static boolean isNotEmpty(String param) {
        return param != null && !param.isEmpty();
    }



}
