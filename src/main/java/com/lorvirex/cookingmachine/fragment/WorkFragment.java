/*
 * Runs the screen shown while a cooking machine works: it registers itself as the command callback
 * of a ControlEquiUtlis instance, requests device status on every resume, and turns each reply
 * into UI state. Replies reach onCmdCallBack as byte arrays, become hex strings, and are
 * dispatched in handleCommandData by bytes 10 and 11; status frames then flow through
 * handleWorkStatus into applyStatus. A java.util.Timer changes workTime once per second, and
 * showCountdown formats minutes, seconds and an estimated finish clock time, posting them to the
 * main thread. Buttons send pause, resume or stop commands, and the screen leaves by swapping in
 * CCJMainFragment or FinishFragment.
 */
package com.lorvirex.cookingmachine.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.bean.WorkStatusBean;
import com.lorvirex.cookingmachine.customview.StatusBar;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.cookingmachine.utils.CmdResolveUtils;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class WorkFragment extends Fragment implements KeyListenear, View.OnClickListener, OnCmdCallBack {


    /**
     * Bundle key for the serialized MenuModule this screen receives; the same key is reused when
     * the module is forwarded to FinishFragment.
     */
    public static final String MODULE_KEY_ARG = "MODULE_KEY";
    private View rootView;
    private StatusBar statusBar;
    private ObjectAnimator rotationAnimator;
    private RotateAnimation rotateAnimation;
    private ImageView arcImage;
    private TextView minuteText;
    private TextView secondText;
    private Button stopButton;
    private Button switchButton;
    private TextView timePrompt;
    private TextView modePrompt;
    private TitleBar titleBar;
    private Context context;
    private ControlEquiUtlis controlUtils;
    /**
     * True after resumeAnimation and false after pauseAnimation; the switch button reads it to
     * choose between the pause and resume commands.
     */
    private boolean running = true;
    private int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * Seconds parsed from hex; counts down normally, but counts up in supplement mode unless the
     * mode prompt reads "补炊".
     */
    private long workTime;
    private Timer timer;
    /**
     * Set at start when the menu code is "0", or later by work status "06".
     */
    private boolean supplementMode = false;
    /**
     * Set by work status "06" and cleared by resetStopText; together with supplementMode it makes
     * the stop and switch buttons send a modified command.
     */
    private boolean stoppable = false;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Refreshed from every status bean; in supplement mode the timer stops when workTime reaches
     * it.
     */
    private long totalTime = 0;
    private byte[] menuCodeBytes;
    private MenuModule menuModule;
    /**
     * Last error code shown while visible, used to drop repeats of the same code.
     */
    private String lastError;


    /**
     * Pausing first stops the rotation before the fragment goes away. The isAdded and activity
     * checks matter because timer, dialog and command paths can call this after detach; clearing
     * the key listener stops back presses from reaching this fragment. Any exception is printed
     * and swallowed.
     */
    private void goBack() {
        pauseAnimation();
        if (isAdded() && getActivity()!=null) {
            try {
                FUtils.showFragment(CCJMainFragment.class, getParentFragmentManager());
                getParentFragmentManager().beginTransaction().remove(WorkFragment.this).commit();
                ((MainActivity) getActivity()).setKeyListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The null guard keeps the callback from being registered twice; callers re-run this because
     * onDestroy and releaseViews set controlUtils to null.
     */
    private void initCMD() {
        if (controlUtils == null){
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt64, 1);
            controlUtils.addCallback(WorkFragment.this);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because bindViews needs it for the font asset, and onCreate runs before
        // onCreateView.
        context = getActivity();
        initCMD();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cooking_machine_work, container, false);
        // Views are bound before the arguments are read, and initViews runs last because it needs
        // both the views and menuModule.
        bindViews();
        Bundle arguments = getArguments();
        if (arguments != null) {
            menuModule = (MenuModule) arguments.getSerializable(MODULE_KEY_ARG);
        }
        initViews();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (controlUtils == null) {
            initCMD();
        }
        // Each resume requests status so the screen resyncs with the device after being away.
        controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt64);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again does not restart the animation here; a later status or 00b4 reply
        // does.
        if (hidden) {
            pauseAnimation();
        }
    }

    /**
     * The timer and animator are cancelled before their references are dropped, so no tick or
     * animation frame runs against released views.
     */
    private void releaseViews() {
        rootView = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        titleBar = null;
        arcImage = null;
        minuteText = null;
        secondText = null;
        stopButton = null;
        switchButton = null;
        statusBar = null;
        timePrompt = null;
        modePrompt = null;
        menuModule = null;
        sdkVersion = 0;
        menuCodeBytes = null;
        calendar = null;
        controlUtils = null;
        rotateAnimation = null;
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
        }
        rotationAnimator = null;
        lastError = null;
        context = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseAnimation();
        // Unregistering before nulling stops the controller from delivering replies to a destroyed
        // fragment.
        if (controlUtils != null) {
            controlUtils.removeCallback(WorkFragment.this);
        }

        controlUtils = null;
        releaseViews();
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        titleBar.reset();
        if (menuModule != null) {
            titleBar.setTitle(menuModule.getName());
            // Menu code "0" starts in supplement mode: the stage bar is hidden and the mode prompt
            // is set; any other code gets three stage labels.
            if ("0".equals(menuModule.getMenucode())) {
                supplementMode = true;
                modePrompt.setText("**");
                statusBar.setVisibility(View.GONE);
            }
            else {
                statusBar.setLabels(new String[]{"烹饪", "收汁中", "完成"});
            }
        }
        titleBar.setLeftImage(R.drawable.back_icon);
        // The title bar's back arrow takes the same exit path as the hardware back key.
        titleBar.setLeftClickListener(v -> goBack());
        switchButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // Starts the spinner and sets running before the first status reply arrives.
        resumeAnimation();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key is passed on by returning false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_control_stop:
                // After status "06" in supplement mode, stop sends a copy of the template with
                // byte 11 set to 0xB7; cloning leaves the shared template unchanged. Otherwise the
                // user must confirm first.
                if(supplementMode && stoppable){
                    byte[] cmd = CommandConst.byteTemplateReturnVoidAt64.clone();
                    cmd[11] = (byte) 0xB7;
                    if (controlUtils == null) {
                        initCMD();
                    }
                    controlUtils.sendCmd(cmd);
                }
                else {
                    // Confirming sends the unmodified template and logs a cancel event with the
                    // menu name; the screen itself stays until a later reply is handled.
                    DialogUtils.showConfirmDialog(context, "停止制作", "确定要停止吗?", "取消", "确定", new DialogUtils.SelectCallBack() {
                        @Override
                        public void selectYes() {
                            if (controlUtils == null) {
                                initCMD();
                            }
                            controlUtils.sendCmd(CommandConst.byteTemplateReturnVoidAt64);
                            if (menuModule!=null && !TextUtils.isEmpty(menuModule.getMenuname())) {
                                JYUmOnlineStatistics.logEventWithParam(context, "J7", "CancelCooking", menuModule.getMenuname());
                            }
                        }

                        @Override
                        public void selectNo() {

                        }

                        @Override
                        public void selectNormal() {

                        }
                    });
                }
                break;
            case R.id.btn_control_switch:
                // Button text and animation are not changed here; they change only when the
                // device's reply is handled in handleCommandData or applyStatus.
                if (running) {
                    JYUmOnlineStatistics.logEventWithParam(context, "J7", "Workingpage", "Pause");
                    if (controlUtils == null) {
                        initCMD();
                    }
                    controlUtils.sendCmd(CommandConst.byteTemplateLdcTwoAt64);
                }
                else {
                    // Resume mirrors stop: the stoppable supplement case sends a template copy
                    // with byte 11 set to 0xB6, otherwise the plain resume template is sent.
                    if(supplementMode && stoppable){
                        byte[] cmd = CommandConst.byteTemplateReturnVoidAt64.clone();
                        cmd[11] = (byte) 0xB6;
                        if (controlUtils == null) {
                            initCMD();
                        }
                        controlUtils.sendCmd(cmd);
                    }else {
                        if (controlUtils == null) {
                            initCMD();
                        }
                        controlUtils.sendCmd(CommandConst.byteTemplateLdcOneAt64);
                    }
                }
                break;
        }

    }

    private void bindViews() {

        ((MainActivity) getActivity()).setKeyListener(this);

        titleBar = rootView.findViewById(R.id.titleBar);
        arcImage = rootView.findViewById(R.id.iv_arc);
        minuteText = rootView.findViewById(R.id.tv_time_minute);
        secondText = rootView.findViewById(R.id.tv_time_second);
        stopButton = rootView.findViewById(R.id.btn_control_stop);
        switchButton = rootView.findViewById(R.id.btn_control_switch);
        statusBar =rootView.findViewById(R.id.statusBar);
        timePrompt = rootView.findViewById(R.id.tv_TimePrompt);
        modePrompt = rootView.findViewById(R.id.tv_modePrompt);
        // Loads the condensed digit font from assets for both time fields; context must already be
        // set by onCreate.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Medium.otf");
        minuteText.setTypeface(typeface);
        secondText.setTypeface(typeface);
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Schedules the first tick at delay 0, then one every 1000 ms on the timer thread. The
        // local copy lets the task cancel its own timer even if the field has since been replaced.
        // Example counting down from workTime 3: it shows 2 immediately, 1 after 1 s, and 0 after
        // 2 s, then cancels.
        final Timer newTimer = new Timer();
        timer = newTimer;
        newTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (supplementMode && !"补炊".equals(modePrompt.getText())) {
                    showCountdown(++workTime);
                }
                else {
                    showCountdown(--workTime);
                }
                // && binds tighter than ||, so this reads workTime == 0 || (supplementMode &&
                // workTime == totalTime).
                if (workTime == 0 || supplementMode && workTime == totalTime) {
                    newTimer.cancel();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // The field is cleared on the main thread only if it still holds this
                        // timer, so a newer timer started meanwhile is kept.
                        if (timer == newTimer) {
                            timer = null;
                        }
                    });
                    if (supplementMode) {
                        // When the supplement count completes, the title bar is refreshed on the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(()-> titleBar.refresh());
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * 4.4及以上版本动画
     */
    @TargetApi(19)
    private void startObjectAnimator() {
        // Built once with 2000 ms per turn, linear and repeating forever; later calls resume the
        // paused animator so rotation continues from its current angle.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(arcImage, "rotation", 0f, 360f);
            rotationAnimator.setDuration(2000);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotationAnimator.start();
        }
        else {
            rotationAnimator.resume();
        }
    }

    /**
     * 版本小于4.4动画
     */
    private void startRotateAnimation() {
        if (rotateAnimation == null) {
            // Rotates about the image centre; a pause cancels it, so each start begins again from
            // 0 degrees.
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setFillEnabled(true);
            arcImage.setAnimation(rotateAnimation);
        }
        rotateAnimation.start();
    }

    /**
     * 恢复动画
     */
    private void resumeAnimation() {
        running = true;
        // API 19 is the level at which the animator supports pause and resume; older levels use
        // the view animation.
        if (sdkVersion < 19) {
            startRotateAnimation();
        }
        else {
            startObjectAnimator();
        }
    }

    private void cancelRotateAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    @TargetApi(19)
    private void pauseObjectAnimator() {
        if (rotationAnimator != null) {
            rotationAnimator.pause();
        }
    }

    /**
     * 暂停动画
     */
    private void pauseAnimation() {
        running = false;
        if (sdkVersion < 19) {
            cancelRotateAnimation();
        }
        else {
            pauseObjectAnimator();
        }
    }

    /**
     * 仪器返回信号
     *
     * @param msg 返回的消息
     */
    @Override
    public void onCmdCallBack(Message msg) {
        // Only what == 0 is handled; obj is the raw frame, turned into one hex string per byte.
        if (msg.what == 0) {
            byte[] cmdArray = (byte[]) msg.obj;
            ArrayList<String> cmdList = ConverUtils.bytesToHexList(cmdArray, cmdArray.length);
            handleCommandData(cmdList);
        }
    }

    public void handleCommandData(ArrayList<String> cmdList) {
        // The case labels use lowercase hex, so they match only if bytesToHexList produces
        // lowercase digits.
        String commandKey = cmdList.get(10) + cmdList.get(11);
        switch (commandKey){
            case "5000":
                // The "5000" and "00b2" keys differ only in the second argument given to
                // parseWorkStatus.
                handleWorkStatus(CmdResolveUtils.parseWorkStatus(cmdList, 2));
                break;
            case "00b2":
                handleWorkStatus(CmdResolveUtils.parseWorkStatus(cmdList, 0));
                break;
            case "00b4":
                // Byte 13 must be "00" for any change; byte 14 then picks running ("00") or paused
                // (anything else).
                String equipmentState = cmdList.get(13);
                if ("00".equals(equipmentState)) {
                    String errorStatus = cmdList.get(14);
                    if("00".equals(errorStatus)) {
                        resumeAnimation();
                        switchButton.setText("暂停烹饪");
                        // Starting only when no timer exists keeps two timers from changing
                        // workTime twice per second.
                        if (timer == null) {
                            startTimer();
                        }
                    }
                    else {  //暂停
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        switchButton.setText("继续烹饪");
                        pauseAnimation();
                    }
                }
                break;
            case "00b1":    //返回菜单
                goBack();
                break;
            case "8100":
                if (controlUtils == null) {
                    initCMD();
                }
                // A "8100" reply triggers a fresh status request.
                controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt64);
                break;
        }
    }

    private void handleWorkStatus(WorkStatusBean bean) {
        if(bean == null){
            return;
        }
        // total_time is hex seconds, so "3c" gives 60. It is stored before the error check, so
        // error frames update it too.
        totalTime = Long.parseLong(bean.getTotal_time(), 16);

        String errorCode = bean.getError();
        // "-1" means no error. An error returns before work_status is read, so status changes are
        // ignored while it lasts. A repeated code is dropped, so the dialog shows once per
        // distinct code. lastError is set only while the screen is shown, so a code that arrived
        // while the screen was hidden is shown when it repeats.
        if(!"-1".equals(errorCode)){
            if(lastError!=null&&lastError.equals(errorCode)){
                return;
            }
            if (!isHidden()) {
                lastError = errorCode;
            }
            showError(bean.getError(), bean.getError());
            return;
        }
        // "00" leaves, "01"/"03" and "02" run at stages 1 and 2, "04" shows stage 3 then finishes,
        // and "05"/"06" show a paused state. A menu named "DIY" skips the stage bar.
        switch (bean.getWork_status()){
            case "00":
                goBack();
                break;
            case "01":
            case "03":
                // Leaving the "06" state restores the normal stop label and commands.
                resetStopText();
                if (!"DIY".equals(menuModule.getMenuname())) {
                    statusBar.setCurrentIndex(1);
                }
                applyStatus(bean, false);
                break;
            case "02":
                resetStopText();
                if (!"DIY".equals(menuModule.getMenuname())) {
                    statusBar.setCurrentIndex(2);
                }
                applyStatus(bean, false);
                break;
            case "04":
                if (!"DIY".equals(menuModule.getMenuname())) {
                    statusBar.setCurrentIndex(3);
                }
                // The 2000 ms delay keeps the final stage visible before switching; the checks
                // skip the switch if the activity is gone by then.
                new Handler().postDelayed(() -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MODULE_KEY_ARG, menuModule);
                    try {
                        if (getFragmentManager()!=null && getActivity()!=null && !getActivity().isDestroyed()) {
                            FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), bundle);
                            getFragmentManager().beginTransaction().remove(this).commit();
                            ((MainActivity) getActivity()).setKeyListener(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 2000);
                break;
            case "06":
                // Turns on supplement mode and the special stop and resume commands, relabels
                // stop, then falls through to the "05" handling.
                supplementMode = true;
                stoppable = true;
                new Handler(Looper.getMainLooper()).post(() -> stopButton.setText("完成"));
                // 继续执行 05 的处理
            case "05":
                // Set before applyStatus because its supplement completion check compares workTime
                // with totalTime.
                workTime = Long.parseLong(bean.getWork_time(), 16);
                applyStatus(bean, true);
                break;
        }

    }

    private void resetStopText() {
        // Acts only when stoppable; clearing it returns the buttons to the normal commands, and
        // the label is posted to the main thread.
        if(stoppable && stopButton != null){
            stoppable = false;
            new Handler(Looper.getMainLooper()).post(() -> stopButton.setText("停止烹饪"));
        }
    }

    /**
     * 错误提示
     *
     * @param msg 错误信息
     */
    public void showError(String msg, String errorCode) {

        // Hidden screens show no dialog. Otherwise the countdown and animation stop, and the
        // single-button dialog logs the code, goes back, then finishes the activity.
        if(isHidden()){
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        pauseAnimation();
        DialogUtils.showConfirmDialog(context, "异常提醒", msg, null, "知道了", new DialogUtils.SelectCallBack() {
            @Override
            public void selectYes() {
                if (getActivity()!=null && !getActivity().isDestroyed()) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "J7", "Error", errorCode);
                    goBack();
                    if (getActivity()!=null && !getActivity().isDestroyed()) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void selectNo() {

            }

            @Override
            public void selectNormal() {

            }
        });
    }

    /**
     * 显示倒计时
     *  @param remainTimeLong 时间（秒）
     */
    @SuppressLint("SetTextI18n")
    private void showCountdown(long remainTimeLong) {

            final long minute ;
            final long second;
        // Splits seconds for display; 125 gives 2 and 5, shown as "02" and "05".
        minute = remainTimeLong / 60;
        second = remainTimeLong % 60;
        if (calendar == null) {
            return;
        }
        // When counting up, the time left is totalTime minus the shown value: with totalTime 600
        // and value 120, the finish is 480 s from now. Otherwise the value already is the time
        // left.
        if (supplementMode && !"补炊".equals(modePrompt.getText())) {
            calendar.setTimeInMillis(System.currentTimeMillis() + (totalTime - remainTimeLong)*1000);

        }
        else{
            calendar.setTimeInMillis(System.currentTimeMillis() + remainTimeLong*1000);
        }
        if (calendar == null) {
            return;
        }

        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int calendarMinute = calendar.get(Calendar.MINUTE);

        // Builds "预计HH:MM完成" with zero-padded hour and minute.
        StringBuilder finishTime = new StringBuilder();
        finishTime.append("预计");
        if (hour < 10) {
            finishTime.append("0");
        }
        finishTime.append(hour);
        finishTime.append(":");
        if (calendarMinute < 10) {
            finishTime.append("0");
        }
        finishTime.append(calendarMinute);
        finishTime.append("完成");
        String finalFinishTime = finishTime.toString();
        // The timer thread calls this, so text is set on the main thread; the null checks skip
        // updates after views are released.
        new Handler(Looper.getMainLooper()).post(()-> {
            if (minuteText != null && secondText != null && timePrompt != null && finalFinishTime != null) {
                minuteText.setText(minute < 10 ? "0" + minute : minute + "");
                secondText.setText(second < 10 ? "0" + second : second + "");
                timePrompt.setText(finalFinishTime);
            }
        });
    }

    private void applyStatus(WorkStatusBean bean, boolean pause) {
        // A paused status stops the timer and shows the bean's own work time. In supplement mode,
        // the cook mode name is put into the prompt, which also sets the count direction.
        if (pause) {
            if (supplementMode) {
                String cookMode = getCookModeName(bean.getCook_mode());
                modePrompt.setText(cookMode);
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            pauseAnimation();
            switchButton.setText("继续烹饪");

            showCountdown(Long.parseLong(bean.getWork_time(), 16));
            if (supplementMode && workTime == totalTime) {
                new Handler(Looper.getMainLooper()).post(()-> titleBar.refresh());
            }
        }
        else {
            // A running status reloads the times and starts the timer only when none is running,
            // so repeated running frames do not reset the count; the animation and label are
            // updated either way.
            if (timer == null) {
                if (menuCodeBytes == null) {
                    menuCodeBytes = ConverUtils.hexToBytes(bean.getMenu_code());
                }
                if (supplementMode) {
                    String cookMode = getCookModeName(bean.getCook_mode());
                    modePrompt.setText(cookMode);
                }
                totalTime = Long.parseLong(bean.getTotal_time(), 16);

                workTime = Long.parseLong(bean.getWork_time(), 16);
                startTimer();
            }
            resumeAnimation();
            switchButton.setText("暂停烹饪");
        }
    }

    /**
     * Maps two-character cook mode codes to names; unknown codes give an empty string, and "10"
     * and "20" both give "补炊", the value that makes the supplement timer count down.
     */
    public static String getCookModeName(String cookMode) {
        String mode = "";
        switch (cookMode) {
            case "01":
                mode = "爆炒";
                break;
            case "02":
                mode = "红烧";
                break;
            case "03":
                mode = "焖炖";
                break;
            case "04":
                mode = "煲汤";
                break;
            case "05":
                mode = "蛋类";
                break;
            case "10":
            case "20":
                mode = "补炊";
                break;
        }
        return mode;
    }

}
