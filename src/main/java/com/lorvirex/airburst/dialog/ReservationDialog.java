/*
 * Shows a time picker for booking a start, preset to now plus a given number of minutes plus 30.
 * It turns the pick into a delay in minutes written as four hex digits. showByTime hands that hex
 * text straight to the listener. showByParams reads the base minutes from entries 8–9 of a hex
 * byte list, rewrites entries 15–20 and returns the whole list joined. Both build views and
 * handlers only when the shared dialog must be rebuilt, and the cancel button, back key and start
 * button all close through dismiss, which also clears the shared field.
 */
package com.lorvirex.airburst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.airburst.method.OnGetStartParamListener;
import com.lorvirex.bribenex.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约弹窗
 */
public class ReservationDialog {

    /**
     * Both show methods share this one dialog. While it is showing for the same context, later
     * show calls reuse it and ignore their new arguments and listener. Once it is cancelled or
     * dismissed, or asked for by another context, the next call rebuilds everything.
     */
    public static Dialog dialog;

    public static void showByTime(Context context, final int time, final OnGetStartParamListener listener) {

        // dialog.getContext() is the themed wrapper the Dialog built around the context it was
        // given, so its base context is compared by identity with the caller's.
        if (dialog == null || !dialog.isShowing() || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {

            // Each rebuild inflates a new layout, so picker positions and listeners from an
            // earlier dialog never carry over.
            View contentView = View.inflate(context, R.layout.airburst_popup_reservation, null);
            final NumberPickerView numberPickerHour = (NumberPickerView) contentView.findViewById(R.id.numberPicker_hour);
            final NumberPickerView numberPickerMinute = (NumberPickerView) contentView.findViewById(R.id.numberPicker_minute);

            String[] displayedHourString = context.getResources().getStringArray(R.array.airburst_hour_display);
            numberPickerHour.refreshByNewDisplayedValues(displayedHourString);

            String[] displayedMinuteString = context.getResources().getStringArray(R.array.minute_display);
            numberPickerMinute.refreshByNewDisplayedValues(displayedMinuteString);

            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // The default pick is now plus time plus 30 minutes. At 14:50 with time 45 the minute
            // total is 125, giving hour (14+2)%24 = 16 and minute 5, so the pickers show 16:05.
            int currentMinute = calendar.get(Calendar.MINUTE) + time+30;

            currentHour=(currentHour+currentMinute/60)%24;
            currentMinute=currentMinute%60;

            // Picker indices serve as the hour and minute themselves, so the display arrays are
            // read as starting at 0.
            numberPickerHour.setValue(currentHour);
            numberPickerMinute.setValue(currentMinute);

            // currentTime counts minutes since midnight, 965 for 16:05, which puts the reference
            // below at 935, that is 15:35.
            final int currentTime = currentHour * 60 + currentMinute;
            // The reference point is the default minus 30 minutes, wrapped at midnight, e.g. a
            // default of 00:10 gives 23:40.
            final int selectedHourTime = (currentTime - 30 + 24 * 60) % (24 * 60);

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    switch (view.getId()) {
                        case R.id.btn_cancel:
                            dismiss();
                            break;
                        case R.id.btn_start:
                            // 获取预约时间；
                            int selected_time = numberPickerHour.getValue() * 60 + numberPickerMinute.getValue();

                            // The delay is the minutes from the reference to the pick, so keeping
                            // the default yields 30. Picking 15:00 against a reference of 935
                            // gives 900 - 935 = -35, which wraps to 1405.
                            int retultTime = selected_time - selectedHourTime;
                            if (retultTime < 0) {
                                // 所选时间早于当前时间，顺延一天
                                retultTime = retultTime + 24 * 60;
                            }
                            // The delay stays below 1440, so it fits in three hex digits and is
                            // left-padded to four: 30 gives 1e, then 001e.
                            String hexTime = Integer.toHexString(retultTime);
                            int hexTimeLength = hexTime.length();
                            for (int i = hexTimeLength; i < 4; i++) {
                                hexTime = "0" + hexTime;
                            }
                            // Only the four hex digits reach the listener here; dismiss runs after
                            // the callback returns.
                            listener.onGetStartParam(hexTime);
                            dismiss();
                            break;
                    }
                }
            };

            contentView.findViewById(R.id.btn_cancel).setOnClickListener(l);
            contentView.findViewById(R.id.btn_start).setOnClickListener(l);

            dialog = new Dialog(context, R.style.my_dialog);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back is routed through dismiss so the static field is cleared, and returning
                    // true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
            dialog.setContentView(contentView);
        }

        // A showing dialog at this point was reused for the same context, so the call does nothing
        // more.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public static void showByParams(Context context, final ArrayList<String> param, final OnGetStartParamListener listener) {

        if (dialog == null || !dialog.isShowing() || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {

            View contentView = View.inflate(context, R.layout.airburst_popup_reservation, null);
            final NumberPickerView numberPickerHour = (NumberPickerView) contentView.findViewById(R.id.numberPicker_hour);
            final NumberPickerView numberPickerMinute = (NumberPickerView) contentView.findViewById(R.id.numberPicker_minute);

            String[] displayedHourString = context.getResources().getStringArray(R.array.airburst_hour_display);
            numberPickerHour.refreshByNewDisplayedValues(displayedHourString);

            String[] displayedMinuteString = context.getResources().getStringArray(R.array.minute_display);
            numberPickerMinute.refreshByNewDisplayedValues(displayedMinuteString);

            // param8,param9 定时参数
            int time = Integer.parseInt(param.get(8) + param.get(9), 16);

            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE) + time+30;

            currentHour=(currentHour+currentMinute/60)%24;
            currentMinute=currentMinute%60;

            numberPickerHour.setValue(currentHour);
            numberPickerMinute.setValue(currentMinute);

            final int currentTime = currentHour * 60 + currentMinute;
            final int selectedHourTime = (currentTime - 30 + 24 * 60) % (24 * 60);

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    switch (view.getId()) {
                        case R.id.btn_cancel:
                            dismiss();
                            break;
                        case R.id.btn_start:
                            // The caller's list is changed in place: entries 15, 16, 17 and 20 get
                            // fixed values before the delay is added.
                            param.set(15, "01");
                            param.set(16, "00");
                            param.set(17, "01");
                            param.set(20, "00");

                            // 获取预约时间；
                            int selected_time = numberPickerHour.getValue() * 60 + numberPickerMinute.getValue();

                            int retultTime = selected_time - selectedHourTime;
                            if (retultTime < 0) {
                                // 所选时间早于当前时间，顺延一天
                                retultTime = retultTime + 24 * 60;
                            }

                            String hexTime = Integer.toHexString(retultTime);
                            int hexTimeLength = hexTime.length();
                            for (int i = hexTimeLength; i < 4; i++) {
                                hexTime = "0" + hexTime;
                            }
                            // The four hex digits split into a high byte at 18 and a low byte at
                            // 19, so 001e becomes 00 and 1e.
                            param.set(18, hexTime.substring(0, 2));
                            param.set(19, hexTime.substring(2, 4));
                            StringBuilder builder = new StringBuilder();
                            // Every entry, including the rewritten ones, is joined in order with
                            // no separator to form the listener's string.
                            for (int i = 0; i < param.size(); i++) {
                                builder.append(param.get(i));
                            }

                            listener.onGetStartParam(builder.toString());
                            dismiss();
                            break;
                    }
                }
            };

            contentView.findViewById(R.id.btn_cancel).setOnClickListener(l);
            contentView.findViewById(R.id.btn_start).setOnClickListener(l);

            dialog = new Dialog(context, R.style.my_dialog);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
            dialog.setContentView(contentView);
        }

        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Clears the shared field even when the dialog is no longer showing, so the next show call
     * always builds a fresh dialog.
     */
    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
