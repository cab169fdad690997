/*
 * Shows a non-cancelable session-expired dialog each time the screen resumes, and sets
 * SP_SESSION_OUTTIME_FLAG to true in preferences. OK clears the in-memory user and the stored
 * login, then opens LoginNewActivity in a fresh task; cancel just closes the screen. onPause
 * dismisses the dialog, so each resume builds a new one.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.util.Cons;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.User;

public class MockActivity extends JyActivity implements View.OnClickListener{

    public AlertDialog dialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        // The dialog is built in onResume; it is nulled after dismissal so the next resume creates
        // it again.
        if (dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only the first.
        SPUtils.putPreference(this,"SP_SESSION_OUTTIME_FLAG",true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.toaster_dilog, null);
        builder.setView(view);
        // Back and outside taps can't close the dialog; only the two buttons can.
        builder.setCancelable(false);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);
        // The title ID comes from a different R class than the other views.
        TextView title = view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
        TextView description = view.findViewById(R.id.description1);
        title.setText("登录已过期");
        description.setText("请重新登录");
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        dialog = builder.create();
        dialog.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                dialog.dismiss();
                logoutToLogin();
                finish();
                break;
            case R.id.cancel:
                dialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    private void logoutToLogin() {
        Cons.setLoginUser(null);
        User.clearLogin(this);
        Intent intent = new Intent(this, LoginNewActivity.class);
        // NEW_TASK with CLEAR_TASK replaces the existing task, so Back from login can't return to
        // earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
