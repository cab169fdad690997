package com.ixvatia.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lorvirex.bribenex.R;

/**
 * Small view helpers of the recipe grids: the corner badge of a recipe tile by its label, a
 * drawable by its resource name, and the size-limited variant of an image URL.
 */
public class UIUtil {

    /** Badge for "网络菜单" (network recipe), "DIY", "HOT" and "NEW"; any other label hides it. */
    public static void setSuperscript(Context context, String label, ImageView view) {
        if (view == null) return;
        int res = 0;
        if ("网络菜单".equals(label)) res = R.drawable.superscript_netcookbook;
        else if ("DIY".equalsIgnoreCase(label)) res = R.drawable.superscript_diy;
        else if ("HOT".equalsIgnoreCase(label)) res = R.drawable.icon_hot;
        else if ("NEW".equalsIgnoreCase(label)) res = R.drawable.icon_new;
        if (res == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setImageResource(res);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void setSuperscriptImage(Context context, String label, ImageView view) {
        setSuperscript(context, label, view);
    }

    public static void setLabelIcon(Context context, String label, ImageView view) {
        setSuperscript(context, label, view);
    }

    public static void setLabelImage(Context context, String label, ImageView view) {
        setSuperscript(context, label, view);
    }

    /** The drawable named name ("step1" ...), if the app has one. */
    public static void setImageByName(Context context, String name, ImageView view) {
        int res = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (res != 0) view.setImageResource(res);
    }

    /** The image service's resized variant of url, width in pixels. */
    public static String getResizedImageUrl(String url, int width) {
        if (url == null || url.isEmpty() || width <= 0) return url;
        return url + (url.contains("?") ? "&" : "?") + "x-oss-process=image/resize,w_" + width;
    }
}
