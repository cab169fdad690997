/*
 * Lets the user change their password. The submit handler hides the keyboard and checks the fields
 * in a fixed order, stopping with a toast at the first failure. It then calls changePassword. On
 * code 0 it clears the in-memory and stored login, opens the login screen and finishes activities
 * through ActivityCtrlUtil and itself. onResume and onPause only call super.
 */
package com.ixvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.util.ActivityCtrlUtil;
import com.ixvatia.util.Cons;
import com.ixvatia.util.T;
import com.ixvatia.util.User;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.util.regex.Pattern;

/**
 * 修改密码界面
 * 
 */
public class NewPasswordActivity extends JyActivity {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button submitButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(1);
		setContentView(R.layout.activity_update_password);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void init() {
		BaseToolbar baseToolbar = findViewById(R.id.basetoolbar);
		baseToolbar.setBackButton(R.drawable.back_icon);
		baseToolbar.setTitle("修改密码");

		StatusBarUtil.setLightMode(this);
		baseToolbar.setBottomDivider(getColor2(R.color.White), 16);
		baseToolbar.hideBottomDivider();

		baseToolbar.setTitleMode(0);
		baseToolbar.setSubTextColor(NewPasswordActivity.this.getResources().getColor(R.color.titel_text_color));
		baseToolbar.setBackgroundColor(getColor2(R.color.White));
		baseToolbar.setStatusBarTransparent();
		baseToolbar.setStatusBarColor(getColor2(R.color.White));
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		this.setActionBar(baseToolbar);
		oldPasswordInput = (EditText) findViewById(R.id.oldpassword);
		newPasswordInput = (EditText) findViewById(R.id.newpassword);
		confirmPasswordInput = (EditText) findViewById(R.id.confirmpass_layout3_edittext);
		submitButton = (Button) findViewById(R.id.newpasd_btn);
		submitButton.setOnClickListener(v -> {
			// The keyboard is hidden first, so it does not stay over the toast that a failed check
			// shows.
			hideKeyboard(submitButton);
			String oldPassword = oldPasswordInput.getText().toString();
			String newPassword = newPasswordInput.getText().toString();
			String confirmPassword = confirmPasswordInput.getText().toString();
			if (TextUtils.isEmpty(oldPassword)) {
				T.showToast(this, "请输入旧密码");
				return;
			}
			if (TextUtils.isEmpty(newPassword)) {
				T.showToast(this, "请输入新密码");
				return;
			}
			// The length checks come before the pattern, so a short password gets the length
			// message rather than the weak-password one.
			if (newPassword.length() < 8) {
				T.showToast(this, "请输入8-18位新密码");
				return;
			}
			// An empty confirmation already fails here with the length message, before the match
			// check.
			if (confirmPassword.length() < 8) {
				T.showToast(this, "请输入8-18位新密码");
				return;
			}
			// 匹配密码规则（以字母开头，至少包含一个特殊字符（!@#$%^&*~_）和一个数字，总长8-18位）
			if (!Pattern.matches("^[A-Za-z]{1}(?=.*[!@#$%^&*~_])(?=.*\\d).[\\w!@#$%^&*~]{6,16}$", newPassword)) {
				T.showToast(this, "您的密码不够安全，请根据要求设置密码");
				return;
			}
			if (TextUtils.isEmpty(confirmPassword)) {
				T.showToast(this, "请输入确认密码");
				return;
			}
			// Compared exactly, with no trimming. A trailing space in one field is enough to fail.
			if (!newPassword.equals(confirmPassword)) {
				T.showToast(this, "新密码两次输入不一致,请重新输入");
				return;
			}
			new JYHttpDS1().changePassword(oldPassword, newPassword, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
				@Override
				public void Success(BaseResult<Object> result) {
					if (result != null && result.getCode() == 0) {
						T.showToast(NewPasswordActivity.this, "修改成功,请重新登录");
						// The in-memory login and user info and the stored login are all cleared
						// before the login screen opens, so it starts signed out.
						Cons.loginInfo = null;
						Cons.userInfo = null;
						User.clearLogin(NewPasswordActivity.this);
						Intent loginIntent = new Intent(NewPasswordActivity.this, LoginNewActivity.class);
						startActivity(loginIntent);
						ActivityCtrlUtil.finishAll();
						NewPasswordActivity.this.finish();
					} else if (result != null) {
						// A null result shows nothing and keeps the user on this screen.
						T.showResultError(NewPasswordActivity.this, result);
					}
				}

				@Override
				public void failed(String s) {
					// Falls back to a generic message when the failure text is empty or null.
					T.showToast(NewPasswordActivity.this, TextUtils.isEmpty(s) ? "修改失败,请稍后重试" : s);
				}
			});
		});
	}
	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	public void hideKeyboard(View view) {
		// Works from any view's context and window token. It does nothing if no input method
		// service is returned.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
