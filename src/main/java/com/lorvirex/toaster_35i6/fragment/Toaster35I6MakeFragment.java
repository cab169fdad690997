/*
 * Drives the working screen for one toaster cooking run: it binds the layout, registers with a
 * ControlEquiUtlis command channel, and passes each code-0 callback frame to a
 * Toaster35I6DeviceCMDResolve that was built with cmdHandler. cmdHandler maps each resolved
 * message code to an updateWorkState call, which redraws the screen for standby, appointment,
 * preheat, making, completion or the DIY hand-off. menuHandler meanwhile resolves the device's
 * menu code to a MenuModule for the title. User actions (start/stop, skip preheat, light and turn
 * checkboxes, the parameter popup) build byte packets, some by writing into static templates in
 * CommandConst, and send them on the same channel. workState, needRefresh, pendingUpdate and the
 * light/turn counters are the shared state that stops redraws and echoed checkbox changes from
 * repeating.
 */
package com.lorvirex.toaster_35i6.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_35i6.activity.DIYCookCreateActivity;
import com.lorvirex.toaster_35i6.javabean.MakeSteps;
import com.lorvirex.toaster_35i6.javabean.Toaster35I6Status;
import com.lorvirex.toaster_35i6.widget.CustomSeekBar;
import com.lorvirex.toaster_35i6.widget.TimerMinSeekBar;
import com.lorvirex.toaster_35i6.widget.TimerSeekBar;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Toaster35I6DeviceCMDResolve;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 制作界面
 */
public class Toaster35I6MakeFragment extends BaseFragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener,
        OnCmdCallBack {

    /**
     * Created once in initEquipControl with cmdHandler and fed raw frames from onCmdCallBack; it
     * is set to null in onDestroy, after which incoming frames are dropped.
     */
    public Toaster35I6DeviceCMDResolve deviceResolver;

    /**
     * Captured in onCreate and used by goBack and closeFragment to swap this fragment out, so
     * those calls need onCreate to have run first.
     */
    public FragmentManager fragmentManager;
    public LinearLayout makeLayout;
    public ImageView moreButton, workImage;
    public TextView titleText, valueText1, valueText2, valueText3, upTempText, downTempText;
    public TextView stageText, workTimeHint;
    public LinearLayout lightsTurretLayout, waitingBox, descBox;
    public CheckBox lightsCheck, turretCheck;
    public Button skipWarmupButton, startStopButton;
    public MenuModule menuModule;
    /**
     * Menu code copied from menuModule in onStart; the value "9" hides the turn checkbox.
     */
    public String currentMenuCode;
    /**
     * Read from the "startType" argument; 1 opens the screen on the appointment-waiting box
     * instead of the value box.
     */
    public int startType;
    public Animation rotateAnim, flickerAnim;
    public PopupWindow skipWarmupPopup, modifyParamsPopup;
    public TimerSeekBar fermentSeekBar;
    public TimerMinSeekBar diyTimeSeekBar;
    /**
     * Values sent by the parameter popup's confirm: temperatures come from onProgressChanged and
     * stay at 90 until a temperature bar reports progress, and timeValue is used only when
     * timeChanged is set.
     */
    public int upTemp = 90, downTemp = 90, timeValue = 1;
    /**
     * warmUp picks which popup the edit button opens, timeChanged records that a time bar was
     * touched, pendingUpdate suppresses device commands while status-driven checkbox changes are
     * applied, and continueCook mirrors the skip-preheat popup's checkbox.
     */
    public boolean warmUp = false, timeChanged = false, pendingUpdate = false, continueCook = true;
    /**
     * Screen phase as this class tracks it: 0 after goBack or a stop, 1 standby or just started, 2
     * appointment, 3 preheat, 4 making, 5 completed; onClick uses 2–4 to decide that the button
     * means stop.
     */
    public int workState = 0;
    /**
     * fermentMode follows the device's cooking mode (1 sets it in updateWorkState case 4) and
     * switches the parameter popup to the fermentation time bar with no temperature rows.
     */
    public boolean fermentMode = false, lightOn = false, turretOn = false;
    /**
     * When true, the next updateWorkState for states 2–4 redoes the full layout and re-posts the
     * menu lookup; it is forced true whenever the requested state differs from workState.
     */
    public boolean needRefresh = true;

    /**
     * Incremented each time states 2–4 apply a light or turn value from the device;
     * onCheckedChanged skips sending a command while the matching counter is exactly 1.
     */
    public int turretCount = 0, lightCount = 0;

    public ControlEquiUtlis equipControl;
    public Toaster35I6Status status;

    public MenuDAO menuDao;
    /**
     * Menu code taken from the latest device status as a string; menuHandler looks it up and the
     * parameter confirm parses it as the four-byte menu code.
     */
    public String pendingMenuCode;
    /**
     * Guards startIconRotation so an already running rotation is not restarted on every status
     * update.
     */
    public boolean iconRotating = false;

    /**
     * Static, so it is shared by every instance; set only by onCmdCallBack codes 3 and 4.
     */
    public static volatile boolean deviceOnline = true;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment; each message code is turned into a screen state, and most cases
     * first replace status with the bundle's "toasterStatus".
     */
    public Handler cmdHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    if (bundle != null)
                        status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    // workState is cleared before updateWorkState(1), which then sets it to 1, and
                    // goBack clears it again before leaving the screen.
                    workState = 0;
                    updateWorkState(1);
                    goBack();
                    break;
                case 3:
                    if (bundle != null)
                        status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    // Code 3 shows the making state, code 4 completion, code 5 the stopped state
                    // (7), code 9 preheat and code 19 the appointment state.
                    updateWorkState(4);
                    break;
                case 4:
                    if (bundle != null)
                        status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    updateWorkState(5);
                    break;
                case 5:
                    if (bundle != null)
                        status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    updateWorkState(7);
                    break;
                case 6:
                    workState = 0;
                    updateWorkState(1);
                    goBack();
                    break;
                case 7://开始
                    // Code 7 marks a started run: it acknowledges with responseCmd, flips the
                    // button to "停止" (stop) and shows either the light/turn row or the
                    // skip-preheat button depending on whether the menu preheats.
                    equipControl.sendCmd(CommandConst.responseCmd);
                    workState = 1;
                    startStopButton.setText("停止");
                    warmUp = menuModule.getIsWarm_UP();
                    if (!warmUp) {
                        lightsTurretLayout.setVisibility(View.VISIBLE);
                        skipWarmupButton.setVisibility(View.GONE);
                    } else {
                        lightsTurretLayout.setVisibility(View.GONE);
                        skipWarmupButton.setVisibility(View.VISIBLE);
                    }
                    startIconRotation();
                    break;
                case 8:
                    updateWorkState(1);
                    break;
                case 9:
                    if (bundle != null)
                        status = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    updateWorkState(3);
                    break;
                case 10:
                    Toaster35I6Status status1 = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    // Codes 10 and 11 merge only the light or turn field into the existing status
                    // instead of replacing it, and do nothing until a full status has arrived.
                    if (status1 != null && status1.getLightStatus() != null && status != null) {
                        status.setLightStatus(status1.getLightStatus());//灯光
                        // Setting pendingUpdate before updateWorkState(9) makes the resulting
                        // setChecked calls reach onCheckedChanged without sending the value back
                        // to the device; case 9 clears the flag once done.
                        pendingUpdate = true;
                        updateWorkState(9);
                    }
                    break;
                case 11:
                    Toaster35I6Status status2 = (Toaster35I6Status) bundle.getSerializable("toasterStatus");
                    if (status2 != null && status2.getTurningStatus() != null && status != null) {
                        status.setTurningStatus(status2.getTurningStatus());//翻转
                        pendingUpdate = true;
                        updateWorkState(9);
                    }
                    break;
                case 13://完成后进入DIY制作
                    // Code 13 keeps the full status because updateWorkState(8) reads its params to
                    // seed the DIY recipe.
                    status = ((Toaster35I6Status) bundle.getSerializable("toasterStatus"));
                    updateWorkState(8);
                    break;
                case 14://取消预热
                    // Code 14 ends preheat on the screen: the light/turn row returns, and
                    // needRefresh makes the next status redraw the layout.
                    lightsTurretLayout.setVisibility(View.VISIBLE);
                    skipWarmupButton.setVisibility(View.GONE);
                    warmUp = false;
                    needRefresh = true;
                    break;
                case 17:
                    equipControl.sendCmd(CommandConst.responseCmd);
                    break;
                case 19:
                    if (bundle != null)
                        status = ((Toaster35I6Status) bundle.getSerializable("toasterStatus"));
                    updateWorkState(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Resolves pendingMenuCode to a MenuModule so the title can show the menu name; it records any
     * "statu" string in statusText before dispatching on the code.
     */
    public Handler menuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null)
                statusText = bundle.getString("statu");

            switch (msg.what) {
                case 0:
                    // Searches the static localMenus list first; each non-matching entry leaves
                    // menuModule null, so after the loop menuModule is either the match or null,
                    // or is left unchanged if the list is empty.
                    for (MenuModule menuModule2 : Toaster35I6MainFragment.localMenus) {
                        if (pendingMenuCode == null) {
                            break;
                        }
                        if (menuModule2 != null && pendingMenuCode.equalsIgnoreCase(menuModule2.getMuneCode())) {
                            menuModule = menuModule2;
                            needRefresh = false;
                            titleText.setText(menuModule.getName());
                            break;
                        }
                        menuModule = null;
                        needRefresh = true;
                    }

                    // On a miss in localMenus the user's myMenus list is searched next with a
                    // case-insensitive code match.
                    if (menuModule == null) {
                        for (MenuModule menuModule2 : Toaster35I6MainFragment.myMenus) {
                            if (menuModule2 != null && pendingMenuCode != null) {
                                if (pendingMenuCode.equalsIgnoreCase(menuModule2.getMuneCode())) {
                                    menuModule = menuModule2;
                                    needRefresh = false;
                                    titleText.setText(menuModule.getName());
                                    break;
                                }
                            }
                        }
                    }

                    // When neither list holds the code a download is started with this handler,
                    // and needRefresh stays true so later status updates repeat the lookup.
                    if (menuModule == null) {
                        T.showToast(getActivity(), "正在下载网络数据，请等待");
                        dowondNetMenu(pendingMenuCode, menuHandler);
                        needRefresh = true;
                    }
                    break;
                // Accepts a serialized menu under "selectMenu"; a null value keeps needRefresh
                // true so the lookup is retried on the next status.
                case 0x270F:
                    if (bundle != null) {
                        menuModule = (MenuModule) bundle.getSerializable("selectMenu");
                        if (menuModule != null) {
                            needRefresh = false;
                            titleText.setText(menuModule.getName());
                        } else {
                            needRefresh = true;
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 启动图片旋转
     */
    private void startIconRotation() {
        // The animation is loaded lazily and given a linear interpolator so the rotation runs at a
        // constant speed instead of easing in and out.
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnim.setInterpolator(interpolator);
        }
        if (!iconRotating) {
            iconRotating = true;
            workImage.setAnimation(rotateAnim);
            workImage.startAnimation(rotateAnim);
        }
    }

    /**
     * 停止图片旋转
     */
    private void stopIconRotation() {
        // rotateAnim is only non-null once startIconRotation has run, so stopping before any start
        // leaves iconRotating untouched.
        if (rotateAnim != null) {
            workImage.clearAnimation();
            iconRotating = false;
        }
    }

    /**
     * Leaves the working screen: resets workState, closes an open parameter popup and restores
     * normal system UI, then shows the main fragment and removes this one, skipping both when
     * detached.
     */
    public void goBack() {
        this.workState = 0;
        if (modifyParamsPopup != null && modifyParamsPopup.isShowing()) {
            modifyParamsPopup.dismiss();
            if (getActivity() != null)
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                        .SYSTEM_UI_FLAG_VISIBLE);
        }


        if (getActivity() != null) {
            FUtils.showFragment(Toaster35I6MainFragment.class, this.fragmentManager);
            closeFragment();
        }
    }

    /**
     * Builds a fresh skip-preheat popup each time; its checkbox starts from continueCook and
     * reports to onCheckedChanged, and its confirm and cancel rows come back through onClick.
     */
    public void showSkipWarmupPopup() {

        View MakingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.toaster_skip_warmup_pop, null);
        CheckBox checkBox = (CheckBox) MakingView.findViewById(R.id.cb_continue_cook);
        checkBox.setOnCheckedChangeListener(this);
        ((LinearLayout) MakingView.findViewById(R.id.dialog_cencle)).setOnClickListener(this);
        ((LinearLayout) MakingView.findViewById(R.id.dialog_confirm)).setOnClickListener(this);
        checkBox.setChecked(continueCook);

        skipWarmupPopup = new PopupWindow(MakingView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        // 设置背景
        skipWarmupPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部是否隐藏pop
        skipWarmupPopup.setOutsideTouchable(true);
        // Only on API 23 and above is the window switched to a full-screen layout with a light
        // status bar while the popup is shown; onClick switches it back on dismiss.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        skipWarmupPopup.showAtLocation(makeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the parameter popup: both temperature bars, the fermentation time bar and the DIY
     * time bar report to this fragment's seek-bar callbacks, and their start values come from the
     * current step of status.
     */
    public void showModifyParamsPopup() {

        View MakingView = LayoutInflater.from(getActivity()).inflate(
                R.layout.toaster35i6_modify_parameters_pop, null);
        ((LinearLayout) MakingView.findViewById(R.id.modify_parameters_cencle))
                .setOnClickListener(this);
        ((LinearLayout) MakingView.findViewById(R.id.modify_parameters_confirm))
                .setOnClickListener(this);
        RelativeLayout up_temperature_rl = (RelativeLayout) MakingView.findViewById(R.id
                .up_temperature_rl);
        RelativeLayout down_temperature_rl = (RelativeLayout) MakingView.findViewById(R.id
                .down_temperature_rl);
        RelativeLayout time_rl = (RelativeLayout) MakingView.findViewById(R.id.time_rl);

        CustomSeekBar up_temperature_seekbar = (CustomSeekBar) MakingView
                .findViewById(R.id.up_temperature_seekbar);
        CustomSeekBar down_temperature_seekbar = (CustomSeekBar) MakingView
                .findViewById(R.id.down_temperature_seekbar);
        up_temperature_seekbar.setOnSeekBarChangeListener(this);
        down_temperature_seekbar.setOnSeekBarChangeListener(this);
        fermentSeekBar = (TimerSeekBar) MakingView.findViewById(R.id.fermentation_time_seekbar);
        fermentSeekBar.setOnSeekBarChangeListener(this);
        diyTimeSeekBar = (TimerMinSeekBar) MakingView.findViewById(R.id.diy_time_seekbar);
        diyTimeSeekBar.setOnSeekBarChangeListener(this);

        // Without a status that has a step list the bars keep their defaults and the popup still
        // opens.
        if (status != null && status.getMakeStepsList() != null) {
            int presentStep = status.getPresentStep();
            // presentStep is 1-based, so step 1 reads list index 0.
            MakeSteps makeSteps = status.getMakeStepsList().get(presentStep - 1);// 获取当前阶段
            up_temperature_seekbar.setmProgress(makeSteps.getUpTemperature());
            down_temperature_seekbar.setmProgress(makeSteps.getBelowTemperature());
            // In fermentation mode the temperature rows are hidden, disabled and dimmed, the turn
            // checkbox is disabled, and only the fermentation time bar is shown.
            if (fermentMode) {
                turretCheck.setEnabled(false);
                up_temperature_rl.setVisibility(View.GONE);
                down_temperature_rl.setVisibility(View.GONE);
                up_temperature_rl.setEnabled(false);
                down_temperature_rl.setEnabled(false);
                up_temperature_seekbar.setEnabled(false);
                down_temperature_seekbar.setEnabled(false);
                up_temperature_rl.setAlpha(0.5f);
                down_temperature_rl.setAlpha(0.5f);
                turretCheck.setEnabled(false);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                                .WRAP_CONTENT);
                // Margins in pixels pull the time row into place once the temperature rows above
                // it are gone.
                layoutParams.setMargins(15, 15, 15, 0);
                time_rl.setLayoutParams(layoutParams);

                fermentSeekBar.setVisibility(View.VISIBLE);
                diyTimeSeekBar.setVisibility(View.GONE);
                fermentSeekBar.setmProgress(makeSteps.getCookingTime());
            } else {
                turretCheck.setEnabled(true);
                up_temperature_rl.setEnabled(true);
                up_temperature_rl.setVisibility(View.VISIBLE);
                down_temperature_rl.setEnabled(true);
                down_temperature_rl.setVisibility(View.VISIBLE);
                up_temperature_seekbar.setEnabled(true);
                down_temperature_seekbar.setEnabled(true);
                turretCheck.setEnabled(true);
                up_temperature_rl.setAlpha(1.0f);
                down_temperature_rl.setAlpha(1.0f);
                fermentSeekBar.setVisibility(View.GONE);
                diyTimeSeekBar.setVisibility(View.VISIBLE);
                diyTimeSeekBar.setProgress(makeSteps.getCookingTime());
            }
        }
        modifyParamsPopup = new PopupWindow(MakingView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        // 设置背景
        modifyParamsPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击外部是否隐藏pop
        modifyParamsPopup.setOutsideTouchable(true);
        if (getActivity() != null)
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                    .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        modifyParamsPopup.showAtLocation(makeLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Needs to run before any command is sent; it builds the resolver once, obtains the channel
     * with a packet made from code 00b2, registers this fragment for callbacks and sends that same
     * packet right away.
     */
    private void initEquipControl() {
        if (deviceResolver == null) {
            deviceResolver = new Toaster35I6DeviceCMDResolve(cmdHandler);
        }
        equipControl = ControlEquiUtlis.obtain(CommandUtils.buildPacket(null, ConverUtils
                .hexToBytes("00b2")), 0);
        equipControl.addCallback(this);
        equipControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils
                .hexToBytes("00b2")));
    }

    /**
     * Removes this fragment through the manager saved in onCreate; it does nothing once the host
     * activity is gone or destroyed.
     */
    public void closeFragment() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();// 得到fragmentmanager事务
        beginTransaction.remove(this);
        beginTransaction.commit();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles the light and turn checkboxes of the main screen and the continue-cook checkbox of
     * the skip-preheat popup.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean onOff) {
        int i = compoundButton.getId();
        if (i == R.id.cb_lights) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Workingpage",
                    "Light");
            this.lightOn = onOff;
            // The light state goes out as a packet with payload 01 or 00 and code 1000, but not
            // while pendingUpdate is set, not before a channel exists, and not while lightCount is
            // 1.
            if (lightOn == true) {
                if (!pendingUpdate && equipControl != null) {
                    if (lightCount != 1) {
                        byte[] ontoaster = CommandUtils.buildPacket(ConverUtils.hexToBytes("01"),
                                ConverUtils.hexToBytes("1000"));
                        equipControl.sendCmd(ontoaster);
                    }
                    pendingUpdate = false;
                }

            } else {
                if (!pendingUpdate && equipControl != null) {
                    if (lightCount != 1) {
                        byte[] offtoaster = CommandUtils.buildPacket(ConverUtils.hexToBytes("00"),
                                ConverUtils.hexToBytes("1000"));
                        equipControl.sendCmd(offtoaster);
                    }
                    pendingUpdate = false;
                }
            }

        } else if (i == R.id.cb_turret) {
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Workingpage",
                    "Turn");
            // Same rules as the light, using payload 01 or 00 with code 1001 and turretCount.
            this.turretOn = onOff;
            if (turretOn == true) {
                if (!pendingUpdate && equipControl != null) {
                    if (turretCount != 1) {
                        byte[] ontoaster = CommandUtils.buildPacket(ConverUtils.hexToBytes("01"),
                                ConverUtils.hexToBytes("1001"));
                        equipControl.sendCmd(ontoaster);
                    }
                    pendingUpdate = false;
                }
            } else {
                if (!pendingUpdate && equipControl != null) {
                    if (turretCount != 1) {
                        byte[] offtoaster = CommandUtils.buildPacket(ConverUtils.hexToBytes("00"),
                                ConverUtils.hexToBytes("1001"));
                        equipControl.sendCmd(offtoaster);
                    }
                    pendingUpdate = false;
                }
            }
        } else if (i == R.id.cb_continue_cook) {
            // Only stored here; it is applied when the popup's confirm writes byte 14 of the skip
            // template.
            continueCook = onOff;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.equiadd_bt_more:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Workingpage",
                        "Adjust");
                // While the menu preheats, the edit button offers skipping preheat; otherwise it
                // resends the 00b2 packet, creating the channel first if needed, and opens the
                // parameter popup.
                if (this.warmUp) {
                    showSkipWarmupPopup();
                } else {
                    byte[] queryCmd = CommandUtils.buildPacket(null, ConverUtils.hexToBytes("00b2"));
                    if (equipControl == null) {
                        initEquipControl();
                    }
                    equipControl.sendCmd(queryCmd);
                    showModifyParamsPopup();

                    // Menu code "8" also logs a DIY parameter event.
                    if (menuModule != null && menuModule.getMuneCode() != null && menuModule.getMuneCode().equals("8")) {
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6", "DIY", "ChangeParameterbutton");
                    }
                }
                break;
            case R.id.skip_warmup_btn:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Workingpage",
                        "Preheat_GotoBakebymanual");
                if (equipControl == null) {
                    initEquipControl();
                }
                // Skipping preheat sends code 1003 when workState is 5 and code 1004 in any other
                // state.
                if (workState == 5) {
                    equipControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexToBytes("1003")));

                } else {
                    equipControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexToBytes("1004")));
                }
                break;
            case R.id.start_and_stop_btn:
                // In appointment, preheat or making the button acts as stop and asks for
                // confirmation; a yes is handled by exceptionCallBack.
                if (workState == 2 || workState == 3 || workState == 4) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Workingpage",
                            "Preheat_Cancel");
                    ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(),
                            1, exceptionCallBack, "提示", true, 0, "您确定要停止本次制作吗？", null);
                } else {
                    // Cons.deviceStatus values 0 and -1 count as offline, so no start packet is
                    // sent.
                    if (Cons.deviceStatus == 0 || Cons.deviceStatus == -1) {//如果设备离线
                        T.showToast(getActivity(), "设备离线");
                        return;
                    }

                    // The start packet carries the menu's param hex with code 00b3; bytes 14–17
                    // are then overwritten with the menu code as four bytes, and a non-numeric
                    // code makes Integer.parseInt throw.
                    byte[] startCook = CommandUtils.buildPacket(ConverUtils.hexToBytes(menuModule
                            .getParam()), ConverUtils.hexToBytes("00b3"));
                    byte[] index = CommandUtils.toFourBytes(Integer.parseInt(menuModule
                            .getMuneCode()));

                    if (startCook != null) {
                        System.arraycopy(index, 0, startCook, 14, index.length);
                        L.d("指令重组", ConverUtils.bytesToLongHex(startCook, startCook.length));
                        equipControl.sendCmd(startCook);
                    }
                }
                break;
            case R.id.back_btn:
                goBack();
                break;
            case R.id.dialog_confirm:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Workingpage",
                        "Preheat_GotoBakeAuto");
                skipWarmupPopup.dismiss();
                if (getActivity() != null && getActivity().getWindow() != null && getActivity()
                        .getWindow().getDecorView() != null)
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                            .SYSTEM_UI_FLAG_VISIBLE);
                // Byte 14 of the shared static skip template is set in place, 0 to continue
                // cooking and 1 otherwise, so the array keeps that value for its next use.
                if (continueCook) {
                    CommandConst.byteTemplateIconstAt60[14] = 0;
                    equipControl.sendCmd(CommandConst.byteTemplateIconstAt60);
                } else {
                    CommandConst.byteTemplateIconstAt60[14] = 1;
                    equipControl.sendCmd(CommandConst.byteTemplateIconstAt60);
                }
                L.d("指令重组", ConverUtils.bytesToLongHex(CommandConst.byteTemplateIconstAt60, CommandConst.byteTemplateIconstAt60.length));
                break;
            case R.id.dialog_cencle:
                skipWarmupPopup.dismiss();
                if (getActivity() != null && getActivity().getWindow() != null && getActivity()
                        .getWindow().getDecorView() != null)
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            case R.id.modify_parameters_confirm:
                modifyParamsPopup.dismiss();
                if (getActivity() != null && getActivity().getWindow() != null && getActivity()
                        .getWindow().getDecorView() != null)
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                // Fills the static parameter template in place: menu code at bytes 14–17,
                // fermentation flag at 18, step index at 19, upper and lower temperature at 20 and
                // 21, time at 22–23, light at 24 and turn at 25.
                byte[] upper_parameters = CommandUtils.toFourBytes(Integer.valueOf(pendingMenuCode));
                // The device step is 0-based, so presentStep 2 becomes byte value 1.
                byte[] index = CommandUtils.toSingleByte(status.getPresentStep() - 1);
                byte[] up = CommandUtils.toSingleByte(upTemp);
                byte[] down = CommandUtils.toSingleByte(downTemp);
                byte[] time;
                // The typed time is used only when a time bar was touched since the last confirm;
                // otherwise the current step's cooking time is resent unchanged.
                if (timeChanged)
                    time = CommandUtils.toTwoBytes(timeValue);
                else
                    time = CommandUtils.toTwoBytes(status.getMakeStepsList().get(status
                            .getPresentStep() - 1).getCookingTime());
                // Cleared so the next popup confirm falls back to the step's time unless a time
                // bar is touched again.
                timeChanged = false;
                System.arraycopy(upper_parameters, 0, CommandConst.byteTemplateMethodNamesAt60, 14, upper_parameters
                        .length);
                System.arraycopy(index, 0, CommandConst.byteTemplateMethodNamesAt60, 19, index.length);
                System.arraycopy(up, 0, CommandConst.byteTemplateMethodNamesAt60, 20, up.length);
                System.arraycopy(down, 0, CommandConst.byteTemplateMethodNamesAt60, 21, down.length);
                System.arraycopy(time, 0, CommandConst.byteTemplateMethodNamesAt60, 22, time.length);
                if (fermentMode) {
                    CommandConst.byteTemplateMethodNamesAt60[18] = 1;
                } else {
                    CommandConst.byteTemplateMethodNamesAt60[18] = 0;
                }
                if (lightOn) {
                    CommandConst.byteTemplateMethodNamesAt60[24] = 1;
                } else {
                    CommandConst.byteTemplateMethodNamesAt60[24] = 0;
                }
                if (turretOn) {
                    CommandConst.byteTemplateMethodNamesAt60[25] = 1;
                } else {
                    CommandConst.byteTemplateMethodNamesAt60[25] = 0;
                }
                // The channel may have been dropped by onHiddenChanged, so it is rebuilt before
                // sending.
                if (equipControl == null) {
                    initEquipControl();
                }
                equipControl.sendCmd(CommandConst.byteTemplateMethodNamesAt60);
                break;
            case R.id.modify_parameters_cencle:
                modifyParamsPopup.dismiss();
                if (getActivity() != null && getActivity().getWindow() != null && getActivity()
                        .getWindow().getDecorView() != null)
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View
                            .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            default:
                break;
        }
    }

    /**
     * The same callback serves the stop confirmation and the device-error dialog; only yes acts,
     * sending the 00b1 packet when a channel exists.
     */
    public ExceptionDialogUtil.SelectCallBack exceptionCallBack = new ExceptionDialogUtil
            .SelectCallBack() {
        @Override
        public void selectYes() {
            if (equipControl != null)
                equipControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexToBytes("00b1")));
        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {

        }
    };

    /**
     * Channel callback: code 0 hands the frame bytes and the CMDStatu from the bundle to the
     * resolver, code 3 reports offline with a toast, and code 4 marks the device online again.
     */
    @Override
    public void onCmdCallBack(Message msg) {

        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] cmd = bundle.getByteArray("cmd");
                CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");

                if (deviceResolver != null) {
                    deviceResolver.resolve(cmdStatu, cmd);
                }
                break;
            case 3:
                T.showToast(getActivity(), "设备离线");
                deviceOnline = false;
                break;
            case 4:
                deviceOnline = true;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager is saved before super.onCreate so goBack and closeFragment always have one.
        fragmentManager = this.getFragmentManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The menu and start type come from the arguments; with none an empty MenuModule is used
        // so later name and code reads do not meet a null menu.
        if (getArguments() != null) {
            menuModule = (MenuModule) getArguments().getSerializable("menuMode");
            startType = getArguments().getInt("startType");
        } else {
            menuModule = new MenuModule();
        }
        return inflater.inflate(R.layout.toaster35i6_layout_work, container, false);
    }

    @Override
    public void onDestroy() {
        // Dropping the resolver and unregistering stops frames from updating this fragment after
        // it is destroyed.
        if (deviceResolver != null) {
            deviceResolver = null;
        }
        if (equipControl != null) {
            equipControl.removeCallback(this);
            equipControl = null;
        }
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming hidden unregisters and drops the channel; the click paths that check for null
        // rebuild it through initEquipControl.
        if (hidden) {
            if (equipControl != null) {
                equipControl.removeCallback(this);
                equipControl = null;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key leaves the screen, and returning true consumes every key event, back or
        // not.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The passed-in progress is ignored and re-read from the bar.
        progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.up_temperature_seekbar:
                // Temperature bars map linearly to 90–220 in steps of 5: progress 4 gives 90, 5
                // gives 95 and 30 gives 220; anything below 4 gives less than 90 and is pinned to
                // 85, e.g. progress 3 → -5 × 5 + 90 = 85.
                progress = progress - 4;
                upTemp = progress * (220 - 90) / 26 + 90;
                if (upTemp < 90)
                    upTemp = 85;
                break;
            case R.id.down_temperature_seekbar:
                progress = progress - 4;
                downTemp = progress * (220 - 90) / 26 + 90;
                if (downTemp < 90)
                    downTemp = 85;
                break;
            case R.id.fermentation_time_seekbar:
                // The fermentation bar reports its time through getTMProgress, while the DIY bar
                // uses getmProgress.
                timeValue = fermentSeekBar.getTMProgress();
                break;
            case R.id.diy_time_seekbar:
                timeValue = diyTimeSeekBar.getmProgress();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // Shows the menu title and, when param has at least 20 characters, the upper and lower
        // temperatures parsed from characters 16–17 and 18–19 as hex, e.g. "B4" → 180℃.
        if (menuModule != null) {
            titleText.setText(menuModule.getName());
            warmUp = menuModule.getIsWarm_UP();
            currentMenuCode = menuModule.getMuneCode();
            if (currentMenuCode != null && currentMenuCode.equals("9")) {
                turretCheck.setVisibility(View.GONE);
            }
            if (menuModule.getParam() != null && menuModule.getParam().length() >= 20) {

                String param = String.valueOf(menuModule.getParam());
                String upperHex = param.substring(16, 18);
                String lowerHex = param.substring(18, 20);
                int upperTemperature = Integer.parseInt(upperHex, 16);
                int lowerTemperature = Integer.parseInt(lowerHex, 16);
                upTempText.setText("上温" + upperTemperature + "℃");
                downTempText.setText("下温" + lowerTemperature + "℃");
            }
        }
        // startType 1 starts on the appointment-waiting box; any other value shows the time/value
        // box.
        if (startType == 1) {
            waitingBox.setVisibility(View.VISIBLE);
            descBox.setVisibility(View.GONE);
        } else {
            waitingBox.setVisibility(View.GONE);
            descBox.setVisibility(View.VISIBLE);
        }
        // The channel is re-obtained on each start, and needRefresh makes the first status redraw
        // the full layout.
        initEquipControl();
        needRefresh = true;
        super.onStart();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Only the time bars set timeChanged; touching a temperature bar leaves the popup's
        // confirm on the step's stored time.
        switch (seekBar.getId()) {
            case R.id.fermentation_time_seekbar:
                timeChanged = true;
                break;
            case R.id.diy_time_seekbar:
                timeChanged = true;
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.fermentation_time_seekbar:
                int TMProgress = fermentSeekBar.getTMProgress();
                // Outside fermentation a time over 90 minutes is cut to 90 with a toast; otherwise
                // the bar is set again to its own reading.
                if (!fermentMode && timeValue > 90) {
                    timeValue = 90;
                    fermentSeekBar.setmProgress(90);
                    if (getActivity() != null)
                        T.showToast(getActivity(), "非发酵模式下工作时间必须小于90分钟");
                } else
                    fermentSeekBar.setmProgress(TMProgress);
                break;
            default:
                break;
        }

    }

    /**
     * Binds every view used by the state updates, so updateWorkState and onStart rely on this
     * having run; the edit button starts hidden until the making state shows it.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        makeLayout = (LinearLayout) view.findViewById(R.id.toaster_make);
        ImageView backButton = (ImageView) view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        moreButton = (ImageView) view.findViewById(R.id.equiadd_bt_more);
        moreButton.setImageResource(R.drawable.editor_normol);
        moreButton.setOnClickListener(this);
        moreButton.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.equiadd_tv_title);
        workImage = (ImageView) view.findViewById(R.id.mWork_img);
        waitingBox = (LinearLayout) view.findViewById(R.id.ll_appointment_waiting_box);
        descBox = (LinearLayout) view.findViewById(R.id.ll_desc_value_box);
        valueText1 = (TextView) view.findViewById(R.id.tv_desc_value1);
        if (getActivity() != null)
            valueText1.setTypeface(AppUtils.getTypeface(getActivity()));
        valueText2 = (TextView) view.findViewById(R.id.tv_desc_value2);
        valueText3 = (TextView) view.findViewById(R.id.tv_desc_value3);
        valueText3.setTypeface(AppUtils.getTypeface(getActivity()));
        stageText = (TextView) view.findViewById(R.id.tv_jieduan);
        workTimeHint = (TextView) view.findViewById(R.id.work_time_hit);
        upTempText = (TextView) view.findViewById(R.id.tv_up_temperature);
        downTempText = (TextView) view.findViewById(R.id.tv_down_temperature);
        lightsTurretLayout = (LinearLayout) view.findViewById(R.id.ll_lights_turret);
        lightsCheck = (CheckBox) view.findViewById(R.id.cb_lights);
        lightsCheck.setOnCheckedChangeListener(this);
        turretCheck = (CheckBox) view.findViewById(R.id.cb_turret);
        turretCheck.setOnCheckedChangeListener(this);
        skipWarmupButton = (Button) view.findViewById(R.id.skip_warmup_btn);
        skipWarmupButton.setOnClickListener(this);
        startStopButton = (Button) view.findViewById(R.id.start_and_stop_btn);
        startStopButton.setOnClickListener(this);
        lightsTurretLayout.setVisibility(View.VISIBLE);
        skipWarmupButton.setVisibility(View.GONE);
        flickerAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.toaster_time_flicker);

    }

    /**
     * Redraws the screen for one state code and updates workState; states 2–4 do the full layout
     * only when needRefresh is set, then refresh times, temperatures and checkboxes from status on
     * every call.
     */
    public void updateWorkState(int state) {
        switch (state) {
            case 1://正常工作状态，菜单未开始（待机）
                moreButton.setVisibility(View.GONE);
                descBox.setVisibility(View.VISIBLE);
                upTempText.setVisibility(View.VISIBLE);
                downTempText.setVisibility(View.VISIBLE);
                waitingBox.setVisibility(View.GONE);
                stageText.setVisibility(View.VISIBLE);
                skipWarmupButton.setVisibility(View.GONE);
                // Standby syncs the checkboxes only for light and turn values of exactly 0 or 1;
                // any other or missing value leaves them as they are.
                if (status != null) {
                    if (status.getLightStatus() != null && status.getLightStatus() == 0) {
                        lightsCheck.setChecked(false);
                        lightOn = false;
                    } else if (status.getLightStatus() != null && status.getLightStatus() == 1) {
                        lightsCheck.setChecked(true);
                        lightOn = true;
                    }
                    if (status.getTurningStatus() != null && status.getTurningStatus() == 0) {
                        turretCheck.setChecked(false);
                        turretOn = false;
                    } else if (status.getTurningStatus() != null && status.getTurningStatus() == 1) {
                        turretCheck.setChecked(true);
                        turretOn = true;
                    }
                    if (status.getWorkexption() != null) {
                        showWorkError(status.getWorkexption());
                    }
                }
                // splitHourMinute(0) fills the hour and minute texts for a zero time.
                valueText1.setText(ConverUtils.splitHourMinute(0)[0]);
                valueText3.setText(ConverUtils.splitHourMinute(0)[1]);
                valueText2.clearAnimation();
                stopIconRotation();
                moreButton.setVisibility(View.GONE);
                lightsTurretLayout.setVisibility(View.VISIBLE);
                skipWarmupButton.setVisibility(View.GONE);
                startStopButton.setText("启动");
                this.workState = 1;
                needRefresh = true;
                break;
            case 2://预约中状态
                // Without a status and menu code the appointment state returns early, so workState
                // stays unchanged.
                if (workState != 2) needRefresh = true;
                if (status == null || status.getMenuCode() == null) return;
                pendingMenuCode = status.getMenuCode().toString();
                if (needRefresh) {
                    if (menuModule != null && menuModule.getName() != null) {
                        // The lookup is posted rather than run inline, so menuHandler runs after
                        // this call has cleared needRefresh and may set it again on a miss.
                        Message message = new Message();
                        message.what = 0;
                        menuHandler.sendMessage(message);
                    }
                    moreButton.setVisibility(View.GONE);
                    workTimeHint.setVisibility(View.VISIBLE);
                    waitingBox.setVisibility(View.VISIBLE);
                    upTempText.setVisibility(View.GONE);
                    downTempText.setVisibility(View.GONE);
                    descBox.setVisibility(View.GONE);
                    stageText.setVisibility(View.GONE);
                    startIconRotation();
                    workState = 2;
                    startStopButton.setText("停止");

                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    if (status != null && status.getAppointmentTime() != null) {
                        // The finish time is now plus the appointment minutes plus one, formatted
                        // as HH:mm; an appointment value of 29 at 10:00 shows 10:30.
                        String hint = df.format(new Date(System.currentTimeMillis() + (status
                                .getAppointmentTime() + 1) * 60 * 1000));
                        workTimeHint.setText("预计" + hint + "完成");
                    }
                    workState = 2;
                    needRefresh = false;
                }
                if (status != null) {
                    // Each status applied here bumps lightCount before setChecked, so the first
                    // status that changes the box reaches onCheckedChanged with the counter at 1
                    // and sends nothing.
                    if (status.getLightStatus() == 0) {
                        lightCount += 1;
                        lightsCheck.setChecked(false);
                        lightOn = false;
                    } else if (status.getLightStatus() == 1) {
                        lightCount += 1;
                        lightsCheck.setChecked(true);
                        lightOn = true;
                    }
                    if (status.getTurningStatus() == 0) {
                        turretCount += 1;
                        turretCheck.setChecked(false);
                        turretOn = false;
                    } else if (status.getTurningStatus() == 1) {
                        turretCount += 1;
                        turretCheck.setChecked(true);
                        turretOn = true;
                    }
                    if (status.getWorkexption() != null) {
                        showWorkError(status.getWorkexption());
                    }
                }
                break;
            case 3://预热状态
                // Preheat shows the countdown from getPreheatingTime, a flashing separator, and
                // the preheat temperature in the upper text with the lower text hidden.
                if (workState != 3) needRefresh = true;
                pendingMenuCode = status.getMenuCode().toString();
                if (needRefresh) {
                    if (menuModule != null && menuModule.getName() != null) {
                        Message message = new Message();
                        message.what = 0;
                        menuHandler.sendMessage(message);
                    }
                    moreButton.setVisibility(View.GONE);
                    workTimeHint.setVisibility(View.VISIBLE);
                    descBox.setVisibility(View.VISIBLE);
                    upTempText.setVisibility(View.VISIBLE);
                    downTempText.setVisibility(View.VISIBLE);
                    waitingBox.setVisibility(View.GONE);
                    stageText.setVisibility(View.VISIBLE);
                    skipWarmupButton.setVisibility(View.VISIBLE);
                    startIconRotation();
                    startStopButton.setText("停止");
                    workTimeHint.setText("");
                    workState = 3;
                    needRefresh = false;
                    valueText2.startAnimation(flickerAnim);
                }
                if (status != null) {
                    valueText1.setText(ConverUtils.splitHourMinute(status.getPreheatingTime())[0]);
                    valueText2.setText(":");
                    valueText3.setText(ConverUtils.splitHourMinute(status.getPreheatingTime())[1]);
                    upTempText.setVisibility(View.VISIBLE);
                    downTempText.setVisibility(View.GONE);
                    upTempText.setText("预热温度" + status.getWarmTemperature() + "℃");
                    downTempText.setText("下温" + status.getWarmTemperature() + "℃");
                    if (status.getLightStatus() == 0) {
                        lightCount += 1;
                        lightsCheck.setChecked(false);
                        lightOn = false;
                    } else if (status.getLightStatus() == 1) {
                        lightCount += 1;
                        lightsCheck.setChecked(true);
                        lightOn = true;
                    }
                    if (status.getTurningStatus() == 0) {
                        turretCount += 1;
                        turretCheck.setChecked(false);
                        turretOn = false;
                    } else if (status.getTurningStatus() == 1) {
                        turretCount += 1;
                        turretCheck.setChecked(true);
                        turretOn = true;
                    }
                    if (status.getWorkexption() != null) {
                        showWorkError(status.getWorkexption());
                    }
                }
                // Cooking mode 0 clears fermentation mode; preheat never sets it.
                if (status.getCookingMode() == 0) {
                    fermentMode = false;
                }
                break;
            case 4://制作状态
                // The making state reveals the edit button and hides the skip-preheat button; menu
                // code "9" labels the stage "制作中" (in progress) instead of "制作" (making).
                if (workState != 4) needRefresh = true;
                pendingMenuCode = status.getMenuCode().toString();
                if (needRefresh) {
                    if (menuModule != null && menuModule.getName() != null) {
                        Message message = new Message();
                        message.what = 0;
                        menuHandler.sendMessage(message);
                    }
                    moreButton.setVisibility(View.VISIBLE);
                    upTempText.setVisibility(View.VISIBLE);
                    downTempText.setVisibility(View.VISIBLE);
                    stageText.setVisibility(View.VISIBLE);
                    skipWarmupButton.setVisibility(View.GONE);
                    workTimeHint.setVisibility(View.INVISIBLE);
                    startIconRotation();
                    if (pendingMenuCode != null && pendingMenuCode.equals("9")) {
                        stageText.setText("制作中");
                    } else {
                        stageText.setText("制作");
                    }
                    startStopButton.setText("停止");
                    workState = 4;
                    needRefresh = false;
                    valueText2.startAnimation(flickerAnim);
                }
                if (status != null) {
                    if (status.getMakeStepsList() != null) {
                        int presentStep = status.getPresentStep();
                        MakeSteps makeSteps = status.getMakeStepsList().get(presentStep - 1);// 获取当前阶段
                        // A step temperature of 85 or less shows as OFF, except 37, which is shown
                        // as a value: 85 → "上温OFF", 37 → "上温37℃", 90 → "上温90℃".
                        if (makeSteps != null && makeSteps.getUpTemperature() <= 85 &&
                                makeSteps.getUpTemperature() != 37) {
                            upTempText.setText("上温OFF");
                        } else {
                            upTempText.setText("上温" + makeSteps.getUpTemperature() + "℃");
                        }
                        if (makeSteps != null && makeSteps.getBelowTemperature() != null && makeSteps.getBelowTemperature() <= 85 &&
                                makeSteps.getBelowTemperature() != 37) {
                            downTempText.setText("下温OFF");
                        } else {
                            downTempText.setText("下温" + makeSteps.getBelowTemperature() + "℃");
                        }

                        valueText1.setText(ConverUtils.splitHourMinute(makeSteps.getCookingTime())[0]);
                        valueText2.setText(":");
                        valueText3.setText(ConverUtils.splitHourMinute(makeSteps.getCookingTime())[1]);
                    }
                    if (status.getCookingMode() == 0) {
                        fermentMode = false;
                    } else if (status.getCookingMode() == 1) {
                        lightsTurretLayout.setVisibility(View.VISIBLE);
                        skipWarmupButton.setVisibility(View.GONE);
                        titleText.setText("发酵");
                        fermentMode = true;
                    }
                    if (status.getLightStatus() == 0) {
                        lightCount += 1;
                        lightsCheck.setChecked(false);
                        lightOn = false;
                    } else if (status.getLightStatus() == 1) {
                        lightCount += 1;
                        lightsCheck.setChecked(true);
                        lightOn = true;
                    }
                    if (status.getTurningStatus() == 0) {
                        turretCount += 1;
                        turretCheck.setChecked(false);
                        turretOn = false;
                    } else if (status.getTurningStatus() == 1) {
                        turretCount += 1;
                        turretCheck.setChecked(true);
                        turretOn = true;
                    }
                    if (status.getWorkexption() != null) {
                        showWorkError(status.getWorkexption());
                    }
                }
                break;
            case 5://制作完成状态
                // Completion opens CompleteFragment with the current menu under "menuMode" and
                // removes this screen; without a menu code it does nothing.
                if (status == null || status.getMenuCode() == null) return;
                this.workState = 5;
                pendingMenuCode = status.getMenuCode().toString();
                Bundle bundle = new Bundle();
                bundle.putSerializable("menuMode", menuModule);
                FUtils.showFragmentWithArgs(CompleteFragment.class, getFragmentManager(), bundle);
                closeFragment();
                break;
            case 6:
                // With continueCook set the screen leaves preheat for the light/turn row;
                // otherwise the skip button reads "继续制作" (continue cooking) and the timer shows
                // zero.
                if (continueCook) {
                    lightsTurretLayout.setVisibility(View.VISIBLE);
                    skipWarmupButton.setVisibility(View.GONE);
                    warmUp = false;
                } else {
                    skipWarmupButton.setText("继续制作");
                    valueText1.setText(ConverUtils.splitHourMinute(0)[0]);
                    valueText2.setText(":");
                    valueText3.setText(ConverUtils.splitHourMinute(0)[1]);
                }
                break;
            // After a stop the timer resets to zero, the button reads "启动" (start), and
            // needRefresh makes the next status redraw the whole layout.
            case 7:
                valueText1.setText(ConverUtils.splitHourMinute(0)[0]);
                valueText3.setText(ConverUtils.splitHourMinute(0)[1]);
                valueText2.clearAnimation();
                lightsTurretLayout.setVisibility(View.VISIBLE);
                skipWarmupButton.setVisibility(View.GONE);
                startStopButton.setText("启动");
                workState = 0;
                needRefresh = true;
                if (status.getWorkexption() != null) {
                    showWorkError(status.getWorkexption());
                }
                break;
            case 8://完成后进入DIY制作
                // The DIY hand-off sends enterDiyCmd, copies the device's params into the menu,
                // opens DIYCookCreateActivity with the menu under "willSaveCookBook", and finishes
                // the host activity.
                equipControl.sendCmd(CommandConst.enterDiyCmd);
                menuModule.setParam(status.getParams());
                Intent intent = new Intent(getActivity(), DIYCookCreateActivity.class);
                Bundle cookBookBundle = new Bundle();
                cookBookBundle.putSerializable("willSaveCookBook", menuModule);
                intent.putExtra("fromToasterMakeFragment", cookBookBundle);
                startActivity(intent);
                if (getActivity() != null)
                    getActivity().finish();
                closeFragment();
                break;
            case 9:
                // Applies light and turn values merged by cmdHandler codes 10 and 11, then clears
                // pendingUpdate so later user taps send commands again.
                if (status != null) {
                    if (status.getLightStatus() != null && status.getLightStatus() == 0) {
                        lightsCheck.setChecked(false);
                        lightOn = false;
                    } else if (status.getLightStatus() != null && status.getLightStatus() == 1) {
                        lightsCheck.setChecked(true);
                        lightOn = true;
                    }
                    if (status.getTurningStatus() != null && status.getTurningStatus() == 0) {
                        turretCheck.setChecked(false);
                        turretOn = false;
                    } else if (status.getTurningStatus() != null && status.getTurningStatus() == 1) {
                        turretCheck.setChecked(true);
                        turretOn = true;
                    }
                    if (status.getWorkexption() != null) {
                        showWorkError(status.getWorkexption());
                    }
                }
                pendingUpdate = false;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the last "statu" string carried by a menuHandler message.
     */
    public String statusText = "";

    /**
     * Maps device error codes 1–8 to upper/lower cavity sensor open or short messages, logs the
     * message and shows it in a dialog with a "我知道了" (got it) button; 0 and values above 8 show
     * nothing.
     */
    public void showWorkError(Integer integer) {
        if (integer == 0 || integer > 8) return;

        String error = "";

        switch (integer) {
            case 1:
                error = "上腔体传感器开路";
                break;
            case 2:
                error = "上腔体传感器短路";
                break;
            case 3:
                error = "下腔体传感器开路";
                break;
            case 4:
                error = "下腔体传感器短路";
                break;
            case 5:
                error = "上、下腔体传感器开路";
                break;
            case 6:
                error = "上腔体短路，下腔体开路";
                break;
            case 7:
                error = "上腔体开路，下腔体短路";
                break;
            case 8:
                error = "上、下腔体传感器短路";
                break;
            default:
                break;
        }
        JYUmOnlineStatistics.logEventWithParam(getActivity(), "35i6-NewUI", "Error", error);

        if (getActivity() != null)
            ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0,
                    exceptionCallBack, "设备异常", true, 0, error, "我知道了");
    }
}
