/*
 * Collects a cooking mode and a duration in one shared dialog and hands them to the caller as a
 * StepBean. show builds the view only while the static field is null. The radio group listener
 * sets the mode and swaps the minute picker's range. The save button reads the picker, stamps a
 * creation time, passes the bean to OnSaveClickListener and dismisses; dismiss clears the field,
 * so the next show starts a new bean.
 */
package com.lorvirex.cookingmachine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.cookingmachine.bean.StepBean;
import com.lorvirex.cookingmachine.method.OnSaveClickListener;
import com.lorvirex.bribenex.R;

import java.util.Calendar;

public class SaveDialog {

    public static Dialog dialog;

    public static void show(Context context, String name, OnSaveClickListener onSaveClickListener) {
        if (dialog == null) {
            NumberPickerView mMinute;
            StepBean stepBean = new StepBean();
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_save, null);
            TextView dialogTitle = view.findViewById(lorvirex.com.akdevice.R.id.tv_name);
            dialogTitle.setText(name);
            ImageView ivBack = view.findViewById(R.id.iv_back);
            ivBack.setOnClickListener(view1 -> dismiss());
            RadioGroup mRg = view.findViewById(R.id.rg_mode1);
            stepBean.setCooking_mode("炒菜");

            mMinute = view.findViewById(R.id.numberPicker_minute);

            // Each mode gives the picker its own range and default; setValue takes an index into
            // the displayed labels, so default minus start selects the default, e.g. 3 - 1 = 2
            // picks "03" from "01".."10".
            mRg.setOnCheckedChangeListener((group, checkedId) -> {
                switch (checkedId) {
                    case R.id.rb_braised:
                        stepBean.setCooking_mode("红烧");
                        mMinute.refreshByNewDisplayedValues(getMinute(10, 60));
                        mMinute.setValue(10 - 10);
                        break;
                    case R.id.rb_cooking:
                        stepBean.setCooking_mode("炒菜");
                        mMinute.refreshByNewDisplayedValues(getMinute(1, 10));
                        mMinute.setValue(3 - 1);
                        break;
                    case R.id.rb_soup:
                        stepBean.setCooking_mode("煲汤");
                        mMinute.refreshByNewDisplayedValues(getMinute(5, 60));
                        mMinute.setValue(25 - 5);
                        break;
                    case R.id.rb_stew:
                        stepBean.setCooking_mode("焖炖");
                        mMinute.refreshByNewDisplayedValues(getMinute(10, 60));
                        mMinute.setValue(20 - 10);
                        break;
                }
            });

            // The listener must already be attached: this check fires it, so the picker starts
            // with the 1 to 10 range and 3 selected.
            mRg.check(R.id.rb_cooking);

            Button btnSave = view.findViewById(R.id.btn_save);
            btnSave.setOnClickListener(view12 -> {
                int minuteValueIndex = mMinute.getValue();
                // The index is mapped back through the displayed labels, so the stored time is the
                // label text, e.g. "03" plus the suffix.
                String minute = mMinute.getDisplayedValues()[minuteValueIndex] + "分";
                stepBean.setCooking_time(minute);
                Calendar c = Calendar.getInstance();
                // Hour and minute are not zero-padded, so 9:05 becomes "9:5".
                String time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
                stepBean.setCreate_time(time);
                onSaveClickListener.onSaveClick(stepBean);
                dismiss();
            });

            dialog = new Dialog(context, R.style.my_dialog);
            dialog.setContentView(view);
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SaveDialog.dismiss();
                    return true;
                }
                return false;
            });
        }
        dialog.show();
    }

    /**
     * Labels every value from start to end inclusive, zero-padding single digits: getMinute(5, 60)
     * gives 56 entries "05" to "60". end must be at least start - 1, and start == end + 1 yields
     * an empty array.
     */
    public static String[] getMinute(int start, int end) {
        String[] minutes = new String[end - start + 1];
        int index = 0;
        while (start <= end) {
            if (start < 10) {
                minutes[index] = ("0" + start);
            } else {
                minutes[index] = String.valueOf(start);
            }
            index++;
            start++;
        }
        return minutes;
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
