/*
 * Lets the user replace the account's phone number. It asks the server for an SMS verification
 * code, shows a 60-second countdown on the request button, fills the code in from incoming SMS,
 * and then submits the number and code together. Both the code request and the update check the
 * number with isPhoneInvalid before any network call. When the update succeeds, the cached user
 * info is changed and saved, and the new number goes back to the caller as the "phoneNum" extra
 * with RESULT_OK. The SMS receiver lives from onCreate to onDestroy, and the countdown timer is
 * cancelled in onDestroy so it stops writing to the button.
 */
package com.ixvatia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.view.RoundButton;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.Cons;
import com.ixvatia.util.T;
import com.ixvatia.util.User;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 重新绑定手机号码
 */

public class NewPhoneActivity extends JyActivity implements View.OnClickListener {
    public EditText phoneEdit;//手机号
    public EditText codeEdit;//验证码
    public Button getCodeButton;//发送验证码
    /**
     * Registered in onCreate and unregistered in onDestroy; it is nulled after unregistering, and
     * the null check there skips unregistering when it is already null.
     */
    public SmsReciver smsReceiver;
    /**
     * Created on the first code request and reused after that; each start() call restarts it from
     * 60 seconds.
     */
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activiy_newphone);
        initToolbar();
        initView();
        // The receiver must exist before registerSmsReceiver runs, because that method registers
        // this field.
        smsReceiver = new SmsReciver();
        registerSmsReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(smsReceiver!=null){
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void startCodeCountDown() {
        getCodeButton.setEnabled(false);
        // Only one timer is ever built, so later requests restart the same instance.
        if (countDownTimer == null)
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the remaining time, e.g. 42500 ms left shows
                    // "剩余42s".
                    getCodeButton.setText("剩余" + millisUntilFinished / 1000 + "s");
                }

                // Re-enables the button so another code can be requested.
                public void onFinish() {
                    getCodeButton.setText("获取");
                    getCodeButton.setEnabled(true);
                }
            };
        countDownTimer.start();
    }

    private void initView() {
        phoneEdit = (EditText) findViewById(R.id.newphone_layout2_text);
        codeEdit = (EditText) findViewById(R.id.newphone_layout2_edit2);
        getCodeButton = (Button) findViewById(R.id.layout2_yanzheng);
        RoundButton nextButton = findViewById(R.id.layout2_btn);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setButtonColor(ContextCompat.getColor(this, R.color.btn_bg));
    }

    private void initToolbar() {
        BaseToolbar baseToolbar = (BaseToolbar) findViewById(R.id.basetoolbar);
        baseToolbar.setBackButton(R.drawable.back_icon);
        baseToolbar.setTitle("更换手机号");
        StatusBarUtil.setLightMode(this);
        baseToolbar.setBottomDivider(getColor2(R.color.White), 16);
        baseToolbar.hideBottomDivider();
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(ContextCompat.getColor(this, R.color.titel_text_color));
        baseToolbar.setBackgroundColor(getColor2(R.color.White));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setActionBar(baseToolbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout2_btn:
                String code = codeEdit.getText().toString().trim();
                String phoneNumber = phoneEdit.getText().toString().trim();
                // changePhone checks both fields before anything is sent.
                changePhone(phoneNumber, code);
                break;
            case R.id.layout2_yanzheng:
                String mobile = phoneEdit.getText().toString().trim();
                // A quick length check before requestCode applies the full pattern: "23456789012"
                // has 11 characters and passes here, but fails in isPhoneInvalid because it does
                // not start with 1.
                if (mobile.length() != 11) {
                    ExtensionFunctionKt.showToast(this, getString(R.string.please_input_phone_number));
                    return;
                }
                requestCode(mobile);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen without setting a result, so the caller sees
                // RESULT_CANCELED.
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void changePhone(final String phone, String code) {
        if (isPhoneInvalid(phone)) return;
        // Because the input was trimmed in onClick, a code made only of spaces arrives here empty
        // and is rejected.
        if (code == null || "".equals(code)) {
            T.showToast(NewPhoneActivity.this, "请输入验证码");
            return;
        }
        new JYHttpDS1().updateMobile(phone, code, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> result) {
                // Only code 0 counts as success; a null result shows nothing and leaves the screen
                // open.
                if (result != null && result.getCode() == 0) {
                    T.showToast(NewPhoneActivity.this, "修改成功");
                    // The in-memory user is updated first so that saveLogin persists the new
                    // number.
                    Cons.userInfo.setMobilenum(phone);
                    User.saveLogin(Cons.userInfo, NewPhoneActivity.this);
                    Intent data = new Intent();
                    data.putExtra("phoneNum", phone);
                    // The caller receives the new number under "phoneNum" together with RESULT_OK.
                    setResult(RESULT_OK, data);
                    finish();
                } else if (result != null) {
                    T.showResultError(NewPhoneActivity.this, result);
                }
            }

            @Override
            public void failed(String errorMessage) {
                T.showToast(NewPhoneActivity.this, errorMessage);
            }
        });
    }

    /**
     * Shows a toast and returns true when the number is empty or is not exactly 11 digits starting
     * with 1; callers stop when it returns true.
     */
    private boolean isPhoneInvalid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            T.showToast(NewPhoneActivity.this, "请输入手机号码");
            return true;
        }
        // Matches a 1 followed by ten digits, e.g. "12345678901"; letters, spaces or a twelfth
        // digit fail.
        Pattern p = Pattern.compile("^[1]\\d{10}$");
        Matcher m = p.matcher(phone);
        if (!m.matches()) {
            if (!m.matches()) {
                T.showToast(NewPhoneActivity.this, "请输入正确格式的手机号码");
                return true;
            }
            return false;
        }
        return false;
    }

    public void requestCode(String phone) {
        if (isPhoneInvalid(phone)) return;
        // The countdown starts before the server answers, so the button is disabled at once and
        // cannot send duplicate requests while the call is pending.
        startCodeCountDown();
        new JYHttpDS1().sendVerifyCode(phone, "3", new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> result) {
                if (result != null && result.getCode() == 0) {
                    T.showToast(getApplicationContext(), "验证码已发送到你的手机中,请注意查收");
                } else {
                    if (result != null) {
                        T.showToast(NewPhoneActivity.this, result.getMsg());
                    }
                    // A rejected request cancels the countdown and resets the button so the user
                    // can retry at once; countDownTimer is non-null here because
                    // startCodeCountDown ran first.
                    countDownTimer.cancel();
                    getCodeButton.setText("获取");
                    getCodeButton.setEnabled(true);
                }
            }

            @Override
            public void failed(String errorMessage) {

            }
        });
    }

    /**
     * 接收短信，自动填入验证码
     */
    public class SmsReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each "pdus" entry holds the raw bytes of one message part. Every part is parsed and
            // scanned on its own, so a later part can overwrite a code filled from an earlier one.
            Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
            for (Object pdu : pdus) {
                byte[] pdusmessage = (byte[]) pdu;
                SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
                //短信内容
                String body = sms.getMessageBody();
                fillCodeFromMessage(body);
            }
        }

        /**
         * Collects every digit of the message in order and puts the first six into the code field.
         * For example, "验证码123456，5分钟内有效" yields the digits "1234565" and fills "123456". A
         * message with fewer than six digits leaves the field unchanged.
         */
        private void fillCodeFromMessage(String msg) {
            char[] chars = msg.toCharArray();
            StringBuilder tempS = new StringBuilder();
            for (char c : chars) {
                if ('0' <= c && c <= '9') {
                    tempS.append(c);
                }
            }

            int length = tempS.length();
            if (length >= 6) {
                String code = tempS.substring(0, 6);
                codeEdit.setText(code);
            }
        }
    }

    private void registerSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 asks to receive the SMS broadcast ahead of receivers with lower priority.
        intentFilter.setPriority(1000);
        registerReceiver(smsReceiver, intentFilter);
    }
}
