/*
 * Lets the user set a power-on timing (time and temperature) and a shutdown timing (time only) for
 * the current module's serial number, and syncs each to a server. onCreate binds the views, then
 * queryTimingTasks fills both rows, their switches and the open flags from the saved timings.
 * Turning a switch on or tapping a row opens a bottom popup whose confirm button passes a new
 * timing to saveTiming. Turning a switch off saves open 0 directly. The shared field type picks
 * the row that the popup, its dismiss listener and saveTiming act on.
 */
package com.lorvirex.et05.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.et05.bean.EWHTiming;
import com.lorvirex.et05.widget.TimerMinSeekBar;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.TimePicker;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.data.jsondata.EWHTimingListBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.Cons;
import com.ixvatia.util.T;
import com.ixvatia.widget.BaseToolbar;
import com.mirkowu.statusbarutil.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for the two timing rows; it is also the click listener for the row boxes and their time
 * and temperature labels.
 */
public class TimerSettingActivity extends JyActivity implements View.OnClickListener {

    public BaseToolbar titleBar;

    /**
     * Labels of the power-on time, the power-on temperature and the shutdown time; applyCornerMark
     * recolours them and the query and save callbacks rewrite their text.
     */
    public TextView appointPowerTime, pwoertmp, appointShutdownTime;
    /**
     * Corner-mark images beside those labels; they switch between the on and off drawables
     * together with the label colours.
     */
    public ImageView appointPowerTimeMark, pwoertmpMark, appointShutdownTimeMark;

    /**
     * The two row switches; their isSelected state decides whether the labels open the popup and
     * which open value a confirmed timing carries.
     */
    public SwitchView appointPowerOnOff, appointShutdownOnOff;

    /**
     * The popup shown most recently; the cancel and confirm lambdas read this field, so each new
     * showSettingPopup call replaces what they dismiss.
     */
    public PopupWindow mPopupWindow;
    /**
     * Time picker of the current popup, re-bound by every setupPopupView call.
     */
    public TimePicker timePicker;
    /**
     * Replaced by the item list of each successful query; it can become null if the server returns
     * no items.
     */
    public List<EWHTiming> timingList = new ArrayList<>();
    /**
     * 1 means the power-on timing and 2 the shutdown timing. It must be set before a popup is
     * shown or saveTiming is called, because the popup layout and the dismiss listener read this
     * field when they run, and saveTiming reads it when it is called.
     */
    public int type;//开机和关机标识任务

    /**
     * Last known power-on timing, taken from the query, created lazily with the serial number and
     * type, or replaced by the object a successful save submitted.
     */
    public EWHTiming powerOnTiming;
    /**
     * Same as powerOnTiming for the shutdown row.
     */
    public EWHTiming shutdownTiming;

    /**
     * Last power-on open state confirmed by the server (query or successful save); the popup
     * dismiss listener and timingNotSaved restore the switch to this value.
     */
    public boolean isPowerOpen = false; //标识打开开机计时
    /**
     * Shutdown counterpart of isPowerOpen, used the same way.
     */
    public boolean isShutdownOpen = false; //标识打开关机计时

    /**
     * Reset to false when a popup is built and set to true on confirm before dismissing, so the
     * dismiss listener can tell a confirm from a cancel.
     */
    public boolean isSureBtn;  //点击确认按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.timer_setting_activity);
        // Views are bound first because the query callback writes into them.
        initView();
        queryTimingTasks();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {

        titleBar = findViewById(R.id.title_bar);
        StatusBarUtil.setLightMode(this);
        titleBar.setBottomDivider(getColor2(R.color.gray), 2);
        titleBar.setTitleMode(0);
        titleBar.setSubTextColor(0xff000000);
        titleBar.setBackgroundColor(getColor2(R.color.White));
        titleBar.setStatusBarTransparent();
        titleBar.setStatusBarColor(getColor2(R.color.White));
        // Lays content behind the status bar and asks for dark status icons, which stay visible on
        // the white title bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        titleBar.setTitle("定时");
        titleBar.setBackButton(R.drawable.back_icon);

        RelativeLayout appointPowerOn = findViewById(R.id.power_on_device_box);
        appointPowerOn.setOnClickListener(this);
        appointPowerTimeMark = findViewById(R.id.power_on_device_time_corner_mark);
        appointPowerTime = findViewById(R.id.power_on_device_time);
        appointPowerTime.setOnClickListener(this);
        pwoertmpMark = findViewById(R.id.power_on_device_temp_corner_mark);
        pwoertmp = findViewById(R.id.power_on_device_temp);
        pwoertmp.setOnClickListener(this);
        appointPowerOnOff = findViewById(R.id.power_on_device_value);
        // Switching on opens the setup popup; switching off saves at once without a popup.
        appointPowerOnOff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(SwitchView v) {
                enablePowerOnTiming();
            }

            @Override
            public void onSwitchOff(SwitchView v) {
                v.setChecked(false);//保持未选中
                // The row turns grey before the server answers; if the save fails, timingNotSaved
                // turns it back on.
                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_corner_mark_gray_text, R.drawable.power_off__corner_mark, 1);
                // Set before saveTiming, which copies this field to choose the row its callbacks
                // update.
                type = 1;
                // With no timing loaded yet, a new one carrying only the serial number and type is
                // saved as closed.
                if (powerOnTiming == null) {
                    powerOnTiming = new EWHTiming();
                    powerOnTiming.setSn(Cons.getModuleInfo().getSn());
                    powerOnTiming.setType(type);
                }
                // Only the open flag changes, so the time and temperature saved with it are the
                // last known ones.
                powerOnTiming.setOpen(0);
                saveTiming(powerOnTiming);
            }
        });

        RelativeLayout appointShutdown = findViewById(R.id.shutdown_device_box);
        appointShutdown.setOnClickListener(this);
        appointShutdownTimeMark = findViewById(R.id.shutdown_device_time_corner_mark);
        appointShutdownTime = findViewById(R.id.shutdown_device_time);
        appointShutdownTime.setOnClickListener(this);

        appointShutdownOnOff = findViewById(R.id.shutdown_device_value);
        appointShutdownOnOff.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            // Same pattern as the power-on switch, with type 2 and the shutdown fields.
            @Override
            public void onSwitchOn(SwitchView v) {
                enableShutdownTiming();
            }

            @Override
            public void onSwitchOff(SwitchView v) {
                v.setChecked(false);//保持未选中
                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_corner_mark_gray_text, R.drawable.power_off__corner_mark, 2);
                type = 2;
                if (shutdownTiming == null) {
                    shutdownTiming = new EWHTiming();
                    shutdownTiming.setSn(Cons.getModuleInfo().getSn());
                    shutdownTiming.setType(type);
                }
                shutdownTiming.setOpen(0);
                saveTiming(shutdownTiming);
            }
        });


    }

    /**
     * 点击开机计时的上Switch
     */
    private void enablePowerOnTiming() {
        // The switch and marks show as on before anything is saved; cancelling the popup puts them
        // back to isShutdownOpen or isPowerOpen through the dismiss listener.
        appointPowerOnOff.setChecked(true);
        applyCornerMark(R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 1);
        // Must be set before showSettingPopup, because setupPopupView reads it to show the
        // temperature bar and pre-fill it from powerOnTiming.
        type = 1;
        if (powerOnTiming == null) {
            powerOnTiming = new EWHTiming();
            powerOnTiming.setSn(Cons.getModuleInfo().getSn());
            powerOnTiming.setType(type);
        }
        showSettingPopup(1);
    }

    /**
     * 点击关机计时的上Switch
     */
    private void enableShutdownTiming() {
        // Same as enablePowerOnTiming for the shutdown row; with type 2, popup mode 1 hides the
        // temperature bar.
        appointShutdownOnOff.setChecked(true);
        applyCornerMark(R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 2);
        type = 2;
        if (shutdownTiming == null) {
            shutdownTiming = new EWHTiming();
            shutdownTiming.setType(type);
            shutdownTiming.setSn(Cons.getModuleInfo().getSn());
        }
        showSettingPopup(1);
    }

    /**
     * 请求定时状态以及信息
     */
    public void queryTimingTasks() {

        //以key_values的方式添加请求元素
        JSONObject keyValues = new JSONObject();
        // JSONObject.put only throws for invalid values such as NaN, so the catch only logs.
        try {
            keyValues.put("op_action", "queryHeaterTask");
            keyValues.put("sessionkey", Cons.sessionKey);
            keyValues.put("api_version", "1");
            JSONObject datas = new JSONObject();
            datas.put("sn", Cons.getModuleInfo().getSn());
            keyValues.put("data", datas);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getTimingTasks(new JYHttpDS1.LorvirexCallBack<BaseResult<EWHTimingListBean>>() {
            @Override
            public void Success(BaseResult<EWHTimingListBean> result) {
                // A null result or non-zero code leaves every row as initialised, without any
                // message; only failed shows a toast.
                if (result == null || result.getCode() != 0) {
                    return;
                }
                timingList = result.getData().getItems();

                //当获取定时信息不为空时
                if (timingList != null && timingList.size() > 0) {


                    int len = timingList.size();

                    // Each item fills one row: type 1 goes to power-on and any other type to
                    // shutdown, so a later item of the same type overwrites an earlier one.
                    for (int index = 0; index < len; index++) {
                        if (timingList.get(index).getType() == 1) {
                            powerOnTiming = timingList.get(index);
                            // The serial number is overwritten with the current module's, so later
                            // saves always target this device.
                            powerOnTiming.setSn(Cons.getModuleInfo().getSn());

                            // formatTime pads both parts, e.g. hour 6 and minute 5 show as 06:05.
                            getPowerOnTimeText(TimerSettingActivity.this).setText("时间:" + formatTime(timingList.get(index).getHour(), timingList.get(index).getMinute()));
                            getPowerOnTempText(TimerSettingActivity.this).setText("温度:" + timingList.get(index).getTemp() + "℃");

                            //当Switch为开时
                            if (timingList.get(index).getOpen() == 1) {
                                getPowerOnSwitch(TimerSettingActivity.this).setSwitchOn(true);
                                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 1);
                                isPowerOpen = true;
                            } else {
                                getPowerOnSwitch(TimerSettingActivity.this).setSwitchOn(false);
                                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_corner_mark_gray_text, R.drawable.power_off__corner_mark, 1);
                                isPowerOpen = false;
                            }
                        } else {
                            shutdownTiming = timingList.get(index);
                            shutdownTiming.setSn(Cons.getModuleInfo().getSn());
                            // The shutdown row has no temperature label, so only the time is
                            // shown.
                            getShutdownTimeText(TimerSettingActivity.this).setText("时间:" + formatTime(timingList.get(index).getHour(), timingList.get(index).getMinute()));
                            if (timingList.get(index).getOpen() == 1) {
                                getShutdownSwitch(TimerSettingActivity.this).setSwitchOn(true);
                                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 2);
                                isShutdownOpen = true;
                            } else {
                                getShutdownSwitch(TimerSettingActivity.this).setSwitchOn(false);
                                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_corner_mark_gray_text, R.drawable.power_off__corner_mark, 2);
                                isShutdownOpen = false;
                            }
                        }

                    }

                }
            }

            @Override
            public void failed(String msg) {
                T.showToast(TimerSettingActivity.this, "获取定时信息失败");
            }
        });


    }

    /**
     * Dispatches by view id; rows and labels only react when their switch state allows it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.power_on_device_box://打开开机计时的总Switch
                // A row whose switch is already selected ignores the tap; editing then goes
                // through its time or temperature label.
                if (!appointPowerOnOff.isSelected())
                    enablePowerOnTiming();
                break;
            case R.id.shutdown_device_box://打开关机计时的总Switch
                if (!appointShutdownOnOff.isSelected())
                    enableShutdownTiming();
                break;
            case R.id.power_on_device_time://弹出设置dialog
                // Labels only open the popup while the switch is on; when off, the switch itself
                // must be turned on first.
                if (appointPowerOnOff.isSelected()) {//开机Switch处于打开状态
                    type = 1;
                    showSettingPopup(1);

                }
                break;
            case R.id.power_on_device_temp:
                if (appointPowerOnOff.isSelected()) {
                    type = 1;
                    // Mode 1 shows both the time picker and, because type is 1, the temperature
                    // bar.
                    showSettingPopup(1);
                }
                break;
            case R.id.shutdown_device_time:
                if (appointShutdownOnOff.isSelected()) {
                    type = 2;
                    // Mode 3 shows only the time picker, since the shutdown timing has no
                    // temperature.
                    showSettingPopup(3);
                }
                break;


            default:
                break;
        }
    }

    /**
     * 显示定时弹出框
     *
     * @param activityType 判断打开hidden一些不需要显示的View
     */
    public void showSettingPopup(int activityType) {

        // A fresh layout is inflated each time, so no picker or seek-bar state carries over from
        // the previous popup.
        View contentView = View.inflate(TimerSettingActivity.this, R.layout.et05_setonoff_pop, null);

        //初始化View控件
        setupPopupView(contentView, activityType);

        //弹出
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.bg_color));
        mPopupWindow.setOutsideTouchable(true);
        // The anchor view only supplies the window; the popup sits at the bottom, centred
        // horizontally, full width.
        mPopupWindow.showAtLocation((View) findViewById(R.id.list_view_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //监听弹出框的隐藏
        mPopupWindow.setOnDismissListener(() -> {
            // After a confirm, saveTiming's callbacks set the final state, so nothing is rolled
            // back here.
            if (isSureBtn) return;
            if (type == 1) {
                if (isPowerOpen) {
                    // Only acts when the switch differs from isPowerOpen, e.g. a switch that was
                    // off, turned on and then cancelled goes back off with open 0.
                    if (!appointPowerOnOff.isSelected()) {
                        appointPowerOnOff.setSwitchOn(true);
                        applyCornerMark(R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 1);
                        powerOnTiming.setOpen(1);
                    }
                } else {
                    if (appointPowerOnOff.isSelected()) {
                        appointPowerOnOff.setSwitchOn(false);
                        applyCornerMark(R.color.ewh_corner_mark_gray_text, R.drawable.power_off__corner_mark, 1);
                        powerOnTiming.setOpen(0);
                    }
                }
            } else {
                // Shutdown counterpart of the rollback above, driven by isShutdownOpen.
                if (isShutdownOpen) {
                    if (!appointShutdownOnOff.isSelected()) {
                        appointShutdownOnOff.setSwitchOn(true);
                        applyCornerMark(R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 2);
                        shutdownTiming.setOpen(1);
                    }
                } else { //关闭
                    if (appointShutdownOnOff.isSelected()) {
                        appointShutdownOnOff.setSwitchOn(false);
                        applyCornerMark(R.color.ewh_corner_mark_gray_text, R.drawable.power_off__corner_mark, 2);
                        shutdownTiming.setOpen(0);
                    }
                }
            }
        });
    }

    /**
     * 对PopupView进行基本初始化,和viewHandle的设置
     *
     * @param activityType 判断hidden一些不需要显示的View
     */
    private void setupPopupView(View contentView, int activityType) {
        // Cleared here so that every new popup starts treated as cancelled until its confirm
        // button is pressed.
        isSureBtn = false;
        TimerMinSeekBar seekBar = contentView.findViewById(R.id.appointment_temp_seek);
        timePicker = contentView.findViewById(R.id.appointment_timepicker);
        TextView title = contentView.findViewById(R.id.title);
        TextView textWarmType = contentView.findViewById(R.id.appointment_temp_lable);
        TextView itemName = contentView.findViewById(R.id.appointment_timepicker_lable);

        // The bar is given max 45 and a minimum of 30, with 30℃ shown as its minimum label.
        seekBar.setMax(45);
        seekBar.setmMinProgress(30);
        seekBar.setmMinStr("30℃");

        //根据页面判断是否显示
        if (activityType == 1) {
            timePicker.setVisibility(View.VISIBLE);
            itemName.setVisibility(View.VISIBLE);
            if (type == 1) {
                textWarmType.setVisibility(View.VISIBLE);
                seekBar.setVisibility(View.VISIBLE);
            } else {
                textWarmType.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

            }
        } else if (activityType == 2) {
            textWarmType.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            timePicker.setVisibility(View.GONE);
            itemName.setVisibility(View.GONE);
        } else if (activityType == 3) {
            textWarmType.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);
            timePicker.setVisibility(View.VISIBLE);
            itemName.setVisibility(View.VISIBLE);
        }


        //设置SeekBar的值和dialog的标题
        if (type == 1) {
            // The stored temperature minus 30 is passed as progress, e.g. 40℃ gives 10; this reads
            // powerOnTiming, so it must already be non-null when type is 1.
            seekBar.setProgress((powerOnTiming.getTemp() - 30));
            title.setText("定时开机");
        } else {
            title.setText("定时关机");
        }

        //取消按钮的处理
        contentView.findViewById(R.id.appointment_cancel).setOnClickListener(v -> mPopupWindow.dismiss());

        //确定按钮的处理
        contentView.findViewById(R.id.appointment_confirm).setOnClickListener(v -> {

            // The value from getmProgress is stored as the temperature unchanged, and it is also
            // stored for a shutdown timing even though the bar is hidden then.
            int progress = seekBar.getmProgress();
            // A new object is built instead of editing powerOnTiming or shutdownTiming, so the
            // stored timing only changes when the server accepts the save.
            EWHTiming timing = new EWHTiming();
            timing.setSn(Cons.getModuleInfo().getSn());
            timing.setTemp(progress);
            timing.setHour(timePicker.getHour().getValue());
            timing.setMinute(timePicker.getMin().getValue());
            if (type == 1) {
                // The open value follows the switch as currently shown, which enablePowerOnTiming
                // has already turned on.
                if (appointPowerOnOff.isSelected()) {//打开开机开关
                    timing.setOpen(1);

                } else { //关闭开机开关
                    timing.setOpen(0);

                }
            } else {
                if (appointShutdownOnOff.isSelected()) {//打开关机开关
                    timing.setOpen(1);

                } else { //关闭关机开关
                    timing.setOpen(0);

                }
            }
            // isSureBtn is set before dismiss because dismissal runs the listener right away; in
            // the other order, the listener would roll the switch back.
            saveTiming(timing);
            isSureBtn = true;
            mPopupWindow.dismiss();
        });
    }

    /**
     * 发送和保存定时的信息
     */
    public void saveTiming(EWHTiming timing) {
        // Copies the field so both callbacks use the row this call was made for, even if type
        // changes before the server answers.
        final int type = this.type;

        // The device type string only selects which sync request is sent; both callbacks below
        // handle the result in the same way.
        if (Cons.deviceType.equalsIgnoreCase("5126")) {
            JYHttpDS1 jyHttpDS = new JYHttpDS1();
            jyHttpDS.syncTimingTask(timing, type, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> result) {

                    // On an error code only an error message appears; the switch, marks and stored
                    // timing are left as they are, and only failed triggers timingNotSaved.
                    if (result == null || result.getCode() != 0) {
                        T.showResultError(TimerSettingActivity.this, result);
                        return;
                    }
                    if (type == 1) { //开机的定时
                        // The submitted object becomes the stored timing and its open value
                        // becomes the new confirmed state used by later rollbacks.
                        powerOnTiming = timing;

                        getPowerOnTimeText(TimerSettingActivity.this).setText("时间:" + formatTime(powerOnTiming.getHour(), powerOnTiming.getMinute()));
                        getPowerOnTempText(TimerSettingActivity.this).setText("温度:" + powerOnTiming.getTemp() + "℃");

                        if (powerOnTiming.getOpen() == 1) {
                            isPowerOpen = true;
                            T.showToast(TimerSettingActivity.this, "定时开机已开启");
                        } else {
                            isPowerOpen = false;
                            T.showToast(TimerSettingActivity.this, "定时开机已取消");
                        }
                    } else {//关机的定时
                        shutdownTiming = timing;
                        // Only the time is shown for the shutdown row.
                        getShutdownTimeText(TimerSettingActivity.this).setText("时间:" + formatTime(shutdownTiming.getHour(), shutdownTiming.getMinute()));

                        if (shutdownTiming.getOpen() == 1) {
                            isShutdownOpen = true;
                            T.showToast(TimerSettingActivity.this, "定时关机已开启");

                        } else {
                            isShutdownOpen = false;
                            T.showToast(TimerSettingActivity.this, "定时关机已取消");
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                    timingNotSaved(timing, type);
                }
            });
        } else {
            JYHttpDS1 jyHttpDS = new JYHttpDS1();
            // Same request for other device types; its callback repeats the success and failure
            // handling above.
            jyHttpDS.syncHeaterTask(timing, type, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                @Override
                public void Success(BaseResult<Object> result) {

                    if (result == null || result.getCode() != 0) {
                        T.showResultError(TimerSettingActivity.this, result);
                        return;
                    }
                    if (type == 1) { //开机的定时
                        powerOnTiming = timing;

                        getPowerOnTimeText(TimerSettingActivity.this).setText("时间:" + formatTime(powerOnTiming.getHour(), powerOnTiming.getMinute()));
                        getPowerOnTempText(TimerSettingActivity.this).setText("温度:" + powerOnTiming.getTemp() + "℃");

                        if (powerOnTiming.getOpen() == 1) {
                            isPowerOpen = true;
                            T.showToast(TimerSettingActivity.this, "定时开机已开启");
                        } else {
                            isPowerOpen = false;
                            T.showToast(TimerSettingActivity.this, "定时开机已取消");
                        }
                    } else {//关机的定时
                        shutdownTiming = timing;
                        getShutdownTimeText(TimerSettingActivity.this).setText("时间:" + formatTime(shutdownTiming.getHour(), shutdownTiming.getMinute()));

                        if (shutdownTiming.getOpen() == 1) {
                            isShutdownOpen = true;
                            T.showToast(TimerSettingActivity.this, "定时关机已开启");

                        } else {
                            isShutdownOpen = false;
                            T.showToast(TimerSettingActivity.this, "定时关机已取消");
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                    // Rolls back using the type captured at call time, not the current field.
                    timingNotSaved(timing, type);
                }
            });
        }

    }

    /**
     * A timing that the server did not save: the switch and mark of its row go back.
     */
    private void timingNotSaved(EWHTiming timing, int type) {
        //开机定时
        if (type == 1) {
            // On a failed enable or edit the switch and mark go back to isPowerOpen; on
            // a failed cancel they go back on. The stored timing's open flag follows.
            // This needs powerOnTiming to be non-null, which holds on every path that
            // calls saveTiming.
            if (timing.getOpen() == 1) {
                T.showToast(TimerSettingActivity.this, "设置定时开机失败");
                //Switch的状态显示和尾角标的设置
                getPowerOnSwitch(TimerSettingActivity.this).setChecked(isPowerOpen);
                applyCornerMarkFor(TimerSettingActivity.this, isPowerOpen ? R.color.ewh_orange_text : R.color.ewh_corner_mark_gray_text, isPowerOpen ? R.drawable.power_on__corner_mark : R.drawable.power_off__corner_mark, 1);
                powerOnTiming.setOpen(isPowerOpen ? 1 : 0);
            } else {
                T.showToast(TimerSettingActivity.this, "取消定时开机失败");
                getPowerOnSwitch(TimerSettingActivity.this).setChecked(true);
                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 1);
                powerOnTiming.setOpen(1);
            }
        } else { //关机定时
            // Same rollback for the shutdown row, with isShutdownOpen as the last confirmed state;
            // applyCornerMark with type 2 recolours only the time label and mark.
            if (timing.getOpen() == 1) {
                T.showToast(TimerSettingActivity.this, "设置定时关机失败");
                //Switch的状态显示和尾角标的设置
                getShutdownSwitch(TimerSettingActivity.this).setChecked(isShutdownOpen);
                applyCornerMarkFor(TimerSettingActivity.this, isShutdownOpen ? R.color.ewh_orange_text : R.color.ewh_corner_mark_gray_text, isShutdownOpen ? R.drawable.power_on__corner_mark : R.drawable.power_off__corner_mark, 2);
                shutdownTiming.setOpen(isShutdownOpen ? 1 : 0);
            } else {
                T.showToast(TimerSettingActivity.this, "取消定时关机失败");
                getShutdownSwitch(TimerSettingActivity.this).setChecked(true);
                applyCornerMarkFor(TimerSettingActivity.this, R.color.ewh_orange_text, R.drawable.power_on__corner_mark, 2);
                shutdownTiming.setOpen(1);
            }
        }
    }

    /**
     * 改变视图的颜色和角标
     *
     * @param type       作用标识   1:开机  2:关机
     */
    private void applyCornerMark(int color, int cornerMark, int type) {
        // The colour argument is a resource id and is resolved to a colour value before use.
        int realColor = ContextCompat.getColor(this, color);
        // Type 1 recolours both power-on labels and marks, type 2 only the shutdown time, and any
        // other type changes nothing.
        if (type == 1) {
            appointPowerTimeMark.setImageResource(cornerMark);
            appointPowerTime.setTextColor(realColor);
            pwoertmpMark.setImageResource(cornerMark);
            pwoertmp.setTextColor(realColor);
        } else
            if (type == 2) {
            appointShutdownTimeMark.setImageResource(cornerMark);
            appointShutdownTime.setTextColor(realColor);
        }

    }

    /**
     * 作用与applyCornerMark一致 用于其他类的引用
     */
    public static void applyCornerMarkFor(TimerSettingActivity act, int color, int cornerMark, int type) {
        act.applyCornerMark(color, cornerMark, type);
    }


    /**
     * Pads each part below 10 with a leading zero, e.g. (9, 0) gives 09:00 and (13, 30) gives
     * 13:30.
     */
    public String formatTime(int hour, int minute) {
        String h;
        String m;
        if (hour <= 9) {
            h = "0" + hour;
        } else {
            h = "" + hour;
        }
        if (minute <= 9) {
            m = "0" + minute;
        } else {
            m = "" + minute;
        }

        return h + ":" + m;
    }

    /**
     * Static forwarders to the enable methods for callers holding an activity reference.
     */
    public static void invokeEnablePowerOn(TimerSettingActivity act) {
        act.enablePowerOnTiming();
    }

    public static void invokeEnableShutdown(TimerSettingActivity act) {
        act.enableShutdownTiming();
    }

    /**
     * Static getters over the bound views; they return null until initView has run.
     */
    public static TextView getPowerOnTimeText(TimerSettingActivity act) {
        return act.appointPowerTime;
    }

    public static TextView getPowerOnTempText(TimerSettingActivity act) {
        return act.pwoertmp;
    }

    public static TextView getShutdownTimeText(TimerSettingActivity act) {
        return act.appointShutdownTime;
    }

    public static SwitchView getPowerOnSwitch(TimerSettingActivity act) {
        return act.appointPowerOnOff;
    }

    public static SwitchView getShutdownSwitch(TimerSettingActivity act) {
        return act.appointShutdownOnOff;
    }


}
