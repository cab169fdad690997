/*
 * Drives the working screen of a toaster device. It shows temperatures, timers, stage progress and
 * light and turret toggles, and turns user actions into hex commands sent through a
 * ControlEquiUtlis controller. onViewCreated wires the views and listeners, then sends code 00b2.
 * Each reply reaches onCmdCallBack, becomes a list of hex strings, and handleStatus dispatches it
 * on the code held in entries 10 and 11. The 00b2 and 5000 replies are parsed into a
 * Toaster38I95Status whose work status decides which controls and texts are shown. handleStatus
 * and the checkbox listeners share flags and counters so that programmatic setChecked calls don't
 * echo commands back to the device.
 */
package com.lorvirex.toaster_38i95.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.cookingmachine.customview.StatusBar;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_38i95.dialog.Toaster38i95DialogFactory;
import com.lorvirex.toaster_38i95.javabean.CmdResolveUtils;
import com.lorvirex.toaster_38i95.javabean.Toaster38I95Status;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the controller's OnCmdCallBack in initCMD, so device replies arrive in
 * onCmdCallBack until onDestroy removes the registration.
 */
public class Toaster38I95MakeFragment extends BaseFragment implements OnCmdCallBack {

    /**
     * Created once by initCMD and reused afterwards; most handlers call initCMD first when it is
     * still null before sending.
     */
    public ControlEquiUtlis controller;
  
    /**
     * Last status parsed from a 00b2 or 5000 reply. It stays null until the first such reply, and
     * updateTemperatureText and the parameter dialogs read it.
     */
    public Toaster38I95Status status;
    public TextView upTemperatureText;
    public TextView secondText;
    public TextView minuteText;
    public TextView downTemperatureText;

    public ImageView workImage;


    // 第一次从是否进入烹饪的指令变化。
    public CheckBox completeCheckBox;

    public CheckBox turretCheckBox;
    public CheckBox lightsCheckBox;

    public TextView tipsText;

    public LinearLayout llLightsTurret;

    public StatusBar statusBar;
    public TextView stageText;

    public MenuModule menuModule;

    public Button stopButton;
    public Button switchButton;

    /**
     * Labels for the stage bar. subscribeStageNames is the same list with a leading appointment
     * stage, which is why each setCurrentIndex call in handleStatus uses an index one higher when
     * subscribed is true.
     */
    public String stageNames[] = {"预热", "预热保持", "烹饪", "完成"};
    public String subscribeStageNames[] = {"预约", "预热", "预热保持", "烹饪", "完成"};


    /**
     * Guards startRotateAnimation so repeated status reports don't restart the spin;
     * stopRotateAnimation resets it.
     */
    public boolean animating = false;

    public Animation rotateAnimation;
    public Context context;
    /**
     * Incremented each time a cooking report (work status 7) syncs the turret or lights checkbox.
     * The checkbox listeners skip sending while the matching count is exactly 1, so the first sync
     * after cooking starts changes the box without sending a command.
     */
    public int turretCount = 0;
    public int lightsCount = 0;
    public boolean subscribed = false;
    /**
     * Set by handleStatus around setChecked calls made for 1000 and 1001 replies. The lights and
     * turret listeners return early while it is set, so showing the device's state doesn't send
     * the same command back.
     */
    public boolean ignoreCallback = false;
    /**
     * Raised just before handleStatus ticks completeCheckBox for a preheat report so its listener
     * doesn't send 1005, then cleared right after; the listener also clears it.
     */
    public boolean preheatFlag = false;
    /**
     * Counts preheat reports (work status 5); while it is exactly 1, the completeCheckBox listener
     * sends nothing.
     */
    public int preheatCount = 0;
    /**
     * Schedules the delayed 00b2 re-queries made while preheat is holding (work status 6); it is
     * shut down on a cooking report and in onDestroy.
     */
    public ScheduledExecutorService scheduler= Executors.newScheduledThreadPool(100);// 新建线程池




    /**
     * Title-bar back goes through goBack, like the hardware back key. The title shows the menu
     * name only when menuModule and its name are non-null and non-empty, so readArguments must run
     * first.
     */
    private void initTitleBar(View rootView) {
        TitleBar mTitleBar = rootView.findViewById(R.id.titleBar);
        mTitleBar.setOnBackClickListener(view -> goBack());
        mTitleBar.showBackButton();
        if (menuModule != null && menuModule.getMenuname() != null) {
            if (!menuModule.getMenuname().equals("")) {
                mTitleBar.setTitleText(menuModule.getMenuname());
            }
        }
    }

    /**
     * Looks up every view this fragment updates. It must run after readArguments, since it hides
     * the turret checkbox for menu code 14, and before bindListeners, which attaches to these
     * views.
     */
    private void bindViews(View rootView) {


        upTemperatureText = rootView.findViewById(R.id.tv_up_temperature);
        secondText = rootView.findViewById(R.id.tv_time_second);
        minuteText = rootView.findViewById(R.id.tv_time_minute);
        downTemperatureText = rootView.findViewById(R.id.tv_down_temperature);
        workImage = rootView.findViewById(R.id.mWork_img);

        statusBar = rootView.findViewById(R.id.statusBar);
        stageText = rootView.findViewById(R.id.tv_jieduan);
        statusBar.setLabels(stageNames);

        llLightsTurret = rootView.findViewById(R.id.ll_lights_turret);
        completeCheckBox = rootView.findViewById(R.id.toaster38i95work_complete_work);
        lightsCheckBox = rootView.findViewById(R.id.cb_lights);
        turretCheckBox = rootView.findViewById(R.id.cb_turret);
        if (menuModule != null) {
            if (menuModule.getMenuCode().equals("14")) {
                turretCheckBox.setVisibility(View.GONE);
            }
        }
        tipsText = rootView.findViewById(R.id.toaster38i95work__tips);

        stopButton = rootView.findViewById(R.id.btn_control_stop);
        switchButton = rootView.findViewById(R.id.btn_control_switch);
    }

    /**
     * Shows Toaster38I95MainFragment, removes this fragment and clears the activity's key listener
     * so onKey stops receiving keys. It does nothing when there is no fragment manager or the
     * activity is gone, and the cast expects the host to be MainActivity.
     */
    private void goBack() {
        if (getFragmentManager() == null) {
            return;
        }
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }


        FUtils.showFragment(Toaster38I95MainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commit();

        MainActivity activity = (MainActivity) getActivity();
        activity.setKeyListener((KeyListenear) null);
    }

    /**
     * Obtains the controller with the byteTemplateGetStaticAt60 template and argument 1, then
     * registers this fragment as its callback. The null check makes repeated calls harmless, so
     * handlers call it freely before sending.
     */
    private void initCMD() {
        if (controller == null) {
            controller = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt60, 1);
            controller.addCallback(this);
        }


    }

    /**
     * Shows both temperatures with Chinese labels and a degree sign; status must already hold a
     * parsed report.
     */
    private void updateTemperatureText() {
        upTemperatureText.setText("上温" + status.getUpTemperature() + "℃");
        downTemperatureText.setText("下温" + status.getBelowTemperature() + "℃");
    }

    /**
     * Reads the MenuModule stored under MODULE_KEY_38I95. Without arguments, menuModule stays null
     * and the title and turret handling skip it.
     */
    private void readArguments() {

        Bundle arg = getArguments();
        if (arg != null) {
            menuModule = (MenuModule) arg.getSerializable("MODULE_KEY_38I95");
        }

    }

    /**
     * Each handler logs an analytics event and builds its command with CommandUtils.buildCommand
     * from an optional data byte and a two-byte hex code; for example, data 01 with code 1000
     * turns the lights on.
     */
    private void bindListeners() {
        switchButton.setOnClickListener(v -> {

            // The button's label decides its role, and handleStatus sets that label from the work
            // status. With 修改参数 it opens a parameter dialog whose selectStart sends the new
            // settings, and menu code 14 gets a different dialog; this path needs menuModule to be
            // set. With 进入烹饪 it sends code 1004.
            if (switchButton.getText().equals("修改参数")) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Workingpage", "Adjust");
                if (menuModule.getMenucode().equals("14"))
                    Toaster38i95DialogFactory.createDiyAndFermentationDialog(context, status, menuModule, dialogCallBack).show();
                else
                    Toaster38i95DialogFactory.changeParameter(getActivity(), status, dialogCallBack).show();
            }

            // 进入烹饪。
            else if (switchButton.getText().equals("进入烹饪")) {

                if (getActivity() != null && !getActivity().isDestroyed()) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Workingpage", "Preheat_GotoBakebymanual");
                }

                if (controller == null) {
                    initCMD();
                }
                // Code 1004 carries no data byte. Its echo comes back to the 1004 branch of
                // handleStatus, which flips completeCheckBox and re-queries with 00b2.
                controller.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexStringToBytes("1004")));

            }

        });

        // Checked sends 1005 with data 00 and unchecked sends it with data 01, matching
        // handleStatus, which ticks the box when preheatKeep is 0. Sending is skipped while
        // preheatFlag is set or preheatCount is 1, and preheatFlag is cleared in both branches.
        completeCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Workingpage", "Preheat_GotoBakeAuto");
            }
            if (isChecked) {
                if (!preheatFlag&&(preheatCount != 1))
                {

                    if (controller == null) {
                        initCMD();
                    }
                    controller.sendCmd(CommandUtils.buildCommand(ConverUtils.hexStringToBytes("00"), ConverUtils.hexStringToBytes("1005")));
                }

                preheatFlag=false;
            }
            else
            {
                if (!preheatFlag&&(preheatCount != 1))
                {
                    if (controller == null) {
                        initCMD();
                    }
                    controller.sendCmd(CommandUtils.buildCommand(ConverUtils.hexStringToBytes("01"), ConverUtils.hexStringToBytes("1005")));
                }             preheatFlag=false;
            }


        });

        // Stop asks for confirmation first, and only selectYes sends code 00b1; the device's 00b1
        // reply then makes handleStatus call goBack. When the activity is gone, no dialog opens
        // and nothing is sent.
        stopButton.setOnClickListener(view -> {


            if (getActivity() != null && !getActivity().isDestroyed()) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Workingpage", "Preheat_Cancel");
                ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 1, new ExceptionDialogUtil.SelectCallBack() {
                    @Override
                    public void selectYes() {

                        if (controller == null) {
                            initCMD();
                        }
                        controller.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexStringToBytes("00b1")));
                    }

                    @Override
                    public void selectNo() {

                    }

                    @Override
                    public void selectNormal() {

                    }
                }, "提示", true, 0, "您确定要停止本次制作吗？", null);
            }


        });

        // Lights use code 1000, with data 01 when checked and 00 when unchecked. Both branches
        // return at once while ignoreCallback is set and skip sending while lightsCount is 1. The
        // checked branch sends only when the controller already exists, while the unchecked branch
        // creates it if needed.
        lightsCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Workingpage", "Light");
            }


            if (isChecked) {
                if (ignoreCallback) {
                    return;
                }
                if (controller != null) {
                    if (lightsCount != 1) {
                        controller.sendCmd(CommandUtils.buildCommand(ConverUtils.hexStringToBytes("01"), ConverUtils.hexStringToBytes("1000")));
                    }
                    ignoreCallback = false;
                }
            } else {
                if (ignoreCallback) {
                    return;
                }
                if (lightsCount != 1) {
                    if (controller == null) {
                        initCMD();
                    }
                    controller.sendCmd(CommandUtils.buildCommand(ConverUtils.hexStringToBytes("00"), ConverUtils.hexStringToBytes("1000")));
                }
                ignoreCallback = false;
            }
        });

        // Turret uses code 1001 with the same 01 and 00 data and the same ignoreCallback rule,
        // using turretCount as its count; both branches create the controller if needed.
        turretCheckBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (getActivity() != null && !getActivity().isDestroyed()) {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "38i95", "Workingpage", "Turn");
            }
            if (isChecked) {
                if (ignoreCallback) {
                    return;
                }
                if (turretCount != 1) {
                    if (controller == null) {
                        initCMD();
                    }
                    controller.sendCmd(CommandUtils.buildCommand(ConverUtils.hexStringToBytes("01"), ConverUtils.hexStringToBytes("1001")));
                }
                ignoreCallback = false;
            } else {
                if (ignoreCallback) {
                    return;
                }
                if (turretCount != 1) {
                    if (controller == null) {
                        initCMD();
                    }
                    controller.sendCmd(CommandUtils.buildCommand(ConverUtils.hexStringToBytes("00"), ConverUtils.hexStringToBytes("1001")));
                }
                ignoreCallback = false;
            }

        });


    }

    /**
     * Loads the rotate animation once with a linear interpolator for an even speed, then starts it
     * on workImage only when not already animating. Each status report can therefore call this
     * without restarting the spin.
     */
    private void startRotateAnimation() {
        if (rotateAnimation == null && getActivity() != null && !getActivity().isDestroyed()) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
        }
        if (!animating) {
            animating = true;
            workImage.setAnimation(rotateAnimation);
            workImage.startAnimation(rotateAnimation);
        }
    }

    /**
     * Clears the image's animation only once one has been loaded; the loaded Animation is kept for
     * the next start.
     */
    private void stopRotateAnimation() {
        if (rotateAnimation != null) {
            workImage.clearAnimation();
            animating = false;
        }
    }

    /**
     * Keeps the context, which the menu-code-14 dialog is built from instead of getActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_toaster38i95_work, container, false);
    }

    /**
     * Only messages whose what is 0 carry a reply. Their byte array becomes a list of hex strings,
     * one per byte, which handleStatus reads by index.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        if (msg.what == 0) {
            byte[] bs = (byte[]) msg.obj;
            handleStatus(ConverUtils.bytesToHexList(bs, bs.length));
        }
    }

    /**
     * Shuts down the scheduler, unregisters from the controller so replies stop reaching
     * handleStatus, and stops the spin.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduler!=null)
        {
            scheduler.shutdown();
        }
        controller.removeCallback(this);

        stopRotateAnimation();
    }

    /**
     * The hardware back key is handled like title-bar back; other keys return false so they are
     * not consumed here.
     */
    @Override
    public boolean onKey(View view, int keycode, KeyEvent keyEvent) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The order matters. The controller comes first, then the arguments, because the title bar and
     * views read menuModule; the views are bound before the listeners. The final 00b2 asks for the
     * current state, and handleStatus fills the screen from the reply.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCMD();
        readArguments();
        initTitleBar(view);
        bindViews(view);
        bindListeners();
        if (controller == null) {
            initCMD();
        }
        controller.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexStringToBytes("00b2")));
    }

    /**
     * Reached on code 80a0. Entries 14 and 15 are joined, and only 0000 switches to
     * Toaster38I95FinishFragment with the menu module; any other value leaves the screen as it is.
     */
    private void navigateToFinishIfDone(ArrayList<String> data) {
        // 定时完成之后，跳转到成功界面。
        StringBuilder cookTime = new StringBuilder(data.get(14)+data.get(15));

        if (cookTime.toString().equals("0000")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MODULE_KEY_38I95", menuModule);
            if (getFragmentManager() != null) {

                FUtils.showFragmentWithArgs(Toaster38I95FinishFragment.class, getFragmentManager(), bundle);

                getFragmentManager().beginTransaction().remove(this).commit();
            }
        }
    }

    /**
     * Runs for each reply. The code is entries 10 and 11 joined, so 00 and b2 give 00b2, and codes
     * not listed in the switch are ignored.
     */
    public void handleStatus(ArrayList<String> data) {
        StringBuilder datas = new StringBuilder();
        // 得到全部数据。
        for (String s : data) {
            datas.append(s);
        }
        // 第 10、11 位为指令码。
        String code = data.get(10) + data.get(11);

        switch (code) {
            // 完成
            case "80a0":
                navigateToFinishIfDone(data);
                break;
            // Echo of the 进入烹饪 command. completeCheckBox is flipped with preheatFlag cleared, so
            // its listener sends the matching 1005 unless preheatCount is 1, and then 00b2
            // refreshes the state.
            case "1004":
                if (completeCheckBox.isChecked())
                {
                    preheatFlag=false;
                    completeCheckBox.setChecked(false);
                }
                else
                {
                    preheatFlag=false;
                    completeCheckBox.setChecked(true);
                }
                if (controller == null) {
                    initCMD();
                }
                controller.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexStringToBytes("00b2")));
                break;
            // Light state comes from entry 16: 0 unticks the box and any other number ticks it.
            // ignoreCallback brackets the change so the listener doesn't resend 1000; the turret
            // branch below does the same for 1001.
            case "1000":

                ignoreCallback = true;

                if (Integer.parseInt(data.get(16)) == 0) {
                    lightsCheckBox.setChecked(false);
                } else {
                    lightsCheckBox.setChecked(true);
                }

                ignoreCallback = false;
                break;
            case "1001":
                ignoreCallback = true;

                if (Integer.parseInt(data.get(16)) == 0) {
                    turretCheckBox.setChecked(false);
                } else {
                    turretCheckBox.setChecked(true);
                }

                ignoreCallback = false;
                break;
            // Full status report, parsed by CmdResolveUtils into status. The subscribe flag picks
            // the stage labels, and menu codes 8 and 9 hide the stage bar before the work status
            // is handled.
            case "00b2":
            case "5000":

                status = CmdResolveUtils.devStatusResolve(data);

                if (status.getIsSubscribe() != null && status.getIsSubscribe() == 1) {
                    subscribed = true;
                    statusBar.setLabels(subscribeStageNames);
                } else {
                    subscribed = false;
                    statusBar.setLabels(stageNames);
                }

                if (status.getMenuCode() == 8 || status.getMenuCode() == 9) {
                    statusBar.setVisibility(View.INVISIBLE);
                } else {
                    statusBar.setVisibility(View.VISIBLE);
                }
                updateTemperatureText();
                Calendar calendar = Calendar.getInstance();

                // Work statuses 0 to 3 only stop the spin. 4 is an appointment, 5 preheating, 6
                // preheat done and holding, 7 cooking and 8 finished; other values change nothing
                // beyond the steps above.
                switch (status.getWorkStatu()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        stopRotateAnimation();
                        break;

                    case 4: // 预约

                        // 烹饪栏位隐藏。
                        switchButton.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                        llLightsTurret.setVisibility(View.GONE);
                        downTemperatureText.setVisibility(View.INVISIBLE);
                        upTemperatureText.setVisibility(View.INVISIBLE);

                        // cookingTime plus one is shown as useTime/60 and useTime%60, and the end
                        // estimate adds useTime minutes to now. For cookingTime 74, useTime is 75,
                        // shown as 1 and 15, ending 75 minutes from now; the first field is not
                        // zero-padded here.
                        startRotateAnimation();
                        int useTime = status.getCookingTime() + 1;
                        if ((useTime) >= 60) {
                            minuteText.setText((useTime) / 60 + "");
                        } else {
                            minuteText.setText("00");
                        }
                        int mod = (useTime) % 60;
                        if (mod == 0) {
                            secondText.setText("00");
                        } else if (mod > 9) {
                            secondText.setText(mod + "");
                        } else {
                            secondText.setText("0" + (mod));
                        }

                        String endTime3 = DateFormat.format("HH:mm", calendar.getTimeInMillis() + (useTime) * 60 * 1000L).toString();
                        stageText.setText("预计" + endTime3 + "完成");


                        break;
                    case 5:
                        switchButton.setText("进入烹饪");
                        preheatCount++;
                        statusBar.setVisibility(View.VISIBLE);
                        // preheatFlag is raised around each setChecked so this sync doesn't send
                        // 1005; preheatKeep 0 ticks the box and any other value unticks it.
                        if (status.getPreheatKeep() == 0) {
                            preheatFlag=true;
                            completeCheckBox.setChecked(true);
                        } else {
                            preheatFlag=true;
                            completeCheckBox.setChecked(false);
                        }

                        preheatFlag=false;
                        startRotateAnimation();
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText("亲！正在为您预热，预热完成后请及时放入食材烹饪！");

                        completeCheckBox.setVisibility(View.VISIBLE);

                        stageText.setVisibility(View.GONE);
                        llLightsTurret.setVisibility(View.GONE);
                        minuteText.setText("00");

                        // Only the second field carries a value: preheatTime plus one, padded
                        // below 10. preheatTime 4 shows 00 and 05, and preheatTime 9 shows 00 and
                        // 10.
                        int time2 = status.getPreheatTime() + 1;


                        secondText.setText((time2 > 9 ? "" : "0") + time2);
                        if (subscribed) {
                            statusBar.setCurrentIndex(2);
                        } else {
                            statusBar.setCurrentIndex(1);
                        }
                        break;
                    case 6:

                        // Each holding report schedules another 00b2 query 60 seconds later on a
                        // pool thread, so the state is asked for again while the device keeps
                        // reporting status 6.
                        scheduler.schedule(() -> {
                            if (controller == null) {
                                initCMD();
                            }
                            controller.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexStringToBytes("00b2")));
                        }, 60, TimeUnit.SECONDS);

                        switchButton.setText("进入烹饪");
                        completeCheckBox.setVisibility(View.GONE);
                        startRotateAnimation();
                        tipsText.setVisibility(View.VISIBLE);

                        tipsText.setText("亲！预热已经完成，请及时放入食材烹饪，如\n " +
                                "30分钟内未开启烹饪将取消工作！");
                        stageText.setVisibility(View.GONE);

                        llLightsTurret.setVisibility(View.GONE);

                        // preheatKeepTime is shown without adding one. From 60 up, the first field
                        // is 0 followed by t/60, so 90 shows 01 and 30, while 45 shows 00 and 45.
                        if (status.getPreheatKeepTime() >= 60) {
                            minuteText.setText("0" + (status.getPreheatKeepTime()) / 60);
                            if ((status.getPreheatKeepTime()) % 60 > 9) {
                                secondText.setText((status.getPreheatKeepTime()) % 60 + "");
                            } else {
                                secondText.setText("0" + (status.getPreheatKeepTime()) % 60);
                            }
                        } else {
                            minuteText.setText("00");
                            if (status.getPreheatKeepTime() > 9) {
                                secondText.setText("" + (status.getPreheatKeepTime()));
                            } else {
                                secondText.setText("0" + (status.getPreheatKeepTime()));
                            }

                        }
                        if (subscribed) {
                            statusBar.setCurrentIndex(3);
                        } else {
                            statusBar.setCurrentIndex(2);
                        }

                        break;
                    case 7:

                        if (scheduler != null) {
                            scheduler.shutdown();
                        }
                        // Switches to the cooking layout: the button becomes 修改参数, the
                        // temperatures, stage text and light/turret row are shown, and the preheat
                        // checkbox is hidden.
                        switchButton.setText("修改参数");
                        startRotateAnimation();
                        downTemperatureText.setVisibility(View.VISIBLE);
                        upTemperatureText.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.VISIBLE);

                        statusBar.setVisibility(View.VISIBLE);


                        completeCheckBox.setVisibility(View.GONE);
                        tipsText.setVisibility(View.VISIBLE);
                        tipsText.setText("亲！美食正在烹饪中，请耐心等待！");
                        stageText.setVisibility(View.VISIBLE);
                        llLightsTurret.setVisibility(View.VISIBLE);
                        switchButton.setText("修改参数");

                        if (subscribed) {
                            statusBar.setCurrentIndex(4);
                        } else {
                            statusBar.setCurrentIndex(3);
                        }

                        // 灯、转轮 可以为null, intValue 会报错。
                        if (status != null && status.getLightStatus() != null && status.getLightStatus() == 1) {
                            lightsCount++;
                            lightsCheckBox.setChecked(true);
                        } else {
                            lightsCount++;
                            lightsCheckBox.setChecked(false);
                        }

                        // The turret box changes only for values 0 or 1, and null or other values
                        // leave it and turretCount untouched. The counts rise on every cooking
                        // report, so only the first report meets the count-of-1 check in the
                        // listeners.
                        if (status.getTurningStatus() != null && status.getTurningStatus() == 0) {
                            turretCount++;
                            turretCheckBox.setChecked(false);
                        } else if (status.getTurningStatus() != null && status.getTurningStatus() == 1) {
                            turretCount++;
                            turretCheckBox.setChecked(true);
                        }


                        // 分钟
                        int useTime4 = status.getCookingTime() + 1;
                        // Both fields are zero-padded here. cookingTime 9 gives 10, shown as 00
                        // and 10; cookingTime 129 gives 130, shown as 02 and 10, with the end time
                        // 130 minutes from now.
                        int mo = (useTime4) / 60;
                        int mmo = (useTime4) % 60;
                        if (mo < 10) {
                            minuteText.setText("0" + (mo));
                        } else {
                            minuteText.setText(mo + "");
                        }
                        if (mmo < 10) {
                            secondText.setText("0" + (mmo));
                        } else {
                            secondText.setText((mmo) + "");
                        }


                        String endTime = DateFormat.format("HH:mm", calendar.getTimeInMillis() + (useTime4) * 60 * 1000L).toString();
                        stageText.setText("预计" + endTime + "完成");
                        break;
                    case 8: //完成
                        // Unlike the 80a0 path, this also passes the parsed status to the finish
                        // fragment.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("MODULE_KEY_38I95", menuModule);
                        bundle.putSerializable("toaster38I95Status", status);
                        if (getFragmentManager() != null) {
                            FUtils.showFragmentWithArgs(Toaster38I95FinishFragment.class, getFragmentManager(), bundle);

                            getFragmentManager().beginTransaction().remove(this).commit();
                        }
                        break;

                }

                break;
            // Reply to the stop command sent after confirmation; it leaves for the main screen.
            case "00b1":
                goBack();

                break;

        }
    }


    // 在数据发生变化之后，首先改变数据，然后通知一下状态变化。
    public Toaster38i95DialogFactory.DialogSelectCallBack dialogCallBack = new Toaster38i95DialogFactory.DialogSelectCallBack() {
        // Uses the status handed in by the dialog, not the field of the same name. After the
        // offsets below are written, lights and turret go into the third-last and second-last
        // bytes and the last byte is set to 1. The whole shared template is then sent.
        @Override
        public void selectStart(Toaster38I95Status status, int continueMode, MenuModule moduleShow) {

            int menuCode = status.getMenuCode();
            int lightStatus = status.getLightStatus();
            int turningStatus = status.getTurningStatus();
            int upTemperature = status.getUpTemperature();
            int belowTemperature = status.getBelowTemperature();
            int cookingTime = status.getCookingTime();

            byte[] menuCodeBytes = CommandUtils.intToBytes(menuCode);
            byte[] upTemperatureBytes = CommandUtils.intToSingleByte(upTemperature);
            byte[] belowTemperatureBytes = CommandUtils.intToSingleByte(belowTemperature);
            byte[] cookingTimeBytes = CommandUtils.longToBytes((long) cookingTime);

            // Writes into the shared CommandConst.byteTemplateCodeBlockShortAt60 array in place: menu
            // code from offset 14, upper temperature at 18, lower temperature at 19 and cooking
            // time from 20. Every start overwrites these bytes, and any byte not written here
            // keeps whatever an earlier start left in it.
            System.arraycopy(menuCodeBytes, 0, CommandConst.byteTemplateCodeBlockShortAt60, 14, menuCodeBytes.length);
            System.arraycopy(upTemperatureBytes, 0, CommandConst.byteTemplateCodeBlockShortAt60, 18, upTemperatureBytes.length);
            System.arraycopy(belowTemperatureBytes, 0, CommandConst.byteTemplateCodeBlockShortAt60, 19, belowTemperatureBytes.length);
            System.arraycopy(cookingTimeBytes, 0, CommandConst.byteTemplateCodeBlockShortAt60, 20, cookingTimeBytes.length);

            // Only a value of exactly 1 turns lights on in the command and every other value
            // writes 0; the turret byte below follows the same rule.
            if (lightStatus == 1) {
                //灯
                CommandConst.byteTemplateCodeBlockShortAt60[CommandConst.byteTemplateCodeBlockShortAt60.length - 3] = 1;
            } else {
                //灯
                CommandConst.byteTemplateCodeBlockShortAt60[CommandConst.byteTemplateCodeBlockShortAt60.length - 3] = 0;
            }

            if (turningStatus == 1) {
                //转轮
                CommandConst.byteTemplateCodeBlockShortAt60[CommandConst.byteTemplateCodeBlockShortAt60.length - 2] = 1;
            } else {
                //转轮
                CommandConst.byteTemplateCodeBlockShortAt60[CommandConst.byteTemplateCodeBlockShortAt60.length - 2] = 0;
            }

            // 继续烘焙  也就是启动烘焙
            CommandConst.byteTemplateCodeBlockShortAt60[CommandConst.byteTemplateCodeBlockShortAt60.length - 1] = 01;

            // The filled template goes out first, then 00b2 asks for the new state so handleStatus
            // redraws with the changed parameters.
            if (controller == null) {
                initCMD();
            }
            controller.sendCmd(CommandConst.byteTemplateCodeBlockShortAt60);
            controller.sendCmd(CommandUtils.buildCommand(null, ConverUtils.hexStringToBytes("00b2")));
        }

        // The dialog's lights, turret, appointment and detail callbacks are empty, so those
        // choices send nothing from here.
        @Override
        public void selectLights(int state) {

        }

        @Override
        public void selectTurret(int state) {

        }

        @Override
        public void selectAppointment(MenuModule moduleShow) {

        }

        @Override
        public void selectDetail(MenuModule moduleShow) {

        }
    };


}
