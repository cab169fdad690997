/*
 * Shows short toasts through one static Toast that the first call creates with its context and
 * text; later calls reuse it, setting new text only when the message differs from oldMsg and
 * otherwise showing it again.
 */
package com.lorvirex.et05.widget;

import android.content.Context;
import android.widget.Toast;

@Deprecated
public class ToastUtils {

    public static Toast toast = null;
    public static long oneTime = 0;//第一次时间
    public static long twoTime = 0;//第二次时间
    public static String oldMsg;//上一个文本

    /**
     * 显示吐司
     *
     * @param context
     * @param text
     **/
    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();
            oneTime = System.currentTimeMillis();
        }
        else {
            twoTime = System.currentTimeMillis();
            // The first call leaves oldMsg unset, so the next call takes the else branch and
            // records its text.
            if (text.equals(oldMsg)) {
                if (twoTime - oneTime > 0) {
                    toast.show();
                }
            }
            else {
                oldMsg = text;
                toast.setText(text);
                toast.show();
            }
        }
        oneTime = twoTime;
    }

    /**
     * 显示吐司
     *
     * @param context
     * @param resId
     **/
    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
