/*
 * Builds Android dialogs for stirring, heating, keep-warm, washing, a delayed start chosen with
 * hour and minute pickers, recipe confirmation and a generic prompt, and hands each user choice to
 * one of the callback interfaces declared at the end. Each create method inflates a layout, looks
 * up its views, sets titles, fonts and text spans, and wires click listeners; all but
 * createTooltipDialog return the dialog without showing it. The recipe and web-menu dialogs carry
 * a tappable span that opens the delayed-start dialog and closes their own dialog 300 ms later.
 * The delayed-start dialog keeps its validity flag and drink type in this factory's public fields,
 * which its picker listeners write and its start button reads.
 */
package com.lorvirex.yj08.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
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
import com.lorvirex.yj08.fragment.Yj08IndexFragment;
import com.lorvirex.yj08.widget.StirTimerSelectSeekBar;
import com.lorvirex.yj08.widget.TimerSelectSeekBar;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.Calendar;

/**
 * One factory belongs to one Yj08IndexFragment. Its two public fields are shared by every
 * delayed-start dialog it builds, so building a second such dialog also resets the flag that an
 * earlier one, if still open, reads.
 */
public class Yj08DialogFactory implements Yj08IndexFragment.OnStateChangEvent {
    /**
     * Keeps the drink code last read in createSubscribeDialog and sends it unchanged to
     * onSubscribe. It starts at -1 and keeps its last value between dialogs built by this factory.
     */
    public int DrinkType = -1;// 0热饮 1 冷饮
    /**
     * Set back to true when a subscribe dialog is built; the last picker check then decides whether
     * its start button submits.
     */
    public boolean TimeValit = true;

    /**
     * Registers this factory as the fragment's state-change listener at construction, so the
     * fragment must be non-null here.
     */
    public Yj08DialogFactory(Yj08IndexFragment mYj08Fragment) {
        mYj08Fragment.setOnStateChangEvent(this);
    }

    /**
     * 创建搅拌对话框
     *
     * @param con   上下文
     * @param event 搅拌
     * @return
     */
    public Dialog createStirDialog(Context con, final ConfirmEvent event) {
        // Inflates the stir layout and returns the dialog unshown, so the caller must call show().
        // The two controls are read only when start is tapped, not while they move.
        View dialogView = LayoutInflater.from(con).inflate(
                R.layout.dialog_stri_yj08, null);
        final Dialog dialog = new Dialog(con, R.style.my_dialog);
        SeekBarWithMark speedSeekBar = (SeekBarWithMark) dialogView
                .findViewById(R.id.nsb_speed);
        final StirTimerSelectSeekBar timeSeekBar = (StirTimerSelectSeekBar) dialogView
                .findViewById(R.id.nsb_temp);
        ImageView confirmStart = (ImageView) dialogView
                .findViewById(R.id.mDIYCookStart);
        DilogTitle mDilogTitle = (DilogTitle) dialogView
                .findViewById(R.id.mDTitle);
        // The title is a fixed literal rather than a string resource, unlike the keep-warm
        // dialog's title.
        mDilogTitle.settvTitleText("搅拌");

        dialog.setContentView(dialogView);

        // The back icon only dismisses the dialog, and ConfirmEvent is not called on that path.
        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());
        confirmStart.setOnClickListener((v) -> {

            final int mTime = timeSeekBar.getmProgress();
            // The mark index is shifted by one, so the first mark (index 0) gives gear 1 and the
            // third mark gives gear 3. The seek-bar progress goes unchanged into the second
            // parameter position of onConfirm.
            final int gear = speedSeekBar.getNowMarkItem() + 1;
            event.onConfirm(mTime,gear);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 创建加热对话框
     *
     * @param con   上下文
     * @param event
     * @return
     */
    public Dialog createTepidityDialog(Context con, final TepidityEvent event) {
        // Inflates the heating layout, fills a wheel and presets a timer bar. On start it passes
        // both values to TepidityEvent and then dismisses, so the callback runs while the dialog
        // is still up.
        View dialogView = LayoutInflater.from(con).inflate(R.layout.dialog_tepidity_yj08, null);
        final Dialog dialog = new Dialog(con, R.style.my_dialog);
        WheelView wv_index = (WheelView) dialogView.findViewById(R.id.wv_temp);
        // The wheel is built from NumberWheelAdapter(40, 101, 1, "") and scrolled to 70 before the
        // dialog is shown, so an untouched wheel starts at that position.
        wv_index.setAdapter(new NumberWheelAdapter(40, 101, 1, ""));
        wv_index.scrollToValue(70);

        final TimerSelectSeekBar timeSeekBar = (TimerSelectSeekBar) dialogView
                .findViewById(R.id.nsb_temp);

        dialog.setContentView(dialogView);
        DilogTitle mDilogTitle = (DilogTitle) dialogView
                .findViewById(R.id.mDTitle);
        mDilogTitle.settvTitleText("加热");

        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());
        // Presets the timer bar's progress to 6 before showing. A user who taps start at once
        // sends whatever getmProgress reports for that preset.
        timeSeekBar.setProgress(6);
        ImageView mStart = (ImageView) dialogView.findViewById(R.id.mStart);
        mStart.setOnClickListener((v) -> {
            int time = timeSeekBar.getmProgress();
            // The first argument of onConfirm is the int returned by invalidateView() and the
            // second is the timer progress. TepidityEvent names its parameters (time, wvIndex), so
            // implementers receive them by position, not by those names.
            int wvIndex = wv_index.invalidateView();
            event.onConfirm(wvIndex,time);
            dialog.dismiss();
        });

        return dialog;
    }

    /**
     * 保温对话框
     *
     * @param con
     * @param event
     * @return
     */
    public Dialog createRetainDialog(Context con, final TepidityEvent event) {
        // Keep-warm dialog. It has no input controls: start dismisses first and then reports the
        // fixed pair (0, 0) through TepidityEvent.
        View dialogView = LayoutInflater.from(con).inflate(
                R.layout.dialog_retain_yz01, null);
        final Dialog dialog = new Dialog(con, R.style.my_dialog);
        dialog.setContentView(dialogView);
        DilogTitle mDilogTitle = (DilogTitle) dialogView
                .findViewById(R.id.mDilogTitle);
        // Every dialog build loads this font from the assets again, and the same call is repeated
        // in most create methods here.
        Typeface typeface = Typeface.createFromAsset(con.getResources()
                .getAssets(), "fonts/FZLTHJW.TTF");
        TextView mTv_Hit = (TextView) dialogView.findViewById(R.id.wash_hit_tv);
        mTv_Hit.setTypeface(typeface);
        mDilogTitle.settvTitleText(con.getString(R.string.vacuum_preservation));

        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());
        ImageView mStart = (ImageView) dialogView.findViewById(R.id.mImg_Start);
        // Dismissal happens before the callback here, the reverse of the stir and heating dialogs,
        // so the callback runs after the dialog has closed.
        mStart.setOnClickListener((v) -> {
            dialog.dismiss();
            event.onConfirm(0,0);
        });

        return dialog;
    }


    /**
     * 预约对话框
     *
     * @param con
     * @param mY18Cookbook
     * @param event
     * @return
     */
    public Dialog createSubscribeDialog(Context con, final Y18Cookbook mY18Cookbook, final SubscribeEvent event) {
        // Delayed-start dialog. It snapshots the current time, offers up to twelve hours ahead
        // through two pickers, rebuilds a preview label through a Handler on every picker change,
        // and on start sends the drink code, cookbook, a temperature and the minute offset to
        // SubscribeEvent.
        final Dialog dialog;
        // TimeValit is a factory field, so this reset also re-enables the start button of any
        // earlier delayed-start dialog from the same factory that is still open.
        TimeValit = true;
        View dialogView = LayoutInflater.from(con)
                .inflate(R.layout.dilog_subscribe_y18, null);
        dialog = new Dialog(con, R.style.my_dialog);
        dialog.setContentView(dialogView);
        // Both hint texts, the taste radio group, the temperature row and the cold radio button
        // are hidden. The temperature bar is still set up, because its progress feeds the
        // temperature sent on start.
        dialogView.findViewById(R.id.d_hit_text).setVisibility(View.GONE);
        dialogView.findViewById(R.id.d_hit_text_2).setVisibility(View.GONE);

        Typeface typeface = Typeface.createFromAsset(con.getResources()
                .getAssets(), "fonts/FZLTHJW.TTF");
        TextView tipTV = (TextView) dialogView.findViewById(R.id.hit_tv);
        tipTV.setTypeface(typeface);

        DilogTitle mDilogTitle = (DilogTitle) dialogView.findViewById(R.id.mDTitle);
        mDilogTitle.settvTitleText(mY18Cookbook.getmTitle());

        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());

        final RadioGroup mRadioGroup = (RadioGroup) dialogView.findViewById(R.id.mTasteRadioGroup);
        mRadioGroup.setVisibility(View.GONE);
        final RelativeLayout mTempRl = (RelativeLayout) dialogView.findViewById(R.id.mTempRl);
        mTempRl.setVisibility(View.GONE);
        NumberSeekBar mTempSeekBar = (NumberSeekBar) dialogView.findViewById(R.id.tempseekbar);
        // The end labels "30℃" and "80℃" match the formula at the start button, 30 + 5 × progress,
        // for progress 0 and 10.
        mTempSeekBar.setDrawText("30℃", "80℃");
        mTempSeekBar.setIstemp(true);
        mTempSeekBar.setMyPadding(0, 10, 0, 55);
        RadioButton mColdDrinkRb = (RadioButton) dialogView.findViewById(R.id.mColdDrinkRb);
        mColdDrinkRb.setVisibility(View.GONE);

        final TextView mAppoint_tv = (TextView) dialogView.findViewById(R.id.mAppoint_tv);


        final NumberPickerView mPickerView_hour = (NumberPickerView) dialogView.findViewById(R.id.picker_hour);

        // Hour and minute are captured once, at build time. Every later offset, label and start
        // value is measured from this snapshot, not from the moment of each change or tap.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        // Twenty-four label arrays, one per possible current hour. Only the array for the snapshot
        // hour is used, in the switch below.
        final String[] displayedValue00 = con.getResources().getStringArray(R.array.hour_display0);
        final String[] displayedValue01 = con.getResources().getStringArray(R.array.hour_display1);
        final String[] displayedValue02 = con.getResources().getStringArray(R.array.hour_display2);
        final String[] displayedValue03 = con.getResources().getStringArray(R.array.hour_display3);
        final String[] displayedValue04 = con.getResources().getStringArray(R.array.hour_display4);
        final String[] displayedValue05 = con.getResources().getStringArray(R.array.hour_display5);
        final String[] displayedValue06 = con.getResources().getStringArray(R.array.hour_display6);
        final String[] displayedValue07 = con.getResources().getStringArray(R.array.hour_display7);
        final String[] displayedValue08 = con.getResources().getStringArray(R.array.hour_display8);
        final String[] displayedValue09 = con.getResources().getStringArray(R.array.hour_display9);
        final String[] displayedValue10 = con.getResources().getStringArray(R.array.hour_display10);
        final String[] displayedValue11 = con.getResources().getStringArray(R.array.hour_display11);
        final String[] displayedValue12 = con.getResources().getStringArray(R.array.hour_display12);
        final String[] displayedValue13 = con.getResources().getStringArray(R.array.hour_display13);
        final String[] displayedValue14 = con.getResources().getStringArray(R.array.hour_display14);
        final String[] displayedValue15 = con.getResources().getStringArray(R.array.hour_display15);
        final String[] displayedValue16 = con.getResources().getStringArray(R.array.hour_display16);
        final String[] displayedValue17 = con.getResources().getStringArray(R.array.hour_display17);
        final String[] displayedValue18 = con.getResources().getStringArray(R.array.hour_display18);
        final String[] displayedValue19 = con.getResources().getStringArray(R.array.hour_display19);
        final String[] displayedValue20 = con.getResources().getStringArray(R.array.hour_display20);
        final String[] displayedValue21 = con.getResources().getStringArray(R.array.hour_display21);
        final String[] displayedValue22 = con.getResources().getStringArray(R.array.hour_display22);
        final String[] displayedValue23 = con.getResources().getStringArray(R.array.hour_display23);

        // Each case loads the labels for the current hour and gives the hour picker the same
        // twelve positions, 0 to 11, with 0 selected. The cases differ only in which label array
        // they use.
        switch (hour) {
            case 0:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue00);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 1:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue01);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 2:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue02);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 3:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue03);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 4:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue04);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 5:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue05);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 6:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue06);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 7:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue07);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 8:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue08);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 9:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue09);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 10:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue10);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 11:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue11);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 12:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue12);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 13:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue13);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 14:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue14);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 15:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue15);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 16:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue16);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 17:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue17);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 18:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue18);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 19:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue19);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 20:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue20);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 21:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue21);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 22:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue22);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
            case 23:
                mPickerView_hour.refreshByNewDisplayedValues(displayedValue23);
                initPicker(mPickerView_hour, 0, 11, 0);
                break;
        }

        final NumberPickerView mPickerView_minute = (NumberPickerView) dialogView.findViewById(R.id.picker_minute);
        Calendar _calendar = Calendar.getInstance();
        // 3,600,000 ms is one hour. mTime is the clock time one hour from now and is used only for
        // the first label.
        _calendar.setTimeInMillis(System.currentTimeMillis() + 3600000);

        Time mTime = new Time(_calendar.get(Calendar.HOUR_OF_DAY), _calendar.get(Calendar.MINUTE));
        // The minute picker starts at the current minute, so with hour position 0 both untouched
        // pickers give exactly 60 minutes ahead, which matches the first label and the start
        // button's default.
        initPicker(mPickerView_minute, 0, 59, minute);

        // Zero-pads hour and minute by hand. At 08:07 the label reads "1小时后完成(09:07左右)", and at
        // 14:20 it reads "1小时后完成(15:20左右)".
        if (mTime.getHour() < 10) {
            if (mTime.getMinute() < 10) {
                mAppoint_tv.setText("1小时后完成(0" + mTime.getHour() + ":0" + mTime.getMinute() + "左右)");
            } else {
                mAppoint_tv.setText("1小时后完成(0" + mTime.getHour() + ":" + mTime.getMinute() + "左右)");
            }
        } else if (mTime.getMinute() < 10) {
            mAppoint_tv.setText("1小时后完成(" + mTime.getHour() + ":0" + mTime.getMinute() + "左右)");
        } else {
            mAppoint_tv.setText("1小时后完成(" + mTime.getHour() + ":" + mTime.getMinute() + "左右)");
        }

        // msg.what 为距离当前时间的预约分钟数，0 表示预约时间无效
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The same yj08subtime string is toasted by the start button when TimeValit is
                // false, so the label and the button report the same refusal.
                if (msg.what == 0) {
                    if (mAppoint_tv != null) {
                        mAppoint_tv.setText(R.string.yj08subtime);
                    }
                } else if (hour + mPickerView_hour.getValue() + 1 != 0 && mPickerView_minute.getValue() != 0) {
                    // Integer division drops the leftover minutes. Example: at 22:40, hour
                    // position 2 and minute 30 give 170 minutes, so endHour = 22 + 2 = 24.
                    int endHour = hour + msg.what / 60;
                    // Past midnight, 23 is subtracted when the picked minute is below the current
                    // one, which adds the hour carried by that borrow, and 24 is subtracted
                    // otherwise. Continuing the example, 30 < 40 gives 24 − 23 = 1, so the label
                    // shows "3小时后完成(01:30左右)", and 22:40 plus 170 minutes is indeed 01:30.
                    if (endHour > 23) {
                        if (mPickerView_minute.getValue() < minute) {
                            endHour -= 23;
                        } else {
                            endHour -= 24;
                        }
                        if (endHour < 10) {
                            if (mPickerView_minute.getValue() < 10) {
                                // The prefix is whole hours rounded up, so 190 minutes shows
                                // "4小时后完成".
                                mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0"
                                        + endHour + ":0" + mPickerView_minute.getValue() + "左右)");
                            } else {
                                mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0"
                                        + endHour + ":" + mPickerView_minute.getValue() + "左右)");
                            }
                        } else if (mPickerView_minute.getValue() < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + endHour + ":0"
                                    + mPickerView_minute.getValue() + "左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + endHour + ":"
                                    + mPickerView_minute.getValue() + "左右)");
                        }
                    } else {
                        // Same-day case. When the current minute is above the picked one, the
                        // picked minute falls in the following hour, so one is added. Example: at
                        // 14:50, hour position 1 and minute 10 give 80 minutes, so 14 + 1 + 1 = 16
                        // and the label shows "2小时后完成(16:10左右)".
                        int nextHour;
                        if (minute > mPickerView_minute.getValue()) {
                            nextHour = hour + msg.what / 60 + 1;
                        } else {
                            nextHour = hour + msg.what / 60;
                        }
                        // A result of exactly 24 wraps to 0 and is then zero-padded as "00" by the
                        // branch below.
                        if (nextHour > 23) {
                            nextHour -= 24;
                        }
                        if (nextHour < 10) {
                            if (mPickerView_minute.getValue() < 10) {
                                mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0"
                                        + nextHour + ":0" + mPickerView_minute.getValue() + "左右)");
                            } else {
                                mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0"
                                        + nextHour + ":" + mPickerView_minute.getValue() + "左右)");
                            }
                        } else {
                            // shownHour stays 0 when the sum is exactly 24, which prints hour 0.
                            // Otherwise it is the plain sum.
                            int shownHour = 0;
                            if (mPickerView_minute.getValue() < 10) {
                                // This sum is the same expression as nextHour before its wrap, so
                                // for any value reaching here the two agree.
                                int sumHour = hour + (minute > mPickerView_minute.getValue() ? msg.what / 60 + 1 : msg.what / 60);
                                if (sumHour != 24) {
                                    shownHour = sumHour;
                                }
                                if (shownHour < 10) {
                                    mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0"
                                            + shownHour + ":0" + mPickerView_minute.getValue() + "左右)");
                                } else {
                                    mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成("
                                            + shownHour + ":0" + mPickerView_minute.getValue() + "左右)");
                                }
                            } else {
                                // The equal-minute case and the picked-minute-above case both add
                                // msg.what / 60. Only a current minute above the picked one adds
                                // the extra hour. Example: at 14:20, with 190 minutes and minute
                                // 30, the sum is 17, shown as 17:30.
                                int sumHour = hour + (minute == mPickerView_minute.getValue() ? msg.what / 60
                                        : minute > mPickerView_minute.getValue() ? msg.what / 60 + 1 : msg.what / 60);
                                if (sumHour != 24) {
                                    shownHour = sumHour;
                                }
                                if (shownHour < 10) {
                                    mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0"
                                            + shownHour + ":" + mPickerView_minute.getValue() + "左右)");
                                } else {
                                    mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成("
                                            + shownHour + ":" + mPickerView_minute.getValue() + "左右)");
                                }
                            }
                        }
                    }
                } else if (hour + mPickerView_hour.getValue() + 1 == 0 && mPickerView_minute.getValue() == 0) {
                    if (hour == 23) {
                        if (minute < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(00:0"
                                    + minute + " 左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(00:"
                                    + minute + " 左右)");
                        }
                    } else if (hour + 1 < 10) {
                        if (minute < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(0"
                                    + (hour + 1) + ":0" + minute + " 左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(0"
                                    + (hour + 1) + ":" + minute + " 左右)");
                        }
                    }
                } else if (hour + mPickerView_hour.getValue() + 1 == 0) {
                    if (hour == 23) {
                        if (mPickerView_minute.getValue() < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(00:0"
                                    + mPickerView_minute.getValue() + " 左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(00:"
                                    + mPickerView_minute.getValue() + " 左右)");
                        }
                    } else if (hour + 1 < 10) {
                        if (mPickerView_minute.getValue() < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(0"
                                    + (hour + 1) + ":0" + mPickerView_minute.getValue() + " 左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(0"
                                    + (hour + 1) + ":" + mPickerView_minute.getValue() + " 左右)");
                        }
                    } else if (mPickerView_minute.getValue() < 10) {
                        mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(" + (hour + 1) + ":0"
                                + mPickerView_minute.getValue() + " 左右)");
                    } else {
                        mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成(" + (hour + 1) + ":"
                                + mPickerView_minute.getValue() + " 左右)");
                    }
                } else if (hour + mPickerView_hour.getValue() + 1 == 0) {
                    mAppoint_tv.setText((int) Math.ceil(msg.what / 60) + "小时后完成("
                            + (hour + msg.what / 60) + ":00左右)");
                } else {
                    // Remaining case, reached for instance when the minute picker reads 0.
                    // Example: at 14:20, hour position 2 and minute 0 give 160 minutes, so endHour
                    // starts at 14 + 2 = 16.
                    int endHour = hour + msg.what / 60;
                    // Because the picked minute 0 is below a current minute of 20, an hour is
                    // carried: 16 becomes 17. Past 23 the carry wraps by subtracting 23 instead.
                    // With a current minute of 0, only values above 24 are wrapped.
                    if (mPickerView_minute.getValue() < minute) {
                        if (endHour > 23) {
                            endHour -= 23;
                        } else {
                            endHour++;
                        }
                    } else if (endHour > 24) {
                        endHour -= 24;
                    }
                    // The zero pad is chosen from endHour, after the carry is applied.
                    if (endHour < 10) {
                        if (mPickerView_minute.getValue() < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0" + endHour
                                    + ":0" + mPickerView_minute.getValue() + "左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0" + endHour
                                    + ":" + mPickerView_minute.getValue() + "左右)");
                        }
                    } else {
                        // The shown hour is recomputed with slightly different bounds, >22 for the
                        // carry and >23 for the plain case. For the 14:20 example it is again 17,
                        // so the label reads "3小时后完成(17:00左右)", and ceil(160 / 60.0) gives 3.
                        int shownHour = hour + msg.what / 60;
                        if (mPickerView_minute.getValue() < minute) {
                            if (shownHour > 22) {
                                shownHour -= 23;
                            } else {
                                shownHour++;
                            }
                        } else if (shownHour > 23) {
                            shownHour -= 24;
                        }
                        if (mPickerView_minute.getValue() < 10) {
                            if (shownHour < 10) {
                                mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0" + shownHour
                                        + ":0" + mPickerView_minute.getValue() + "左右)");
                            } else {
                                mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + shownHour
                                        + ":0" + mPickerView_minute.getValue() + "左右)");
                            }
                        } else if (shownHour < 10) {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(0" + shownHour
                                    + ":" + mPickerView_minute.getValue() + "左右)");
                        } else {
                            mAppoint_tv.setText((int) Math.ceil(msg.what / 60.0) + "小时后完成(" + shownHour
                                    + ":" + mPickerView_minute.getValue() + "左右)");
                        }
                    }
                }
            }
        };
        mPickerView_hour
                .setOnValueChangedListener((NumberPickerView.OnValueChangeListener) (picker, oldVal, newVal) -> {
                    // Minutes from now to the picked time. Since (newVal + hour + 1) * 60 - hour *
                    // 60 equals (newVal + 1) * 60, hour-picker position 0 stands for the next
                    // hour. Example: at 14:20, position 2 and minute-picker getValue() 30 give (2 + 14 +
                    // 1) * 60 + 30 - 860 = 190 minutes.
                    int result = (newVal + hour + 1) * 60 + mPickerView_minute.getValue() - (hour * 60 + minute);
                    // A negative offset is first wrapped forward by 1440, one day in minutes, and
                    // then gets the same 60–720 window test as the positive case.
                    if (result < 0) {
                        TimeValit = true;
                        result += 1440;
                        if (hour + newVal + 1 < 10) {
                            if (mPickerView_minute.getValue() < 10) {
                                Message message = new Message();
                                // The accepted window is 60 to 720 minutes inclusive, that is one
                                // to twelve hours ahead. Outside it the listener clears TimeValit
                                // and posts 0 so the label shows the refusal text.
                                if (result >= 60 && result <= 720) {
                                    message.what = result;
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                }

                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                if (result >= 60 && result <= 720) {
                                    message.what = result;
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                }

                                mHandler.sendMessage(message);
                            }

                        } else {
                            Message message = new Message();
                            if (result >= 60 && result <= 720) {
                                message.what = result;
                            } else {
                                TimeValit = false;
                                message.what = 0;
                            }

                            mHandler.sendMessage(message);
                        }
                    } else if (result >= 60 && result <= 720) {
                        TimeValit = true;
                        if (hour + newVal + 1 < 10) {
                            if (mPickerView_minute.getValue() < 10) {
                                Message message = new Message();
                                if (result >= 60 && result <= 720) {
                                    message.what = result;
                                    mHandler.sendMessage(message);
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                Message message = new Message();
                                if (result >= 60 && result <= 720) {
                                    message.what = result;
                                    mHandler.sendMessage(message);
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            }

                        } else {
                            Message message = new Message();
                            if (result >= 60 && result <= 720) {
                                message.what = result;
                                mHandler.sendMessage(message);
                            } else {
                                TimeValit = false;
                                message.what = 0;
                                mHandler.sendMessage(message);
                            }

                        }
                    } else {
                        // Offsets from 0 to 59 minutes, or above 720, land here. Example: at
                        // 14:20, hour position 11 and minute 30 give (26 × 60 + 30) − 860 = 730,
                        // which is refused.
                        TimeValit = false;
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);

                    }
                });

        mPickerView_minute
                .setOnValueChangedListener((NumberPickerView.OnValueChangeListener) (picker, oldVal, newVal) -> {
                    // Same offset as the hour listener, but with the new minute value and the hour
                    // picker's current getValue(). Example: at 14:20, hour position 0 and minute 05 give
                    // (14 + 0 + 1) * 60 + 5 - 860 = 45, which is below 60, so the handler gets 0.
                    int result = (hour + mPickerView_hour.getValue() + 1) * 60 + newVal - (hour * 60 + minute);
                    // Only a change fires this listener. TimeValit therefore reflects the most
                    // recent change of either picker, combined with the other picker's current
                    // value.
                    if (result < 0) {
                        TimeValit = true;
                        // Despite its name, nextHour holds the wrapped offset in minutes, the
                        // current offset plus 1440. It is tested against the same 60–720 window.
                        int nextHour = result + 1440;
                        if (newVal < 10) {
                            if (mPickerView_minute.getValue() < 10) {
                                Message message = new Message();
                                if (nextHour >= 60 && nextHour <= 720) {
                                    message.what = nextHour;
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                }

                                mHandler.sendMessage(message);
                            } else {
                                Message message = new Message();

                                if (nextHour >= 60 && nextHour <= 720) {
                                    message.what = nextHour;
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                }

                                mHandler.sendMessage(message);
                            }

                        } else {
                            Message message = new Message();

                            if (nextHour >= 60 && nextHour <= 720) {
                                message.what = nextHour;
                            } else {
                                TimeValit = false;
                                message.what = 0;
                            }

                            mHandler.sendMessage(message);
                        }
                    } else if (result >= 60 && result <= 720) {
                        TimeValit = true;
                        if (newVal < 10) {
                            if (mPickerView_minute.getValue() < 10) {
                                Message message = new Message();
                                if (result >= 60 && result <= 720) {
                                    message.what = result;
                                    mHandler.sendMessage(message);
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }

                            } else {
                                Message message = new Message();
                                if (result >= 60 && result <= 720) {
                                    message.what = result;
                                    mHandler.sendMessage(message);
                                } else {
                                    TimeValit = false;
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            }

                        } else {
                            Message message = new Message();
                            if (result >= 60 && result <= 720) {
                                message.what = result;
                            } else {
                                message.what = 0;
                            }
                            mHandler.sendMessage(message);
                        }
                    } else {
                        // The refusal path clears the flag and posts 0, so a tap on start then
                        // produces the refusal toast instead of calling onSubscribe.
                        TimeValit = false;
                        Message message = new Message();
                        TimeValit = false;
                        message.what = 0;
                        mHandler.sendMessage(message);
                    }
                });

        final ImageView mCookStart = (ImageView) dialogView.findViewById(R.id.mCookStart_img);

        // getCheckedRadioButtonId returns -1 when nothing is checked. In that case neither branch
        // runs and DrinkType keeps its previous value, which is -1 on a fresh factory.
        int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.mHotDrinkRb) {
            DrinkType = 0;
            mTempRl.setVisibility(View.GONE);
        } else if (checkedRadioButtonId == R.id.mColdDrinkRb) {
            DrinkType = 1;
            mTempRl.setVisibility(View.VISIBLE);

        }

        // Choosing the hot button also resets the temperature bar to 0, so a later start sends 30.
        // Choosing the cold button only reveals the temperature row and keeps whatever progress it
        // had.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.mHotDrinkRb:
                    DrinkType = 0;
                    mTempSeekBar.setProgress(0);
                    mTempRl.setVisibility(View.GONE);
                    break;
                case R.id.mColdDrinkRb:
                    DrinkType = 1;
                    mTempRl.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        });

        mCookStart.setOnClickListener((v) -> {
            // The flag comes from the last picker change, or from the reset at build time if
            // neither picker moved. When it is false, the dialog stays open and the yj08subtime
            // string is passed to T.showToast.
            if (TimeValit) {
                int nowMinutes = hour * 60 + minute;
                // This uses the same offset formula as the listeners, applied to the build-time
                // snapshot. With untouched pickers it gives 60, and at 14:20 with position 2 and
                // minute 30 it gives 190.
                int minutesFromNow = (hour + mPickerView_hour.getValue() + 1)
                        * 60 + mPickerView_minute.getValue() - nowMinutes;

                // The temperature is 30 + 5 × progress: progress 0 sends 30, 4 sends 50 and 10
                // sends 80. DrinkType is the factory field, not a value local to this dialog.
                event.onSubscribe(DrinkType, mY18Cookbook, (30 + 5 * mTempSeekBar.getProgress()), minutesFromNow);
                dialog.dismiss();
            } else {
                T.showToast(con, con.getString(R.string.yj08subtime));
            }

        });


        return dialog;
    }

    /**
     * Sets the minimum and maximum first and then the selected value. Callers use 0–11 with 0 for
     * hours and 0–59 with the current minute for minutes.
     */
    public static void initPicker(NumberPickerView mPickerView_hour, int mINdex,
                                  int mMaxValue, int mSelect) {
        mPickerView_hour.setMinValue(mINdex);
        mPickerView_hour.setMaxValue(mMaxValue);
        mPickerView_hour.setValue(mSelect);
    }

    /**
     * 通用呈现
     *
     * @param con
     * @param mY18Cookbook
     * @param event
     * @param mSubscribeEvent
     * @return
     */
    public Dialog createCommViewDialog(Context con, final Y18Cookbook mY18Cookbook, final StartParmConfirmEvent event, final SubscribeEvent mSubscribeEvent) {
        // Recipe confirmation dialog. It adjusts the hint texts and image for the cookbook's menu
        // type and fun type, adds a tappable span that opens the delayed-start dialog, and on
        // start reports the menu type through StartParmConfirmEvent.
        View dialogView = LayoutInflater.from(con)
                .inflate(R.layout.dialog_commview_y18, null);
        final Dialog dialog = new Dialog(con, R.style.my_dialog);
        dialog.setContentView(dialogView);
        DilogTitle mDilogTitle = (DilogTitle) dialogView
                .findViewById(R.id.mDilogTitle);
        TextView tv_hit = (TextView) dialogView.findViewById(R.id.mHitText);
        Typeface typeface = Typeface.createFromAsset(con.getResources()
                .getAssets(), "fonts/FZLTHJW.TTF");
        tv_hit.setTypeface(typeface);

        TextView mAppointment_tv = (TextView) dialogView.findViewById(R.id.mAppointment_tv);


        mAppointment_tv.setTypeface(typeface);

        final ImageView mDrink_Img = (ImageView) dialogView.findViewById(R.id.mDrink_Img);
        final TextView mtv_hit = (TextView) dialogView.findViewById(R.id.mtv_hit);

        final TextView mTv_Hit = (TextView) dialogView.findViewById(R.id.wash_hit_tv);
        mTv_Hit.setTypeface(typeface);

        mDilogTitle.settvTitleText(mY18Cookbook.getmTitle());

        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());

        // The span source is the layout's own text for this view, read before any setText call
        // here.
        final SpannableString msp = new SpannableString(mAppointment_tv.getText().toString());

        // The delayed-start dialog is built and shown first, and this dialog is dismissed 300 ms
        // later on the current looper. The new dialog is therefore up before this one closes. Both
        // dialogs share the same cookbook and SubscribeEvent.
        ClickableSpan mClickableSpan_XJHD = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Dialog mDialog = createSubscribeDialog(con, mY18Cookbook, mSubscribeEvent);
                mDialog.show();
                JYUmOnlineStatistics.logEventWithParam(con,"YJ08","Order","Orderlink");
                new Handler().postDelayed(dialog::dismiss, 300);
            }
        };

        // The span covers two characters that end three before the end of the text. For a
        // 12-character text that is indices 7 and 8. The text must have at least 5 characters, or
        // setSpan throws IndexOutOfBoundsException.
        msp.setSpan(mClickableSpan_XJHD,
                mAppointment_tv.getText().toString().length() - 5,
                mAppointment_tv.getText().toString().length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(0xFFFD703B),
                mAppointment_tv.getText().toString().length() - 5,
                mAppointment_tv.getText().toString().length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new RelativeSizeSpan(1f),
                mAppointment_tv.getText().toString().length() - 5,
                mAppointment_tv.getText().toString().length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAppointment_tv.setText(msp);
        // LinkMovementMethod is what delivers taps to the ClickableSpan. Without it the span is
        // only coloured and cannot be clicked.
        mAppointment_tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The first two characters are coloured and enlarged 1.2 times, so this text needs at
        // least two characters.
        final SpannableString mSpannableString = new SpannableString(mTv_Hit.getText().toString());
        mSpannableString.setSpan(new ForegroundColorSpan(0xFFFF5828), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTv_Hit.setText(mSpannableString);

        // Menu type 1 shows the delayed-start link and menu type 2 makes it invisible while
        // keeping its space. Any other value leaves the layout's defaults in place.
        switch (mY18Cookbook.getMenuType()) {
            case 1:
                setHighlightText(tv_hit, "亲，" + mY18Cookbook.getmTitle() + "的口感只有热饮哟!");
                mAppointment_tv.setVisibility(View.VISIBLE);
                mTv_Hit.setVisibility(View.GONE);
                mtv_hit.setText("请确认您当前使用的为不锈钢搅拌杯！");
                mDrink_Img.setImageResource(R.drawable.ic_start_hot_j08);
                break;
            case 2:
                setHighlightText(tv_hit, "亲，" + mY18Cookbook.getmTitle() + "的口感只有冷饮哟！");
                mAppointment_tv.setVisibility(View.INVISIBLE);
                mDrink_Img.setImageResource(R.drawable.ic_start_cold_j08);
                mTv_Hit.setVisibility(View.GONE);
                mtv_hit.setText("请确认您当前使用的为真空搅拌杯！");
                break;


            default:
                break;
        }

        // This check runs after the switch, so fun type 3 overrides whatever the switch chose. It
        // replaces the hint, hides the link and the cup text, and shows the highlighted wash hint.
        if (mY18Cookbook.getFunType() == 3) {
            tv_hit.setText("温馨提示");
            tv_hit.setTextColor(Color.parseColor("#858585"));
            tv_hit.setTextSize(20);
            mAppointment_tv.setVisibility(View.GONE);
            mtv_hit.setVisibility(View.GONE);
            mDrink_Img.setImageResource(R.drawable.contentview_image_cartton);
            mTv_Hit.setVisibility(View.VISIBLE);
        }


        ImageView mImg_Start = (ImageView) dialogView.findViewById(R.id.mImg_Start);
        // The dialog is dismissed first, and then the cookbook's menu type is passed to the
        // callback as its only argument.
        mImg_Start.setOnClickListener((v) -> {
            dialog.dismiss();
            event.onConfirm(mY18Cookbook.getMenuType());
        });
        return dialog;
    }


    /**
     * 清洗对话框
     *
     * @param con
     * @param event
     * @return
     */
    public static Dialog createWashDialog(Context con, final StartParmConfirmEvent event) {
        // This method is static and touches no factory field, so it can be called without an
        // instance. Apart from its layout and title, it repeats the keep-warm pattern.
        View dialogView = LayoutInflater.from(con)
                .inflate(R.layout.dialog_wash_yz01, null);
        final Dialog dialog = new Dialog(con, R.style.my_dialog);
        dialog.setContentView(dialogView);
        DilogTitle mDilogTitle = (DilogTitle) dialogView
                .findViewById(R.id.mDilogTitle);
        Typeface typeface = Typeface.createFromAsset(con.getResources()
                .getAssets(), "fonts/FZLTHJW.TTF");
        TextView mTv_Hit = (TextView) dialogView.findViewById(R.id.wash_hit_tv);
        mTv_Hit.setTypeface(typeface);
        mDilogTitle.settvTitleText("清洗");

        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());


        final SpannableString mSpannableString = new SpannableString(mTv_Hit.getText().toString());
        mSpannableString.setSpan(new ForegroundColorSpan(0xFFFF5828), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTv_Hit.setText(mSpannableString);

        ImageView mImg_Start = (ImageView) dialogView.findViewById(R.id.mImg_Start);
        // The dialog closes first, and then the fixed value 0 goes to StartParmConfirmEvent.
        mImg_Start.setOnClickListener((v) -> {
            dialog.dismiss();
            event.onConfirm(0);


        });

        return dialog;
    }


    /**
     * Colours the two characters just before the last two. For "亲，X的口感只有热饮哟!" that is "热饮". Both
     * callers prepend a fixed prefix, so msg is always longer than four characters here.
     */
    private void setHighlightText(final TextView textView, final String msg) {
        final SpannableString mSpannableString = new SpannableString(msg);
        mSpannableString.setSpan(new ForegroundColorSpan(0xFFFD703B), msg.length() - 4, msg.length() - 2,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new RelativeSizeSpan(1f), msg.length() - 4, msg.length() - 2,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(mSpannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * 通用提示框
     *
     * @param mContext
     * @param mTitle           标题
     * @param mMessage         消息
     * @param mButtonShow      是否显示确认按钮
     * @param mToolTipboxEvent
     */
    public Dialog createTooltipDialog(Context mContext, String mTitle, String mMessage, boolean mButtonShow, final ToolTipboxEvent mToolTipboxEvent) {
        // Generic prompt. Unlike the other methods it shows the dialog itself and returns it
        // already visible. Neither button dismisses it, so the caller's ToolTipboxEvent must do
        // that.
        Window window;
        Dialog alerDialog;
        View mView = LayoutInflater.from(mContext).inflate(
                R.layout.dilog_commtooltipbox_layout, null);
        AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);

        Typeface typeface = Typeface.createFromAsset(mContext.getResources()
                .getAssets(), "fonts/FZLTHJW.TTF");
        TextView mTV_Title = (TextView) mView.findViewById(R.id.d_tool_box_tip_title);
        mTV_Title.setTypeface(typeface);
        TextView mTV_Content = (TextView) mView.findViewById(R.id.d_hit_content);
        // The view from d_cancel is wired to cancel() and the view from d_confirm to onConfirm().
        // The click listeners below follow the view ids, not the local variable names.
        TextView mTV_Yes = (TextView) mView.findViewById(R.id.d_cancel);
        TextView mTV_No = (TextView) mView.findViewById(R.id.d_confirm);
        View mView_Spilt = (View) mView.findViewById(R.id.d_spilt);
        mTV_Title.setText(mTitle);
        mTV_Content.setText(mMessage);

        // The dialog is shown before its window is configured. The width, gravity and the content
        // view set on the window all apply to the dialog that is already visible.
        alerDialog = builder.create();
        alerDialog.show();
        window = alerDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // mContext is cast to Activity, so passing any other Context throws
            // ClassCastException.
            Display display = ((Activity) mContext).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();

            Point size = new Point();
            display.getSize(size);
            int screenWidth = size.x;
            // The window width is 85% of the display width, so a display 1080 px wide gives 918
            // px.
            lp.width = (int) (screenWidth * 0.85);
            lp.alpha = 1f;
            window.setAttributes(lp);
            window.setContentView(mView);
            // With no second button, the divider and the d_confirm view are hidden and the
            // d_cancel view is relabelled "知道了". A single tap on it then reaches cancel().
            if (mButtonShow) {
                mView_Spilt.setVisibility(View.VISIBLE);
                mTV_No.setVisibility(View.VISIBLE);
            } else {
                mTV_No.setVisibility(View.GONE);
                mView_Spilt.setVisibility(View.GONE);
                mTV_Yes.setText("知道了");
            }
            // When the callback is null the taps do nothing and the dialog stays open.
            mTV_Yes.setOnClickListener((v) -> {
                if (mToolTipboxEvent != null)
                    mToolTipboxEvent.cancel();
            });

            mTV_No.setOnClickListener((v) -> {
                if (mToolTipboxEvent != null)
                    mToolTipboxEvent.onConfirm();

            });
        }
        return alerDialog;
    }

    /**
     * 创建网络菜谱对话框
     *
     * @param con
     * @param mY18Cookbook
     * @param mOnNetParmConfirmCallBack
     * @param mSubscribeEvent
     * @return
     */
    public Dialog createNetMenuDialog(Context con, final Y18Cookbook mY18Cookbook, final OnNetParmConfirmCallBack mOnNetParmConfirmCallBack, final SubscribeEvent mSubscribeEvent) {
        // Web-recipe dialog. Its message ends in a two-character link that opens the recipe page.
        // It may show a delayed-start link, and its cook image reports through
        // OnNetParmConfirmCallBack.
        View dialogView = LayoutInflater.from(con)
                .inflate(R.layout.dilog_netmenu_y18, null);
        final Dialog dialog = new Dialog(con, R.style.my_dialog);
        dialog.setContentView(dialogView);
        DilogTitle mDilogTitle = (DilogTitle) dialogView.findViewById(R.id.mDTitle);
        mDilogTitle.setIcBackOnClickListener((v) -> dialog.dismiss());
        mDilogTitle.settvTitleText(mY18Cookbook.getmTitle());
        TextView mTV_netMenuInfo = (TextView) dialogView.findViewById(R.id.tv_netMenu_info);
        Typeface typeface = Typeface.createFromAsset(con.getResources()
                .getAssets(), "fonts/FZLTHJW.TTF");
        mTV_netMenuInfo.setTypeface(typeface);

        // The link is the last two characters of this literal, "详情", so changing the sentence's
        // ending moves the span.
        String mSequent = "亲，您将要烹饪的是" + mY18Cookbook.getmTitle() + "，请准备好食材，更多内容 请点击详情";
        SpannableString mSpannableString = new SpannableString(mSequent);
        mTV_netMenuInfo.setMovementMethod(LinkMovementMethod.getInstance());


        // A tap dismisses the dialog, opens WebBarActivity with the cookbook's target URL and type
        // 1, then casts con to MainActivity and finishes it. con must be a MainActivity, or the
        // cast throws after the new activity has been started.
        mSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                dialog.dismiss();
                Intent mIntent = new Intent(con, WebBarActivity.class);
                mIntent.putExtra("from", "Y18indexFragment");
                mIntent.putExtra("WebBarActivity.url", mY18Cookbook.getTargeturl());
                mIntent.putExtra("WebBarActivity.url.type", 1);
                con.startActivity(mIntent);
                ((MainActivity) con).finish();
                JYUmOnlineStatistics.logEventWithParam(con,"YJ08","CookBookcooking","InformationLink");
            }
        }, mSequent.length() - 2, mSequent.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new ForegroundColorSpan(0xFFFD703B),
                mSequent.length() - 2,
                mSequent.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSpannableString.setSpan(new RelativeSizeSpan(1.1f),
                mSequent.length() - 2,
                mSequent.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        mTV_netMenuInfo.setText(mSpannableString);

        TextView mSubscribe_Tv = (TextView) dialogView.findViewById(R.id.subscribe_tv);
        // The delayed-start link is visible only when fun type is 5 and menu type is not 2. The
        // spans below are built even when it is hidden.
        if (mY18Cookbook.getFunType() != 5 || mY18Cookbook.getMenuType() == 2) {
            mSubscribe_Tv.setVisibility(View.GONE);
        }

        // This final alias is used by the anonymous span below to dismiss this dialog.
        final Dialog mDialog_NetMEnu = dialog;
        // 点击跳转
        final SpannableString msp_dytz = new SpannableString(mSubscribe_Tv.getText().toString());
        ClickableSpan mClickableSpan_dytz = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Dialog mDialog_dytz = createSubscribeDialog(con, mY18Cookbook, mSubscribeEvent);
                mDialog_dytz.show();
                // The same ordering as in the recipe dialog: the new dialog is shown first and
                // this one is dismissed 300 ms later on the current looper.
                new Handler().postDelayed(mDialog_NetMEnu::dismiss, 300);
            }
        };
        // The same two-character window as the recipe dialog, ending three characters before the
        // end. The layout text must have at least 5 characters.
        msp_dytz.setSpan(mClickableSpan_dytz,
                mSubscribe_Tv.getText().toString().length() - 5,
                mSubscribe_Tv.getText().toString().length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp_dytz.setSpan(new ForegroundColorSpan(0xFFFD703B),
                mSubscribe_Tv.getText().toString().length() - 5,
                mSubscribe_Tv.getText().toString().length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp_dytz.setSpan(new RelativeSizeSpan(1f),
                mSubscribe_Tv.getText().toString().length() - 5,
                mSubscribe_Tv.getText().toString().length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mSubscribe_Tv.setMovementMethod(LinkMovementMethod.getInstance());
        mSubscribe_Tv.setTypeface(typeface);
        mSubscribe_Tv.setText(msp_dytz);

        ImageView mImageView_Cook = (ImageView) dialogView.findViewById(R.id.im_cook);
        // The dialog closes first and then the callback runs. The callback must be non-null, or
        // the tap throws.
        mImageView_Cook.setOnClickListener((v) -> {
            dialog.dismiss();
            mOnNetParmConfirmCallBack.onConfirm();
        });


        return dialog;
    }

    /**
     * Used by the recipe dialog, which sends the cookbook's menu type, and by the wash dialog,
     * which sends 0.
     */
    public interface StartParmConfirmEvent {
        void onConfirm(int CookType);
    }

    /**
     * Used by the web-recipe dialog's cook image and takes no arguments.
     */
    public interface OnNetParmConfirmCallBack {
        void onConfirm();
    }

    /**
     * The d_cancel view reaches cancel() and the d_confirm view reaches onConfirm(). Neither
     * method is called when the dialog is dismissed in another way.
     */
    public interface ToolTipboxEvent {
        void onConfirm();

        void cancel();
    }

    /**
     * Used by the stir dialog: the first value is the timer bar progress and the second is the
     * mark index plus one.
     */
    public interface ConfirmEvent {
        void onConfirm(int second, int gear);
    }

    /**
     * temp is 30 + 5 × temperature-bar progress and time is minutes from the dialog's build time.
     * DrinkType may be -1 if no radio button was ever checked.
     */
    public interface SubscribeEvent {
        void onSubscribe(int DrinkType, Y18Cookbook mY18Cookbook, int temp, int time);
    }

    /**
     * The heating dialog passes the wheel's invalidateView() result first and the timer progress
     * second. The keep-warm dialog passes (0, 0).
     */
    public interface TepidityEvent {
        void onConfirm(int time, int wvIndex);
    }

    /**
     * The body is empty, so a state change reported by the fragment leaves the dialogs built here
     * untouched.
     */
    @Override
    public void onControlStateChanged(DevicesCMDResolvePonse mState, ControlEquiUtlis controlUtils) {

    }
}
