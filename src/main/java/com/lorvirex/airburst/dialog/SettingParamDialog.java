/*
 * Builds a dialog for creating one DIY cooking step, starting at 200 on the temperature bar and at
 * minute index 19. The update button reads temperature, minutes, stir and preheat into an
 * AirburstStep as display text and hands it to the listener. Then dismiss clears the shared field.
 */
package com.lorvirex.airburst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.airburst.bean.AirburstStep;
import com.lorvirex.airburst.method.OnAddStepListener;
import com.lorvirex.airburst.widget.AirburstSeekBar;
import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.NTextView;

/**
 * 设置
 */
public class SettingParamDialog {

    public static Dialog dialog;

    public static void show(final Context context, final OnAddStepListener listener) {

        // Views, values and listener are set up only while the field is null. As long as the field
        // stays set, later calls reshow the first dialog with its first context and listener.
        if (dialog == null) {

            View contentView = View.inflate(context, R.layout.airburst_update_param, null);

            // The close icon and title ids come from the akdevice R class, not this module's R.
            contentView.findViewById(lorvirex.com.akdevice.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // This dialog reuses the airburst_update_param layout of UpdateParamDialog; here the
            // preheat row is made visible and the finish-time text hidden.
            contentView.findViewById(R.id.linear_preheat).setVisibility(View.VISIBLE);

            NTextView tv_title = (NTextView) contentView.findViewById(lorvirex.com.akdevice.R.id.tv_title);
            tv_title.setText("DIY-创建");

            final AirburstSeekBar temperatureSeekBar = (AirburstSeekBar) contentView.findViewById(R.id.csb_temperature);
            temperatureSeekBar.setCurrentValue(200);

            contentView.findViewById(R.id.tv_finish_time).setVisibility(View.GONE);

            final NumberPickerView numberPickerMinute = (NumberPickerView) contentView.findViewById(R.id.numberPicker_minute);
            String[] displayedMinuteString = context.getResources().getStringArray(R.array.airburst_minute_display);
            numberPickerMinute.refreshByNewDisplayedValues(displayedMinuteString);
            // setValue takes an index into the displayed minute array, so 19 selects its twentieth
            // entry.
            numberPickerMinute.setValue(19);

            // One listener serves both switches and just sets each one to the state it reports.
            SwitchView.OnStateChangedListener switchListener = new SwitchView.OnStateChangedListener() {
                @Override
                public void onSwitchOn(SwitchView v) {
                    v.setChecked(true);
                }

                @Override
                public void onSwitchOff(SwitchView v) {
                    v.setChecked(false);
                }
            };

            final SwitchView sv_stir = (SwitchView) contentView.findViewById(R.id.sv_stir);
            final SwitchView sv_preheat = (SwitchView) contentView.findViewById(R.id.sv_preheating);
            sv_stir.setOnStateChangedListener(switchListener);
            sv_preheat.setOnStateChangedListener(switchListener);

            TextView tv_update = (TextView) contentView.findViewById(R.id.tv_update);
            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AirburstStep step = new AirburstStep();
                    // The on/off text is chosen from isSelected() on each switch.
                    if (sv_stir.isSelected()) {
                        step.setStir("开");
                    } else {
                        step.setStir("关");
                    }
                    if (sv_preheat.isSelected()) {
                        step.setPreheat("开");
                    } else {
                        step.setPreheat("关");
                    }

                    // Temperature is the stepped bar value with a degree sign, such as 200℃; time
                    // is the displayed text at the picker's index followed by 分.
                    step.setTemperature(temperatureSeekBar.getSteppedValue() + "℃");
                    step.setTime(numberPickerMinute.getDisplayedValues()[numberPickerMinute.getValue()] + "分");

                    // A null listener is allowed; the dialog still closes.
                    if (listener != null) {
                        listener.onAddStep(step);
                    }
                    dismiss();
                }
            });

            dialog = new Dialog(context, R.style.airburst_dialog);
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
     * Dropping the field lets the next show build a new dialog with the new context and listener.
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
