/*
 * Keeps one lazily created shared object that owns at most one spinner progress dialog at a time.
 * Showing a dialog first dismisses the previous one through the static dismiss method. Both
 * methods read and write the dialog through the static instance rather than through this, so
 * getInstance must have run before showProgressDialog is called.
 */
package com.ixvatia.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvirex.bribenex.R;

public class MyDialog {
    public static MyDialog instance;
    public ProgressDialog progressDialog;

    public static MyDialog getInstance() {
        if (instance == null) {
            instance = new MyDialog();
        }
        return instance;
    }

    public synchronized void showProgressDialog(Activity activity, String msg, Boolean isCancelabel) {

        // Dismissing first means a second call replaces the dialog instead of stacking another on
        // top. The old one is only dismissed if it is still showing.
        dismissProgressDialog();
        instance.progressDialog = new ProgressDialog(activity);
        instance.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        instance.progressDialog.setMessage(msg);
        instance.progressDialog.setIndeterminate(false);
        instance.progressDialog.setCancelable(isCancelabel);
        View view = LinearLayout.inflate(activity, R.layout.layout_pb_load_tip, null);
        instance.progressDialog.setView(view);
        instance.progressDialog.show();
    }

    public static void dismissProgressDialog() {
        try {
            // A dialog that exists but is no longer showing keeps its reference here, and the next
            // show overwrites it.
            if (instance != null && instance.progressDialog != null&&instance.progressDialog.isShowing()) {
                instance.progressDialog.dismiss();
                instance.progressDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
