/*
 * Shows a screen for setting a cooker's cooking parameters: a taste button that picks the cooking
 * time, a pressure level, and an optional scheduled finish time. onCreate reads the intent extras.
 * For a network recipe, the taste and pressure arrive fixed and are shown disabled. For a local
 * recipe, the last choice is restored from shared preferences, where saveParameters stores it as a
 * brace-delimited string. Checking buttons in code fires onCheckedChanged, which rewrites
 * selectedTime, so the order of steps in onCreate matters. On continue, collectSelection turns the
 * checked buttons into enum values, which are then bundled, logged as statistics events and handed
 * to the work-state fragment.
 */
package com.lorvirex.cooker.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvirex.cooker.dto.Cookbook;
import com.lorvirex.cooker.dto.Pressure;
import com.lorvirex.cooker.dto.Taste;
import com.lorvirex.bribenex.R;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.Date;

/**
 * Covers the deprecated Date hour and minute accessors used by the scheduled-time picker.
 */
@SuppressWarnings("deprecation")
public class ParameterActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * When true, taste and pressure come from the extras and are locked, and the cook time is
	 * always the supplied standard time.
	 */
	public boolean networkCookbook;
	/**
	 * This and cookbookCode are read and forwarded only for network recipes.
	 */
	public byte workType;
	public Integer cookbookCode;
	public String cookbookName;
	/**
	 * Set only for local recipes, from an ordinal extra; it stays null for network recipes, and
	 * the CAKE checks rely on that.
	 */
	public Cookbook cookbook;
	public ImageView backView;
	public TextView titleView;
	// - taste
	public RadioGroup tasteGroup;
	public RadioButton tasteButton1, tasteButton2, tasteButton3, tasteButton4;
	// - pressure
	public RadioGroup pressureGroup;
	public RadioButton pressureButton0, pressureButton1, pressureButton2, pressureButton3, pressureButton4, pressureButton5, pressureButton6, pressureButton7;
	// - switch time
	public ImageView switchTimeView;// a turn-off and turn-on button used to operate the time-picker
	
	/**
	 * selectedHour and selectedMinute stay null until a schedule is confirmed; after that they
	 * hold the delay from now, not the clock time.
	 */
	public Integer selectedHour, selectedMinute, selectedTime;// time is to just show on above text-view
	/**
	 * Preset times for the first three taste buttons, read from the extras of a local recipe.
	 */
	public int fragranceTime, standardTime, richTime;// the custom time depend on the cookbook
	public TextView hintView;// to show the hint for reservation time
	public ImageView goOnView;
	public Taste taste;
	public Pressure pressure;
	/**
	 * Opaque light grey, used as the text colour of disabled buttons.
	 */
	public final int disabledColor = Color.rgb(220, 220, 220);
	/**
	 * Holds one entry per local recipe, keyed by its info() string.
	 */
	public final String prefsName = "COOKBOOK_PARAMETERS";
	
	//用于记录自定义选择时非点击 “4” 按钮时导致调用 oncheckChanged() 的函数标识
	public boolean ignoreCheck = false; 
	
	//用于监测是否设置预约时间之后退出的方法标志；
	public boolean timeConfirmed = false;
		
	/**
	 * Views and listeners are set up before the extras are applied, so every programmatic check
	 * below goes through onCheckedChanged.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cooker_parameter_activity);
		initView();
		bindListeners();

		// init config
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			networkCookbook = bundle.getBoolean("isNetworkCookbook");
			titleView.setText(bundle.getString("title"));
			if (this.networkCookbook) {
				// The check event fires while standardTime is still its default 0, and the network
				// branch of onCheckedChanged copies that value; this is why selectedTime is
				// assigned again after standardTime is read.
				checkTaste(bundle.getInt("Taste"));
				disableTasteButtons();
				standardTime = bundle.getInt("time");
				selectedTime = standardTime;
				checkPressure(bundle.getInt("pressure"));
				disablePressureButtons();
				cookbookName = bundle.getString("cookbookName");
				workType = bundle.getByte("workType");
				cookbookCode = bundle.getInt("cookbookCode");
			} else {
				// Pressure 0 is never offered for local recipes; only the CAKE branch checks it.
				pressureButton0.setEnabled(false);
				pressureButton0.setTextColor(disabledColor);
				int cookbookIndex = bundle.getInt("cookbook");
				// The extra is an ordinal of Cookbook, the same value the continue handler puts
				// into its bundle.
				cookbook = Cookbook.values()[cookbookIndex];
				
				fragranceTime = bundle.getInt("fragrance");
				standardTime = bundle.getInt("standard");
				richTime = bundle.getInt("rich");
				// These defaults give the standard taste when nothing is stored; the pressure
				// default is then replaced by the extra.
				int tasteIndex = 2;
				int pressureIndex = 1;
				if (cookbook.info().equals(Cookbook.CAKE.info())) {
					// This check event runs onCheckedChanged, which sets selectedTime to
					// standardTime; that is the value shown below.
					tasteGroup.check(tasteButton2.getId());
					disableTasteButtons();
					pressureGroup.check(pressureButton0.getId());
					disablePressureButtons();
				} else {
					// The entry looks like "{taste:0,tasteTime:25,pressure:3}". Splitting on
					// commas and then on colons gives "0", "25" and "3}".
					String str = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(cookbook.info(), "");
					if (!"".equals(str)) {
						String[] values = str.split(",");
						String tasteStr = values[0].split(":")[1];
						String tastTimeStr = values[1].split(":")[1];
						String preStr = values[2].split(":")[1];
						// Drops the closing brace, so "3}" becomes "3".
						preStr = preStr.substring(0, preStr.indexOf("}"));
						taste = Taste.values()[Integer.parseInt(tasteStr)];
						selectedTime = Integer.parseInt(tastTimeStr);
						pressure = Pressure.values()[Integer.parseInt(preStr)];
						pressureIndex = Integer.parseInt(preStr);
						tasteIndex = Integer.parseInt(tasteStr);
					} else {
						selectedTime = standardTime;
						pressureIndex = bundle.getInt("pressure");
					}
					// For indexes 1 to 3, the change event replaces the restored time with that
					// button's preset. Index 0 checks the fourth button while ignoreCheck is still
					// true, so the restored custom time is kept and no picker opens.
					checkTaste(tasteIndex);
					checkPressure(pressureIndex);
				}
			}
			useTimeView.setText(selectedTime + "");
		}

	}// onCreate

	public void initView() {
		backView = (ImageView) findViewById(R.id.parameter_iv_back);
		titleView = (TextView) findViewById(R.id.cooker_title);

		// - taste
		tasteGroup = (RadioGroup) findViewById(R.id.cooker_rg_mf);
		tasteButton1 = (RadioButton) findViewById(R.id.cooker_rb_mfeel1);
		tasteButton2 = (RadioButton) findViewById(R.id.cooker_rb_mfeel2);
		tasteButton3 = (RadioButton) findViewById(R.id.cooker_rb_mfeel3);
		tasteButton4 = (RadioButton) findViewById(R.id.cooker_rb_mfeel4);
		// - pressure
		pressureGroup = (RadioGroup) findViewById(R.id.cooker_rg_press);
		pressureButton0 = (RadioButton) findViewById(R.id.cooker_rb_press0);
		pressureButton1 = (RadioButton) findViewById(R.id.cooker_rb_press1);
		pressureButton2 = (RadioButton) findViewById(R.id.cooker_rb_press2);
		pressureButton3 = (RadioButton) findViewById(R.id.cooker_rb_press3);
		pressureButton4 = (RadioButton) findViewById(R.id.cooker_rb_press4);
		pressureButton5 = (RadioButton) findViewById(R.id.cooker_rb_press5);
		pressureButton6 = (RadioButton) findViewById(R.id.cooker_rb_press6);
		pressureButton7 = (RadioButton) findViewById(R.id.cooker_rb_press7);
		// - switch time
		switchTimeView = (ImageView) findViewById(R.id.cooker_iv_switchtime);
		hintView = (TextView) findViewById(R.id.cooker_tv_hint);
		goOnView = (ImageView) findViewById(R.id.parameter_iv_goon);
		// - used time
		useTimeView = (TextView) findViewById(R.id.cooker_tv_usetime);
		
		// the initial check made while setting up must not open the custom time picker
		ignoreCheck = true;
	}

	/**
	 * Only the fourth taste button gets a click listener; the pressure group has none and is read
	 * only when continuing.
	 */
	public void bindListeners() {
		backView.setOnClickListener(this);
		switchTimeView.setOnClickListener(this);
		goOnView.setOnClickListener(this);
		tasteGroup.setOnCheckedChangeListener(this);
		tasteButton4.setOnClickListener(this);
	}
	

	/**
	 * store the last selected parameters of the cookbook
	 */
	private void saveParameters() {
		// Stores "{taste:T,tasteTime:M,pressure:P}" using enum ordinals. If building the string
		// throws, for example because taste is null, nothing is put, the commit still runs and the
		// previous entry stays.
		SharedPreferences pref = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		try {
			builder.append("taste:" + taste.ordinal()).append(",").append("tasteTime:" + selectedTime).append(",").append("pressure:" + pressure.ordinal()).append("}");
			editor.putString(cookbook.info(), builder.toString());
		} catch (Exception e) {

		}
		editor.commit();
	}

	/**
	 * Index 0 maps to the fourth (custom) button. Any other index outside 1 to 3 checks nothing.
	 */
	public void checkTaste(int index) {
		switch (index) {
		case 0: {
			tasteButton4.setChecked(true);
			break;
		}
		case 1: {
			tasteGroup.check(tasteButton1.getId());
			break;
		}
		case 2: {
			tasteGroup.check(tasteButton2.getId());
			break;
		}
		case 3: {
			tasteGroup.check(tasteButton3.getId());
			break;
		}
		}
	}

	/**
	 * A checked button keeps its normal colour, so the fixed choice stays readable while the
	 * others turn grey.
	 */
	public void disableTasteButtons() {
		tasteButton1.setEnabled(false);
		tasteButton2.setEnabled(false);
		tasteButton3.setEnabled(false);
		tasteButton4.setEnabled(false);

		if (!tasteButton1.isChecked()) {
			tasteButton1.setTextColor(disabledColor);
		}
		if (!tasteButton2.isChecked()) {
			tasteButton2.setTextColor(disabledColor);
		}
		if (!tasteButton3.isChecked()) {
			tasteButton3.setTextColor(disabledColor);
		}
		if (!tasteButton4.isChecked()) {
			tasteButton4.setTextColor(disabledColor);
		}
	}

	/**
	 * Index 0 and out-of-range values check nothing; only the CAKE path checks button 0 directly.
	 */
	public void checkPressure(int index) {
		switch (index) {
		case 1: {
			pressureGroup.check(pressureButton1.getId());
			break;
		}
		case 2: {
			pressureGroup.check(pressureButton2.getId());
			break;
		}
		case 3: {
			pressureGroup.check(pressureButton3.getId());
			break;
		}
		case 4: {
			pressureGroup.check(pressureButton4.getId());
			break;
		}
		case 5: {
			pressureGroup.check(pressureButton5.getId());
			break;
		}
		case 6: {
			pressureGroup.check(pressureButton6.getId());
			break;
		}
		case 7: {
			pressureGroup.check(pressureButton7.getId());
			break;
		}
		}
	}

	public void disablePressureButtons() {
		pressureButton0.setEnabled(false);
		pressureButton1.setEnabled(false);
		pressureButton2.setEnabled(false);
		pressureButton3.setEnabled(false);
		pressureButton4.setEnabled(false);
		pressureButton5.setEnabled(false);
		pressureButton6.setEnabled(false);
		pressureButton7.setEnabled(false);

		if (!pressureButton0.isChecked()) {
			pressureButton0.setTextColor(disabledColor);
		}
		if (!pressureButton1.isChecked()) {
			pressureButton1.setTextColor(disabledColor);
		}
		if (!pressureButton2.isChecked()) {
			pressureButton2.setTextColor(disabledColor);
		}
		if (!pressureButton3.isChecked()) {
			pressureButton3.setTextColor(disabledColor);
		}
		if (!pressureButton4.isChecked()) {
			pressureButton4.setTextColor(disabledColor);
		}
		if (!pressureButton5.isChecked()) {
			pressureButton5.setTextColor(disabledColor);
		}
		if (!pressureButton6.isChecked()) {
			pressureButton6.setTextColor(disabledColor);
		}
		if (!pressureButton7.isChecked()) {
			pressureButton7.setTextColor(disabledColor);
		}
	}

	public PopupWindow popupWindow;
	public TextView useTimeView;// the time-text which is highlighted on left
	// ,sometimes it's value equals to selectedTime
	public boolean customSelected = false;

	/**
	 * Setting the field to null lets the custom-button click tell that no picker is open.
	 */
	public final void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parameter_iv_back: {
			finish();
			break;
		}
		case R.id.cooker_iv_switchtime: {
			// - disable time reservation when the selected cookbook is CAKE.
			if (networkCookbook || cookbook != null && !cookbook.info().equals(Cookbook.CAKE.info())) {
				// The view's selected state records whether a schedule is on. Turning it off
				// zeroes the delay so that no order events are logged.
				if (v.isSelected()) {
					selectedHour = 0;
					selectedMinute = 0;
					hintView.setText("");
					v.setSelected(false);
				} else {
					v.setSelected(true);
					showScheduledTimePicker();
				}
			}
			break;
		}
		case R.id.parameter_iv_goon: {
			Bundle bundle = new Bundle();
			String cookbookName = "";//记录当前选择的食谱的菜品名称
			// Must run first, so that taste, pressure and selectedTime are current before they are
			// saved and bundled.
			collectSelection();
			if (this.networkCookbook) {
				cookbookName = this.cookbookName;
				bundle.putString("cookbookName", cookbookName);
				bundle.putInt("cookbook", Cookbook.CLOUD_COOKBOOK.ordinal());
				bundle.putByte("workType", workType);
				bundle.putInt("cookbookCode", cookbookCode);
			} else {
				cookbookName = cookbook.info();
				saveParameters();
				bundle.putInt("cookbook", cookbook.ordinal());
			}

			bundle.putInt("taste", taste.ordinal());
			bundle.putInt("pressure", pressure.ordinal());
			// String concatenation turns a never-scheduled null hour or minute into the text
			// "null".
			bundle.putString("customTime", selectedTime + "");
			bundle.putString("curHour", selectedHour + "");
			bundle.putString("curMin", selectedMinute + "");
			
			// 在加入友盟的统计语句
			
			// launchCook
			JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "LaunchCook", "From_DeviceModule", cookbookName);
			// Taste
			JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Taste", cookbookName);
			JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Taste", taste.info());
			// Pressure
			JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Pressure", cookbookName);
			JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Pressure", pressure.info());
			
			// Order
			String hour = selectedHour + "";
			String min = selectedMinute + "";
			// 判断是否有预约
			if (hour.equals("null") && min.equals("null") || (hour.equals("0") && min.equals("0")) || (hour==null && min==null)) {
				// no need to create order events
			}else {
				// 有预约时，记录预约相关事件
				JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Order", "OrderOn_"+cookbookName);
				JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Others", cookbookName);
				JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Others", "Order_");
				// 预约活动事件
				JYUmOnlineStatistics.logEvent(ParameterActivity.this, "AppointmentTime");
				JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "OrderOn", "Device", Cons.getModuleInfo().getProductType());
			}
			// 自定义时间时，记录Time事件
			if (customSelected) {
				// 在此加入客户自定义时间的统计
				JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Others", cookbookName);
				JYUmOnlineStatistics.logEventWithParam(ParameterActivity.this, "Y_50C8", "Others", "Time_");
			}
			
			
			// The bundle goes to the helper that shows WorkStateFragment, and this activity then
			// closes.
			FUtils.showFragmentWithArgs(WorkStateFragment.class, CookerFragment.fragmentManager, bundle);
			this.finish();
			break;
		}
		case R.id.cooker_rb_mfeel4: {
			// a tap on the already checked custom button fires no check event, so open the picker here
			if (popupWindow == null || !popupWindow.isShowing()) {
				showCustomTimePicker();
			}
			break;
		}
		}
	}

	/**
	 * Only the taste group reports here. For network recipes any change resets the time to the
	 * standard one. For the fourth button, ignoreCheck swallows exactly one programmatic check.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (networkCookbook) {
			ignoreCheck = false;
			useTimeView.setText(standardTime + "");
			selectedTime = standardTime;
		} else {
			switch (checkedId) {
			case R.id.cooker_rb_mfeel1: {
				ignoreCheck = false;
				useTimeView.setText(fragranceTime + "");
				selectedTime = fragranceTime;
				break;
			}
			case R.id.cooker_rb_mfeel2: {
				ignoreCheck = false;
				useTimeView.setText(standardTime + "");
				selectedTime = standardTime;
				break;
			}
			case R.id.cooker_rb_mfeel3: {
				ignoreCheck = false;
				useTimeView.setText(richTime + "");
				selectedTime = richTime;
				break;
			}
			case R.id.cooker_rb_mfeel4: {
				if (ignoreCheck) {
					ignoreCheck = false;
				}else{
					// Shows the previous time until the picker's confirm replaces it.
					useTimeView.setText(selectedTime.toString());
					showCustomTimePicker();
				}
				break;
			}
			}
		}
	}

	/**
	 * time-picker is for custom setting of cooking time
	 */
	public void showCustomTimePicker() {
		// Picks a custom cook time from 1 to 60. The formatter pads single digits, so 5 shows as
		// "05".
		View view = View.inflate(this, R.layout.cooker_pop_time1, null);

		TextView cancelView = (TextView) view.findViewById(R.id.cooker_tv_cancel);
		TextView confirmView = (TextView) view.findViewById(R.id.cooker_tv_confirm);
		final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.cooker_np_time1);
		NumberPicker.Formatter formatter = new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String tmpStr = String.valueOf(value);
				if (value < 10) {
					tmpStr = "0" + tmpStr;
				}
				return tmpStr;
			}
		};
		numberPicker.setFormatter(formatter);
		numberPicker.setMaxValue(60);
		numberPicker.setMinValue(1);

		// Cancelling keeps the earlier selectedTime and the text that shows it.
		cancelView.setOnClickListener(v -> {
			dismissPopup();
		});
		confirmView.setOnClickListener(v -> {
			selectedTime = numberPicker.getValue();
			if (selectedTime != 0){
				useTimeView.setText(selectedTime + "");
				dismissPopup();
			}
		});

		// The window is focusable, so a tap outside or the back key also dismisses it.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.cooker_pop_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.cooker_para), Gravity.BOTTOM, 0, 0);
	}

	public void showScheduledTimePicker() {
		// Reset so that the dismiss listener can tell a confirmed schedule from one that was
		// abandoned.
		timeConfirmed = false;// 记录预约时间的确认标志
		View view = View.inflate(this, R.layout.cooker_pop_time2, null);

		TextView cancelView = (TextView) view.findViewById(R.id.cooker_tv_cancel);
		TextView confirmView = (TextView) view.findViewById(R.id.cooker_tv_confirm);
		final NumberPicker pickerOfHour = (NumberPicker) view.findViewById(R.id.cooker_np_time2_1);
		final NumberPicker pickerOfMin = (NumberPicker) view.findViewById(R.id.cooker_np_time2_2);
		pickerOfHour.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String tmpStr = String.valueOf(value);
				if (value < 10) {
					tmpStr = "0" + tmpStr;
				}
				return tmpStr;
			}
		});

		pickerOfMin.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int value) {
				String tmpStr = String.valueOf(value);
				if (value < 10) {
					tmpStr = "0" + tmpStr;
				}
				return tmpStr;
			}
		});

		pickerOfHour.setMaxValue(23);
		pickerOfHour.setMinValue(0);
		pickerOfMin.setMaxValue(59);
		pickerOfMin.setMinValue(0);

		// Starts the pickers two hours ahead; Date rolls past midnight, so 23:10 becomes 01:10.
		final Date currentDate = new Date();
		currentDate.setHours(currentDate.getHours() + 2);
		pickerOfHour.setValue(currentDate.getHours());
		pickerOfMin.setValue(currentDate.getMinutes());

		cancelView.setOnClickListener(v -> {
			hintView.setText("");
			switchTimeView.setSelected(false);
			dismissPopup();
		});

		confirmView.setOnClickListener(v -> {
			selectedHour = pickerOfHour.getValue();
			selectedMinute = pickerOfMin.getValue();
			// Example: at 10:00, picking 13:30 gives 810 - 600 = 210 minutes, which the branch
			// below shows as 3 hours 30 minutes.
			int selectedTotalMins = (selectedHour * 60 + selectedMinute);
			Date systemDate = new Date();
			int systemTotalMins = systemDate.getHours() * 60 + systemDate.getMinutes();
			int diffMinites = selectedTotalMins - systemTotalMins;
			// Handles a pick just past midnight. At 23:30, picking 00:30 gives 30 - 1410 + 1440 =
			// 60, which then falls into the under-two-hours branch. At 23:00, picking 01:30 gives
			// 90 - 1380 + 1440 = 150, which is not below 120; it stays negative here and is
			// wrapped in the third branch.
			if (diffMinites <= 0 && diffMinites + 60 * 24 < 2 * 60) {
				diffMinites = diffMinites + 60 * 24;
			}

			StringBuilder builder = new StringBuilder();
			if (diffMinites >= 2 * 60) {// 预约时间不少于两小时
				int minute = diffMinites % 60;
				if (minute == 0) {
					builder.append(diffMinites / 60 + "小时");
				} else {
					builder.append(diffMinites / 60 + "小时" + minute + "分钟");
				}
				builder.append("后烹饪完成");

				String hourStr, minutesStr;
				if (selectedHour < 10) {
					hourStr = "(0" + selectedHour + ":";
				} else {
					hourStr = "(" + selectedHour + ":";
				}
				if (selectedMinute < 10) {
					minutesStr = "0" + selectedMinute + "左右)";
				} else {
					minutesStr = selectedMinute + "左右)";
				}
				// From here on, the fields hold the delay, 3 and 30 in the example above, rather
				// than the picked clock time.
				this.selectedHour = diffMinites / 60;
				this.selectedMinute = minute;
				builder.append(hourStr + minutesStr);
				hintView.setText(builder);
				timeConfirmed = true;
				dismissPopup();
			} else if (diffMinites < 2 * 60 && diffMinites > 0) {
				this.selectedHour = 0;
				this.selectedMinute = 0;
				switchTimeView.setSelected(false);
				hintView.setText("");
				dismissPopup();
			} else if (diffMinites <= 0) {// 预约第二天的时间
				// A pick at or before the current minute is taken as tomorrow. Example: at 22:00,
				// picking 07:15 gives -885 + 1440 = 555, so 9 hours 15 minutes. Picking the
				// current minute gives 24 hours. Picks under two hours ahead go to the branch above.
				diffMinites = diffMinites + 60 * 24;

				int minute = diffMinites % 60;
				if (minute == 0) {
					builder.append(diffMinites / 60 + "小时");
				} else {
					int temp;
					// Recomputes the remainder minutes directly. At 22:40, picking 07:15 gives 60
					// - (40 - 15) = 35, which matches 515 % 60. At 22:10, picking 07:25 gives |10
					// - 25| = 15, which matches 555 % 60.
					if (this.selectedMinute < systemDate.getMinutes()) {
						temp = 60 - (systemDate.getMinutes() - this.selectedMinute);
					} else {
						temp = systemDate.getMinutes() - this.selectedMinute;
					}
					if (temp < 0) {
						temp = -temp;
					}
					builder.append(diffMinites / 60 + "小时" + temp + "分钟");
				}
				builder.append("后完成");

				String hourStr, minutesStr;
				if (selectedHour < 10) {
					hourStr = "(明天0" + selectedHour + ":";
				} else {
					hourStr = "(明天" + selectedHour + ":";
				}
				if (selectedMinute < 10) {
					minutesStr = "0" + selectedMinute + "左右)";
				} else {
					minutesStr = selectedMinute + "左右)";
				}
				this.selectedHour = diffMinites / 60;
				this.selectedMinute = minute;
				builder.append(hourStr + minutesStr);
				hintView.setText(builder);
				timeConfirmed = true;
				dismissPopup();
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Any dismissal without a confirm, including cancel, a tap outside or the back key, clears
		// the hint and turns the switch off.
		popupWindow.setOnDismissListener(() -> {
			if (!timeConfirmed) {
				hintView.setText("");
				switchTimeView.setSelected(false);
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.cooker_pop_anim_style);
		popupWindow.showAtLocation((View) findViewById(R.id.cooker_para), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * collect the selected parameters for sub-page.
	 */
	public void collectSelection() {
		// get the values of [taste] and [时间]
		switch (tasteGroup.getCheckedRadioButtonId()) {
		case R.id.cooker_rb_mfeel1: {
			taste = Taste.FRAGRANCE;
			selectedTime = fragranceTime;
			break;
		}
		case R.id.cooker_rb_mfeel2: {
			taste = Taste.STANDARD;
			selectedTime = standardTime;
			break;
		}
		case R.id.cooker_rb_mfeel3: {
			taste = Taste.RICH;
			selectedTime = richTime;
			break;
		}
		case R.id.cooker_rb_mfeel4: {
			// selectedTime is changed by time-picker dialog
			customSelected = true;	// 记录用户做了自定义时间的操作
			// The text always comes from an integer, so it parses. A value of 0 or less leaves
			// taste and selectedTime as they were.
			if (Integer.parseInt(useTimeView.getText().toString()) > 0) {
				taste = Taste.CUSTOM;
				selectedTime = Integer.parseInt(useTimeView.getText().toString());
			}
			break;
		}
		}// switch(checkId)

		// Network recipes always use the supplied standard time, whatever button is checked.
		if (this.networkCookbook) {
			selectedTime = standardTime;
		}

		// get the value of [气压]
		if (cookbook != null && cookbook.info().equals(Cookbook.CAKE.info())) {
			// CAKE always uses pressure zero. Otherwise pressure button 0 matches no case, and
			// pressure keeps its earlier value.
			pressure = Pressure.ZERO;
		} else {
			switch (pressureGroup.getCheckedRadioButtonId()) {
			case R.id.cooker_rb_press1: {
				pressure = Pressure.ONE;
				break;
			}
			case R.id.cooker_rb_press2: {
				pressure = Pressure.TWO;
				break;
			}
			case R.id.cooker_rb_press3: {
				pressure = Pressure.THREE;
				break;
			}
			case R.id.cooker_rb_press4: {
				pressure = Pressure.FOUR;
				break;
			}
			case R.id.cooker_rb_press5: {
				pressure = Pressure.FIVE;
				break;
			}
			case R.id.cooker_rb_press6: {
				pressure = Pressure.SIX;
				break;
			}
			case R.id.cooker_rb_press7: {
				pressure = Pressure.SEVEN;
				break;
			}
			}
		} // switch(checkId)
	}

}
