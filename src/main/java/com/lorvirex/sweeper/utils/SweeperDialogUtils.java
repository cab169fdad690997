/*
 * Builds bottom-sheet prompt dialogs from one shared layout, showing or hiding its views according
 * to which string arguments are non-empty, and routes button taps to a SelectCallBack. Both show
 * methods inflate the same layout and store the new dialog in the static field. They then wire
 * listeners that dismiss their own dialog before calling back. dismissDialog closes whatever that
 * field last held, so it reaches only the most recent dialog. These calls touch views and must run
 * on the UI thread.
 */
package com.lorvirex.sweeper.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvirex.bribenex.R;

public class SweeperDialogUtils {

    /**
     * Most recently created dialog, shared by every method here. A new show call replaces it
     * without dismissing an earlier one, and it is set to null when that dialog's own button or
     * dismissDialog closes it.
     */
    public static BottomSheetDialog dialog;

    /**弹框信息回调*/
    public interface SelectCallBack {
        /**
         * Called after the left button has dismissed the dialog; selectYes is called likewise
         * after the right button.
         */
        void selectNo();
        void selectYes();
        void selectNormal();
    }

    /**
     * 提示对话框
     */
    public static void showHintDialog(Context cxt, String title, String message, String leftTitle, String rightTitle, SelectCallBack callback) {
        // The context is cast to Activity unconditionally, so callers must pass an Activity. When
        // that Activity is finishing, nothing is created and the stored dialog is left as it was.
        if (cxt == null || ((Activity) cxt).isFinishing()) return;
        dialog = new BottomSheetDialog(cxt, R.style.CustomBottomSheetStyle);
        // Taps outside the sheet do not close it, so the buttons are what normally end it and
        // trigger the callback.
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(cxt).inflate(R.layout.dialog_sweeper_hint, null);
        dialog.setContentView(rootView);
        TextView dialogNo = rootView.findViewById(R.id.dialog_sweeper_no);
        TextView dialogTitle = rootView.findViewById(R.id.dialog_title);
        Button dialogYes = rootView.findViewById(R.id.dialog_sweeper_btn);
        TextView dialogMessage = rootView.findViewById(R.id.dialog_tv_message);
        LinearLayout dialog_sweeper_ll_error = rootView.findViewById(R.id.dialog_sweeper_ll_error);
        TextView dialog_sweeper_tv_errorCode = rootView.findViewById(R.id.dialog_sweeper_tv_errorCode);
        TextView dialog_sweeper_tv_errorTitle = rootView.findViewById(R.id.dialog_sweeper_tv_errorTitle);
        TextView dialog_sweeper_tv_errorContent = rootView.findViewById(R.id.dialog_sweeper_tv_errorContent);
        TextView dialog_sweeper_tv_hintTitle = rootView.findViewById(R.id.dialog_sweeper_tv_hintTitle);
        TextView dialog_sweeper_tv_hintContent = rootView.findViewById(R.id.dialog_sweeper_tv_hintContent);
        // A null or empty leftTitle hides the left button, leaving only the right one.
        if (leftTitle == null || leftTitle.equals("")) {
            dialogNo.setVisibility(View.GONE);
        }
        // A null or empty rightTitle keeps the label from the layout.
        if (rightTitle != null && !rightTitle.equals("")) {
            dialogYes.setText(rightTitle);
        }
        if (title != null && !title.equals("")) {
            dialogTitle.setText(title);
        } else dialogTitle.setVisibility(View.GONE);

        // A non-empty message shows the plain message view and hides the error block; otherwise
        // the error block is shown instead.
        if (message != null && !message.equals("")) {
            dialogMessage.setVisibility(View.VISIBLE);
            dialog_sweeper_ll_error.setVisibility(View.GONE);
            dialogMessage.setText(message);
        } else {
            dialogMessage.setVisibility(View.GONE);
            dialog_sweeper_ll_error.setVisibility(View.VISIBLE);
        }
        // Captured so each listener acts on its own dialog even if a later call has replaced the
        // static field. The field is cleared only while it still points at this dialog, so a newer
        // dialog is not lost.
        final BottomSheetDialog shown = dialog;
        dialogNo.setOnClickListener(v -> {
            // Once dismissed, the dialog no longer reports showing, so a quick second tap returns
            // here and the callback fires at most once.
            if (!shown.isShowing()) return;
            shown.dismiss();
            if (dialog == shown) dialog = null;
            if (callback != null) callback.selectNo();
        });
        dialogYes.setOnClickListener(v -> {
            if (!shown.isShowing()) return;
            shown.dismiss();
            if (dialog == shown) dialog = null;
            if (callback != null) callback.selectYes();
        });
        dialog.show();
    }

    /**
     * 提示对话框
     */
    public static void showErrorDialog(Context cxt, String title, String leftTitle, String errorCode,
                                       String rightTitle,String errorTitle, String errorContent,String hintTitle, String hintContent, SelectCallBack callback) {
        if (cxt == null || ((Activity) cxt).isFinishing()) return;
        dialog = new BottomSheetDialog(cxt, R.style.CustomBottomSheetStyle);
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(cxt).inflate(R.layout.dialog_sweeper_hint, null);
        dialog.setContentView(rootView);
        TextView dialogNo = rootView.findViewById(R.id.dialog_sweeper_no);
        TextView dialogTitle = rootView.findViewById(R.id.dialog_title);
        Button dialogYes = rootView.findViewById(R.id.dialog_sweeper_btn);
        TextView dialogMessage = rootView.findViewById(R.id.dialog_tv_message);
        LinearLayout dialog_sweeper_ll_error = rootView.findViewById(R.id.dialog_sweeper_ll_error);
        TextView dialog_sweeper_tv_errorCode = rootView.findViewById(R.id.dialog_sweeper_tv_errorCode);
        TextView dialog_sweeper_tv_errorTitle = rootView.findViewById(R.id.dialog_sweeper_tv_errorTitle);
        TextView dialog_sweeper_tv_errorContent = rootView.findViewById(R.id.dialog_sweeper_tv_errorContent);
        TextView dialog_sweeper_tv_hintTitle = rootView.findViewById(R.id.dialog_sweeper_tv_hintTitle);
        TextView dialog_sweeper_tv_hintContent = rootView.findViewById(R.id.dialog_sweeper_tv_hintContent);
        if (leftTitle == null || leftTitle.equals("")) {
            dialogNo.setVisibility(View.GONE);
        }
        if (rightTitle != null && !rightTitle.equals("")) {
            dialogYes.setText(rightTitle);
        }
        if (title != null && !title.equals("")) {
            dialogTitle.setText(title);
        } else dialogTitle.setVisibility(View.GONE);

        // Here errorCode, not a message, decides which area shows: a non-empty code reveals the
        // error block with that code, otherwise the message view is shown.
        if (errorCode != null && !errorCode.equals("")) {
            dialogMessage.setVisibility(View.GONE);
            dialog_sweeper_ll_error.setVisibility(View.VISIBLE);
            dialog_sweeper_tv_errorCode.setText(errorCode);
        } else {
            dialogMessage.setVisibility(View.VISIBLE);
            dialog_sweeper_ll_error.setVisibility(View.GONE);
        }
        // Each of the four detail lines is hidden on its own when its text is null or empty. For
        // example, a set errorCode with an empty hintTitle shows the error block without its hint
        // title.
        if (errorTitle != null && !errorTitle.equals("")) {
            dialog_sweeper_tv_errorTitle.setText(errorTitle);
        }else dialog_sweeper_tv_errorTitle.setVisibility(View.GONE);
        if (errorContent != null && !errorContent.equals("")) {
            dialog_sweeper_tv_errorContent.setText(errorContent);
        }else dialog_sweeper_tv_errorContent.setVisibility(View.GONE);
        if (hintTitle != null && !hintTitle.equals("")) {
            dialog_sweeper_tv_hintTitle.setText(hintTitle);
        }else dialog_sweeper_tv_hintTitle.setVisibility(View.GONE);
        if (hintContent != null && !hintContent.equals("")) {
            dialog_sweeper_tv_hintContent.setText(hintContent);
        }else dialog_sweeper_tv_hintContent.setVisibility(View.GONE);
        final BottomSheetDialog shown = dialog;
        dialogNo.setOnClickListener(v -> {
            if (!shown.isShowing()) return;
            shown.dismiss();
            if (dialog == shown) dialog = null;
            if (callback != null) callback.selectNo();
        });
        dialogYes.setOnClickListener(v -> {
            if (!shown.isShowing()) return;
            shown.dismiss();
            if (dialog == shown) dialog = null;
            if (callback != null) callback.selectYes();
        });
        dialog.show();
    }

    /**
     * Closes the stored dialog if it is showing and clears the field either way. It does nothing
     * when no dialog is stored, and it invokes no callback.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }

    }
}
