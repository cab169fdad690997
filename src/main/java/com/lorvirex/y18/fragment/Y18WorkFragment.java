/*
 * Drives the Y18 cooking-in-progress screen: it polls the device for status, turns each status
 * reply into labels, a rotating image and a local countdown, and leaves for another page when the
 * device stops or changes job. Device replies arrive through onCmdCallBack and are handed to
 * devicesCMDResolve, which was built around handler. They come back to handler as numbered
 * messages whose bundle carries either a parsed CookY18CMDResPonse or a cmdRes code. A pooled
 * MyTimerTherd posts message 110 every second, or every minute while reserved, as long as isCanRun
 * is set. showWorkState resets timeRemaining from each reply, and the 110 ticks count it down
 * between replies.
 */
package com.lorvirex.y18.fragment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.toaster_35i6.fragment.CompleteFragment;
import com.lorvirex.y18.bean.CookY18CMDResPonse;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.y18.dilog.Y18DialogFactory;
import com.lorvirex.y18.util.NetMenuAssemble;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.Y18DevicesCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.ThreadPoolUtil;

/**
 * 介绍：料理机工作中页面
 **/
public class Y18WorkFragment extends Fragment implements View.OnClickListener, KeyListenear,
        OnCmdCallBack {
    /**
     * Loaded from an asset in onCreate and applied to the hint labels, the state text and the
     * centre value; it stays null if onCreate ran without an activity.
     */
    public Typeface typeFace;
    /**
     * Created once in setupDevices with this fragment's handler, and given each raw reply in
     * onCmdCallBack. It is set to null on message 32928 and in onDestroy, after which replies are
     * dropped until setupDevices runs again.
     */
    public Y18DevicesCMDResolve devicesCMDResolve;
    public Y18DialogFactory dialogFactory;
    public Animation animationfirst;
    public ImageView workImg;
    public TextView timeHitTv;
    public TextView leftTopTv;
    public TextView leftBelowTv;
    public LinearLayout centerLl;
    public TextView centerTopTv;
    public TextView centerBelowHitTv;
    public TextView rightTopTv;
    public TextView rightBelowHitTv;
    public TextView workStateTv;
    public Button suspendButtom;
    /**
     * Obtained once in setupDevices. The handler and click paths call setupDevices first if it is
     * null, while the dialog confirm handlers skip the send instead.
     */
    public ControlEquiUtlis controlEquiUtlis;
    public volatile boolean isCanRun; // read by the timer thread
    /**
     * Counts confirmed pause requests; once it reaches 3, a pause-button click while not paused
     * does nothing.
     */
    public int workcount = 0;
    public Y18Cookbook cookbook;
    /**
     * Counts down once per 110 tick. While isReserved is set, ticks come every 60 seconds and the
     * value is shown as hours and minutes; otherwise ticks come every second and it is shown as
     * minutes or seconds.
     */
    public long timeRemaining = 0L;
    /**
     * Set when the device reports workstate 2 or acknowledges the pause; it decides whether the
     * pause button resumes or asks to pause.
     */
    public boolean isPause = false;
    /**
     * True only in workstate 6; it stretches the timer period to a minute and switches the
     * countdown text to hour-and-minute form.
     */
    public boolean isReserved = false;
    /**
     * Holds whichever confirmation dialog was built last, so that destoryView and the dialog
     * callbacks can dismiss it.
     */
    public Dialog dlg;

    /**
     * 处理设备状态反馈
     */
    private void showWorkState(CookY18CMDResPonse cookY18CMDResPonse) {
        // Null replies are ignored. Otherwise the local countdown is resynced from the device, and
        // workCode picks what the three value slots show. Only codes 1 and 15 set inWorkStage,
        // which lets the 110 tick write the remaining time into the centre slot.
        if (cookY18CMDResPonse != null) {
            long time = cookY18CMDResPonse.getTime_remaining();
            timeRemaining = time;
            int workCode = cookY18CMDResPonse.getWorkCode();
            // This runs before the workCode switch for every reply. Workstate 0 leaves this
            // page, so the switch below is then skipped.
            setWorkstate(cookY18CMDResPonse.getWorkstate(), cookY18CMDResPonse);
            if (cookY18CMDResPonse.getWorkstate() == 0) {
                return;
            }
            switch (workCode) {
                case 0:
                    inWorkStage = false;
                    break;
                case 1:
                case 15:
                    inWorkStage = true;
                    setWorkstate(cookY18CMDResPonse.getWorkstate(), cookY18CMDResPonse);
                    centerLl.setVisibility(View.VISIBLE);
                    leftBelowTv.setText("研磨速度");
                    // Integer division by ten, so a motor_gear of 30 or 35 both show as 3档.
                    leftTopTv.setText(cookY18CMDResPonse.getMotor_gear() / 10 + "档");
                    centerBelowHitTv.setText("时间");
                    rightBelowHitTv.setText("研磨方式");
                    // grind_fun 0 shows "--", 1 shows continuous, and any other value shows
                    // intermittent.
                    if (cookY18CMDResPonse.getGrind_fun() == 0x0) {
                        rightTopTv.setText("--");
                    } else {
                        rightTopTv.setText(cookY18CMDResPonse.getGrind_fun() == 0x1 ? "连续" : "间断");
                    }
                    break;
                case 9:
                case 18:
                    inWorkStage = false;
                    setWorkstate(cookY18CMDResPonse.getWorkstate(), cookY18CMDResPonse);
                    centerLl.setVisibility(View.INVISIBLE);
                    leftBelowTv.setText("当前温度");
                    // The shown temperature is the raw value less 15, so a raw 100 shows 85℃; raw
                    // values above 150 show "--" instead.
                    int leftTopValue = cookY18CMDResPonse.getCurrent_Temp() - 15;
                    leftTopTv.setText(cookY18CMDResPonse.getCurrent_Temp() <= 150 ? leftTopValue + "℃" : "--");
                    rightBelowHitTv.setText("目标温度");
                    int rightTopValue = cookY18CMDResPonse.getTarget_Temperature() - 15;
                    rightTopTv.setText(rightTopValue + "℃");
                    break;
                case 10:
                case 14:
                    inWorkStage = false;
                    if (getActivity() != null && getFragmentManager() != null) {
                        // Codes 10 and 14 hand over to the wash page; this fragment is not removed
                        // on this path.
                        FUtils.showFragment(Y18WashFragment.class, getFragmentManager());
                    }
                    break;
                case 16:
                    setWorkstate(cookY18CMDResPonse.getWorkstate(), cookY18CMDResPonse);
                    centerLl.setVisibility(View.VISIBLE);
                    leftBelowTv.setText("口感");
                    // Taste 1, 2 and 3 map to hot, warm and cold drink; any other non-zero value
                    // leaves the previous text in place.
                    if (cookY18CMDResPonse.getTast() == 0x0) {
                        leftTopTv.setText("--");
                    } else {
                        int tast = cookY18CMDResPonse.getTast();
                        switch (tast) {
                            case 0x1:
                                leftTopTv.setText("热饮");
                                break;
                            case 0x2:
                                leftTopTv.setText("温饮");
                                break;
                            case 0x3:
                                leftTopTv.setText("冷饮");
                                break;
                        }
                    }
                    centerBelowHitTv.setText("保温时间");
                    // Shows the keep-warm time in whole minutes from the fresh reply, so 1800
                    // shows 30分. inWorkStage keeps its earlier value here, so a tick may rewrite
                    // this slot.
                    centerTopTv.setText((timeRemaining / 60) + "分");
                    rightBelowHitTv.setText("火力");
                    if (cookY18CMDResPonse.getFirepower() == 0x0) {
                        rightTopTv.setText("--");
                    } else {
                        rightTopTv.setText(cookY18CMDResPonse.getFirepower() == 0x1 ? "大火" : "小火");
                    }
                    break;
                // Code 17 only clears inWorkStage and leaves every label as the last reply set it.
                case 17:
                    inWorkStage = false;
                    break;
                default:
                    // Any other code shows current and target temperature plus taste. A target
                    // whose value less 15 is zero or below shows "--": a raw 15 shows "--", and a
                    // raw 60 shows 45℃.
                    inWorkStage = false;
                    setWorkstate(cookY18CMDResPonse.getWorkstate(), cookY18CMDResPonse);
                    centerLl.setVisibility(View.VISIBLE);
                    leftBelowTv.setText("当前温度");
                    leftTopTv.setText(cookY18CMDResPonse.getCurrent_Temp() > 150 ? "--" : cookY18CMDResPonse.getCurrent_Temp() - 15 + "℃");
                    rightBelowHitTv.setText("目标温度");
                    rightTopTv.setText(cookY18CMDResPonse.getTarget_Temperature() - 15 <= 0 ? "--" : (cookY18CMDResPonse.getTarget_Temperature() - 15) + "℃");
                    centerBelowHitTv.setText("口感");
                    if (cookY18CMDResPonse.getTast() == 0x0) {
                        centerTopTv.setText("--");
                    } else {
                        int tast = cookY18CMDResPonse.getTast();
                        switch (tast) {
                            case 0x1:
                                centerTopTv.setText("热饮");
                                break;
                            case 0x2:
                                centerTopTv.setText("温饮");
                                break;
                            case 0x3:
                                centerTopTv.setText("冷饮");
                                break;
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 设置制作中状态
     */
    private void setWorkstate(int workstate, CookY18CMDResPonse cookY18CMDResPonse) {
        // Maps the device workstate onto the status text, the pause button and the isPause,
        // isReserved and isCanRun flags. Because isCanRun gates MyTimerTherd, states 2 to 5 stop
        // the countdown ticks while 1 and 6 resume them. Values outside 0 to 6 change nothing.
        switch (workstate) {
            case 0:
                // Workstate 0 means the job has ended on the device. The page is removed first,
                // then the next page is chosen. A cookbook with funType 6 goes to
                // CompleteFragment, with a MenuModule built from it (mtype "2"), and clears all
                // three flags.
                destoryView();
                Bundle bundle = new Bundle();
                if (cookbook != null && cookbook.getFunType() == 6) {
                    MenuModule module = new MenuModule();
                    module.setId(cookbook.getId());
                    module.setMenuCode(String.valueOf(cookbook.getMenucode()));
                    module.setName(cookbook.getmTitle());
                    module.setMtype(String.valueOf(2));
                    module.setTargeturl(cookbook.getTargeturl());
                    module.setImgurl(cookbook.getImgurl());
                    bundle.putSerializable("menuMode", module);
                    if (getActivity() != null) {
                        FUtils.showFragmentWithArgs(CompleteFragment.class, getFragmentManager(), bundle);
                    }
                    isReserved = false;
                    isPause = false;
                    isCanRun = false;
                    break;
                }
                // 设备当前运行的不是本菜谱
                if (cookY18CMDResPonse.getWorkCode() != 0 && cookbook.getMenucode() != cookY18CMDResPonse.getWorkCode()) {
                    if (getActivity() != null && !getActivity().isDestroyed() && getFragmentManager() != null) {
                        FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
                        destoryView();
                    }
                    return;
                }
                if (getActivity() != null && !getActivity().isDestroyed() && getFragmentManager() != null) {
                    destoryView();
                    FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
                }
                break;
            case 1:
                workStateTv.setText("制作中...");
                suspendButtom.setVisibility(View.VISIBLE);
                isReserved = false;
                isPause = false;
                isCanRun = true;
                break;
            case 2:
                workStateTv.setText("暂停中...");
                isReserved = false;
                suspendButtom.setText("取消暂停");
                clearAnimation();
                isPause = true;
                isCanRun = false;
                break;
            case 3:
                workStateTv.setText("保温中...");
                isReserved = false;
                isPause = false;
                isCanRun = false;
                break;
            case 4:
                isCanRun = false;
                break;
            case 5:
                isCanRun = false;
                break;
            case 6:
                isReserved = true;
                isPause = false;
                isCanRun = true;
                suspendButtom.setVisibility(View.INVISIBLE);
                workStateTv.setText("预约等待中...");
                break;
        }
    }

    /**
     * 销毁本页面
     */
    public void destoryView() {
        // Dismisses any open dialog and removes this fragment with commitAllowingStateLoss, so the
        // removal still goes through after the activity has saved its state. The removal is
        // skipped while the activity is finishing or the fragment manager is destroyed, and any
        // exception is only printed. It can run twice for one reply, as in workstate 0.
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
        }
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                    getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with no looper argument, so it runs on the thread that constructed the fragment, and
     * all view updates from replies and ticks happen there. 110 is a timer tick, and 178 and 20480
     * carry a status reply under "cookY18". 234, 235 and 236 act only when cmdRes is 0.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int cmdRes = data.getInt("cmdRes");
            switch (msg.what) {
                case 110:
                    // Without reservation, 125 becomes 124 and shows 2 minutes. 61 becomes 60,
                    // which is not above 60, so the seconds form is used and the exact-minute case
                    // shows 59 seconds. With reservation, 90 becomes 89 and shows 1时29分钟.
                    if (timeRemaining >= 0) {
                        timeRemaining--;
                        if (isReserved) {
                            if (timeRemaining < 60) {
                                timeHitTv.setText("预计" + timeRemaining + "分后完成");
                            } else {
                                timeHitTv.setText("预计" + timeRemaining / 60 + "时" + timeRemaining % 60 + "分钟后完成");
                            }
                        } else {
                            if (timeRemaining > 60) {
                                if (inWorkStage) {
                                    centerTopTv.setText(timeRemaining / 60 + "分");
                                }
                                timeHitTv.setText("预计" + (timeRemaining / 60) + "分钟后完成");
                            } else {
                                if (inWorkStage) {
                                    centerTopTv.setText(timeRemaining % 60 + "秒");
                                }
                                if (timeRemaining > 0 && timeRemaining % 60 == 0) {
                                    timeHitTv.setText("预计59秒后完成");
                                } else {
                                    timeHitTv.setText("预计" + timeRemaining % 60 + "秒后完成");
                                }
                            }
                        }
                    } else {
                        // Reached once the value has gone below zero. Stopping the animation
                        // clears isCanRun, so no further ticks are posted, and the status query
                        // lets the next reply resync timeRemaining.
                        clearAnimation();
                        if (controlEquiUtlis == null) {
                            setupDevices();
                        }
                        controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
                    }
                    break;
                case 178:
                case 20480:
                    // Both message numbers carry the same parcelable and go through showWorkState.
                    CookY18CMDResPonse cookY18CMDResPonse = data.getParcelable("cookY18");
                    showWorkState(cookY18CMDResPonse);
                    break;
                case 32928:
                    // After this, devicesCMDResolve is null, so onCmdCallBack drops later replies
                    // unless setupDevices recreates it. Cookbooks with funType 6 skip the finish
                    // page here; they reach CompleteFragment through workstate 0.
                    if (devicesCMDResolve != null) {
                        devicesCMDResolve = null;
                    }
                    if (cookbook != null && cookbook.getFunType() != 6) {
                        showFinishPage();
                    }
                    break;
                case 234:
                    // A zero cmdRes removes this page, stops the rotation and shows the index
                    // page.
                    if (cmdRes == 0) {
                        destoryView();
                        clearAnimation();
                        if (getActivity() != null && getFragmentManager() != null) {
                            FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
                        }
                    }
                    break;
                case 236:
                    // isPause changes only when the device acknowledges or reports the pause,
                    // never in the click handler. The click sends 00ec to pause and 00eb to resume.
                    if (cmdRes == 0) {
                        suspendButtom.setText("取消暂停");
                        clearAnimation();
                        isPause = true;
                    }
                    break;
                case 235:
                    // A zero cmdRes clears isPause and restarts the animation, which also sets
                    // isCanRun and sends a status query, so the countdown resumes from a fresh
                    // value.
                    if (cmdRes == 0) {
                        isPause = false;
                        suspendButtom.setText("暂停制作");
                        startAnimation();
                    }
                    break;
                case 228:
                    // Only a toast is shown, and only while attached to an activity; no flag or
                    // label changes.
                    if (getActivity() != null) {
                        T.showToast(getActivity(), "烧入网络菜单成功");
                    }
                    break;
            }
        }
    };

    /**
     * 初始化设备控制并查询状态
     */
    private void setupDevices() {
        // Each object is created only when null, so repeated calls just send another status query.
        // The callback is registered only when controlEquiUtlis is first obtained; onHiddenChanged
        // re-adds it after a hide removed it.
        if (devicesCMDResolve == null) {
            devicesCMDResolve = new Y18DevicesCMDResolve(handler);
        }
        if (controlEquiUtlis == null) {
            controlEquiUtlis = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
            controlEquiUtlis.addCallback(this);
        }
        controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }

    /**
     * 开启制作动画
     */
    private void startAnimation() {
        // Does nothing before onViewCreated has loaded animationfirst. Otherwise it re-enables the
        // timer ticks through isCanRun, requests fresh status and starts the rotation.
        if (animationfirst != null) {
            isCanRun = true;
            if (controlEquiUtlis == null) {
                setupDevices();
            }
            controlEquiUtlis.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
            workImg.startAnimation(animationfirst);
        }

    }

    /**
     * 关闭制作动画
     */
    private void clearAnimation() {
        // Clearing isCanRun here is what stops MyTimerTherd from posting ticks, so every path that
        // stops the rotation also freezes the countdown.
        if (animationfirst != null) {
            isCanRun = false;
            workImg.clearAnimation();
        }
    }

    /**
     * 展示完成制作页面
     */
    private void showFinishPage() {
        // The cookbook is passed on under the same "mCookBook" key this fragment reads. This
        // fragment is removed even when the finish page could not be shown.
        Bundle args = new Bundle();
        args.putParcelable("mCookBook", cookbook);
        if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null)
            FUtils.showFragmentWithArgs(Y18WorkFinshFragment.class, getFragmentManager(), args);
        destoryView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is cast to MainActivity to receive key events through onKey, so that host
        // type is expected. Device setup starts here, so the first status query goes out as soon
        // as the fragment is created.
        super.onCreate(savedInstanceState);
        // 设置打开字体
        if (getActivity() != null) {
            typeFace = Typeface.createFromAsset(getActivity().getResources().getAssets(), "fonts/FZLTHJW.TTF");
            ((MainActivity) getActivity()).setKeyListener(this);
        }
        dialogFactory = new Y18DialogFactory();
        setupDevices();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_y18, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView editTv = view.findViewById(R.id.cooker_tv_edit);
        editTv.setText("烧入");
        View editImgBt = view.findViewById(R.id.cooker_bt_edit);
        editImgBt.setVisibility(View.GONE);
        TextView title = view.findViewById(R.id.cooker_tv_title);
        ImageView backBt = view.findViewById(R.id.cooker_bt_back);
        // Without the "mCookBook" argument, the title, the edit button and its click handler are
        // not set up.
        if (getArguments() != null) {
            cookbook = (Y18Cookbook) getArguments().get("mCookBook");
        }
        if (cookbook != null && cookbook.getmTitle() != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(cookbook.getmTitle());
            // The 烧入 button appears only for funType 1 cookbooks. Its click assembles the
            // cookbook's parm string with NetMenuAssemble and sends the bytes; a null or empty
            // parm sends nothing.
            if (cookbook.getFunType() == 1) {
                editTv.setVisibility(View.VISIBLE);
            }
            editTv.setOnClickListener(v -> {
                if (cookbook != null) {
                    String parm = cookbook.getParm();
                    if (parm != null && !parm.equals("")) {
                        byte[] bytes = NetMenuAssemble.assemblecmd(parm, true);
                        if (controlEquiUtlis == null) {
                            setupDevices();
                        }
                        controlEquiUtlis.sendCmd(bytes);
                    }
                }
            });
        }
        backBt.setOnClickListener(v -> {
            if (getActivity() != null && !getActivity().isDestroyed() && getFragmentManager() != null) {
                destoryView();
                FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
            }
        });
        workImg = view.findViewById(R.id.mWork_img);
        workStateTv = view.findViewById(R.id.tv_work_state);// 状态
        workStateTv.setTypeface(typeFace);
        timeHitTv = view.findViewById(R.id.work_time_hit);
        leftTopTv = view.findViewById(R.id.mLeft_top_val_tv);
        leftBelowTv = view.findViewById(R.id.mLeft_below_hit_title_tv);
        centerLl = view.findViewById(R.id.mCentter_ll);
        centerTopTv = view.findViewById(R.id.mCenter_top_val_tv);
        centerBelowHitTv = view.findViewById(R.id.mCenter_below_hit_tv);
        rightTopTv = view.findViewById(R.id.mRight_top_val_tv);
        rightBelowHitTv = view.findViewById(R.id.mRight_below_hit_tv);
        leftBelowTv.setTypeface(typeFace);
        centerBelowHitTv.setTypeface(typeFace);
        rightBelowHitTv.setTypeface(typeFace);
        suspendButtom = view.findViewById(R.id.mBtn_pause);
        suspendButtom.setText(isPause ? "恢复暂停" : "暂停制作");
        Button stopBtn = view.findViewById(R.id.mBtn_stop);
        animationfirst = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lir = new LinearInterpolator();
        workImg.setAnimation(animationfirst);// 给imageView添加动画效果
        animationfirst.setInterpolator(lir);// 设置动画状态为线性的状态
        Typeface typeFace2 = Typeface.createFromAsset(getResources().getAssets(), "fonts/DINCond-Medium.otf");
        leftTopTv.setTypeface(typeFace2);
        centerTopTv.setTypeface(typeFace);
        rightTopTv.setTypeface(typeFace2);
        suspendButtom.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        // 开启计时器
        timerTherd = new MyTimerTherd();
        ThreadPoolUtil.getProxy().execute(timerTherd);
        //根据是否暂停设置动画按钮
        if (isPause) {
            isCanRun = false;
            clearAnimation();
            suspendButtom.setText("取消暂停");

        } else {
            isCanRun = true;
            startAnimation();
            suspendButtom.setText("暂停制作");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtn_pause:
                // When paused, a resume command is sent at once. When running, pausing needs
                // dialog confirmation and is refused after three confirmed pauses.
                if (isPause) {
                    if (controlEquiUtlis == null) {
                        setupDevices();
                    }
                    controlEquiUtlis.sendCmd(CommandConst.byteTemplateInvokeLongAt48);
                } else {
                    if (workcount >= 3)
                        return;
                    dlg = dialogFactory.showToolTipBox(getActivity(), "提示", "您确定要暂停本次制作吗？", true, new Y18DialogFactory.ToolTipboxEvent() {
                        @Override
                        public void onConfirm() {
                            dlg.dismiss();
                            // The send and the workcount increment are skipped if the controller
                            // has been released or the fragment has detached.
                            if (controlEquiUtlis != null && getActivity() != null) {
                                workcount++;
                                controlEquiUtlis.sendCmd(CommandConst.byteTemplateNewArrayAt482);
                                JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18", "CookBookcooking", "Pause");
                            }
                        }

                        @Override
                        public void cancel() {
                            dlg.dismiss();
                        }
                    });
                    dlg.show();
                }

                break;
            case R.id.mBtn_stop:
                if (getActivity() != null) {
                    // Stopping also needs confirmation; the stop command is sent only while
                    // attached and with a live controller.
                    dlg = dialogFactory.showToolTipBox(getActivity(), "提示", "您确定要停止本次制作吗？", true, new Y18DialogFactory.ToolTipboxEvent() {
                        @Override
                        public void onConfirm() {
                            if (getActivity() != null && controlEquiUtlis != null) {
                                JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y18", "CookBookcooking", "CancelCooking");
                                dlg.dismiss();
                                controlEquiUtlis.sendCmd(CommandConst.byteTemplateNewAt48Pool);
                            }
                        }

                        @Override
                        public void cancel() {
                            dlg.dismiss();
                        }
                    });
                }
                dlg.show();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the cookbook is reread from the arguments, the callback is
        // re-registered, and status polling and the rotation restart. When hidden, only the
        // callback is removed, so replies stop reaching this fragment.
        if (!hidden) {
            this.cookbook = (Y18Cookbook) getArguments().get("mCookBook");
            if (controlEquiUtlis != null) {
                controlEquiUtlis.addCallback(this);
            }
            setupDevices();
            startAnimation();
        } else {
            if (controlEquiUtlis != null) {
                controlEquiUtlis.removeCallback(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops the timer loop and drops any queued tick, so no 110 message touches views after
        // they are gone.
        if (timerTherd != null) {
            timerTherd.stopped = true;
            timerTherd = null;
        }
        handler.removeMessages(110);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the controller, so no further replies reach this fragment.
        if (devicesCMDResolve != null) {
            devicesCMDResolve = null;
        }
        if (controlEquiUtlis != null) {
            controlEquiUtlis.removeCallback(this);
            controlEquiUtlis = null;
        }
        super.onDestroy();
    }

    /**
     * True only while showWorkState last saw workCode 1 or 15, with 16 leaving it unchanged; while
     * it is set, each tick writes the remaining time into the centre slot.
     */
    public boolean inWorkStage;

    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    private MyTimerTherd timerTherd;

    /**
     * Posts one 110 message per period while isCanRun is true. While it is false, nothing is
     * posted and the loop only re-checks the flags until stopped is set. An interrupt during sleep
     * is printed and the loop continues.
     */
    public class MyTimerTherd implements Runnable {

        /**
         * Volatile, so the write made from onDestroyView on the main thread is seen by the pool
         * thread.
         */
        private volatile boolean stopped;

        @Override
        public void run() {
            while (!stopped) {
                try {
                    if (isCanRun) {
                        Message message = new Message();
                        message.what = 110;
                        handler.sendMessage(message);
                        if (isReserved) {
                            Thread.sleep(60000);
                        } else {
                            Thread.sleep(1000);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 控制设备回调
     */
    @Override
    public void onCmdCallBack(Message msg) {
        // Only what 0 is handled: its raw bytes and status go to devicesCMDResolve, which holds
        // this fragment's handler. Other codes are ignored, as are replies after devicesCMDResolve
        // has been cleared.
        switch (msg.what) {
            case 0:
                Bundle data = msg.getData();
                byte[] cmd = data.getByteArray("cmd");
                CMDStatu statu = (CMDStatu) data.getSerializable("status");
                if (devicesCMDResolve != null) {
                    devicesCMDResolve.resolve(statu, cmd);
                }
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes only the back key, which removes the page and shows the index page; other keys
        // return false so the activity can handle them.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        destoryView();
        if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            FUtils.showFragment(Y18indexFragment.class, getFragmentManager());
        }
        return true;
    }
}
