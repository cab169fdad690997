/*
 * Shows centered short toasts: one with an image added above its text, one plain, and one that
 * picks an error message from a request result. showResultError builds its message and hands it to
 * showToast, which skips the toast entirely when the context is null.
 */
package com.ixvatia.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;

public class T {

    /**
     * The toast is centered with no x or y offset; imageId is a drawable resource id.
     */
    public static void showToastWithImage(Context context, String content, int imageId){
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout)toast.getView();
        ImageView imageCodeProject = new ImageView(context);
        imageCodeProject.setImageResource(imageId);
        // When the toast has a view, the image is inserted at index 0, so it shows before the text.
        // Context is not checked for null here.
        if (toastView != null) {
            toastView.addView(imageCodeProject, 0);
        }
        toast.show();
    }

    public static void showToast(Context context, String msg){
        // With a null context, nothing is shown and the call simply returns.
        if(context!=null) {
            final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 请求结果失败时统一显示toast
     * @param context
     * @param ResultBean
     */
    public static void showResultError(Context context, BaseResult ResultBean) {
        // Picks the message by priority: the error text if non-empty, else msg if non-empty, else
        // a fixed fallback. ResultBean is dereferenced without a check, so it must be non-null.
        if(!TextUtil.isEmpty(ResultBean.getError())) {
            showToast(context, ResultBean.getError());
        } else if(!TextUtil.isEmpty(ResultBean.getMsg())) {
            showToast(context, ResultBean.getMsg());
        } else {
            showToast(context, "请求参数错误");
        }
    }
}
