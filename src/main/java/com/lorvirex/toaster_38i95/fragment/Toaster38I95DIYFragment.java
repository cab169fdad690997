/*
 * Lets the user set upper and lower tube temperatures, a cook time of up to 1 hour 59 minutes, and
 * appointment, light and turntable switches. On commit it packs them into the shared static
 * command template CommandConst.byteTemplateCodeBlockAt60 and posts the result over EventBus as a
 * DIY MenuModule. The radio groups only record three boolean fields, and the two pickers feed
 * timeHandler, which refreshes the estimated finish time. The commit button reads every control at
 * click time and writes the template in place. The fragment registers as a device controller
 * callback in onViewCreated and removes itself in onDestroy.
 */
package com.lorvirex.toaster_38i95.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.toaster_38i95.widget.CustomSeekBar;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

/**
 * DIY
 */
public class Toaster38I95DIYFragment extends BaseFragment implements OnCmdCallBack {

    // 是否开启预约
    public boolean isAppointmentChecked = false;
    // 是否开启灯光
    public boolean isLightsChecked = false;
    // 是否开启转台
    public boolean isTurntableChecked = false;
    // 设备控制类
    public ControlEquiUtlis controlEquiUtlis;
    // 上管温度设置
    public CustomSeekBar up_temperature_seekbar;
    // 下管温度设置
    public CustomSeekBar down_temperature_seekbar;
    // 选择时间：小时
    public NumberPickerView selectorHour;
    // 选择时间：分钟
    public NumberPickerView selectorMinute;
    // 提示：预计完成时间
    public TextView mAppointTV;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container; the fragment host attaches
        // the returned view itself.
        return inflater.inflate(R.layout.fragment_toaster38i95diy, container, false);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the controller from calling back into a destroyed fragment; the null
        // check covers a fragment destroyed before onViewCreated ran.
        if (controlEquiUtlis != null) {
            controlEquiUtlis.removeCallback(this);
            controlEquiUtlis = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller is obtained with the status template and the app-wide control mode, and
        // this fragment registers as its callback until onDestroy.
        controlEquiUtlis = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt60, Cons.getControlMode());
        controlEquiUtlis.addCallback(this);
        RoundButton btn_commit = view.findViewById(R.id.btn_commit);
        btn_commit.setButtonColor(getResources().getColor(R.color.btn_bg));
        up_temperature_seekbar = view.findViewById(R.id.up_temperature_seekbar);
        down_temperature_seekbar = view.findViewById(R.id.down_temperature_seekbar);
        selectorHour = (NumberPickerView) view.findViewById(R.id.picker_hour);
        selectorMinute = (NumberPickerView) view.findViewById(R.id.picker_minute);
        mAppointTV = view.findViewById(R.id.mAppoint_tv);

        // 初始化SeekBar的值
        up_temperature_seekbar.setmProgress(220);
        // Both tubes start at 220, and the commit handler sends that value unchanged if the user
        // never moves the bars.
        down_temperature_seekbar.setmProgress(220);

        RadioGroup yyRadioGroup = (RadioGroup) view.findViewById(R.id.yyRadioGroup);
        RadioGroup lightsRadioGroup = (RadioGroup) view.findViewById(R.id.lightsRadioGroup);
        RadioGroup turretRadioGroup = (RadioGroup) view.findViewById(R.id.turretRadioGroup);

        // The hour picker ranges over 0 to 1, so any positive hour means exactly 60 extra minutes;
        // the message's what field carries the total cook minutes, e.g. hour 1 and minute 20 send
        // 80.
        selectorHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                if (newVal > 0) {
                    timeHandler.sendEmptyMessage(selectorMinute.getValue() + 60);
                } else {
                    timeHandler.sendEmptyMessage(selectorMinute.getValue());
                }
            }
        });
        // The defaults are 0 hours and 30 minutes, i.e. a 30 minute cook.
        setupPicker(selectorHour, 0, 1, 0);

        setupPicker(selectorMinute, 0, 59, 30);
        // Mirrors the hour listener from the minute side, reading the current hour so both pickers
        // produce the same total for the same settings.
        selectorMinute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                if (selectorHour.getValue() > 0) {
                    timeHandler.sendEmptyMessage(newVal + 60);
                } else {
                    timeHandler.sendEmptyMessage(newVal);
                }
            }
        });

        // The three radio groups only store their state in fields; nothing is sent until the
        // commit button reads them, and an unknown id leaves the previous value in place.
        yyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.yy_off_Rb:// 关
                        isAppointmentChecked = false;
                        break;
                    case R.id.yy_on_Rb:// 开
                        isAppointmentChecked = true;
                        break;
                    default:
                        break;
                }
            }
        });

        lightsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.lights_off_Rb:// 关
                        isLightsChecked = false;
                        break;
                    case R.id.lights_on_Rb:// 开
                        isLightsChecked = true;
                        break;
                    default:
                        break;
                }
            }
        });

        turretRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.turret_off_Rb:// 关
                        isTurntableChecked = false;
                        break;
                    case R.id.turret_on_Rb:// 开
                        isTurntableChecked = true;
                        break;
                    default:
                        break;
                }
            }
        });

        // 提交命令
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "HomeCategory", "DIY_Launch");
                int upTemperature = up_temperature_seekbar.getmProgress();
                int downTemperature = down_temperature_seekbar.getmProgress();
                int hourValue = selectorHour.getValue(); // Hour
                int minuteValue = selectorMinute.getValue(); // Minute
                // This is the same minute total the pickers pass to timeHandler, e.g. 1 h 45 min
                // gives 105, so the sent time matches the shown estimate apart from the
                // appointment's extra 5.
                int cookTimeMinutes;
                if (hourValue > 0) {
                    cookTimeMinutes = minuteValue + 60;
                } else {
                    cookTimeMinutes = minuteValue;
                }
                // 分别构造菜单类型，上管温度，下管温度，时间
                int menuType = 8;
                // Fields are written into the shared static template at fixed offsets: menu type
                // from 14, upper temperature at 18, lower at 19, cook time from 23. The array is
                // mutated in place, so any byte not written here keeps whatever the last writer
                // left in it.
                byte[] menuByte = CommandUtils.toFourBytes(menuType);
                byte[] upTempByte = CommandUtils.toSingleByte(upTemperature);
                byte[] downTempByte = CommandUtils.toSingleByte(downTemperature);
                byte[] timeByte = CommandUtils.toTwoBytes(cookTimeMinutes);
                System.arraycopy(menuByte, 0, CommandConst.byteTemplateCodeBlockAt60, 14, menuByte.length);
                System.arraycopy(upTempByte, 0, CommandConst.byteTemplateCodeBlockAt60, 18, upTempByte.length);
                System.arraycopy(downTempByte, 0, CommandConst.byteTemplateCodeBlockAt60, 19, downTempByte.length);
                System.arraycopy(timeByte, 0, CommandConst.byteTemplateCodeBlockAt60, 23, timeByte.length);

                // 灯光
                if (isLightsChecked) {
                    // In this screen the light flag goes in the last byte and the turntable flag
                    // in the second-to-last.
                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0x01;
                } else {
                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 1] = 0x00;
                }
                // Bytes 30 and 38 are cleared on every submit, whatever the switches say.
                CommandConst.byteTemplateCodeBlockAt60[30] = 0x00;
                CommandConst.byteTemplateCodeBlockAt60[38] = 0x00;
                // 转台
                if (isTurntableChecked) {
                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0x01;
                } else {
                    CommandConst.byteTemplateCodeBlockAt60[CommandConst.byteTemplateCodeBlockAt60.length - 2] = 0x00;
                }

                // 预约
                if (isAppointmentChecked) {
                    // With the appointment on, bytes 31, 35 and 37 get fixed values; with it off
                    // they are zeroed, so an earlier appointment cannot linger in the shared
                    // template.
                    CommandConst.byteTemplateCodeBlockAt60[38] = 0x00;
                    CommandConst.byteTemplateCodeBlockAt60[31] = 0x01;
                    CommandConst.byteTemplateCodeBlockAt60[35] = 0x01;
                    CommandConst.byteTemplateCodeBlockAt60[37] = 0x05;
                } else {
                    CommandConst.byteTemplateCodeBlockAt60[38] = 0x00;
                    CommandConst.byteTemplateCodeBlockAt60[31] = 0x00;
                    CommandConst.byteTemplateCodeBlockAt60[35] = 0x00;
                    CommandConst.byteTemplateCodeBlockAt60[37] = 0x00;
                }
                Toaster38I95MainFragment.cookPending = true;
                MenuModule menuModule = new MenuModule();
                menuModule.setName("DIY");
                menuModule.setMenucode("00000008");
                // The param is the whole template rendered as hex, so the receiver gets every
                // byte, including ones this handler did not touch.
                menuModule.setParam(ConverUtils.bytesToLongHex(CommandConst.byteTemplateCodeBlockAt60, CommandConst.byteTemplateCodeBlockAt60.length));
                // The menu goes out on the default EventBus with event code 58352; this fragment
                // does not call controlEquiUtlis.sendCmd itself.
                EventBus.getDefault().post(new MsgEvent(58352,
                        menuModule));
            }
        });
    }

    /**
     * 选择器设置
     */
    public static void setupPicker(NumberPickerView picker, int min, int max, int value) {
        // The bounds are applied before the value; callers pass a value inside the range, e.g. 30
        // within 0..59.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    // 根据烤制时长（分钟）显示预计完成时间，开启预约时多加5分钟
    public Handler timeHandler = new Handler() {
        // msg.what holds the total cook minutes from either picker. With the appointment on, 5
        // more minutes are added before the sum is added to the current clock time. Example: at
        // 12:00, 30 minutes with the appointment on shows 12:35.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int totalMinutes = msg.what;
            if (isAppointmentChecked) {
                totalMinutes += 5;
            }
            // The millisecond offset uses int arithmetic; at the largest total, 119 + 5 = 124
            // minutes, it is 7,440,000, well inside int range.
            String update_time = DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis() + totalMinutes * 60 * 1000).toString();
            mAppointTV.setText("预计" + update_time + "左右完成");

        }
    };


    @Override
    public void onCmdCallBack(Message msg) {

    }

}
