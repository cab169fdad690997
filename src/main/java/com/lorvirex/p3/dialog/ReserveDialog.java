/*
 * Shows a dialog for booking a cooking session that should finish between three and eleven hours
 * from now, then sends the booking to the device. createDialog builds the hour and minute pickers.
 * Every change to a picker runs updateTimeHint, which works out the delay and writes it into
 * static fields. The start button reads those fields to build the command. The static fields and
 * the single static dialog are shared by every call, so only one dialog can be in use at a time.
 */
package com.lorvirex.p3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirex.bribenex.R;
import com.lorvirex.p3.bean.P3Cookbook;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReserveDialog {

    /**
     * Holds the one live dialog; createDialog will not build another while this one is showing,
     * and dismissDialog clears it.
     */
    public static Dialog dialog;
    public static int startHour;
    public static int endHour;
    /**
     * After updateTimeHint runs, these hold the hours and minutes of the delay, not the clock time
     * picked; both are 0 when the choice is rejected.
     */
    public static int selectedHour;
    public static int selectedMinute;
    /**
     * Minutes from now until the chosen finish time, already moved forward by a day when the
     * chosen time falls tomorrow.
     */
    public static int delayMinutes;

    public static Dialog createDialog(final Context context, final P3Cookbook cookbook, final ControlEquiUtlis controlUtils, final OnStartDeviceTouchListener onStartDeviceTouchListener) {
        // Returning null here means callers must handle a missing dialog when one is already on
        // screen.
        if(dialog != null && dialog.isShowing()){
            return null;
        }
        View dialogView = View.inflate(context, R.layout.reserve_dialog_main_p3, null);
        final TextView time_hint = (TextView) dialogView.findViewById(R.id.time_hint);
        dialog = new Dialog(context, R.style.my_dialog);
        final NumberPicker hour = (NumberPicker) dialogView.findViewById(R.id.time_hour);
        final NumberPicker min = (NumberPicker) dialogView.findViewById(R.id.time_min);

        //清除NumberPicker内部输入框mInputText的过滤器
        try {
            // Reflection clears the input filters on the pickers' private text field; any failure
            // is only printed, so the pickers still work with their default filters.
            Field f = NumberPicker.class.getDeclaredField("mInputText");
            f.setAccessible(true);
            EditText inputText = (EditText) f.get(hour);
            inputText.setFilters(new InputFilter[0]);
            inputText = (EditText) f.get(min);
            inputText.setFilters(new InputFilter[0]);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Blocking focus on the picker's children stops the inner text field from taking focus, so
        // values change only by scrolling.
        hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ImageView back_image = (ImageView) dialogView.findViewById(R.id.dialog_back);
        TextView title_tv = (TextView) dialogView.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
        title_tv.setText(cookbook.getMenuname());


        final RadioGroup cookerTemp = (RadioGroup) dialogView.findViewById(R.id.p3_cooker_ml_mf);
        ImageView p3_porridgestart = (ImageView) dialogView.findViewById(R.id.p3_porridgestart);


        // Pads single-digit values with a leading zero, so 7 shows as "07".
        hour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return new StringBuilder().append(value).toString();

            }
        });
        min.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return new StringBuilder().append(value).toString();

            }
        });
        // The earliest allowed finish is now plus three hours; that hour becomes both the picker's
        // minimum and its starting value.
        GregorianCalendar calendar = new GregorianCalendar();
        Date f = new Date();
        calendar.setTime(f);
        calendar.add(Calendar.HOUR, 3);
        startHour = calendar.getTime().getHours();
        hour.setMinValue(calendar.getTime().getHours());
        hour.setValue(calendar.getTime().getHours());
        // Adding eight more hours gives the latest finish, now plus eleven hours. At 14:20 the
        // start hour is 17 and the end hour is 1.
        calendar.add(Calendar.HOUR, 8);
        endHour = calendar.getTime().getHours();

        // When the window passes midnight, as in 17 to 1, the end hour is smaller than the start
        // hour, so the picker has to offer all 24 hours and updateTimeHint rejects the hours
        // outside the window.
        if (endHour < startHour) {
            hour.setMinValue(0); // 设置最小值
            hour.setValue(startHour);
            hour.setMaxValue(23);
        } else {
            hour.setMaxValue(calendar.getTime().getHours());
        }


        min.setMaxValue(59);
        // The calendar is now eleven hours ahead, but its minute equals the current minute, so the
        // minute picker starts at the current minute.
        min.setMinValue(calendar.getTime().getMinutes());
        min.setValue(calendar.getTime().getMinutes());

        NumberPicker.OnValueChangeListener onValueListener = new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                updateTimeHint(time_hint, hour, min);
            }
        };
        hour.setOnValueChangedListener(onValueListener);
        min.setOnValueChangedListener(onValueListener);

        back_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        p3_porridgestart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both values are zero only after updateTimeHint rejected the choice, because any
                // valid delay is at least 180 minutes, which is three hours.
                if (selectedHour == 0 && selectedMinute == 0){
                    Toast.makeText(context, "亲,请您选择正确的预约时间后启动.", Toast.LENGTH_LONG).show();
                    return;
                }

                JYUmOnlineStatistics.logEventWithParam(context, "P3", "Order", "预约烹饪完成时间");
                // 友盟统计
                JYUmOnlineStatistics.logEventWithParam(context, "OrderOn", "Device", Cons.getModuleInfo().getProductType());

                // 0x01 or 0x02 is picked from the checked radio button for the two drink options.
                byte[] steamLimit = null;
                switch (cookerTemp.getCheckedRadioButtonId()){
                    case R.id.p3_cooker_ml_mfeel2:
                        JYUmOnlineStatistics.logEventWithParam(context, "P3", "Order", "温饮");
                        steamLimit = new byte[]{0x01};
                        break;
                    case R.id.p3_cooker_ml_mfeel1:
                        JYUmOnlineStatistics.logEventWithParam(context, "P3", "Order", "热饮");
                        steamLimit = new byte[]{0x02};
                        break;
                }

                // The delay in minutes is turned into bytes by ConverUtils, and the command
                // builders below place them in fixed slots.
                byte[] reserveInfo = ConverUtils.copyRange(ConverUtils.intToBytes(delayMinutes, 4), 3, 4);
                boolean awsDevice = false;
                Bundle bundle = null;

                // A type other than 1 sends one template command with the recipe code at offset
                // 14, the delay at offset 18 and the option byte at offset 20. Type 1 takes the
                // branch below.
                if (cookbook.getType() != 1){
                    byte[] cmd = CommandConst.byteTemplateReturnIntAt0Five.clone();
                    System.arraycopy(cookbook.getCookbookCode(), 0, cmd, 14, 4);
                    System.arraycopy(reserveInfo, 0, cmd, 18, 2);
                    System.arraycopy(steamLimit, 0, cmd, 20, 1);

                    controlUtils.sendCmd(cmd);
                }else {
                    // For type 1 the listener is called here once with the cookbook, and is called
                    // again below with the same bundle after more keys are added.
                    awsDevice = true;
                    controlUtils.sendCmd(CommandConst.byteTemplateLdcAt0Five);

                    bundle = new Bundle();
                    bundle.putBoolean("00b3", true);
                    bundle.putSerializable("P3Cookbook", cookbook);
                    onStartDeviceTouchListener.onStartTouch(bundle);

                    byte[] param1 = cookbook.getParam1();
                    if (param1 != null){
                        // The booking is patched into the tail of param1: 0xAA goes five bytes
                        // from the end, the delay three bytes from the end, and the option byte in
                        // the last position.
                        System.arraycopy(new byte[]{(byte)0xAA}, 0, param1, param1.length - 5, 1);
                        System.arraycopy(reserveInfo, 0, param1, param1.length - 3, reserveInfo.length);
                        System.arraycopy(steamLimit, 0, param1, param1.length - 1, steamLimit.length);
                        controlUtils.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Five, param1));
                    }
                }
                JYUmOnlineStatistics.logEventWithParam(context, "P3", "Launch", "OrderLaunch_" + cookbook.getMenuname());

                // The type-1 branch already created a bundle; other types get a new one here.
                if (bundle == null){
                    bundle = new Bundle();
                }
                bundle.putBoolean("00b3", awsDevice);
                bundle.putBoolean("isSubscribe", true);
                bundle.putSerializable("P3Cookbook", cookbook);

                onStartDeviceTouchListener.onStartTouch(bundle);
                dismissDialog();
            }
        });

        // Running this once before showing the dialog fills in the hint and the shared fields for
        // the default picker values.
        updateTimeHint(time_hint, hour, min);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Limits the minute picker, works out the delay to the chosen hour and minute, writes the
     * hint, and stores the results in the static fields that the start button reads.
     */
    public static void updateTimeHint(TextView time_hint, NumberPicker hour, NumberPicker min)
    {
        StringBuilder sb = new StringBuilder();

        selectedHour = hour.getValue();
        // At the start hour, minutes before the current minute would be under three hours away. At
        // the end hour, minutes after it would be over eleven hours away. Clamping the range keeps
        // the choice inside the window.
        if (selectedHour == startHour)
        {
            min.setMinValue(Calendar.getInstance().get(Calendar.MINUTE));
            min.setMaxValue(59);
        }
        else if (selectedHour == endHour)
        {
            min.setMinValue(0);
            min.setMaxValue(Calendar.getInstance().get(Calendar.MINUTE));
        }
        else
        {
            min.setMinValue(0);
            min.setMaxValue(59);
        }

        selectedMinute = min.getValue();
        Date now = new Date();
        // With now at 14:20 and 20:30 chosen, the delay is 1230 − 860 = 370 minutes.
        delayMinutes = selectedHour * 60 + selectedMinute - (now.getHours() * 60 + now.getMinutes());


        // The time falls later today. 370 minutes shows as 6 hours 10 minutes, and the fields
        // become 6 and 10.
        if (delayMinutes >= 180)
        {

            if ((delayMinutes % 60) == 0)
            {
                sb.append(delayMinutes / 60 + "小时");
            }
            else
            {
                sb.append(delayMinutes / 60 + "小时" + (delayMinutes % 60) + "分钟");
            }
            sb.append("后烹饪完成").append(selectedHour < 10 ? "(0" + selectedHour + ":" : "(" + selectedHour + ":")
              .append(selectedMinute < 10 ? "0" + selectedMinute + "左右)" : selectedMinute + "左右)");

            selectedHour = delayMinutes / 60;
            selectedMinute = delayMinutes % 60;

            time_hint.setText(sb);
        }
        else if (delayMinutes > 0 && delayMinutes < 180)
        {
            // A time less than three hours ahead is rejected, and the zeroed fields make the start
            // button refuse.
            selectedHour = 0;
            selectedMinute = 0;
            time_hint.setText("选择无效!");
        }
        else if (delayMinutes <= 0)
        {
            // Zero or a negative delay means the time is tomorrow. With now at 14:20, choosing
            // 00:30 gives −830 + 1440 = 610 minutes.
            delayMinutes = delayMinutes + 24 * 60;
            // More than 660 minutes, which is eleven hours, is too far. Choosing 02:00 at 14:20
            // gives 700 and is rejected. Choosing the current time exactly gives 1440 and is also
            // rejected.
            if (delayMinutes > 660)
            {
                selectedHour = 0;
                selectedMinute = 0;
                time_hint.setText("选择无效!");
            }
            else
            {
                if ((delayMinutes % 60) == 0)
                {
                    sb.append(delayMinutes / 60 + "小时");
                }
                else
                {
                    // The minute part is worked out again from the clock minutes. For 00:30 at
                    // 14:20, 20 − 30 = −10, and the sign is then removed to give 10, the same as
                    // 610 % 60.
                    int sub_minute = 0;
                    if (selectedMinute < now.getMinutes())
                    {
                        sub_minute = 60 - (now.getMinutes() - selectedMinute);
                    }
                    else
                    {
                        sub_minute = now.getMinutes() - selectedMinute;
                    }
                    if (sub_minute < 0){
                        sub_minute = -sub_minute;
                    }
                    sb.append(delayMinutes / 60 + "小时" + sub_minute + "分钟");
                }
                sb.append("后完成")
                  .append(selectedHour < 10 ? "(明天0" + selectedHour + ":" : "(明天" + selectedHour + ":")
                  .append(selectedMinute < 10 ? "0" + selectedMinute + "左右)" : selectedMinute + "左右)");

                // These are overwritten only after the text is built, because the text still needs
                // the chosen clock time.
                selectedHour = delayMinutes / 60;
                selectedMinute = delayMinutes % 60;
                time_hint.setText(sb);
            }
        }
    }

    /**
     * Clearing the reference, even for a dialog that is no longer showing, lets the next
     * createDialog call build a new one.
     */
    public static void dismissDialog(){
        if (dialog != null){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
