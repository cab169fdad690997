/*
 * Shows a dialog for changing temperature, minutes and stir, with a line estimating when cooking
 * will end. Values and listener are applied only when the shared dialog is built. Confirming packs
 * the choices into an UpdateParam of raw bytes for the listener, and dismiss then clears the
 * field. updateFinishTime recomputes the estimate both at build time and as the minute picker
 * scrolls.
 */
package com.lorvirex.airburst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.airburst.bean.UpdateParam;
import com.lorvirex.airburst.method.UpdateParamListenr;
import com.lorvirex.airburst.widget.AirburstSeekBar;
import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.NTextView;
import com.ixvatia.util.ConverUtils;

import java.util.Calendar;

/**
 * 更改参数
 */
public class UpdateParamDialog {

    public static Dialog dialog;

    public static void show(final Context context, int temperature, int time, boolean setting_stir, final UpdateParamListenr listener) {

        if (dialog == null) {
            View contentView = View.inflate(context, R.layout.airburst_update_param, null);

            contentView.findViewById(lorvirex.com.akdevice.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            final AirburstSeekBar temperatureSeekBar = (AirburstSeekBar) contentView.findViewById(R.id.csb_temperature);
            temperatureSeekBar.setCurrentValue(temperature);

            final NTextView tv_finish_time = (NTextView) contentView.findViewById(R.id.tv_finish_time);

            final NumberPickerView numberPickerMinute = (NumberPickerView) contentView.findViewById(R.id.numberPicker_minute);
            String[] displayedMinuteString = context.getResources().getStringArray(R.array.airburst_minute_display);
            numberPickerMinute.refreshByNewDisplayedValues(displayedMinuteString);
            // Only 1 to 60 minutes set the picker, at index time - 1. Any other value leaves the
            // picker where the layout put it and bases the estimate on 1 minute.
            if (time > 0 && time <= 60) {
                numberPickerMinute.setValue(time - 1);
                updateFinishTime(time, tv_finish_time);
            } else {
                updateFinishTime(1, tv_finish_time);
            }
            // While scrolling, index + 1 is taken as the minutes, so index 29 shows an end time 30
            // minutes from now.
            numberPickerMinute.setOnValueChangeListenerInScrolling((NumberPickerView.OnValueChangeListenerInScrolling) (picker, oldVal, newVal) ->
                    updateFinishTime(picker.getValue() + 1, tv_finish_time));

            final SwitchView sv_stir = (SwitchView) contentView.findViewById(R.id.sv_stir);
            sv_stir.setChecked(setting_stir);
            sv_stir.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void onSwitchOn(SwitchView v) {
                    v.setChecked(true);
                }

                @Override
                public void onSwitchOff(SwitchView v) {
                    v.setChecked(false);
                }
            });

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更改功能时间
                    String time = Integer.toHexString(Integer.parseInt(numberPickerMinute.getDisplayedValues()[numberPickerMinute.getValue()]));
                    // The displayed text is parsed as decimal and padded to four hex digits, so 30
                    // becomes 1e, then 001e, then the bytes 0x00 and 0x1e.
                    int length = time.length();
                    for (int i = length; i < 4; i++) {
                        time = "0" + time;
                    }
                    byte[] byte_time = ConverUtils.hexStringToBytes(time);

                    UpdateParam param = new UpdateParam();
                    // Temperature becomes hex text and only its first byte is kept, so 200 gives
                    // c8, stored as the signed byte -56.
                    String hex_temper = Integer.toHexString(temperatureSeekBar.getSteppedValue());
                    byte[] byte_temper = ConverUtils.hexStringToBytes(hex_temper);
                    param.setTemperature(byte_temper[0]);

                    param.setTime(byte_time);
                    // Stir is sent as byte 1 or 0, taken from the switch's isSelected() state.
                    if (sv_stir.isSelected()) {
                        param.setStir((byte) 1);
                    } else {
                        param.setStir((byte) 0);
                    }

                    // With no listener the choices are dropped, but the dialog still closes.
                    if (listener != null) {
                        listener.onUpdateParam(param);
                    }
                    dismiss();
                }
            };
            contentView.findViewById(R.id.tv_update).setOnClickListener(l);

            dialog = new Dialog(context, R.style.airburst_dialog);
            dialog.setContentView(contentView);
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            });
        }

        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * The estimate is now plus time minutes, with Calendar rolling past midnight, so 23:50 plus 20
     * gives 00:10.
     */
    public static void updateFinishTime(int time, NTextView tv_finish_time) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() + time * 60 * 1000);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        tv_finish_time.setText("预计" + padTwoDigits(hour) + ":" + padTwoDigits(minute) + "左右完成");
    }

    /**
     * Pads 0 to 9 with one leading zero, so 7 gives 07; larger values are returned as they are.
     */
    public static String padTwoDigits(int value) {
        return value < 10 ? ("0" + value) : String.valueOf(value);
    }

    /**
     * Clearing the field makes the next show rebuild with its new temperature, time, stir and
     * listener.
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
