/*
 * Builds a tip dialog that shows one image and one message and cannot be closed by touching
 * outside it. The Builder's setters store the image resource and the text. create inflates the
 * layout, fills it from those fields and sizes the window to three quarters of the display width.
 * It also keeps the built dialog in the builder so dismiss can close it later.
 */
package kitchen.a.ak_oven.promptbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import kitchen.a.ak_oven.R;

public class AKCookingTipDialog extends Dialog {

    public AKCookingTipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AKCookingTipDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        public TextView tvMessage;
        public ImageView ivImg;
        public String tvMessageStr;
        public int dialogContentImg;
        public AKCookingTipDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIvImg(int img) {
            this.dialogContentImg = img;
            return this;
        }

        public Builder setMessage(int message) {
            this.tvMessageStr = (String) context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.tvMessageStr = message;
            return this;
        }

        /**
         * Returning true for the back key consumes the event, so the dialog's own back handling,
         * which would cancel it, does not run; any other key returns false and is handled
         * normally.
         */
        public DialogInterface.OnKeyListener keylistener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        };

        /**
         * With isDef true the back key is blocked as well, so the user cannot close the dialog
         * that way; with false the back key still cancels it. Setters must run before this,
         * because their values are copied into the views only here.
         */
        public AKCookingTipDialog create(boolean isDef) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new AKCookingTipDialog(context,R.style.AKRechargeDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.ak_cooking_tip_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvMessage = (TextView) layout.findViewById(R.id.tv_message);
            ivImg = (ImageView) layout.findViewById(R.id.iv_img);

            ivImg.setBackgroundResource(dialogContentImg);
            tvMessage.setText(tvMessageStr);

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // The width is scaled from the display's width, e.g. a 1080 px display gives
            // (int)(1080 * 0.75) = 810 px.
            layoutParams.width = (int) (defaultDisplay.getWidth() * 0.75);
            dialog.getWindow().setAttributes(layoutParams);

            dialog.setContentView(layout);
            if (isDef) {
                dialog.setOnKeyListener(keylistener);
            }
            return dialog;
        }

        /**
         * Valid only after create, since dialog is null until then.
         */
        public void dismiss() {
            dialog.dismiss();
        }
    }

}
