/*
 * Lets the user pick a gender from a two-option radio group and saves the choice to the server. On
 * creation, the stored login object decides which option shows the check mark. That mark is only a
 * drawable on the button and is separate from the radio checked state. A user check logs a
 * statistics event, moves the mark and calls saveGender. saveGender sends the new code and shows a
 * loading dialog. On a zero result code it updates the cached user, saves it, and returns the
 * chosen label to the caller before finishing.
 */
package com.ixvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.model.JyUser;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.User;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

public class SexChangeActivity extends JyActivity {

    public RadioGroup genderGroup;
    public RadioButton manButton;
    public RadioButton womanButton;
    //gender codes as stored for the user
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, because window features must be set before any content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sex_change);

        initView();

        // If there is no saved object, or its gender is neither 0 nor 1, no option gets the mark.
        JyUser user = (JyUser) SPUtils.getObject(this, "savelogin");
        if (user != null) {
            int mGenderType = user.getGender();
            if (mGenderType == GENDER_FEMALE) {
                updateGenderCheck(GENDER_FEMALE);
            } else if (mGenderType == GENDER_MALE) {
                updateGenderCheck(GENDER_MALE);
            }
        }

        // updateGenderCheck only changes drawables, so the marks set above do not fire this
        // listener; it runs when the user checks a button.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobutton_man:
                    JYUmOnlineStatistics.logEventWithParam(this, "Me", "UserProfile", "SexMale");
                    updateGenderCheck(GENDER_MALE);
                    saveGender(GENDER_MALE);
                    break;
                case R.id.radiobutton_woman:
                    JYUmOnlineStatistics.logEventWithParam(this, "Me", "UserProfile", "SexFemale");
                    updateGenderCheck(GENDER_FEMALE);
                    saveGender(GENDER_FEMALE);
                    break;
                default:
                    break;
            }
        });

    }

    private void initView() {
        genderGroup = findViewById(R.id.radiogroup);
        manButton = findViewById(R.id.radiobutton_man);
        womanButton = findViewById(R.id.radiobutton_woman);

        BaseToolbar toolbar = findViewById(R.id.basetoolbar);
        toolbar.addLeftImage(R.drawable.back_icon, v -> finish());
        toolbar.setTitle("\u6027\u522b\u4fee\u6539");
        StatusBarUtil.setLightMode(this);
        toolbar.setBottomDivider(getColor2(R.color.White), 16);
        toolbar.hideBottomDivider();
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(ContextCompat.getColor(this, R.color.titel_text_color));
        toolbar.setBackgroundColor(getColor2(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColor2(R.color.White));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setActionBar(toolbar);
    }

    //shows the check mark next to the chosen gender
    public void updateGenderCheck(int genderType) {
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first; otherwise the bounds would be empty.
        Drawable drawale = ContextCompat.getDrawable(this, R.drawable.icon_choice);
        drawale.setBounds(0, 0, drawale.getMinimumWidth(), drawale.getMinimumHeight());

        // Any value other than GENDER_MALE puts the mark on the woman button, not only
        // GENDER_FEMALE; for example, 2 marks woman.
        if (genderType == GENDER_MALE) {
            manButton.setCompoundDrawables(null, null, drawale, null);
            womanButton.setCompoundDrawables(null, null, null, null);
        } else {
            womanButton.setCompoundDrawables(null, null, drawale, null);
            manButton.setCompoundDrawables(null, null, null, null);
        }
    }

    public void saveGender(final int gender) {
        JYHttpDS1 ds = new JYHttpDS1();
        // Only the second argument is filled, with the code as a string, for example "1" for male.
        // The other fields are passed as null.
        ds.updateUserInfo(null, String.valueOf(gender), null, null, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> tokenBaseResult) {
                LoadingDialog.dismissLoading();

                // A null result or a non-zero code counts as failure. A non-zero code shows the
                // server message. A null result shows nothing and leaves the screen open.
                if (tokenBaseResult != null && tokenBaseResult.getCode() == 0) {

                    // The cached user is updated and then saved, so both the in-memory and the
                    // stored user carry the new gender.
                    Cons.userInfo.setGender(gender);
                    User.saveLogin(Cons.userInfo, SexChangeActivity.this);

                    Intent intent = new Intent();
                    // The label comes from the currently checked button, not from gender. The
                    // caller gets it in the "gender" extra together with RESULT_OK.
                    switch (genderGroup.getCheckedRadioButtonId()) {
                        case R.id.radiobutton_man:
                            intent.putExtra("gender", "\u7537");
                            break;
                        case R.id.radiobutton_woman:
                            intent.putExtra("gender", "\u5973");
                            break;
                        default:
                            break;
                    }

                    setResult(Activity.RESULT_OK, intent);
                    SexChangeActivity.this.finish();

                } else {
                    if (tokenBaseResult != null)
                        Toast.makeText(SexChangeActivity.this, tokenBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failed(String msg) {
                LoadingDialog.dismissLoading();
                Toast.makeText(SexChangeActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

        // The loading dialog is shown after the request is issued, and both callbacks dismiss it.
        LoadingDialog.showSafely(SexChangeActivity.this);
    }
}
