/*
 * Holds static helpers that build and show AppCompat alert dialogs, plus an analytics logger.
 * showDialogView shows an empty dialog and then replaces its window content with a view the caller
 * passes in. The two message dialogs use a fixed title and fixed button texts, and differ only in
 * which listeners their buttons get.
 */
package com.lorvirex.ricecooker.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.Objects;

public class AlertDialogUtil {

    public static AlertDialog showDialogView(Context context, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        if (Objects.nonNull(window)) {
            // The content is set after show() because AlertDialog installs its own layout when it
            // is first created during show; a view set earlier would be overwritten.
            window.setContentView(view);
        }
        return dialog;
    }

    public static void showMessageDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", listener);
        // The cancel button only logs a Stop event; the dialog still closes through the default
        // button handling.
        builder.setNegativeButton("取消", (dialog, which) -> {
            logEvent(context, "Stop", "Stop");
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void showDialogWithListeners(Context context, String msg, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确认", confirmListener);
        builder.setNegativeButton("取消", cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void logEvent(Context context, String label, String label2) {
        String productType = Cons.getModuleInfo().getProductType();
        // 65535 is a sentinel that no case matches. The hash switch only narrows the choice and
        // the equals check decides it, so the event is sent only when the product type equals the
        // one literal tested.
        char c = 65535;
        switch (productType.hashCode()) {
            case 46762064:
                if (productType.equals("11264")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                JYUmOnlineStatistics.logEventWithParam(context, "40FS603", label, label2);
                break;
        }
    }

}
