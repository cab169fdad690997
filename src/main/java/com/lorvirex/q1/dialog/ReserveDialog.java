/*
 * Builds a reservation dialog where the user picks a finish time with hour and minute pickers,
 * then sends a delayed-start command to the cooker. createReserveDialog limits the hour picker to
 * the window from three to eleven hours after now. Each picker change calls updateTimeHint, which
 * recomputes the minutes until finish, writes a hint and stores the delay in static fields. The
 * start button reads those fields, encodes the delay and a warm or hot choice into a command
 * array, sends it through ControlEquiUtlis, notifies the listener and dismisses. All state is
 * static, so one dialog at a time is tracked.
 */
package com.lorvirex.q1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirex.bribenex.R;
import com.lorvirex.q1.bean.Q1Cookbook;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReserveDialog {
    public static Dialog dialog;
    /**
     * Shared between the start button and updateTimeHint; after a valid update selectedHour and
     * selectedMinute hold the delay split into hours and minutes, not the clock time, and both are
     * 0 when the choice is invalid.
     */
    public static int selectedHour, selectedMinute,minutesUntilStart,minHour, maxHour;

    public static Dialog createReserveDialog(Context context, final Q1Cookbook q1Cookbook, final ControlEquiUtlis controlEquipmentUtils,
                                             final OnStartDeviceTouchListener onStartDeviceTouchListener) {
        // A dialog that is still showing blocks a second one, and the caller gets null. The dialog
        // is returned without being shown, so the caller must show it.
        if (dialog != null){
            if (dialog.isShowing()){
                return null;
            }
        }
        View currentView = View.inflate(context, R.layout.reserve_dialog_main_q1, null);
        TextView time_hint=currentView.findViewById(R.id.time_hint);
        dialog=new Dialog(context, R.style.my_dialog);
        final NumberPicker time_hour = (NumberPicker) currentView.findViewById(R.id.time_hour);
        final NumberPicker time_min = (NumberPicker) currentView.findViewById(R.id.time_min);
        time_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        time_min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ImageView imageView = (ImageView) currentView.findViewById(R.id.dialog_back);
        TextView title = (TextView) currentView.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
        title.setText(q1Cookbook.getMenuname());
        final RadioGroup mfeel=(RadioGroup) currentView.findViewById(R.id.q1_cooker_ml_mf);

        ImageView start=(ImageView) currentView.findViewById(R.id.q1_porridgestart);
        time_hour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                } else {
                    return value + "";
                }
            }
        });
        time_min.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                } else {
                    return value + "";
                }
            }
        });
        // Example: at 14:20, minHour becomes 17, the time three hours from now.
        GregorianCalendar calendar = new GregorianCalendar();//获取现在的时间
        calendar.setTime(new Date());
        calendar.add(Calendar.HOUR,3);//获取到现在3小时后的时间
         minHour=calendar.getTime().getHours();
        time_hour.setMinValue(calendar.getTime().getHours());//设置最小值时分
        time_hour.setValue(calendar.getTime().getHours());
        // Eight more hours gives the upper bound; from 14:20 that is 25 o'clock, which wraps to 1,
        // so maxHour is 1.
        calendar.add(Calendar.HOUR,8);
         maxHour =calendar.getTime().getHours();
        // When the window crosses midnight, maxHour is below minHour, so the picker opens to the
        // full 0 to 23 range and invalid hours are caught later by updateTimeHint.
        if (maxHour<minHour){
            time_hour.setMaxValue(23);
            time_hour.setMinValue(0);
            time_hour.setValue(minHour);
        }else{
            time_hour.setMaxValue(calendar.getTime().getHours());
        }
        time_min.setMaxValue(59);
        // Only hours were added, so the calendar minute still equals the current minute.
        time_min.setMinValue(calendar.getTime().getMinutes());
        time_min.setValue(calendar.getTime().getMinutes());
        NumberPicker.OnValueChangeListener onValueChangeListener =
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(
                            NumberPicker picker, int oldVal, int newVal) {
                        updateTimeHint(time_hint,time_hour,time_min);

                    }
                };
        time_hour.setOnValueChangedListener(onValueChangeListener);
        time_min.setOnValueChangedListener(onValueChangeListener);
        imageView.setOnClickListener((v) -> {
            dismissReserveDialog();
                });
        start.setOnClickListener((v) -> {
            // Both zero means updateTimeHint rejected the choice, so nothing is sent.
            if (selectedHour==0&&selectedMinute==0){
                Toast.makeText(context,"亲,请您选择正确的预约时间后启动.",Toast.LENGTH_LONG).show();
                return;
            }
            JYUmOnlineStatistics.logEventWithParam(context,"Q1","Order","预约烹饪完成时间");
            JYUmOnlineStatistics.logEventWithParam(context,"OrderOn","Device", Cons.getModuleInfo().getProductType());
            byte[] data = null;
            // The second radio button encodes 0x01 (warm drink), the first 0x02 (hot drink).
            switch (mfeel.getCheckedRadioButtonId()) {
                case R.id.q1_cooker_ml_mfeel2:
                    JYUmOnlineStatistics.logEventWithParam(context,"Q1","Order","温饮");
                    data = new byte[]{0x01};
                    break;
                case R.id.q1_cooker_ml_mfeel1:
                    JYUmOnlineStatistics.logEventWithParam(context,"Q1","Order","热饮");
                    data = new byte[]{0x02};
                    break;
            }
            /**
             * 预约启动
             */
            byte[] time = ConverUtils.copyRange(ConverUtils.intToBytes(minutesUntilStart, 4), 3, 4);
            // Non-type-1 cookbooks use a template: cookbook code at bytes 14 to 17, time at 18 and
            // 19, the mode byte at 20. Type 1 patches the tail of a stored parameter array
            // instead.
            if (q1Cookbook.getType() != 1) {
                // Cloned so the shared template constant is not overwritten by this command.
                byte[] sendCmd = (byte[]) CommandConst.byteTemplateReturnIntAt0Seven.clone();
                System.arraycopy(q1Cookbook.getCookbookCode(), 0, sendCmd,14, 4);
                System.arraycopy(time, 0, sendCmd, 18, 2);
                System.arraycopy(data, 0, sendCmd, 20, 1);
                if (sendCmd != null) {
                    // Every product type other than "7" gets 0x09 written at byte 9.
                    if (!(Cons.getModuleInfo().getProductType().equals("7"))){
                        System.arraycopy(new byte[]{0x09},0,sendCmd,9,1);
                    }

                    controlEquipmentUtils.sendCmd(sendCmd);
                }
            } else {
                byte[] selfCode;
                // Warm (0x01) uses param2, hot uses param3.
                if (data[0] == 0x01) {
                    selfCode = q1Cookbook.getParam2();
                } else {
                    selfCode = q1Cookbook.getParam3();
                }
                // The last four bytes become a 0xaa marker, the time bytes, then the mode byte in
                // the final position.
                System.arraycopy(new byte[]{(byte) 0xaa}, 0, selfCode, selfCode.length - 4, 1);
                System.arraycopy(time, 0, selfCode, selfCode.length - 3, time.length);
                System.arraycopy(data, 0, selfCode, selfCode.length - 1, data.length);
                if (!(Cons.getModuleInfo().getProductType().equals("7"))){
                    System.arraycopy(new byte[]{0x09},0,selfCode,9,1);
                }
                // The patched parameters are appended to the put-field template by
                // CommandUtils.appendPayload, and that result is sent.
                selfCode = CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Seven, selfCode);
                controlEquipmentUtils.sendCmd(selfCode);
            }
            JYUmOnlineStatistics.logEventWithParam(context,"Q1","Launch","OrderLaunch_"+ q1Cookbook.getMenuname());
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSubscribe", true);
            bundle.putSerializable("Q1Cookbook", q1Cookbook);
            // The listener receives the cookbook plus an isSubscribe flag marking this as a
            // reservation start.
            onStartDeviceTouchListener.onStartDevice(bundle);
            dismissReserveDialog();
        });
        // Fills the hint and the static delay fields once before any picker change, since minHour
        // and maxHour were set above.
        updateTimeHint(time_hint,time_hour,time_min);
        dialog.setContentView(currentView);
        return dialog;
    }

    public static void dismissReserveDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so the next createReserveDialog call builds a fresh dialog.
            dialog = null;
        }
    }
    //更新下方的提示
    public static void updateTimeHint(TextView time_hint,NumberPicker time_hour,NumberPicker time_min) {
        StringBuilder stringBuilder = new StringBuilder();
        selectedHour = time_hour.getValue();
        // At the first allowed hour the minutes start at the current minute, keeping the choice at
        // least three hours out; at the last hour they end at the current minute, capping it at
        // eleven hours.
        if (selectedHour==minHour){
            time_min.setMinValue(Calendar.getInstance().get(Calendar.MINUTE));
            time_min.setMaxValue(59);
        }else if (selectedHour==maxHour){
            time_min.setMinValue(0);
            time_min.setMaxValue(Calendar.getInstance().get(Calendar.MINUTE));
        }else{
            time_min.setMinValue(0);
            time_min.setMaxValue(59);
        }
        selectedMinute = time_min.getValue();

        int selectedTotal = selectedHour * 60 + selectedMinute;
        Date date = new Date();
        // A negative difference means the chosen time is tomorrow.
        int currentTotal = date.getHours() * 60 + date.getMinutes();
         minutesUntilStart = selectedTotal-currentTotal;
         // Example: now 14:20, chosen 17:20 gives 1040 - 860 = 180, shown as 3 hours, and
         // selectedHour, selectedMinute become 3 and 0.
         if (minutesUntilStart>=180){
            if (minutesUntilStart%60==0){
                stringBuilder.append(minutesUntilStart/60).append("小时");
            }
            else{
                stringBuilder.append(minutesUntilStart/60).append("小时").append(minutesUntilStart%60).append("分钟");
            }
            stringBuilder.append("后烹饪完成");
            StringBuilder stringBuilder2 = new StringBuilder();
            if (selectedHour<10){
                stringBuilder2.append("(0"+selectedHour+":");
            }else{
                stringBuilder2.append("("+selectedHour+":");
            }
            if (selectedMinute<10){
                stringBuilder2.append("0"+selectedMinute+"左右)");
            }else{
                stringBuilder2.append(selectedMinute+"左右)");
            }
            selectedHour = minutesUntilStart/60;
            selectedMinute = minutesUntilStart%60;
            stringBuilder.append(stringBuilder2);
            time_hint.setText(stringBuilder);
        }else if (minutesUntilStart<=0){
             minutesUntilStart = minutesUntilStart+1440;//转换为分钟到第二天的总分钟
            if (minutesUntilStart<=660){//计算第二天
                 if (minutesUntilStart%60==0){
                    stringBuilder.append(minutesUntilStart/60).append("小时");
                }else{
                     // Rebuilds the minute remainder from the clock minutes. Now 14:20, chosen
                     // 01:10: delay 650, and 60 - (20 - 10) = 50 matches 650 % 60. Chosen 00:30:
                     // 20 - 30 = -10, flipped to 10, matching 610 % 60.
                     int difference = 0;
                     if (selectedMinute<date.getMinutes()){
                         difference = (60-(date.getMinutes()-selectedMinute));
                     }else{
                         difference = (date.getMinutes()-selectedMinute);
                     }
                     if (difference<0){
                         difference = -difference;
                     }
                     stringBuilder.append(minutesUntilStart/60).append("小时").append(difference).append("分钟");
                 }
                stringBuilder.append("后完成");
                StringBuilder stringBuilder2 = new StringBuilder();
                if (selectedHour<10){
                    stringBuilder2.append("(明天0"+selectedHour+":");
                }else{
                    stringBuilder2.append("(明天"+selectedHour+":");
                }
                if (selectedMinute<10){
                    stringBuilder2.append("0"+selectedMinute+"左右)");
                }else{
                    stringBuilder2.append(selectedMinute+"左右)");
                }
                // The delay overwrites the clock values, as in the same-day branch.
                selectedHour = minutesUntilStart/60;
                selectedMinute = minutesUntilStart%60;
                stringBuilder.append(stringBuilder2);
                time_hint.setText(stringBuilder);
            }else{
                selectedHour = 0;
                selectedMinute = 0;
                time_hint.setText("选择无效!");
            }
        }
        else if (minutesUntilStart<180 && minutesUntilStart>0){
            selectedHour = 0;
            selectedMinute = 0;
            time_hint.setText("选择无效!");
        }

    }
}
