/*
 * Builds and shows a modal consent dialog in an AppCompatActivity, whose description holds two
 * clickable spans that open web pages in WebBarActivity. Each show method stores the activity in
 * context, makes a fresh AlertDialog in dialog, fills an inflated layout, shows the dialog and
 * only then sets the layout as its content. The spans read context back through getContext when
 * clicked. The back key is swallowed and outside touches are ignored, so the dialog closes only
 * through dismiss, which the OK button calls before selectYes; the No button only calls selectNo.
 */
package com.ixvatia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorvirex.bribenex.R;
import com.ixvatia.activity.WebBarActivity;

import java.util.Calendar;

/**
 * Privacy  popup
 */
public class PrivacyDialogUtil {

    public Context context;
    public Dialog dialog;
    /**
     * Static, and only ever cleared by dismiss; getInstance never assigns it.
     */
    public static PrivacyDialogUtil instance;

    public static Context getContext(PrivacyDialogUtil privacyDialogUtil) {
        return privacyDialogUtil.context;
    }

    /**
     * Ignores its argument and returns a new object on each call, so dialog and context are not
     * shared between callers.
     */
    public static PrivacyDialogUtil getInstance(Context context) {
        return new PrivacyDialogUtil();
    }

    public void showPrivacyDialog(final Activity activity,
                                  final SelectCallBack callBack,
                                  String title,
                                  String message,
                                  String okBtnText,
                                  String noBtnTxt,
                                  boolean haveCancleBtn) {
        // Non-AppCompat, destroyed or finishing activities get no dialog and no callback.
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        // Stored for the spans, which start their web pages from this context.
        context = activity;
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        if (appCompatActivity.isDestroyed()) {
            return;
        }
        if (appCompatActivity.isFinishing()) {
            return;
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.privacy_dilog, null);
        createDialog((Activity) context);
        TextView tvDes = view.findViewById(R.id.description1);
        // The two spans use fixed offsets 32 to 38 and 39 to 45, so the string resource must be at
        // least 45 chars long or setSpan throws IndexOutOfBoundsException; changing the text means
        // changing these offsets.
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.joyoungpolicy3_description));
        // 为"用户协议"四个字设置点击事件
        builder.setSpan(new TextClick1(), 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 为"隐私政策"四个字设置点击事件
        builder.setSpan(new TextClick2(), 39, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDes.setText(builder);
        //通过如下2步，点击“用户协议”和“隐私政策”生效
        tvDes.setMovementMethod(LinkMovementMethod.getInstance());

        // A non-empty message replaces the spanned text with plain text, so the two links are then
        // gone.
        if (!TextUtils.isEmpty(message)) {
            tvDes.setText(message);
        }

        TextView tvTitle = view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);

        TextView btnNo = view.findViewById(R.id.btn_no);
        TextView btnOK = view.findViewById(R.id.ok);

        if (!haveCancleBtn) {
            btnNo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(noBtnTxt)) {
            btnNo.setText(noBtnTxt);
        }
        if (!TextUtils.isEmpty(okBtnText)) {
            btnOK.setText(okBtnText);
        }
        tvTitle.setText(title);

        // dialog was just built by createDialog, so it is not yet showing and this branch runs on
        // each call.
        if (!dialog.isShowing() && dialog != null) {
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    createDialog((Activity) context);
                    if (activity.isDestroyed()) {
                        return;
                    }

                    dialog.show();
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                    WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参数值
                    // Width is 85% of the display width, truncated: a 1080 px wide display gives
                    // 918 px.
                    layoutParams.width = (int) (d.getWidth() * 0.85);
                    // adjust transparency
                    layoutParams.alpha = 1.0f;
                    window.setAttributes(layoutParams);
                    // The content view is set after show, once the window exists, replacing the
                    // empty AlertDialog body.
                    window.setContentView(view);
                }
            }
        }
        if (Objects.nonNull(dialog)) {
            // Returning true for BACK consumes both its down and up events, so back cannot close
            // the dialog; other keys pass through.
            dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }


        // No does not dismiss; the caller decides whether to call dismiss from selectNo.
        btnNo.setOnClickListener(v -> callBack.selectNo());

        btnOK.setOnClickListener(v -> {
            // dismiss runs before selectYes, so the callback already sees dialog as null.
            dismiss();
            callBack.selectYes();
        });

    }

    /**
     * Same flow as showPrivacyDialog, but the description resource and span positions depend on
     * which of two title literals is passed; any other title returns before anything is shown,
     * although a dialog has already been created.
     */
    public void showPolicyDialog(final Activity activity,
                                 final SelectCallBack callBack,
                                 String title,
                                 String message,
                                 String okBtnText,
                                 String noBtnTxt,
                                 boolean haveCancleBtn) {
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        context = activity;
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        if (appCompatActivity.isDestroyed()) {
            return;
        }
        if (appCompatActivity.isFinishing()) {
            return;
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.privacy_dilog, null);
        createDialog((Activity) context);
        TextView tvDes = view.findViewById(R.id.description1);
        if ("隐私政策更新".equals(title)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.joyoungpolicy3_description));
            // 为"用户协议"四个字设置点击事件
            builder.setSpan(new TextClick1(), builder.length() - 18, builder.length() - 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 为"隐私政策"四个字设置点击事件
            builder.setSpan(new TextClick2(), builder.length() - 7, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDes.setText(builder);
            //通过如下2步，点击“用户协议”和“隐私政策”生效
            tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        } else if ("服务协议与隐私政策".equals(title)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(R.string.joyoungpolicy3_description1));
            // 为"用户协议"四个字设置点击事件
            builder.setSpan(new TextClick1(), builder.length() - 18, builder.length() - 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 为"隐私政策"四个字设置点击事件
            builder.setSpan(new TextClick2(), builder.length() - 7, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDes.setText(builder);
            //通过如下2步，点击“用户协议”和“隐私政策”生效
            tvDes.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // 其他标题不显示弹窗
            return;
        }

        if (!TextUtils.isEmpty(message)) {
            tvDes.setText(message);
        }

        TextView tvTitle = view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);

        TextView btnNo = view.findViewById(R.id.btn_no);
        TextView btnOK = view.findViewById(R.id.ok);

        if (!haveCancleBtn) {
            btnNo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(noBtnTxt)) {
            btnNo.setText(noBtnTxt);
        }
        if (!TextUtils.isEmpty(okBtnText)) {
            btnOK.setText(okBtnText);
        }
        tvTitle.setText(title);

        if (!dialog.isShowing() && dialog != null) {
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                } catch (WindowManager.BadTokenException e) {
                    createDialog((Activity) context);
                    if (activity.isDestroyed()) {
                        return;
                    }

                    dialog.show();
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
                    WindowManager.LayoutParams layoutParams = window.getAttributes(); // 获取对话框当前的参数值
                    // The first title gets 90% of the width, for example 972 px of 1080, and the
                    // other title 85%.
                    if ("隐私政策更新".equals(title)) {
                        layoutParams.width = (int) (d.getWidth() * 0.9);
                    } else {
                        layoutParams.width = (int) (d.getWidth() * 0.85);
                    }
                    // adjust transparency
                    layoutParams.alpha = 1.0f;
                    window.setAttributes(layoutParams);
                    window.setContentView(view);
                }
            }
        }
        if (Objects.nonNull(dialog)) {
            dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }


        btnNo.setOnClickListener(v -> callBack.selectNo());

        btnOK.setOnClickListener(v -> {
            dismiss();
            callBack.selectYes();
        });

    }

    /**
     * Acts only while showing; afterwards dialog is null, so a second call does nothing and the
     * next show call builds a new dialog.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            instance = null;
        }
    }

    private void createDialog(Activity activity) {
        // Each call replaces dialog, so any dialog made earlier is no longer tracked.
        dialog = new AlertDialog.Builder(activity).create();
        // Outside touches do not cancel; together with the key listener this keeps the dialog up
        // until code dismisses it.
        dialog.setCanceledOnTouchOutside(false);
    }


    public class TextClick1 extends ClickableSpan {

        private TextClick1() {
        }

        @Override
        public void onClick(@org.jetbrains.annotations.NotNull View widget) {
            // getContext reads the activity stored by the last show call; starting from an
            // Activity context needs no new-task flag.
            Intent i = new Intent(getContext(PrivacyDialogUtil.this), WebBarActivity.class);


            // The extra key must match what WebBarActivity reads; the timestamp query parameter
            // makes the address differ on each click.
            i.putExtra("WebBarActivity.url",
                    "https://api.vendor.example/public/privacy/app/serviceList/service.html" +
                            "?" +
                            "random=" +
                            Calendar.getInstance().getTimeInMillis());

            getContext(PrivacyDialogUtil.this).startActivity(i);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Not calling super leaves out the default link color and underline, so the text gets
            // only this fixed color.
            ds.setColor(Color.parseColor("#EB6100"));
        }

    }

    public class TextClick2 extends ClickableSpan {

        private TextClick2() {
        }

        @Override
        public void onClick(@org.jetbrains.annotations.NotNull View widget) {
            // Same as TextClick1, but opens the second page.
            Intent i = new Intent(getContext(PrivacyDialogUtil.this), WebBarActivity.class);


            i.putExtra("WebBarActivity.url",
                    "https://api.vendor.example/public/privacy/app/privacyList/privacy.html" +
                            "?" +
                            "random=" +
                            Calendar.getInstance().getTimeInMillis());

            getContext(PrivacyDialogUtil.this).startActivity(i);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(Color.parseColor("#EB6100"));
        }
    }

    /**
     * 确定选项的接口
     */
    public interface SelectCallBack {
        void selectYes();          //选择是的返回实现方法

        void selectNo();           //选择否的返回实现方法
    }


}
