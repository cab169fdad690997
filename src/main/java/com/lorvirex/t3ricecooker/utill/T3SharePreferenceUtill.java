/*
 * Reads and writes string and boolean settings in the private SharedPreferences file named
 * t3_config. Each call opens the file through the given Context, and writes use commit, so they
 * are saved before the method returns.
 */
package com.lorvirex.t3ricecooker.utill;

import android.content.Context;
import android.content.SharedPreferences;

public class T3SharePreferenceUtill {
    public static String getString3(Context ctx, String key,String defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("t3_config", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences("t3_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void removeString(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences("t3_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Putting a null string removes the key, so a later getString3 returns its default.
        editor.putString(key, null);
        editor.commit();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        SharedPreferences sp = ctx.getSharedPreferences("t3_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean3(Context ctx, String key,boolean defValue) {
        SharedPreferences sp = ctx.getSharedPreferences("t3_config", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }
}
