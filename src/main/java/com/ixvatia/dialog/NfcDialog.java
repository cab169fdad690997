/*
 * Shows a full-screen, focusable popup from one lazily created shared instance. show accepts only
 * an AppCompatActivity that is neither destroyed nor finishing. showPopup then reuses the existing
 * popup when its content view was inflated from that same activity, and otherwise builds a new
 * one. Each show sets the animation, focus, background and soft-input mode again and centres the
 * popup over the given root view.
 */
package com.ixvatia.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvirex.bribenex.R;

public class NfcDialog{
    public static NfcDialog instance=null;
    public PopupWindow popupWindow;

    public static NfcDialog getInstance() {
        if (instance == null) {
            // Double-checked creation: the class lock is only taken while no instance exists, and
            // the second null check stops two threads that both passed the first check from each
            // creating one.
            synchronized (NfcDialog.class) {
                if (instance == null) {
                    instance = new NfcDialog();
                }
            }
        }
        return instance;
    }

    private void showPopup(Activity activity,View rootView) {
        // The PopupWindow and its content view are built on the first show from an activity and
        // reused on later shows from that same activity, so initView runs once per activity.
        if (popupWindow == null || popupWindow.getContentView().getContext() != activity) {
            //设置contentView
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_nfcadddev, null);
            // MATCH_PARENT in both directions makes the popup cover the window, and the final true
            // makes it focusable from the start.
            popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
            initView(contentView);
        }

        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE lets the popup's window shrink when the soft keyboard opens instead of
        // being covered by it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //显示PopupWindow
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    public void show(Activity activity, View root){
        // A destroyed or finishing activity cannot host a new window, so the call is silently
        // ignored in that case, as it is for a plain Activity.
        if(activity instanceof AppCompatActivity && !activity.isDestroyed()
                &&!activity.isFinishing()){
            AppCompatActivity currentAty=(AppCompatActivity)activity;
            showPopup(currentAty,root);
        }
    }

    private void initView(View view) {
    }
}
