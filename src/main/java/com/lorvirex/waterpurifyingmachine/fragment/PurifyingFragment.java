/*
 * Drives a water purifier home screen showing filter-life bars, raw and purified readings from
 * device replies, a daily-water line chart and a firmware-upgrade prompt. onCreateView inflates
 * the layout and title menu, then onViewCreated calls initView, which wires listeners and runs
 * initFilterData, which resets the six filters to 100% and calls loadData. loadData fires requests
 * whose callbacks feed onDailyWaterResult (the chart) and onLifetimeResult. onLifetimeResult posts
 * each filter's percentage to the handler for bar styling. onResume registers with a
 * ControlEquiUtlis, whose replies reach parseCommand through onCmdCallBack and update the readings
 * or the stored mode. The static firmwareChecked flag gates the firmware prompt across instances.
 */
package com.lorvirex.waterpurifyingmachine.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.activity.ContralUI;
import com.lorvirex.waterpurifyingmachine.activity.WaterPurifying_ErrorActivity;
import com.lorvirex.waterpurifyingmachine.activity.Water_OneKeyBuyActivity;
import com.lorvirex.waterpurifyingmachine.activity.Water_firmware_updateActivity;
import com.lorvirex.waterpurifyingmachine.activity.Water_usageActivity;
import com.lorvirex.waterpurifyingmachine.javabean.DailyWaterValue;
import com.lorvirex.waterpurifyingmachine.javabean.Lifetime;
import com.lorvirex.waterpurifyingmachine.widget.FlipImageView;
import com.lorvirex.waterpurifyingmachine.widget.K_Line_Y;
import com.lorvirex.waterpurifyingmachine.widget.K_line;
import com.lorvirex.waterpurifyingmachine.widget.ObservableScrollView;
import com.lorvirex.waterpurifyingmachine.widget.ParallaxScrollView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.SunShineActivity;
import com.ixvatia.data.FirmwareBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class PurifyingFragment extends BaseFragment implements OnCmdCallBack {
	
	/**
	 * Set in onAttach and used for dialogs, preferences and intents; several paths cast it to
	 * MainActivity, so the host activity must be one.
	 */
	public Context context;
	public View rootView;

	/**
	 * Created lazily in onResume with this fragment registered as its callback; onDestroy
	 * unregisters and nulls it, so the next onResume registers again.
	 */
	public ControlEquiUtlis controlUtils;


	/**
	 * Set from event code 58347 in callbackEvent; while true, every onResume reloads filter
	 * lifetimes.
	 */
	public boolean refreshLifetime = false;

	// 原水 / 净水
	public String rawValue = "", pureValue = "";
	
	/**
	 * Computed in parseCommand as (raw - pure) / raw * 100; raw 200 and pure 20 give 90.0, and a
	 * raw value of 0 gives 0.
	 */
	public volatile float purifyRate = 0f;	//净水率

	/**
	 * Built in onCreateView only after rootView is inflated, because every ViewHolder field looks
	 * itself up in rootView while it is constructed.
	 */
	public ViewHolder views;

	public Typeface typeface;

	
	public ProgressDialog progressDialog;
	
	/**
	 * Maps filter numbers "1" to "6" to the percent shown as text; initFilterData resets all to
	 * 100 and onLifetimeResult clears and refills it.
	 */
	public Map<String, Integer> filterLife = new HashMap<String, Integer>(6);

	/**
	 * Flips between 0 and 1 on each flip start; only the start that sets it to 1 picks a new back
	 * image, so every second flip keeps the old one.
	 */
	public volatile int flipState = 0; 
	
	/**
	 * Last random score drawn in the flip listener, kept so the next draw is not within 25 below
	 * it.
	 */
	public volatile int lastQuality = 0;

	public String[] xLabels;

	public ProgressThread progressThread;

    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Zero-based day of the latest current-month chart point, used to scroll the chart so that day
	 * is visible.
	 */
	public int lastDayIndex = 0;

	/**
	 * Read by ProgressThread on every step; setAnimating(false) makes the thread return.
	 */
	public volatile boolean animating = false;

	public static final int MIN_PERCENT = 5;

	/**
	 * SharedPreferences file and key holding the mode string, "n" or "s", written by saveMode.
	 */
	public static final String MODE_PREFS = "mode";
	public static final String MODE_KEY = "modekey";

	/**
	 * msg.what is the filter number 1 to 6 and arg1 its remaining percent; each case sets the bar
	 * and recolours it, and any other what value is ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int p1 = msg.arg1;
				views.progressBar1.setProgress(p1);
				updateFilterStyle(views.progressBar1, p1, views.circleTip1, views.tvP1,views.circleTip1Bg);
				break;
			case 2:
				int p2 = msg.arg1;
				views.progressBar2.setProgress(p2);
				updateFilterStyle(views.progressBar2, p2, views.circleTip2, views.tvP2,views.circleTip2Bg);
				break;
			case 3:
				int p3 = msg.arg1;
				views.progressBar3.setProgress(p3);
				updateFilterStyle(views.progressBar3, p3, views.circleTip3, views.tvP3,views.circleTip3Bg);
				break;
			case 4:
				int p4 = msg.arg1;
				views.progressBar4.setProgress(p4);
				updateFilterStyle(views.progressBar4, p4, views.circleTip4, views.tvP4,views.circleTip4Bg);
				break;
			case 5:
				int p5 = msg.arg1;
				views.progressBar5.setProgress(p5);
				updateFilterStyle(views.progressBar5, p5, views.circleTip5, views.tvP5,views.circleTip5Bg);
				break;
			case 6:
				int p6 = msg.arg1;
				views.progressBar6.setProgress(p6);
				updateFilterStyle(views.progressBar6, p6, views.circleTip6, views.tvP6,views.circleTip6Bg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sum of spendtime over the firmware items, passed as the "time" extra to the update screen.
	 */
	public int totalSpendTime = 0;
	/**
	 * Cleared in onDestroy and set again in onStart; updateFilterStyle and ProgressThread stop
	 * doing work while it is false.
	 */
	public boolean isActive = true;

	/**
	 * Static, so it is shared by every instance; onResume, onHiddenChanged and onDestroy reset it
	 * to false.
	 */
	public static boolean firmwareChecked = false;

	/**
	 * Static list that onCreateView clears and refills, so it holds only the latest menu.
	 */
	public static List<String> menuItems = null;

	/**
	 * Non-null while a prompt is up, which blocks a second prompt; nulled on confirm and in
	 * onDestroy.
	 */
	public AlertDialog.Builder firmwareDialog = null;

	/**
	 * Does nothing when no dialog exists or it is not showing, so the 10-second timeout and the
	 * lifetime callback can both call it.
	 */
	private void dismissProgress() {
		if (progressDialog == null) {
			return;
		}
		if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Runs checkFirmware only while the static flag is false and sets it first, so only the first
	 * caller triggers the request.
	 */
	private void checkFirmwareOnce() {
		if (!firmwareChecked) {
			firmwareChecked = true;
			checkFirmware();
		}
	}

	/**
	 * Builds day labels "1" to n, where n is ConverUtils.dayOfDate of today's formatted date,
	 * resets filter styles and percentages, then starts loading.
	 */
	private void initFilterData() {

		showProgress();
		String format = Utils.getDateFormat().format(new Date());
		int dayOfMonth = ConverUtils.dayOfDate(format);

		xLabels = new String[dayOfMonth];

		for (int i = 1; i <= dayOfMonth; i++) {
			xLabels[i - 1] = String.valueOf(i);
		}
		// Product type "8195" uses a different back image for the quality flip view and, below, a
		// four-filter layout.
		if(Cons.getModuleInfo().getProductType().equals("8195")){
			views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang22));
		}else {
			views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang11));
		}
		views.circleTip1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
		views.circleTip2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
		views.circleTip3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
		views.circleTip4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
		views.circleTip5.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
		views.circleTip6.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_color_p));
		// Every filter starts at 100 so the rows show full bars until onLifetimeResult replaces
		// the values.
		filterLife.put("1", 100);
		filterLife.put("2", 100);
		filterLife.put("3", 100);
		filterLife.put("4", 100);
		filterLife.put("5", 100);
		filterLife.put("6", 100);
		// For "8195" only four tips get text; rows 5 and 6 are hidden and the quality tip is made
		// invisible.
		if(Cons.getModuleInfo().getProductType().equals("8195")){
			views.circleTip1.setText("1\t过滤杂质");
			views.circleTip2.setText("2\t吸附余氯");
			views.circleTip3.setText("3\t去除细菌");
			views.circleTip4.setText("4\t改善口感");
			rootView.findViewById(R.id.ll_p5).setVisibility(View.GONE);
			rootView.findViewById(R.id.ll_p6).setVisibility(View.GONE);
			views.tvIndexTip.setVisibility(View.INVISIBLE);
		}else {
			views.circleTip1.setText("1\t去杂质");
			views.circleTip2.setText("2\t吸余氯");
			views.circleTip3.setText("3\t除金属");
			views.circleTip4.setText("4\t除金属");
			views.circleTip5.setText("5\t除金属");
			views.circleTip6.setText("6\t抑细菌");
		}
		loadData();
	}

	/**
	 * Requests lifetimes for the stored mode; failures are ignored, so only the 10-second timeout
	 * in showProgress closes the spinner then.
	 */
	private void loadLifetime() {
		new JYHttpDS1().getLifetime(getMode(),new JYHttpDS1.LorvirexCallBack<BaseResult<List<Lifetime>>>() {
			@Override
			public void Success(BaseResult<List<Lifetime>> arg0) {
				onLifetimeResult(arg0);
			}

			@Override
			public void failed(String arg0) {
			}
		});

	}


	/**
	 * Only triggers the sync; no result is handled here.
	 */
	private void loadTodayWaterRecord() {
		new JYHttpDS1().syncTodayWater();
	}

	/**
	 * Shows the current filterLife first, then requests today's water, daily water from day 1 of
	 * the previous month up to today, and lifetimes.
	 */
	private void loadData() {

		showFilterLife(filterLife);
		loadTodayWaterRecord();
		Calendar calendar = Calendar.getInstance();
		// The month is moved back before the day is set to 1; if today is day 15, the range starts
		// on day 1 of the month before and ends today.
		calendar.add(Calendar.MONTH, -1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		String startTime = dateFormat.format(calendar.getTime());
		Calendar calendar1 = Calendar.getInstance();
		String endTime = dateFormat.format(calendar1.getTime());
		loadDailyWater(startTime, endTime);
		loadLifetime();


	}

	/**
	 * Applies the one typeface from onCreateView to each numeric text view; views must already be
	 * built.
	 */
	private void applyTypeface() {
		views.tvIndexTip.setTypeface(typeface);


		views.tvAvgDeRate.setTypeface(typeface);
		views.tvDeRate.setTypeface(typeface);
		views.tvWaterValueTip.setTypeface(typeface);
		views.tvLifeTip.setTypeface(typeface);
		views.tvP1.setTypeface(typeface);
		views.tvP2.setTypeface(typeface);
		views.tvP3.setTypeface(typeface);
		views.tvP4.setTypeface(typeface);
		views.tvP5.setTypeface(typeface);
		views.tvP6.setTypeface(typeface);
		views.tvTipValue.setTypeface(typeface);
		views.tvProvisValue.setTypeface(typeface);
		views.tvNowValue.setTypeface(typeface);
	}

	/**
	 * Shows only when both the dialog and context exist and it is not already showing, so repeated
	 * calls keep one spinner.
	 */
	private void showProgress() {
		if (progressDialog != null && context != null) {

			if (progressDialog != null && progressDialog.isShowing()) {
				return;
			}
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			View inflate = LayoutInflater.from(context).inflate(R.layout.layout_pb_load_tip, null);
			progressDialog.setView(inflate);
			progressDialog.setMessage(getString(R.string.wait_please));
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			// Closes the spinner after 10 seconds even if no result has arrived.
			handler.postDelayed(()->dismissProgress(),10*1000);
		}

	}

	@Override
	public void callbackEvent(MsgEvent msgEvent) {
		super.callbackEvent(msgEvent);
		// The event's data must be a Boolean for this cast to succeed.
		if (msgEvent.code == 58347) {
			refreshLifetime = (Boolean) msgEvent.data;
		}
	}

	// 查询固件升级，有结果时弹出升级提示
	public void checkFirmware() {
		// Code 0 means there is something to offer; spendtime is summed over the items, skipping
		// null ones, before any prompt is built.
		new JYHttpDS1().getNewDevFirmware(new JYHttpDS1.LorvirexCallBack<BaseResult<FirmwareBean>>() {
			@Override
			public void Success(BaseResult<FirmwareBean> arg0) {
				if(arg0.getCode() == 0){
					totalSpendTime = 0;
					for (int i = 0; i < arg0.getData().getItems().size(); i++) {
						FirmwareBean.ItemsBean itemsBean = arg0.getData().getItems().get(i);
						if(itemsBean != null){
							totalSpendTime += itemsBean.getSpendtime();
						}
					}
					// A prompt is built only when none is pending and the host activity is not
					// finishing; it cannot be cancelled, so confirm is the only way out.
					if(firmwareDialog == null && !((MainActivity)context).isFinishing()){
						firmwareDialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
						firmwareDialog.setPositiveButton("确认", (di, i)->{
							di.dismiss();
							firmwareDialog = null;
							Intent firmware = new Intent(context,Water_firmware_updateActivity.class);
							firmware.putExtra("time",totalSpendTime);
							startActivity(firmware);
						});
						firmwareDialog.setCancelable(false);
						firmwareDialog.setTitle("\t\t\t\t\t\t\t\t\t\t固件升级");
						firmwareDialog.show();
					}
				}
			}

			@Override
			public void failed(String arg0) {

			}
		});
	}

	/**
	 * Returns "n" when no mode has been stored yet.
	 */
	public String getMode() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(MODE_PREFS,Context.MODE_PRIVATE);
		return sharedPreferences.getString(MODE_KEY,"n");
	}

	/**
	 * Returns at once when no view was inflated; otherwise it wires listeners, starts animations
	 * after a 1-second delay and ends with initFilterData.
	 */
	public void initView() {
		if (rootView == null) {
			return;
		}
		applyTypeface();
		// On animation start, the flow image is hidden and the progress ring is shown and spun
		// with a linear interpolator.
		views.ivWaterFlow.postDelayed(()->{
			Animation animation = AnimationUtils.loadAnimation(context,R.anim.flow_animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					views.ivWaterProgress.setVisibility(View.VISIBLE);
					views.ivWaterFlow.setVisibility(View.GONE);
					
					Animation circle_rotation = AnimationUtils.loadAnimation(context,R.anim.circle_rotation);
					LinearInterpolator linearInterpolator = new LinearInterpolator();  
					circle_rotation.setInterpolator(linearInterpolator);
					views.ivWaterProgress.startAnimation(circle_rotation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});

			views.ivWaterFlow.startAnimation(animation);
			// The ring also gets a rotation right away; the one set in onAnimationStart then
			// replaces it with the linear version.
			Animation circle_rotation = AnimationUtils.loadAnimation(context,R.anim.circle_rotation);
			views.ivWaterProgress.startAnimation(circle_rotation);
		}, 1000);
		// Opens a web page in SunShineActivity with a title and title colour, then logs a click
		// event.
		views.mapBottom.setOnClickListener((View v)-> {
				Intent iZParkingActivity = new Intent(context, SunShineActivity.class);
			    iZParkingActivity.putExtra("url", "https://service.example/clearwater/waterlongitudelatitude/weixin/indexAPP.jsp");
				iZParkingActivity.putExtra("title", "周围人的水质");
				iZParkingActivity.putExtra("titleColor", getResources().getColor(R.color.main_blue_style));
				context.startActivity(iZParkingActivity);
				JYUmOnlineStatistics.logEventWithParam(context,"13T450B","NearbyClick","Nearby");
		});
		views.kLineView.setOnClickListener(view -> {
			startActivity(new Intent(context,Water_usageActivity.class));
		});
		views.kLineView.setTextColor(Color.GRAY);
		views.kLineYView.setTextColor(Color.GRAY);

		// On each flip start, picks the back image from the purified reading or a random score.
		views.fivQuality.setOnFlipListener(new FlipImageView.OnFlipListener() {
			@Override
			public void onClick(FlipImageView flipImageView) {
			}

			@Override
			public void onFlipStart(FlipImageView flipImageView) {
				if(flipState == 1){
					flipState = 0;
					return;
				}
				flipState = 1;
				// A purified reading of 60 or more always shows one fixed image; the trim check
				// skips this when pureValue was reset to "".
				if(!TextUtils.isEmpty(pureValue.trim()) && Integer.parseInt(pureValue) >= 60){
					views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang55));
					return;
				}
				// Draws a multiple of 10 from 0 to 90; with lastQuality 50, draws of 30, 40 or 50
				// are redrawn, while 20 or 60 are kept.
				int i = (int) (Math.random() * 10);
				int num = i * 10;
				//随机数落在上次值往下 25 以内时重新取
				while(num <= lastQuality && num > (lastQuality - 25)){
					i = (int) (Math.random() * 10);
					num = i * 10;
				}
				String numStr = num + "";
				// Bands: 0 to 20, 30 to 50, 60 to 70 and 80 to 90 each map to one of four images.
				if(num <= 25){
					views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang11));
				}else if(num <= 50){
					views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang22));
				}else if(num <= 75){
					views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang33));
				}else if(num <= 100){
					views.fivQuality.setFlippedDrawable(getResources().getDrawable(R.drawable.xiangdang44));
				}
				lastQuality = num;
			}

			@Override
			public void onFlipEnd(FlipImageView flipImageView) {

			}
		});
		initFilterData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 22 with an action is handled; both actions below clear the readings and
		// the chart scroll, then reload everything.
		if (resultCode == 22 && intent.getAction() != null) {

            if((intent.getAction()).equals("reset_filter|connChange")){
                views.osScroll.smoothScrollTo(0, 0);
                views.tvWaterValue.setText("0");
                views.tvDeRate.setText("当前脱盐率：0.0%");
                String replace = getString(R.string.water_quality) + "0";
                views.tvIndexTip.setText(replace);
                rawValue = "";
                pureValue = "";
                initFilterData();
            }else if((intent.getAction()).equals("reset_filter")){
                views.osScroll.smoothScrollTo(0, 0);
                views.tvWaterValue.setText("0");
                views.tvDeRate.setText("当前脱盐率：0.0%");
                String replace = getString(R.string.water_quality) + "0";
                views.tvIndexTip.setText(replace);
                rawValue = "";
                pureValue = "";
                initFilterData();
            }


		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored before onCreateView, which needs it for the typeface and progress dialog.
		this.context = activity;
	}

	@Override
	public void onCmdCallBack(Message msg) {
		// what 0 carries the raw reply bytes under "cmd"; what 3 shows an offline toast.
		switch (msg.what) {
		case 0:
			byte[] data = msg.getData().getByteArray("cmd");
			parseCommand(data);

			break;

		case 3:
			T.showToast(context, "设备离线");
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with a null parent; views and progressDialog are created after this so they can
		// use rootView and context.
		rootView = inflater.inflate(R.layout.layout_water_fragment_jingshuishouye, null);
		mTitleBar = rootView.findViewById(R.id.green_title);
		mTitleBar.setTitleText(Cons.getModuleInfo().getName());
		// Back clears ContralUI.CANCANCELMAKING and finishes the host activity.
		mTitleBar.setBackButton(R.drawable.back_icon,v -> {
			ContralUI.CANCANCELMAKING = false;
			((MainActivity) context).finish();
		});

		mTitleBar.setTitleText(Cons.getModuleInfo().getName());

		// Three fixed items, plus a sharing item when the share flag is "1".
		if(menuItems == null){
			menuItems = new ArrayList<>();
		}
		menuItems.clear();
		String[] permission = {"修改设备名","产品介绍","删除设备"};
		Collections.addAll(menuItems,permission);

		if(Cons.getShareFlag().equalsIgnoreCase("1")){
			menuItems.add("设备共享");
		}
		mTitleBar.setMenuItems(menuItems);
		views = new ViewHolder();
		typeface = Utils.getTypeface(context);
		progressDialog = new ProgressDialog(context);

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Resets the static flag so a later instance checks firmware again, and stops any running
		// ProgressThread.
		isActive = false;
		firmwareChecked = false;
		firmwareDialog = null;
		if (controlUtils != null) {
			controlUtils.removeCallback(this);
			controlUtils = null;
		}
		setAnimating(false);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		// Only device type "8193" reacts to being shown again.
		if (!Cons.deviceType.equalsIgnoreCase("8193")) {
			return;
		}

		if (!hidden) {
			// A title equal to the current module name means the same device, so nothing is
			// reloaded; otherwise the readings are reset, the title updated and data and firmware
			// fetched again.
			if (Cons.getModuleInfo().getName().trim().equals(mTitleBar.getTitleText().trim())) {
				return;
			}

			views.osScroll.smoothScrollTo(0, 0);
			views.tvWaterValue.setText("0");
			views.tvDeRate.setText("当前脱盐率：0.0%");
			String replace = getString(R.string.water_quality) ;
			views.tvIndexTip.setText(replace);
			rawValue = "";
			pureValue = "";
			mTitleBar.setTitleText(Cons.getModuleInfo().getName());
			firmwareChecked = false;
			checkFirmwareOnce();
			loadData();

		}
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("PurifyingFragment");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PurifyingFragment");
		// First resume only: registers for replies, checks firmware and sends the opening command
		// so replies start arriving.
		if (controlUtils == null) {
			controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticField, 0);
			controlUtils.addCallback(this);
			firmwareChecked = false;
			checkFirmwareOnce();
			controlUtils.sendCmd(CommandConst.byteTemplatePutStaticFieldOffset);
		}

		if (refreshLifetime) {
			loadLifetime();
		}
	}

	@Override
	public void onStart() {
		isActive = true;
		super.onStart();
	}

	/**
	 * showProgress comes first; the call inside initFilterData then returns early because the
	 * spinner is already showing.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showProgress();
		initView();
	}

	// 按日期整理净水量，刷新折线图
	private void onDailyWaterResult(final BaseResult<DailyWaterValue> dailyWaters) {
		// Both maps go from zero-based day of month to value; kLine holds the current month and
		// kLine2 holds earlier months.
		Map<Integer, Double> kLine = new HashMap<Integer, Double>();//本月
		Map<Integer, Double> kLine2 = new HashMap<Integer, Double>();//本月之前
		if(dailyWaters == null || dailyWaters.getCode() != 0){
			return;
		}
		kLine.clear();
		kLine2.clear();
		List<Long> daysInMonth = new ArrayList<>();
		Map<Long,String> map = new ArrayMap<>();
		// Collects each item's date and value; dates are sorted so lastDayIndex ends at the latest
		// current-month day.
		for (int i = 0; i < dailyWaters.getData().getItems().size(); i++){
			daysInMonth.add(dailyWaters.getData().getItems().get(i).getDate());
			map.put(dailyWaters.getData().getItems().get(i).getDate(),dailyWaters.getData().getItems().get(i).getValue());
		}
		Collections.sort(daysInMonth);
		Date date = new Date();
		// Moved to day 1 of the current month; only its year and month are used below.
		date.setDate(1);
		// Months are compared by getYear() * 12 + getMonth(). Points whose value is below today's
		// go to kLine2 and the rest go to kLine.
		int today = date.getYear() * 12 + date.getMonth();
		// Server maximum, used for the y-axis; when it is below 20, each value is raised by 1,
		// e.g. 3.0 becomes 4.0.
		int height = dailyWaters.getData().getMax();
		for (int i = 0; i < daysInMonth.size(); i++) {
			long dateLong = daysInMonth.get(i);
			double v = Double.parseDouble(map.get(dateLong));
			int dayIndex = ConverUtils.getDayOfMonth(dateLong) - 1;
			Date date1 = new Date(dateLong);
			int date2 = (date1.getYear() * 12 + date1.getMonth());
			if(height < 20){
				v ++;
			}
			if(date2 < today){
				kLine2.put(dayIndex, v);
			}else {
				kLine.put(dayIndex, v);
				lastDayIndex = dayIndex;
			}
		}
		daysInMonth.clear();
		map.clear();
		// The label array grows to at least the larger series size; labels past today's day number
		// are blank, so day 20 of a month shows only "1" to "20".
		int kLineSize = Math.max(kLine2.size(), kLine.size());
		xLabels = new String[Math.max(xLabels.length, kLineSize)];
		int nomalDay = ConverUtils.dayOfDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		for (int i = 1; i <= xLabels.length; i++) {
			if(i > nomalDay){
				xLabels[i-1] = "";
				continue;
			}
			xLabels[i-1] = String.valueOf(i);
		}
		views.kLineView.setxData(xLabels);
		// 纵轴最大值调整为 4 的倍数
		while (height > 0){
			// Adds the remainder until the value is a multiple of 4: 5 becomes 6 then 8, and 7
			// becomes 10 then 12.
			if(height % 4 == 0){
				break;
			}
			height += height % 4;
		}
		views.kLineView.setUpdate(true);
		views.kLineView.setColor(Color.parseColor("#A2B854"));
		views.kLineView.setColor2(Color.parseColor("#56B3F5"));
		if(dailyWaters == null || dailyWaters.getData() == null){
			kLine.clear();
			kLine2.clear();
			views.kLineView.setCoordinate(kLine2);
			views.kLineView.setCoordinate2(kLine);
			views.kLineView.postInvalidate();
			return;
		}
		// A maximum of 0 or less draws empty series and stops before the axis is sized.
		if(height <= 0){
			kLine.clear();
			kLine2.clear();
			views.kLineView.setCoordinate(kLine2);
			views.kLineView.setCoordinate2(kLine);
			views.kLineView.postInvalidate();
			return;
		}
		// Splits the axis into four bands; a maximum of 30 becomes 32, so the axis tops at 32 with
		// dashes every 8.
		height /= 4;
		views.kLineView.setSizeY(height*4);
		views.kLineView.setDashSpace(height);
		// Earlier months go to the first series and the current month to the second, matching
		// setColor and setColor2 above.
		views.kLineView.setCoordinate(kLine2);
		views.kLineView.setCoordinate2(kLine);

		views.kLineYView.setTextColor(Color.GRAY);
		views.kLineYView.setSizeY(height*4);
		views.kLineYView.setDashSpace(height);
		views.kLineYView.postInvalidate();
		views.kLineView.postInvalidate();

		// Scrolls so the latest day plus four columns fit; before the scroll view is measured,
		// screen width stands in for its width.
		int round = (int) (views.kLineView.getSpaceX() * (lastDayIndex + 4));
		int width = ((MainActivity) context).getWindowManager().getDefaultDisplay().getWidth();

		if(views.hsKLine.getWidth() <= 0 && round > width){
			views.hsKLine.scrollTo(round - width,0);
		}else if(round > views.hsKLine.getWidth()){
			views.hsKLine.scrollTo(round - views.hsKLine.getWidth(),0);
		}
	}

	// 保存模式，模式变化时重新查询滤芯寿命
	public void saveMode(String mode) {
		// The mode is written in both branches, but lifetimes reload only when it changed; commit
		// writes synchronously.
		if(!mode.equals(getMode())){
			context.getSharedPreferences(MODE_PREFS, Context.MODE_PRIVATE).edit().putString(MODE_KEY, mode).commit();
			loadLifetime();
		}else {
			context.getSharedPreferences(MODE_PREFS, Context.MODE_PRIVATE).edit().putString(MODE_KEY, mode).commit();
		}

	}

	private void showFilterLife(Map<String, Integer> map) {
		// Each row shows its percent and opens the purchase screen with pid equal to the filter
		// number, logging a per-filter event.
		views.tvP1.setText(map.get("1") + "%");
		rootView.findViewById(R.id.ll_p1).setClickable(true);
		rootView.findViewById(R.id.ll_p1).setOnClickListener((View v) -> {
			Intent iZParkingActivity = new Intent(context, Water_OneKeyBuyActivity.class);
			iZParkingActivity.putExtra("pid", 1);
			startActivity(iZParkingActivity);
			JYUmOnlineStatistics.logEventWithParam(context,"13T450B","Filter_Make","滤芯1_去杂质");
		});
		views.tvP2.setText(map.get("2") + "%");
		rootView.findViewById(R.id.ll_p2).setClickable(true);
		rootView.findViewById(R.id.ll_p2).setOnClickListener((View v) -> {
			Intent iZParkingActivity = new Intent(context, Water_OneKeyBuyActivity.class);
			iZParkingActivity.putExtra("pid", 2);
			startActivity(iZParkingActivity);
			JYUmOnlineStatistics.logEventWithParam(context,"13T450B","Filter_Make","滤芯2_吸余氯");
		});
		views.tvP3.setText(map.get("3") + "%");
		rootView.findViewById(R.id.ll_p3).setClickable(true);
		rootView.findViewById(R.id.ll_p3).setOnClickListener((View v) -> {
			Intent iZParkingActivity = new Intent(context, Water_OneKeyBuyActivity.class);
			iZParkingActivity.putExtra("pid", 3);
			startActivity(iZParkingActivity);
			JYUmOnlineStatistics.logEventWithParam(context,"13T450B","Filter_Make","滤芯3_除金属");
		});
		views.tvP4.setText(map.get("4") + "%");
		rootView.findViewById(R.id.ll_p4).setClickable(true);
		rootView.findViewById(R.id.ll_p4).setOnClickListener((View v) -> {
			Intent iZParkingActivity = new Intent(context, Water_OneKeyBuyActivity.class);
			iZParkingActivity.putExtra("pid", 4);
			startActivity(iZParkingActivity);
			JYUmOnlineStatistics.logEventWithParam(context,"13T450B","Filter_Make","滤芯4_除金属");
		});
		views.tvP5.setText(map.get("5") + "%");
		rootView.findViewById(R.id.ll_p5).setClickable(true);
		rootView.findViewById(R.id.ll_p5).setOnClickListener((View v) -> {
			Intent iZParkingActivity = new Intent(context, Water_OneKeyBuyActivity.class);
			iZParkingActivity.putExtra("pid", 5);
			startActivity(iZParkingActivity);
			JYUmOnlineStatistics.logEventWithParam(context,"13T450B","Filter_Make","滤芯5_除金属");
		});
		views.tvP6.setText(map.get("6") + "%");
		rootView.findViewById(R.id.ll_p6).setClickable(true);
		rootView.findViewById(R.id.ll_p6).setOnClickListener((View v) -> {
			Intent iZParkingActivity = new Intent(context, Water_OneKeyBuyActivity.class);
			iZParkingActivity.putExtra("pid", 6);
			startActivity(iZParkingActivity);
			JYUmOnlineStatistics.logEventWithParam(context,"13T450B","Filter_Make","滤芯6_抑细菌");
		});
	}

	public void loadDailyWater(String startTime, String endTime) {
		// Failure shows a toast; success goes to onDailyWaterResult.
		new JYHttpDS1().getDailyWater(startTime, endTime, new JYHttpDS1.LorvirexCallBack<BaseResult<DailyWaterValue>>() {
			@Override
			public void Success(BaseResult<DailyWaterValue> result) {
                onDailyWaterResult(result);
			}

			@Override
			public void failed(String arg0) {
				T.showToast(context, "获取净水量失败");
			}
		});
	}

	// 按剩余寿命切换进度条和提示的颜色
	public void updateFilterStyle(ProgressBar index_water_lv_progress, int value, View circleTipView, TextView p1, TextView p1_bg) {
		// Skips styling once the fragment is inactive; thresholds are below 10 red, 10 to 19
		// orange, 20 and up blue.
		if (!isActive || getResources() == null) {
			return;
		}
		if(value<10){
			index_water_lv_progress.setProgressDrawable(getResources().getDrawable(R.drawable.red_energy_pregross_style));
			circleTipView.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_color_p));
			p1_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_color_p));
			p1.setTextColor(getResources().getColor(R.color.red_lv_color));
		}else if(value>=10 && value<20){
			index_water_lv_progress.setProgressDrawable(getResources().getDrawable(R.drawable.orange_energy_pregross_style));
			circleTipView.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_color_p));
			p1_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.orange_color_p));
			p1.setTextColor(getResources().getColor(R.color.orange_lv_color));
		}else{
			index_water_lv_progress.setProgressDrawable(getResources().getDrawable(R.drawable.bule_energy_pregross_style));
			circleTipView.setBackgroundDrawable(getResources().getDrawable(R.drawable.blude_color_p));
			p1_bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.blude_color_p));
			p1.setTextColor(getResources().getColor(R.color.blue_lv_color));
		}
	}

	// 计算各滤芯剩余寿命百分比
	public void onLifetimeResult(BaseResult<List<Lifetime>> result) {
		// A null result does nothing; a failed code skips the update but still dismisses the
		// spinner.
		if(result == null){
			return;
		}
		if(result.getCode() == 0){
			filterLife.clear();
			// Stops any ProgressThread so its messages do not overwrite the new values.
			setAnimating(false);

			// Filter numbers follow list position, 1 for the first item.
			for (int i = 1; i <= result.getData().size(); i++) {
				double usingTime = result.getData().get(i - 1).getUsingtime();
				double lifetime = result.getData().get(i - 1).getLifetime();
				// A lifetime of 0 is treated as 1 so the division stays finite.
				if (lifetime == 0) {
					lifetime = 1;
				}
				// using 30 with lifetime 120 gives 25% used, so 75 remains; overuse is clamped to
				// 0.
				double remaining = 100 - (Integer.valueOf((int) (usingTime / lifetime * 100)));
				if(remaining < 0){
					remaining = 0;
				}
				double shown = remaining;
				// Except for "8195", the text never shows below 5, while the bar and colour get
				// the unclamped value through the handler.
				if (!Cons.getModuleInfo().getProductType().equals("8195")) {
					if (shown < 5) {
						shown = 5;
					}
				}
				filterLife.put(i + "", (int) shown);
				handler.sendMessage(handler.obtainMessage(i, (int) remaining, 0));
			}
			showFilterLife(filterLife);
		}
		dismissProgress();
	}

	public void parseCommand(byte[] data) {
		// Needs at least 15 bytes; bytes 11 to 12 as hex pick the reply type, and both letter
		// cases are matched.
		if (data == null || data.length < 15) {
			return;
		}
		// 校验收到的是否标准指令
		String typeStr = CommandUtils.sliceToHex(data, 11, 12, "");
		switch (typeStr) {
		case "00B2":
		case "00b2":
			// Bytes 15 to 16 must read "0000" or the reply is dropped.
			String code = CommandUtils.sliceToHex(data, 15, 16, "");

			if (!code.equals("0000")) {
				return;
			}

			if (data.length < 19) {
				return;
			}

			// 第19字节不为00时打开故障页面
			int i = 19;
			// A nonzero byte at 19 opens the error screen and skips the readings.
			String flag = CommandUtils.sliceToHex(data, i, i, "");
			if (!flag.equals("00")) {
				Intent mainActivity = new Intent(getActivity(), WaterPurifying_ErrorActivity.class);
				startActivity(mainActivity);
				return;
			}

			// Raw and purified readings are shorts from bytes 23 to 24 and 25 to 26.
			String yuan = ConverUtils.bytesToShort(ConverUtils.copyRange(data, 23, 24))+"";
			String jing = ConverUtils.bytesToShort(ConverUtils.copyRange(data, 25, 26))+"";

			// Only a change in either reading updates the stored values and the views.
			if (!yuan.equalsIgnoreCase(rawValue) || !jing.equalsIgnoreCase(pureValue)) {
				rawValue = yuan;
				pureValue = jing;

				float yuanshui = Float.parseFloat(yuan);
				float jingshui = Float.parseFloat(jing);

				if (yuanshui > 0) {
					purifyRate = ((yuanshui - jingshui) / yuanshui) * 100;
				} else {
					purifyRate = 0f;
				}
				getTag();
				String status = "状态==原水==" + yuan + "净化后==" + jing + "错误数量==";
				// The shown purified value is floored at 5, so a reading of 3 displays as 5.
				int laset = Integer.valueOf(jing);
				if (laset < 5) {
					laset = 5;
				}
				String shown = "" + laset;
				
				// Updates are posted to the views so they run on the UI thread.
				views.tvDeRate.post(()-> {
					String rateStr = formatRate(purifyRate);
					views.tvDeRate.setText("当前净化率：" + rateStr + "%");
				});
				views.tvIndexTip.post(()-> {
					// Every "0" in the water quality string is replaced with the raw reading.
					String replace = getString(R.string.water_quality).replace("0", yuan);
					views.tvIndexTip.setText(replace);
				});
				views.tvWaterValue.post(()-> {
					views.tvWaterValue.setText(shown);

				});
			}

			break;
		case "00B1":
		case "00b1":
			// On status "0000", byte 17 "01" maps to mode "n" and anything else to "s"; the case
			// then falls into default, which only breaks.
			boolean p_b = CommandUtils.sliceToHex(data, 15, 16, "").equals("0000");
			if (p_b) {
				i = 17;
				String hex = CommandUtils.sliceToHex(data, i, i, "");
				String mode = "s";
				if (hex.equals("01")) {
					mode = "n";
				} else {
					mode = "s";
				}
				saveMode(mode);
			}
		default:
			break;
		}
	}

	/**
	 * Animates each bar from 100 down to its target: current must hold the targets, keyed by
	 * filter number strings, before start.
	 */
	public class ProgressThread extends Thread {
		public volatile Map<String, Integer> current = new HashMap<String, Integer>(6);
		public volatile Map<String, Integer> target = new HashMap<String, Integer>(6);

		@Override
		public void run() {
			super.run();

			// A sorted copy of the keys, so bars step in filter order.
			Set<String> key = new TreeSet<String>(current.keySet());

			// The targets are copied out and current is reused as a counter from 0 for each
			// filter.
			target.clear();
			target.putAll(current);

			for (String k : key) {
				current.put(k, 0);
			}
			Iterator<String> keys = key.iterator();

			List<String> already = new ArrayList<String>();
			int sum = 0;
			while (isActive) {

				Iterator<String> it = key.iterator();
				int p = 0, rate = 0, index = 0;
				while (it.hasNext() && isActive) {
					if (!animating) {
						return;
					}
					String next = it.next();
					p = Integer.parseInt(next);
					rate = current.get(next);
					index = target.get(next);
					// With target 75, messages go out for 100 down to 75; at counter 26 the value
					// 74 is below target and the filter counts as done.
					int next_p = 100 - rate;
					if (next_p >= index) {
						rate++;
						current.put(next, rate);
						handler.sendMessage(handler.obtainMessage(p, next_p, 0));
						// Each step waits 5 ms, pacing the animation across all filters.
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						if (!already.contains(next)) {
							++sum;
							already.add(next);
						}
					}
					// Returns once every filter has reached its target.
					if (sum >= target.size()) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Synchronized so writers do not interleave; the field is volatile, so the thread sees the
	 * change.
	 */
	public synchronized void setAnimating(boolean value) {
		if (value) {
			animating = true;
		} else {
			animating = false;
		}
	}


	/**
	 * Looks up every view once when built, so it must be created after rootView is inflated.
	 */
	public class ViewHolder {
		public TextView tvIndexTip = rootView.findViewById(R.id.tv_index_tip);
		public LinearLayout llIndexParents = rootView.findViewById(R.id.ll_index_parents);
		public TextView tvDeRate = rootView.findViewById(R.id.tv_de_rate);
		public TextView tvAvgDeRate = rootView.findViewById(R.id.tv_avg_de_rate);
		public ImageView ivWaterFlow = rootView.findViewById(R.id.iv_water_flow);
		public ImageView ivWaterProgress = rootView.findViewById(R.id.iv_index_water_lv_progress);
		public LinearLayout mapBottom = rootView.findViewById(R.id.map_bottom);
		public RelativeLayout rlKLine = rootView.findViewById(R.id.rl_k_line);
        public K_line kLineView = rootView.findViewById(R.id.kline1);
		public K_Line_Y kLineYView = rootView.findViewById(R.id.kLineY1);
		public TextView tvWaterValueTip = rootView.findViewById(R.id.tv_index_water_value_tip);
		public TextView tvWaterValue = rootView.findViewById(R.id.tv_index_water_value);
		public TextView tvLifeTip = rootView.findViewById(R.id.tv_lv_life_tip);
		public TextView tvP1 = rootView.findViewById(R.id.p1);
		public TextView tvP2 = rootView.findViewById(R.id.p2);
		public TextView tvP3 = rootView.findViewById(R.id.p3);
		public TextView tvP4 = rootView.findViewById(R.id.p4);

		public TextView tvP5 = rootView.findViewById(R.id.p5);
		public TextView tvP6 = rootView.findViewById(R.id.p6);
		public ProgressBar progressBar1 = rootView.findViewById(R.id.progressBar1);
		public ProgressBar progressBar2 = rootView.findViewById(R.id.progressBar2);
		public ProgressBar progressBar3 = rootView.findViewById(R.id.progressBar3);
		public ProgressBar progressBar4 = rootView.findViewById(R.id.progressBar4);
		public ProgressBar progressBar5 = rootView.findViewById(R.id.progressBar5);
		public ProgressBar progressBar6 = rootView.findViewById(R.id.progressBar6);

		public LinearLayout llCoreLife = rootView
				.findViewById(R.id.layout_water_fragment_consider_core_life_);
		public ObservableScrollView osScroll = rootView.findViewById(R.id.os_jingshuishouye);

		public TextView circleTip1 = rootView.findViewById(R.id.circleTipView1);
		public TextView circleTip2 = rootView.findViewById(R.id.circleTipView2);
		public TextView circleTip3 = rootView.findViewById(R.id.circleTipView3);
		public TextView circleTip4 = rootView.findViewById(R.id.circleTipView4);
		public TextView circleTip5 = rootView.findViewById(R.id.circleTipView5);
		public TextView circleTip6 = rootView.findViewById(R.id.circleTipView6);

		public FlipImageView fivQuality = rootView.findViewById(R.id.fiv_quality);

		public TextView tvTipValue = rootView.findViewById(R.id.tv_tip_value);
		public TextView tvProvisValue = rootView.findViewById(R.id.tv_provis_value);
		public TextView tvNowValue = rootView.findViewById(R.id.tv_now_value);
		public ParallaxScrollView scrollView = rootView.findViewById(R.id.scroll_view);
		public TextView circleTip1Bg = rootView.findViewById(R.id.circleTipView1_bg);
		public TextView circleTip2Bg = rootView.findViewById(R.id.circleTipView2_bg);
		public TextView circleTip3Bg = rootView.findViewById(R.id.circleTipView3_bg);
		public TextView circleTip4Bg = rootView.findViewById(R.id.circleTipView4_bg);
		public TextView circleTip5Bg = rootView.findViewById(R.id.circleTipView5_bg);
		public TextView circleTip6Bg = rootView.findViewById(R.id.circleTipView6_bg);
		public HorizontalScrollView hsKLine = rootView.findViewById(R.id.hs_kine);
	}


	/**
	 * One decimal place, so 90 gives "90.0" and 12.34 gives "12.3".
	 */
	public static String formatRate(double rate) {

		DecimalFormat df = new DecimalFormat("0.0");

		return df.format(rate);
	}
}
