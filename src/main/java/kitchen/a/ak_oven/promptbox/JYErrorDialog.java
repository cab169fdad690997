/*
 * Shows an error notice made of an error code, a cause message and an FAQ text, with an underlined
 * phone line and an OK button. The setters only store strings and listeners. create copies them
 * into the inflated views, wires the two clickable areas and sizes the window to 85% of the
 * display width. It also blocks outside touches and the back key, and keeps the dialog for
 * isShowing and dismiss.
 */
package kitchen.a.ak_oven.promptbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kitchen.a.ak_oven.R;

public class JYErrorDialog extends Dialog {

    public JYErrorDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public JYErrorDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        public LinearLayout llOkBtn;
        public TextView tvErrorCode;
        public TextView tvErrorTel;
        public TextView tvErrorCauseMsg;
        public TextView tvErrorFaqMsg;
        public String errorCodeStr;
        public String errorCauseStr;
        public String errorFaqStr;
        public DialogInterface.OnClickListener llOkBtnClickListener;
        public DialogInterface.OnClickListener telClickListener;
        public JYErrorDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setErrorCode(String code) {
            this.errorCodeStr = code;
            return this;
        }

        public Builder setTelClickListener(DialogInterface.OnClickListener clickListener) {
            this.telClickListener = clickListener;
            return this;
        }

        public Builder setErrorCauseMsg(String causeMsg) {
            this.errorCauseStr = causeMsg;
            return this;
        }

        public Builder setErrorFaq(String faq) {
            this.errorFaqStr = faq;
            return this;
        }

        public Builder setOkClickListener(DialogInterface.OnClickListener clickListener) {
            this.llOkBtnClickListener = clickListener;
            return this;
        }

        public DialogInterface.OnKeyListener keylistener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        };

        public JYErrorDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each create builds a new dialog and replaces the stored one, so dismiss reaches only
            // the latest.
            dialog = new JYErrorDialog(context, R.style.AKScanDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.jy_error_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvErrorCode = (TextView) layout.findViewById(R.id.tv_error_code);
            tvErrorCauseMsg = (TextView) layout.findViewById(R.id.tv_error_cause_msg);
            tvErrorFaqMsg = (TextView) layout.findViewById(R.id.tv_error_faq_msg);
            tvErrorTel = (TextView) layout.findViewById(R.id.tv_error_tel);
            // setFlags replaces the whole paint flag set with just the underline flag, so
            // anti-aliasing has to be switched back on afterwards; swapping these two lines would
            // drop anti-aliasing.
            tvErrorTel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvErrorTel.getPaint().setAntiAlias(true);//抗锯齿
            llOkBtn = (LinearLayout) layout.findViewById(R.id.ll_ok_btn);

            // Unset strings are null here, and TextView shows null as empty text.
            tvErrorCode.setText(errorCodeStr);
            tvErrorCauseMsg.setText(errorCauseStr);
            tvErrorFaqMsg.setText(errorFaqStr);
            // The phone line reports BUTTON_POSITIVE and the OK button BUTTON_NEGATIVE. Both views
            // stay visible without a listener, but their clicks then do nothing, and neither click
            // dismisses the dialog by itself.
            if (telClickListener != null) {
                tvErrorTel.setOnClickListener(v -> telClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
            }

            if (llOkBtnClickListener != null) {
                llOkBtn.setOnClickListener(v -> llOkBtnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
            }

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // E.g. a 1080 px wide display gives (int)(1080 * 0.85) = 918 px.
            layoutParams.width = (int) (defaultDisplay.getWidth() * 0.85);

            dialog.getWindow().setAttributes(layoutParams);
            dialog.setContentView(layout);
            // The first back-key event is consumed, so the user cannot cancel the dialog with the
            // back key.
            dialog.setOnKeyListener(keylistener);
            return dialog;
        }

        /**
         * Returns false before create.
         */
        public boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            } else {
                return false;
            }
        }

        /**
         * Valid only after create; before it, dialog is null.
         */
        public void dismiss() {
            dialog.dismiss();
        }
    }

}
