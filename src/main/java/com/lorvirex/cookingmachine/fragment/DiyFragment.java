/*
 * Lets the user pick a cooking mode from two radio groups and a time from minute and second
 * pickers. Tapping the start image builds a hex command string from them and posts it inside a
 * MenuModule over EventBus with code 58350. The two groups behave as one choice: checking a button
 * in either group clears the other. Each mode resets the minute range, the default minute and
 * whether seconds are shown. onClick reads the mode button and both pickers as they stand at the
 * moment of the tap.
 */
package com.lorvirex.cookingmachine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.cookingmachine.dialog.SaveDialog;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.MsgEvent;

import org.greenrobot.eventbus.EventBus;

public class DiyFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public Context context;
    public RadioGroup mode1Group;
    public RadioGroup mode2Group;
    public NumberPickerView minutePicker;
    public NumberPickerView secondPicker;

    /**
     * Last checked mode button from either group; onClick reads its text to choose the mode block
     * and its tag as the mode code written into the command.
     */
    public RadioButton selectedButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cooking_machine_diy, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mode1Group = view.findViewById(R.id.rg_mode1);
        mode2Group = view.findViewById(R.id.rg_mode2);
        minutePicker = view.findViewById(R.id.numberPicker_minute);
        secondPicker = view.findViewById(R.id.numberPicker_second);
        ImageView iv_start = view.findViewById(R.id.iv_start);
        // Listeners are set before the default check below, so checking rb_stir runs
        // onCheckedChanged and fills selectedButton and the minute range before any tap.
        mode1Group.setOnCheckedChangeListener(this);
        mode2Group.setOnCheckedChangeListener(this);
        mode1Group.check(R.id.rb_stir);
        //设置秒值的联动
        minutePicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if(selectedButton != null && selectedButton.getText().toString().equals("收汁")
                    || selectedButton.getText().toString().equals("翻炒")) {
                if(newVal == 0) {
                    secondPicker.refreshByNewDisplayedValues(getResources().getStringArray(R.array.second_display2));
                }else if(newVal == 10) {
                    secondPicker.setVisibility(View.GONE);
                }
                // Old and new values are checked separately, so a jump straight from 0 to 10 both
                // hides the seconds and restores second_display1.
                if(oldVal == 0) {
                    secondPicker.refreshByNewDisplayedValues(getResources().getStringArray(R.array.second_display1));
                }else if(oldVal == 10) {
                    secondPicker.setVisibility(View.VISIBLE);
                }
            }
        });
        iv_start.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing the other group calls this again with checkedId -1; findViewById then returns
        // null, so the null check skips that call and selectedButton keeps the new choice.
        RadioButton button = group.findViewById(checkedId);
        if(button != null) {
            if(button.isChecked()) {
                selectedButton = button;
                // Each case loads a minute range from SaveDialog.getMinute and sets the picker
                // value, which onClick uses as an index into the displayed strings. Here only the
                // 收汁 and 翻炒 buttons show seconds, and those two clear the first group.
                switch (checkedId) {
                    case R.id.rb_received_juice: //收汁
                        minutePicker.refreshByNewDisplayedValues(SaveDialog.getMinute(0, 10));
                        minutePicker.setValue(1);
                        secondPicker.setVisibility(View.VISIBLE);
                        secondPicker.setValue(0);
                        mode1Group.clearCheck();
                        break;
                    case R.id.rb_stir:
                        minutePicker.refreshByNewDisplayedValues(SaveDialog.getMinute(1, 10));
                        minutePicker.setValue(3);
                        secondPicker.setVisibility(View.GONE);
                        mode2Group.clearCheck();
                        break;
                    case R.id.rb_braised:
                        minutePicker.refreshByNewDisplayedValues(SaveDialog.getMinute(10, 60));
                        minutePicker.setValue(10);
                        secondPicker.setVisibility(View.GONE);
                        mode2Group.clearCheck();
                        break;
                    case R.id.rb_stew:
                        minutePicker.refreshByNewDisplayedValues(SaveDialog.getMinute(10, 60));
                        minutePicker.setValue(20);
                        secondPicker.setVisibility(View.GONE);
                        mode2Group.clearCheck();
                        break;
                    case R.id.rb_soup:
                        minutePicker.refreshByNewDisplayedValues(SaveDialog.getMinute(5, 60));
                        minutePicker.setValue(25);
                        secondPicker.setVisibility(View.GONE);
                        mode2Group.clearCheck();
                        break;
                    case R.id.rb_stir_fry: //翻炒
                        minutePicker.refreshByNewDisplayedValues(SaveDialog.getMinute(0, 10));
                        secondPicker.setVisibility(View.VISIBLE);
                        minutePicker.setValue(1);
                        secondPicker.setValue(0);
                        mode1Group.clearCheck();
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_start) {
            // The command is a fixed prefix, then the 04 block for 翻炒 or 收汁 (otherwise 03), then
            // the selected button's tag, zero padding, and finally four hex digits of cooking time
            // in seconds.
            StringBuilder builder = new StringBuilder();
            builder.append("cc00000100001300400100b0000c");
            if(selectedButton.getText().equals("翻炒") || selectedButton.getText().equals("收汁")) {
                builder.append("0400000000");
            }else {
                builder.append("0300000000");
            }
            builder.append(selectedButton.getTag()).append("00000000");
            int value;
            // Seconds count only while their picker is shown; otherwise the time is whole minutes.
            // For example, 1 minute and 30 seconds gives 60 + 30 = 90.
            if(secondPicker.isShown()) {
                value = Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]) * 60
                        + Integer.parseInt(secondPicker.getDisplayedValues()[secondPicker.getValue()]);
            }else {
                value = Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]) * 60;
            }
            // The hex is left-padded with zeros to four digits: 90 becomes 5a, then 005a, and 60
            // minutes gives 3600, then e10, then 0e10. The loop only adds zeros, so a longer hex
            // string is left as it is.
            String time = Integer.toHexString(value);
            for (int i = time.length(); i < 4; i++) {
                time = "0" + time;
            }
            builder.append(time);
            // The module carries the built command in param and the button text in mname; it is
            // handed off through EventBus rather than sent to the device from here.
            MenuModule module = new MenuModule();
            module.setName("DIY");
            module.setMname(selectedButton.getText().toString());
            module.setMenucode("0");
            module.setParam(builder.toString());
            EventBus.getDefault().post(new MsgEvent(58350, module));
        }
    }
}
