package com.ixvatia.util;

import android.content.Context;
import android.content.Intent;

import com.ixvatia.webapi.WebAPIConstant;

/**
 * Opens the recipe detail pages in the app's web page (WebBarActivity, started by name) and
 * checks user input.
 */
public class CommUtils {
    private static final String WEB_PAGE = "com.ixvatia.activity.WebBarActivity";

    private static void openPage(Context context, String path) {
        if (context == null) return;
        Intent intent = new Intent().setClassName(context, WEB_PAGE);
        intent.putExtra("WebBarActivity.url", path);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Detail page of a cloud recipe. */
    public static void openRecipeDetail(Context context, String id) {
        openPage(context, WebAPIConstant.RECIPESDETAILURL + "?id=" + id);
    }

    public static void openMenuDetail(Context context, String id) {
        openRecipeDetail(context, id);
    }

    /** Detail page of a user's DIY recipe. */
    public static void openDiyDetail(Context context, String id, String pname) {
        openPage(context, WebAPIConstant.RECIPESDETAILURL_DIY + "?id=" + id + (pname == null ? "" : "&pname=" + pname));
    }

    /** Chinese mobile number: 11 digits starting with 1. */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /** Pay and shop login pages redirect on load and are loaded again after a short delay. */
    public static boolean needsDelayedLoad(String url) {
        return url != null && (url.contains("mclient.alipay.com") || url.contains("login.m.taobao.com"));
    }
}
