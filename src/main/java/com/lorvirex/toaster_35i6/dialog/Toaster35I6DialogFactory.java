/*
 * Builds the toaster's dialogs (start, appointment, DIY/fermentation setup, DIY save and
 * fermentation-only) from layouts and menu data, and reports the user's choices through a
 * DialogSelectCallBack. Each factory method stores its listener in the static callBack and its
 * dialog in the static myDialog, so the most recently built dialog owns both. Light and turret
 * choices are kept in static fields shared by all dialogs and are copied into a new
 * Toaster35I6Status when the user starts cooking. analysisDIYParam decodes a menu's hex parameter
 * string into a status for the appointment dialog, and minuteTOHourAndMinute formats its total
 * time.
 */
package com.lorvirex.toaster_35i6.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_35i6.javabean.MakeSteps;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.lorvirex.toaster_35i6.widget.CustomSeekBar;
import com.lorvirex.toaster_35i6.widget.TimerMinSeekBar;
import com.lorvirex.toaster_35i6.widget.TimerSeekBar;
import com.lorvirex.widget.DilogTitle;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.T;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Toaster35I6DialogFactory {

    /**
     * Overwritten by every factory method, so clicks in a dialog that is still open are delivered
     * to the listener of whichever dialog was built last.
     */
    public static DialogSelectCallBack callBack;
    /**
     * Points at the most recently created dialog. Each factory method assigns it just before
     * returning.
     */
    public static Dialog myDialog;
    /**
     * 1 means on and 0 means off; -1 until a dialog reads a radio group. Because it is static, its
     * value carries over from one dialog to the next.
     */
    public static int lightStatus = -1;
    /**
     * Same encoding as lightStatus: 1 on, 0 off, -1 never set. Only the DIY dialogs write it.
     * createFermentationDialog reads it as it stands, so it holds whatever an earlier DIY dialog
     * left, or -1.
     */
    public static int turretStatus = -1;

    /**
     * selectStart carries flag 0 for an immediate start and flag 1 for an appointment. The other
     * methods report light and turret toggles, or a request to open the detail or appointment view
     * for a module.
     */
    public interface DialogSelectCallBack {
        void selectStart(Toaster35I6Status status, int flag, MenuModule module);

        void selectLights(int status);

        void selectTurret(int status);

        void selectDetail(MenuModule module);

        void selectAppointment(MenuModule module);
    }

    /**
     * 创建开始Dilog
     */
    public static Dialog createStartDialog(Context context, final MenuModule menuModule,
                                           DialogSelectCallBack listenerCallBack) {
        // Tips come from getServicetips split on "@@". With two or more parts, the second part
        // gets its own row. Otherwise the whole text goes into the first row. In either case the
        // tapped row dismisses the dialog and calls selectDetail.
        callBack = listenerCallBack;
        View view = LayoutInflater.from(context).inflate(R.layout.toaster35i6_dilog_start, null);
        // 创建自定义样式dialog
        final Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        TextView tips1Label = (TextView) view.findViewById(R.id.info_dialog_tips_1_value);
        TextView tips2Lable = (TextView) view.findViewById(R.id.info_dialog_tips_2_lable);
        TextView tips2Vaule = (TextView) view.findViewById(R.id.info_dialog_tips_2_value);
        TextView tips3Vaule = (TextView) view.findViewById(R.id.have_appointment);
        if (menuModule != null && menuModule.getServicetips() != null) {
            // For example, "A@@B" gives ["A","B"] and shows both rows, while "A" gives ["A"] and
            // hides the second row. Parts after the second are ignored.
            String[] showArrays = menuModule.getServicetips().split("@@");
            if (showArrays.length > 1) {
                tips1Label.setText(showArrays[0]);
                tips2Lable.setVisibility(View.VISIBLE);
                tips2Vaule.setVisibility(View.VISIBLE);
                tips2Vaule.setText(showArrays[1] + "更多内容请查看详情！");
                //设置字体颜色
                String text1 = tips2Vaule.getText().toString();
                SpannableString ss1 = new SpannableString(text1);
                // The span runs from length-3 to length-1, so it colours the two characters before
                // the final "！" of the appended suffix.
                ss1.setSpan(new ForegroundColorSpan(0xffff5828), text1.length() - 3, text1.length() - 1, Spannable
                        .SPAN_INCLUSIVE_INCLUSIVE);
                tips2Vaule.setText(ss1, TextView.BufferType.SPANNABLE);
                tips2Vaule.setOnClickListener(v -> {
                    dialog.dismiss();
                    callBack.selectDetail(menuModule);
                });
            } else {
                // A literal "null" string from the server is treated like a missing tip, leaving
                // only the suffix.
                if (showArrays[0] != null && !showArrays[0].equals("null")) {
                    tips1Label.setText(showArrays[0] + "更多内容请查看详情！");
                } else {
                    tips1Label.setText("更多内容请查看详情！");
                }
                tips2Lable.setVisibility(View.INVISIBLE);
                tips2Vaule.setVisibility(View.INVISIBLE);
                //设置字体颜色
                String text1 = tips1Label.getText().toString();
                SpannableString ss1 = new SpannableString(text1);
                ss1.setSpan(new ForegroundColorSpan(0xffff5828), text1.length() - 3, text1.length() - 1, Spannable
                        .SPAN_INCLUSIVE_INCLUSIVE);
                tips1Label.setText(ss1, TextView.BufferType.SPANNABLE);
                tips1Label.setOnClickListener(v -> {
                    dialog.dismiss();
                    callBack.selectDetail(menuModule);
                });
            }
        }
        // Only a subscribe value of 1 keeps the appointment row and makes it clickable. Any other
        // value removes the row with GONE, so it takes no space.
        if (menuModule.getSubscribe() == 1) {   //说明有预约功能
            //设置字体颜色
            String tips3Text = tips3Vaule.getText().toString();
            SpannableString spannableString = new SpannableString(tips3Text);
            // The highlighted range is the two characters that end three characters before the end
            // of the layout's own text.
            spannableString.setSpan(new ForegroundColorSpan(0xffff5828), tips3Text.length() - 5,
                    tips3Text.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tips3Vaule.setText(spannableString, TextView.BufferType.SPANNABLE);

            tips3Vaule.setOnClickListener(v -> {
                dialog.dismiss();
                callBack.selectAppointment(menuModule);
            });
        } else {
            tips3Vaule.setVisibility(View.GONE);
        }

        // 标题
        DilogTitle dialogTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        // The title falls back from name to menuname to mname, skipping null or empty values. If
        // all three are empty, the layout's default title stays.
        if (menuModule.getName() != null && !menuModule.getName().equals("")) {
            dialogTitle.settvTitleText(menuModule.getName());
        } else if (menuModule.getMenuname() != null && !menuModule.getMenuname().equals("")) {
            dialogTitle.settvTitleText(menuModule.getMenuname());
        } else if (menuModule.getMname() != null && !menuModule.getMname().equals("")) {
            dialogTitle.settvTitleText(menuModule.getMname());
        }
        // 返回按钮
        dialogTitle.setIcBackOnClickListener(v -> dialog.dismiss());
        // 开始
        ImageView mCookStartImg = (ImageView) view.findViewById(R.id.mCookStart_img);
        mCookStartImg.setOnClickListener(v -> {
            Toaster35I6Status status = new Toaster35I6Status();
            dialog.dismiss();
            // Sends a fresh, unfilled status with flag 0. Filling the status from the module is
            // left to the listener.
            callBack.selectStart(status, 0, menuModule);
        });
        myDialog = dialog;
        return dialog;
    }


    /**
     * 预约Dilog
     */
    public static Dialog createAppointmentDialog(Context context, final MenuModule menuModule,
                                                 DialogSelectCallBack listenerCallBack) {
        // The "@@"-free flow: param1 is parsed here only to show the total time. The status sent
        // on confirm carries nothing but the appointment minutes, with flag 1.
        callBack = listenerCallBack;
        View view = LayoutInflater.from(context).inflate(R.layout.toaster35i6_dilog_appointment, null);
        // 创建自定义样式dialog
        final Dialog myDialog = new Dialog(context, R.style.my_dialog);
        myDialog.setContentView(view);

        //从菜单参数中解析总的时间
        String timesString = menuModule.getParams().getParam1();
        Toaster35I6Status status = new Toaster35I6Status();
        // Strings shorter than 30 characters, or null, leave the status untouched, so the times
        // shown come from its defaults.
        analysisDIYParam(timesString, status);
        // 标题
        DilogTitle dialogTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        dialogTitle.settvTitleText(menuModule.getMenuname());
        // 返回按钮
        dialogTitle.setIcBackOnClickListener(v -> myDialog.dismiss());

        //总的制做时间
        int totalTimes = status.getPreheatingTime() + status.getTotalCookingTime();
        TextView mCookTotalTime = (TextView) view.findViewById(R.id.cook_total_time);
        mCookTotalTime.setText("总制作时间：" + minuteTOHourAndMinute(totalTimes));

        //初始化小时数据
        NumberPickerView pickerHour = (NumberPickerView) view.findViewById(R.id.picker_hour);
        //初始化分钟数据
        NumberPickerView pickerMinute = (NumberPickerView) view.findViewById(R.id.picker_minute);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000);

        int intNowHout = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int intNowMin = Calendar.getInstance().get(Calendar.MINUTE);

        // The pickers default to one hour ahead at the current minute. At hour 23 the hour wraps
        // to 0 rather than 24, which the picker range 0..23 could not hold.
        if (intNowHout == 23) {
            setData(pickerHour, 0, 23, 0);
            setData(pickerMinute, 0, 59, intNowMin);
        } else {
            setData(pickerHour, 0, 23, intNowHout + 1);
            setData(pickerMinute, 0, 59, intNowMin);
        }


        ImageView mCookStartImg = (ImageView) view.findViewById(R.id.mCookStart_img);
        mCookStartImg.setOnClickListener(v -> {
            // The current time is read again at click time, not reused from when the dialog
            // opened, so time spent in the dialog is counted.
            int intNowHout1 = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int intNowMin1 = Calendar.getInstance().get(Calendar.MINUTE);

            int endHour = pickerHour.getValue();
            int endMinute = pickerMinute.getValue();

            //预约的小时数大于当前时间
            if (endHour - intNowHout1 > 0) {
                int allAppointmentTime = (pickerHour.getValue() - intNowHout1) * 60;

                if (endMinute - intNowMin1 > 0) {  //预约的小时数大于当前，分钟数也大于当前
                    allAppointmentTime += pickerMinute.getValue() - intNowMin1;
                    if (allAppointmentTime >= 60 && allAppointmentTime <= 11 * 60) {
                        Toaster35I6Status status1 = new Toaster35I6Status();
                        status1.setAppointmentTime(allAppointmentTime);
                        myDialog.dismiss();
                        callBack.selectStart(status1, 1, menuModule);
                    } else {
                        T.showToast(context, "预约必须1小时以上，11小时以下");
                    }
                } else {   //预约的小时大于当前时间，但是分钟数小于当前分钟数
                    allAppointmentTime += endMinute - intNowMin1;
                    if (allAppointmentTime >= 60 && allAppointmentTime <= 11 * 60) {
                        Toaster35I6Status status1 = new Toaster35I6Status();
                        status1.setAppointmentTime(allAppointmentTime);
                        myDialog.dismiss();
                        callBack.selectStart(status1, 1, menuModule);
                    } else {
                        T.showToast(context, "预约必须1小时以上，11小时以下");
                    }
                }
            } else {    //预约的小时数小于或等于当前的小时数
                // A picked hour at or before the current hour is taken as tomorrow. For example,
                // at 22:30 picking 01:00 gives (1+24−22)×60 − 30 = 150. At 14:30 picking 13:00
                // gives 1350, which is rejected as over 660.
                int appointmentTimes = (endHour + 24 - intNowHout1) * 60 + endMinute - intNowMin1;
                if (appointmentTimes >= 60 && appointmentTimes <= 11 * 60) {
                    Toaster35I6Status status1 = new Toaster35I6Status();
                    status1.setAppointmentTime(appointmentTimes);
                    myDialog.dismiss();
                    callBack.selectStart(status1, 1, menuModule);
                } else {
                    T.showToast(context, "预约必须1小时以上，11小时以下");
                }
            }

        });
        Toaster35I6DialogFactory.myDialog = myDialog;
        return myDialog;
    }

    /**
     * 创建发酵或者DIy Dilog
     */
    public static Dialog createDiyAndFermentationDialog(Context context, final MenuModule menuModule, int cookMode,
                                                        DialogSelectCallBack listenerCallBack) {
        // The same layout serves two modes. cookMode 1 shows the turret row and the minute timer;
        // any other value is treated as fermentation and shows the other timer.
        callBack = listenerCallBack;
        View view = LayoutInflater.from(context).inflate(R.layout.toaster35i6_dilog_diy_and_fermentation, null);
        // 创建自定义样式dialog
        final Dialog myDialog = new Dialog(context, R.style.my_dialog);
        //DIY设置dialog
        myDialog.setContentView(view);
        // 标题
        DilogTitle dialogTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        if (menuModule.getName() != null && !menuModule.getName().equals("")) {
            dialogTitle.settvTitleText(menuModule.getName());
        } else if (menuModule.getMenuname() != null && !menuModule.getMenuname().equals("")) {
            dialogTitle.settvTitleText(menuModule.getMenuname());
        } else if (menuModule.getMname() != null && !menuModule.getMname().equals("")) {
            dialogTitle.settvTitleText(menuModule.getMname());
        }
        // 返回按钮
        dialogTitle.setIcBackOnClickListener(v -> myDialog.dismiss());

        RadioGroup lightsRadioGroup = (RadioGroup) view.findViewById(R.id.lightsRadioGroup);
        RadioGroup turretRadioGroup = (RadioGroup) view.findViewById(R.id.turretRadioGroup);
        RelativeLayout turret_rl = (RelativeLayout) view.findViewById(R.id.turret_rl);

        CustomSeekBar upTemperatureSeekbar = (CustomSeekBar) view.findViewById(R.id.up_temperature_seekbar);
        CustomSeekBar downTemperatureSeekbar = (CustomSeekBar) view.findViewById(R.id.down_temperature_seekbar);
        TimerSeekBar fermentationTimeSeekbar = (TimerSeekBar) view.findViewById(R.id.fermentation_time_seekbar);
        TimerMinSeekBar diyTimeSeekbar = (TimerMinSeekBar) view.findViewById(R.id.diy_time_seekbar);

        //Diy，显示转叉
        if (cookMode == 1) {
            turret_rl.setVisibility(View.VISIBLE);
            diyTimeSeekbar.setVisibility(View.VISIBLE);
            fermentationTimeSeekbar.setVisibility(View.GONE);
        } else { //发酵
            turret_rl.setVisibility(View.GONE);
            diyTimeSeekbar.setVisibility(View.GONE);
            fermentationTimeSeekbar.setVisibility(View.VISIBLE);
        }


        // 开始
        ImageView mCookStartImg = (ImageView) view.findViewById(R.id.mCookStart_img);

        /**
         * 设置灯
         */
        switch (lightsRadioGroup.getCheckedRadioButtonId()) {
            // Seeds lightStatus from the layout's initially checked button. If neither button
            // matches, the value left by an earlier dialog remains.
            case R.id.lights_on_Rb:
                lightStatus = 1;
                break;
            case R.id.lights_off_Rb:
                lightStatus = 0;
                break;
            default:
                break;
        }
        // Each toggle updates the shared static field and notifies the current callBack at once,
        // separately from the start button.
        lightsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.lights_off_Rb:
                    lightStatus = 0;
                    break;
                case R.id.lights_on_Rb:
                    lightStatus = 1;
                    break;
                default:
                    break;
            }
            L.d("炉灯：" + lightStatus);
            callBack.selectLights(lightStatus);

        });

        /**
         * 设置转叉
         */
        switch (turretRadioGroup.getCheckedRadioButtonId()) {
            // Seeds turretStatus the same way as the light, even in fermentation mode where the
            // turret row is hidden.
            case R.id.turret_on_Rb:
                turretStatus = 1;
                break;
            case R.id.turret_off_Rb:
                turretStatus = 0;
                break;
            default:
                break;
        }
        turretRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.turret_on_Rb:
                    turretStatus = 1;
                    break;
                case R.id.turret_off_Rb:
                    turretStatus = 0;
                    break;
                default:
                    break;
            }
            L.d("转叉：" + turretStatus);
            callBack.selectTurret(turretStatus);

        });

        /**
         * 开始
         */
        mCookStartImg.setOnClickListener(v -> {
            // The status is assembled at click time from the shared static light and turret fields
            // and the current seekbar positions.
            Toaster35I6Status diyStatus = new Toaster35I6Status();

            diyStatus.setLightStatus(lightStatus);
            diyStatus.setTurningStatus(turretStatus);
            //判断上温度
            if (upTemperatureSeekbar.getmProgress() == 0) {
                // A temperature progress of exactly 0 is replaced by 85. Any other reading is sent
                // as it is.
                diyStatus.setUpTemperature(85);
            } else {
                diyStatus.setUpTemperature(upTemperatureSeekbar.getmProgress());
            }
            //判断下温度
            if (downTemperatureSeekbar.getmProgress() == 0) {
                diyStatus.setBelowTemperature(85);
            } else {
                diyStatus.setBelowTemperature(downTemperatureSeekbar.getmProgress());
            }

            if (cookMode == 1) {
                diyStatus.setCookingTime(diyTimeSeekbar.getProgress());
            } else {
                diyStatus.setCookingTime(fermentationTimeSeekbar.getTMProgress());
            }
            myDialog.dismiss();
            callBack.selectStart(diyStatus, 0, menuModule);
        });
        Toaster35I6DialogFactory.myDialog = myDialog;
        return myDialog;
    }

    /**
     * 保存diy和发酵
     */
    public static Dialog saveDiyAndFermentationDialog(Context context, int cookMode,
                                                      DialogSelectCallBack listenerCallBack) {
        // Builds the same setup screen for a DIY recipe to be saved. The visible save text
        // replaces the start image, and both routes go through startCooking, which passes a null
        // module.
        callBack = listenerCallBack;
        View view = LayoutInflater.from(context).inflate(R.layout.toaster35i6_dilog_diy_and_fermentation, null);
        // 创建自定义样式dialog
        final Dialog myDialog = new Dialog(context, R.style.my_dialog);
        //DIY设置dialog
        myDialog.setContentView(view);


        TextView mDIYCookStartSave = (TextView) view.findViewById(R.id.mDIYCookStart_save);
        mDIYCookStartSave.setVisibility(View.VISIBLE);

        // 标题
        DilogTitle dialogTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        dialogTitle.settvTitleText("DIY");
        // 返回按钮
        dialogTitle.setIcBackOnClickListener(v -> myDialog.dismiss());

        RadioGroup lightsRadioGroup = (RadioGroup) view.findViewById(R.id.lightsRadioGroup);
        RadioGroup turretRadioGroup = (RadioGroup) view.findViewById(R.id.turretRadioGroup);
        RelativeLayout turret_rl = (RelativeLayout) view.findViewById(R.id.turret_rl);

        CustomSeekBar upTemperatureSeekbar = (CustomSeekBar) view.findViewById(R.id.up_temperature_seekbar);
        CustomSeekBar downTemperatureSeekbar = (CustomSeekBar) view.findViewById(R.id.down_temperature_seekbar);
        TimerSeekBar fermentationTimeSeekbar = (TimerSeekBar) view.findViewById(R.id.fermentation_time_seekbar);
        TimerMinSeekBar diyTimeSeekbar = (TimerMinSeekBar) view.findViewById(R.id.diy_time_seekbar);

        //Diy，显示转叉
        if (cookMode == 1) {
            turret_rl.setVisibility(View.VISIBLE);
            diyTimeSeekbar.setVisibility(View.VISIBLE);
            fermentationTimeSeekbar.setVisibility(View.GONE);
        } else { //发酵
            turret_rl.setVisibility(View.GONE);
            diyTimeSeekbar.setVisibility(View.GONE);
            fermentationTimeSeekbar.setVisibility(View.VISIBLE);
        }


        // 开始
        ImageView mCookStartImg = (ImageView) view.findViewById(R.id.mCookStart_img);
        // The start image is hidden here. Its listener is still attached below, so both it and the
        // save text lead to startCooking.
        mCookStartImg.setVisibility(View.GONE);
        /**
         * 保存diy和发酵
         */
        mDIYCookStartSave.setOnClickListener(v -> startCooking(upTemperatureSeekbar, downTemperatureSeekbar,
                cookMode, diyTimeSeekbar, fermentationTimeSeekbar, myDialog, v));

        /**
         * 设置灯
         */
        switch (lightsRadioGroup.getCheckedRadioButtonId()) {
            case R.id.lights_on_Rb:
                lightStatus = 1;
                break;
            case R.id.lights_off_Rb:
                lightStatus = 0;
                break;
            default:
                break;
        }
        lightsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.lights_off_Rb:
                    lightStatus = 0;
                    break;
                case R.id.lights_on_Rb:
                    lightStatus = 1;
                    break;
                default:
                    break;
            }
            L.d("炉灯：" + lightStatus);
            callBack.selectLights(lightStatus);

        });

        /**
         * 设置转叉
         */
        switch (turretRadioGroup.getCheckedRadioButtonId()) {
            case R.id.turret_on_Rb:
                turretStatus = 1;
                break;
            case R.id.turret_off_Rb:
                turretStatus = 0;
                break;
            default:
                break;
        }
        turretRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.turret_on_Rb:
                    turretStatus = 1;
                    break;
                case R.id.turret_off_Rb:
                    turretStatus = 0;
                    break;
                default:
                    break;
            }
            L.d("转叉：" + turretStatus);
            callBack.selectTurret(turretStatus);
        });

        /**
         * 开始
         */
        mCookStartImg.setOnClickListener(v -> {
            startCooking(upTemperatureSeekbar, downTemperatureSeekbar, cookMode, diyTimeSeekbar,
                    fermentationTimeSeekbar, myDialog, v);

        });
        Toaster35I6DialogFactory.myDialog = myDialog;
        return myDialog;
    }

    /**
     * 制作diy或者发酵
     */
    public static void startCooking(CustomSeekBar upTemperatureSeekbar, CustomSeekBar downTemperatureSeekbar,
                                    int cookMode, TimerMinSeekBar diyTimeSeekbar,
                                    TimerSeekBar fermentationTimeSeekbar, Dialog myDialog, View v) {
        // Builds the status the same way as the start handler in createDiyAndFermentationDialog:
        // static light and turret values, 85 for a zero temperature, and a timer chosen by
        // cookMode.
        Toaster35I6Status diyStatus = new Toaster35I6Status();

        diyStatus.setLightStatus(lightStatus);
        diyStatus.setTurningStatus(turretStatus);
        //判断上温度
        if (upTemperatureSeekbar.getmProgress() == 0) {
            diyStatus.setUpTemperature(85);
        } else {
            diyStatus.setUpTemperature(upTemperatureSeekbar.getmProgress());
        }
        //判断下温度
        if (downTemperatureSeekbar.getmProgress() == 0) {
            diyStatus.setBelowTemperature(85);
        } else {
            diyStatus.setBelowTemperature(downTemperatureSeekbar.getmProgress());
        }

        if (cookMode == 1) {
            diyStatus.setCookingTime(diyTimeSeekbar.getProgress());
        } else {
            diyStatus.setCookingTime(fermentationTimeSeekbar.getTMProgress());
        }
        myDialog.dismiss();
        // A null module is passed, since saved DIY settings are not tied to a menu entry.
        callBack.selectStart(diyStatus, 0, null);
    }

    /**
     * 创建发酵Dilog
     */
    public static Dialog createFermentationDialog(Context context, final MenuModule menuModule,
                                                  DialogSelectCallBack listenerCallBack) {
        // Unlike the DIY dialog, this one fixes both temperatures at 37 and has no turret control.
        // The turning value it sends comes from the shared static field.
        callBack = listenerCallBack;
        View view = LayoutInflater.from(context).inflate(R.layout.toaster35i6_dilog_fermentation, null);
        // 创建自定义样式dialog
        final Dialog myDialog = new Dialog(context, R.style.my_dialog);
        myDialog.setContentView(view);
        // 标题
        DilogTitle dialogTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        if (menuModule.getName() != null && !menuModule.getName().equals("")) {
            dialogTitle.settvTitleText(menuModule.getName());
        } else if (menuModule.getMenuname() != null && !menuModule.getMenuname().equals("")) {
            dialogTitle.settvTitleText(menuModule.getMenuname());
        } else if (menuModule.getMname() != null && !menuModule.getMname().equals("")) {
            dialogTitle.settvTitleText(menuModule.getMname());
        }
        // 返回按钮
        dialogTitle.setIcBackOnClickListener(v -> myDialog.dismiss());

        RadioGroup lightsRadioGroup = (RadioGroup) view.findViewById(R.id.lightsRadioGroup);
        TimerSeekBar fermentationTimeSeekbar = (TimerSeekBar) view.findViewById(R.id.fermentation_time_seekbar);
        // The timer starts at 120 on its own scale. getTMProgress reads back the user's final
        // value on start.
        fermentationTimeSeekbar.setmProgress(120);

        //开始
        ImageView mCookStartImg = (ImageView) view.findViewById(R.id.mCookStart_img);

        //更改温度的颜色
        TextView temperatureTV = (TextView) view.findViewById(R.id.temperature_tv);
        String text = temperatureTV.getText().toString();
        SpannableString ss1 = new SpannableString(text);
        // Colours the last three characters of the layout's temperature label, running to the very
        // end of the text.
        ss1.setSpan(new ForegroundColorSpan(0xffff5828), ss1.length() - 3, ss1.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        temperatureTV.setText(ss1, TextView.BufferType.SPANNABLE);

        /**
         * 设置灯状态
         */
        switch (lightsRadioGroup.getCheckedRadioButtonId()) {
            case R.id.lights_on_Rb:
                lightStatus = 1;
                break;
            case R.id.lights_off_Rb:
                lightStatus = 0;
                break;
            default:
                break;
        }

        lightsRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.lights_off_Rb:
                    lightStatus = 0;
                    break;
                case R.id.lights_on_Rb:
                    lightStatus = 1;
                    break;
                default:
                    break;
            }
            L.d("炉灯：" + lightStatus);
            callBack.selectLights(lightStatus);

        });

        mCookStartImg.setOnClickListener(v -> {
            // lightStatus is tracked by this dialog but not copied into the status. Only turning,
            // the two 37-degree temperatures and the timer value are set.
            Toaster35I6Status fermenStatus = new Toaster35I6Status();
            //设置转叉
            fermenStatus.setTurningStatus(turretStatus);
            //发酵仅有37度一种温度
            fermenStatus.setUpTemperature(37);
            fermenStatus.setBelowTemperature(37);
            //时间设置
            fermenStatus.setCookingTime(fermentationTimeSeekbar.getTMProgress());
            myDialog.dismiss();
            callBack.selectStart(fermenStatus, 0, menuModule);
        });
        Toaster35I6DialogFactory.myDialog = myDialog;
        return myDialog;
    }

    /**
     * 解析十六进制参数字符串，转义成整型
     */
    public static Toaster35I6Status analysisDIYParam(String diyStatus, Toaster35I6Status toaster35I6Status) {
        // Fixed layout in hex characters: 8 menu code, 2 mode, 4 appointment, 2 preheat, 2
        // keep-warm temperature, 2 step count n. Then come 8 per step and finally 2 for the
        // turning state. The 30-character minimum is the size with one step; null or shorter input
        // returns the status unchanged.
        if (diyStatus != null && diyStatus.length() >= 30) {

            //菜单类型    字节数：4     占字符串长度为：8
            String picMenuType = diyStatus.substring(0, 8);
            // Eight hex characters are parsed into an int. Integer.parseInt throws
            // NumberFormatException for values above 0x7FFFFFFF and for any non-hex character.
            int intMenuType = Integer.parseInt(picMenuType, 16);
            toaster35I6Status.setMenuCode(intMenuType);

            //模式类型    字节数：1     占字符串长度为：2
            String caoMode = diyStatus.substring(8, 10);
            int intCaoMode = Integer.parseInt(caoMode, 16);
            toaster35I6Status.setCookingMode(intCaoMode);

            //预约时间    字节数：2     占字符串长度为：4
            String appointmentTime = diyStatus.substring(10, 14);
            int intAppointmentTime = Integer.parseInt(appointmentTime, 16);
            toaster35I6Status.setAppointmentTime(intAppointmentTime);

            //预热时间    字节数：1     占字符串长度为：2
            String preheating = diyStatus.substring(14, 16);
            int intPreheating = Integer.parseInt(preheating, 16);
            toaster35I6Status.setPreheatingTime(intPreheating);

            //保温温度    字节数：1     占字符串长度为：2
            String warmTemperature = diyStatus.substring(16, 18);
            int intWarmTemperature = Integer.parseInt(warmTemperature, 16);
            toaster35I6Status.setWarmTemperature(intWarmTemperature);

            //工作步数    字节数：1     占字符串长度为：2
            String workStepNumber = diyStatus.substring(18, 20);
            int intWorkStepNumber = Integer.parseInt(workStepNumber, 16);
            toaster35I6Status.setTotalWorkStep(intWorkStepNumber);

            //烹饪阶段列表    字节数：4*totalWorkStep     占字符串长度为：8*totalWorkStep
            int cookingTimeSum = 0;
            List<MakeSteps> makeStepsList = new ArrayList<>();
            // Step i occupies characters 20+8i to 28+8i: two for the upper temperature, two for
            // the lower, and four for the cooking time. The step times are summed into the total
            // cooking time.
            for (int i = 0; i < intWorkStepNumber; i++) {
                MakeSteps makeSteps = new MakeSteps();
                // Reading past the end throws StringIndexOutOfBoundsException if the string is
                // shorter than 30+8×(n−1) characters for the declared n.
                String upTemperature = diyStatus.substring(0 + 20 + 8 * i, 2 + 20 + 8 * i);
                int intUpTemperature = Integer.parseInt(upTemperature, 16);
                makeSteps.setUpTemperature(intUpTemperature);

                String belowTemperature = diyStatus.substring(2 + 20 + 8 * i, 4 + 20 + 8 * i);
                int intBelowTemperature = Integer.parseInt(belowTemperature, 16);
                makeSteps.setBelowTemperature(intBelowTemperature);

                String cooking = diyStatus.substring(4 + 20 + 8 * i, 8 + 20 + 8 * i);
                int intCooking = Integer.parseInt(cooking, 16);
                cookingTimeSum += intCooking;
                makeSteps.setCookingTime(intCooking);

                makeStepsList.add(makeSteps);
            }
            toaster35I6Status.setTotalCookingTime(cookingTimeSum);
            toaster35I6Status.setMakeStepsList(makeStepsList);

            //烘焙状态    字节数：1     占字符串长度为：2
            String bakeStatus = diyStatus.substring(28 + 8 * (intWorkStepNumber - 1), 30 + 8 * (intWorkStepNumber -
                    1));
            // The two characters read above start at 28+8×(n−1), that is 20+8n, directly after the
            // last step. For n=2 that is characters 36 to 38. The value is stored as the turning
            // status.
            int intBakeStatus = Integer.parseInt(bakeStatus, 16);
            toaster35I6Status.setTurningStatus(intBakeStatus);
        }
        return toaster35I6Status;
    }

    /**
     * NumberPickView 初始化
     */
    public static void setData(NumberPickerView picker, int start, int end, int currentIndex) {
        // The range is set before the value, so the value is applied against the new bounds 0..23
        // or 0..59.
        picker.setMinValue(start);
        picker.setMaxValue(end);
        picker.setValue(currentIndex);
    }

    /**
     * 分钟转化成小时数和分钟数
     */
    public static String minuteTOHourAndMinute(int time) {
        // Minutes are split into hours and remainder, each zero-padded to at least two digits. For
        // example, 125 gives "02小时05分钟" and 600 gives "10小时00分钟"; hours of 100 or more print in
        // full.
        int hourTime = time / 60;
        String str;
        if (hourTime <= 9) {
            str = "0" + hourTime + "小时";
        } else {
            str = hourTime + "小时";
        }

        int minuteTime = time % 60;
        if (minuteTime <= 9) {
            str += "0" + minuteTime + "分钟";
        } else {
            str += minuteTime + "分钟";
        }

        return str;
    }
}
