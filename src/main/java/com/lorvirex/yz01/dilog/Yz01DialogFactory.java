/*
 * Builds the dialogs for the yz01 device screens: stir, heat, vacuum, wash, recipe detail, net
 * recipe, tooltip and a scheduling dialog for Y18 recipes. Each builder inflates a layout into a
 * Dialog, fills in text and listeners, and returns it; only createTooltipDialog shows its dialog
 * before returning. Choices reach the caller through small callback interfaces declared here, and
 * each start handler closes its dialog either just before or just after calling them. The detail
 * and net-recipe dialogs open the scheduling dialog from a clickable text span. The scheduling
 * dialog keeps its state in the factory fields drinkType and timeValid, so the factory holds state
 * between calls.
 */
package com.lorvirex.yz01.dilog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.wheel.WheelView;
import com.lorvirex.ricecooker.timepicker.wheel.adapter.NumberWheelAdapter;
import com.lorvirex.widget.DilogTitle;
import com.lorvirex.widget.NumberSeekBar;
import com.lorvirex.widget.SeekBarWithMark;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.lorvirex.yz01.fragment.Yz01indexFragment;
import com.lorvirex.yz01.widget.TimerSelectSeekBar;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.Calendar;

public class Yz01DialogFactory implements Yz01indexFragment.OnStateChangEvent {

    /**
     * Returns an unshown dialog whose start icon reports the chosen time and speed to event and
     * then closes it; the back icon only closes it.
     */
    public Dialog createStirDialog(final Context context, final ConfirmEvent event) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_stri_yz01, null);
        Dialog dilog = new Dialog(context, R.style.my_dialog);
        SeekBarWithMark nsb_speed= contentView.findViewById(R.id.nsb_speed);
        TimerSelectSeekBar nsb_temp=contentView.findViewById(R.id.nsb_temp);
        ImageView mDIYCookStart=contentView.findViewById(R.id.mDIYCookStart);
        DilogTitle mTitle=contentView.findViewById(R.id.mDTitle);
        mTitle.settvTitleText("搅拌");
        dilog.setContentView(contentView);
        mTitle.setIcBackOnClickListener(view -> {
            dilog.dismiss();
        });
        mDIYCookStart.setOnClickListener(view -> {
            int time = nsb_temp.getmProgress();
            // Marks are counted from zero, so the first mark is sent as speed 1 and the third as
            // speed 3.
            int speed = nsb_speed.getNowMarkItem()+1;
            event.onStirConfirm(time, speed);
            dilog.dismiss();
        });
        return dilog;
    }

    /**
     * Returns an unshown dialog with a temperature wheel that starts at 70; the start icon passes
     * the wheel's value to event.onHeatConfirm and then closes the dialog.
     */
    public Dialog createHeatDialog(final Context context, final TepidityEvent event) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tepidity_yz01, null);
        Dialog dilog = new Dialog(context, R.style.my_dialog);
        AssetManager am = context.getResources().getAssets();
        Typeface typeFace = Typeface.createFromAsset(am, "fonts/FZLTHJW.TTF");
        final WheelView temperatureWheel = contentView.findViewById(R.id.wv_temp);
        temperatureWheel.setAdapter(new NumberWheelAdapter(40, 101, 1, ""));
        temperatureWheel.scrollToValue(70);
        dilog.setContentView(contentView);
        DilogTitle mTitle = contentView.findViewById(R.id.mDTitle);
        mTitle.settvTitleText(context.getString(R.string.heating));

        mTitle.setIcBackOnClickListener(view -> {
            dilog.dismiss();
        });
        ImageView mStart = contentView.findViewById(R.id.mStart);
        mStart.setOnClickListener(view -> {
            // The int returned by invalidateView is the value handed to the callback as the
            // temperature.
            int mtemperature = temperatureWheel.invalidateView();
            event.onHeatConfirm(mtemperature);
            dilog.dismiss();
        });
        return dilog;
    }

    /**
     * Reuses TepidityEvent: the start icon closes the dialog and then always reports 0, since this
     * dialog has no value to choose.
     */
    public Dialog createVacuumDialog(final Context context, final TepidityEvent event) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_retain_yz01, null);
        Dialog dilog = new Dialog(context, R.style.my_dialog);
        dilog.setContentView(contentView);
        DilogTitle mTitle = contentView.findViewById(R.id.mDilogTitle);
        Typeface hittext = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        TextView mhittext = contentView.findViewById(R.id.wash_hit_tv);
        mhittext.setTypeface(hittext);
        mTitle.settvTitleText(context.getString(R.string.vacuum_preservation));
        mTitle.setIcBackOnClickListener(view -> {
            dilog.dismiss();
        });
        ImageView mStart = contentView.findViewById(R.id.mImg_Start);
        mStart.setOnClickListener(view -> {
            // Closing comes before the callback here, which is the reverse of the stir and heat
            // dialogs.
            dilog.dismiss();
            event.onHeatConfirm(0);
        });
        return dilog;
    }

    /**
     * Set by the scheduling dialog's radio group: 0 for the hot button and 1 for the cold button;
     * it stays -1 if neither button is checked, and that value is passed on to onSubscribeConfirm.
     */
    public int drinkType = -1;
    /**
     * Shared by every subscribe dialog this factory builds. Each new dialog resets it to true and
     * only the picker listeners change it, so a dialog whose pickers are never touched counts as valid.
     */
    public boolean timeValid = true;

    /**
     * Lets the user pick a finish time at least one hour ahead, measured against the clock as read
     * when the dialog was built. Each picker change works out how many minutes remain until the
     * picked time, wrapping to the next day when that time has already passed. It sets timeValid
     * and posts the count to a handler that rewrites the hint line. The start icon works the count
     * out again and calls onStartConfirmEvent with drinkType, cookbook, temperature and minutes.
     */
    public Dialog createSubscribeDialog(final Context context, final Y18Cookbook cookbook, final SubscribeEvent onStartConfirmEvent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dilog_subscribe_y18, null);
        Dialog dilog = new Dialog(context, R.style.my_dialog);
        dilog.setContentView(contentView);
        // Resets the shared flag, so a dialog built after an invalid pick does not inherit the
        // invalid state.
        timeValid = true;

        AssetManager am = context.getResources().getAssets();
        Typeface hittext = Typeface.createFromAsset(am, "fonts/FZLTHJW.TTF");
        TextView mhittext = contentView.findViewById(R.id.hit_tv);
        mhittext.setTypeface(hittext);

        DilogTitle mTitle = contentView.findViewById(R.id.mDTitle);
        mTitle.settvTitleText(cookbook.getmTitle());
        mTitle.setIcBackOnClickListener(view -> {
            dilog.dismiss();
        });
        RadioGroup mTasteRadioGroup = contentView.findViewById(R.id.mTasteRadioGroup);
        RelativeLayout mTempRl = contentView.findViewById(R.id.mTempRl);
        final NumberSeekBar mNumberSeekBar = contentView.findViewById(R.id.tempseekbar);
        mNumberSeekBar.setDrawText("30℃", "80℃");
        mNumberSeekBar.setIstemp(true);
        mNumberSeekBar.setMyPadding(0, 10, 0, 55);
        RadioButton mColdDrinkRb = contentView.findViewById(R.id.mColdDrinkRb);
        mColdDrinkRb.setVisibility(View.GONE);
        final TextView mAppoint_tv = contentView.findViewById(R.id.mAppoint_tv);
        final NumberPickerView pickerHour = contentView.findViewById(R.id.picker_hour);
        final NumberPickerView pickerMinute = contentView.findViewById(R.id.picker_minute);
        Calendar calendar = Calendar.getInstance();
        // The first hint shows the time one hour from now, which matches the pickers' starting
        // values.
        calendar.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000);
        Time curTime = new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        // Hour and minute are read once here and captured by the listeners, so every later count
        // is measured from the moment the dialog was built.
        final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        final int minute = Calendar.getInstance().get(Calendar.MINUTE);
        // At 23:xx the next hour is 0 rather than 24, which keeps the picker in 0–23; with the
        // minute picker left alone this still gives a count of 60 after wrapping.
        if (hour == 23) {
            setPickerRange(pickerHour, 0, 23, 0);
        } else {
            setPickerRange(pickerHour, 0, 23, hour + 1);
        }

        // The minute picker starts on the current minute, so the untouched default is exactly 60
        // minutes ahead, the smallest valid count.
        setPickerRange(pickerMinute, 0, 59, minute);

        // msg.what carries the minute count. 0 is reserved for "too soon", and any other value is
        // a valid count of at least 60, so the two can never collide.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // The invalid case writes the "needs more than one hour" hint and leaves timeValid
                // to the listeners.
                if (msg.what == 0) {
                    if (mAppoint_tv != null)
                        mAppoint_tv.setText("预约时间无效需要1小时以上");
                } else {
                    if (pickerHour.getValue() == 0 && pickerMinute.getValue() == 0) {
                        // The hours shown are msg.what / 60 rounded up, so 165 minutes
                        // shows 3. The four branches differ only in writing a zero hour or a zero
                        // minute as "00".
                        mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + "00:00" + " 左右)");
                    } else if (pickerHour.getValue() == 0) {
                        mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + "00:" + String.format("%02d", pickerMinute.getValue()) + "左右)");
                    } else if (pickerMinute.getValue() == 0) {
                        mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + pickerHour.getValue() + ":00" + "左右)");
                    } else {
                        mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + pickerHour.getValue() + ":" + String.format("%02d", pickerMinute.getValue()) + "左右)");
                    }

                }
            }
        };
        // Shows the starting hint before any listener runs; the handler only replaces it after a
        // picker change.
        mAppoint_tv.setText("1小时后完成" + "(" + curTime.getHour() + ":" + String.format("%02d", curTime.getMinute()) + "左右)");


        // Example: built at 22:30, hour changed to 1 with minute 15 gives 75 - 1350 = -1275, which
        // wraps to 165 minutes, and the hint shows 3 hours.
        pickerHour.setOnValueChangedListener((NumberPickerView.OnValueChangeListener) (picker, oldVal, newVal) -> {
            // Minutes of the day picked minus minutes of the day when built; a negative result
            // means the picked time falls on the next day.
            int cnt = newVal * 60 + pickerMinute.getValue() - (hour * 60 + minute);
            // A negative count wraps by adding 1440 and is accepted only if the wrapped value is
            // still at least 60; built at 23:50, picking 00:00 gives -1430, which wraps to 10 and
            // is rejected below.
            if (cnt < 0 && cnt + 24 * 60 >= 60) {
                timeValid = true;
                cnt = 24 * 60 + cnt;
                if (newVal < 10) {
                    if (pickerMinute.getValue() < 10) {
                        Math.ceil(cnt / 60);
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    } else {
                        Math.ceil(cnt / 60);
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    }
                } else {
                    Math.ceil(cnt / 60);
                    Message messag = new Message();
                    messag.what = cnt;
                    handler.sendMessage(messag);
                }
            } else if (cnt < 60) {
                timeValid = false;
                Message messag = new Message();
                messag.what = 0;
                handler.sendMessage(messag);
            } else {
                timeValid = true;
                if (newVal < 10) {
                    if (pickerMinute.getValue() < 10) {
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    } else {
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    }
                } else {
                    Message messag = new Message();
                    messag.what = cnt;
                    handler.sendMessage(messag);
                }
            }
        });
        // Applies the same three cases as the hour listener, so both listeners must keep the same
        // thresholds for the start icon to match the hint.
        pickerMinute.setOnValueChangedListener((NumberPickerView.OnValueChangeListener) (picker, oldVal, newVal) -> {

            // Same count as the hour listener, but built from the new minute and pickerHour.getValue().
            // Both listeners set timeValid for the whole dialog, so their rules must stay in step.
            int cnt = pickerHour.getValue() * 60 + newVal - (hour * 60 + minute);
            if (cnt < 0 && cnt + 24 * 60 >= 60) {
                timeValid = true;
                cnt = 24 * 60 + cnt;
                if (newVal < 10) {
                    if (pickerMinute.getValue() < 10) {
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    } else {
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    }
                } else {
                    Message messag = new Message();
                    messag.what = cnt;
                    handler.sendMessage(messag);
                }
            } else if (cnt < 60) {
                timeValid = false;
                Message messag = new Message();
                messag.what = 0;
                handler.sendMessage(messag);
            } else {
                timeValid = true;
                if (newVal < 10) {
                    if (pickerMinute.getValue() < 10) {
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    } else {
                        Message messag = new Message();
                        messag.what = cnt;
                        handler.sendMessage(messag);
                    }
                } else {
                    Message messag = new Message();
                    messag.what = cnt;
                    handler.sendMessage(messag);
                }
            }
        });

        ImageView mCookStart_img = contentView.findViewById(R.id.mCookStart_img);
        // The radio group's starting selection sets drinkType and whether the temperature row
        // shows before the user touches anything.
        int currentPos = mTasteRadioGroup.getCheckedRadioButtonId();
        if (currentPos == R.id.mHotDrinkRb) {
            drinkType = 0;
            mTempRl.setVisibility(View.GONE);
        } else if (currentPos == R.id.mColdDrinkRb) {
            drinkType = 1;
            mTempRl.setVisibility(View.VISIBLE);
        }
        // Choosing hot resets the seek bar to 0, so a hot choice always sends the lowest
        // temperature, 30.
        mTasteRadioGroup.setOnCheckedChangeListener((radioGroup, checkId) -> {
            switch (checkId) {
                case R.id.mHotDrinkRb:
                    drinkType = 0;
                    mNumberSeekBar.setProgress(0);
                    mTempRl.setVisibility(View.GONE);
                    break;
                case R.id.mColdDrinkRb:
                    drinkType = 1;
                    mTempRl.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        });
        // Rejects the pick with a toast while timeValid is false; otherwise it works the count out
        // again from the pickers instead of trusting the last message.
        mCookStart_img.setOnClickListener(view -> {
            if (timeValid) {
                int cnt = pickerHour.getValue() * 60 + pickerMinute.getValue() - (hour * 60 + minute);
                // Wrapping here matches the listeners: a next-day time becomes 1440 plus the
                // negative count.
                if (cnt < 0) {
                    timeValid = true;
                    cnt = 24 * 60 + cnt;
                    // Each step of the seek bar adds 5 degrees from a base of 30, so progress 0
                    // gives 30 and progress 10 gives 80, the two labels set above.
                    int temp = mNumberSeekBar.getProgress() * 5 + 30;
                    onStartConfirmEvent.onSubscribeConfirm(drinkType, cookbook, temp, cnt);
                } else if (cnt >= 60) {
                    onStartConfirmEvent.onSubscribeConfirm(drinkType, cookbook, mNumberSeekBar.getProgress() * 5 + 30, cnt);
                }
                // Dismisses whenever timeValid is true, even if neither branch above called the
                // callback.
                dilog.dismiss();
            } else {
                T.showToast(context, "预约时间需要在1小时以上");
            }
        });

        return dilog;
    }

    /**
     * Sets min and max before value, so the value is applied against the new range.
     */
    public static void setPickerRange(NumberPickerView pickerView, int min, int max, int value) {
        pickerView.setMinValue(min);
        pickerView.setMaxValue(max);
        pickerView.setValue(value);
    }

    /**
     * Builds the recipe detail dialog. Its text and image depend on the cookbook's menuType (1
     * hot, 2 cold) and are overridden when funType is 3. Its appointment text holds a link that
     * opens the scheduling dialog. The start icon closes the dialog and passes menuType to event.
     */
    public Dialog createCookbookDetailDialog(final Context context, final Y18Cookbook cookbook, final StartParmConfirmEvent event, final SubscribeEvent subscribeEvent) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_commview_y18, null);
        Dialog dilog = new Dialog(context, R.style.my_dialog);

        dilog.setContentView(contentView);
        DilogTitle mTitle = contentView.findViewById(R.id.mDilogTitle);
        TextView mHitText = contentView.findViewById(R.id.mHitText);
        Typeface hittext = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        mHitText.setTypeface(hittext);
        TextView mAppointment_tv = contentView.findViewById(R.id.mAppointment_tv);
        mAppointment_tv.setTypeface(hittext);

        ImageView mDrink_Img = contentView.findViewById(R.id.mDrink_Img);
        TextView mTv_Hit=contentView.findViewById(R.id.mtv_hit);

        TextView washhit = contentView.findViewById(R.id.wash_hit_tv);
        washhit.setTypeface(hittext);
        mTitle.settvTitleText(cookbook.getmTitle());
        mTitle.setIcBackOnClickListener(view -> {
            dilog.dismiss();
        });

        // The link covers the two characters that sit three places before the end of the layout's
        // text, so for a 12-character text it spans indices 7 and 8; the text needs at least 5
        // characters.
        String spText = mAppointment_tv.getText().toString();
        SpannableString spzhankai = new SpannableString(spText);
        spzhankai.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Shows the scheduling dialog first and closes this one 300 ms later on a new
                // Handler, so for that moment both dialogs are open.
                createSubscribeDialog(context, cookbook, subscribeEvent).show();
                JYUmOnlineStatistics.logEventWithParam(context, "Y18", "Order", "Orderlink");
                Handler handler = new Handler();
                Runnable r = () -> dilog.dismiss();
                handler.postDelayed(r, 300);
            }
        }, spText.length() - 5, spText.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spzhankai.setSpan(new ForegroundColorSpan(-167877), spText.length() - 5, spText.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spzhankai.setSpan(new RelativeSizeSpan(1.00f), spText.length() - 5, spText.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAppointment_tv.setText(spzhankai);
        mAppointment_tv.setMovementMethod(LinkMovementMethod.getInstance());

        String washtext = washhit.getText().toString();
        SpannableString spwash = new SpannableString(washtext);
        // Colours and enlarges the first two characters of the wash hint, the same styling used by
        // createWashDialog.
        spwash.setSpan(new ForegroundColorSpan(-42968), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spwash.setSpan(new RelativeSizeSpan(1.20f), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        washhit.setText(spwash);
        // Menu types other than 1 and 2 keep the layout's own text and image.
        int menuType = cookbook.getMenuType();
        switch (menuType) {
            case 1:
                String text = "亲，" + cookbook.getmTitle() + "的口感只有热饮哟!";
                // setHintText highlights the two characters before the last two, which in this
                // string are "热饮".
                setHintText(mHitText, text);
                mAppointment_tv.setVisibility(View.VISIBLE);
                washhit.setVisibility(View.GONE);
                mTv_Hit.setText("请确认您当前使用的为玻璃搅拌杯！");
                mDrink_Img.setImageResource(R.drawable.yz01rebei);
                break;
            case 2:
                String text2 = "亲，" + cookbook.getmTitle() + "的口感只有冷饮哟！";
                setHintText(mHitText, text2);
                // INVISIBLE keeps the link's space in the layout, while type 1 shows it and
                // funType 3 removes it.
                mAppointment_tv.setVisibility(View.INVISIBLE);
                mDrink_Img.setImageResource(R.drawable.yz01rebei);
                washhit.setVisibility(View.GONE);
                mTv_Hit.setText("请确认您当前使用的为玻璃搅拌杯！");
                break;
            default:

                break;
        }

        // Checked after the menuType switch, so funType 3 overrides the hint text, image and
        // visibility set there.
        if (cookbook.getFunType() == 3) {
            mHitText.setText("温馨提示");
            mHitText.setTextColor(Color.parseColor("#858585"));
            mHitText.setTextSize(20);
            mAppointment_tv.setVisibility(View.GONE);
            mTv_Hit.setVisibility(View.GONE);
            mDrink_Img.setImageResource(R.drawable.contentview_image_cartton);
            washhit.setVisibility(View.VISIBLE);
        }


        ImageView mImg_Start = contentView.findViewById(R.id.mImg_Start);
        mImg_Start.setOnClickListener(view -> {
            dilog.dismiss();
            // Sends the cookbook's menuType rather than a fixed value, unlike createWashDialog.
            event.onStartConfirm(cookbook.getMenuType());
        });


        return dilog;

    }

    /**
     * Static, so it can be called without a factory; the start icon closes the dialog and then
     * always reports type 0 to event.
     */
    public static Dialog createWashDialog(final Context context, final StartParmConfirmEvent event) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_wash_yz01, null);
        Dialog dilog = new Dialog(context, R.style.my_dialog);

        dilog.setContentView(contentView);
        DilogTitle mTitle = contentView.findViewById(R.id.mDilogTitle);
        Typeface hittext = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        TextView washhit = contentView.findViewById(R.id.wash_hit_tv);
        washhit.setTypeface(hittext);

        mTitle.settvTitleText("轻松洗");
        mTitle.setIcBackOnClickListener(view -> {
            dilog.dismiss();
        });

        String washtext = washhit.getText().toString();
        SpannableString spwash = new SpannableString(washtext);
        spwash.setSpan(new ForegroundColorSpan(-42968), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spwash.setSpan(new RelativeSizeSpan(1.20f), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        washhit.setText(spwash);
        ImageView mImg_Start = contentView.findViewById(R.id.mImg_Start);
        mImg_Start.setOnClickListener(view -> {
            dilog.dismiss();
            event.onStartConfirm(0);
        });
        return dilog;
    }


    /**
     * Colours the two characters ending two places from the end, so "…热饮哟!" highlights "热饮"; str
     * must hold at least 4 characters.
     */
    private void setHintText(TextView hitText, String str) {
        SpannableString spzhankai = new SpannableString(str);
        spzhankai.setSpan(new ForegroundColorSpan(-167877), str.length() - 4, str.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spzhankai.setSpan(new RelativeSizeSpan(1.f), str.length() - 4, str.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        hitText.setText(spzhankai, TextView.BufferType.SPANNABLE);
    }

    /**
     * taste receives drinkType, temp the seek bar temperature in degrees, and cnt the minutes
     * until the scheduled finish.
     */
    public interface SubscribeEvent {
        void onSubscribeConfirm(int taste, Y18Cookbook cookbook, int temp, int cnt);
    }

    /**
     * Returns an AlertDialog that is already showing. It is sized to 85% of the screen width and
     * filled with the inflated layout. Neither button dismisses it: both only call event when it
     * is non-null, so the caller must close the dialog from its callbacks.
     */
    public Dialog createTooltipDialog(final Context context, String title, String content, boolean isPrivacyAgreement, final ToolTipboxEvent event) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dilog_commtooltipbox_layout, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AssetManager am = context.getResources().getAssets();
        Typeface hittext = Typeface.createFromAsset(am, "fonts/FZLTHJW.TTF");
        TextView mTitle=contentView.findViewById(R.id.d_tool_box_tip_title);
        mTitle.setTypeface(hittext);
        TextView mContent=contentView.findViewById(R.id.d_hit_content);
        //取消
        TextView mCancel=contentView.findViewById(R.id.d_cancel);
        //确定
        TextView mConfirm=contentView.findViewById(R.id.d_confirm);
        View mSpilt =contentView.findViewById(R.id.d_spilt);
        mTitle.setText(title);
        mContent.setText(content);

        // The dialog is shown before its window is configured; the inflated view then replaces the
        // window's content.
        Dialog alertDialog = builder.create();
        alertDialog.show();

        final Window window = alertDialog.getWindow();

        //设置弹出界面的位置在界面内
        window.setGravity(Gravity.CENTER);
        // The context must be an Activity, because the screen width comes from its window manager;
        // any other Context fails this cast.
        Activity activity = (Activity) context;
        //获取手机屏幕宽度
        Display d = activity.getWindowManager().getDefaultDisplay();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        //用户设置屏幕宽 85%
        p.width = (int) (d.getWidth() * 0.85);
        p.alpha = 1.0f; // 设置本身透明度
        //设置窗口的各个属性
        window.setAttributes(p);
        // On a 1080-pixel-wide display the width above is set to 918 pixels.
        window.setContentView(contentView);

        // Without the privacy flag only one button remains, and its label changes to "知道了".
        if (isPrivacyAgreement) {
            mSpilt.setVisibility(View.VISIBLE);
            mConfirm.setVisibility(View.VISIBLE);
        } else {
            mConfirm.setVisibility(View.GONE);
            mSpilt.setVisibility(View.GONE);
            mCancel.setText("知道了");
        }

        mCancel.setOnClickListener(view -> {
            if(event!=null){
                event.cancel();
            }
        });
        mConfirm.setOnClickListener(view -> {
            if(event!=null){
                event.onConfirm();
            }
        });
        return alertDialog;
    }

    /**
     * 创建进入菜谱的对话框
     */
    public Dialog createNetMenuDialog(final Context context, final Y18Cookbook cookbook, final OnNetParmConfirmCallBack onNetParmConfirmCallBack, final SubscribeEvent subscribeEvent) {
        // Builds the net recipe dialog. Its info line ends with a link that opens the recipe's web
        // page in WebBarActivity and finishes the host activity. An optional scheduling link opens
        // createSubscribeDialog, and the cook icon closes the dialog before calling onNetConfirm.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dilog_netmenu_y18, null);
        final Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(contentView);
        DilogTitle mTitle = contentView.findViewById(R.id.mDTitle);
        mTitle.setIcBackOnClickListener(view -> {
            dialog.dismiss();
        });
        mTitle.settvTitleText(cookbook.getmTitle());
        TextView tv_netMenu_info = contentView.findViewById(R.id.tv_netMenu_info);
        AssetManager am = context.getResources().getAssets();
        Typeface typeFace = Typeface.createFromAsset(am, "fonts/FZLTHJW.TTF");
        tv_netMenu_info.setTypeface(typeFace);
        // The link covers the last two characters of this string, "详情".
        String info = "亲，您将要烹饪的是" + cookbook.getmTitle() + "，请准备好食材，更多内容 请点击详情";
        SpannableString spzhankai = new SpannableString(info);
        tv_netMenu_info.setMovementMethod(LinkMovementMethod.getInstance());
        spzhankai.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, WebBarActivity.class);
                        intent.putExtra("from", "Y18indexFragment");
                        intent.putExtra("WebBarActivity.url", cookbook.getTargeturl());
                        intent.putExtra("WebBarActivity.url.type", 1);
                        // The context must be a MainActivity; after starting the web page it is
                        // cast and finished, so closing the web page does not return to it.
                        context.startActivity(intent);
                        ((MainActivity) context).finish();
                        JYUmOnlineStatistics.logEventWithParam(context, "Y18", "CookBookcooking", "InformationLink");
                    }
                },
                info.length() - 2,
                info.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spzhankai.setSpan(new ForegroundColorSpan(-167877), info.length() - 2, info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spzhankai.setSpan(new RelativeSizeSpan(1.10f), info.length() - 2, info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_netMenu_info.setText(spzhankai);

        TextView subscribe_tv = contentView.findViewById(R.id.subscribe_tv);

        // The scheduling link is shown only for funType 5 recipes whose menuType is not 2; its
        // span is still built when it is hidden.
        if (cookbook.getFunType() != 5 || cookbook.getMenuType() == 2) {
            subscribe_tv.setVisibility(View.GONE);
        }

        // Uses the same span range as createCookbookDetailDialog: the two characters that start
        // five places from the end.
        String spText = subscribe_tv.getText().toString();
        SpannableString spzhankai2 = new SpannableString(spText);
        spzhankai2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the scheduling dialog and closes this one 300 ms later, the same order as
                // the detail dialog.
                createSubscribeDialog(context, cookbook, subscribeEvent).show();
                Handler handler = new Handler();
                Runnable r = () -> dialog.dismiss();
                handler.postDelayed(r, 300);
            }
        }, spText.length() - 5, spText.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spzhankai2.setSpan(new ForegroundColorSpan(-167877), spText.length() - 5, spText.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spzhankai2.setSpan(new RelativeSizeSpan(1.00f), spText.length() - 5, spText.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        subscribe_tv.setMovementMethod(LinkMovementMethod.getInstance());
        subscribe_tv.setTypeface(typeFace);
        subscribe_tv.setText(spzhankai2);

        ImageView im_cook = contentView.findViewById(R.id.im_cook);

        // Closes the dialog before the callback runs, the same order as the other start icons.
        im_cook.setOnClickListener(v -> {
            dialog.dismiss();
            onNetParmConfirmCallBack.onNetConfirm();
        });
        return dialog;

    }

    /**
     * 温度点击
     */
    public interface TepidityEvent {
        /**
         * Receives the chosen temperature from the heat dialog, and 0 from the vacuum dialog.
         */
        void onHeatConfirm(int temperature);
    }

    /**
     * 菜谱开始调用接口
     */
    public interface OnNetParmConfirmCallBack {
        void onNetConfirm();
    }

    public interface StartParmConfirmEvent {
        /**
         * type is the cookbook's menuType from the detail dialog and 0 from the wash dialog.
         */
        void onStartConfirm(int type);
    }

    /**
     * 搅拌点击
     */
    public interface ConfirmEvent {
        /**
         * time is the progress of the timer seek bar, and speed is the chosen mark index plus one.
         */
        void onStirConfirm(int time, int speed);
    }

    /**
     * Registers this factory as the fragment's state listener, so the fragment calls
     * onStateChanged on it.
     */
    public Yz01DialogFactory(Yz01indexFragment yz01indexFragment) {
        yz01indexFragment.setStateListener(this);
    }

    /**
     * Callbacks for the tooltip dialog's two buttons; neither button closes the dialog by itself.
     */
    public interface ToolTipboxEvent{
        //确定
        void onConfirm();
        //取消
        void  cancel();
    }

    /**
     * Builds a factory without registering it with any fragment.
     */
    public Yz01DialogFactory(){

    }
    /**
     * Ignores every state update it is given.
     */
    @Override
    public void onStateChanged(DevicesCMDResolvePonse yz01CmdResolver, ControlEquiUtlis equiUtlis) {
    }
}
