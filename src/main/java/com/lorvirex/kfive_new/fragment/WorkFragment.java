/*
 * Shows a running job on the cooking device: it listens for device replies, turns each status
 * report into a countdown, step progress and hint texts, and moves on to the finish page or back
 * to the main page. Replies arrive in onCmdCallBack and go to the resolver, which is built with
 * the handler; the handler's switch on msg.what chooses whether to refresh the view through
 * updateStatus, show an error dialog, finish or go back. The context must be set in onAttach and
 * the arguments read in onCreate before onCreateView, because initView uses the menu, status and
 * appointment flag to build the step list and the first display. Listening is started in initCMD
 * and stopped in releaseCMD as the page is shown, hidden or destroyed.
 */
package com.lorvirex.kfive_new.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.g3.widget.G3SeekArc;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive_new.javabean.KFiveStatus;
import com.lorvirex.p3.dialog.DialogUtils;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.ssm.NewKFiveDeviceCMDResolve;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own click listener for the cancel button, as the back-key listener registered with
 * MainActivity, and as the device callback registered with ControlEquiUtlis.
 */
public class WorkFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    public Context context;
    public View rootView;
    public TitleBar titleBar;
    public G3SeekArc seekArc;
    public TextView tvStatusHint1;
    public TextView tvStatusHint2,tvCountdown;
    public RelativeLayout rlNum;
    public TextView tvNum1,tvNum2;
    public Button btnCancel;
    public TextView tvPrompt1,tvPrompt2,tvPrompt3;
    /**
     * Labels for the progress arc, filled in initView; it has five entries when started by
     * appointment and four otherwise, and updateStatus uses that size to decide whether to shift
     * progress by one.
     */
    public ArrayList<String> stepNames = new ArrayList<String>();
    public ExecutorService executorService = Executors.newFixedThreadPool(1);
    public NewKFiveDeviceCMDResolve cmdResolve;
    public ControlEquiUtlis controlUtils;
    public MenuModule menuModule;
    public KFiveStatus kFiveStatus;
    /**
     * Preparation countdown, created at most once in updateStatus; it is cancelled in onDestroy or
     * when a report shows the job is past preparation.
     */
    public CountDownTimer countDownTimer;
    /**
     * Each message must carry a serialized KFiveStatus under kFiveStatus, which replaces the field
     * before the switch runs; the handler is handed to the resolver in initCMD.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            kFiveStatus = (KFiveStatus) bundle.getSerializable("kFiveStatus");
            switch (msg.what) {
                case 1:
                    goBack();
                    break;
                case 3:
                    // Work state 4 shows completion and schedules the finish page; any other work
                    // state shows the working view.
                    if (kFiveStatus.getWorkStatu() == 4) {
                        updateStatus(3, kFiveStatus);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // During the delay the page may already have been removed, for
                                // example by goBack, so the transaction is skipped once it is no
                                // longer added.
                                if (!isAdded()) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                // FinishFragment gets the menu under the same menuMode key that
                                // this page reads in onCreate.
                                bundle.putSerializable("menuMode", menuModule);
                                FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), bundle);
                            }
                        }, 2000);//2秒后进入完成页面
                    } else {
                        updateStatus(2, kFiveStatus);
                    }
                    break;
                case 4://制作完成
                    updateStatus(3, kFiveStatus);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("menuMode", menuModule);
                            FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), bundle);
                        }
                    }, 2000);//2秒后进入完成页面
                    break;
                case 5://有错误提示
                    showException(kFiveStatus.getWorkexption());
                    break;
                case 6:
                    goBack();
                    break;
                case 9:
                    // Pulping state 0 shows the appointment-wait view; any other state makes the
                    // same completion-or-working choice as case 3.
                    if (kFiveStatus.getPulpingState().intValue() == 0) {
                        updateStatus(1, kFiveStatus);
                    } else {
                        if (kFiveStatus.getWorkStatu() == 4) {
                            updateStatus(3, kFiveStatus);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) {
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("menuMode", menuModule);
                                    FUtils.showFragmentWithArgs(FinishFragment.class, getFragmentManager(), bundle);
                                }
                            }, 2000);//2秒后进入完成页面
                        } else {
                            updateStatus(2, kFiveStatus);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Read from the arguments in onCreate; when true, initView adds an extra first step to
     * stepNames.
     */
    public boolean isAppointment = false;//是否预约启动

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before initView, which uses the views, the context and the arguments;
        // initCMD then starts listening and requests the first status.
        rootView = inflater.inflate(R.layout.fragment_k5_work, container, false);
        findViews();
        initView();
        initCMD();
        return rootView;
    }

    private void findViews() {
        titleBar = (TitleBar) rootView.findViewById(R.id.k5_titleBar);
        seekArc = (G3SeekArc) rootView.findViewById(R.id.cus_seekBar);
        tvStatusHint1 = (TextView) rootView.findViewById(R.id.tv_statusHint1);
        tvStatusHint2 = (TextView) rootView.findViewById(R.id.tv_statusHint2);
        tvCountdown = (TextView) rootView.findViewById(R.id.tv_countdown);
        rlNum = (RelativeLayout) rootView.findViewById(R.id.rl_num);
        tvNum1 = (TextView) rootView.findViewById(R.id.tv_num1);
        tvNum2 = (TextView) rootView.findViewById(R.id.tv_num2);
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        tvPrompt1 = (TextView) rootView.findViewById(R.id.tv_prompt1);
        tvPrompt2 = (TextView) rootView.findViewById(R.id.tv_prompt2);
        tvPrompt3 = (TextView) rootView.findViewById(R.id.tv_prompt3);
    }

    private void initView() {
        // One typeface is used for the two number fields and the other for the hint texts, prompts
        // and button; both are loaded from the app assets each time the view is built.
        Typeface mExpensivefont = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
        Typeface mExpensivefont1 = Typeface.createFromAsset(context.getAssets(), "fonts/DINCond-Medium.otf");
        tvNum1.setTypeface(mExpensivefont1);
        tvNum2.setTypeface(mExpensivefont1);
        tvStatusHint1.setTypeface(mExpensivefont);
        tvStatusHint2.setTypeface(mExpensivefont);
        btnCancel.setTypeface(mExpensivefont);
        tvPrompt1.setTypeface(mExpensivefont);
        tvPrompt2.setTypeface(mExpensivefont);
        tvPrompt3.setTypeface(mExpensivefont);
        //监听返回按钮
        ((MainActivity) getActivity()).setKeyListener(this);
        btnCancel.setOnClickListener(this);
        titleBar.initDefault();
        if (menuModule != null && menuModule.getName() != null) {
            titleBar.setTitle("" + menuModule.getName());
        }
        titleBar.setLeftImage(R.drawable.back_icon);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        // The appointment step goes first, so every later step sits one place further on the arc;
        // updateStatus adds the matching offset.
        if (isAppointment) {
            stepNames.add("预约等待");
        }
        stepNames.add("准备");
        stepNames.add("研磨");
        stepNames.add("萃取醇化");
        stepNames.add("出浆");
        // The arc gets its step count before any updateStatus call below sets its progress.
        seekArc.setPointNum(stepNames.size(), stepNames);
        if (kFiveStatus != null) {
            // The initial status from the arguments maps work states 2, 3 and 4 to display values
            // 1, 2 and 3; state 1 and any other value leave the layout as inflated.
            switch (kFiveStatus.getWorkStatu()) {
                case 1:
                    break;
                case 2:
                    updateStatus(1, kFiveStatus);
                    break;
                case 3:
                    updateStatus(2, kFiveStatus);
                    break;
                case 4:
                    updateStatus(3, kFiveStatus);
                    break;
                default:

                    break;
            }
        }
        if (menuModule != null) {
            // Drink type 2 hides the capacity and time numbers and their prompt; updateStatus also
            // skips filling them for that type.
            if (menuModule.getDrinktype() == 2) {
                tvPrompt3.setVisibility(View.GONE);
                rlNum.setVisibility(View.GONE);
            }
        }
    }

    public void initCMD() {
        // initCMD runs on view creation and each time the page is shown again; releaseCMD nulls
        // the resolver, so it is rebuilt here, while controlUtils is obtained only once and kept.
        if (cmdResolve == null) {
            cmdResolve = new NewKFiveDeviceCMDResolve(handler);
        }
        //监听底层返回数据
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48Pool, 0);
        }
        // Registers for replies first and then asks for the current status, so the display is
        // refreshed whenever listening starts.
        controlUtils.addCallback(this);
        controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt48Pool);
    }

    //停止监听底层返回数据
    public void releaseCMD() {
        if (cmdResolve != null) {
            // With the resolver null, onCmdCallBack drops any replies that still arrive.
            cmdResolve = null;
        }
        if (controlUtils != null) {
            controlUtils.removeCallback(this);
        }
    }
    private void goBack() {
        // The cancel's answer and a standby report can both come in; the later one finds the page
        // already removed.
        if (!isAdded()) {
            return;
        }
        // The main page is shown before this one is removed, and the back-key listener is then
        // cleared so MainActivity stops sending keys here.
        FUtils.showFragment(KFive08MainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(WorkFragment.this).commit();
        ((MainActivity) getActivity()).setKeyListener(null);
    }

    @Override
    public void onAttach(Activity activity) {
        // initView loads its fonts through this context, so it has to be set before onCreateView
        // runs.
        context = activity;
        super.onAttach(activity);
    }

    //状态栏，value:1-预约等待，2-工作中，3-完成
    private void updateStatus(final int value, final KFiveStatus info) {
        // The view changes are posted to the UI thread, since this is also called from the handler
        // and initView.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (value) {
                    case 1://预约等待
                        btnCancel.setVisibility(View.VISIBLE);
                        tvStatusHint1.setText("预约等待中...");
                        int minute;
                        // A nonzero appointment total uses the appointment's remaining time,
                        // otherwise the work's remaining time; for example, 30 minutes at 14:50
                        // shows 15:20.
                        if (info.getAppointmentTotalTime() > 0) {
                            minute = info.getAppointmentResidualTime();
                        } else {
                            minute = info.getResidualTime();
                        }
                        tvStatusHint2.setText("预计" + getFinishTime(minute) + "完成");
                        tvCountdown.setVisibility(View.GONE);
                        seekArc.progressChange(0);
                        if (menuModule != null) {
                            if (menuModule.getDrinktype() != 2) {
                                tvNum1.setText(getCapacityText(info.getPulpingCapacity()));
                                tvNum2.setText(info.getWorkTime() + "");
                            }
                        }
                        break;
                    case 2://启动
                        //判断是准备还是制作过程
                        if (info.getPulpingState() < 2) {//小于2是准备时间
                            // More than 1 second of preparation gets a visible countdown with
                            // cancel shown; 0 or 1 shows only the preparing text, with cancel
                            // hidden.
                            if (info.getPreparationTime() > 1) {
                                tvStatusHint1.setText("准备中...");
                                btnCancel.setVisibility(View.VISIBLE);
                                tvStatusHint2.setText("剩余准备时间");
                                // Only the first preparation report starts a timer, so later
                                // reports do not restart the countdown.
                                if (countDownTimer == null) {
                                    // Preparation time is in seconds: 5 becomes a 5000 ms timer
                                    // that ticks each second.
                                    countDownTimer = new CountDownTimer(info.getPreparationTime() * 1000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            // Whole seconds round down, so a tick at 4999 ms shows
                                            // 4, and 0 is never written.
                                            long l = millisUntilFinished / 1000;
                                            if (l > 0) {
                                                tvCountdown.setText(l + "秒");
                                            }
                                        }

                                        public void onFinish() {
                                            // When the countdown ends, it sends the command built
                                            // from 00b2 and hides cancel, the hint and the
                                            // countdown.
                                            byte[] bs = CommandUtils.buildCmd(null, ConverUtils.hexToBytes("00b2"));
                                            controlUtils.sendCmd(bs);
                                            btnCancel.setVisibility(View.GONE);
                                            tvStatusHint2.setVisibility(View.GONE);
                                            tvCountdown.setVisibility(View.GONE);
                                        }
                                    }.start();
                                }
                            } else {
                                tvStatusHint1.setText("准备中...");
                                tvStatusHint1.setVisibility(View.VISIBLE);
                                tvStatusHint2.setVisibility(View.GONE);
                                tvCountdown.setVisibility(View.GONE);
                                btnCancel.setVisibility(View.GONE);
                            }
                        } else {
                            // Once the pulping state reaches 2, the preparation timer is stopped
                            // and cancel stays hidden.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            btnCancel.setVisibility(View.GONE);
                            tvStatusHint2.setVisibility(View.VISIBLE);
                            tvCountdown.setVisibility(View.VISIBLE);
                            tvStatusHint1.setText("制作中...");
                            tvStatusHint2.setText("制作剩余时间");
                            // Work state 2 shows the appointment's remaining time; other states
                            // show the work's remaining time, both in minutes.
                            if (info.getWorkStatu() == 2) {
                                tvCountdown.setText(info.getAppointmentResidualTime() + "分钟");
                            } else {
                                if (info != null && info.getResidualTime() != null) {
                                    tvCountdown.setText(info.getResidualTime() + "分钟");
                                }
                            }
                        }
                        // For example, pulping state 2 gives progress 3 with five steps and
                        // progress 2 with four.
                        seekArc.progressChange(stepNames.size() > 4 ? info.getPulpingState() + 1 : info.getPulpingState());//预约等待的话，整个进度加1
                        if (menuModule.getDrinktype() != 2) {
                            tvNum1.setText(getCapacityText(info.getPulpingCapacity()));
                            tvNum2.setText(info.getWorkTime() + "");
                        }
                        break;
                    case 3://完成
                        tvStatusHint1.setText("制作已完成");
                        // Progress equal to the step count fills every step.
                        seekArc.progressChange(stepNames.size());
                        break;
                }
            }
        });
    }

    //根据出浆容量返回显示值
    private String getCapacityText(int pulpingCapacity) {
        // Capacity codes other than 1, 2 and 3 show 0.
        String str = "0";
        switch (pulpingCapacity) {
            case 1:
                // 200 + 400 is added as numbers before the empty string is appended, so the text
                // is 600.
                str = 200 + 400 + "";
                break;
            case 2:
                str = 800 + "";
                break;
            case 3:
                str = 1000 + "";
                break;
        }
        return str;
    }

    //当前时间加上分钟数，格式为 时:分
    private String getFinishTime(int minute) {
        // Adding minutes can roll past midnight, and only the hour and minute are shown; the
        // minute is zero-padded but the hour is not, so 8:00 plus 5 minutes gives 8:05 and 9:05
        // plus 70 gives 10:15.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minute);
        String str = calendar.get(Calendar.HOUR_OF_DAY) + ":"
                + (calendar.get(Calendar.MINUTE) < 10 ? ("0" + calendar.get(Calendar.MINUTE)) : (calendar.get(Calendar.MINUTE)));
        calendar.clear();
        return str;
    }

    //错误处理
    public void showException(Integer state) {
        // States 0 and above 8 return at once; of the rest, only 1, 2, 4 and 6 have a message, and
        // the others reach the default return with no dialog.
        if (state == 0) {
            return;
        }
        if (state > 8) {
            return;
        }
        String msg = "";
        switch (state) {
            case 1:
                msg = "未放置浆杯";
                break;
            case 2:
                msg = "水量不足";
                break;
            case 4:
                msg = "物料过多";
                break;
            case 6:
                msg = "盖子未合上";
                break;
            default:
                return;
        }
        // The event is logged before the dialog, with the message text as its parameter.
        JYUmOnlineStatistics.logEventWithParam(getActivity(), "K5", "Error", msg);
        if (getActivity() != null) {
            ExceptionDialogUtil.getInstance(getActivity()).showToasterDialog(getActivity(), 0, exceptionCallBack, "设备异常", true, 0, msg, "我知道了");
        }
    }

    /**
     * Confirming the error dialog sends the same command as confirming the stop dialog and then
     * leaves the page; the other two choices do nothing.
     */
    public ExceptionDialogUtil.SelectCallBack exceptionCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {
            byte[] bs = CommandUtils.buildCmd(null, ConverUtils.hexToBytes("00b1"));
            controlUtils.sendCmd(bs);
            goBack();
        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {

        }
    };

    @Override
    public void onDestroy() {
        // Without this, the timer could still finish after the page is gone and send its command.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        releaseCMD();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops listening; showing starts it again, and initCMD also requests the status
        // again.
        if (hidden) {
            releaseCMD();
        } else {
            initCMD();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns true only for the back key, which it consumes by leaving the page; other keys
        // are left for the activity to handle.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {
            // Confirming sends the command built from 00b1 and logs the cancel with the menu name;
            // the page is not left here.
            DialogUtils.showConfirmDialog(context, "停止制作", "您确定要停止本次制作吗？", "取消", "确定", new DialogUtils.SelectCallBack() {//停止制作

                @Override
                public void selectYes() {
                    byte[] bs = CommandUtils.buildCmd(null, ConverUtils.hexToBytes("00b1"));
                    controlUtils.sendCmd(bs);
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "K5", "CancelCooking", "CancelCooking_" + menuModule.getName());
                }

                @Override
                public void selectNo() {

                }

                @Override
                public void selectNormal() {

                }
            });
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            // A reply carries the raw bytes under cmd and a CMDStatu under status; they reach the
            // resolver only while listening.
            case 0:
                Bundle bundle = msg.getData();
                byte[] cmd = bundle.getByteArray("cmd");
                CMDStatu state = (CMDStatu) bundle.getSerializable("status");
                if (cmdResolve != null) {
                    cmdResolve.resolve(state, cmd);
                }
                break;
            case 3://设备连接断开
                T.showToast(getActivity(), "设备离线");
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are optional; without them menuModule and kFiveStatus stay null, which
        // initView checks for, and isAppointment stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuModule = (MenuModule) bundle.getSerializable("menuMode");
            kFiveStatus = (KFiveStatus) bundle.getSerializable("kFiveStatus");
            isAppointment = bundle.getBoolean("isAppointment", false);
        }
    }
}
