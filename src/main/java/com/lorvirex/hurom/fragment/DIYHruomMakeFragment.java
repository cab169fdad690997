/*
 * Runs a manual speed session for the device. The user picks a speed on the SeekArc, where each
 * progress step adds 5 rpm above a 20 rpm floor, and the round button sends a start or stop
 * command through controlUtils. Device replies arrive through onCmdCallBack in handleResponse,
 * which decodes a hex command code and then updates IS_RUN, second and the speed display. A
 * java.util.Timer thread posts to handler about once a second, and handler advances second only
 * while IS_RUN holds. controlUtils is obtained in onStart or onResume and released on pause, stop,
 * destroy and exit.
 */
package com.lorvirex.hurom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.HuromMessage;
import com.lorvirex.hurom.bean.ResMessage;
import com.lorvirex.hurom.comm.HuromConfig;
import com.lorvirex.hurom.util.CmdResolveUtils;
import com.lorvirex.hurom.util.DataTimeUtil;
import com.lorvirex.hurom.weight.SeekArc;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.view.RoundButton;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DIYHruomMakeFragment extends Fragment implements View.OnClickListener, SeekArc.OnSeekArcChangeListener, KeyListenear, OnCmdCallBack {

    public View rootView;
    public Context context;
    public TextView textView;
    public SeekArc seekArc; //自定滑动条控件
    public RoundButton roundButton;//圆角按钮
    public LinearLayout diy_exp;

    /**
     * Seeded from the devIsRun argument and afterwards changed by device replies and resetState;
     * pressing the button alone does not flip it.
     */
    public boolean IS_RUN = false; //是否正在运行
    public String option_type;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    public ControlEquiUtlis controlUtils;
    public Timer mTimer;
    public TimerTask task;
    public TextView timerTextView; // 计时器
    /**
     * Elapsed seconds shown in timerTextView; the handler increments it on the main thread, and
     * status replies overwrite it with the device's own timer.
     */
    public int second = 0;
    /**
     * Speed in rpm passed in the speed argument; onStart converts it to a SeekArc progress value.
     */
    public int speed; // 外部传入

    // 在柱形周围的一圈，TextView 0转/分钟
    public TextView diy_speed;
    public TextView mspeedmin;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * timer thread's posts run here and can touch views. Every message redraws the time, but the
     * count only advances while running.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (IS_RUN) {
                second++;
            }
            timerTextView.setText(DataTimeUtil.formatDuration(second));
        }
    };


    /**
     * 释放控制工具类资源
     */
    private void releaseControlUtils() {
        // Removing the callback stops replies from reaching this fragment. Nulling the field lets
        // onStart or onResume obtain a fresh instance, and it makes repeated release calls from
        // several lifecycle methods harmless.
        if (controlUtils != null) {
            //移除回调
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    /**
     * 释放计时器
     */
    private void stopTimer() {
        // Only mTimer is checked because startTimer always sets both fields together. Both are
        // nulled so that the next startTimer builds new ones, since a cancelled Timer cannot be
        // rescheduled.
        if (mTimer != null) {
            mTimer.cancel();
            task.cancel();
            mTimer = null;
            task = null;
        }
    }

    /**
     * 返回设备功能表界面
     */
    private void backToIndex() {
        // The fragment is swapped for the index screen only while it is visible, but controlUtils
        // is released in either case.
        if (this.isVisible()) {
            transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
        }
        releaseControlUtils();
    }
    /**
     * 控件赋值
     */
    private void initViews() {

        ImageView equiadd_iv_back = (ImageView) rootView.findViewById(R.id.equiadd_iv_back);
        textView = (TextView) rootView.findViewById(R.id.equiadd_tv_title);
        ImageView equiadd_bt_more = (ImageView) rootView.findViewById(R.id.equiadd_bt_more);
        RadioButton sava_menu = (RadioButton) rootView.findViewById(R.id.sava_menu);

        seekArc = (SeekArc) rootView.findViewById(R.id.mseekArc); //自定滑动条
        // setClockwise(false) makes progress grow counter-clockwise, and invalidate redraws the
        // arc with the new direction.
        seekArc.setClockwise(false);//逆时针 转动
        seekArc.invalidate();
        roundButton = (RoundButton) rootView.findViewById(R.id.diy_hurom_make_btn);

        timerTextView = (TextView) rootView.findViewById(R.id.tv_diy_hurom_make_time); //计时器
        diy_speed = (TextView) rootView.findViewById(R.id.diy_speed); //转速
        diy_exp = (LinearLayout) rootView.findViewById(R.id.diy_exp);
        mspeedmin = (TextView) rootView.findViewById(R.id.mspeedmin);


        equiadd_bt_more.setVisibility(View.GONE);
        roundButton.setButtonColor(ContextCompat.getColor(context, R.color.hurom_make_yellow));

        timerTextView.setText(DataTimeUtil.formatDuration(0));
        // These starting values are only placeholders: onStart sets the progress again, and
        // onProgressChanged rewrites diy_speed from it. The text 65 matches the default progress 9
        // (20 + 9 * 5).
        seekArc.setProgress(45);
        diy_speed.setText("65");
        mspeedmin.setText(formatSpeedText(0));

        equiadd_iv_back.setOnClickListener(this);
        sava_menu.setOnClickListener(this);
        seekArc.setOnSeekArcChangeListener(this);
        roundButton.setOnClickListener(this);
        diy_exp.setOnClickListener(this);

        //设置键盘监听
        MainActivity ctx = (MainActivity) getActivity();
        // The host must be MainActivity, since the cast throws otherwise; registering routes key
        // events to onKey so the back key reaches goBack.
        ctx.setKeyListener(this);
    }


    private void saveQuickMenu(){
        //友盟
        JYUmOnlineStatistics.logEventWithParam(getActivity(), "JYZ_V915", "Emenu", "SaveEMenu");
        // Turns progress into rpm: progress 9 gives 20 + 45 = 65. The preference stores this rpm,
        // and the command carries the gear value from progressToSpeed (65 becomes 56).
        int speed = 20 + (seekArc.getProgress() * 5); // 保存
        byte[] cmd = CommandUtils.toTwoBytes(progressToSpeed(speed));
        SPUtils.putPreference(getActivity(), "quick_menu", speed);
        // array refers to the CommandConst array itself, so writing byte 17 changes the shared
        // template, and only the second byte from toTwoBytes is used.
        byte[] array = CommandConst.byteTemplateNewArrayFourAlt;
        array[17] = cmd[1];
        // After sending the save command, the status request is sent so the device's reply reaches
        // handleResponse through the callback.
        controlUtils.sendCmd(array);
        // 发送回调获取信息

        controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt48); //存储后获取状态

    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        //初始化计时器
        mTimer = new Timer();
        // The task runs on the Timer's own thread: it starts at once and repeats every 1000 ms. It
        // posts to handler, with a 500 ms delay, instead of touching views directly.
        task = new TimerTask() {
            @Override
            public void run() {
                if (IS_RUN) {
                    // 5 * 3 * 60 is 900 seconds. While running, once second passes 900 the Timer
                    // is cancelled, and counting stays stopped until onStart calls startTimer
                    // again.
                    if (second >= 0 && second <= (5 * 3 * 60)) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                }
            }
        };
        //开始计时
        mTimer.schedule(task, 0, 1000);
    }
    /**
     * 设备停止运转后重置操作
     */
    private void resetState() {
        // Restores the idle display: the counter and run flag are cleared, the button shows start
        // and the rpm reads 0. The SeekArc position is left unchanged.
        second = 0;
        IS_RUN = false;
        //当前为待机状态
        roundButton.setText(getResources().getString(R.string.hurom_start));
        mspeedmin.setText(formatSpeedText(0));
        timerTextView.setText(DataTimeUtil.formatDuration(second));
    }

    /**
     * Clearing the key listener keeps back presses from reaching this removed fragment. While the
     * device is running, the whole activity is finished instead of returning to the index screen.
     */
    public void goBack() {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
        ((MainActivity) getActivity()).setKeyListener(null);
        if (IS_RUN) { //运行中则退出
            getActivity().finish();
        } else {
            FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
        }

        releaseControlUtils();
    }

    public void showSpeedTip() {
        //友盟
        JYUmOnlineStatistics.logEventWithParam(context, "JYZ_V915", "SpeedIndex", "SpeedIndex");
        View contentView = View.inflate(getActivity(), R.layout.pop_layout, null);
        TextView info_content = (TextView) contentView.findViewById(R.id.info_content);
        String hurom_qcmi = getResources().getString(R.string.hurom_qcmi);
        SpannableStringBuilder style = new SpannableStringBuilder(hurom_qcmi);
        // Colours characters 0 to 3 of hurom_qcmi, so that string needs at least four characters,
        // or setSpan throws.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.hurom_make_yellow)),
                0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The last argument makes the popup focusable; it is anchored just below the diy_exp view.
        PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        info_content.setText(style);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bubble));
        mPopupWindow.showAsDropDown(diy_exp, 0, 0);
    }

    public void showSaveDialog() {

        LayoutInflater inflater = LayoutInflater.from(context);
        android.app.Dialog mDialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before setContentView, so the custom layout replaces the window
        // content of an already created window, and findViewById then finds its views.
        mDialog.show();
        mDialog.getWindow().setContentView(inflater.inflate(R.layout.hurom_dilog_sava, null));
        final CheckBox cbx = (CheckBox) mDialog.findViewById(R.id.dig_cbx);
        TextView clode_msg_title = (TextView) mDialog.findViewById(R.id.clode_msg_title);
        // The title repeats the rpm that saveQuickMenu will store, for example 65 for progress 9.
        String s = getResources().getString(R.string.dig_title_msg) + (20 + seekArc.getProgress() * 5) + "转";
        clode_msg_title.setText(s);

        TextView btnOK = (TextView) mDialog.findViewById(R.id.sava_clode_cancel);
        TextView btnClode = (TextView) mDialog.findViewById(R.id.sava_clode);
        btnOK.setOnClickListener(v -> mDialog.dismiss());
        btnClode.setOnClickListener(v -> {
            // Ticking the box stores next_hite as true, after which onClick saves directly and
            // skips this dialog.
            if (cbx.isChecked()) {
                SPUtils.putPreference(context, "next_hite", true);
            }
            saveQuickMenu();
            mDialog.dismiss();
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments must be non-null here. This callback runs before onStart, so option_type
        // and speed are ready when onStart reads them.
        option_type = getArguments().getString("option_type");
        IS_RUN = getArguments().getBoolean("devIsRun", false);
        speed = getArguments().getInt("speed", 0);//默认无
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.equiadd_iv_back:
                goBack();
                break;
            case R.id.sava_menu: //保存到快捷键
                // The dialog appears until the user ticks its checkbox once; after that, saves
                // happen without asking.
                if ((Boolean) SPUtils.getPreference(context, "next_hite", false)) {
                    saveQuickMenu();
                } else {
                    showSaveDialog();
                }
                break;
            case R.id.diy_exp:
                showSpeedTip();
                break;

            case R.id.diy_hurom_make_btn:
                // Neither branch changes IS_RUN. The flag and button text only change when the
                // 00e3 or 00ea reply arrives in handleResponse.
                if (IS_RUN) { //运行
                    // 停止
                    controlUtils.sendCmd(CommandConst.byteTemplateNewAt48); //停止
                } else {
                    // 运行 发送命令指
                    byte[] b = CommandUtils.toTwoBytes(progressToSpeed(20 + (seekArc.getProgress() * 5)));
                    // Builds the start command from the current rpm converted to a gear value, for
                    // example 65 rpm becomes gear 56, using the same byte-17 slot as
                    // saveQuickMenu.
                    byte[] array = CommandConst.byteTemplateNewArrayFour;
                    array[17] = b[1];
                    controlUtils.sendCmd(array); //运行
                    // Resets the counter right away, so the display starts from zero once the
                    // device confirms the start.
                    second = 0; //重置
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // what 0 carries reply bytes and what 3 signals the device is offline; any other value is
        // ignored.
        switch (msg.what) {
            case 0:
                //接收到数据
                handleResponse(msg);
                break;
            case 3:
                //设备离线
                T.showToast(context, "设备离线");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context and fragmentManager are captured before initViews, which needs context for
        // colours.
        rootView = inflater.inflate(R.layout.hurom_diy_fragment, null);
        context = getActivity();
        fragmentManager = getFragmentManager();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer as well, so the Timer thread does not keep posting after the fragment is
        // gone.
        stopTimer();
        //释放资源
        releaseControlUtils();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //释放资源
        releaseControlUtils();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed so the activity does not also handle it; every other key falls
        // through.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //返回到设备功能表界面
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // controlUtils is recreated in onResume.
        releaseControlUtils();
    }

    @Override
    public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {

        // Shows rpm for the chosen position, for example progress 9 shows 65; no command is sent
        // until touch tracking ends.
        diy_speed.setText(String.valueOf((20 + progress * 5)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onPause releases the instance, this obtains a new one; after onStart it is usually
        // already present, and the null check skips it.
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48, 0);
            //添加回调
            controlUtils.addCallback(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        textView.setText(option_type);
        //外面传进来一个速度，需要先换算一下

        if (speed > 0) {
            // Integer division turns rpm into progress: 65 gives 9, and 67 also gives 9, because
            // (67 - 20) / 5 truncates.
            seekArc.setProgress(((speed - 20) / 5));
        } else {
            seekArc.setProgress(9);//默认进度是65转
        }

        // onStart runs before onResume, so this is usually where controlUtils is first obtained;
        // startTimer follows and is paired with stopTimer in onStop.
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48, 0);
            //添加回调
            controlUtils.addCallback(this);
        }

        //开启计时器
        startTimer();

        // The button text follows the run state passed in through the arguments until device
        // replies update it.
        if (IS_RUN) {
            roundButton.setText(getResources().getString(R.string.hurom_stop));
        } else {
            roundButton.setText(getResources().getString(R.string.hurom_start));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc) {

    }

    @Override
    public void onStop() {
        // Pairs with onStart: the timer and the control connection are both rebuilt there.
        super.onStop();
        //停止计时器
        stopTimer();
        //释放资源
        releaseControlUtils();
    }

    /**
     * 响应UI
     *
     * @param msg
     */
    public void handleResponse(Message msg) {
        Bundle bundle = msg.getData();
        // Replies shorter than 16 bytes, or without a cmd array, are ignored entirely.
        byte[] cmd = bundle.getByteArray("cmd");
        //发送指令后 设备发送过来的信息cmd 这样就能联动了
        if (cmd != null && cmd.length >= 16) {
            ArrayList<String> cmdList = ConverUtils.bytesToHexList(cmd, cmd.length);
            // The command code joins hex entries 10 and 11; for example, bytes 0x00 and 0xb2 give
            // 00b2. The literals below are lowercase, so bytesToHexList must yield lowercase hex.
            String cmdCode = cmdList.get(10 + 0) + cmdList.get(10 + 1);

            if (cmdCode.equals("00b2") || cmdCode.equals("9000")) {
                //00b2、9000 为设备状态返回的指令号
                HuromMessage huromMessage = CmdResolveUtils.parseHuromMessage(cmdList);
                // A stop report only resets the display if this screen still thinks the device is
                // running.
                if (huromMessage != null) {
                    //信息不为空
                    if (huromMessage.getRotation().equals("停止") && IS_RUN) {
                        //运行中
                        resetState();
                    }
                    if (huromMessage.getRotation().equals("运行")) {
                        //运行
                        //还原UI为正在运行的状态
                        String work_type = huromMessage.getWork_type();//返回当前的工作模式
                        // A run in any mode other than DIY closes this screen and returns to the
                        // index, without updating anything else.
                        if (!work_type.equals("DIY")) {
                            //不是DIY模式
                            this.backToIndex();
                            return;
                        }
                        // Adopts the device's elapsed time, so the handler keeps counting from the
                        // device's value.
                        second = huromMessage.getTimer(); // 运行时间
                        // 运行
                        if (!IS_RUN) {
                            //当前为待机状态
                            IS_RUN = true;
                            // isAdded guards getResources, which throws when the fragment is not
                            // attached to an activity.
                            if (this.isAdded()) {
                                this.roundButton.setText(getResources().getString(R.string.hurom_stop));
                            }
                        }
                        //设置进度条
                        if (huromMessage.getSpeed() != 0) {
                            // Inverts progressToSpeed: gear 56 gives (56 - 47) * 5 + 20 = 65 rpm.
                            // Gear 67 would give 120 and is clamped to 115, while the progress is
                            // still set to 20.
                            int speed = (huromMessage.getSpeed() - 47) * 5 + 20;
                            if (speed <= 20) {
                                speed = 20;

                            } else if (speed >= 115) {
                                speed = 115;
                            }

                            seekArc.setProgress(((huromMessage.getSpeed() - 47)));
                            diy_speed.setText(String.valueOf(speed));
                            // Shows the same rpm as diy_speed.
                            mspeedmin.setText(formatSpeedText(speed));
                        }
                    }

                }
            } else {
                //返回的是操作指令
                ResMessage resMessage = CmdResolveUtils.parseResMessage(cmdList);
                // Any code other than these three leaves the screen unchanged.
                switch (cmdCode) {
                    case "00e3":
                        //启动指令返回的指令号
                        if (resMessage != null) {
                            // 0001 shows a failure toast, and 0000 marks the device as running;
                            // any other info value does nothing.
                            if (resMessage.getInfo().equals(HuromConfig.RESULT_START_FAILED)) {
                                T.showToast(getActivity(), "启动失败！");
                            } else if (resMessage.getInfo().equals(HuromConfig.RESULT_OK)) {
                                //启动成功
                                IS_RUN = true;
                                if (this.isAdded()) {

                                   roundButton.setText(getResources().getString(R.string.hurom_stop));
                                }
                            }
                        }
                        break;
                    // Only a successful stop resets the display; a failed stop leaves it showing
                    // running.
                    case "00ea":
                        //停止指令返回的指令号
                        if (resMessage != null) {
                            //判断停止成功还是失败
                            if (resMessage.getInfo().equals(HuromConfig.RESULT_OK)) {
                                //恢复UI为待机状态
                                resetState();
                            }
                        }
                        break;
                    case "80ff":
                        //错误响应返回的指令号
                        if (resMessage != null) {//报错

                            //友盟
                            JYUmOnlineStatistics.logEventWithParam(context, "JYZ_V915", "Error", "Error1");
                            // Error 01 shows its message and returns before resetState, so the run
                            // state and timer stay as they were.
                            if (resMessage.getInfo().equals("01")) {
                                showErrorDialog(getResources().getString(R.string.error_msg1));
                                return;
                            }
                            // Error 02 shows its message and then falls through to the reset; any
                            // other error info only resets.
                            if (resMessage.getInfo().equals("02")) {
                                showErrorDialog(getResources().getString(R.string.error_msg));
                            }
                            //切回原来状态
                            resetState();
                        }
                        break;
                }
            }
        }
    }

    //滚动进度条结束后的滚动状态监听
    @Override
    public void onStopTrackingTouch(SeekArc seekArc) {
        //运行中则发送新的转速
        if (IS_RUN) {
            // 运行 发送命令指
            byte[] b = CommandUtils.toTwoBytes(progressToSpeed(20 + (seekArc.getProgress() * 5)));
            // Resends the start command with the newly chosen gear, so the speed changes while the
            // device keeps running.
            byte[] array = CommandConst.byteTemplateNewArrayFour;
            array[17] = b[1];
            controlUtils.sendCmd(array); //运行
            IS_RUN = true;
            roundButton.setText(getResources().getString(R.string.hurom_stop));
        } else {
            // When idle, the new position only takes effect at the next press of the start button.
            second = 0; //重置
        }
    }

    /**
     * Despite its parameter name, this takes rpm: callers pass 20 + progress * 5. Math.ceil rounds
     * up between steps, so 65 gives 9 + 47 = 56, and 66 gives 10 + 47 = 57.
     */
    public int progressToSpeed(int progress) {
        // 将转速换算为设备指令中的档位值
        return (int) Math.ceil((progress - 20) / 5.0) + 47;
    }

    // 将转速speed 转化为描述信息
    public String formatSpeedText(int speed) {

        // Appends the rpm unit text, so 0 becomes 0转/分钟.
        return String.valueOf(speed) + "转/分钟";
    }

    //显示异常弹窗
    public void showErrorDialog(String error) {

        // Uses the same show-then-setContentView order as showSaveDialog; only the OK button
        // dismisses it.
        LayoutInflater inflater = LayoutInflater.from(context);
        android.app.Dialog mDialog = new AlertDialog.Builder(context).create();
        mDialog.show();
        mDialog.getWindow().setContentView(inflater.inflate(R.layout.error_dialog, null));
        TextView error_msg = (TextView) mDialog.findViewById(R.id.error_msg);
        error_msg.setText(error);
        TextView btnOK = (TextView) mDialog.findViewById(R.id.dilg_btn_ok);
        btnOK.setOnClickListener(v -> mDialog.dismiss());
    }

}
