/*
 * Shows a title-less dialog with one message and one OK button. Callers set the text with setMsg
 * and the button action with setOnClick before the dialog is shown, because onCreateView reads
 * both fields when it builds the view.
 */
package com.ixvatia.widget.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvirex.bribenex.R;

/**
 * 自定义对话框
 */
public class QRCodeDialog extends DialogFragment {
    public View.OnClickListener click;
    public String msg;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The feature must be requested before the dialog's content is set, which happens after
        // this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom, null);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        // msg is read only here, so calling setMsg after the view is built leaves the shown text
        // unchanged.
        tv_msg.setText(msg);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        // The dialog is dismissed before the listener runs. The listener is skipped when it is not
        // set, for example after the dialog has been recreated.
        btn_ok.setOnClickListener(view1 -> {
            dismiss();
            if (click != null) {
                click.onClick(view1);
            }
        });
        return view;
    }

    public void setOnClick(View.OnClickListener click) {
        this.click = click;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
