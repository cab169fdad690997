/*
 * Shows at most one non-cancelable error dialog at a time through the static instance. showError
 * creates the instance and shows a dialog, or shows a new one only when none is visible. dismiss,
 * which the dialog's OK button also calls, closes the dialog and clears instance, so the next
 * showError starts fresh.
 */
package com.lorvirex.healthpot.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;

public class ErrorDialog {


    public static ErrorDialog instance;
    public AlertDialog dialog;

    /**
     * Needs instance already set, as showError ensures before calling it; a null parent clears
     * instance and shows nothing.
     */
    public static void showDialog(Activity parent, String error) {
        if (null == parent) {
            instance = null;
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(parent);
        View contentView = View.inflate(parent, R.layout.healthpot_error_dialog, null);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_healthpot_error_text);
        tv.setText(error);
        contentView.findViewById(R.id.bt_ok).setOnClickListener(v -> {
            dismiss();
        });
        builder.setView(contentView);

        builder.setCancelable(false);
        instance.dialog = builder.show();
    }

    public static synchronized void showError(Activity parent, String error) {

        if (null == instance) {
            instance = new ErrorDialog();
            showDialog(parent, error);
        } else {
            // An error that arrives while a dialog is visible is dropped, not queued.
            if (null == instance.dialog || !instance.dialog.isShowing()) {
                showDialog(parent, error);
            } else {
                // dialog showing...
            }
        }
    }

    public static synchronized void dismiss() {
        if (null != instance) {
            if (null != instance.dialog && instance.dialog.isShowing()) {
                instance.dialog.dismiss();
            }
            instance = null;
        }
    }
}
