/*
 * Drives the screen shown while a kitchen machine runs a cookbook job: it shows live progress,
 * reports device errors and moves to the next page when the job ends. initControl obtains a
 * ControlEquiUtlis command channel and registers this fragment as its callback. onCmdCallBack
 * passes each raw frame to a DevicesCMDResolve bound to the handler, and the handler sends decoded
 * status to applyStatus and applyWorkState, error codes to showErrorDialog, and end or cancel
 * codes to page changes. The channel is released on hide, stop, back and teardown, and obtained
 * again on resume and show. A java.util.Timer counts down the remaining seconds and posts label
 * updates to the main thread.
 */
package com.lorvirex.yj08.fragment;

import android.app.Dialog;
import android.content.res.AssetManager;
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
import com.lorvirex.y18.util.NetMenuAssemble;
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
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the stop-button click listener, the physical-key listener registered with MainActivity,
 * and the command-channel callback, so one instance receives clicks, back presses and device
 * frames.
 */
public class Yj08WorkFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    /**
     * Read from the "mCookBook" argument in onViewCreated and again each time the fragment is
     * shown; its getFunType decides whether the job ends on the finish page or the complete page,
     * and funType 6 suppresses the finish navigation in handler code 32928.
     */
    public Y18Cookbook cookbook;
    public ImageView workImage;
    public Animation rotateAnimation;
    /**
     * Null means no countdown is running; applyStatus reads the device's total and remaining times
     * only while this is null, so a running countdown is not reset by every status message.
     */
    public Timer countdownTimer;
    /**
     * Command channel to the device, null while released; every sender in this class calls
     * initControl first when it is null, so sends after a release obtain a fresh channel.
     */
    public ControlEquiUtlis controlEquip;
    public TextView stateText;
    public Typeface typeface;
    public TextView timeHit;
    public LinearLayout leftHitLayout;
    public LinearLayout centerLayout;
    public LinearLayout rightLayout;
    public TextView leftTopValtv;
    public TextView leftBelowHitTitleTv;
    public TextView centerTopValTv;
    public TextView centerBelowHitTv;
    public TextView rightTopValTv;
    public TextView rightBelowHitTv;
    /**
     * Built around handler in initControl; onCmdCallBack forwards frames only while this is
     * non-null, so clearing it silently drops incoming device data.
     */
    public DevicesCMDResolve cmdResolver;
    public FragmentManager fragmentManager;
    public Button stopButton;
    public Dialog dialog;
    public Dialog errorDialog;
    public Yz01DialogFactory yz01DialogFactory;
    public TextView hitTv;
    /**
     * Passed to the device-offline dialog in onCmdCallBack; only the normal choice acts, reloading
     * device modules and unwinding the app back to MainActivity.
     */
    public ExceptionDialogUtil.SelectCallBack selectCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectNormal() {
            DeviceUpdataUtils.getInstance().loadModules(getActivity());
            AppManager.getInstance().returnToActivity(MainActivity.class);
        }

        @Override
        public void selectNo() {
        }

        @Override
        public void selectYes() {
        }
    };
    /**
     * Hint text shared by applyStatus, applyWorkState and showRemainingTime; each of them
     * overwrites it only in the branches whose time condition holds.
     */
    public String timeText = "";
    public TextView secondTv;
    public TextView minuteTv;
    /**
     * Written on the main thread from status messages and decremented on the Timer thread, so
     * volatile is what makes each thread see the other's latest value.
     */
    public volatile long remainingTime;
    public ExecutorService executor;
    /**
     * Compared with remainingTime by the countdown task, which stops its timer when the two become
     * equal.
     */
    public long totalWorkTime = 0;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * DevicesCMDResolve posts decoded results here, so all view updates in handleMessage run on
     * that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Read for every message; Bundle.getInt returns 0 when "cmdRes" is absent, which
            // matters for code 234 where 0 is the value that triggers leaving the page.
            int value = data.getInt("cmdRes");

            switch (msg.what) {

                // These two codes carry a serialized DevicesCMDResolvePonse under "cookYz01";
                // applyStatus returns at once if it is null.
                case 178:
                case 20480:
                    DevicesCMDResolvePonse devicePonse = (DevicesCMDResolvePonse) data.getSerializable("cookYz01");
                    applyStatus(devicePonse);
                    break;
                // Error report whose code arrives in cmdRes; codes 1 to 21 map onto the same
                // dialog texts used by code 33024 and by status 5, and any other value shows
                // nothing.
                case 179:
                    switch (value) {
                        case 1:
                        case 14:
                            showErrorDialog("麻烦您将杯盖再次彻底清洗后，再开始启动工作。");
                            break;
                        case 2:
                        case 4:
                        case 5:
                            showErrorDialog("抱歉，因电压不稳，导致工作异常，需要等市电稳定后才能开始工作哦。");
                            break;
                        case 3:
                            showErrorDialog("麻烦您再次确认上盖是否盖紧、旋到位。上盖盖好后，10秒内产品将继续运行。");
                            break;
                        case 6:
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
                            showErrorDialog("1、杯底干烧，请加水等液体；\n2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                            break;
                        case 12:
                        case 13:
                            showErrorDialog("请联系厨乐售后人员处理。服务热线400-000-0000。");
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
                    }
                    break;
                // Only a toast; it shows the success text for the network-menu write started from
                // the edit text in onViewCreated.
                case 228:
                    T.showToast(getActivity(), "烧入网络菜单成功");
                    break;
                // With value 0 the page tears itself down, stops the animation and returns to
                // Yj08IndexFragment; the isDestroyed check keeps the fragment transaction from
                // running on a destroyed activity, and any exception it still throws is caught and
                // printed.
                case 234:
                    if (value == 0) {
                        destoryView();
                        stopRotateAnimation();
                        try {
                            if (getActivity() != null) {
                                if (!getActivity().isDestroyed()) {
                                    FUtils.showFragment(Yj08IndexFragment.class, getFragmentManager());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Drops the resolver so later frames are ignored, then opens the finish page
                // unless the cookbook's funType is 6; with a null cookbook nothing is shown.
                case 32928:
                    if (cmdResolver != null) {
                        cmdResolver = null;
                    }
                    if (cookbook != null) {
                        if (cookbook.getFunType() != 6) {
                            navigateToFinish();
                        }
                    }
                    break;
                // Same code-to-text mapping as message 179, written out one case at a time; values
                // outside 1 to 21 show no dialog.
                case 33024:
                    switch (value) {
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
                            showErrorDialog("1、杯底干烧，请加水等液体；\n2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                            break;
                        case 12:
                            showErrorDialog("请联系厨乐售后人员处理。服务热线400-000-0000。");
                            break;
                        case 13:
                            showErrorDialog("请联系厨乐售后人员处理。服务热线400-000-0000。");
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
                    }
                    break;
            }
        }
    };
    /**
     * Set while an error dialog is open so showErrorDialog opens at most one at a time; only the
     * dialog's two buttons reset it.
     */
    public boolean errorOn = false;


    /**
     * Sends the status query command before starting the rotation; rotateAnimation is only loaded
     * in onViewCreated, so before the view exists this sends nothing and starts nothing.
     */
    private void startRotateAnimation() {
        if (rotateAnimation != null) {
            if (controlEquip == null) {
                initControl();
            }
            controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            workImage.startAnimation(rotateAnimation);
        }
    }

    private void stopRotateAnimation() {
        if (rotateAnimation != null) {
            workImage.clearAnimation();
        }
    }

    /**
     * Tears the page down before navigating, then hands the cookbook to Yjo8WorkFinshFragment
     * under "mCookBookfinsh", using the manager cached in onCreate.
     */
    private void navigateToFinish() {
        destoryView();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mCookBookfinsh", cookbook);
        if (getActivity() != null) {
            if (fragmentManager != null) {
                FUtils.showFragmentWithArgs(Yjo8WorkFinshFragment.class, fragmentManager, bundle);
            }
        }
    }

    /**
     * Idempotent teardown reached from many paths, often twice for one event; each step is null-
     * or state-checked, so a repeated call only repeats the fragment removal.
     */
    public void destoryView() {
        // Message code 1 is cleared from the handler's queue.
        handler.removeMessages(1);
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEquip != null) {
            // The callback is removed before the field is nulled so the shared channel stops
            // delivering frames to this fragment.
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        // Removal is skipped when there is no activity or it is finishing; commitAllowingStateLoss
        // lets the removal go through even after the activity has saved its state.
        if (getActivity() != null) {
            if (!getActivity().isFinishing()) {
                if (getFragmentManager() != null) {
                    try {
                        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Cancelling here stops the TimerTask from posting further label updates after the page is
        // gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Only the stop button is handled; it asks for confirmation, and on confirm sends the cancel
     * command and closes the dialog without navigating, leaving the page change to the device's
     * later messages.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mBtn_stop) {
            dialog = yz01DialogFactory.createTooltipDialog(getActivity(), "提示", "您确定要停止本次制作吗？",
                    true, new Yz01DialogFactory.ToolTipboxEvent() {
                        @Override
                        public void onConfirm() {
                            if (getActivity() != null) {
                                JYUmOnlineStatistics.logEventWithParam(getActivity(), "YZ01", "CookBookcooking",
                                        "CancelCooking");
                            }
                            dialog.dismiss();
                            // Obtains the channel again if a hide or stop released it, so the
                            // cancel command always has a channel to go out on.
                            if (controlEquip == null) {
                                initControl();
                            }
                            controlEquip.sendCmd(CommandConst.byteTemplateNewAt48Pool);//取消制作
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
     * Frame type 0 carries the raw bytes under "cmd" and a CMDStatu under "status", both decoded
     * by the resolver, which posts the result to handler; type 3 shows the device-offline dialog
     * wired to selectCallBack; other types are ignored.
     */
    @Override
    public void onCmdCallBack(Message message) {
        switch (message.what) {
            case 0:
                Bundle data = message.getData();
                byte[] message1 = data.getByteArray("cmd");
                CMDStatu serializable = (CMDStatu) data.getSerializable("status");
                if (cmdResolver != null) {
                    cmdResolver.resolve(serializable, message1);
                }
                break;
            case 3:
                if (getActivity() != null) {
                    // This local variable shadows the dialog field, so the stop-confirmation
                    // dialog is not touched here.
                    ExceptionDialogUtil dialog = ExceptionDialogUtil.getInstance(getActivity());
                    dialog.showToasterDialog(getActivity(), 0, selectCallBack, "提示", true, 0, "亲，设备已离线", "我知道了");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Releases the resolver and the channel only; unlike destoryView it leaves dialogs, the timer
     * and the fragment itself in place.
     */
    private void releaseControl() {
        if (cmdResolver != null) {
            cmdResolver = null;
        }
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }


    /**
     * The manager is cached here because teardown removes this fragment and later navigation still
     * needs it; the cast makes the fragment depend on being hosted by MainActivity so back presses
     * reach onKey.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getFragmentManager() != null) {
            fragmentManager = getFragmentManager();
        }
        executor = Executors.newCachedThreadPool();
        if (getActivity() != null) {
            AssetManager mgr = getActivity().getResources().getAssets();
            typeface = Typeface.createFromAsset(mgr, "fonts/FZLTHJW.TTF");
            // 设置物理按键
            ((MainActivity) getActivity()).setKeyListener(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The dialog factory is created with the view, so it exists before any click or handler
        // message can open a dialog.
        yz01DialogFactory = new Yz01DialogFactory();

        return inflater.inflate(R.layout.fragment_work_yz01, container, false);
    }

    /**
     * Releases the channel and cancels the countdown in case no navigation path ran destoryView
     * first.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseControl();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * The fragment is reused with show and hide: on show it reloads the cookbook argument, obtains
     * the channel and sends a status query through startRotateAnimation; on hide it only drops the
     * channel, keeping the resolver.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getArguments() != null) {
                cookbook = (Y18Cookbook) getArguments().get("mCookBook");
            }
            if (controlEquip == null) {
                initControl();
            }
            startRotateAnimation();
        } else {
            if (controlEquip != null) {
                controlEquip.removeCallback(this);
                controlEquip = null;
            }
        }
    }

    /**
     * Only the back key is consumed; returning true stops the activity from also handling it, and
     * every other key returns false so normal handling continues.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        releaseControl();
        destoryView();
        if (getActivity() != null) {
            FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
        }
        return true;
    }


    /**
     * initControl builds only the missing parts, so calling it on every resume after onStop
     * released the channel is harmless.
     */
    @Override
    public void onResume() {
        super.onResume();
        initControl();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Drops the channel while the page is not visible; the resolver stays and onResume reconnects.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView cookTxt = ((TextView) view.findViewById(R.id.cooker_tv_edit));
        // The edit text becomes the write-to-device button; only cookbooks with funType 1 make it
        // visible, otherwise its visibility comes from the layout.
        cookTxt.setText("烧入");
        view.findViewById(R.id.cooker_bt_edit).setVisibility(View.GONE);
        TextView titleTv = (TextView) view.findViewById(R.id.cooker_tv_title);

        ImageView imageBack = (ImageView) view.findViewById(R.id.cooker_bt_back);

        if (getArguments() != null) {
            cookbook = (Y18Cookbook) getArguments().get("mCookBook");
        }
        if (cookbook != null) {
            titleTv.setVisibility(View.VISIBLE);
            if (cookbook.getmTitle() != null) {
                titleTv.setText(cookbook.getmTitle());
            }

            if (cookbook.getFunType() == 1) {
                cookTxt.setVisibility(View.VISIBLE);
            }
            //烧入按钮
            cookTxt.setOnClickListener((view1) -> {
                // An empty or null parameter string sends nothing.
                String parm = cookbook.getParm();
                if (parm != null && !parm.equals("")) {
                    // NetMenuAssemble turns the cookbook's parameter string into the command bytes
                    // sent here; a successful write is later reported through handler code 228.
                    byte[] cmd = NetMenuAssemble.assemblecmd(parm, true);
                    if (controlEquip == null) {
                        initControl();
                    }
                    controlEquip.sendCmd(cmd);
                }
            });
        }

        // 返回按钮
        imageBack.setOnClickListener((t) -> {
            // Same exit path as the back key: release the channel, tear down and show
            // Yj08IndexFragment, all skipped when detached.
            if (getActivity() != null) {
                releaseControl();
                destoryView();
                FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
            }
        });

        workImage = (ImageView) view.findViewById(R.id.mWork_img);
        stateText = (TextView) view.findViewById(R.id.tv_work_state);
        stateText.setTypeface(typeface);
        timeHit = (TextView) view.findViewById(R.id.work_time_hit);
        leftHitLayout = (LinearLayout) view.findViewById(R.id.mLeft_hit_li);
        leftTopValtv = (TextView) view.findViewById(R.id.mLeft_top_val_tv);
        leftBelowHitTitleTv = (TextView) view.findViewById(R.id.mLeft_below_hit_title_tv);
        centerLayout = (LinearLayout) view.findViewById(R.id.mCentter_ll);
        centerTopValTv = (TextView) view.findViewById(R.id.mCenter_top_val_tv);
        centerBelowHitTv = (TextView) view.findViewById(R.id.mCenter_below_hit_tv);
        rightLayout = (LinearLayout) view.findViewById(R.id.mRight_ll);
        rightTopValTv = (TextView) view.findViewById(R.id.mRight_top_val_tv);
        rightBelowHitTv = (TextView) view.findViewById(R.id.mRight_below_hit_tv);
        hitTv = (TextView) view.findViewById(R.id.mTv_hit);
        leftBelowHitTitleTv.setTypeface(typeface);
        centerBelowHitTv.setTypeface(typeface);
        rightBelowHitTv.setTypeface(typeface);
        secondTv = (TextView) view.findViewById(R.id.tv_time_second);
        minuteTv = (TextView) view.findViewById(R.id.tv_time_minute);

        stopButton = (Button) view.findViewById(R.id.mBtn_stop);

        // Loading the animation here is what enables startRotateAnimation, which does nothing
        // while this is null.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);


        LinearInterpolator lin = new LinearInterpolator();
        workImage.setAnimation(rotateAnimation);
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out at each cycle.
        rotateAnimation.setInterpolator(lin);

        // Numeric values on the left and right use this second font, while the center value keeps
        // the font loaded in onCreate.
        Typeface fangsong = Typeface.createFromAsset(getResources().getAssets(),"fonts/DINCond-Medium.otf");
        leftTopValtv.setTypeface(fangsong);
        centerTopValTv.setTypeface(typeface);
        rightTopValTv.setTypeface(fangsong);
        stopButton.setOnClickListener(this);
    }

    /**
     * 解析工作状態
     */
    private void applyStatus(DevicesCMDResolvePonse workpo) {


        if (workpo == null)
            return;
        int status = workpo.getWorkstatus();
        // Every status message goes through applyWorkState first. Functions 15, 16 and the default
        // branch call it again below, so its effects, such as logging and dialogs, can run twice
        // for one message. errorOn keeps the second call from opening a second dialog. Status 0
        // and 7 leave this page, so the switch below is then skipped.
        applyWorkState(status, workpo);
        if (status == 0 || status == 7) {
            return;
        }
        // The function code picks the layout: 15 stirring, 16 heating, 0 no change, any other
        // value the general cooking view.
        int type = workpo.getFunction();
        switch (type) {

            case 0:
                break;
            case 15://搅拌
                stopButton.setText("停止");
                stateText.setText("搅拌中");
                leftHitLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                applyWorkState(status, workpo);

                centerLayout.setVisibility(View.VISIBLE);
                leftBelowHitTitleTv.setText("研磨速度");
                // Integer division by 10, so a reported gear value of 35 shows as gear 3.
                leftTopValtv.setText((String.valueOf(workpo.getElectrical_machinery_gears()/10) + "档"));

                centerBelowHitTv.setText("模式");
                centerTopValTv.setText("搅拌");

                rightBelowHitTv.setText("研磨方式");
                rightTopValTv.setText("连续");
                // Example: remaining 150 s gives 2 minutes and a static 2-minute hint; remaining
                // 45 s gives 0 minutes, so a per-second countdown starts and shows 44, 43 and so
                // on down to 0.
                if (countdownTimer ==  null){
                    totalWorkTime = workpo.getTotal_work_time();
                    remainingTime = workpo.getRemain_work_time();
                    long minutes = remainingTime/60;
                    if (minutes > 0){
                        timeText = "预计"+ (String.valueOf(minutes))+"分后完成";
                        timeHit.setText(timeText);
                    }else{
                        //开始倒计时
                        startCountdown(false);
                    }

                }

                break;
            // The heating view sets no time hint and starts no countdown; it only shows current
            // and target temperature.
            case 16: //加热
                stopButton.setText("停止");
                stateText.setText("加热中");
                applyWorkState(status, workpo);
                leftHitLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);

                leftBelowHitTitleTv.setText("当前温度");
                leftTopValtv.setText(String.valueOf(workpo.getNowadays_temperature()) + "℃");
                rightBelowHitTv.setText("目标温度");
                rightTopValTv.setText(String.valueOf(workpo.getTarget_temperature()) + "℃");
                //加热中
                hitTv.setVisibility(View.VISIBLE);
                break;
            default:
                if (countdownTimer == null) {
                    totalWorkTime = workpo.getTotal_work_time();
                    remainingTime = workpo.getRemain_work_time();

                    long minutes = remainingTime / 60;
                    if (minutes > 0) {
                        timeText = "预计" + (String.valueOf(minutes)) + "分后完成";
                        timeHit.setText(timeText);

                    } else {
                        //开始倒计时
                        startCountdown(false);
                    }
                }
                stateText.setText("制作中");
                applyWorkState(status, workpo);

                centerLayout.setVisibility(View.VISIBLE);
                leftHitLayout.setVisibility(View.VISIBLE);
                leftBelowHitTitleTv.setText("当前温度");
                leftTopValtv.setText(String.valueOf(workpo.getNowadays_temperature() + ("℃")));
                rightBelowHitTv.setText("目标温度");
                rightTopValTv.setText(String.valueOf(workpo.getTarget_temperature()) + ("℃"));

                centerBelowHitTv.setText("口感");
                // Taste 0 shows a placeholder; 1 shows the heating hint; 3 and 4 hide it and blank
                // the current temperature; any other value leaves the center text from the
                // previous message.
                int taste = workpo.getTaste();
                if (taste == 0) {
                    centerTopValTv.setText("--");
                } else {
                    switch (taste) {
                        case 1: //热饮
                            hitTv.setVisibility(View.VISIBLE);
                            centerTopValTv.setText("热饮");
                            break;
                        case 3: //冷饮
                            hitTv.setVisibility(View.GONE);
                            leftTopValtv.setText("--");
                            centerTopValTv.setText("冷饮");
                            break;
                        case 4: //冷饮
                            hitTv.setVisibility(View.GONE);
                            leftTopValtv.setText("--");
                            centerTopValTv.setText("冷饮");

                            break;
                    }
                }
                break;
        }


    }

    /**
     * 更新工作狀態
     */
    private void applyWorkState(int status, DevicesCMDResolvePonse workpo) {
        // Only statuses 0, 3, 5, 6 and 7 change anything; other status values leave the page as it
        // is.
        switch (status) {
            case 0:
                // Teardown runs before the branch, so any navigation below starts from a page that
                // has already released its channel and timer.
                destoryView();
                Bundle bundle = new Bundle();
                // A missing cookbook or any funType except 6 returns to Yj08IndexFragment; both
                // inner branches do the same thing, and only funType 6 reaches the complete page
                // below.
                if (cookbook ==null || cookbook.getFunType() != 6){
                    if (workpo.getFunction()!=0 && cookbook != null && cookbook.getMenucode() != workpo.getFunction()){
                        if (getActivity() != null) {
                            FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
                            destoryView();
                        }
                        break;
                    }
                    if (getActivity() != null) {
                        FUtils.showFragment(Yj08IndexFragment.class, fragmentManager);
                        destoryView();
                    }
                    break;
                }
                // Copies the cookbook's id, code, title and URLs into a MenuModule passed to
                // CompleteFragment under "menuMode", with menu type fixed to "2".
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

                break;
            case 7://工作完成
                navigateToFinish();
                break;

            case 6://预约等待
                stateText.setText("预约等待中...");
                totalWorkTime = workpo.getTotal_work_time();
                // This status reports remaining time in minutes, so it is scaled to seconds before
                // the hint is built. Example: 90 becomes 5400 s, which is 90 minutes and gives a
                // 1-hour-30-minute hint.
                remainingTime = workpo.getRemain_work_time()*60L;//s
                // The hint is rewritten whenever some wait is left.
                if (remainingTime > 0){
                    long minutes = remainingTime/60;
                    long s  = remainingTime%60;
                    if (minutes == 0 && s >0){
                        timeText = "预计"+(s < 10 ? "0"+s :s)+"秒后完成";
                    }
                    if (minutes >0 && minutes >=60){
                        timeText = "预计"+(String.valueOf(minutes/60))+"小时"+(String.valueOf(minutes%60))+"分后完成";
                    }
                    if (minutes >0 && minutes <60){
                        timeText = "预计"+(minutes)+"分后完成";
                    }

                    timeHit.setText(timeText);
                }
                break;
            // The exception code is logged first, then mapped: code 0 sends a command packet
            // instead of opening a dialog, and 1 to 21 show the same texts as handler codes 179
            // and 33024.
            case 5:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "YJ08", "Error", workpo.getException() + "");
                switch (workpo.getException()) {
                    case 0:
                        // Obtains the channel again if it was released, so the packet for
                        // exception 0 always has a channel to go out on.
                        if (controlEquip == null) {
                            initControl();
                        }
                        controlEquip.sendCmd(CommandUtils.buildPacket(null, ConverUtils.hexStringToBytes("00b3")));
                        break;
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
                        showErrorDialog("1、杯底干烧，请加水等液体；\n2、食材超量或过浓，请您清理干净杯底，并按照说明书要求重新添加食材。");
                        break;
                    case 12:
                        showErrorDialog("请联系厨乐售后人员处理。服务热线400-000-0000。");
                        break;
                    case 13:
                        showErrorDialog("请联系厨乐售后人员处理。服务热线400-000-0000。");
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
                }
                break;
            // Hides the time hint; nothing in this class makes it visible again.
            case 3:
                stateText.setText("保温中...");
                timeHit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Does nothing when detached, when the activity is finishing, or while another error dialog is
     * open, so repeated error reports collapse into the dialog already showing.
     */
    private void showErrorDialog(String message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (errorOn) {
            return;
        }

        errorOn = true;

        errorDialog = yz01DialogFactory.createTooltipDialog(getActivity(), "异常提醒", message, false, new Yz01DialogFactory.ToolTipboxEvent() {
            @Override
            public void onConfirm() {
                errorOn = false;
                errorDialog.dismiss();
            }

            @Override
            public void cancel() {
                errorOn = false;
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    /**
     * 初始化控制
     */
    private void initControl() {
        // The two parts are built independently, so a call after onStop, which clears only the
        // channel, keeps the existing resolver.
        if (cmdResolver == null) {
            cmdResolver = new DevicesCMDResolve(handler);
        }
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 1);
            // Registering the callback is what routes device frames to onCmdCallBack, and from
            // there to the resolver and handler.
            controlEquip.addCallback(this);
        }
    }


    /**
     * Runs on the Timer thread, builds the hint there, then posts the label updates to the main
     * looper. Example: 125 s gives minutes 2 and seconds 5, shown as "02" and "05" with a 2-minute
     * hint.
     */
    private void showRemainingTime(long seconds) {
        long minutes = seconds / 60;
        long remainingSeconds = seconds % 60;

        if (minutes == 0 && remainingSeconds > 0) {
            timeText = "预计" + (remainingSeconds < 10 ? "0" + remainingSeconds : remainingSeconds) + "秒后完成";
        }
        if (minutes > 0 && minutes > 60) {
            timeText = "预计" + (String.valueOf(minutes / 60)) + "小时" + (String.valueOf(minutes % 60)) + "分后完成";
        }
        if (minutes > 0 && minutes < 60) {
            timeText = "预计" + (minutes) + "分后完成";
        }
        // Copied into final locals so the posted lambda can capture them.
        final long finalMinutes = minutes;
        final long finalRemainingSeconds = remainingSeconds;
        // View updates are posted to the main looper because TextViews may only be changed on the
        // UI thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            minuteTv.setText(finalMinutes < 10 ? "0" + finalMinutes + "" : finalMinutes + "");
            secondTv.setText(finalRemainingSeconds < 10 ? "0" + finalRemainingSeconds + "" : finalRemainingSeconds + "");
            timeHit.setText(timeText);
        });
    }

    /**
     * Each call creates its own Timer, runs the task immediately and then with a 1000 ms delay
     * between runs; the local copy lets the task cancel its own timer even after the field points
     * elsewhere.
     */
    private void startCountdown(boolean s) {
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Callers here only start the countdown after remainingTime / 60 was 0, so with s
                // false the first branch is not reached from them. Only the last branch runs, and
                // it decrements once per tick before display, down to 0.
                if (remainingTime > 60 && !s) {
                    showRemainingTime(remainingTime);
                } else if (remainingTime > 60 && s) {
                    showRemainingTime(--remainingTime);
                } else {
                    showRemainingTime(remainingTime > 0 ? --remainingTime : remainingTime);
                }

                // The task cancels its own timer and clears the field on the main thread, so the
                // null checks in applyStatus let the next status message read the device times again.
                if (remainingTime == 0 || remainingTime == totalWorkTime) {
                    timer.cancel();
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Clearing the field only when it still holds this timer keeps a newer
                        // countdown's timer from being dropped.
                        if (countdownTimer == timer) {
                            countdownTimer = null;
                        }
                    });
                }
            }
        }, 0, 1000);
    }
}
