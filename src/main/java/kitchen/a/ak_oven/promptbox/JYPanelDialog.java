/*
 * Builds a modal panel dialog from the jy_panel_dialog layout, whose left and right button areas
 * each call an optional DialogInterface listener. Listeners must be set on the Builder before
 * create(), because create() reads them only once, when it wires the clicks. The Builder keeps the
 * dialog it created, and its dismiss() and isShowing() act on that instance. Taps outside the
 * dialog do not close it.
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
import android.widget.LinearLayout;

import kitchen.a.ak_oven.R;

public class JYPanelDialog extends Dialog {
    public JYPanelDialog(final Context context, final int theme) {
        super(context, theme);
    }

    public JYPanelDialog(final Context context) {
        super(context);
    }

    public static class Builder {
        // Swallows the first press of the back key so the dialog cannot be dismissed with it
        public DialogInterface.OnKeyListener keylistener;
        public LinearLayout llLeftBtn, llRightBtn;
        public DialogInterface.OnClickListener leftClickListener, rightClickListener;
        public JYPanelDialog dialog;
        public Context context;

        public Builder(final Context context) {
            // Returning true marks the event as handled; every other key, and repeats of back,
            // return false and get the dialog's default handling.
            keylistener = (DialogInterface dialog, int keyCode, KeyEvent event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            this.context = context;
        }

        public JYPanelDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new JYPanelDialog(context, R.style.AKScanDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.jy_panel_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            llLeftBtn = layout.findViewById(R.id.ll_left_btn);
            llRightBtn = layout.findViewById(R.id.ll_right_btn);
            // With no listener the area gets no click handler, so tapping it does nothing and the
            // dialog stays open.
            if (leftClickListener != null) {
                // The left area passes -1 and the right area -2 as which, the values of
                // DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, so one listener can serve
                // both; neither click dismisses the dialog by itself.
                llLeftBtn.setOnClickListener((View v) -> leftClickListener.onClick(dialog, -1));
            }
            if (rightClickListener != null) {
                llRightBtn.setOnClickListener((View v) -> rightClickListener.onClick(dialog, -2));
            }
            Display d = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
            // The window is made 85% of the display width, truncated to an int; for example, 1280
            // px gives 1088 px.
            p.width = (int) (d.getWidth() * 0.85);
            dialog.getWindow().setAttributes(p);
            dialog.setContentView(layout);
            dialog.setOnKeyListener(keylistener);
            return dialog;
        }

        public void dismiss() {
            // dialog is null until create() has run, so this must be called after it.
            dialog.dismiss();
        }

        public boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            }
            return false;
        }

        public Builder setLeftClickListener(DialogInterface.OnClickListener listener) {
            leftClickListener = listener;
            return this;
        }


        public Builder setRightClickListener(DialogInterface.OnClickListener listener) {
            rightClickListener = listener;
            return this;
        }
    }
}
