/*
 * Shows the progress screen for a running rice-cooker meal program and reacts to the device while
 * it cooks. onViewCreated reads a work state and an optional menu from the arguments and works out
 * an estimated finish clock time. It then draws the taste, the progress arc and the toolbar.
 * onStart builds an SF30Resolve around the SafeHandler and registers the fragment as a callback on
 * a ControlEquiUtlis. Raw device replies arrive in onCmdCallBack and are passed to the resolver.
 * Handler messages are then dispatched by handleCommandMessage to state redraws, error dialogs or
 * navigation. The stop button and onResume send commands through the same control object.
 */
package com.lorvirex.sf30ricecooker.fragment.meal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.sf30ricecooker.SF30Resolve;
import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.lorvirex.sf30ricecooker.bean.SF30WorkState;
import com.lorvirex.sf30ricecooker.dialog.DUtil;
import com.lorvirex.sf30ricecooker.fragment.SF30IndexFragment;
import com.lorvirex.t3ricecooker.widget.T3SeekArc;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the click listener for the stop button and as the command callback registered with
 * controlUtil.
 */
public class MealWorkFragment extends BaseFragment implements View.OnClickListener,
		OnCmdCallBack {

	public TextView workStateText;
	public TextView tasteText;
	public ControlEquiUtlis controlUtil;
	public T3SeekArc workStateSeekArc;
	public Button makeButton;
	public SF30Resolve resolver;
	public Activity activity;
	public LinearLayout workTimeLayout;
	public TextView hourText;
	public TextView minuteText;
	public TextView minuteSeparatorText;
	public FragmentManager mealFragmentManager;
	public SF30MenuBean menuBean;
	public TextView workTipText;
	public Dialog errorDialog;
	public Dialog stopDialog;
	/**
	 * Copied from the incoming work state. Chooses between the finish-time tip text and the plain
	 * waiting text, and sets the arc's point count.
	 */
	public boolean appointment;
	public boolean keepWarm;
	/**
	 * Only this code is handled in onCmdCallBack. The next four values are the message codes that
	 * handleCommandMessage switches on.
	 */
	private static final int HANDLER_COMMAND_INIT = 0;
	private static final int HANDLER_COMMAND_RESULT = 0x80A0;
	private static final int HANDLER_COMMAND_ONSERIALIZABLE = 0xB1;
	private static final int HANDLER_COMMAND_ONSTATE = 0xB2;
	private static final int HANDLER_COMMAND_ERROR = 0x8FFF;
    /**
     * Set when a keep-warm state has been drawn and reset in onStart. It decides whether a "0000"
     * cancel result opens the finish screen or returns to the index screen.
     */
    public boolean keepWarmShown = false;
	/**
	 * Clock time worked out once in onViewCreated. The hour may reach 24 or more when cooking runs
	 * past midnight.
	 */
	public Time finishTime = new Time(0, 0);

	/**
	 * Static with a weak reference, so queued messages do not keep a closed fragment alive. A
	 * message is dropped once the fragment has been collected or no longer has an activity.
	 */
	public static class SafeHandler extends Handler {
		public WeakReference<MealWorkFragment> target;

		public SafeHandler(MealWorkFragment activity) {
			target = new WeakReference<MealWorkFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MealWorkFragment fagmeng = target.get();
			if (fagmeng != null
					&& (MainActivity) fagmeng.getActivity() != null) {
				fagmeng.handleCommandMessage(msg);
			}
		}
	}

	public SafeHandler handler = new SafeHandler(this);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved so that showMealFinish can open the next screen with the same manager later.
		mealFragmentManager = getFragmentManager();
		return inflater.inflate(R.layout.fragment_t3meal_work, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		workStateSeekArc = (T3SeekArc) view
				.findViewById(R.id.t3_work_state_seekbar);
		workStateText = (TextView) view.findViewById(R.id.t3_meal_work_state);
		tasteText = (TextView) view.findViewById(R.id.t3_meal_taste);
		workTipText = (TextView) view.findViewById(R.id.t3_worktip);
		TextView sweetnessText = (TextView) view
				.findViewById(R.id.t3_meal_sweetness);
		sweetnessText.setVisibility(View.GONE);
		View viewById = view.findViewById(R.id.sf30nonono);
		viewById.setVisibility(View.GONE);

		makeButton = (Button) view.findViewById(R.id.t3_meal_make_btn);
		workTimeLayout = (LinearLayout) view
				.findViewById(R.id.t3_meal_work_time_lay);
		workTimeLayout.setVisibility(View.GONE);
		hourText = (TextView) view.findViewById(R.id.t3_meal_worktime_hour);
		minuteSeparatorText = (TextView) view
				.findViewById(R.id.t3_meal_worktime_point);
		minuteText = (TextView) view.findViewById(R.id.t3_meal_worktime_minute);

		makeButton.setOnClickListener(this);
		appointment = false;
		keepWarm = false;

		// Both arguments come from the caller. A missing menu is fetched over the network instead.
		SF30WorkState workState = (SF30WorkState) getArguments()
				.getSerializable("workstate");
		menuBean = getArguments().getParcelable("menumode");

		if (workState != null && menuBean == null) {
			requestMenu(workState);
		}

		appointment = workState.isAppointment();
		keepWarm = workState.isKeepWarm();

		String taste = workState.getTaste();
		// The finish time is now plus the remaining work time, with one carry from minutes into
		// hours. For example, 22:50 plus 1h20 gives hour 23 and minute 70, which becomes 24:10.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
				+ workState.getWorkTime_hour();
		int min = Calendar.getInstance().get(Calendar.MINUTE)
				+ workState.getWorkTime_min();
		if (min >= 60) {
			hour++;
			min = min - 60;
		}
		finishTime.setHour(hour);
		finishTime.setMinute(min);

		updateTaste(taste);
		initToolbar(view);

	}

	/**
	 * Fetches the menu name asynchronously. The network menu code is hex, so "1A" is sent as "26".
	 * Failures are ignored and menuBean stays null, so every reader falls back to a default name.
	 */
	private void requestMenu(final SF30WorkState workState) {
		JYHttpDS1 dsInstance = new JYHttpDS1();
		dsInstance.getMenuInfo(
				String.valueOf(Integer.parseInt(workState.getNetMenuCode(), 16)),
				Cons.getModuleInfo().getProductType(),
				new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
					@Override
					public void failed(String result) {

					}

					@Override
					public void Success(BaseResult<MenuDetail> data) {
						// Only a result code of 0 fills menuBean. The function code is also parsed
						// as hex.
						if (data != null && data.getCode() == 0) {
							menuBean = new SF30MenuBean();
							menuBean.setMenuName(data.getData().getMname());
							menuBean.setFuncioncode(Integer.parseInt(
									workState.getFunctionCode(), 16));
						}
					}
				});
	}

	private void updateTaste(String taste) {
		// The device reports "NONE" when there is no taste. Two spaces keep the label's height
		// instead of printing the word.
		if (TextUtils.equals(taste, "NONE")) {
			taste = "  ";
		}

		tasteText.setText(taste);
		// The arc's point count depends on the appointment and keepWarm flags, so both must be set
		// before this runs.
		workStateSeekArc.setPointNum(getProgressLevel());
	}

	private void initToolbar(View view) {
		BaseToolbar toolbar = (BaseToolbar) view.findViewById(R.id.basetoolbar);
		toolbar.addLeftImage(R.drawable.back_icon, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.onBackPressed();
			}
		});

		toolbar.setBackgroundColor(getResources().getColor(R.color.f0));

		// menuBean may still be null here because requestMenu has not answered yet. The title is
		// not refreshed when the answer arrives.
		if (menuBean == null) {
			toolbar.setTitle("云食谱");
		} else {
			toolbar.setTitle(menuBean.getMenuName());
		}

		StatusBarUtil.setLightMode(getActivity());
		toolbar.setBottomDivider(getColorId(R.color.White), 16);
		toolbar.hideBottomDivider();
		toolbar.setTitleMode(0);
		toolbar.setSubTextColor(Color.BLACK);
		// Later setters override the earlier background colour, so the toolbar ends up white with
		// the status bar hidden.
		toolbar.setBackgroundColor(getColorId(R.color.White));
		toolbar.setStatusBarTransparent();
		toolbar.setStatusBarColor(getColorId(R.color.White));
		toolbar.hideStatusBar();
		// The light status bar flag gives dark icons on the white toolbar. The fullscreen layout
		// flag lets content draw under the status bar.
		getActivity()
				.getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}

	/**
	 * Both objects are created lazily. Because destoryView sets controlUtil to null, the next
	 * onStart obtains it again and registers this callback once more.
	 */
	private void initCMD() {
		if (resolver == null) {
			resolver = new SF30Resolve(handler);

		}
		if (controlUtil == null) {
			controlUtil = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt44Alt, 0);
			controlUtil.addCallback(this);
		}

	}

	/**
	 * Returns the number of arc points: 5 for an immediate meal, 6 for an appointment, and one
	 * more of each when keep-warm is on. An appointment also logs an "Order" statistics event on
	 * each call.
	 */
	private int getProgressLevel() {
		if (appointment) {
			reportStatistics("Order", "预约");
			if (keepWarm) {
				return 8;
			}
			return 6;
		} else {// 即时
			if (keepWarm) {
				return 7;
			}
			return 5;
		}

	}

	@Override
	public void onStart() {
		super.onStart();

		initCMD();
		keepWarmShown=false;
	}

	/**
	 * Hands the menu to the finish screen, then unregisters from the device so no later state
	 * messages reach this fragment.
	 */
	private void showMealFinish() {
		Bundle args = new Bundle();
		args.putParcelable("mealfinish", menuBean);
		FUtils.showFragmentWithArgs(MealFinishFragment.class, mealFragmentManager,
				args);
		destoryView();
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {

		// Back finishes the whole activity rather than popping this fragment. Returning true
		// consumes every key, not only Back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			activity.finish();
			destoryView();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.t3_meal_make_btn:// 停止
			String menuTitle = "";
			if (menuBean != null) {
				menuTitle = menuBean.getMenuName();
			}
			reportStatistics("Stop", "StopCooking_" + menuTitle);

			// The lambda needs an effectively final copy of the title for the confirmation event.
			final String finalMenuTitle = menuTitle;
			stopDialog = DUtil.createStopCookDialog(activity, true, false, "",
					() -> {
						// Guards against a confirm tap after destoryView has already cleared
						// controlUtil.
						if (controlUtil != null) {
							controlUtil.sendCmd(CommandConst.byteTemplateReturnAt44Alt);
						}
						reportStatistics("Stop", "ConfirmStopCooking_"
								+ finalMenuTitle);
					});
			stopDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCmdCallBack(Message msg) {
		// Device replies arrive with code 0 and carry the raw bytes and a CMDStatu in the bundle.
		// The resolver turns them into the handler messages below.
		switch (msg.what) {
		case HANDLER_COMMAND_INIT:
			Bundle data = msg.getData();
			byte[] cmdByte = data.getByteArray("cmd");
			CMDStatu statu = (CMDStatu) data.getSerializable("status");
			resolver.resolve(statu, cmdByte);
			break;
		default:
			break;
		}
	}

	private void handleCommandMessage(Message msg) {
		Bundle data = msg.getData();
		// Only the cancel-result branch reads cmdRes. The other message codes carry their data
		// under other keys.
		String cmdRes = data.getString("cmdRes");
		switch (msg.what) {
		case HANDLER_COMMAND_RESULT:
			showMealFinish();
			break;
		case HANDLER_COMMAND_ONSERIALIZABLE:
			// A "0000" result goes to the finish screen if keep-warm was already shown, and to the
			// index screen otherwise. Nothing happens while the fragment is not visible.
			if (cmdRes.equalsIgnoreCase("0000")) {
				if (isVisible()) {
					if (keepWarmShown) {
						showMealFinish();
					} else {
						FUtils.showFragment(SF30IndexFragment.class,
								getFragmentManager());
						destoryView();
						// After leaving, the fragment also removes itself. commitAllowingStateLoss
						// lets the removal go ahead even after the activity has saved its state.
						FUtils.showFragment(SF30IndexFragment.class, fragmentManager);
                        FragmentTransaction trans = fragmentManager.beginTransaction();
                        trans.remove(this);
                        trans.commitAllowingStateLoss();
					}
				}
			} else if (cmdRes.equalsIgnoreCase("0003")) {
				// Results "0003" and "0007" show a toast. Any other code is ignored.
				T.showToast(getActivity(), "不允许取消");
			} else if (cmdRes.equalsIgnoreCase("0007")) {
				T.showToast(getActivity(), "取消失败");
			}
			break;
		case HANDLER_COMMAND_ONSTATE:
			SF30WorkState workState = (SF30WorkState) data
					.getSerializable("workState");
			if (workState != null) {
				updateWorkState(workState);
			}
			break;
		case HANDLER_COMMAND_ERROR:
			String errodcode = data.getString("errodcode");
			// At most one error dialog is open at a time. A new one is only made when none exists
			// or the last one was dismissed.
			if (errorDialog != null) {
				if (!errorDialog.isShowing()) {
					errorDialog = DUtil.createErrorDialog(getActivity(),
							errodcode);
					errorDialog.show();
				}
			} else {
				errorDialog = DUtil
						.createErrorDialog(getActivity(), errodcode);
				errorDialog.show();
			}
			break;

		}
	}

	/**
	 * Maps each cooking stage to arc progress 1 to 5, with its own tip text. Appointment mode adds
	 * the finish time and highlights its digits.
	 */
	private void updateCookingState(SF30WorkState workState) {
		String menuName = "云菜单";
		if (menuBean != null && !TextUtils.isEmpty(menuBean.getMenuName())) {
			menuName = menuBean.getMenuName();
		}
		int finishH = finishTime.getHour();
		int finishM = finishTime.getMinute();
		// Only the two-digit hour string is padded. Past midnight the raw hour minus 24 is used,
		// so 24:10 prints as the next-day prefix, then "0时10分".
		String finishHours = finishH < 10 ? "0" + finishH : finishH + "";
		String finishMinute = finishM < 10 ? "0" + finishM : finishM + "";
		String timestr = ",预计结束时间" + (finishH >= 24 ? "明天" : "")
				+ (finishH >= 24 ? finishH - 24 : finishHours) + "时"
				+ finishMinute + "分";
		switch (workState.getWorkSchedule()) {
		case LOW_FIRE_HEAT:
			workStateText.setText("烹饪中...");
			workStateText.setTextSize(21);
			workStateSeekArc.progressChange(1);
			if (appointment) {
				workTipText.setText(menuName + "正在微火预热中" + timestr);
				highlightTimeDigits(workTipText);
			} else {
				workTipText.setText(menuName + "正在微火预热中,请耐心等待...");
			}
			break;
		case MEDIUM_WARMWATER:
			workStateText.setText("烹饪中...");
			workStateText.setTextSize(21);
			workStateSeekArc.progressChange(2);
			if (appointment) {
				workTipText.setText(menuName + "正在吸水中" + timestr);
				highlightTimeDigits(workTipText);
			} else {
				workTipText.setText(menuName + "正在吸水中,请耐心等待...");
			}
			break;
		case HIGHFLAMEHEATING:
			workStateText.setText("烹饪中...");
			workStateText.setTextSize(21);
			workStateSeekArc.progressChange(3);
			if (appointment) {
				workTipText.setText(menuName + "正在猛火加热中" + timestr);
				highlightTimeDigits(workTipText);
			} else {
				workTipText.setText(menuName + "正在猛火加热中,请耐心等待...");
			}
			break;
		case WHOLEBOILING:
			workStateText.setText("烹饪中...");
			workStateText.setTextSize(21);
			workStateSeekArc.progressChange(4);
			if (appointment) {
				workTipText.setText(menuName + "正在沸腾中" + timestr);
				highlightTimeDigits(workTipText);
			} else {
				workTipText.setText(menuName + "正在沸腾中,请耐心等待...");
			}
			break;
		case BRAISEDFOODFLAVOURING:
			workStateText.setText("焖饭剩余时间");
			workStateText.setTextSize(15);
			int hour = workState.getWorkTime_hour();
			int min = workState.getWorkTime_min();
			hourText.setText((hour) > 9 ? "" + hour : "0" + hour);
			minuteText.setText((min) > 9 ? "" + min : "0" + min);
			workTimeLayout.setVisibility(View.VISIBLE);
			
			// The flicker animation is only attached while the fragment is visible.
			if (isVisible()) {
				Animation rotationAnimation = AnimationUtils.loadAnimation(
						activity, R.anim.toaster_time_flicker);
				rotationAnimation.setInterpolator(new LinearInterpolator());
				minuteSeparatorText.setAnimation(rotationAnimation);
			}

			workStateSeekArc.progressChange(5);
			if (appointment) {
				workTipText.setText(menuName + "正在焖饭中" + timestr);
				highlightTimeDigits(workTipText);
			} else {
				workTipText.setText(menuName + "正在焖饭中,请耐心等待...");
			}
			break;
		default:
			break;
		}
	}

	public void updateWorkState(SF30WorkState workstate) {
		// Each state message retries the menu request until menuBean is set.
		if (workstate != null && menuBean == null) {
			requestMenu(workstate);
		}
		if (workstate.getWorkstate() == null) {
			return;
		}
		switch (workstate.getWorkstate()) {
		case T3_STANDBY: // 待机

			// In standby the device has stopped, so any open stop dialog is closed before
			// returning to the index screen.
			if (stopDialog != null && stopDialog.isShowing()) {
				stopDialog.dismiss();
			}
			if (isVisible()) {
				FUtils.showFragment(SF30IndexFragment.class,
						getFragmentManager());
			}
			break;
		case T3_SUBSCRIBE:// 预约

			int h = finishTime.getHour();
			int m = finishTime.getMinute();
			String hours = h < 10 ? "0" + h : h + "";
			String minutes = m < 10 ? "0" + m : m + "";
			// Unlike the cooking text, this pads the next-day hour, so 24:10 shows the next-day
			// prefix followed by "00时10分". The two-digit hour keeps the digit offsets used by
			// highlightTimeDigits.
			workTipText.setText((menuBean != null ? menuBean.getMenuName() : "云菜单") + "预约等待中,预计结束时间"
					+ (h >= 24 ? "明天" : "") + (h >= 24 ? "0" + (h - 24) : hours)
					+ "时" + (m >= 60 ? (m - 60) : minutes) + "分");
			highlightTimeDigits(workTipText);
			workStateText.setText("预约等待中...");
			workStateText.setTextSize(21);
			workStateSeekArc.progressChange(0);
			break;
		case T3_COOKING:// 烹饪中
			updateCookingState(workstate);
			break;
		case T3_KEEP_WARM:// 保温中
            // Remembered so that a later "0000" cancel result opens the finish screen.
            keepWarmShown=true;
			int hour = workstate.getWorkTime_hour();
			int min = workstate.getWorkTime_min();
			hourText.setText((hour) > 9 ? "" + hour : "0" + hour);
			minuteText.setText((min) > 9 ? "" + min : "0" + min);
			workTimeLayout.setVisibility(View.VISIBLE);
			Animation rotationAnimation = AnimationUtils.loadAnimation(
					activity, R.anim.toaster_time_flicker);
			rotationAnimation.setInterpolator(new LinearInterpolator());
			minuteSeparatorText.setAnimation(rotationAnimation);
			workStateText.setText("已保温");
			workStateText.setTextSize(21);
			// From here on, the same button cancels keep-warm, sending the same return command
			// through onClick.
			makeButton.setText("取消保温");
			highlightTextSpan(
					workTipText,
					(menuBean != null ? menuBean.getMenuName() : "云菜单")
							+ "烹饪完成，已进入保温中,保温时间到了12小时将自动退出。\n 您可以享受美食了!");
			// Progress 6 is past every cooking stage, so the arc shows the meal as cooked.
			workStateSeekArc.progressChange(6);
			break;

		default:
			break;
		}
	}

	/**
	 * Colours and enlarges the two characters found 21 to 19 places from the end. In the keep-warm
	 * sentence that span is the "12", because the tail after it is exactly 19 characters long.
	 */
	private void highlightTextSpan(TextView textView, String txtWorkTime) {
		SpannableString spannableString = new SpannableString(txtWorkTime);
		spannableString.setSpan(
				new ForegroundColorSpan(Color.rgb(253, 156, 45)),
				txtWorkTime.length() - 21, txtWorkTime.length() - 19,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(1.5f),
				txtWorkTime.length() - 21, txtWorkTime.length() - 19,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}

	/**
	 * Relies on the text ending in "HH时MM分". The characters 3 to 1 from the end are the minute
	 * digits, and those 6 to 4 from the end are the hour digits. Both get the highlight colour at
	 * 1.3 times size.
	 */
	private void highlightTimeDigits(TextView textView) {
		String txtWorkTime = textView.getText().toString();
		SpannableString spannableString = new SpannableString(txtWorkTime);
		spannableString.setSpan(
				new ForegroundColorSpan(Color.rgb(253, 156, 45)),
				txtWorkTime.length() - 3, txtWorkTime.length() - 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(1.3f),
				txtWorkTime.length() - 3, txtWorkTime.length() - 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(
				new ForegroundColorSpan(Color.rgb(253, 156, 45)),
				txtWorkTime.length() - 6, txtWorkTime.length() - 4,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		spannableString.setSpan(new RelativeSizeSpan(1.3f),
				txtWorkTime.length() - 6, txtWorkTime.length() - 4,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void destoryView() {
		if (controlUtil != null) {
			controlUtil.removeCallback(this);
			controlUtil = null;
		}
		
		if (mTitleBar != null && mTitleBar.getMenuPopup() != null) {
			mTitleBar.getMenuPopup().dismiss();
		}
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Since onStart runs initCMD before this, a status query is normally sent on each resume
		// so the screen redraws from the device's current state.
		if (controlUtil != null) {
			controlUtil.sendCmd(CommandConst.byteTemplateGetStaticAt44Alt);
		}
	}

	/**
	 * Each event carries a one-entry map under the fixed event id "40FS30".
	 */
	public void reportStatistics(String key, String value) {
		Map<String, String> report = new HashMap<>();
		report.put(key, value);
		JYUmOnlineStatistics.logEventWithParams(activity, "40FS30", report);
	}
}
