/*
 * Shows a water heater's live state and sends the user's changes back to it through a presenter.
 * The presenter is created on the first onResume and calls back into the show* methods with
 * status, appointment, timing and device reports. showStatus turns the reported work state into a
 * page state and repaints the title, colors, animations and temperature arc. User input goes the
 * other way: releasing the arc, tapping the power button, and confirming one of three bottom
 * popups (mode, power, appointment) each trigger a presenter call. pageState and currentStatus are
 * shared between the status path and the popups: the popups stay closed while pageState is 1, and
 * their preselected options come from currentStatus.
 */
package com.lorvirex.et05;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.et05.bean.DevMrod;
import com.lorvirex.et05.bean.EWHAppointment;
import com.lorvirex.et05.bean.EWHTiming;
import com.lorvirex.et05.domain.EWHStatus;
import com.lorvirex.et05.presenter.ET05MainPresenter;
import com.lorvirex.et05.presenter.IET05MainPresenter;
import com.lorvirex.et05.view.IMainView;
import com.lorvirex.et05.widget.PickerLinearLayout;
import com.lorvirex.et05.widget.TimerMinSeekBar;
import com.lorvirex.et05.widget.ToastUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.widget.SeekArcBar;
import com.ixvatia.widget.WaterWave;
import com.lorvirex.kfive.widget.BubbleLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements IMainView so the presenter can drive it. Also handles clicks for the title back
 * button, the power button and the three option buttons.
 */
public class ET05MainFragment extends Fragment implements IMainView, View.OnClickListener {

	/**
	 * Set in onAttach and used for the presenter queries and for resolving colors in the
	 * appointment controls.
	 */
	public Context context;
	/**
	 * True between onResume and onStop; showMessage shows a toast only while it is true.
	 */
	public boolean resumed = false;
	/**
	 * Holds getActivity() from onCreate and is passed as the context for every statistics event in
	 * onClick.
	 */
	public Context activity;
	/**
	 * Stays null until the first onResume, so click and dialog paths that may run earlier check it
	 * before use.
	 */
	public IET05MainPresenter presenter;

	/**
	 * Loaded in onAttach, before onCreateView runs, so bindViews can apply it to the temperature
	 * texts.
	 */
	public Typeface typeface;

	public TitleBar titleBar;
	public WaterWave waterWave;
	public BubbleLayout bubbleLayout;
	public SeekArcBar seekArcBar;

    /**
     * Each popup is built on its first open and reused on later opens.
     */
    public PopupWindow modelPopup;
    public PopupWindow powerPopup;
	/**
	 * Unlike the other two popups, this one is set back to null on cancel and confirm, so the next
	 * open rebuilds it from the current appointment.
	 */
	public PopupWindow timingPopup;


	///进度条下面提示文字
	public TextView appointmentHint;
	//显示设备状态
	public TextView currentTempValue; // 机身当前温度
	public TextView tempSymbol; // 当前温度单位
	public TextView targetTempLabel; // 目标温度 文字标识
	public TextView targetTempValue; // 目标温度
	public TextView targetTempSymbol; // 目标温度单位符号
	public TextView modelStatus; // 模式
	public TextView modelStatusHint; // 模式 文字提示
	public TextView powerStatus; // 功率
	public TextView powerStatusHint; // 功率 文字提示
	public TextView hotWaterPercentValue; // 热水量
	public TextView hotWaterPercentHint; // 热水量 文字提示
	public LinearLayout timeStatusLayer;
	public TextView timeStatus; // 定时
	public TextView timeStatusHint; // 定时 文字提示
	//开关
	public ImageView offOnButton;

	/**
	 * Keyed by the reported work mode code and used for devices other than type 5126; a code not
	 * in the map shows as null text.
	 */
	public static Map<Integer, String> defaultModeNames = new HashMap<Integer, String>() {
		{
			put(1, "速热");
			put(2, "即热");
			put(16, "夏季");
			put(32, "冬季");
			put(48, "普通");
			put(4096, "厨房");
			put(8192, "夜电");
			put(256, "清洗");
		}
	};

	/**
	 * Work mode names used instead of defaultModeNames when Cons.deviceType is 5126.
	 */
	public static Map<Integer, String> modeNames5126 = new HashMap<Integer, String>() {
		{
			put(1, "夏季");
			put(2, "冬季");
			put(3, "普通");
			put(4, "节能");
			put(5, "夜电");
			put(6, "增容");
			put(7, "抑菌");
			put(8, "半胆");
			put(9, "智能洗");
		}
	};

	/**
	 * The initializer runs when the fragment is constructed, so Cons.getShareFlag() must already
	 * be available then. The sharing entry is added only when that flag equals "1", ignoring case.
	 */
	public LinkedList<String> menuItems = new LinkedList<String>() {
		public static final long serialVersionUID = 2383846286916491221L;

		{
			add("修改设备名");
			add("定时设置");
			add("产品介绍");
			add("删除设备");
			if (Cons.getShareFlag().equalsIgnoreCase("1")) {
				add("设备共享");
			}
		}
	};

	/**
	 * 1 关机，2 预约，3 工作中
	 */
	public int pageState = 0;
	/**
	 * Set only when the timing popup opens with no stored appointment; they hold the hour and
	 * minute one hour from now.
	 */
	public int pickedHour = 0;
	public int pickedMinute = 0;
	/**
	 * The last status reported with workCode 0; the mode and power popups read it to preselect
	 * their options.
	 */
	public EWHStatus currentStatus;
	/**
	 * The last appointment passed to showAppointment, or null once it is cleared. It decides how
	 * the timing popup starts and whether showTimings may write the hint.
	 */
	public EWHAppointment appointment;

	/**
	 * Lets the anonymous arc listener reach the presenter field.
	 */
	public static IET05MainPresenter getPresenter(ET05MainFragment fragment) {
		return fragment.presenter;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/DINCond-Medium.otf");
		this.context = activity;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.et05_main, container, false);
		initViews(view);
		// 初始化
		pageState = 1;
		seekArcBar.setmStatus(2);
		setTextColors(R.color.ewh_gray_text, R.color.ewh_gray_text,
				R.color.ewh_gray_text);
		return view;
	}

	private void initViews(View view) {
		bindViews(view);
	}

	private void setTitleStatus(String status) {
		titleBar.setTitleText(status);
	}

	/**
	 * Takes color resource ids and resolves them through getActivity, so it needs an attached
	 * fragment. onText colors the temperature figures, normalText the labels and status values,
	 * and hintText the four hint texts below them.
	 */
	private void setTextColors(int onText, int normalText, int hintText) {
		int onTextColor, normalTextColor, hintTextColor;
		onTextColor = ContextCompat.getColor(getActivity(), onText);
		normalTextColor = ContextCompat.getColor(getActivity(), normalText);
		hintTextColor = ContextCompat.getColor(getActivity(), hintText);

		currentTempValue.setTextColor(onTextColor);
		tempSymbol.setTextColor(onTextColor);
		targetTempLabel.setTextColor(normalTextColor);
		targetTempValue.setTextColor(onTextColor);
		targetTempSymbol.setTextColor(onTextColor);
		modelStatus.setTextColor(normalTextColor);
		powerStatus.setTextColor(normalTextColor);
		hotWaterPercentValue.setTextColor(normalTextColor);
		timeStatus.setTextColor(normalTextColor);
		modelStatusHint.setTextColor(hintTextColor);
		powerStatusHint.setTextColor(hintTextColor);
		hotWaterPercentHint.setTextColor(hintTextColor);
		timeStatusHint.setTextColor(hintTextColor);
	}

	/**
	 * Relies on typeface having been loaded in onAttach; the title text comes from
	 * Cons.getModuleInfo(), which must be set before the view is built.
	 */
	private void bindViews(View view) {
		//绿色 title
		titleBar = view.findViewById(R.id.green_title);
		//返回
		titleBar.setTitleClickListener(this);
		//设备名
		titleBar.setTitleText(Cons.getModuleInfo().getName());
		//设置弹出菜单
		titleBar.setMenuItems(menuItems);
		//动画条
		waterWave = view.findViewById(R.id.washview);
		waterWave.setShapeType(WaterWave.ShapeType.SQUARE);
		bubbleLayout = view.findViewById(R.id.bubbleLayout);
		//弧型温度条
		seekArcBar = view.findViewById(R.id.ewh_temp_bar);
		//模式、功率、定时界面功能按钮
		view.findViewById(R.id.ewh_model_opt).setOnClickListener(this);
		view.findViewById(R.id.ewh_power_opt).setOnClickListener(this);
		view.findViewById(R.id.ewh_timing_opt).setOnClickListener(this);

		// The minimum of 30 matches the floor of 30 that the apply*Progress methods put on the
		// target temperature.
		seekArcBar.setmMin(30);
		seekArcBar.setTouchInSide(false);
		//温度滑动条
		seekArcBar.setOnSeekArcChangeListener(new SeekArcBar.OnSeekArcChangeListener() {

			// Sends only when the drag ends, so one gesture produces one command: parameter id 3
			// with the arc's current progress.
			@Override
			public void onStopTrackingTouch(SeekArcBar seekArcBar) {
				// 发送目标温度
				getPresenter(ET05MainFragment.this).sendParamCMD(
						3,
						seekArcBar.getmProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekArcBar seekArcBar) {

			}

			@Override
			public void onProgressChanged(SeekArcBar seekArcBar,
										  int progress, boolean fromUser) {

			}
		});

		appointmentHint = view.findViewById(R.id.ewh_appointment_hint);
		currentTempValue = view.findViewById(R.id.ewh_temp_current_value);
		currentTempValue.setTypeface(typeface);
		tempSymbol = view.findViewById(R.id.ewh_temp_symbol);
		tempSymbol.setTypeface(typeface);
		targetTempLabel = view.findViewById(R.id.ewh_temp_target_lable);
		targetTempValue = view.findViewById(R.id.ewh_temp_target_value);
		targetTempValue.setTypeface(typeface);
		targetTempSymbol = view.findViewById(R.id.ewh_temp_target_symbol);
		targetTempSymbol.setTypeface(typeface);

		modelStatus = view.findViewById(R.id.ewh_model_statu);
		modelStatusHint = view.findViewById(R.id.ewh_model_statu_hint);
		powerStatus = view.findViewById(R.id.ewh_power_statu);
		powerStatusHint = view.findViewById(R.id.ewh_power_statu_hint);
		hotWaterPercentValue = view.findViewById(R.id.ewh_hwp_statu);
		hotWaterPercentHint = view.findViewById(R.id.ewh_hwp_statu_hint);
		timeStatusLayer = view.findViewById(R.id.ewh_time_statu_layer);
		timeStatus = view.findViewById(R.id.ewh_time_statu);
		timeStatusHint = view.findViewById(R.id.ewh_time_statu_hint);

		//开关机
		offOnButton = view.findViewById(R.id.ewh_off_on);
		offOnButton.setOnClickListener(this);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);


		// Runs after bindViews has found the views, and swaps in the 5126 wording for the mode and
		// power buttons and their hints.
		TextView modeTextView = (TextView) view.findViewById(R.id.ewh_model_opt);
		TextView powerTextView = (TextView) view.findViewById(R.id.ewh_power_opt);
		TextView powerHint = (TextView) view.findViewById(R.id.ewh_power_statu_hint);
		TextView modeHint = (TextView) view.findViewById(R.id.ewh_model_statu_hint);
		if (Cons.deviceType.equalsIgnoreCase("5126")) {
			modeTextView.setText("功能");
			powerTextView.setText("加热方式");
			powerHint.setText("加热方式");
			modeHint.setText("功能");
		}

	}

    //返回、开关机、模式、功率、定时按钮的点击处理
    @Override
	public void onClick(View v) {
		// The mode, power and timing buttons open their popups only when pageState is not 1, that
		// is while booking or working.
		switch (v.getId()) {
		case R.id.titlebar_backbtn:
			if (null != getActivity()) {
				getActivity().finish();
			}
			break;
		case R.id.ewh_model_opt:
			//关机时不弹出模式选择框
			if (pageState != 1) {
				// hideLoading builds or reuses the mode popup and shows it.
				hideLoading();
				JYUmOnlineStatistics.logEventWithParam(activity, "DT03", "Mainpage", "Mode");
			}
			break;
		case R.id.ewh_off_on:
			// The button's selected flag is set by the booking, heating and keep-warm paths and
			// cleared by showPowerOffState. A selected button therefore sends cancel, and an
			// unselected one sends start.
			if (offOnButton.isSelected()) {
				if (null != presenter) {
					presenter.sendCancelCMD();
				}
				JYUmOnlineStatistics.logEventWithParam(activity, "DT03", "Mainpage", "PowerOff");
			} else {
				if (null != presenter) {
					presenter.sendStartCMD();
				}
				JYUmOnlineStatistics.logEventWithParam(activity, "DT03", "Mainpage", "PowerOn");
			}
			break;
		case R.id.ewh_power_opt:
			//关机时不弹出功率选择框
			if (pageState != 1) {
				// showLoading builds or reuses the power popup and shows it.
				showLoading();
				JYUmOnlineStatistics.logEventWithParam(activity, "DT03", "Mainpage", "PowerRate");
			}
			break;
		case R.id.ewh_timing_opt:
			//关机时不弹出定时选择框
			if (pageState != 1) {
				// refreshView builds or reuses the appointment popup and shows it.
				refreshView();
				JYUmOnlineStatistics.logEventWithParam(activity, "DT03", "RightCornerMenu", "Order");
			}
			break;
		default:
			break;
		}
	}

    @Override
	public void onResume() {
		super.onResume();
		//标志当前页面可见
		resumed = true;

		// The presenter is made once per fragment instance, so the device query runs only then.
		// The appointment and timing queries below run again on every resume.
		if (null == presenter) {
			presenter = new ET05MainPresenter(this, getContext());
			presenter.queryMyDevMrod(context);
		}
		presenter.queryHeaterBook(context); // 初始化预约状态
		presenter.queryHeaterTask(context); // 初始化定时状态
    }

	@Override
	public void onDestroy() {
		if (null != presenter) {
			// Called before super.onDestroy while the fragment is still attached.
			presenter.destoryCmd();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		resumed = false;
	}

	/**
	 * Like the other apply*Progress methods, this sets the arc maximum to 45 and an arc status.
	 * Here any target of 30 or more puts progress at 75, and anything lower gives 30.
	 */
	private void applyFixedProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(1);
		if (model.getTargetTemp() >= 30) {
			seekArcBar.setProgress(75);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	/**
	 * Puts the arc at the reported target with a floor of 30 and status 1; for example, a target
	 * of 25 shows 30 and 52 shows 52.
	 */
	private void applyTargetProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(1);
		int targetTemp = model.getTargetTemp();
		if (targetTemp >= 30) {
			seekArcBar.setProgress(targetTemp);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	/**
	 * Same result as applyFixedProgress: progress 75 for a target of 30 or more, otherwise 30.
	 */
	private void applyEcoProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(1);
		if (model.getTargetTemp() >= 30) {
			seekArcBar.setProgress(75);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	private void applySummerProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(1);
		int targetTemp = model.getTargetTemp();
		if (targetTemp >= 30) {
			seekArcBar.setProgress(targetTemp);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	/**
	 * Same floor of 30 as applyTargetProgress, but arc status 0 instead of 1.
	 */
	private void applyIdleProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(0);
		int targetTemp = model.getTargetTemp();
		if (targetTemp >= 30) {
			seekArcBar.setProgress(targetTemp);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	private void applyBacteriostaticProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(1);
		int targetTemp = model.getTargetTemp();
		if (targetTemp >= 30) {
			seekArcBar.setProgress(targetTemp);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	/**
	 * Arc status 0 with the target floored at 30, the same as applyIdleProgress.
	 */
	private void applyNightProgress(EWHStatus model) {
		seekArcBar.setmMax(45);
		seekArcBar.setmStatus(0);
		int targetTemp = model.getTargetTemp();
		if (targetTemp >= 30) {
			seekArcBar.setProgress(targetTemp);
		} else {
			seekArcBar.setProgress(30);
		}
	}

	@Override
	public void showStatus(EWHStatus model) {
		// A report with a nonzero workCode is ignored entirely and does not replace currentStatus.
		// Work state 1 maps to page 1, state 2 to page 2, and states 3 and 4 both to page 3. Any
		// other state leaves the page and pageState unchanged but still records the status.
		if (model.getWorkCode() == 0) {
			switch (model.getWorkstate()) {
			case 1:
				showPowerOffState();
				pageState = 1;
				break;
			case 3:
				applyHeatingState(model);
				pageState = 3;
				break;
			case 4:
				applyKeepWarmState(model);
				pageState = 3;
				break;
			case 2:
				applyBookingState(model);
				pageState = 2;
				break;
			default:
				break;
			}
			currentStatus = model;
			// Runs on every accepted report, so an exception code that stays set shows its dialog
			// again with each report.
			if (model.getException() >= 1) {
				showErrorDialog(model.getException());
			}

		}
	}

	/**
	 * Used only by the keep-warm path. Modes 4, 6 and 7 get their own arc handling; every other
	 * listed mode uses the idle arc. An unlisted mode leaves the arc as it was.
	 */
	private void applyModeProgress(EWHStatus info) {
		switch (info.getWorkModle()) {
		case 3:
			applyIdleProgress(info);
			break;
		case 4:
			applyTargetProgress(info);
			break;
		case 6:
			applyEcoProgress(info);
			break;
		case 7:
			applyFixedProgress(info);
			break;
		case 16:
			applyIdleProgress(info);
			break;
		case 32:
			applyIdleProgress(info);
			break;
		case 48:
			applyIdleProgress(info);
			break;
		case 4096:
			applyIdleProgress(info);
			break;
		case 8192:
			applyIdleProgress(info);
			break;
		}
	}

	private void applyHeatingState(EWHStatus model) {
		//切换为开机配色，动画开始
		if (!offOnButton.isSelected()) {
			offOnButton.setSelected(true);
			setTextColors(R.color.ewh_blue_text, R.color.Black,
					R.color.ewh_bootom_text);
			waterWave.startAnim();
			bubbleLayout.startBubble();
		}
		setTitleStatus("加热中");	//显示文字
		showStatusValues(model);
		// Unlike applyModeProgress, modes 16, 32, 4096 and 8192 get dedicated arc handling here.
		// Codes not listed, such as 1, 2, 5, 8 and 9 from modeNames5126, leave the arc untouched.
		switch (model.getWorkModle()) {
		case 3:
			applyIdleProgress(model);
			break;
		case 4:
			applyTargetProgress(model);
			break;
		case 6:
			applyEcoProgress(model);
			break;
		case 7:
			applyFixedProgress(model);
			break;
		case 16:
			applySummerProgress(model);
			break;
		case 32:
			applyBacteriostaticProgress(model);
			break;
		case 48:
			applyIdleProgress(model);
			break;
		case 4096:
			applyTargetProgress(model);
			break;
		case 8192:
			applyNightProgress(model);
			break;
		}
	}

	/**
	 * Does the same as applyHeatingState apart from the title text.
	 */
	private void applyBookingState(EWHStatus model) {
		setTitleStatus("预约中");

		if (!offOnButton.isSelected()) {
			offOnButton.setSelected(true);
			setTextColors(R.color.ewh_blue_text, R.color.Black,
					R.color.ewh_bootom_text);
			waterWave.startAnim();
			bubbleLayout.startBubble();
		}

		showStatusValues(model);
		switch (model.getWorkModle()) {
		case 3:
			applyIdleProgress(model);
			break;
		case 4:
			applyTargetProgress(model);
			break;
		case 6:
			applyEcoProgress(model);
			break;
		case 7:
			applyFixedProgress(model);
			break;
		case 16:
			applySummerProgress(model);
			break;
		case 32:
			applyBacteriostaticProgress(model);
			break;
		case 48:
			applyIdleProgress(model);
			break;
		case 4096:
			applyTargetProgress(model);
			break;
		case 8192:
			applyNightProgress(model);
			break;
		}
	}

	private void applyKeepWarmState(EWHStatus model) {
		if (!offOnButton.isSelected()) {
			offOnButton.setSelected(true);
			setTextColors(R.color.ewh_blue_text, R.color.Black,
					R.color.ewh_bootom_text);
			bubbleLayout.startBubble();
			waterWave.startAnim();
		}
		setTitleStatus("保温中");

		showStatusValues(model);
		applyModeProgress(model);
	}

	/**
	 * Reverses the power-on switch: arc status 2, gray text, button deselected and both animations
	 * stopped. This lets the next non-off report restart them.
	 */
	private void showPowerOffState() {
		setTitleStatus("关机");
		seekArcBar.setmStatus(2);
		setTextColors(R.color.ewh_gray_text, R.color.ewh_gray_text,
				R.color.ewh_gray_text);

		offOnButton.setSelected(false);
		bubbleLayout.clearBubble();
		waterWave.cancel();
	}

	/**
	 * Despite its name, this opens the mode popup. The first call inflates it and setupModelPopup
	 * preselects an option; later calls only preselect again from currentStatus before showing.
	 */
	@Override
	public void hideLoading() {
		if (modelPopup == null) {
			View contentView = View.inflate(getContext2(),
					R.layout.et05_model_pop, null);
			setupModelPopup(contentView);
			modelPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}else {
			View contentView=modelPopup.getContentView();
			RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.ewh_model_rg);
			selectModelOption(rg);
		}
		// getView() must be non-null here; the popup is anchored to the bottom center of the
		// fragment's view.
		modelPopup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void showLoading() {
		if (powerPopup == null) {
			View contentView = View.inflate(getContext2(),
					R.layout.et05_power_pop, null);
			setupPowerPopup(contentView);
			powerPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		} else {
			View contentView = powerPopup.getContentView();
			RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.ewh_power_rg);
			selectPowerOption(rg);
		}

		powerPopup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Maps the checked radio id to a mode code. The normal option sends 3 on type 5126 and 48
	 * otherwise. Any id not listed, including View.NO_ID when nothing is checked, sends 0.
	 */
	private void sendModelByResId(int resId) {
		int mode = 0;
		switch (resId) {
		case R.id.ewh_model_winter:
			mode = 32;
			break;
		case R.id.ewh_model_summer:
			mode = 16;
			break;
		case R.id.ewh_model_night:
			mode = 8192;
			break;
		case R.id.ewh_model_normal:
			if (Cons.deviceType.equalsIgnoreCase("5126")) {
				mode = 3;
			} else {
				mode = 48;
			}
			break;
		case R.id.ewh_model_kitchen:
			mode = 4096;
			break;
		case R.id.ewh_model_energysaving:
			mode = 4;
			break;
		case R.id.ewh_model_bacteriostatic:
			mode = 7;
			break;
		case R.id.ewh_model_compensate:
			mode = 6;
			break;
		default:
			break;
		}
		if (null != presenter) {
			presenter.sendModelCMD(mode);
		}
	}

	/**
	 * Type 5126 sends the heating-mode call with 1 or 2. Other types send the power call with
	 * 1000, 2000 or 3000. An unlisted id sends 0.
	 */
	private void sendPowerByResId(int resId) {
		int power = 0;
		switch (resId) {
		case R.id.ewh_power_oneth:
			power = 1000;
			break;
		case R.id.ewh_power_twoth:
			power = 2000;
			break;
		case R.id.ewh_power_threeth:
			power = 3000;
			break;
		case R.id.ewh_power_foure:
			power = 1;
			break;
		case R.id.ewh_power_five:
			power = 2;
			break;
		default:
			break;
		}
		if (null != presenter) {
			if (Cons.deviceType.equalsIgnoreCase("5126")) {
				presenter.sendheatingMode(power);
			} else {
				presenter.sendPoweCMD(power);
			}
		}
	}

	/**
	 * Changes nothing unless a status with workCode 0 has arrived. A mode with no matching option
	 * falls back to the normal option; for example, 5126 mode 1 checks the normal option.
	 */
	private void selectModelOption(RadioGroup rg) {
		int defaultModelResId = R.id.ewh_model_normal;

		if (currentStatus != null && currentStatus.getWorkCode() == 0) {
			switch (currentStatus.getWorkModle()) {
			case 32:
				defaultModelResId = R.id.ewh_model_winter;
				break;
			case 16:
				defaultModelResId = R.id.ewh_model_summer;
				break;
			case 8192:
				defaultModelResId = R.id.ewh_model_night;
				break;
			case 48:
				defaultModelResId = R.id.ewh_model_normal;
				break;
			case 4096:
				defaultModelResId = R.id.ewh_model_kitchen;
				break;
			case 4:
				defaultModelResId = R.id.ewh_model_energysaving;
				break;
			case 6:
				defaultModelResId = R.id.ewh_model_compensate;
				break;
			case 7:
				defaultModelResId = R.id.ewh_model_bacteriostatic;
				break;
			default:
				break;
			}
			rg.check(defaultModelResId);
		}
	}

	/**
	 * On type 5126 only heating modes 1 and 2 have options, so mode 3 leaves the group with
	 * nothing checked. Other types match the exact power values 1000, 2000 or 3000.
	 */
	private void selectPowerOption(RadioGroup rg) {
		int defaultPowerResId = View.NO_ID;
		if (currentStatus != null && currentStatus.getWorkCode() == 0) {
			if (Cons.deviceType.equalsIgnoreCase("5126")) {
				int heatingModle = currentStatus.getHeatingModle();
				switch (heatingModle) {
				case 1:
					defaultPowerResId = R.id.ewh_power_foure;
					break;
				case 2:
					defaultPowerResId = R.id.ewh_power_five;
					break;
				}
			} else {
				switch (currentStatus.getPower()) {
				case 1000:
					defaultPowerResId = R.id.ewh_power_oneth;
					break;
				case 2000:
					defaultPowerResId = R.id.ewh_power_twoth;
					break;
				case 3000:
					defaultPowerResId = R.id.ewh_power_threeth;
					break;
				default:
					break;
				}
			}

			// NO_ID clears the group, so an unlisted power leaves no option checked.
			rg.check(defaultPowerResId);
		}
	}

	@Override
	public Context getContext2() {
		return getActivity();
	}

	@Override
	public void showMessage(String msg) {
		if (resumed) {
			ToastUtils.showToast(getActivity(), msg);
		}
	}

	@Override
	public void showAppointment(EWHAppointment appointment) {
		this.appointment = appointment;
		// An appointment counts only when its time is not 00:00 and its temperature is nonzero.
		// Otherwise both the hint and the time row are hidden.
		if (appointment != null&&(appointment.getHour()!= 0 ||appointment.getMinute()!=0) && appointment.getTemp() != 0) {
			if (appointment.getOpen() == 0) {// 预约未启动
				if(presenter!=null){
					//定时状态查询
					presenter.queryHeaterTask(context);
				}
				timeStatusLayer.setVisibility(View.GONE);
				appointmentHint.setVisibility(View.GONE);
				// Clearing the field lets showTimings write the hint. It also makes the next
				// timing popup start from the one-hour-ahead default.
				this.appointment=null;
			} else {
				appointmentHint.setVisibility(View.VISIBLE);
				timeStatusLayer.setVisibility(View.VISIBLE);
				// For example, hour 7 and minute 5 show "07:05" here and in the hint text.
				timeStatus.setText(formatTime(appointment.getHour(),
						appointment.getMinute()));
				L.d(appointment.getHour()+":"+appointment.getMinute());
				appointmentHint.setText("预约已启动，预计"
						+ formatTime(appointment.getHour(),
						appointment.getMinute()) + "开启，温度"
						+ appointment.getTemp() + "度");
			}
		} else {
			appointmentHint.setVisibility(View.GONE);
			timeStatusLayer.setVisibility(View.GONE);
		}
	}

	private void showStatusValues(EWHStatus model) {
		currentTempValue.setText(String.valueOf(model.getCurrentTemp()));
		targetTempValue.setText(String.valueOf(model.getTargetTemp()));
		if (Cons.deviceType.equalsIgnoreCase("5126")) {
			// On type 5126 the power slot shows the heating mode name. A heating mode other than 1
			// to 3 leaves the previous text in place.
			String moderStr = modeNames5126.get(model.getWorkModle());
			modelStatus.setText(moderStr);
			int htr = model.getHeatingModle();
			switch (htr) {
			case 1:
				powerStatus.setText("普通");
				break;
			case 2:
				powerStatus.setText("速热");
				break;
			case 3:
				powerStatus.setText("即热");
				break;
			}
		} else {
			modelStatus.setText(defaultModeNames.get(model.getWorkModle()));
			powerStatus.setText(String.valueOf(model.getPower()));
		}

		// For example, a hot water value of 60 becomes "60%".
		StringBuffer sb = new StringBuffer(
				String.valueOf(model.getHotWaterPercent())).append("%");
		hotWaterPercentValue.setText(sb);
	}

	private void setupModelPopup(View contentView) {
		final RadioGroup rg = (RadioGroup) contentView
				.findViewById(R.id.ewh_model_rg);
		// Product type 5122 is checked first, so a module of that product type never gets the 5126
		// option set. Type 5126 hides four season and usage options and shows its three extra
		// ones.
		if (Cons.getModuleInfo().getProductType().equals("5122")) {
			contentView.findViewById(R.id.ewh_model_summer).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_model_winter).setVisibility(
					View.GONE);
		} else if (Cons.deviceType.equalsIgnoreCase("5126")) {
			contentView.findViewById(R.id.ewh_model_night).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_model_kitchen).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_model_winter).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_model_summer).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_model_winter).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_model_energysaving).setVisibility(
					View.VISIBLE);
			contentView.findViewById(R.id.ewh_model_bacteriostatic).setVisibility(
					View.VISIBLE);
			contentView.findViewById(R.id.ewh_model_compensate).setVisibility(
					View.VISIBLE);
		}
		final TextView modelCancel = (TextView) contentView
				.findViewById(R.id.model_cancel);
		final TextView modelConfirm = (TextView) contentView
				.findViewById(R.id.model_confirm);

		modelCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != modelPopup && modelPopup.isShowing()) {
					modelPopup.dismiss();
				}
			}
		});
		modelConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the checked id as is; sendModelByResId decides what it maps to.
				int modelResId = rg.getCheckedRadioButtonId();
				sendModelByResId(modelResId);
				if (null != modelPopup && modelPopup.isShowing()) {
					modelPopup.dismiss();
				}
			}
		});
		// Runs after the listeners are attached, so the first open already shows the device's
		// current mode.
		selectModelOption(rg);
	}

	private void setupPowerPopup(View contentView) {
		final RadioGroup rg = (RadioGroup) contentView
				.findViewById(R.id.ewh_power_rg);
		final TextView powerCancel = (TextView) contentView
				.findViewById(R.id.power_cancel);
		final TextView powerConfirm = (TextView) contentView
				.findViewById(R.id.power_confirm);
		// Type 5126 relabels the popup, hides the three power levels and shows the two
		// heating-mode options instead.
		if (Cons.deviceType.equalsIgnoreCase("5126")) {
			TextView tv = (TextView) contentView
					.findViewById(R.id.ewh_tv_theway);
			tv.setText("加热方式");
			contentView.findViewById(R.id.ewh_power_oneth).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_power_twoth).setVisibility(
					View.GONE);
			contentView.findViewById(R.id.ewh_power_threeth).setVisibility(
					View.GONE);
			RadioButton rb = (RadioButton) contentView.findViewById(R.id.ewh_power_foure);
			rb.setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.ewh_power_five).setVisibility(
					View.VISIBLE);
		}

		powerCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != powerPopup && powerPopup.isShowing()) {
					powerPopup.dismiss();
				}
			}
		});
		powerConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int modelResId = rg.getCheckedRadioButtonId();
				// Nothing is sent while no option is checked, as when the device reports a power
				// that none of the options shows.
				if (modelResId != View.NO_ID) {
					sendPowerByResId(modelResId);
				}
				if (null != powerPopup && powerPopup.isShowing()) {
					powerPopup.dismiss();
				}
			}
		});
		// Preselects from currentStatus; if the reported value has no option, nothing is checked
		// and confirm sends nothing.
		selectPowerOption(rg);
	}

	// 预约开关切换时，启用或置灰温度条与时间选择
	public void updateAppointmentControls(TimerMinSeekBar tempSeekBar, NumberPickerView hour,
			NumberPickerView minute, TextView timerHint, TextView temperatureHint,
			PickerLinearLayout timePickLayout, CompoundButton compoundButton, boolean checked) {
		// Only the temperature bar is actually disabled. The time pickers stay enabled but are
		// dimmed and blocked by setting intercept on the surrounding PickerLinearLayout.
		tempSeekBar.setEnabled(checked);
		if (checked) {
			tempSeekBar.setAlpha(1.0F);
			hour.setAlpha(1.0F);
			minute.setAlpha(1.0F);
			// The enabled color is a fixed ARGB value, while the disabled color comes from a
			// resource resolved with context.
			timerHint.setTextColor(0xFF626262);
			temperatureHint.setTextColor(0xFF626262);
			timePickLayout.setIntercept(false);
		} else {
			tempSeekBar.setAlpha(0.5F);
			hour.setAlpha(0.5F);
			minute.setAlpha(0.5F);
			timePickLayout.setIntercept(true);
			timerHint.setTextColor(ContextCompat.getColor(context, R.color.tosater_bottomtext_color));
			temperatureHint.setTextColor(ContextCompat.getColor(context, R.color.tosater_bottomtext_color));
		}
	}

	private void setupTimingPopup(View contentView) {
		final CheckBox appointmentOnOff = (CheckBox) contentView
				.findViewById(R.id.appointment_off_on);
		final TimerMinSeekBar appointmentTempSeek = (TimerMinSeekBar) contentView
				.findViewById(R.id.appointment_temp_seek);
		final PickerLinearLayout appointmentTimepicker = (PickerLinearLayout) contentView
				.findViewById(R.id.timer_picker);

		final NumberPickerView appointmentTimePicker1 = (NumberPickerView) contentView
				.findViewById(R.id.picker_hour);
		final NumberPickerView appointmentTimePicker2 = (NumberPickerView) contentView
				.findViewById(R.id.picker_minute);

		final TextView appointmentTimepickerLable = (TextView) contentView
				.findViewById(R.id.appointment_timepicker_lable);
		final TextView appointmentTempSeekLable = (TextView) contentView
				.findViewById(R.id.appointment_temp_seek_lable);

		// Attached before the appointment's open flag is restored below, so a stored open
		// appointment checks the box and re-enables the controls through this listener.
		appointmentOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> updateAppointmentControls(
				appointmentTempSeek, appointmentTimePicker1,
				appointmentTimePicker2, appointmentTimepickerLable,
				appointmentTempSeekLable, appointmentTimepicker,
				buttonView, isChecked));

		// Valid temperatures run from 30 upward. A stored temperature is restored as an offset
		// from 30; for example, 55 becomes progress 25.
		appointmentTempSeek.setMax(45);
		appointmentTempSeek.setmMinProgress(30);
		appointmentTempSeek.setmMinStr("30℃");

		if (appointment == null) { // 初始化
			// With no appointment, the pickers default to one hour from now, and Calendar handles
			// the wrap, so 23:30 gives 00:30. The controls start dimmed and blocked.
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTimeInMillis(System.currentTimeMillis()
					+ 1000 * 60 * 60);

			Time time = new Time(currentCalendar.get(Calendar.HOUR_OF_DAY),
					currentCalendar.get(Calendar.MINUTE));
			pickedHour = time.getHour();
			pickedMinute = time.getMinute();

			setPickerValues(appointmentTimePicker1, 0, 23, time.getHour());
			setPickerValues(appointmentTimePicker2, 0, 59, time.getMinute());
			appointmentTempSeek.setAlpha(0.5f);
			appointmentTimePicker1.setAlpha(0.5f);
			appointmentTimePicker2.setAlpha(0.5f);
			appointmentTimepicker.setIntercept(true);
			appointmentTimepickerLable.setTextColor(ContextCompat.getColor(
					context, R.color.tosater_bottomtext_color));
			appointmentTempSeekLable.setTextColor(ContextCompat.getColor(
					context, R.color.tosater_bottomtext_color));
		} else {
			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTimeInMillis(System.currentTimeMillis()
					+ 1000 * 60 * 60);

			// An existing appointment fills the pickers, temperature and switch from its own
			// values.
			Time time = new Time(appointment.getHour(),
					appointment.getMinute());
			setPickerValues(appointmentTimePicker1, 0, 23, time.getHour());
			setPickerValues(appointmentTimePicker2, 0, 59, time.getMinute());
			appointmentTempSeek.setProgress(appointment.getTemp()
					- 30);
			if (appointment.getOpen() == 1) {
				appointmentOnOff.setChecked(true);
			} else {
				appointmentOnOff.setChecked(false);
			}
		}

		TextView timingCancel = (TextView) contentView
				.findViewById(R.id.appointment_cancel);
		TextView timingConfirm = (TextView) contentView
				.findViewById(R.id.appointment_confirm);
		timingCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nulling the popup after dismissing it forces refreshView to rebuild it, so the
				// next open reflects the latest appointment.
				if (null != timingPopup) {
					if (timingPopup.isShowing()) {
						timingPopup.dismiss();
						timingPopup = null;
					}
				}
			}
		});

		timingConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The new local appointment hides the field of the same name; the field is not
				// changed here.
				int temp = appointmentTempSeek.getmProgress();
				EWHAppointment appointment = new EWHAppointment();
				appointment.setSn(Cons.getModuleInfo().getSn());
				appointment.setTemp(temp);
				appointment.setHour(appointmentTimePicker1.getValue());
				appointment.setMinute(appointmentTimePicker2.getValue());
				// The switch state becomes open 1 or 0, and the presenter is asked to sync the
				// appointment either way.
				if (appointmentOnOff.isChecked()) {
					appointment.setOpen(1);
				} else {
					appointment.setOpen(0);
				}
				if (null != presenter) {
					presenter.synHeaterBook(context,
							appointment);
				}

				if (null != timingPopup) {
					if (timingPopup.isShowing()) {
						timingPopup.dismiss();
						timingPopup = null;
					}
				}
			}
		});
	}

	@Override
	public void showMode(int mode) {
		// Only mode 0 has an effect here: it moves the page to the off state.
		if (mode == 0) { // 关机
			pageState = 1;
			showPowerOffState();
		}
	}

	@Override
	public void showDevice(DevMrod mrod) {

		// Shows the same reminder dialog whatever mrod holds, and only while the fragment is
		// attached.
		if (null != getActivity()) {
			ExceptionDialogUtil
					.getInstance(getActivity())
					.showToasterDialog(
							getActivity(),
							1,
							selectCallback,
							"镁棒更换提醒",
							false,
							30,
							"您的镁棒需要更换了，否则会影响您的加热效果。请拨打星河客服热线400 000 0000",
							null);
		}

	}

	/**
	 * Shared by the reminder and error dialogs; none of the three choices takes any action here.
	 */
	public ExceptionDialogUtil.SelectCallBack selectCallback = new ExceptionDialogUtil.SelectCallBack() {

		@Override
		public void selectYes() {
		}

		@Override
		public void selectNormal() {

		}

		@Override
		public void selectNo() {

		}
	};

	public void showErrorDialog(Integer errorNo) {
		String messageContent = "";
		// Codes 1 to 8, and any negative code, pass this check and are logged. Only codes 1 to 4
		// have a message and show a dialog; the others return after logging.
		if (errorNo != 0 && errorNo <= 8) {
			JYUmOnlineStatistics.logEventWithParam(getActivity(), "DT03", "Error", "");
			switch (errorNo) {
			case 1:
				messageContent = "温度传感器故障";
				break;
			case 2:
				messageContent = "干烧故障";
				break;
			case 3:
				messageContent = "超温故障";
				break;
			case 4:
				messageContent = "水流量传感器故障";
				break;
			default:
				return;
			}
			if (null != getActivity()) {
				ExceptionDialogUtil
						.getInstance(getActivity())
						.showToasterDialog(
								getActivity(),
								0,
								selectCallback, "设备异常", true, 0,
								messageContent,
								"我知道了");
			}
		}
	}

	@Override
	public void showTemperature(int error) {
		// Routes the value through the same mapping as status exceptions.
		showErrorDialog(error);
	}

	@Override
	public void clearView() {

	}

	@Override
	public void showHint(String hint) {

	}

	@Override
	public void showTitle(String title) {

	}

	@Override
	public void showDuration(int duration) {

	}

	@Override
	public void refreshView() {

		// The popup is rebuilt only when the field is null, which happens after cancel or confirm.
		// If it is dismissed any other way, the old content is shown again.
		if (timingPopup == null) {
			View contentView = View.inflate(getContext2(),
					R.layout.et05_timing_pop, null);
			setupTimingPopup(contentView);
			timingPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			timingPopup.setOutsideTouchable(false);
		}
		timingPopup.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void showTimings(List<EWHTiming> timings) {
		// Type 1 entries give the start text and type 2 entries the stop text, and only open
		// entries count. A later matching entry overwrites an earlier one. For example, the hint
		// might read "定时已启动，预计07:30开启，22:00关闭".
		if (timings != null && timings.size() > 0) {
			String startString = "";
			String stopString = "";
			for (int i = 0; i < timings.size(); i++) {
				if (timings.get(i).getType() == 1
						&& timings.get(i).getOpen() == 1) {
					startString = "，预计"
							+ formatTime(timings.get(i).getHour(), timings
							.get(i).getMinute()) + "开启";
				} else if (timings.get(i).getType() == 2
						&& timings.get(i).getOpen() == 1) {
					stopString = "，"
							+ formatTime(timings.get(i).getHour(), timings
							.get(i).getMinute()) + "关闭";
				}
			}
			//如果预约提示框并未显示,或者预约为null,那么显示定时的内容
			if ((appointmentHint.getVisibility() == View.GONE)||(appointment == null)) {
				if (!("".equals(startString) && "".equals(stopString))) {
					appointmentHint.setText("定时已启动" + startString + stopString);
					appointmentHint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Pads single-digit values with a leading zero; for example, (7, 5) gives "07:05" and (14, 30)
	 * gives "14:30".
	 */
	public String formatTime(int hour, int minute) {
		String h = "";
		String m = "";
		if (hour <= 9) {
			h = "0" + hour;
		} else {
			h = "" + hour;
		}

		if (minute <= 9) {
			m = "0" + minute;
		} else {
			m = "" + minute;
		}

		return h + ":" + m;
	}

	public static void setPickerValues(NumberPickerView numberPickerView,
			int minValue, int maxValue, int value) {
		// The minimum and maximum are set before the value, so the value is checked against the
		// new range.
		numberPickerView.setMinValue(minValue);
		numberPickerView.setMaxValue(maxValue);
		numberPickerView.setValue(value);
	}
}
