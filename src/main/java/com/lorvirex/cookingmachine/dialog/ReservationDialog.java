/*
 * Shows one shared reservation dialog whose hour and minute pickers start ten minutes after the
 * current time. show builds the view and calls initPickers only while the static field is null,
 * and otherwise just re-shows the existing dialog. dismiss hides it and clears the field, so the
 * next show rebuilds the pickers from a fresh clock reading.
 */
package com.lorvirex.cookingmachine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.bribenex.R;

import java.util.Calendar;

public class ReservationDialog {

    public static Dialog dialog;

    public static void show(Context context) {
        if (dialog == null) {
            NumberPickerView mHour;
            NumberPickerView mMinute;
            View view = View.inflate(context, R.layout.dialog_reservation, null);
            ImageView ivBack = view.findViewById(R.id.iv_back);

            ivBack.setOnClickListener(view1 -> dismiss());
            mHour = view.findViewById(R.id.numberPicker_hour);
            mMinute = view.findViewById(R.id.numberPicker_minute);
            initPickers(mHour, mMinute, new String[10]);

            dialog = new Dialog(context, R.style.my_dialog);
            dialog.setContentView(view);
            // The back key is routed through dismiss so the field is also cleared; returning true
            // consumes it, while other keys fall through.
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ReservationDialog.dismiss();
                    return true;
                }
                return false;
            });
        }
        dialog.show();
    }

    /**
     * hours needs at least ten slots because the loop fills indices 0 to 9. At 13:55, minutes is
     * 65, so finalHour is 14 and finalMinute 5, and the labels run 14 to 23; from 22:xx onward the
     * modulo wraps them past 23 to 0.
     */
    public static void initPickers(NumberPickerView mHour, NumberPickerView mMinute, String[] hours) {
        Calendar c = Calendar.getInstance();
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);

        // Earliest reservation is ten minutes from now; the hour list covers the next ten hours
        int minutes = nowMinute + 10;
        int finalHour = minutes / 60 + nowHour;
        int finalMinute = minutes % 60;

        for (int i = 0; i < 10; i++) {
            hours[i] = "" + (finalHour++ % 24);
        }
        mHour.setDisplayedValues(hours);
        mHour.setMaxValue(hours.length - 1);
        mHour.setMinValue(0);
        mMinute.setMaxValue(59);
        mMinute.setMinValue(finalMinute);
        // Only hour index 0 keeps the finalMinute floor; any later hour allows minutes from 0, and
        // going back to index 0 restores the floor.
        mHour.setOnValueChangedListener((picker, oldVal, newVal) ->
                mMinute.setMinValue(newVal == 0 ? finalMinute : 0));
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

}
