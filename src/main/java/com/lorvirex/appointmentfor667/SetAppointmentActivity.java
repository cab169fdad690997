/*
 * Lets the user pick an hour and a minute on two wheels and finds how many minutes from now until
 * that clock time next comes round, today or tomorrow. onCreate builds the wheels through
 * initWheels. onStart moves both wheels to one hour from now. Each wheel change updates the static
 * selection fields and calls updateDateTime, which recomputes the gap, the target timestamp and
 * the formatted datetime. Save returns all of these with result code 22, but only when the gap is
 * 0 to 660 minutes.
 */
package com.lorvirex.appointmentfor667;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.ixvatia.util.T;
import com.ixvatia.widget.kfive.ArrayWheelAdapter;
import com.ixvatia.widget.kfive.ChooseTime;
import com.ixvatia.widget.kfive.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetAppointmentActivity extends Activity {
	
	public static final String TAG = "SetAppointmentActivity";
	public TextView dayText = null;
	public TextView timeText = null;
	/**
	 * These static fields are shared by every instance of the activity and keep their values
	 * between launches while the process lives.
	 */
	public static String selectedTime = "";
	public Time time;
	public WheelView hours;
	public WheelView mins;
	public static int hourIndex = 2;
	public static int minuteIndex = 2;
	/**是不是 今天*/
	public boolean isToday = true;
	/**预约时间*/
	public int betweenTime = 0;
	public String datetime = "";
	public Long timestamp = 0L;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_appointment);
		ImageView setAppointmentBack = (ImageView) this.findViewById(R.id.equiadd_bt_back);
		setAppointmentBack.setBackgroundResource(R.drawable.btn_back);
		setAppointmentBack.setOnClickListener(v -> finish());
		TextView appointmentSave = (TextView) this.findViewById(R.id.kfive_set_appointment_save);
		appointmentSave.setOnClickListener(v -> {
			// 660 minutes is 11 hours. A time of day more than 11 hours ahead is refused with a
			// toast, and the activity stays open.
			if(betweenTime >= 0 && betweenTime <= 660){
				Intent into = new Intent();
				into.putExtra("result", "ok");
				Bundle bundle = new Bundle();
				bundle.putString("time", selectedTime);
				bundle.putInt("betweenTime", betweenTime);
				bundle.putString("datetime", datetime);
				bundle.putString("timestamp", String.valueOf(timestamp));
				into.putExtra("data", bundle);
				// The caller reads result code 22. It finds the values in the "data" bundle, where
				// the timestamp is a string of epoch milliseconds.
				SetAppointmentActivity.this.setResult(22, into);
				SetAppointmentActivity.this.finish();
			} else {
				T.showToast(SetAppointmentActivity.this, "预约时间在0到11小时之间");
			}
		});
		initWheels();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// 3,600,000 ms is one hour. onStart runs every time the activity becomes visible again, so
		// the wheels jump back to an hour ahead each time. At 23:30, for example, this selects
		// 00:30.
		long time = System.currentTimeMillis() + 3600000;
		this.time = new Time();
		this.time.set(time);
		int hour = this.time.hour;
		int minute = this.time.minute;
		hours.setCurrentItem(hour);
		mins.setCurrentItem(minute);
		SetAppointmentActivity.hourIndex = this.time.hour;
		SetAppointmentActivity.minuteIndex = this.time.minute;
		selectedTime = ChooseTime.HH[SetAppointmentActivity.hourIndex].trim() + ":" + ChooseTime.MM[SetAppointmentActivity.minuteIndex].trim();
		timeText.setText(selectedTime);
		updateDateTime();
		super.onStart();
	}
	/**
	 * Compares the current hour and minute with the values chang2int returns for the selected
	 * wheel entries. A selected time that is not later than now rolls over to tomorrow. The result
	 * is the gap in minutes, and the target timestamp is now plus that gap.
	 */
	public void updateDateTime() {
		timestamp = new Date().getTime();
		betweenTime = 0;
		Time nowTime = new  Time();
		nowTime.setToNow();
		int hourGap = nowTime.hour - ChooseTime.chang2int(ChooseTime.HH[hourIndex]);
		int minuteGap = nowTime.minute - ChooseTime.chang2int(ChooseTime.MM[minuteIndex]);
			
		// Suppose now is 14:30 and 09:10 is chosen. Then hourGap is 5 and minuteGap is 20, so the
		// time falls tomorrow.
		if(hourGap > 0) {
				//选中小时小于此刻
				dayText.setText("明天");
				isToday = false;
		} else if(hourGap == 0) {
			// When the hours are equal and the minutes are equal too, the result is today with a
			// gap of 0.
			if(minuteGap <= 0) {
				//小时相等 分钟大于此刻
				dayText.setText("今天");
				isToday = true;
			} else {
				//隔天
				dayText.setText("明天");
				isToday = false;
			}
		} else {
			dayText.setText("今天");
			isToday = true;
		}
		if(isToday) {
			// Suppose now is 10:20 and 12:05 is chosen. Then hourGap is -2 and minuteGap is 15,
			// which gives 2*60 - 15 = 105 minutes.
			betweenTime = Math.abs(hourGap)*60 - minuteGap;
		} else {
			// For the 14:30 to 09:10 case this is (24 - 5)*60 - 20 = 1120 minutes. That is over
			// 660, so save will refuse it.
			betweenTime = (24 - Math.abs(hourGap))*60 - minuteGap;
		}
		// The gap is below 1440 minutes, so betweenTime*60*1000 stays under 86,400,000 and does
		// not overflow int.
		timestamp = timestamp + betweenTime*60*1000;
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		datetime = sDateFormat.format(timestamp);
		try {
			Date date = sDateFormat.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void initWheels() {
		dayText = (TextView) this.findViewById(R.id.time_1);
		timeText = (TextView) this.findViewById(R.id.time_2);
		// These are static fields of WheelView, so they change the text style of every wheel, not
		// only these two.
		WheelView.TEXT_SIZE = 40;
		WheelView.VALUE_TEXT_COLOR = 0xFF000000;
		WheelView.ITEMS_TEXT_COLOR = 0xFF999999;
		hours = (WheelView) this.findViewById(R.id.hh);
		hours.setVisibleItems(5);
		hours.setAdapter(new ArrayWheelAdapter<String>(ChooseTime.HH));
		// Index 2 is only a starting point. onStart replaces it with the time one hour ahead.
		hours.setCurrentItem(2);
		hours.setPressed(true);
		hours.addChangingListener((wheel, oldValue, newValue) -> {
			SetAppointmentActivity.hourIndex = newValue;
			selectedTime = ChooseTime.HH[SetAppointmentActivity.hourIndex].trim() + ":" + ChooseTime.MM[minuteIndex].trim();
			updateDateTime();
			timeText.setText(selectedTime);
		});
		mins = (WheelView) this.findViewById(R.id.mm);
		mins.setVisibleItems(5);
		mins.setAdapter(new ArrayWheelAdapter<String>(ChooseTime.MM));
		mins.setCurrentItem(2);
		mins.setPressed(true);
		mins.addChangingListener((wheel, oldValue, newValue) -> {
			SetAppointmentActivity.minuteIndex = newValue;
			selectedTime = ChooseTime.HH[hourIndex].trim() + ":" + ChooseTime.MM[SetAppointmentActivity.minuteIndex].trim();
			timeText.setText(selectedTime);
			updateDateTime();
		});
	}
}
