/*
 * Lets the user change their nickname. init fills the input from the shared Cons.userInfo and
 * remembers that value. The save button rejects an empty or unchanged name, sends the request and
 * shows a loading dialog. On success the callback updates Cons.userInfo, posts an EventBus event,
 * saves the login, returns the nickname to the caller and closes the screen.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.hjq.toast.ToastUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.model.JyUser;
import com.ixvatia.util.Cons;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.User;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 */
public class NewNameActivity extends JyActivity {

	private View layout = null;
	private EditText nameInput;
	/**
	 * Read from Cons.userInfo when the activity is constructed. It may be null, which init checks.
	 */
	private JyUser user = Cons.userInfo;
	/**
	 * Stays null when there is no user or no nickname, so the unchanged check in the save handler
	 * can never match in that case.
	 */
	private String originalNickname; // 存储原始昵称

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(1);
		setContentView(R.layout.activiy_newname);
		init();
	}

	/**
	 * Hanzi in the range u4e00 to u9fa5 count 2 each and every other unit counts 1. For example,
	 * "ab中" gives 1 + 1 + 2 = 4.
	 */
	private int getNicknameLength(String nickname) {
		int length = 0;
		for (int i = 0; i < nickname.length(); i++) {
			// Takes one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane
			// counts as 2.
			String singleChar = nickname.substring(i, i + 1);
			if (singleChar.matches("[\\u4e00-\\u9fa5]")) { // 判断是否是汉字
				length += 2; // 汉字长度为2
			} else {
				length += 1; // 英数长度为1
			}
		}
		return length;
	}


	private void updateNickname(String nickname) {
		JYHttpDS1 jyHttpDS = new JYHttpDS1();

		// Only the nickname is sent. The other three arguments are passed as null.
		jyHttpDS.updateUserInfo(nickname, null, null, null, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
			@Override
			public void Success(BaseResult<Object> result) {
				// Closes the dialog shown by the save handler on every outcome, including a null
				// result.
				LoadingDialog.dismissLoading();
				if (result != null && result.getCode() == 0) {
					// Cons.userInfo is updated before the event is posted and before saveLogin,
					// so both carry the new nickname. The caller also gets it back in the nickname
					// extra.
					Cons.userInfo.setNickname(nickname);
					// 777：用户信息已更新
					EventBus.getDefault().post(new MsgEvent(777, nickname));
					User.saveLogin(Cons.userInfo, getApplicationContext());
					Intent resultIntent = new Intent();
					resultIntent.putExtra("nickname", nickname);
					setResult(RESULT_OK, resultIntent);
					finish();
				} else if (result != null){
					Toast.makeText(NewNameActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void failed(String msg) {
				LoadingDialog.dismissLoading();
				ToastUtils.show(msg);
			}
		});
	}

	private void init() {
		layout = findViewById(R.id.newphone_layout2);
		BaseToolbar baseToolbar = findViewById(R.id.basetoolbar);
		baseToolbar.setBackButton(R.drawable.back_icon);
		baseToolbar.setTitle("修改昵称");
		baseToolbar.addRightText("保存", ContextCompat.getColor(NewNameActivity.this, R.color.Red), 18, view -> {
			String newNickname = nameInput.getText().toString().trim();
			// The input is trimmed before both checks. With an original of "Tom", the input " Tom
			// " becomes "Tom" and is refused as unchanged.
			if (!TextUtils.isEmpty(newNickname) && newNickname.equals(originalNickname)) {
				ToastUtils.show("未修改昵称，无法保存");
			} else if (!TextUtils.isEmpty(newNickname)) {
				updateNickname(newNickname);
				// The request is issued first and the dialog shown after. Both callbacks dismiss
				// it.
				LoadingDialog.showSafely(NewNameActivity.this);
			} else {
				ToastUtils.show("昵称不能为空");
			}
		});

		StatusBarUtil.setLightMode(this);
		baseToolbar.setBottomDivider(getColor2(R.color.White), 16);
		baseToolbar.hideBottomDivider();

		baseToolbar.setTitleMode(0);
		baseToolbar.setSubTextColor(ContextCompat.getColor(this, R.color.titel_text_color));
		baseToolbar.setBackgroundColor(getColor2(R.color.White));
		baseToolbar.setStatusBarTransparent();
		baseToolbar.setStatusBarColor(getColor2(R.color.White));
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

		this.setActionBar(baseToolbar);

		nameInput = findViewById(R.id.newview2_text);

		// 获取当前用户的昵称，并设置给EditText
		if (user != null && !TextUtil.isEmpty(user.getNickname())) {
			String userNickname = user.getNickname();
			originalNickname = userNickname; // 存储原始昵称
			nameInput.setText(userNickname);
		}
	}

}
