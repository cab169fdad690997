/*
 * Shows one shared modal dialog that lets the user edit a stored menu's start settings and returns
 * the edited parameter string through OnGetStartParamListener. The menu's hex param is split into
 * a list of two-character hex entries. Entry 4 seeds the temperature bar, entries 8 and 9 the
 * minute picker, entry 24 the stir switch and entry 20 the preheat switch. On update, the widget
 * values are written back into those entries and a few preheat-related ones, and the list is
 * joined into one hex string for the listener. The static dialog field is shared by show and
 * dismissDialog, so at most one instance is held at a time.
 */
package com.lorvirex.airburst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.airburst.method.OnGetStartParamListener;
import com.lorvirex.airburst.widget.AirburstSeekBar;
import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.NTextView;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.ConverUtils;

import java.util.ArrayList;

public class UpdateParamStartDialog {

    /**
     * Shared by show and dismissDialog; it is non-null from the moment show builds a dialog until
     * dismissDialog clears it.
     */
    public static Dialog dialog;

    /**
     * The view is built only when no dialog is held. A second call while one exists skips
     * construction and just shows it if it is hidden, so the new menu and listener passed in are
     * not used.
     */
    public static void show(Context context, MenuModule menuModule, OnGetStartParamListener listener) {
        if (dialog == null) {
            byte[] paramBytes = ConverUtils.hexToBytes(menuModule.getParam());
            // One hex string per byte, in order. The later get and set calls by index need the
            // param to hold at least 25 bytes, otherwise get throws IndexOutOfBoundsException.
            ArrayList mMixtureList = ConverUtils.bytesToHexList(paramBytes, paramBytes.length);
            View view = View.inflate(context, R.layout.airburst_dialog_start, null);
            view.findViewById(R.id.tv_view_recipes).setVisibility(View.GONE);
            NTextView tvName = (NTextView) view.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            tvName.setText(menuModule.getMenuname());
            AirburstSeekBar seekBar = view.findViewById(R.id.csb_temperature);
            // Entry 4 is read as one unsigned hex byte, for example "c8" gives 200.
            seekBar.setCurrentValue(Integer.parseInt((String) mMixtureList.get(4), 16));
            NumberPickerView numberPickerView = view.findViewById(R.id.numberPicker_minute);
            numberPickerView.refreshByNewDisplayedValues(context.getResources().getStringArray(R.array.airburst_minute_display));
            // Entries 8 and 9 form a big-endian 16-bit minute count, and the picker index is that
            // count minus one. For example "00" followed by "14" is 20 minutes, which selects
            // index 19.
            numberPickerView
                    .setValue(Integer.parseInt((String) mMixtureList.get(8) + (String) mMixtureList.get(9), 16) - 1);
            SwitchView svStir = view.findViewById(R.id.sv_stir);
            if (((String) mMixtureList.get(24)).equals("00")) {
                svStir.setChecked(false);
            } else {
                svStir.setChecked(true);
            }
            SwitchView svPreheating = view.findViewById(R.id.sv_preheating);
            if (((String) mMixtureList.get(20)).equals("00")) {
                svPreheating.setChecked(false);
            } else {
                svPreheating.setChecked(true);
            }

            // Shared by both switches; it only mirrors each toggle onto the switch's checked
            // state.
            SwitchView.OnStateChangedListener onStateChangedListener = new SwitchView.OnStateChangedListener() {

                @Override
                public void onSwitchOn(SwitchView view) {
                    view.setChecked(true);
                }

                @Override
                public void onSwitchOff(SwitchView view) {
                    view.setChecked(false);
                }
            };
            svStir.setOnStateChangedListener(onStateChangedListener);
            svPreheating.setOnStateChangedListener(onStateChangedListener);
            // Only the close and update ids act here; a click from any other view id does nothing.
            View.OnClickListener onClickListener = (v) -> {
                int id = v.getId();
                if (id == lorvirex.com.akdevice.R.id.iv_close) {
                    dismissDialog();
                } else if (id == R.id.tv_update) {
                    // The stepped temperature replaces entry 4 as lowercase hex, for example 200
                    // becomes "c8".
                    mMixtureList.set(4, Integer.toHexString(seekBar
                            .getSteppedValue()));
                    // The minute count comes from the displayed string at the picker's index, not
                    // from the index itself.
                    String timeHex = Integer
                            .toHexString(Integer.parseInt(numberPickerView.getDisplayedValues()[numberPickerView.getValue()]));
                    // Left-pads to four hex digits so the value splits into two bytes. For
                    // example, 90 minutes gives "5a", then "005a", so entry 8 is "00" and entry 9
                    // is "5a".
                    for (int i = timeHex.length(); i < 4; i++) {
                        timeHex = "0"
                                + timeHex;
                    }
                    mMixtureList.set(8, timeHex.substring(0, 2));
                    mMixtureList.set(9, timeHex.substring(2, 4));

                    if (svStir.isSelected()) {
                        mMixtureList.set(24, "01");
                    } else {
                        mMixtureList.set(24, "00");
                    }

                    // When preheat is off, entries 16 and 20 are cleared and entries 15, 17 and 23
                    // keep whatever the menu already held.
                    if (svPreheating.isSelected()) {
                        mMixtureList.set(15, "00");
                        mMixtureList.set(17, "00");

                        mMixtureList.set(16, "01");
                        mMixtureList.set(20, "01");
                        mMixtureList.set(23, "01");
                    } else {
                        mMixtureList.set(16, "00");
                        mMixtureList.set(20, "00");
                    }
                    // Joining every entry in order rebuilds a hex string with the same layout as
                    // the menu's param, with the edited entries replaced.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < mMixtureList.size(); i++) {
                        stringBuilder.append((String) mMixtureList.get(i));
                    }
                    listener.onGetStartParam(stringBuilder.toString());
                    // Dismissing after the callback clears the static field, so the next show
                    // builds a fresh view for whatever menu it is given.
                    dismissDialog();
                }
            };
            view.findViewById(R.id.btn_reservation).setOnClickListener(onClickListener);
            view.findViewById(R.id.linear_button).setVisibility(View.GONE);
            view.findViewById(R.id.tv_update).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_update).setOnClickListener(onClickListener);
            view.findViewById(lorvirex.com.akdevice.R.id.iv_close).setOnClickListener(onClickListener);

            dialog = new Dialog(context, R.style.airburst_dialog);
            dialog.setContentView(view);
            // The back key closes the dialog through dismissDialog so the static field is cleared
            // too; returning true consumes the event.
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissDialog();
                    return true;
                }
                return false;
            });

        }
        // Prevents calling show on a dialog that is already visible.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /**
     * Does nothing when no dialog is held. Otherwise it hides the dialog if visible and drops the
     * reference, so the next show builds a new one.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
