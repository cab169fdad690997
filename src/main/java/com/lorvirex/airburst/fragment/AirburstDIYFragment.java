/*
 * Fragment for a manual cook: the user picks temperature, minutes, stir and preheat, then either
 * starts at once or books a delayed start. Both paths end in sendStartCommand. That method clones
 * a command template, writes the chosen values into fixed byte offsets and posts the bytes on the
 * EventBus default bus as a MsgEvent. Scrolling the minute picker recomputes the finish-time label
 * from the current clock. All view fields are assigned in onViewCreated, so the click, switch and
 * scroll handlers depend on that having run first.
 */
package com.lorvirex.airburst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.airburst.dialog.ReservationDialog;
import com.lorvirex.airburst.widget.AirburstSeekBar;
import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.MsgEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class AirburstDIYFragment extends BaseFragment implements View.OnClickListener,
        SwitchView.OnStateChangedListener, NumberPickerView.OnValueChangeListenerInScrolling {

    public AirburstSeekBar temperatureBar;
    public TextView finishTimeView;
    public NumberPickerView minutePicker;
    public SwitchView stirSwitch;
    public SwitchView preheatSwitch;

    /**
     * Set in onAttach; it is used to read the minute string array and to open the reservation
     * dialog.
     */
    public Context context;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airburst_diy, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(final View view) {
        temperatureBar = view.findViewById(R.id.csb_temperature);
        finishTimeView = view.findViewById(R.id.tv_finish_time);
        minutePicker = view.findViewById(R.id.numberPicker_minute);
        stirSwitch = view.findViewById(R.id.sv_stir);
        preheatSwitch = view.findViewById(R.id.sv_preheating);

        Button btn_start = view.findViewById(R.id.btn_start);
        // The temperature bar starts at 200.
        temperatureBar.setCurrentValue(200);

        Button btn_book = view.findViewById(R.id.btn_book);
        minutePicker.refreshByNewDisplayedValues(context.getResources().getStringArray(R.array.airburst_minute_display));
        // Index 19 pairs with updateFinishTime(20) under the getValue() + 1 rule used while
        // scrolling.
        minutePicker.setValue(19);
        updateFinishTime(20);
        minutePicker.setOnValueChangeListenerInScrolling(this);
        stirSwitch.setOnStateChangedListener(this);
        preheatSwitch.setOnStateChangedListener(this);

        btn_start.setOnClickListener(this);
        btn_book.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        int i = v.getId();
        if (i == R.id.btn_start) {
            sendStartCommand(null);

        } else if (i == R.id.btn_book) {
                // The minute count is captured at click time, so picker changes made while the
                // dialog is pending do not alter this value.
                int minute = Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]);
                // The reservation dialog opens 200 ms after the click. Its callback supplies the
                // reservation hex that sendStartCommand writes into the command.
                new Handler().postDelayed(() -> {
                    ReservationDialog.showByTime(context, minute, (hex) -> {
                        sendStartCommand(hex);
                    });
                }, 200);
        }
    }

    @Override
    public void onSwitchOn(final SwitchView view) {
        view.setChecked(true);
    }

    @Override
    public void onSwitchOff(final SwitchView view) {
        view.setChecked(false);
    }

    @Override
    public void onValueChangeInScrolling(final NumberPickerView picker, final int oldVal, final int newVal) {
        // The minute count here is getValue() + 1, while sendStartCommand parses the display string at
        // that position. The two agree only if display entry n reads n + 1.
        int minute = picker.getValue() + 1;
        updateFinishTime(minute);
    }

    private void updateFinishTime(int minute) {
        Calendar calendar = Calendar.getInstance();
        // Adds the cook duration to the current time. For example, at 13:50 with 20 minutes the
        // label shows 14:10, and Calendar wraps the hour past midnight.
        calendar.setTimeInMillis(System.currentTimeMillis() + (minute * 60 * 1000));
        String hour = formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY));
        String min = formatTwoDigits(calendar.get(Calendar.MINUTE));
        finishTimeView.setText("预计" + hour + ":" + min + "左右完成");
    }

    private String formatTwoDigits(int value) {
        // Zero-pads single-digit hours and minutes, for example 7 becomes "07".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private void sendStartCommand(String reserveTimeHex) {
        // Cloned so each send edits its own copy and the shared template array keeps its values.
        byte[] cmd = CommandConst.byteTemplateCodeBlockLongAt60.clone();
        // Bytes 14 to 17 hold the big-endian value 8, the same four bytes the finish screen writes
        // when a menu's code is "8".
        cmd[14] = 0;
        cmd[15] = 0;
        cmd[16] = 0;
        cmd[17] = 0x08;

        // The stepped temperature is turned into hex and only the first byte of the decoded result
        // goes into byte 18.
        cmd[18] = ConverUtils.hexToBytes(Integer.toHexString(temperatureBar.getSteppedValue()))[0];

        // Minutes are read from the display string, padded to four hex digits and split into bytes
        // 22 and 23. For example, 90 gives "005a", so 0x00 and 0x5a.
        int minutes = Integer.parseInt(minutePicker.getDisplayedValues()[minutePicker.getValue()]);
        String timeHex = Integer.toHexString(minutes);
        for (int i = timeHex.length(); i < 4; i++) {
            timeHex = "0" + timeHex;
        }
        byte[] timeData = ConverUtils.hexToBytes(timeHex);
        cmd[22] = timeData[0];
        cmd[23] = timeData[1];

        // Only a booked start sets bytes 29 and 31 and copies the first two bytes of the
        // reservation hex into bytes 32 and 33. An immediate start leaves the template values
        // there.
        if (reserveTimeHex != null) {
            cmd[29] = 0x01;
            cmd[31] = 0x01;
            byte[] reserveData = ConverUtils.hexToBytes(reserveTimeHex);
            cmd[32] = reserveData[0];
            cmd[33] = reserveData[1];
        }

        // Preheat and stir are read with isSelected; when not selected, their bytes keep the
        // template values.
        if (preheatSwitch.isSelected()) {
            cmd[30] = 0x01;
            cmd[34] = 0x01;
            cmd[35] = 0x00;
            cmd[36] = 0x05;
        }

        if (stirSwitch.isSelected()) {
            cmd[38] = 0x01;
        }

        // Delivery is left to whatever subscribes to MsgEvent on the default EventBus.
        EventBus.getDefault().post(new MsgEvent(58358, cmd));
    }
}
