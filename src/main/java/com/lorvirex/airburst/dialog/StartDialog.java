/*
 * Shows a start dialog for a menu whose param is a hex string, split into a list of per-byte hex
 * entries. Temperature comes from entry 4, minutes from entries 8–9, stir from 24 and preheat from
 * 20. Clicking start, reservation or recipes first writes temperature, minutes and stir back into
 * that list. Start then sets the preheat bytes and sends the joined list; reservation opens
 * ReservationDialog on the same list; recipes opens a web page. sendResult stores the string on
 * the menu, posts it on EventBus and closes the dialog.
 */
package com.lorvirex.airburst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.airburst.widget.AirburstSeekBar;
import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.NTextView;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.MsgEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StartDialog {

    public static Dialog dialog;

    public static void show(final Context context, MenuModule menu) {
        // A null or empty param shows nothing.
        if (TextUtils.isEmpty(menu.getParam())) {
            return;
        }

        // Only a null field builds a new dialog; a cached one that is not showing is reshown with
        // the menu and list it was built with.
        if (dialog == null) {
            byte[] arr = ConverUtils.hexStringToBytes(menu.getParam());
            final ArrayList<String> param = ConverUtils.bytesToHexList(arr, arr.length);

            View contentView = View.inflate(context, R.layout.airburst_dialog_start, null);
            NTextView tv_name = (NTextView) contentView.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            tv_name.setText(menu.getMenuname());

            final AirburstSeekBar temperatureSeekBar = (AirburstSeekBar) contentView.findViewById(R.id.csb_temperature);
            // Entry 4 is read as hex and used as the bar value itself, so c8 gives 200.
            int temperatureStep = Integer.parseInt(param.get(4), 16);
            temperatureSeekBar.setCurrentValue(temperatureStep);

            final NumberPickerView numberPickerMinute = (NumberPickerView) contentView.findViewById(R.id.numberPicker_minute);
            String[] displayedMinuteString = context.getResources().getStringArray(R.array.airburst_minute_display);
            numberPickerMinute.refreshByNewDisplayedValues(displayedMinuteString);
            // Entries 8 and 9 form a big-endian minute count, and the picker index is that count
            // minus one, so 00 and 0f give 15 and index 14.
            int displayedTimeIndex = Integer.parseInt(param.get(8) + param.get(9), 16) - 1;
            numberPickerMinute.setValue(displayedTimeIndex);

            final SwitchView sv_stir = (SwitchView) contentView.findViewById(R.id.sv_stir);
            // Any value other than 00 counts as on, both for stir here and for preheat below.
            if (param.get(24).equals("00")) {
                sv_stir.setChecked(false);
            } else {
                sv_stir.setChecked(true);
            }

            final SwitchView sv_preheat = (SwitchView) contentView.findViewById(R.id.sv_preheating);
            if (param.get(20).equals("00")) {
                sv_preheat.setChecked(false);
            } else {
                sv_preheat.setChecked(true);
            }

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
            sv_stir.setOnStateChangedListener(switchListener);
            sv_preheat.setOnStateChangedListener(switchListener);

            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close leaves the list untouched. Every other button writes the edits back
                    // before branching, so even opening the recipe changes the list kept by this
                    // dialog.
                    if (v.getId() == lorvirex.com.akdevice.R.id.iv_close) {
                        dismiss();
                        return;
                    }
                    // params[4]温度参数
                    param.set(4, Integer.toHexString(temperatureSeekBar.getSteppedValue()));
                    // 定时
                    String time = Integer.toHexString(Integer.parseInt(numberPickerMinute.getDisplayedValues()[numberPickerMinute.getValue()]));
                    // The displayed minutes are read as decimal, written as hex, padded to four
                    // digits and split high then low, so 45 gives 2d, then 002d, then 00 and 2d.
                    int length = time.length();

                    for (int i = length; i < 4; i++) {
                        time = "0" + time;
                    }

                    param.set(8, time.substring(0, 2));
                    param.set(9, time.substring(2, 4));

                    if (sv_stir.isSelected()) {
                        param.set(24, "01");
                    } else {
                        param.set(24, "00");
                    }

                    if (v.getId() == R.id.tv_view_recipes) {
                        Intent intent = new Intent(context, WebBarActivity.class);
                        intent.putExtra("WebBarActivity.url", menu.getTargeturl());
                        intent.putExtra("WebBarActivity.url.type", -1);
                        intent.putExtra("from", "AirburstMainFragment");
                        context.startActivity(intent);
                        dismiss();
                        return;
                    }

                    if (v.getId() == R.id.btn_start) {
                        // 启动
                        if (sv_preheat.isSelected()) {
                            param.set(15, "00");
                            param.set(17, "00");
                            param.set(16, "01");
                            param.set(20, "01");
                            param.set(23, "01");
                        } else {
                            param.set(16, "00");
                            param.set(20, "00");
                        }

                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < param.size(); i++) {
                            builder.append(param.get(i));
                        }
                        sendResult(builder.toString(), menu);

                    } else {
                        // 预约
                        sv_preheat.setChecked(false);
                        // The reservation picker opens 200 ms later on a Handler bound to the
                        // current thread's looper and receives this same list. Its start button
                        // sends through sendResult, which also closes this dialog.
                        new Handler().postDelayed(() ->
                                ReservationDialog.showByParams(context, param, paramString -> sendResult(paramString, menu)), 200L);
                    }
                }
            };
            contentView.findViewById(lorvirex.com.akdevice.R.id.iv_close).setOnClickListener(l);
            contentView.findViewById(R.id.btn_start).setOnClickListener(l);
            contentView.findViewById(R.id.btn_reservation).setOnClickListener(l);
            contentView.findViewById(R.id.tv_view_recipes).setOnClickListener(l);

            dialog = new Dialog(context, R.style.airburst_dialog);
            dialog.setContentView(contentView);
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false; // 默认返回 false
            });

        } else if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Stores the final hex string as the menu's param2, posts the menu in a MsgEvent with code
     * 58359, then closes this dialog.
     */
    public static void sendResult(String params2, MenuModule menuModule) {
        menuModule.setParam2(params2);
        EventBus.getDefault().post(new MsgEvent(58359, menuModule));
        dismiss();
    }

    /**
     * Nulling the field makes the next show build a fresh dialog for whatever menu is passed.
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
