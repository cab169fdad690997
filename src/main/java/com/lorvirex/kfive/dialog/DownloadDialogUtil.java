/*
 * Builds and shows a download confirmation dialog from the dialog_download_kitfive layout and
 * routes its two buttons to an OnClick listener. A true flag hides the hint text. Each button
 * calls its listener method first and then dismisses the dialog.
 */
package com.lorvirex.kfive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;

public class DownloadDialogUtil {
    /**
     * Callback for the two buttons. The confirm button calls download and the cancel button calls
     * cancel, each before the dialog closes.
     */
    public interface OnClick {

        // 确认
        void download();

        // 取消
        void cancel();
    }

    public static void createAndShowAlertDialog(Context context, final boolean flag, final OnClick listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context); // 创建一个构造器
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_kitfive, null);// 得到加载view
        builder.setView(view); // 把布局添加到builder中
        final Dialog dialog = builder.create();
        dialog.show();
        final TextView tv_hint = (TextView) view.findViewById(R.id.download_tv_hint);
        if (flag) {
            tv_hint.setVisibility(View.GONE);
        }
        final Button btn_cancel = (Button) view.findViewById(R.id.download_button_cancel);
        final Button btn_confim = (Button) view.findViewById(R.id.download_button_confim);

        btn_cancel.setOnClickListener(v -> {
            listener.cancel();
            dialog.dismiss();
        });
        btn_confim.setOnClickListener(v -> {
            listener.download();
            dialog.dismiss();
        });
    }
}
