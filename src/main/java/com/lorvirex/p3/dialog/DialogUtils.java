/*
 * Shows one confirm/cancel dialog at a time. The dialog is kept in a static field that also acts
 * as a guard: while the field is non-null, further requests are ignored. Either button dismisses
 * the dialog, clears the field and then reports the choice through SelectCallBack, and
 * dismissDialog clears it from outside. The context must be an Activity, since it is cast both for
 * the finishing check and for the screen size.
 */
package com.lorvirex.p3.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;
import com.ixvatia.util.Objects;

public class DialogUtils {
    public static AlertDialog dialog;

    public static void showConfirmDialog(final Context context, String title, String msg, String cancle, String yes, final SelectCallBack back) {
        // A context that isn't an Activity throws ClassCastException at this cast.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null) {
            return;
        }
        // show() runs before the window content is set, so setContentView below replaces the
        // default AlertDialog content with the custom view.
        dialog = new AlertDialog.Builder(context).show();
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_isdelete_equipment, null);
        LinearLayout confirm = view.findViewById(R.id.dialog_confirm);
        LinearLayout cencle = view.findViewById(R.id.dialog_cencle);
        TextView tvmsg = view.findViewById(R.id.dialog_tv_message);
        TextView tvtitle = view.findViewById(R.id.tv_dialog_title);
        TextView cencletv = view.findViewById(R.id.dialog_cencle_tv);

        TextView confirmtv = view.findViewById(R.id.dialog_confirm_tv);
        confirmtv.setText(yes);

        // A null or empty cancel label hides the cancel button together with its divider, leaving
        // only the confirm button.
        if (cancle != null && !cancle.equals("")) {
            cencletv.setText(cancle);
        } else {
            cencle.setVisibility(View.GONE);

            view.findViewById(R.id.d_line).setVisibility(View.GONE);
        }
        if (yes != null && !yes.equals("")) {
            confirmtv.setText(yes);
        }

        if (title != null && !title.equals("")) {
            tvtitle.setText(title);
        } else {
            tvtitle.setVisibility(View.GONE);
        }

        tvmsg.setText(msg);
        Window dialogWindow = dialog.getWindow();
        // Layout, content and both click listeners are attached only inside this branch.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);

            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            Point size = new Point();
            d.getSize(size);
            // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
            p.width = (int) (size.x * 0.8); // 宽度设置为屏幕的0.8
            p.alpha = 1.0f; // 设置本身透明度
            dialogWindow.setAttributes(p);
            dialogWindow.setContentView(view);
            /***
             * 取消
             */
            cencle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static field is cleared before the callback runs, so the callback can
                    // open a new dialog.
                    dialog.dismiss();
                    dialog = null;
                    if (back != null)
                        back.selectNo();
                }
            });
            /***
             * 确定
             */
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    dialog = null;
                    if (back != null)
                        back.selectYes();
                }
            });
        }
    }

    /**
     * selectNormal is part of the contract, but neither button here calls it.
     */
    public interface SelectCallBack {
        void selectYes();

        void selectNormal();

        void selectNo();

    }

    public static void checkActivityState(Context context, SelectCallBack back) {
        if (Objects.isNull(context)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
    }

    /**
     * 关闭dialog
     */
    public static void dismissDialog() {
        // Does nothing when no dialog is held. Otherwise the field is cleared even if the dialog
        // was already hidden.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
    }
}
