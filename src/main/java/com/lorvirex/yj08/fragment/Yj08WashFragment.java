/*
 * Shows a running wash cycle for the machine, counts down its remaining time and lets the user
 * stop it. Raw device replies arrive through onCmdCallBack and are handed to DevicesCMDResolve.
 * The parsed results come back as messages on resultHandler, where handleWorkStatus turns the
 * reported work status into a countdown, an exception dialog, the finish screen or teardown. A
 * background MyThread posts a tick each second to countdownHandler while isRunning is true; the
 * ticks decrement remainSeconds and, once it reaches zero, request a fresh status. The resolver
 * and controller are created in onCreate and by initControllers, and released in destoryView, in
 * onDestroy and while hidden, after which replies are no longer processed.
 */
package com.lorvirex.yj08.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.y18.dilog.Y18DialogFactory;
import com.lorvirex.yz01.DevicesCMDResolve;
import com.lorvirex.yz01.DevicesCMDResolvePonse;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;

import java.util.concurrent.ScheduledExecutorService;

public class Yj08WashFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {
    /**
     * Recipe read in onCreate under the key "mCookBook"; it is only forwarded, under
     * "mCookBookfinsh", to the finish screen in openFinishScreen.
     */
    public Y18Cookbook cookbook;
    public ScheduledExecutorService scheduler;

    /**
     * Receives the results that DevicesCMDResolve posts, because initControllers builds the
     * resolver with this handler. The no-argument Handler binds to the Looper of the thread that
     * constructs the fragment, so dialogs and view work here run on that thread. Each message
     * carries an int "cmdRes" in its data bundle, which is read before the switch even for codes
     * that ignore it.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int cmdRes = bundle.getInt("cmdRes");
            switch (msg.what) {
                // Code 224 with cmdRes 0 clears isRunning, so the ticker loop in MyThread exits
                // after its current sleep; any other cmdRes leaves it running.
                case 224:
                    if (cmdRes == 0) {
                        isRunning = false;
                    }
                    break;
                // Code 179 maps cmdRes 1 to 21 onto the same user texts as the exception codes in
                // handleWorkStatus, and any other value shows nothing. Several codes share one
                // text, for example 2, 4 and 5.
                case 179:
                    switch (cmdRes) {
                        case 1:
                            showExceptionDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 2:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 3:
                            showExceptionDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                            break;
                        case 4:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 5:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 6:
                            showExceptionDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 7:
                            showExceptionDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 8:
                            showExceptionDialog("通讯异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 9:
                            showExceptionDialog("电机自动启动保护，请断电1小时后再开机使用。如未解决，请联系售后人员。");
                            break;
                        case 10:
                            showExceptionDialog("请您将食材切成小块或增加水及其他液体，避免大块食材或过稠。");

                            break;
                        case 11:
                            showExceptionDialog("1、杯底干烧，请加水等液体；\n2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                            break;
                        case 12:
                            showExceptionDialog("请联系星河售后人员处理。服务热线400-000-0000。");
                            break;
                        case 13:
                            showExceptionDialog("请联系星河售后人员处理。服务热线400-000-0000。");
                            break;
                        case 14:
                            showExceptionDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 15:
                            showExceptionDialog("抽真空无法达到设定的保鲜气压。请您再确认投料盖、摇臂是否都已安装到位。");

                            break;
                        case 16:
                            showExceptionDialog("您选择的是加热料理功能，请将投料盖对位标识别旋至“非真空／热料理”位置。");
                            break;
                        case 17:
                            showExceptionDialog("您放置的杯体与选择功能不匹配哦。冷杯和保鲜杯不能做热饮，请您更换为热杯。");
                            break;
                        case 18:
                            showExceptionDialog("您好，保鲜杯不能制做冷饮哦，请您更换为热杯或冷杯。");
                            break;
                        case 19:
                            showExceptionDialog("搅拌杯内温度较高，此时不能抽空哦。如需粉碎食材可选择“奶昔”键等不带真空的功能。");
                            break;
                        case 20:
                            showExceptionDialog("杯内食材温度过高，请更换为常温食材或加冷水后重新启动工作。");
                            break;
                        case 21:
                            showExceptionDialog("您好，如果您需要使用“真空果汁”或“真空保鲜”功能，请将投料盖对位标识旋至“真空／冷料理”状态。");
                            break;
                    }
                    break;
                // Code 33024 uses a table identical to the one for 179, so a text change has to be
                // made in both branches and again in handleWorkStatus.
                case 33024:
                    switch (cmdRes) {
                        case 1:
                            showExceptionDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 2:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 3:
                            showExceptionDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                            break;
                        case 4:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 5:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 6:
                            showExceptionDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 7:
                            showExceptionDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 8:
                            showExceptionDialog("通讯异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 9:
                            showExceptionDialog("电机自动启动保护，请断电1小时后再开机使用。如未解决，请联系售后人员。");
                            break;
                        case 10:
                            showExceptionDialog("请您将食材切成小块或增加水及其他液体，避免大块食材或过稠。");
                            break;
                        case 11:
                            showExceptionDialog("1、杯底干烧，请加水等液体；\n2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                            break;
                        case 12:
                            showExceptionDialog("请联系星河售后人员处理。服务热线400-000-0000。");
                            break;
                        case 13:
                            showExceptionDialog("请联系星河售后人员处理。服务热线400-000-0000。");
                            break;
                        case 14:
                            showExceptionDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 15:
                            showExceptionDialog("抽真空无法达到设定的保鲜气压。请您再确认投料盖、摇臂是否都已安装到位。");
                            break;
                        case 16:
                            showExceptionDialog("您选择的是加热料理功能，请将投料盖对位标识别旋至“非真空／热料理”位置。");
                            break;
                        case 17:
                            showExceptionDialog("您放置的杯体与选择功能不匹配哦。冷杯和保鲜杯不能做热饮，请您更换为热杯。");
                            break;
                        case 18:
                            showExceptionDialog("您好，保鲜杯不能制做冷饮哦，请您更换为热杯或冷杯。");
                            break;
                        case 19:
                            showExceptionDialog("搅拌杯内温度较高，此时不能抽空哦。如需粉碎食材可选择“奶昔”键等不带真空的功能。");
                            break;
                        case 20:
                            showExceptionDialog("杯内食材温度过高，请更换为常温食材或加冷水后重新启动工作。");
                            break;
                        case 21:
                            showExceptionDialog("您好，如果您需要使用“真空果汁”或“真空保鲜”功能，请将投料盖对位标识旋至“真空／冷料理”状态。");
                            break;
                    }
                    break;
                // Code 32928 is answered by requesting the status again with the same template the
                // controller was obtained with; this is skipped once the controller has been
                // released.
                case 32928:
                    if (equipmentControl != null)
                        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    break;
                // Codes 178 and 20480 both carry a parsed DevicesCMDResolvePonse under "cookYz01";
                // a missing entry yields null, which handleWorkStatus ignores.
                case 178:
                case 20480:
                    DevicesCMDResolvePonse cookYz01 = (DevicesCMDResolvePonse) bundle.getSerializable("cookYz01");
                    handleWorkStatus(cookYz01);
                    break;
                // Code 234 tears the screen down and returns to the index fragment through
                // destoryView.
                case 234:
                    destoryView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Keeps the MyThread loop alive; it is written on the main thread and read on the pool thread.
     * Once it is false the loop returns, and setting it true later in handleWorkStatus does not
     * start the loop again, because the runnable is submitted only in onViewCreated.
     */
    public boolean isRunning = true;
    public Y18DialogFactory dialogFactory;
    public ImageView washImage;
    public Animation rotateAnimation;
    /**
     * Seconds left in the wash, as reported by the device. A value of -1 means no time has been
     * received yet, so ticks do nothing; 0 means the countdown has ended.
     */
    public long remainSeconds = -1;
    public TextView stateHintText;
    public DevicesCMDResolve cmdResolver;
    public ControlEquiUtlis equipmentControl;
    /**
     * Runs once for each tick posted by MyThread (message what 1). Each tick decrements
     * remainSeconds and formats it with two-digit seconds. For example, 125 becomes 124 and is
     * shown as 2 minutes 04 seconds, while 9 becomes 8 and is shown as 08 seconds. While
     * remainSeconds stays at 0, every tick clears the animation and polls the device status again.
     */
    public final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (remainSeconds > 0) {
                remainSeconds--;
                // Minutes appear only when at least 60 seconds remain; below that, only the
                // zero-padded seconds are shown.
                if (remainSeconds / 60 > 0) {
                    stateHintText.setText("预计" + remainSeconds / 60 + "分" + (remainSeconds % 60 < 10 ? ("0" + remainSeconds % 60) : remainSeconds % 60) + "秒后完成");
                } else {
                    stateHintText.setText("预计" + (remainSeconds < 10 ? ("0" + remainSeconds) : remainSeconds) + "秒后完成");
                }
            } else {
                // The -1 check keeps ticks quiet until the first status reply has set a time.
                if (remainSeconds != -1) {
                    clearWorkAnimation();
                    if (equipmentControl != null)
                        equipmentControl.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                }
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wash_y18, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The factory is used both by the stop confirmation in onClick and by showExceptionDialog.
        dialogFactory = new Y18DialogFactory();
        mTitleBar = view.findViewById(R.id.mTitle);


        // 设置标题及按钮显示
        mTitleBar.setTitle("清洗");
        mTitleBar.showLeftButton();
        // 左侧返回按钮
        mTitleBar.setLeftClickListener(v -> {
            // Clearing isRunning ends the ticker loop. destoryView already shows the index
            // fragment and removes this one, and the showFragment call after it requests the index
            // fragment again.
            isRunning = false;
            destoryView();
            FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
        });

        washImage = view.findViewById(R.id.washWorkImg);
        stateHintText = view.findViewById(R.id.wash_state_hit_tv);
        Button mWashBtn = view.findViewById(R.id.mWashBtn);


        // 使用ImageView显示动画
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        // 使用LinearInterpolator插入器
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the loaded animation at a constant speed instead of easing
        // in and out at each cycle.
        rotateAnimation.setInterpolator(lin);
        // 开始动画
        washImage.setAnimation(rotateAnimation);

        mWashBtn.setOnClickListener(this);
        // Starts the once-per-second ticker on the shared pool; it keeps running until isRunning
        // turns false.
        ThreadPoolUtil.getProxy().execute(new MyThread());

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stopping needs confirmation. On confirm, the controller is recreated if it was released
        // (for example while hidden) and byteTemplateReturnLongTable is sent. The screen itself
        // changes only when a later status reply arrives through resultHandler.
        if (id == R.id.mWashBtn) {// 停止
            mDialog = dialogFactory.showToolTipBox(getActivity(), "提示", "您确定要停止本次清洗吗？", true, new Y18DialogFactory.ToolTipboxEvent() {
                @Override
                public void onConfirm() {
                    mDialog.dismiss();
                    if (equipmentControl == null) {
                        initControllers();
                    }
                    equipmentControl.sendCmd(CommandConst.byteTemplateReturnLongTable);
                }

                @Override
                public void cancel() {
                    mDialog.dismiss();
                }
            });
            mDialog.show();

        }
    }

    /**
     * Ticker loop: it sleeps one second, then posts a fresh what-1 message to countdownHandler. An
     * interrupt is only printed and the loop carries on, so the loop ends only when isRunning is
     * cleared.
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            while (isRunning) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    countdownHandler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * At most one dialog at a time: nothing is shown while mDialog is showing, and that field is
     * shared with the stop confirmation. The activity checks avoid opening a window on a detached
     * or finishing activity.
     */
    private void showExceptionDialog(String content) {
        if (getActivity() != null) {
            if (mDialog == null || !mDialog.isShowing()) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    mDialog = dialogFactory.showToolTipBox(getActivity(), "异常提醒", content, false
                            , new Y18DialogFactory.ToolTipboxEvent() {
                                @Override
                                public void onConfirm() {
                                    mDialog.dismiss();
                                }

                                @Override
                                public void cancel() {
                                    mDialog.dismiss();
                                }
                            });
                    mDialog.show();
                }
            }
        }
    }

    /**
     * Stops the rotation on washImage. The check on rotateAnimation, which is set in
     * onViewCreated, keeps calls made before the view exists from doing anything.
     */
    private void clearWorkAnimation() {
        if (rotateAnimation != null) {
            washImage.clearAnimation();
        }
    }

    /**
     * Creates each collaborator only when it is missing, so repeated calls from onCreate, onClick,
     * onHiddenChanged and handleWorkStatus create nothing new. The resolver posts its results to
     * resultHandler. Registering this fragment as a callback routes raw replies into
     * onCmdCallBack, which feeds them to the resolver.
     */
    private void initControllers() {
        if (cmdResolver == null) {
            cmdResolver = new DevicesCMDResolve(resultHandler);
        }
        if (equipmentControl == null) {
            equipmentControl = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
            equipmentControl.addCallback(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read with the untyped Bundle.get and then cast, so a value of another type under
            // this key would throw ClassCastException here.
            cookbook = (Y18Cookbook) getArguments().get("mCookBook");
        }
        // Controllers exist before the view does, so replies can already start arriving while
        // onViewCreated is still building the screen.
        initControllers();
    }

    @Override
    public void destoryView() {
        isRunning = false;
        // Removing the what-1 messages discards ticks already queued, so no countdown update runs
        // after teardown.
        countdownHandler.removeMessages(1);
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (equipmentControl != null) {
            // Removing the callback before the field is cleared stops further replies from
            // reaching onCmdCallBack.
            equipmentControl.removeCallback(this);
            equipmentControl = null;
        }
        if (this.mTitleBar != null && mTitleBar.getMenuPopup() != null) {
            mTitleBar.getMenuPopup().dismiss();
        }
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
        }
        if (scheduler != null && scheduler.isShutdown() == false) {

            scheduler.isShutdown();
        }
        // When fragmentManager is null, navigation is skipped entirely and the fragment stays in
        // place.
        if (fragmentManager != null) {
            FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }



    /**
     * 打开完成页面
     */
    private void openFinishScreen() {
        // destoryView runs first so that the ticker and callbacks stop, which also shows the index
        // fragment. The finish fragment is requested after it, with the recipe under
        // "mCookBookfinsh".
        destoryView();
        Bundle args = new Bundle();
        args.putParcelable("mCookBookfinsh", cookbook);
        // Without an attached activity the finish screen is not opened, and the user stays
        // wherever destoryView navigated.
        if (getActivity() != null) {
            FUtils.showFragmentWithArgs(Yjo8WorkFinshFragment.class, fragmentManager, args);
        }
    }


    /**
     * Message what 0 carries the raw reply bytes under "cmd" and a CMDStatu under "status"; the
     * resolver parses them and posts the outcome to resultHandler. After teardown cmdResolver is
     * null, so replies are dropped. Message what 3 reports the device as offline with a toast, but
     * only while the fragment is attached.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                byte[] cmd = bundle.getByteArray("cmd");
                CMDStatu status = (CMDStatu) bundle.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(status, cmd);
                }
                break;
            case 3:
                if (getActivity() != null) {
                    T.showToast(getActivity(), "设备离线");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the release steps of destoryView without navigating, covering destruction that
        // did not go through it. The null checks make a second release do nothing.
        isRunning = false;
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (equipmentControl != null) {
            equipmentControl.removeCallback(this);
            equipmentControl = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // While hidden, the controller callback is removed so that replies stop arriving.
        // cmdResolver is kept, so when the fragment is shown again initControllers only has to
        // obtain and register the controller anew. The ticker thread is not touched here.
        super.onHiddenChanged(hidden);
        // 隐藏界面
        if (hidden) {
            if (equipmentControl != null) {
                equipmentControl.removeCallback(this);
                equipmentControl = null;
            }
        } else {
            initControllers();
        }
    }

    /**
     * 工作状态机处理
     */
    private void handleWorkStatus(DevicesCMDResolvePonse response) {
        // Acts on the reported work status. Status 0 and any unlisted status tear the screen down,
        // 1 updates the countdown, 5 reports an exception and 7 opens the finish screen. A null
        // response is ignored.
        if (response != null) {
            switch (response.getWorkstatus()) {
                case 0:
                    destoryView();
                    break;
                case 1:// 工作中
                    // Each state-1 reply overwrites remainSeconds, so the local countdown is
                    // resynchronised to the device. For example, a reply of 300 shows 4 minutes 59
                    // seconds on the next tick.
                    isRunning = true;
                    remainSeconds = response.getRemain_work_time();
                    break;
                case 5:// 异常状态
                    int exception = response.getException();
                    // Exception codes 1 to 21 reuse the texts from resultHandler; unlisted codes
                    // show nothing.
                    switch (exception) {
                        case 1:
                            showExceptionDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 2:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 3:
                            showExceptionDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                            break;
                        case 4:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 5:
                            showExceptionDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 6:
                            showExceptionDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 7:
                            showExceptionDialog("测温出现异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 8:
                            showExceptionDialog("通讯异常，请您先断开电源，再重新通电开机工作。如未解决，请联系售后人员。");
                            break;
                        case 9:
                            showExceptionDialog("电机自动启动保护，请断电1小时后再开机使用。如未解决，请联系售后人员。");
                            break;
                        case 10:
                            showExceptionDialog("请您将食材切成小块或增加水及其他液体，避免大块食材或过稠。");
                            break;
                        case 11:
                            showExceptionDialog("1、杯底干烧，请加水等液体；\n2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                            break;
                        case 12:
                            showExceptionDialog("请联系星河售后人员处理。服务热线400-000-0000。");
                            break;
                        case 13:
                            showExceptionDialog("请联系星河售后人员处理。服务热线400-000-0000。");
                            break;
                        case 14:
                            showExceptionDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 15:
                            showExceptionDialog("抽真空无法达到设定的保鲜气压。请您再确认投料盖、摇臂是否都已安装到位。");
                            break;
                        case 16:
                            showExceptionDialog("您选择的是加热料理功能，请将投料盖对位标识别旋至“非真空／热料理”位置。");
                            break;
                        case 17:
                            showExceptionDialog("您放置的杯体与选择功能不匹配哦。冷杯和保鲜杯不能做热饮，请您更换为热杯。");
                            break;
                        case 18:
                            showExceptionDialog("您好，保鲜杯不能制做冷饮哦，请您更换为热杯或冷杯。");
                            break;
                        case 19:
                            showExceptionDialog("搅拌杯内温度较高，此时不能抽空哦。如需粉碎食材可选择“奶昔”键等不带真空的功能。");
                            break;
                        case 20:
                            showExceptionDialog("杯内食材温度过高，请更换为常温食材或加冷水后重新启动工作。");
                            break;
                        case 21:
                            showExceptionDialog("您好，如果您需要使用“真空果汁”或“真空保鲜”功能，请将投料盖对位标识旋至“真空／冷料理”状态。");
                            break;
                        // Exception 0 sends a packet built from the fixed hex string, and
                        // recreates the controller first if it has been released.
                        case 0:
                            if (equipmentControl == null) {
                                initControllers();
                            }
                            equipmentControl.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b3")));
                            break;
                    }

                    break;
                case 7:
                    openFinishScreen();
                    break;
                default:
                    // The animation is cleared here because destoryView itself does not touch
                    // washImage.
                    clearWorkAnimation();
                    destoryView();
                    break;
            }
        }
    }
}
