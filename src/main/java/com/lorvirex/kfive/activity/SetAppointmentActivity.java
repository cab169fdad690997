/*
 * Lets the user pick an hour and a minute on two wheels and returns the choice to the caller with
 * result code 22. initWheels runs in onCreate and must come before onStart, which presets both
 * wheels to now plus 30 minutes. Each wheel change rebuilds selectedTime and calls
 * updateAppointment. updateAppointment decides whether that clock time falls today or tomorrow,
 * then recomputes betweenMinutes, timestamp and datetime from it. The save button returns those
 * values unless the offset exceeds 12 hours. The selection fields are static, so every instance
 * shares them, and they keep their values after the activity finishes.
 */
package com.lorvirex.kfive.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirex.bribenex.R;
import com.ixvatia.widget.kfive.ArrayWheelAdapter;
import com.ixvatia.widget.kfive.ChooseTime;
import com.ixvatia.widget.kfive.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约时间Activity
 *
 */
public class SetAppointmentActivity extends Activity {

    public static final String TAG = "SetAppointmentActivity";

    public static String selectedTime = "";
    public static int selectedHour = 2;
    public static int selectedMinute = 2;

    public Time appointmentTime;
    public WheelView hourWheel;
    public WheelView minuteWheel;

    public TextView dayLabel = null;
    public TextView timeText = null;

    public boolean isToday = true;   //当日 true   明日 false
    /**
     * Minutes from now until the chosen clock time; updateAppointment recomputes it, and it ranges
     * from 0 up to just under 1440.
     */
    public int betweenMinutes = 0;
    public String datetime = "";
    public Long timestamp = 0l;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_appointment);
        ImageView iv = (ImageView) findViewById(R.id.equiadd_bt_back);
        iv.setBackgroundResource(R.drawable.btn_back);
        iv.setOnClickListener(v -> finish());
        TextView save = (TextView) findViewById(R.id.kfive_set_appointment_save);
        save.setOnClickListener(v -> {
            // 720 minutes is 12 hours, so a time more than 12 hours ahead is rejected and the
            // activity stays open.
            if (betweenMinutes > 720) {
                Toast.makeText(SetAppointmentActivity.this, "预约时间不能超过12小时", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", "ok");
                Bundle bundle = new Bundle();
                bundle.putString("time", selectedTime);
                bundle.putInt("betweenTime", betweenMinutes);
                bundle.putString("datetime", datetime);
                bundle.putString("timestamp", String.valueOf(timestamp));
                intent.putExtra("data", bundle);

                // The caller must check for result code 22 and read the "data" bundle. In that
                // bundle, timestamp is sent as a string of epoch milliseconds.
                setResult(22, intent);
                finish();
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

        long currentTime = System.currentTimeMillis();
        // Thirty minutes in milliseconds is added, so the default is half an hour ahead. Near
        // midnight it rolls into the next day, e.g. 23:45 gives hour 0 and minute 15.
        currentTime += 30 * 60 * 1000;
        appointmentTime = new Time();
        appointmentTime.set(currentTime);
        hourWheel.setCurrentItem(appointmentTime.hour);
        minuteWheel.setCurrentItem(appointmentTime.minute);
        selectedHour = appointmentTime.hour;
        selectedMinute = appointmentTime.minute;
        // The hour and minute values are used directly as indices into ChooseTime.HH and
        // ChooseTime.MM, the same arrays that back the wheels.
        selectedTime = ChooseTime.HH[selectedHour].trim() + ":" + ChooseTime.MM[selectedMinute].trim();
        timeText.setText(selectedTime);
        updateAppointment();
        super.onStart();
    }

    public void updateAppointment() {
        // Starts from the current epoch milliseconds; the offset is added at the end, so the
        // seconds of the current moment carry into the result.
        timestamp = new Date().getTime();
        betweenMinutes = 0;
        Time appointment = new Time();
        appointment.setToNow();
        // diffHour is the current hour minus the chosen hour. A positive value means the chosen
        // hour has already passed today, so the time is tomorrow.
        int diffHour = appointment.hour - ChooseTime.chang2int(ChooseTime.HH[selectedHour]);
        int diffMinute = appointment.minute - ChooseTime.chang2int(ChooseTime.MM[selectedMinute]);
        if (diffHour > 0) {
            dayLabel.setText("明天");
            isToday = false;
        } else if (diffHour == 0) {
            // Same hour: the time stays today if the chosen minute is at or after the current
            // minute, so a choice equal to now gives 0 minutes.
            if (diffMinute <= 0) {
                dayLabel.setText("今天");
                isToday = true;
            } else {
                dayLabel.setText("明天");
                isToday = false;
            }
        } else {
            dayLabel.setText("今天");
            isToday = true;
        }
        if (isToday == true) {
            // For example, at 10:20 choosing 12:05 gives diffHour -2 and diffMinute 15. That
            // yields 120 - 15 = 105 minutes.
            betweenMinutes = 60 * Math.abs(diffHour) - diffMinute;
        } else {
            // For example, at 14:30 choosing 09:10 gives diffHour 5 and diffMinute 20, so 60*19 -
            // 20 = 1120 minutes, or 18h40m. At 10:30 choosing 10:10 gives 1440 - 20 = 1420.
            betweenMinutes = 60 * (24 - Math.abs(diffHour)) - diffMinute;
        }
        // The product is computed in int. Its largest value, 1440*60*1000 = 86,400,000, fits in an
        // int before it is added to the Long.
        timestamp = timestamp + betweenMinutes * 60 * 1000;
        // The format uses the device's default time zone, the same one Time.setToNow uses for the
        // hour and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        datetime = sdf.format(timestamp);
    }

    public void initWheels() {
        dayLabel = (TextView) findViewById(R.id.time_1);
        timeText = (TextView) findViewById(R.id.time_2);
        // These values are assigned on the WheelView class rather than on an instance. They are
        // set before the two wheels get their adapters.
        WheelView.TEXT_SIZE = 40;
        WheelView.VALUE_TEXT_COLOR = Color.BLACK;
        WheelView.ITEMS_TEXT_COLOR = 0xff999999;

        hourWheel = (WheelView) findViewById(R.id.hh);
        hourWheel.setVisibleItems(5);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(ChooseTime.HH));
        // Item 2 is only a starting value; onStart replaces it with the current time plus 30
        // minutes.
        hourWheel.setCurrentItem(2);
        hourWheel.setPressed(true);
        hourWheel.addChangingListener((wheel, oldValue, newValue) -> {
            selectedHour = newValue;
            // Both listeners rebuild the label from the two shared indices, so changing one wheel
            // keeps the other wheel's value.
            selectedTime = ChooseTime.HH[selectedHour].trim() + ":" + ChooseTime.MM[selectedMinute].trim();
            updateAppointment();
            timeText.setText(selectedTime);
        });

        minuteWheel = (WheelView) findViewById(R.id.mm);
        minuteWheel.setVisibleItems(5);
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(ChooseTime.MM));
        minuteWheel.setCurrentItem(2);
        minuteWheel.setPressed(true);
        minuteWheel.addChangingListener((wheel, oldValue, newValue) -> {
            selectedMinute = newValue;
            selectedTime = ChooseTime.HH[selectedHour].trim() + ":" + ChooseTime.MM[selectedMinute].trim();
            timeText.setText(selectedTime);
            updateAppointment();
        });
    }
}
