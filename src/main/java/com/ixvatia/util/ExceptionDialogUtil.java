/*
 * Shows one modal message dialog at a time inside an AppCompatActivity, with either a single
 * acknowledge button or a cancel/ok pair, and reports the pressed button through SelectCallBack.
 * The shared instance keeps the current Dialog. showToasterDialog closes any visible dialog,
 * builds a fresh AlertDialog, fills an inflated layout, shows the dialog, and then sizes the
 * window and installs the layout. Every button and the back key go through dismiss(), which drops
 * both the dialog and the shared instance, so the next getInstance call builds a new object.
 */
package com.ixvatia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvirex.bribenex.R;

public class ExceptionDialogUtil {
    /**
     * Dialog built by the latest show call; dismiss() sets it to null once it has been closed.
     */
    public Dialog dialog;
    public static ExceptionDialogUtil instance;

    /**
     * Creates the shared object lazily under a class lock; the context argument is not used.
     */
    public static ExceptionDialogUtil getInstance(Context context) {
        if (instance == null) {
            synchronized(ExceptionDialogUtil.class) {
                if (instance == null) {
                    instance = new ExceptionDialogUtil();
                }
            }
        }

        return instance;
    }

    /**
     * A type of 0 shows only the button labelled buttonText; any other type shows cancel and ok.
     * textSize and the grey text colour apply only when showTitle is false, which also hides the
     * title rule. The method returns without effect for an activity that is not an
     * AppCompatActivity, or one that is finishing or destroyed.
     */
    public void showToasterDialog(final Activity activity, int type, final SelectCallBack callBack, String title, boolean showTitle, int textSize, String description, String buttonText) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appActivity = (AppCompatActivity)activity;
        if (appActivity.isDestroyed() || appActivity.isFinishing()) {
            return;
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.toaster_dilog, (ViewGroup)null);
        // Closed directly rather than through dismiss(), so the shared instance survives this
        // replacement.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // A new dialog is built on each call, so listeners attached by an earlier call never fire
        // for this one.
        this.createDialog(appActivity);
        LinearLayout cancelOkBox = (LinearLayout)view.findViewById(R.id.cancel_ok_box);
        LinearLayout iKnowBox = (LinearLayout)view.findViewById(R.id.i_kown_box);
        TextView iKnowView = (TextView)view.findViewById(R.id.i_kown);
        TextView cancelView = (TextView)view.findViewById(R.id.censer);
        TextView okView = (TextView)view.findViewById(R.id.ok);
        TextView titleView = (TextView)view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
        View titleLine = view.findViewById(R.id.dialog_title_lin);
        TextView descriptionView = (TextView)view.findViewById(R.id.description1);
        titleView.setText(title);
        descriptionView.setText(description);


        // The dialog was created just above and has not been shown, so this block runs on every
        // call that reaches it.
        if (!this.dialog.isShowing()) {
            if (type == 0) {
                cancelOkBox.setVisibility(View.GONE);
                iKnowBox.setVisibility(View.VISIBLE);
                iKnowView.setText(buttonText);
            } else {
                cancelOkBox.setVisibility(View.VISIBLE);
                iKnowBox.setVisibility(View.GONE);
                cancelView.setVisibility(View.VISIBLE);
                okView.setVisibility(View.VISIBLE);
            }

            if (showTitle) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                titleLine.setVisibility(View.GONE);
                descriptionView.setTextSize((float)textSize);
                descriptionView.setTextColor(0xFF656565);
            }

            if (this.dialog != null && !this.dialog.isShowing()) {
                try {
                    this.dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    // A stale window token is handled by rebuilding once against the same activity
                    // and retrying; a second failure is not caught.
                    this.createDialog(appActivity);
                    if (appActivity.isDestroyed()) {
                        return;
                    }

                    this.dialog.show();
                }

                // Centred and 85% of the display width, e.g. 1080 px gives
                // 918 px.
                Window window = this.dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.width = (int)((double)display.getWidth() * 0.85D);
                    params.alpha = 1.0F;
                    window.setAttributes(params);
                    // Set after show(), so this layout replaces the content that the AlertDialog
                    // installs when first shown.
                    window.setContentView(view);
                }
            }
        }

        // Back closes the dialog without calling any callback; returning false lets the key
        // continue to normal handling.
        this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ExceptionDialogUtil.this.dismiss();
                }

                return false;
            }
        });
        // Each button dismisses first, which clears dialog and instance, and then calls callBack,
        // which must not be null.
        cancelView.setOnClickListener((v) -> {
            this.dismiss();
            callBack.selectNo();
        });
        okView.setOnClickListener((v) -> {
            this.dismiss();
            callBack.selectYes();
        });
        // The single button also records an analytics event before its callback.
        iKnowView.setOnClickListener((v) -> {
            this.dismiss();
            JYUmOnlineStatistics.logEventWithParam(activity, "AddDevice", "UserConfirm", "ToggleLoginClick");
            callBack.selectNormal();
        });
    }

    /**
     * Acts only on a showing dialog; otherwise dialog and instance stay as they were.
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            instance = null;
            this.dialog = null;
        }

    }
    /**
     * Replaces the field without closing the previous dialog; touches outside the dialog do not
     * cancel it.
     */
    private void createDialog(Activity activity) {
        this.dialog = (new androidx.appcompat.app.AlertDialog.Builder(activity)).create();
        this.dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * selectYes answers ok, selectNo answers cancel and selectNormal answers the single button.
     */
    public interface SelectCallBack {
        void selectYes();

        void selectNo();

        void selectNormal();
    }
}
