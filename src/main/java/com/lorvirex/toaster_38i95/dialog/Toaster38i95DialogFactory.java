/*
 * Builds the toaster's Android dialogs for editing a running program, booking a delayed start,
 * setting up a fermentation and saving a DIY program, and reports the user's choices through a
 * DialogSelectCallBack. Each factory method inflates a layout and seeds its pickers and seek bars
 * from a device status, from a menu's hex parameter string or from fixed defaults. It then wires
 * listeners that refresh an estimated finish time and, on start or save, pack the control values
 * into a new Toaster38I95Status. The callback, the light and turret choices and the last edit or
 * appointment dialog live in static fields, so listeners that read the static callback report to
 * whichever factory method set it last.
 */
package com.lorvirex.toaster_38i95.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
import com.lorvirex.toaster_38i95.widget.CustomSeekBar;
import com.lorvirex.toaster_38i95.widget.FermentationCustomSeekBar;
import com.lorvirex.widget.DilogTitle;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.T;

import java.util.Calendar;

/**
 * Holds no instance state; every member is static, and the dialogs built here share the fields
 * below.
 */
public class Toaster38i95DialogFactory {

    /**
     * Replaced by every factory method on entry; listeners that read this field at event time
     * report to the callback of the most recent factory call, not necessarily the one their own
     * dialog was built with.
     */
    public static DialogSelectCallBack callBack;
    /**
     * Both start at -1 and keep their value across dialogs. They are written by radio-group
     * changes and when an edit dialog shows a device status, and lightStatus is also reset to 0 for
     * a new fermentation, so a start or save in a new dialog that leaves a group untouched sends
     * the earlier dialog's value, or -1.
     */
    public static int turretStatus = -1, lightStatus = -1;    //0表示关闭，1表示打开
    /**
     * Set only by changeParameter and createAppointmentDialog, just before they return;
     * changeParameter's start button dismisses whatever dialog this holds at the moment it is
     * clicked.
     */
    public static Dialog myDialog;

    /**
     * Builds the parameter-edit dialog: with a status it shows that status's time, light, turret
     * and temperatures, and without one it starts from zero time. The dialog is returned unshown.
     */
    public static Dialog changeParameter(Context context, Toaster38I95Status status, DialogSelectCallBack callBack) {
        Toaster38i95DialogFactory.callBack = callBack;
        View toasterView = LayoutInflater.from(context).inflate(R.layout.toaster38i95_dilog_diy_and_fermentation, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(toasterView);
        DilogTitle title = toasterView.findViewById(R.id.mDTitle);
        title.setIcBackOnClickListener(v -> dialog.dismiss());
        ImageView start_img = toasterView.findViewById(R.id.mCookStart_img);
        title.settvTitleText("修改参数");
        RadioGroup lightsRadioGroup = toasterView.findViewById(R.id.lightsRadioGroup);
        RadioGroup turretRadioGroup = toasterView.findViewById(R.id.turretRadioGroup);
        NumberPickerView mPickerMinute = toasterView.findViewById(R.id.picker_minute);
        NumberPickerView mPickerHour = toasterView.findViewById(R.id.picker_hour);
        CustomSeekBar up_seekBat = toasterView.findViewById(R.id.up_temperature_seekbar);
        CustomSeekBar down_seekBar = toasterView.findViewById(R.id.down_temperature_seekbar);
        TextView mAppoint = toasterView.findViewById(R.id.mAppoint_tv);
        RadioButton lights_on_Rb = toasterView.findViewById(R.id.lights_on_Rb);
        RadioButton lights_off_Rb = toasterView.findViewById(R.id.lights_off_Rb);
        RadioButton turret_on_Rb = toasterView.findViewById(R.id.turret_on_Rb);
        RadioButton turret_off_Rb = toasterView.findViewById(R.id.turret_off_Rb);

        if (status != null) {
            // A nonzero cooking time is shown one minute higher, so 29 shows as 30, while 0 stays
            // 0.
            int times;
            if(status.getCookingTime() == 0) {
                times = 0;
            } else {
                times = status.getCookingTime() + 1;
            }
            // Under an hour only the minute picker is set and the hour picker keeps its layout's
            // range and value; otherwise a cooking time of 74 becomes 75, shown as 1 hour 15
            // minutes.
            if(times < 60) {
                setData(mPickerMinute, 0, 59, times);
            } else {
                setData(mPickerHour, 0, 1, times/60);
                setData(mPickerMinute, 0, 59, times%60);
            }
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread. msg.what carries total minutes, and a
            // value of 0 leaves the previous finish text unchanged.
            Handler updateTimeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what > 0) {
                        CharSequence charTime = DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis() + msg.what * 60 * 1000L);
                        mAppoint.setText("预计" + charTime.toString() + "完成");
                    }
                }
            };
            // Recomputes total minutes from the new hour and the current minute: 1 hour 20 minutes
            // gives 80, so the estimate becomes now plus 80 minutes.
            mPickerHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                    int time = 0;
                    if (newVal > 0) {
                        time = newVal * 60 + mPickerMinute.getValue();
                    } else
                        time = mPickerMinute.getValue();
                    updateTimeHandler.sendEmptyMessage(time);
                }
            });
            // Same total seen from the minute side; an hour of 0 adds nothing.
            mPickerMinute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                    int time = 0;
                    if (newVal > 0) {
                        time = newVal + mPickerHour.getValue() * 60;
                    } else
                        time = mPickerHour.getValue() * 60;
                    updateTimeHandler.sendEmptyMessage(time);
                }
            });
            // The first estimate uses the adjusted times value, so it agrees with the pickers just
            // set.
            mAppoint.setText("预计" + DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis() + times*60*1000L).toString() + "完成");

            int currentLight = status.getLightStatus();
            int currentTurret = status.getTurningStatus();
            // These setChecked calls run before the group listeners are attached below, so they
            // fire neither selectLights nor selectTurret.
            if (currentLight == 1) {
                lights_on_Rb.setChecked(true);
            } else {
                lights_off_Rb.setChecked(true);
            }
            if (currentTurret == 1) {
                turret_on_Rb.setChecked(true);
            } else {
                turret_off_Rb.setChecked(true);
            }

            up_seekBat.setmProgress(status.getUpTemperature());
            down_seekBar.setmProgress(status.getBelowTemperature());
            // Fires only on user changes after this point; it updates the shared light value and
            // forwards it at once through the static callback.
            lightsRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                switch (id) {
                    case R.id.lights_on_Rb:
                        lightStatus = 1;
                        break;
                    case R.id.lights_off_Rb:
                        lightStatus = 0;
                        break;
                }
                L.d("炉灯：" + lightStatus);
                Toaster38i95DialogFactory.callBack.selectLights(lightStatus);
            });
            turretRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                switch (id) {
                    case R.id.turret_on_Rb:
                        turretStatus = 1;
                        break;
                    case R.id.turret_off_Rb:
                        turretStatus = 0;
                        break;
                }
                L.d("转叉：" + turretStatus);
                Toaster38i95DialogFactory.callBack.selectTurret(turretStatus);
            });
            // Syncs the shared values with the buttons preset above, because the listeners did not
            // see those checks.
            if (turretRadioGroup.getCheckedRadioButtonId() == R.id.turret_on_Rb) {
                turretStatus = 1;
            } else if (turretRadioGroup.getCheckedRadioButtonId() == R.id.turret_off_Rb) {
                turretStatus = 0;
            }
            lightStatus = lightsRadioGroup.getCheckedRadioButtonId() == R.id.lights_on_Rb ? 1 : 0;
        } else {
            // Without a status the hour spans 0..1 and the minute 0..59, both at 0, and the radio
            // groups get no listeners, so the shared light and turret values stay as they were.
            setData(mPickerHour, 0, 1, 0);
            setData(mPickerMinute, 0, 59, 0);

            // Same minute-based handler as in the status branch.
            Handler updateTimeHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what > 0) {
                        CharSequence charTime = DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis() + msg.what * 60 * 1000L);
                        mAppoint.setText("预计" + charTime.toString() + "完成");
                    }
                }
            };
            mPickerHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                    int time = 0;
                    if (newVal > 0) {
                        time = newVal * 60 + mPickerMinute.getValue();
                    } else
                        time = mPickerMinute.getValue();
                    updateTimeHandler.sendEmptyMessage(time);
                }
            });
            mPickerMinute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                    int time = 0;
                    if (newVal > 0) {
                        time = newVal + mPickerHour.getValue() * 60;
                    } else
                        time = mPickerHour.getValue() * 60;
                    updateTimeHandler.sendEmptyMessage(time);
                }
            });
            // With zero time the estimate is just the current clock time.
            mAppoint.setText("预计" + DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis()).toString() + "完成");
        }

        // Builds a new status from the shared light and turret values and the current controls;
        // subscribeSign is always 1 here.
        start_img.setOnClickListener(v -> {
            Toaster38I95Status toaster38I95Model = new Toaster38I95Status();
            toaster38I95Model.setLightStatus(lightStatus);
            toaster38I95Model.setTurningStatus(turretStatus);
            // With no status the menu code defaults to 8; otherwise the status's own code is
            // carried over.
            if(status == null) {
                toaster38I95Model.setMenuCode(8);
            } else {
                toaster38I95Model.setMenuCode(status.getMenuCode());
            }
            toaster38I95Model.setSubscribeSign(1);
            toaster38I95Model.setUpTemperature(up_seekBat.getmProgress());
            toaster38I95Model.setBelowTemperature(down_seekBar.getmProgress());
            int hours = mPickerHour.getValue();
            int miniues = mPickerMinute.getValue();
            // The hour picker spans only 0..1 wherever this method sets it, so any nonzero hour
            // counts as 60 minutes: 1 hour 15 minutes saves 75.
            if(hours > 0) {
                toaster38I95Model.setCookingTime(miniues + 60);
            } else {
                toaster38I95Model.setCookingTime(miniues);
            }
            // myDialog is read when the button is clicked, not when the listener was attached.
            myDialog.dismiss();
            // This callBack is the method parameter, which shadows the static field, so the start
            // goes to the callback this dialog was created with, with type 0 and a null menu.
            callBack.selectStart(toaster38I95Model, 0, null);
        });
        myDialog = dialog;
        return dialog;
    }

    /**
     * Builds the delayed-start dialog for a menu: the user picks a delay of up to 23 hours 59
     * minutes, and the finish estimate adds the menu's own cooking time to it.
     */
    public static Dialog createAppointmentDialog(Context context, MenuModule model, DialogSelectCallBack callBack) {
        Toaster38i95DialogFactory.callBack = callBack;
        View toasterView = LayoutInflater.from(context).inflate(R.layout.toaster38i95_subscribe, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(toasterView);

        Toaster38I95Status toaster38I95Model = new Toaster38I95Status();
        // Only the parsed cooking time is used below; a malformed param throws here, before any
        // listener is set.
        analysisDIYParam(model.getParam(), toaster38I95Model);
        DilogTitle title = toasterView.findViewById(R.id.mDTitle);
        title.settvTitleText(model.getMenuname());
        title.setIcBackOnClickListener(v -> dialog.dismiss());
        TextView mAppoint = toasterView.findViewById(R.id.mAppoint_tv);
        // The first estimate matches the default delay of 1 hour: now plus 60 minutes plus the
        // cooking time.
        mAppoint.setText("预计" + DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis() + (toaster38I95Model.getCookingTime() + 60)*60*1000).toString() + "完成");
        // 设置初始值
        NumberPickerView publicHour = toasterView.findViewById(R.id.picker_hour);
        NumberPickerView publicMinute = toasterView.findViewById(R.id.picker_minute);
        // The delay defaults to 1 hour 0 minutes.
        setData(publicHour, 0, 23, 1);
        setData(publicMinute, 0, 59, 0);

        // msg.what is the delay in minutes: 2 hours 30 minutes with a 20-minute cooking time gives
        // 170 minutes, turned into seconds and then milliseconds. A delay of 0 shows now plus the
        // cooking time alone.
        Handler updateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what > 0) {
                    long time = (msg.what + toaster38I95Model.getCookingTime()) * 60;
                    CharSequence charTime = DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis()+time*1000);
                    mAppoint.setText("预计" + charTime.toString() + "完成");
                } else {
                    long time = toaster38I95Model.getCookingTime()*60*1000;
                    CharSequence charTime = DateFormat.format("HH:mm", Calendar.getInstance().getTimeInMillis()+time);
                    mAppoint.setText("预计" + charTime.toString() + "完成");
                }
            }
        };
        // Both inner branches send the same hour*60 + minute total.
        publicHour.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                int minute = publicMinute.getValue();
                if (newVal > 0) {
                    int hour = newVal * 60;
                    if (minute > 0) {
                        updateTimeHandler.sendEmptyMessage(hour + minute);
                    } else {
                        updateTimeHandler.sendEmptyMessage(minute + hour);
                    }
                } else {
                    updateTimeHandler.sendEmptyMessage(minute);
                }
            }
        });
        publicMinute.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView numberPickerView, int oldVal, int newVal) {
                int hour = publicHour.getValue();
                if(hour > 0) {
                    updateTimeHandler.sendEmptyMessage(hour * 60 + newVal);
                } else {
                    updateTimeHandler.sendEmptyMessage(newVal);
                }
            }
        });

        ImageView start_img = toasterView.findViewById(R.id.mCookStart_img);
        // Sends a status carrying only the delay as subscribeTime, with type 1 and the menu; 3
        // hours 0 minutes sends 180, 0 hours 45 minutes sends 45. A zero delay shows a toast and
        // leaves the dialog open.
        start_img.setOnClickListener(v -> {
            Toaster38I95Status model38i95 = new Toaster38I95Status();
            // 只能选0到23小时
            int hours = publicHour.getValue();
            int miniues = publicMinute.getValue();
            if(hours > 0) {
                int overall = hours * 60;
                if(miniues > 0) {
                    overall = overall + publicMinute.getValue();
                    if(overall > 0) {
                        model38i95.setSubscribeTime(overall);
                        dialog.dismiss();
                        Toaster38i95DialogFactory.callBack.selectStart(model38i95, 1, model);
                    }
                } else {
                    overall = overall + miniues;
                    if(overall > 0) {
                        model38i95.setSubscribeTime(overall);
                        dialog.dismiss();
                        Toaster38i95DialogFactory.callBack.selectStart(model38i95, 1, model);
                    }
                }
            } else {
                if(miniues > 0) {
                    model38i95.setSubscribeTime(miniues);
                    dialog.dismiss();
                    Toaster38i95DialogFactory.callBack.selectStart(model38i95, 1, model);
                } else {
                    T.showToast(context, "请选择预约时间");
                }
            }
        });

        myDialog = dialog;
        return dialog;
    }

    /**
     * Builds the fermentation dialog, editing a status or starting fresh; unlike the edit and
     * appointment dialogs it leaves myDialog unchanged.
     */
    public static Dialog createDiyAndFermentationDialog(Context context, Toaster38I95Status status, MenuModule model, DialogSelectCallBack callBack) {
        View fermentationView = LayoutInflater.from(context).inflate(R.layout.toaster38i95_dilog_fermentation, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        Toaster38i95DialogFactory.callBack = callBack;
        dialog.setContentView(fermentationView);
        DilogTitle title = fermentationView.findViewById(R.id.mDTitle);
        NumberPickerView mPickerHour = fermentationView.findViewById(R.id.picker_hour);
        NumberPickerView mPickerMinute = fermentationView.findViewById(R.id.picker_minute);
        RadioGroup lightsRadioGroup = fermentationView.findViewById(R.id.lightsRadioGroup);
        RadioButton on_Rb = fermentationView.findViewById(R.id.lights_on_Rb);
        RadioButton off_Rb = fermentationView.findViewById(R.id.lights_off_Rb);
        FermentationCustomSeekBar fermen_seekBar = fermentationView.findViewById(R.id.up_temperature_seekbar);
        ImageView start_img = fermentationView.findViewById(R.id.mCookStart_img);
        if(status != null) {
            title.settvTitleText("修改参数");
            int times;
            // Unlike changeParameter there is no zero case: 0 shows as 1 minute, and 89 as 1 hour
            // 30 minutes.
            times = status.getCookingTime() + 1;
            // 低于60分钟
            if(times < 60) {
                // Under an hour the hour picker keeps its layout's range and value.
                setData(mPickerMinute, 0, 59, times);
            } else {
                // Edit mode allows 0 to 71 hours, as does a new fermentation.
                setData(mPickerHour, 0, 71, times/60);
                setData(mPickerMinute, 0, 59, times%60);
            }
            int light = status.getLightStatus();
            // The button is checked before the listener is attached, so lightStatus is set by hand
            // to match it.
            if(light == 1) {
                on_Rb.setChecked(true);
                lightStatus = 1;
            } else {
                off_Rb.setChecked(true);
                lightStatus = 0;
            }
            fermen_seekBar.setmProgress(status.getUpTemperature());
        } else {
            title.settvTitleText("发酵");
            // New fermentation defaults are 37 on the seek bar and 1 hour; the minute picker keeps
            // its layout setup and lightStatus is reset.
            fermen_seekBar.setmProgress(37);
            setData(mPickerHour, 0, 71, 1);
            lightStatus = 0;
        }
        // Reads the group's checked id instead of the id argument and, unlike the other dialogs,
        // does not forward the change to the callback.
        lightsRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.lights_on_Rb:
                    lightStatus = 1;
                    break;
                case R.id.lights_off_Rb:
                    lightStatus = 0;
                    break;
            }
        });

        title.setIcBackOnClickListener(v -> dialog.dismiss());
        // Always sends menu code 14 with the turret off, using the single seek bar for both upper
        // and lower temperature. Time is hours*60 + minutes across the 0..71 hour range, so 2
        // hours 15 minutes gives 135.
        start_img.setOnClickListener(v -> {
            Toaster38I95Status mConfig = new Toaster38I95Status();
            // 发酵
            mConfig.setMenuCode(14);
            mConfig.setTurningStatus(0);
            mConfig.setUpTemperature(fermen_seekBar.getmProgress());
            mConfig.setBelowTemperature(fermen_seekBar.getmProgress());
            int hours = mPickerHour.getValue();
            int miniues = mPickerMinute.getValue();
            if(hours > 0) {
                mConfig.setCookingTime(hours*60 + miniues);
            } else {
                mConfig.setCookingTime(miniues);
            }
            mConfig.setLightStatus(lightStatus);
            // The callback runs before dismiss here, with type 0 and the passed menu.
            Toaster38i95DialogFactory.callBack.selectStart(mConfig, 0, model);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Builds the DIY create dialog, which has a save button instead of start: both seek bars
     * default to 220, time to 0 hours 30 minutes, and the radio groups are not preset.
     */
    public static Dialog saveDiyAndFermentationDialog(Context context, DialogSelectCallBack callBack) {
        View toasterView = LayoutInflater.from(context).inflate(R.layout.diycreate_38i95_kx, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(toasterView);
        Toaster38i95DialogFactory.callBack = callBack;

        DilogTitle title = toasterView.findViewById(R.id.mDTitle);
        title.settvTitleText("DIY-创建");
        title.setIcBackOnClickListener(v -> dialog.dismiss());
        TextView mAppoint = toasterView.findViewById(R.id.mAppoint_tv);
        // 隐藏预计完成时间
        mAppoint.setVisibility(View.GONE);
        // 保存按钮
        TextView save_tv = toasterView.findViewById(R.id.mDIYCookStart_save);
        // 设置为可见
        save_tv.setVisibility(View.VISIBLE);
        NumberPickerView publicHour = toasterView.findViewById(R.id.picker_hour);
        NumberPickerView publicMinute = toasterView.findViewById(R.id.picker_minute);
        CustomSeekBar up_seekBat = toasterView.findViewById(R.id.up_temperature_seekbar);
        up_seekBat.setmProgress(220);
        CustomSeekBar down_seekBar = toasterView.findViewById(R.id.down_temperature_seekbar);
        down_seekBar.setmProgress(220);
        // The hour spans 0..1, so on save a nonzero hour adds exactly 60 minutes.
        setData(publicHour, 0, 1, 0);
        setData(publicMinute, 0, 59, 30);
        RadioGroup lightsRadioGroup = toasterView.findViewById(R.id.lightsRadioGroup);
        RadioGroup turretRadioGroup = toasterView.findViewById(R.id.turretRadioGroup);

        // Same handling as in changeParameter: the shared value is updated and forwarded at once.
        lightsRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                    switch (id) {
                        case R.id.lights_on_Rb:
                            lightStatus = 1;
                            break;
                        case R.id.lights_off_Rb:
                            lightStatus = 0;
                            break;
                    }
                    L.d("炉灯：" + lightStatus);
                    Toaster38i95DialogFactory.callBack.selectLights(lightStatus);
                }
        );
        turretRadioGroup.setOnCheckedChangeListener((radioGroup, id) -> {
                    switch (id) {
                        case R.id.turret_on_Rb:
                            turretStatus = 1;
                            break;
                        case R.id.turret_off_Rb:
                            turretStatus = 0;
                            break;
                    }
                    L.d("转叉：" + turretStatus);
                    Toaster38i95DialogFactory.callBack.selectTurret(turretStatus);
                }
        );

        // Saves with type 1 and no menu, setting neither menu code nor subscribe sign; 1 hour 10
        // minutes stores 70.
        save_tv.setOnClickListener(v -> {
            Toaster38I95Status model = new Toaster38I95Status();
            model.setUpTemperature(up_seekBat.getmProgress());
            model.setBelowTemperature(down_seekBar.getmProgress());
            int hours = publicHour.getValue();
            int miniues = publicMinute.getValue();
            if(hours > 0) {
                model.setCookingTime(60 + miniues);
            } else {
                model.setCookingTime(miniues);
            }
            model.setTurningStatus(turretStatus);
            model.setLightStatus(lightStatus);
            Toaster38i95DialogFactory.callBack.selectStart(model, 1, null);
            dialog.dismiss();
        });

        return dialog;
    }

    /*
    * 解析DIY参数：按固定位置截取十六进制字段，依次为
    *       菜单编号、上管目标温度、下管目标温度、最低温度、最高温度、温度步长、
    *       加热时间（单位分钟）、加热时间最小值、加热时间最大值、时间步长、
    *       是否可预约、是否可预热、预约按钮标志、预约时间、预热按钮标志、预热时间、预热后持续时间标志、转叉状态、炉灯状态
    * */
    public static void analysisDIYParam(String param, Toaster38I95Status status) {
        // Each field is a fixed-width hex slice: 8 characters for the menu code, 4 for each of the
        // five time values, 2 for the rest, 54 in all; e.g. 001E at 18..22 gives 30 minutes. A
        // shorter param throws StringIndexOutOfBoundsException, and a non-hex slice or a menu code
        // above 7FFFFFFF throws NumberFormatException. Setters run in order, so a failure leaves
        // earlier fields already written. Characters past 54 are ignored.
        status.setMenuCode(Integer.parseInt(param.substring(0, 8), 16));
        status.setUpTemperature(Integer.parseInt(param.substring(8, 10), 16));
        status.setBelowTemperature(Integer.parseInt(param.substring(10, 12), 16));
        status.setMinTemperature(Integer.parseInt(param.substring(12, 14), 16));
        status.setMaxTemperature(Integer.parseInt(param.substring(14, 16), 16));
        status.setTemperatureStep(Integer.parseInt(param.substring(16, 18), 16));
        status.setCookingTime(Integer.parseInt(param.substring(18, 22), 16));
        status.setMinTime(Integer.parseInt(param.substring(22, 26), 16));
        status.setMaxTime(Integer.parseInt(param.substring(26, 30), 16));
        status.setTimeStep(Integer.parseInt(param.substring(30, 32), 16));
        status.setIsSubscribe(Integer.parseInt(param.substring(32, 34), 16));
        status.setIsPreheat(Integer.parseInt(param.substring(34, 36), 16));
        status.setSubscribeSign(Integer.parseInt(param.substring(36, 38), 16));
        status.setSubscribeTime(Integer.parseInt(param.substring(38, 42), 16));
        status.setPreheatSign(Integer.parseInt(param.substring(42, 44), 16));
        status.setPreheatTime(Integer.parseInt(param.substring(44, 48), 16));
        status.setPreheatKeep(Integer.parseInt(param.substring(48, 50), 16));
        status.setTurningStatus(Integer.parseInt(param.substring(50, 52), 16));
        status.setLightStatus(Integer.parseInt(param.substring(52, 54), 16));
    }

    // 设置选择器的范围及当前值
    public static void setData(NumberPickerView numberPickerView, int minValue, int maxValue, int value) {
        numberPickerView.setMinValue(minValue);
        numberPickerView.setMaxValue(maxValue);
        numberPickerView.setValue(value);
    }

    /**
     * 选择对话框按钮回调接口
     */
    public interface DialogSelectCallBack {
        /**
         * In this class selectStart gets type 0 from the edit and fermentation dialogs and type 1
         * from the appointment and DIY-save dialogs, while selectLights and selectTurret come from
         * the edit and DIY-save radio groups.
         */
        void selectDetail(MenuModule model);

        void selectAppointment(MenuModule model);

        /**
         * 点击开始
         */
        void selectStart(Toaster38I95Status status, int type, MenuModule model);
        /**
         * 炉灯状态改变
         */
        void selectLights(int light);
        /**
         * 转叉状态改变
         */
        void selectTurret(int turret);
    }

}
