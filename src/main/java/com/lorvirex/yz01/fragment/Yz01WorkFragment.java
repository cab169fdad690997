/*
 * A screen that follows a device job while it runs: it spins an image, shows temperatures, taste,
 * mode and remaining time, and lets the user stop the job. initDevices builds a DevicesCMDResolve
 * bound to handler and registers this fragment as a callback on a ControlEquiUtlis. onCmdCallBack
 * passes raw commands to that parser, and parsed reports reach handler, which calls updateState
 * and then updateWorkStatus. A java.util.Timer counts down on a background thread, and
 * showRemaining posts its text to the main thread. destoryView, onStop and onDestroy release the
 * shared controlEqui, cmdResolve and countdownTimer, and every sendCmd site first recreates
 * controlEqui through initDevices.
 */
package com.lorvirex.yz01.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_35i6.fragment.CompleteFragment;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.yz01.DevicesCMDResolve;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.lorvirex.yz01.dilog.Yz01DialogFactory;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Desc 展示工作状态按界面
 */
public class Yz01WorkFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {


    /**
     * startRotation spins this image with rotateAnimation, and stopRotation clears it again.
     */
    public ImageView workImage;
    /**
     * workStateText holds the state label that updateState and updateWorkStatus write.
     * workTimeHint shows remainHint and is hidden in vacuum mode and in status 3.
     */
    public TextView workStateText, workTimeHint;

    // ==== 左侧 ====
    public LinearLayout leftLayout;
    /**
     * The left, center and right panels are reused by every function, and updateState rewrites
     * their titles for each one (temperature, taste or mode, grinding speed).
     */
    public TextView leftValueText, leftTitleText;
    public LinearLayout centerLayout;
    public TextView centerValueText, centerTitleText;
    public LinearLayout rightLayout;
    public TextView rightValueText, rightTitleText;
    /**
     * timerLayout holds minuteText and secondText, which showRemaining fills. In this class only
     * the vacuum branch makes timerLayout visible. hintText is shown only for taste 1.
     */
    public LinearLayout timerLayout;
    public TextView hintText, minuteText, secondText;
    public Button stopButton;
    /**
     * rotateAnimation is loaded in onViewCreated and stays null before that, so startRotation and
     * stopRotation do nothing until the view exists.
     */
    public Animation rotateAnimation;
    /**
     * cookbook is read from the "mCookBook" argument in onViewCreated and again each time the
     * fragment is shown. Its fun type 6 and its menu code change where the page goes when the job
     * ends.
     */
    public Y18Cookbook cookbook;
    /**
     * One reference is shared by the stop confirmation and the error dialog. showErrorDialog
     * checks it to avoid stacking dialogs, and destoryView dismisses it.
     */
    public Dialog dialog;
    public Yz01DialogFactory dialogFactory;
    public Typeface textTypeface;
    /**
     * onCmdCallBack forwards commands only while this is non-null, so setting it to null in
     * destoryView or on code 32928 stops any further parsing.
     */
    public DevicesCMDResolve cmdResolve;

    /**
     * controlEqui is obtained and registered in initDevices, then unregistered and nulled in
     * destoryView, onStop and onDestroy. Each sendCmd call site checks it for null and calls
     * initDevices first.
     */
    public ControlEquiUtlis controlEqui;
    /**
     * The fragment manager is cached in onCreate, and the back and navigation paths use this
     * reference right after destoryView has queued this fragment's removal.
     */
    public FragmentManager fragmentManager;

    /**
     * countdownTimer is non-null while a countdown runs. updateState starts a countdown only when
     * it is null, so repeated reports do not start a second timer.
     */
    public Timer countdownTimer;
    /**
     * remainTime is in seconds. It is written on the main thread by updateState and
     * updateWorkStatus, and decremented on the Timer thread, so it is volatile.
     */
    public volatile long remainTime;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle dataBundle = msg.getData();
            // Bundle.getInt returns 0 when "cmdRes" is absent, and 0 is the value that case 234
            // treats as success.
            int cmdRes = dataBundle.getInt("cmdRes");
            DevicesCMDResolvePonse cookYz01;
            switch (msg.what) {
                // 设备状态上报
                case 178:
                // Both codes carry a parsed report under "cookYz01". A null payload is ignored.
                case 20480:
                    cookYz01 = (DevicesCMDResolvePonse) dataBundle.getSerializable("cookYz01");
                    if (cookYz01 != null) {
                        updateState(cookYz01);
                    }
                    break;
                // The parser is dropped so no further commands are resolved. The finish page opens
                // unless the cookbook's fun type is 6, and with no cookbook nothing is shown.
                case 32928:
                    if (cmdResolve != null) {
                        cmdResolve = null;
                    }
                    if (cookbook != null && cookbook.getFunType() != 6) {
                        showFinishPage();
                    }
                    break;
                // 取消制作的结果
                case 234:
                    // Only cmdRes 0 tears down and returns to the index page. Any other value
                    // leaves the page as it is.
                    if (cmdRes == 0) {
                        destoryView();
                        stopRotation();
                        // The navigation runs only while the activity is alive, and any exception
                        // from the transaction is printed instead of escaping handleMessage.
                        try {
                            if (getActivity() != null && !getActivity().isDestroyed()) {
                                FUtils.showFragment(Yz01indexFragment.class, getFragmentManager());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // This code only shows a toast and leaves the page state unchanged.
                case 228:
                    if (getActivity() != null) {
                        T.showToast(getActivity(), "烧入网络菜单成功");
                    }
                    break;

            }

        }

    };
    // 烹饪总时间
    public long totalTime = 0;

    /**
     * onCreate caches the manager and title font, and registers as the key listener. The cast
     * assumes the host is a MainActivity. initDevices then runs so commands are handled even
     * before the view exists.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
        }
        if (getActivity() != null) {
            textTypeface = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/FZLTHJW.TTF");
            ((MainActivity) getActivity()).setKeyListener(this);
        }
        initDevices();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onClick and showErrorDialog use dialogFactory, so they depend on onCreateView having
        // run.
        dialogFactory = new Yz01DialogFactory();
        return inflater.inflate(R.layout.fragment_work_yz01, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The edit button is always hidden. The title is shown only when a cookbook argument is
        // present.
        view.findViewById(R.id.cooker_bt_edit).setVisibility(View.GONE);
        TextView cooker_tv_title = view.findViewById(R.id.cooker_tv_title);
        ImageView cooker_bt_back = view.findViewById(R.id.cooker_bt_back);
        if (getArguments() != null) {
            cookbook = (Y18Cookbook) getArguments().get("mCookBook");
        }
        if (cookbook != null) {
            cooker_tv_title.setVisibility(View.VISIBLE);
            cooker_tv_title.setText(cookbook.getmTitle());
        }

        // Back tears down the device state and opens the index page. It does nothing if the
        // fragment has no activity.
        cooker_bt_back.setOnClickListener(v -> {
            if (getActivity() != null) {
                destoryView();
                FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
            }
        });

        workImage = (ImageView) view.findViewById(R.id.mWork_img);
        workStateText = (TextView) view.findViewById(R.id.tv_work_state);
        workStateText.setTypeface(textTypeface);
        workTimeHint = (TextView) view.findViewById(R.id.work_time_hit);

        leftLayout = (LinearLayout) view.findViewById(R.id.mLeft_hit_li);
        leftValueText = (TextView) view.findViewById(R.id.mLeft_top_val_tv);// 当前温度
        leftTitleText = (TextView) view.findViewById(R.id.mLeft_below_hit_title_tv);// 当前温度title

        centerLayout = (LinearLayout) view.findViewById(R.id.mCentter_ll);
        centerValueText = (TextView) view.findViewById(R.id.mCenter_top_val_tv);
        centerTitleText = (TextView) view.findViewById(R.id.mCenter_below_hit_tv);

        rightLayout = (LinearLayout) view.findViewById(R.id.mRight_ll);
        rightValueText = (TextView) view.findViewById(R.id.mRight_top_val_tv);// 目标温度
        rightTitleText = (TextView) view.findViewById(R.id.mRight_below_hit_tv);// 目标温度title
        hintText = (TextView) view.findViewById(R.id.mTv_hit);// 热饮

        leftTitleText.setTypeface(textTypeface);
        centerTitleText.setTypeface(textTypeface);
        rightTitleText.setTypeface(textTypeface);
        secondText = (TextView) view.findViewById(R.id.tv_time_second);//秒
        minuteText = (TextView) view.findViewById(R.id.tv_time_minute);//分
        timerLayout = (LinearLayout) view.findViewById(R.id.timer_ll_yz01work);
        stopButton = (Button) view.findViewById(R.id.mBtn_stop);
        // The rotation uses a linear interpolator, so it spins at a steady speed. It only starts
        // when startRotation calls startAnimation.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        workImage.setAnimation(rotateAnimation);
        rotateAnimation.setInterpolator(lin);

        // The DIN font is used for the left and right numbers. The title font is used for the
        // titles and the center value.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/DINCond-Medium.otf");
        leftValueText.setTypeface(typeface);
        centerValueText.setTypeface(textTypeface);
        rightValueText.setTypeface(typeface);
        stopButton.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void startRotation() {
        //若动画对象不为空
        if (rotateAnimation != null) {
            if (controlEqui == null) {
                initDevices();
            }
            //发送获取状态命令
            controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            workImage.startAnimation(rotateAnimation);
        }

    }

    /**
     * 终止
     */
    private void stopRotation() {
        if (rotateAnimation != null) {
            workImage.clearAnimation();
        }
    }


    /**
     * Teardown runs before navigating so that no later report updates this page. The cookbook goes
     * to the finish page as the parcelable "mCookBookfinsh".
     */
    private void showFinishPage() {
        destoryView();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mCookBookfinsh", cookbook);
        if (getActivity() != null && !getActivity().isDestroyed()) {
            FUtils.showFragmentWithArgs(Yz01WorkFinshFragment.class, fragmentManager, bundle);
        }
    }

    @SuppressLint("CommitTransaction")
    public void destoryView() {
        handler.removeMessages(1);
        if (cmdResolve != null) {
            cmdResolve = null;
        }
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The fragment is removed with state loss allowed so the removal also works after state is
        // saved. It is skipped while the activity is finishing, and exceptions are only printed.
        if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null) {
            try {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

    }

    @Override
    public void onClick(View view) {
        // Confirming logs the event and sends byteTemplateNewAt48Pool. The page is not left here:
        // leaving happens in the handler once a result or status report arrives.
        if (view.getId() == R.id.mBtn_stop) {
            dialog = dialogFactory.createTooltipDialog(getActivity(), "提示", "您确定要停止本次制作吗？", true,
                    new Yz01DialogFactory.ToolTipboxEvent() {
                        @Override
                        public void onConfirm() {
                            JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "CookBookcooking", "CancelCooking");
                            dialog.dismiss();
                            // If onStop released controlEqui while the dialog was open, it is
                            // recreated so that the command can be sent.
                            if (controlEqui == null) {
                                initDevices();
                            }
                            controlEqui.sendCmd(CommandConst.byteTemplateNewAt48Pool);

                        }

                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }

    }

    /**
     * onDestroy does the same release as destoryView, without dismissing the dialog or removing
     * the fragment.
     */
    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (cmdResolve != null) {
            cmdResolve = null;
        }
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getArguments() != null) {
                cookbook = (Y18Cookbook) getArguments().get("mCookBook");
            }
            initDevices();
            startRotation();
        }
    }

    /**
     * The back key is consumed (returns true) and leads back to the index page after device state
     * is torn down; other keys go on to the activity.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        destoryView();
        if (getActivity() != null) {
            FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
        }
        return true;
    }

    /**
     * Only selectNormal acts: it reloads the device modules and finishes every MainActivity. The
     * other two choices do nothing.
     */
    public ExceptionDialogUtil.SelectCallBack offlineCallBack = new ExceptionDialogUtil.SelectCallBack() {

        @Override
        public void selectYes() {

        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {
            DeviceUpdataUtils.getInstance().loadModules(getActivity());
            AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
        }
    };

    /**
     * what 0 carries the raw bytes "cmd" and a CMDStatu "status", which are forwarded only while
     * cmdResolve exists. what 3 shows the offline dialog with offlineCallBack. Other codes are
     * ignored.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                byte[] cmd = data.getByteArray("cmd");
                CMDStatu cmdStatu = (CMDStatu) data.getSerializable("status");
                if (cmdResolve != null) {
                    cmdResolve.resolve(cmdStatu, cmd);
                }
                break;
            // 设备离线
            case 3:
                ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0, offlineCallBack,
                        "提示", true, 0, "亲，设备已离线", "我知道了");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        initDevices();
    }

    @Override
    public void onStop() {
        // Releasing controlEqui stops callbacks while the fragment is not visible. onStart,
        // onHiddenChanged, startRotation and the stop and error handlers recreate it through
        // initDevices.
        super.onStop();
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }

    }

    // 剩余时间提示文字
    public String remainHint = "";


    @SuppressLint("LongLogTag")
    private void updateState(DevicesCMDResolvePonse cookYz01) {
        if (cookYz01 != null) {
            // Every report runs updateWorkStatus before the function-specific layout. The default,
            // 14 and 13 cases call it again after setting workStateText, so a status text such as
            // "保温中..." overrides "制作中". A standby report (0) has already left this page, so
            // the layout is skipped and the teardown and navigation run once.
            int workstatus = cookYz01.getWorkstatus();
            updateWorkStatus(workstatus, cookYz01);
            if (workstatus == 0) {
                return;
            }
            // The function code picks the layout. 0 leaves it untouched, 8 is vacuum, 14 is
            // stirring, 13 is heating, and any other code uses the making layout.
            switch (cookYz01.getFunction()) {
                case 0:
                    break;
                case 8: //真空
                    stopButton.setText("停止");
                    centerLayout.setVisibility(View.VISIBLE);
                    centerTitleText.setText("模式");
                    centerValueText.setText("真空");

                    timerLayout.setVisibility(View.VISIBLE);
                    workTimeHint.setVisibility(View.GONE);
                    // The vacuum countdown starts from the first report only, and later reports do
                    // not resync remainTime. Example: a remain time of 120 counts 119, 118 and so
                    // on, once per second.
                    if (countdownTimer == null) {
                        totalTime = cookYz01.getTotal_work_time();
                        remainTime = cookYz01.getRemain_work_time();
                        startCountdown(true);
                    }
                    break;
                default: //制作
                    // No timer starts while a minute or more remains, so countdownTimer stays null
                    // and each report refreshes the hint. Example: remain 150 gives 150/60 = 2,
                    // "预计2分后完成". Remain 45 gives 0, so startCountdown(false) ticks 44, 43 and so
                    // on.
                    if (countdownTimer == null) {
                        totalTime = cookYz01.getTotal_work_time();
                        remainTime = cookYz01.getRemain_work_time();
                        if (remainTime / 60 > 0) {
                            String s = "预计";
                            s = s + remainTime / 60 + "分后完成";
                            remainHint = s;
                            workTimeHint.setText(s);
                        } else {
                            startCountdown(false);
                        }


                    }
                    workStateText.setText("制作中");
                    updateWorkStatus(workstatus, cookYz01);
                    centerLayout.setVisibility(View.VISIBLE);
                    leftLayout.setVisibility(View.VISIBLE);
                    leftTitleText.setText("当前温度");
                    leftValueText.setText(String.valueOf(cookYz01.getNowadays_temperature()) + "℃");
                    rightTitleText.setText("目标温度");
                    rightValueText.setText(String.valueOf(cookYz01.getTarget_temperature()) + "℃");
                    centerTitleText.setText("口感");
                    // Taste 0 shows "--". Tastes 1 and 3 set the text and toggle hintText. Other
                    // values keep the previous center text.
                    if (cookYz01.getTaste() == 0) {
                        centerValueText.setText("--");
                    } else {
                        switch (cookYz01.getTaste()) {
                            case 1:
                                hintText.setVisibility(View.VISIBLE);
                                centerValueText.setText("热饮");
                                break;
                            case 3:
                                hintText.setVisibility(View.GONE);
                                centerValueText.setText("冷饮");
                                break;
                            default:
                                break;

                        }
                    }
                    break;
                case 14: //搅拌
                    stopButton.setText("停止");
                    workStateText.setText("搅拌中");
                    leftLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);
                    updateWorkStatus(workstatus, cookYz01);
                    centerLayout.setVisibility(View.VISIBLE);

                    leftTitleText.setText("研磨速度");
                    // Integer division by 10 drops the remainder. Example: 35 shows "3档".
                    leftValueText.setText(cookYz01.getElectrical_machinery_gears() / 10 + "档");

                    centerTitleText.setText("模式");
                    centerValueText.setText("搅拌");
                    rightTitleText.setText("研磨方式");
                    rightValueText.setText("连续");
                    // This follows the same rule as the making branch: a minute hint while at
                    // least 60 s remain, otherwise a per-second countdown.
                    if (countdownTimer == null) {
                        totalTime = cookYz01.getTotal_work_time();
                        remainTime = cookYz01.getRemain_work_time();
                        if (remainTime / 60 > 0) {
                            String s = "预计";
                            s = s + remainTime / 60 + "分后完成";
                            remainHint = s;
                            workTimeHint.setText(s);
                        } else {
                            startCountdown(false);
                        }
                    }

                    break;
                // Heating does not touch the countdown or the center panel, so they keep whatever
                // an earlier report set.
                case 13: //加热
                    stopButton.setText("停止");
                    workStateText.setText("加热中");
                    updateWorkStatus(workstatus, cookYz01);
                    leftLayout.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.VISIBLE);

                    leftTitleText.setText("当前温度");
                    leftValueText.setText(String.valueOf(cookYz01.getNowadays_temperature()) + "℃");

                    rightTitleText.setText("目标温度");
                    rightValueText.setText(String.valueOf(cookYz01.getTarget_temperature()) + "℃");

                    break;
            }
        }
    }

    /**
     * 根据工作状态更新界面
     *
     * @param workstatus：工作状态
     */
    private void updateWorkStatus(int workstatus, DevicesCMDResolvePonse cookYz01) {
        // Status 3 hides the hint, 5 shows an error dialog by exception code, 0 leaves the page, 6
        // shows the reservation wait, and 7 opens the finish page. Any other status changes
        // nothing here.
        switch (workstatus) {
            case 3:
                workStateText.setText("保温中...");
                workTimeHint.setVisibility(View.GONE);
                break;
            // 异常
            case 5:
                // The exception code is logged before any dialog. Codes outside 1 to 21 are logged
                // but show no dialog.
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "Error", cookYz01.getException() + "");
                // showErrorDialog shows only one dialog at a time, so the same error reported
                // again while a dialog is up does not stack.
                switch (cookYz01.getException()) {
                    case 1:
                        showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                        break;
                    case 2:
                        showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                        break;
                    case 3:
                        showErrorDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                        break;
                    case 4:
                        showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                        break;
                    case 5:
                        showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                        break;
                    case 6:
                        showErrorDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                        break;
                    case 7:
                        showErrorDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                        break;
                    case 8:
                        showErrorDialog("通讯异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                        break;
                    case 9:
                        showErrorDialog("电机自动启动保护，请断电1小时后再开机使用。如未解决，请联系售后人员。");
                        break;
                    case 10:
                        showErrorDialog("请您将食材切成小块或增加水及其他液体，避免大块食材或过稠。");
                        break;
                    case 11:
                        showErrorDialog("1、杯底干烧，请加水等液体；\n" +
                                "2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                        break;
                    case 12:
                        showErrorDialog("请联系示例品牌售后人员处理。服务热线400-0000-000。");
                        break;
                    case 13:
                        showErrorDialog("请联系示例品牌售后人员处理。服务热线400-0000-000。");
                        break;
                    case 14:
                        showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                        break;
                    case 15:
                        showErrorDialog("抽真空无法达到设定的保鲜气压。请您再确认投料盖、摇臂是否都已安装到位。");
                        break;
                    case 16:
                        showErrorDialog("您选择的是加热料理功能，请将投料盖对位标识别旋至“非真空／热料理”位置。");
                        break;
                    case 17:
                        showErrorDialog("您放置的杯体与选择功能不匹配哦。冷杯和保鲜杯不能做热饮，请您更换为热杯。");
                        break;
                    case 18:
                        showErrorDialog("您好，保鲜杯不能制做冷饮哦，请您更换为热杯或冷杯。");
                        break;
                    case 19:
                        showErrorDialog("搅拌杯内温度较高，此时不能抽空哦。如需粉碎食材可选择“奶昔”键等不带真空的功能。");
                        break;
                    case 20:
                        showErrorDialog("杯内食材温度过高，请更换为常温食材或加冷水后重新启动工作。");
                        break;
                    case 21:
                        showErrorDialog("您好，如果您需要使用“真空果汁”或“真空保鲜”功能，请将投料盖对位标识旋至“真空／冷料理”状态。");
                        break;
                    default:
                        break;
                }
                break;

            // 取消
            case 0:
                // Teardown runs first. For a cookbook with fun type 6, the page goes to
                // CompleteFragment. Every other path goes to the index page.
                destoryView();
                Bundle bundle = new Bundle();
                if (cookbook != null && cookbook.getFunType() == 6) {
                    // The MenuModule is filled from the cookbook. The menu code and the type "2"
                    // are stored as strings under "menuMode".
                    MenuModule menuModule = new MenuModule();
                    menuModule.setId(cookbook.getId());
                    menuModule.setMenuCode(String.valueOf(cookbook.getMenucode()));
                    menuModule.setName(cookbook.getmTitle());
                    menuModule.setMtype(String.valueOf(2));
                    menuModule.setTargeturl(cookbook.getTargeturl());
                    menuModule.setImgurl(cookbook.getImgurl());
                    bundle.putSerializable("menuMode", menuModule);
                    if (getActivity() != null) {
                        FUtils.showFragmentWithArgs(CompleteFragment.class, fragmentManager, bundle);
                    }
                    return;
                }

                // This path is taken when the reported function is nonzero and differs from the
                // cookbook's menu code. It also opens the index page and calls destoryView again
                // after navigating.
                if (cookYz01.getFunction() != 0 && cookbook != null && cookbook.getMenucode() != cookYz01.getFunction()) {
                    if (getActivity() != null) {
                        FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
                        destoryView();
                    }
                    return;
                }
                if (getActivity() != null) {
                    FUtils.showFragment(Yz01indexFragment.class, fragmentManager);
                    destoryView();
                }

                break;
            // 预约
            case 6:
                workStateText.setText("预约等待中...");
                totalTime = cookYz01.getTotal_work_time();
                // The reservation time arrives in minutes and is converted to seconds. The hint is
                // only rewritten when some time is left. Example: 90 becomes 5400 s, giving
                // "预计1小时30分后完成".
                remainTime = cookYz01.getRemain_work_time() * 60L;
                if (remainTime > 0) {
                    long minutes = remainTime / 60;
                    long seconds = remainTime % 60;
                    if (minutes == 0 && seconds > 0) {
                        remainHint = "预计" + (seconds < 10 ? "0" + (seconds) : seconds) + "秒后完成";
                    } else if (minutes > 0 && minutes >= 60) {
                        remainHint = "预计" + minutes / 60 + "小时" + minutes % 60 + "分后完成";
                    } else if (minutes > 0 && minutes < 60) {
                        remainHint = "预计" + minutes + "分后完成";
                    }
                    workTimeHint.setText(remainHint);
                }
                break;
            // 完成
            case 7:
                showFinishPage();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void startCountdown(final boolean earase) {
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // This runs on the Timer's background thread. With earase false and more than 60 s
                // left, the value is shown without being decremented. Otherwise remainTime drops
                // by one on each one-second tick until it reaches 0. Example: remainTime 45 shows 44 on the first
                // tick, giving "预计44秒后完成" with "00" and "44".
                if (remainTime > 60 && !earase) {
                    showRemaining(remainTime);
                } else if (remainTime > 60) {
                    showRemaining(--remainTime);
                } else {
                    showRemaining(remainTime > 0 ? --remainTime : remainTime);
                }
                // The countdown stops when remainTime reaches 0 or equals totalTime. The timer is
                // cancelled on its own thread, and the field is cleared on the main thread only if
                // it still refers to this timer.
                if (remainTime == 0 || remainTime == totalTime) {
                    timer.cancel();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (countdownTimer == timer) {
                            countdownTimer = null;
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    /**
     * remainHint is built on the caller's thread, which is the Timer thread. The view updates are
     * posted to the main looper because views may only be touched there. Example: 3725 s gives 62
     * minutes and 5 seconds, "预计1小时2分后完成", and the fields show "62" and "05".
     */
    private void showRemaining(final long totalSeconds) {
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        if (minutes == 0 && seconds > 0) {
            remainHint = "预计" + (seconds < 10 ? "0" + (seconds) : seconds) + "秒后完成";
        } else if (minutes > 0 && minutes >= 60) {
            remainHint = "预计" + minutes / 60 + "小时" + minutes % 60 + "分后完成";
        } else if (minutes > 0 && minutes < 60) {
            remainHint = "预计" + minutes + "分后完成";
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Values below 10 get a leading zero, so 5 shows "05". Minutes of 100 or more print in
            // full.
            minuteText.setText("" + (minutes < 10 ? "0" + minutes : minutes + ""));
            secondText.setText("" + (seconds < 10 ? "0" + seconds : seconds + ""));
            workTimeHint.setText(remainHint);
        });
    }

    /**
     * 报错弹窗
     */
    private void showErrorDialog(String tips) {
        // Nothing is shown while dialog holds a dialog that is still showing.
        if (getActivity() != null && (dialog == null || !dialog.isShowing())) {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                // Confirming only dismisses the dialog. The other button ensures controlEqui
                // exists and sends byteTemplateNewAt48Pool, the same command the stop dialog
                // sends.
                dialog = dialogFactory.createTooltipDialog(getActivity(), "异常提醒", tips, false,
                        new Yz01DialogFactory.ToolTipboxEvent() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }

                            @Override
                            public void cancel() {
                                if (controlEqui == null) {
                                    initDevices();
                                }
                                controlEqui.sendCmd(CommandConst.byteTemplateNewAt48Pool);
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }

        }
    }

    /**
     * 初始化设备相关信息
     */
    private void initDevices() {
        // initDevices can be called repeatedly and creates only what is missing. It runs from
        // onCreate, onStart and onHiddenChanged, and before each sendCmd.
        if (cmdResolve == null) {
            cmdResolve = new DevicesCMDResolve(handler);
        }
        if (controlEqui == null) {
            // controlEqui is obtained with the get-status template and 1, then this fragment is
            // registered so that onCmdCallBack receives its messages.
            controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
            controlEqui.addCallback(this);
        }
    }
}
