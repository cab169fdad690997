/*
 * Keeps one app-wide loading dialog in static fields, with an optional countdown that closes it
 * and an optional listener told when it closes. Every show variant goes through showDialog, which
 * reuses or rebuilds the dialog. dismissLoading is reached from the back key, the timer or a
 * direct call, and clears the timer, animation, dialog and listener.
 */
package com.ixvatia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.CustomDialog;

/**
 * 加载动画
 */
public class LoadingDialog {
    public static CustomDialog dialog;
    public static AnimationDrawable animation;

    public static CountDownTimer timer;
    public static OnDialogDismissListener dismissListener;

    //显示加载，超时后自动关闭
    public static void showWithTimeout(Context context, int timeout) {
        if (context == null) {
            return;
        }
        showDialog(context);
        // A timeout of zero or less shows the dialog with no automatic close.
        if (timeout > 0) {
            startCountdown(timeout);
        }
    }

    public static void showSafely(Context context) {
        if (context == null) {
            return;
        }
        showDialog(context);
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //显示加载带取消监听
    public static void showWithListener(Context context, OnDialogDismissListener listener) {
        if (context == null) {
            return;
        }
        showDialog(context);
        dismissListener = listener;
    }

    public static void showWithTimeoutAndListener(Context context, int timeout, OnDialogDismissListener listener) {
        if (context == null) {
            return;
        }
        showDialog(context);
        // The listener replaces any earlier one and fires at most once, from dismissLoading.
        dismissListener = listener;
        if (timeout > 0) {
            startCountdown(timeout);
        }
    }

    public synchronized static void showDialog(Context context) {
        // A cached dialog whose parent activity is null or finishing is dropped, so a new one is
        // built from the given context.
        if (dialog != null) {
            Activity activity = dialog.getmParentActivity();
            if (activity == null) {
                dialog = null;
            } else {
                if (activity.isFinishing()) dialog = null;
            }
        }
        if (dialog == null) {
            final View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            dialog = new CustomDialog(context, R.style.my_dialog);
            dialog.setContentView(v);
            dialog.setCanceledOnTouchOutside(false);
            //点击实体返回键，关闭加载框
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissLoading();
                    return true;
                }
                return false;
            });
        }
        // This is checked again after any rebuild; if the parent activity is finishing, the dialog
        // is discarded and nothing is shown.
        if (dialog.getmParentActivity().isFinishing()) {
            dialog = null;
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void startCountdown(int timeOut) {
        // An existing timer is restarted with its original length, so a different timeout passed
        // while one is pending has no effect.
        if (timer == null) {
            // The timeout is in seconds: 5 gives a 5000 ms countdown ticking every second, and
            // only onFinish acts.
            timer = new CountDownTimer(timeOut * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    dismissLoading();
                }
            };
        }
        timer.start();
    }


    public synchronized static void dismissLoading() {
        if (dialog != null) {
            // Canceling first keeps a pending countdown from firing after this dismissal.
            cancelTimer();

            if (animation != null) {
                animation.stop();
                animation = null;
            }

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
            if (dismissListener != null) {
                dismissListener.onDismiss();
                dismissListener = null;
            }
        }
    }
}
