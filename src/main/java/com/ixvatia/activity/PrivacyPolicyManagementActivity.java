/*
 * Shows the privacy management screen. Two entries open the user service terms and the privacy
 * policy in WebBarActivity, and a third opens a bottom sheet that asks the user to confirm
 * withdrawing consent. onCreate binds the views, sets up the toolbar, attaches the click handlers
 * and builds the sheet. A confirmed withdrawal calls the server. On success it wipes the stored
 * agreement flags and the login state, logs off statistics and restarts at the login screen with
 * the other activities closed.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.util.ActivityCtrlUtil;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.User;
import com.ixvatia.widget.BaseToolbar;

import java.util.Calendar;

public class PrivacyPolicyManagementActivity extends JyActivity {


    //extra passed to the login screen after the agreement was withdrawn
    public static final String EXTRA_PRIVACY_POLICY_MANAGEMENT = "privacyPolicyManagementActivity";
    public RelativeLayout userServiceLayout;
    public RelativeLayout privacyPolicyLayout;
    public RelativeLayout withdrawLayout;
    /**
     * Built once in initWithdrawDialog and reused on every click of the withdraw entry.
     */
    public BottomSheetDialog withdrawDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_management);

        // initView must run before initClickListeners, because the listeners are attached to the
        // fields it fills. The listeners read withdrawDialog only at click time, so the sheet can
        // be built last.
        initView();
        initToolbar();
        initClickListeners();
        initWithdrawDialog();
    }

    //click handlers of the three entries
    private void initClickListeners() {
        withdrawLayout.setOnClickListener((v) -> {
            withdrawDialog.show();
        });

        userServiceLayout.setOnClickListener((v) -> {
            Intent intent = new Intent(this, WebBarActivity.class);
            // The current time in milliseconds is appended as a query value, so each open requests
            // a different URL string.
            intent.putExtra("WebBarActivity.url", "https://api.appvendor.example/public/privacy/appvendor/serviceList/service.html?random=" + Calendar.getInstance().getTimeInMillis());
            startActivity(intent);
        });

        privacyPolicyLayout.setOnClickListener((v) -> {
            Intent intent = new Intent(this, WebBarActivity.class);
            intent.putExtra("WebBarActivity.url", "https://api.appvendor.example/public/privacy/appvendor/privacyList/privacy.html?random=" + Calendar.getInstance().getTimeInMillis());
            startActivity(intent);
        });

    }

    private void initView() {
        userServiceLayout = findViewById(R.id.user_service_layout);
        privacyPolicyLayout = findViewById(R.id.privacy_policy);
        withdrawLayout = findViewById(R.id.user_withdraw);

    }

    //builds the bottom sheet that confirms withdrawing the agreement
    private void initWithdrawDialog() {
        withdrawDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        // Inflated with a null parent, because the sheet supplies the container when
        // setContentView is called.
        View withdrawView = getLayoutInflater().inflate(R.layout.privacypolicywithdraw, null);
        withdrawDialog.setContentView(withdrawView);
        withdrawView.findViewById(R.id.cancel).setOnClickListener((v) -> {
            withdrawDialog.dismiss();
        });
        withdrawView.findViewById(R.id.confirm).setOnClickListener((v) -> {

            // The request reports back through the callback, and the sheet stays open until
            // Success or failed dismisses it.
            new JYHttpDS1().withdrawPrivacyAgreement(new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> result) {
                    //forget the accepted agreements, log out and go back to the login screen
                    SPUtils.putPreference(com.ixvatia.activity.PrivacyPolicyManagementActivity.this, "userAgreement", false);
                    SPUtils.putPreference(com.ixvatia.activity.PrivacyPolicyManagementActivity.this, "userNewAgreement", false);
                    withdrawDialog.dismiss();
                    // The in-memory login and user objects are nulled here, separately from
                    // User.clearLogin on the next lines.
                    Cons.loginInfo = null;
                    Cons.userInfo = null;
                    User.clearLogin(com.ixvatia.activity.PrivacyPolicyManagementActivity.this);
                    Intent intent = new Intent(PrivacyPolicyManagementActivity.this, LoginNewActivity.class);
                    intent.putExtra(EXTRA_PRIVACY_POLICY_MANAGEMENT, true);
                    JYUmOnlineStatistics.logOff();
                    // The login screen is started before finishAllActivities and finish, so the
                    // app still has an activity to show once the existing ones close.
                    startActivity(intent);
                    ActivityCtrlUtil.finishAllActivities();
                    finish();
                }

                @Override
                public void failed(String msg) {
                    // On failure nothing is cleared: the sheet closes and the message passed to
                    // failed is shown.
                    withdrawDialog.dismiss();
                    Toast.makeText(PrivacyPolicyManagementActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        });
    }

    //toolbar setup
    private void initToolbar() {
        BaseToolbar toolbar = findViewById(R.id.title_bar);
        toolbar.setBottomDivider(getColor2(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        // LAYOUT_FULLSCREEN lets the content draw under the status bar, and LIGHT_STATUS_BAR
        // requests dark status icons over the white bar set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.setTitle("\u9690\u79c1\u653f\u7b56\u7ba1\u7406");
        toolbar.setBackButton(R.drawable.back_icon);
        setActionBar(toolbar);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

}
