/*
 * Stateless static helpers read from the Context: display density and width, package version,
 * active network, a reflective HarmonyOS check, a hex MD5 and the stored auth token. Several
 * methods are aliases that only forward to one implementation, such as the version getters and the
 * token getters.
 */
package com.ixvatia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * App and device facts: version, network, sizes in pixels, the MD5 used for request signing and
 * the app auth token the login stores under Cons.SP_APP_AUTHOR_TOKEN.
 */
public class AppUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to nearest: 10 dp at density 2.75 is
        // 27.5, plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dip2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dp2px(Context context, float dp) {
        return dip2pxFloat(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any failure gives null, which the version getters turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion(Context context) { return getVersionName(context); }

    public static String getAppVersion(Context context) { return getVersionName(context); }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False without a ConnectivityManager or an active network; connected means a link exists,
        // not that a server answers.
        return info != null && info.isConnected();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking and %02x keep leading zeros, so byte 0x0a gives "0a" and the 16 digest bytes
            // always give 32 characters.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, yields "".
            return "";
        }
    }

    public static boolean isHarmonyOs() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // Where BuildEx is absent or the call fails, the catch returns false.
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(buildEx)));
        } catch (Throwable t) {
            return false;
        }
    }

    /** The token the login stores under SP_APP_AUTHOR_TOKEN ("" before any login). */
    public static String getAuthorToken(Context context) {
        Object token = SPUtils.getPreference(context, Cons.SP_APP_AUTHOR_TOKEN, "");
        // toString accepts whatever type was stored; null and empty both give "".
        return token == null || TextUtils.isEmpty(token.toString()) ? "" : token.toString();
    }

    public static String getAppToken(Context context) { return getAuthorToken(context); }

    public static String getAppAuthToken(Context context) { return getAuthorToken(context); }

    public static String getAuthToken(Context context) { return getAuthorToken(context); }

    /** The digit font of the device pages. */
    public static Typeface getTypeface(Context context) {
        // A new Typeface is loaded from assets on each call; a missing font file throws.
        return Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Medium.otf");
    }
}
