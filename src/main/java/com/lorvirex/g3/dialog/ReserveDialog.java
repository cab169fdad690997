/*
 * Shows a booking dialog where the user picks the hour and minute at which cooking should finish,
 * then sends that delay to the device. showReserveDialog builds the view and wires two
 * NumberPickers whose changes all go through updateReserveText. That method recomputes the static
 * remainingMinutes, selectedHour and selectedMinute fields and the hint text. The start button
 * then reads those statics, so updateReserveText must have run for the current picker values; it
 * is called once when the dialog is built and again on every picker change. Only one dialog is
 * kept in the static dialog field, and dismissDialog clears it.
 */
package com.lorvirex.g3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvirex.g3.bean.G3Cookbook;
import com.lorvirex.bribenex.R;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.Date;
import java.util.GregorianCalendar;

public class ReserveDialog {
    /**
     * Holds the single live dialog; while it is non-null and showing, showReserveDialog returns
     * null instead of building a second one.
     */
    public static Dialog dialog;
    /**
     * Display strings for the minute picker; the picker's value is an index into this array, so
     * updateReserveText parses the chosen entry back into a minute.
     */
    public static String[] minuteValues;
    /**
     * These hold the picked clock time only briefly: updateReserveText overwrites them with the
     * hours and minutes left until that time, or with 0 and 0 to mark an invalid choice.
     */
    public static int selectedHour;
    public static int selectedMinute;
    /**
     * Minutes from now until the chosen finish time, after a day has been added when that time
     * lies at or before now.
     */
    public static int remainingMinutes;

    public static Dialog showReserveDialog(Context context, final G3Cookbook cookbook,final ControlEquiUtlis controlUtils,final OnStartDeviceTouchListener listener) {
        if(dialog != null && dialog.isShowing()) {
            return null;
        }

        final View v = View.inflate(context, R.layout.reserve_dialog_main_g3, null);
        final TextView reserveText = (TextView) v.findViewById(R.id.time_hint);

        dialog = new Dialog(context,R.style.my_dialog);

        final NumberPicker pickerHour = (NumberPicker) v.findViewById(R.id.time_hour);
        final NumberPicker pickerMin = (NumberPicker) v.findViewById(R.id.time_min);
        pickerHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerMin.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        ImageView dialog_back = (ImageView) v.findViewById(R.id.dialog_back);

        TextView title = (TextView) v.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
        title.setText(cookbook.getMenuname());


        final RadioGroup cookTasteFeel = (RadioGroup) v.findViewById(R.id.g3_cooker_ml_mf);
        ImageView tv_make = (ImageView) v.findViewById(R.id.g3_porridgestart);

        pickerHour.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads single-digit hours to two characters, so 7 shows as "07".
                return value < 10 ? 0 + "" + value : "" + value;
            }
        });

        // Fill the possible hours to select from
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(new Date());
        // The earliest hour offered is three hours from now; eight more hours make an eleven-hour
        // window, matching the 660-minute limit in updateReserveText.
        gc.add(GregorianCalendar.HOUR, 3);
        int iStartHour = gc.getTime().getHours();
        pickerHour.setMinValue(gc.getTime().getHours());
        pickerHour.setValue(gc.getTime().getHours());
        gc.add(GregorianCalendar.HOUR, 8);

        // When the window crosses midnight the end hour is smaller than the start hour, so the
        // picker opens the full 0–23 range rather than getting a minimum above its maximum; at
        // 18:00, for example, the start is 21 and the end is 5.
        if (gc.getTime().getHours() < iStartHour) {
            pickerHour.setMinValue(0);
            pickerHour.setValue(iStartHour);
            pickerHour.setMaxValue(23);
        } else {
            pickerHour.setMaxValue(gc.getTime().getHours());
        }

        gc = new GregorianCalendar();
        int iMinValue = gc.getTime().getMinutes();
        gc.add(GregorianCalendar.MINUTE, 30);
        // Only two minute choices exist: the current minute and that minute plus 30, wrapped past
        // 60; at 14:45 they are "45" and "15".
        minuteValues = new String[]{iMinValue + "", gc.getTime().getMinutes() + ""};
        pickerMin.setDisplayedValues(minuteValues);

        // The minimum stays at NumberPicker's default of 0, so the values 0..1 index minuteValues
        // directly.
        pickerMin.setMaxValue(minuteValues.length-1);
        pickerMin.setDisplayedValues(minuteValues);

        NumberPicker.OnValueChangeListener onValueChangedListener = new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                updateReserveText(reserveText,pickerHour,pickerMin);
            }

        };

        pickerHour.setOnValueChangedListener(onValueChangedListener);
        pickerMin.setOnValueChangedListener(onValueChangedListener);

        dialog_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissDialog();
            }

        });

        tv_make.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both fields are zero only after updateReserveText rejected the choice, because
                // every accepted choice leaves a positive remaining time split into hours and
                // minutes.
                if (selectedMinute == 0 && selectedHour == 0) {
                    Toast.makeText(context, "亲,请您选择正确的预约时间后启动.", Toast.LENGTH_LONG).show();
                    return;
                }

                JYUmOnlineStatistics.logEventWithParam(context, "G3", "Order", "预约烹饪完成时间");
                JYUmOnlineStatistics.logEventWithParam(context, "OrderOn", "Device", Cons.getModuleInfo().getProductType());
                byte[] taste = null;
                boolean b00b3 = false;
                switch (cookTasteFeel.getCheckedRadioButtonId()) {
                    case R.id.g3_cooker_ml_mfeel1:
                        JYUmOnlineStatistics.logEventWithParam(context, "G3", "Order", "热饮");
                        taste = new byte[]{0x02};//热饮
                        break;
                    case R.id.g3_cooker_ml_mfeel2:
                        JYUmOnlineStatistics.logEventWithParam(context, "G3", "Order", "温饮");
                        taste = new byte[]{0x01};//温饮
                        break;
                    default:
                        break;
                }

                // remainingMinutes is turned into four bytes and then narrowed by
                // ConverUtils.copyRange; the two-byte time field below is copied from the start of
                // the result.
                byte[] bt = ConverUtils.intToBytes(remainingMinutes, 4);
                bt = ConverUtils.copyRange(bt, 3, 4);

                Bundle extras = new Bundle();
                // Cookbooks of any type other than 1 get one command built from a clone of the
                // template, so the shared CommandConst array stays unchanged. The 4-byte cookbook
                // code goes at offset 14, the time at 18 and the taste at 20.
                if(cookbook.getType() != 1) {
                    byte[] send65535 = CommandConst.byteTemplateReturnIntAt0Six.clone();
                    System.arraycopy(cookbook.getCookbookCode(), 0, send65535, 14, 4);//菜谱ID
                    System.arraycopy(bt,0,send65535,18,2);//时间
                    System.arraycopy(taste,0,send65535,20,1);//口感
                    controlUtils.sendCmd(send65535);//发下菜谱id
                } else {
                    // For type 1 the byteTemplateLdcAt0Six command goes first and the listener is
                    // told. Then the booking flag 0xaa, the time and the taste are written near
                    // the end of the cookbook's parameter array, which is sent as the payload of
                    // the put-field command.
                    controlUtils.sendCmd(CommandConst.byteTemplateLdcAt0Six);
                    b00b3 = true;
                    extras.putBoolean("00b3", true);
                    extras.putSerializable("G3Cookbook", cookbook);
                    listener.onStartDevice(extras);
                    byte[] param1 = cookbook.getParam1();
                    byte[] isYuyue = new byte[]{(byte) 0xaa};
                    //是否预约
                    System.arraycopy(isYuyue, 0, param1, param1.length - 5, 1);
                    //预约时间
                    System.arraycopy(bt, 0, param1, param1.length - 3, bt.length);
                    //口味
                    System.arraycopy(taste, 0, param1, param1.length - 1, taste.length);
                    controlUtils.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Six, param1));// 发送菜谱参数,口味口感,预约时间
                }
                JYUmOnlineStatistics.logEventWithParam(context, "G3", "Launch", "OrderLaunch_" + cookbook.getMenuname());

                // The listener is told again, with b00b3 showing whether the type-1 path ran and
                // isSubscribe marking a booked start.
                extras.putBoolean("00b3", b00b3);
                extras.putBoolean("isSubscribe", true);
                extras.putSerializable("G3Cookbook", cookbook);
                listener.onStartDevice(extras);

                // Dismissing nulls the static dialog, so the next showReserveDialog call builds a
                // fresh one.
                dismissDialog();
            }
        });

        updateReserveText(reserveText,pickerHour,pickerMin);

        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Calling this with no dialog does nothing; otherwise the field is cleared even when the
     * dialog was already hidden.
     */
    public static void dismissDialog() {
        if(dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        dialog = null;
        }
    }

    /**
     * Worked case at 14:20 with 17 and "20" picked: 1040 − 860 = 180 minutes, so the hint reads
     * 3小时后烹饪完成(17:20左右) and the fields become 3 and 0.
     */
    public static void updateReserveText(TextView reserveText,NumberPicker pickerHour,NumberPicker pickerMin){
        // Calculate the time span
        selectedHour = pickerHour.getValue();
        selectedMinute = Integer.parseInt(minuteValues[pickerMin.getValue()]);
        // When the first minute is 30 or more, the second choice has wrapped into the next hour,
        // so the hour is raised by one modulo 24; at 14:45, picking 17 and "15" means 18:15.
        if (pickerMin.getValue() == minuteValues.length - 1 && Integer.parseInt(minuteValues[0]) >= 30) {
            selectedHour = (selectedHour + 1) % 24;
        }


        int selectedTotalMin = selectedHour * 60 + selectedMinute;
        Date date = new Date();
        remainingMinutes = selectedTotalMin - (date.getHours() * 60 + date.getMinutes());
        StringBuilder sb = new StringBuilder();

        // Results above zero but under 180 minutes fall below the three-hour minimum and are
        // rejected by zeroing the fields.
        if (remainingMinutes >= 180) {
            if (remainingMinutes % 60 == 0) {
                sb.append((remainingMinutes / 60) + "小时");
            } else {
                sb.append((remainingMinutes / 60) + "小时" + (remainingMinutes % 60) + "分钟");
            }
            sb.append("后烹饪完成");

            sb.append(selectedHour<10?"(0"+selectedHour+":":"("+selectedHour+":");

            sb.append(selectedMinute<10?"0"+selectedMinute+"左右)":selectedMinute+"左右)");

            selectedHour = remainingMinutes / 60;
            selectedMinute = remainingMinutes % 60;

            reserveText.setText(sb);
        } else if (remainingMinutes > 0 && remainingMinutes < 180) {
            selectedMinute = 0;
            selectedHour = 0;
            reserveText.setText("选择无效!");
        }else if (remainingMinutes <= 0 ) {
            // A time at or before now is taken as tomorrow, so a day of 1440 minutes is added;
            // anything above 660 minutes, eleven hours, is rejected.
            remainingMinutes = remainingMinutes + 1440;

            if(remainingMinutes >660){

                selectedMinute = 0;
                selectedHour = 0;
                reserveText.setText("选择无效!");


            }else{
                if (remainingMinutes % 60 == 0) {
                    sb.append((remainingMinutes / 60) + "小时");
                } else {
                    // The minute part comes from the clock difference instead of remainingMinutes
                    // % 60; at 18:10 with 02:40 picked, the total is 510 and this gives |10 − 40|
                    // = 30.
                    int minute = (selectedMinute < date.getMinutes()) ? 60 - (date.getMinutes() - selectedMinute) : date.getMinutes() - selectedMinute;
                    if(minute < 0){
                        minute = -minute;
                    }
                    sb.append((remainingMinutes / 60) + "小时" + minute + "分钟");
                }

                sb.append("后完成");

                sb.append(selectedHour<10?"(明天0"+selectedHour+":":"(明天"+selectedHour+":");

                sb.append(selectedMinute<10?"0"+selectedMinute+"左右)":selectedMinute+"左右)");


                // As in the same-day branch, the fields end up holding the remaining hours and
                // minutes that the start button checks.
                selectedHour = remainingMinutes / 60;
                selectedMinute = remainingMinutes % 60;

                reserveText.setText(sb);


            }

        }
    }


}
