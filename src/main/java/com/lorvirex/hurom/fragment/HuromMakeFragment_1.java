/*
 * Drives one run of a connected juicing machine and shows its state: the Start/Stop button, the
 * set and reported speed, an elapsed-time counter and a spinning logo. Settings arrive as fragment
 * arguments in onStart, and commands go out as byte templates through ControlEquiUtlis. Device
 * reports come back through onCmdCallBack, and those replies, not the button taps, usually set
 * running, timerEnabled and the counter. A java.util.Timer thread advances executionElapsedSeconds
 * and posts to handler, which writes the label. running, speed, durationMs, menuCode, optionType
 * and hexParam are shared by the lifecycle methods, the click handler, the device callback and the
 * menu lookup.
 */
package com.lorvirex.hurom.fragment;

import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.hurom.bean.HuromMessage;
import com.lorvirex.hurom.bean.ResMessage;
import com.lorvirex.hurom.util.CmdResolveUtils;
import com.lorvirex.hurom.util.DataTimeUtil;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.lorvirex.ricecooker.view.RoundButton;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HuromMakeFragment_1 extends BaseFragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {

    /**
     * These are compared with the rotation text parsed from a status report; an empty rotation is
     * handled the same as STATUS_STOP.
     */
    public static final String STATUS_STOP = "停止";
    public static final String STATUS_RUN = "运行";
    private View rootView;
    private Context context;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private ControlEquiUtlis controlEquip;
    private TextView toolbarTitle;
    private ImageView makeLogoImage;
    private TextView speedUnitText;
    private TextView speedValueText;
    private RoundButton startStopButton;
    private TextView elapsedTimeText;
    /**
     * Set just before a menu lookup starts; while it is set, further run reports skip starting
     * another lookup.
     */
    private boolean requestingMenu = false;
    /**
     * Written on the UI thread from device reports and incremented on the Timer thread; both
     * writers hold the fragment's monitor, and volatile lets the handler read the latest value.
     */
    private volatile int executionElapsedSeconds = 0;
    private TextView speedMinText;
    private Animation rotateAnimation;
    private Timer runtimeTimer;
    private TimerTask runtimeTimerTask;
    /**
     * Hex text of a mode number from the arguments or a looked-up menu; converted to speed as
     * (value - 47) * 5 + 20.
     */
    private String hexParam;
    private String optionType;
    /**
     * Shown speed; starts from the "speed" argument (default 65) and is replaced by the preset
     * values, the hexParam formula or the menu lookup.
     */
    private int speed;
    /**
     * Rotation period in milliseconds for the logo animation; it stays 0 until an option has been
     * applied.
     */
    private int durationMs;
    /**
     * Menu number as decimal text; compared with the number parsed from run reports to detect a
     * change of menu.
     */
    private String menuCode;
    /**
     * Starts from the "devIsRun" argument and afterwards follows device reports; it decides
     * whether option methods send commands (idle) or only refresh the display (running).
     */
    private boolean running;
    /**
     * Receives the message the timer task posts 500 ms after each tick, so label updates happen
     * here and not on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the run has stopped or counting is disabled, a late message still arriving
            // resets the label to zero and cancels the timer instead of showing a stale count.
            if (running && timerEnabled) {
                elapsedTimeText.setText(DataTimeUtil.formatDuration(executionElapsedSeconds));

            } else {
                elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
                if (runtimeTimer != null) {
                    runtimeTimer.cancel();
                }
            }
        }
    };
    /**
     * Whether the elapsed-time counter advances.
     */
    private volatile boolean timerEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hurom_make_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        context = getActivity();
        fragmentManager = getFragmentManager();
        ((MainActivity) getActivity()).setKeyListener(this);

        initViews(view);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Called from the back button and the back key; the key listener is cleared first so later
     * back presses no longer reach this fragment.
     */
    public void goBack() {
        ((MainActivity) getActivity()).setKeyListener(null);
        // While the machine runs, the whole activity is closed instead of returning to the index
        // screen.
        if (running) {
            getActivity().finish();
        } else {
            // The transaction only runs while the fragment is on screen, so a back press on a
            // hidden or detached instance changes nothing.
            if (this.isVisible()) {
                FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
                transaction = fragmentManager.beginTransaction();
                transaction.remove(HuromMakeFragment_1.this);
                transaction.commit();
            }
        }
        // Unregistering stops device reports from reaching a fragment that is being left.
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
        }

    }

    /**
     * Looks up the views and wires the click listeners; the rootView field is used for most
     * lookups and is the same view, because onViewCreated assigns it before calling here.
     */
    private void initViews(View rootview) {
        ImageView leftBackButton = rootview.findViewById(R.id.huromequiadd_bt_back);
        toolbarTitle = rootview.findViewById(R.id.equiadd_tv_title);
        ImageView overflowMenuButton = rootview.findViewById(R.id.equiadd_bt_more);
        makeLogoImage = (ImageView) rootView.findViewById(R.id.make_image);
        speedUnitText = (TextView) rootView.findViewById(R.id.exponent);
        speedValueText = (TextView) rootView.findViewById(R.id.exponent_speed);
        startStopButton = (RoundButton) rootView.findViewById(R.id.hurom_make_btn);
        LinearLayout speedOptionLayout = (LinearLayout) rootView.findViewById(R.id.exponent_ll);
        elapsedTimeText = (TextView) rootView.findViewById(R.id.work_time);

        startStopButton.setButtonColor(ContextCompat.getColor(mContext, R.color.hurom_make_yellow));
        elapsedTimeText.setText(DataTimeUtil.formatDuration(0));

        speedMinText = (TextView) rootView.findViewById(R.id.mSpeedMin);
        speedMinText.setText(formatSpeed(0));

        overflowMenuButton.setVisibility(View.GONE);
        leftBackButton.setOnClickListener(this);
        overflowMenuButton.setOnClickListener(this);
        startStopButton.setOnClickListener(this);
        speedOptionLayout.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The device helper is obtained and registered only once, so repeated onStart calls do not
        // add duplicate callbacks; onDestroyView clears it so a recreated view registers again.
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt48, 0);
            controlEquip.addCallback(this);
        }
        // Arguments are read on every start, so values changed earlier by device reports are
        // overwritten by the original arguments when the fragment restarts.
        hexParam = getArguments().getString("param");

        optionType = getArguments().getString("option_type");

        speed = getArguments().getInt("speed", 65);

        running = getArguments().getBoolean("devIsRun", false);

        menuCode = getArguments().getString("menuCode");

        toolbarTitle.setText(optionType);

        // Runs after the arguments are loaded, because it depends on running and optionType.
        refreshStartStopState();
    }

    /**
     * Syncs the Start/Stop button label and timer with the current
     * {@link #running} flag. Called from {@link #onStart()}.
     */
    private void refreshStartStopState() {
        // When the screen opens on a machine that is already running, the option is applied
        // without sending a start command (the option methods send only while idle), then a status
        // query is sent and counting starts.
        if (running && controlEquip != null) {
            applyOptionSettings();
            controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48);
            startTimer();
            startStopButton.setText(getResources().getString(R.string.hurom_stop));
        } else {
            startStopButton.setText(getResources().getString(R.string.hurom_start));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart, so optionType and hexParam are already loaded; the four
        // preset types keep the argument speed, and every other type expects hexParam to be a hex
        // string.
        switch (optionType) {
            case "软果蔬":
            case "硬果蔬":
            case "中性果蔬":
            case "快捷菜单":
                break;
            default:
                // Example: hexParam "30" is 48, so (48 - 47) * 5 + 20 = 25; "2F" is 47 and gives
                // 20.
                speed = (Integer.parseInt(hexParam, 16) - 47) * 5 + 20;
                break;
        }

        speedValueText.setText(String.valueOf(speed));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        // Cancelling here stops the Timer thread from writing into views that no longer exist.
        cancelTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView has usually cleared controlEquip already, in which case this guard makes
        // the unregistering a no-op.
        if (controlEquip != null) {
            controlEquip.removeCallback(this); // 解绑回调
            controlEquip = null;
        }
        cancelTimers();
    }

    /**
     * Both references are nulled because a cancelled java.util.Timer cannot be scheduled again;
     * startTimer always builds a new one after calling this.
     */
    private void cancelTimers() {
        if (runtimeTimer != null) {
            runtimeTimer.cancel();
            runtimeTimer = null;
        }
        if (runtimeTimerTask != null) {
            runtimeTimerTask.cancel();
            runtimeTimerTask = null;
        }

    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
    }

    /**
     * The animation is built lazily with the current durationMs, which is still 0 if no option has
     * set it yet.
     */
    private void startRotateAnimation() {
        if (rotateAnimation == null) {
            setAnimationDuration(durationMs);
        }
        makeLogoImage.setAnimation(rotateAnimation);
        makeLogoImage.startAnimation(rotateAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hurom_make_btn:
                // A tap while running sends the stop template and relabels the button, but running
                // and the counter change only when the device's reply reaches onCmdCallBack.
                if (running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateNewAt48);
                    startStopButton.setText(getResources().getString(R.string.hurom_start));
                } else {
                    // While idle, applying the option is what sends the start command for the
                    // chosen preset or menu.
                    applyOptionSettings();
                }

                break;
            case R.id.exponent_ll:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "JYZ_V915", "SpeedIndex", "SpeedIndex");
                // The statistics event is logged before the popup opens.
                showSpeedPopup();
                break;
            case R.id.huromequiadd_bt_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bubble popup under the speed unit label that explains the speed index, with its
     * first four characters colored.
     */
    public void showSpeedPopup() {
        View view = View.inflate(getActivity(), R.layout.pop_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.info_content);
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.hurom_qcmi));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.hurom_make_yellow));
        // The string resource must be at least four characters long, or setSpan throws.
        builder.setSpan(colorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        PopupWindow mPopWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        tv.setText(builder);
        mPopWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.pop_bubble));
        // The -25 pixel x offset shifts the bubble left relative to the label.
        mPopWindow.showAsDropDown(speedUnitText, -25, 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back key presses route through goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returning true consumes every key passed to this listener, including keys other than
        // back.
        return true;
    }

    /**
     * Loads the rotate animation once with a linear interpolator, then changes its duration only
     * when it differs, so an unchanged value does not reset a running spin.
     */
    private void setAnimationDuration(int duration) {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            rotateAnimation.setInterpolator(new LinearInterpolator());//线性
        }
        long oldDuration = rotateAnimation.getDuration();
        if (oldDuration == duration) {
            return;
        } else {
            rotateAnimation.setDuration(duration);
            // reset() lets the new duration take effect from the start of the next cycle.
            rotateAnimation.reset();
        }

    }

    @Override
    public void onCmdCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                // 状态回复 设备在线状态
                Bundle bundle = msg.getData();// 取得报文中的map
                byte[] bytes = bundle.getByteArray("cmd");
                // Frames shorter than 16 bytes are ignored, so indexes 10 and 11 below are always
                // present.
                if (bytes != null && bytes.length >= 16) {
                    ArrayList<String> cmd = ConverUtils.bytesToHexList(bytes, bytes.length);
                    // Bytes 10 and 11, as two-character hex strings, form a four-character code
                    // that decides how the frame is parsed; for example 0x00 and 0xb2 give "00b2".
                    String device_name = cmd.get(10) + cmd.get(11);
                    // Codes "00b2" and "9000" carry a full status report; every other code is
                    // parsed as a short response below.
                    if (device_name.equals("00b2") || device_name.equals("9000")) {
                        HuromMessage huromMessage = CmdResolveUtils.parseHuromMessage(cmd);
                        if (huromMessage == null) {
                            break;
                        }
                        // A stopped report resets counter, animation, reported speed and button
                        // label; isAdded guards the resource lookup because reports can arrive
                        // after the fragment is detached.
                        if (TextUtil.isEmpty(huromMessage.getRotation()) || huromMessage.getRotation().equals(STATUS_STOP)) {
                            resetTimer();
                            running = false;
                            if (runtimeTimer != null) {
                                runtimeTimer.cancel();
                            }
                            speedMinText.setText(formatSpeed(0));
                            timerEnabled = false;
                            executionElapsedSeconds = 0;
                            elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
                            if (isAdded()) {
                                startStopButton.setText(getResources().getString(R.string.hurom_start));
                            }

                        } else if (huromMessage.getRotation().equals(STATUS_RUN)) {
                            // For these two work types the screen hands over to the index fragment
                            // and stops handling the report.
                            if (huromMessage.getWork_type().equals("轻松洗")
                                    || huromMessage.getWork_type().equals("DIY")) {
                                showIndexFragment();
                                return;
                            }
                            // If the button label still holds this literal, this is the first run
                            // report after idle. The counter and the animation are therefore
                            // started once, not on every report.
                            if (huromMessage.getRotation().equals(STATUS_RUN) && startStopButton.getText().equals("开始")) {
                                startStopButton.setText(getResources().getString(R.string.hurom_stop));
                                startTimer();
                                startRotateAnimation();
                            }
                            // running is set before applyOptionType at the end, so that call only
                            // refreshes the display and sends no command to the machine.
                            running = true;
                            timerEnabled = true;
                            // The device's own timer value replaces the local count on each
                            // report, so the counter follows the device and does not drift.
                            synchronized (this) {
                                executionElapsedSeconds = huromMessage.getTimer();
                            }
                            String mWorkType = huromMessage.getWork_type();
                            // The produced field is hex; for example "0a" gives 10, compared with
                            // menuCode "10".
                            final int resultInt = Integer.parseInt(huromMessage.getProduced(), 16);
                            // Only a report whose menu number differs from the current one
                            // triggers the menu lookup or the adoption of the reported work type.
                            if (!String.valueOf(resultInt).equals(menuCode)) {
                                if (mWorkType.equals("网络食谱")) {
                                    // Only one menu lookup is in flight at a time. requestingMenu
                                    // is cleared when the lookup returns, whatever its result.
                                    if (requestingMenu) {
                                        return;
                                    }
                                    // The flag is cleared on both the success and the failure path
                                    // of the callback.
                                    requestingMenu = true;
                                    JYHttpDS1 datasourceMenu = new JYHttpDS1();
                                    datasourceMenu.getMenuInfo(String.valueOf(resultInt), Cons.getModuleInfo().getProductType(),
                                            new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                                                @Override
                                                public void Success(BaseResult<MenuDetail> result) {
                                                    requestingMenu = false;
                                                    if (result != null) {
                                                        if (result.getCode() == 0) {
                                                            // Only a result with code 0 updates the menu; a null
                                                            // result or another code leaves the screen as it
                                                            // was.
                                                            menuCode = String.valueOf(resultInt);
                                                            optionType = result.getData().getMname();
                                                            // The same hex formula as onResume, applied to the
                                                            // looked-up menu's parameter.
                                                            speed = (Integer.parseInt(result.getData().toMenuModule().getParam(), 16) - 47) * 5 + 20;
                                                            hexParam = result.getData().toMenuModule().getParam();
                                                            applyOptionType(optionType);
                                                            requestingMenu = false;
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void failed(String msg) {
                                                    requestingMenu = false;
                                                }
                                            });

                                } else {
                                    // For non-network work types the reported type becomes the
                                    // option type and its number the current menu.
                                    optionType = mWorkType;
                                    menuCode = String.valueOf(resultInt);
                                }
                            } else {
                                // With an unchanged menu the option type already shown is kept, so
                                // the title does not switch to the raw work type.
                                mWorkType = optionType;
                            }
                            // The smaller label shows the speed reported by the device, while
                            // speedValueText keeps the set speed.
                            speedMinText.setText(formatSpeed(huromMessage.getSpeed()));
                            // For a network menu this passes the work type, which reaches the
                            // default branch of applyOptionType; since running is true there,
                            // nothing is sent.
                            applyOptionType(mWorkType);
                        }
                    } else {
                        // The remaining codes carry a short response whose info field selects the
                        // outcome.
                        ResMessage resMessage = CmdResolveUtils.parseResMessage(cmd);
                        switch (device_name) {
                            case "80ff":
                                // "故障"
                                if (resMessage != null) {
                                    JYUmOnlineStatistics.logEventWithParam(context, "JYZ_V915", "Error", "Error1");
                                    // Info "01" shows its dialog and returns at once, leaving
                                    // running and the counter unchanged.
                                    if (resMessage.getInfo().equals("01")) {
                                        showErrorDialog(getResources().getString(R.string.error_msg1));
                                        return;
                                    }
                                    // Info "02" shows its dialog and then goes on to reset to idle
                                    // like any other info value under this code.
                                    if (resMessage.getInfo().equals("02")) {
                                        showErrorDialog(getResources().getString(R.string.error_msg));
                                    }
                                    resetTimer();
                                    startStopButton.setText(getResources().getString(R.string.hurom_start));
                                    running = false;
                                    timerEnabled = false;
                                    if (runtimeTimer != null) {
                                        runtimeTimer.cancel();
                                    }
                                    executionElapsedSeconds = 0;
                                    elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
                                }
                                break;
                            // Under this code info "0001" resets to idle and "0000" starts
                            // counting and spinning; other info values change nothing.
                            case "00e0":
                                if (resMessage != null) {
                                    if (resMessage.getInfo().equals("0001")) {
                                        resetTimer();
                                        running = false;
                                        if (runtimeTimer != null) {
                                            runtimeTimer.cancel();
                                        }
                                        startStopButton.setText(getResources().getString(R.string.hurom_start));
                                        executionElapsedSeconds = 0;
                                        timerEnabled = false;
                                        elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
                                    } else if (resMessage.getInfo().equals("0000")) {
                                        startStopButton.setText(getResources().getString(R.string.hurom_stop));
                                        startTimer();
                                        startRotateAnimation();
                                        running = true;
                                        timerEnabled = true;
                                    }
                                }
                                break;
                            // This code resets to idle whatever its payload; resMessage is not
                            // read.
                            case "00ea":
                                resetTimer();
                                startStopButton.setText(getResources().getString(R.string.hurom_start));
                                running = false;
                                timerEnabled = false;
                                if (runtimeTimer != null) {
                                    runtimeTimer.cancel();
                                }
                                executionElapsedSeconds = 0;
                                elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
                                break;
                            // Same outcomes as "00e0": "0000" marks the machine running, "0001"
                            // resets to idle.
                            case "00e3":
                                if (resMessage != null) {
                                    if (resMessage.getInfo().equals("0000")) {
                                        startRotateAnimation();
                                        startTimer();
                                        running = true;
                                        timerEnabled = true;
                                        startStopButton.setText(getResources().getString(R.string.hurom_stop));
                                    } else if (resMessage.getInfo().equals("0001")) {
                                        resetTimer();
                                        startStopButton.setText(getResources().getString(R.string.hurom_start));
                                        running = false;
                                        timerEnabled = false;
                                        if (runtimeTimer != null) {
                                            runtimeTimer.cancel();
                                        }
                                        executionElapsedSeconds = 0;
                                        elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            // Only a toast is shown; running state and counter are left unchanged.
            case 3:
                T.showToast(context, "设备离线");
                break;
            default:
                break;
        }
    }

    /**
     * Restarts counting on a fresh Timer; the task runs immediately and then every 1000 ms, and
     * each tick adds one second while timerEnabled is set.
     */
    private void startTimer() {
        cancelTimers();
        runtimeTimer = new Timer();
        runtimeTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (HuromMakeFragment_1.this) {
                if (timerEnabled) {
                    // Counting goes on only within 0 to 900 seconds: a value of 900 still
                    // increments to 901, and the next tick cancels the timer, so the count stops
                    // at 901.
                    if (executionElapsedSeconds >= 0 && executionElapsedSeconds <= 15 * 60) {
                        executionElapsedSeconds++;
                        // Label updates are posted to handler with a 500 ms delay rather than
                        // written from the Timer thread.
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        if (runtimeTimer != null) {
                            runtimeTimer.cancel();
                        }
                    }
                }
                }
            }
        };
        runtimeTimer.schedule(runtimeTimerTask, 0, 1000);

    }

    public void showErrorDialog(String errorMsg) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // show() is called before setContentView on the window, so the inflated error layout
        // replaces the content the dialog installed when shown.
        final Dialog dilg_error_force = new AlertDialog.Builder(context).create();
        dilg_error_force.show();
        dilg_error_force.getWindow().setContentView(mInflater.inflate(R.layout.error_dialog, null));
        TextView errMsg = dilg_error_force.findViewById(R.id.error_msg);
        errMsg.setText(errorMsg);
        TextView dialogButton = dilg_error_force.findViewById(R.id.dilg_btn_ok);
        dialogButton.setOnClickListener(view -> dilg_error_force.dismiss());
    }

    /**
     * Sets the title and, only while idle, sends the command for the option; for the four presets
     * it also fixes the speed, and in every case it then recomputes the rotation period from
     * speed.
     */
    public void applyOptionType(String optionType) {
        toolbarTitle.setText(optionType);
        switch (optionType) {
            case "软果蔬": // 软果蔬
                durationMs = 1500;
                speed = 20;
                // The running guard in each case means a call made while the machine runs only
                // updates the display.
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialTwo);
                }
                break;
            case "硬果蔬": // 硬果蔬
                durationMs = 1000;
                speed = 115;
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialAt48);
                }
                break;
            case "中性果蔬": // 中性果蔬
                durationMs = 750;
                speed = 75;
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialThree);
                }
                break;
            case "快捷菜单": // 快捷菜单
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialFive);
                }
                durationMs = calcDurationForSpeed(speed);
                break;
            default:
                // Without a menu number nothing can be built, so the method returns before the
                // speed and animation updates below.
                if (menuCode == null) {
                    return;
                }
                // 其他情况
                byte[] bytes = intToTwoBytes(Integer.parseInt(menuCode));
                if (!running && controlEquip != null) {
                    byte[] sBytes = CommandUtils.toTwoBytes(speed);
                    // Writes into the shared static template: bytes 14 and 15 carry the menu
                    // number and bytes 16 and 17 the speed, so the values persist in the template
                    // for later sends.
                    CommandConst.byteTemplateNewArrayAt48[14] = bytes[0];
                    CommandConst.byteTemplateNewArrayAt48[15] = bytes[1];
                    CommandConst.byteTemplateNewArrayAt48[16] = sBytes[0];
                    CommandConst.byteTemplateNewArrayAt48[17] = sBytes[1];
                    controlEquip.sendCmd(CommandConst.byteTemplateNewArrayAt48);
                }
                break;
        }
        // This replaces the per-case durations set above; for example "软果蔬" sets 1500, but speed
        // 20 is below 53, so durationMs ends as 1300.
        durationMs = calcDurationForSpeed(speed);
        speedValueText.setText(String.valueOf(speed));
        setAnimationDuration(durationMs);
        // Stop the timer while the machine is idle
        if (!running) {
            // While idle the counter is stopped and shows zero.
            if (runtimeTimer != null) {
                runtimeTimer.cancel();
            }
            elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
        }
    }

    /**
     * Big-endian split into the high and the low byte; for example 300 gives 0x01 and 0x2C, and
     * values above 65535 lose their upper bits.
     */
    public byte[] intToTwoBytes(int i) {
        byte[] targets = new byte[2];
        targets[0] = (byte) ((i >> 8) & 0xff);
        targets[1] = (byte) (i & 0xff);
        return targets;
    }

    /**
     * Returns the display to idle: stops the logo spin and the timer, zeroes the count and shows
     * zero.
     */
    private void resetTimer() {
        if (rotateAnimation != null) {
            makeLogoImage.clearAnimation();
        }
        if (runtimeTimer != null) {
            runtimeTimer.cancel();
        }
        // The reset holds the same monitor as the timer task, so a tick cannot land between
        // clearing the flag and zeroing the count.
        synchronized (this) {
            timerEnabled = false;
            executionElapsedSeconds = 0;
        }
        elapsedTimeText.setText(DataTimeUtil.formatDuration(0));
    }

    /**
     * Used by onStart for an already running machine and by the Start tap while idle; unlike
     * applyOptionType, it keeps the preset durations and, for menus, derives speed from hexParam.
     */
    private void applyOptionSettings() {
        switch (optionType) {
            case "软果蔬": // 软果蔬
                durationMs = 1500;
                speed = 20;
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialTwo);
                }
                break;
            case "硬果蔬":
                durationMs = 1000;
                speed = 115;
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialAt48);
                }
                break;
            case "中性果蔬":
                durationMs = 750;
                speed = 75;
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialThree);
                }
                break;
            case "快捷菜单": // 快捷菜单
                durationMs = calcDurationForSpeed(speed);
                if (!running && controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateInvokeSpecialFive);
                }
                break;
            default:
                // Both the menu number and hexParam are needed here, or the method returns before
                // the display is updated.
                if (menuCode == null || hexParam == null) {
                    return;
                }
                // selectMode is the mode number in hexParam; for example "30" is 48.
                int selectMode = Integer.parseInt(hexParam, 16);

                if (menuCode != null) {
                    byte[] bytes = intToTwoBytes(Integer.parseInt(menuCode));
                    if (!running) {
                        // This local byte array shadows the speed field; it holds the two-byte
                        // form of selectMode, not the derived speed.
                        byte[] speed = CommandUtils.toTwoBytes(selectMode);
                        CommandConst.byteTemplateNewArrayAt48[14] = bytes[0];
                        CommandConst.byteTemplateNewArrayAt48[15] = bytes[1];
                        // Only the low byte, index 17, is written here; index 16 keeps whatever an
                        // earlier send left in the shared template.
                        CommandConst.byteTemplateNewArrayAt48[17] = speed[1];
                        if (controlEquip != null) {
                            controlEquip.sendCmd(CommandConst.byteTemplateNewArrayAt48);
                        }
                    }
                }

                // Example: selectMode 48 gives speed 25, and calcDurationForSpeed then gives 1300
                // ms.
                speed = (selectMode - 47) * 5 + 20;
                durationMs = calcDurationForSpeed(speed);
                break;
        }
        speedValueText.setText(String.valueOf(speed));
        setAnimationDuration(durationMs);
        // When running, a status query is sent and the logo spins; when idle, only the timer is
        // cancelled and the start command sent above waits for the device's reply.
        if (running && controlEquip != null) {
            controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt48);
            startRotateAnimation();

            startStopButton.setText(getResources().getString(R.string.hurom_stop));
        } else {
            if (runtimeTimer != null) {
                runtimeTimer.cancel();
            }
        }
    }

    /**
     * Maps speed to a rotation period (below 53 gives 1300, 53 to 59 gives 1000, 60 or more gives
     * 750) and also stores it in durationMs as a side effect.
     */
    public int calcDurationForSpeed(int speed) {

        if (speed < 53) {
            durationMs = 1300;
        } else if (speed >= 53 && speed < 60) {
            durationMs = 1000;
        } else if (speed >= 60) {
            durationMs = 750;
        }
        return durationMs;
    }

    /**
     * Appends the unit text to the number; for example 0 gives "0转/分钟".
     */
    public String formatSpeed(int speed) {
        return String.valueOf(speed) + "转/分钟";
    }

    /**
     * Leaves this screen for the index fragment: removes this fragment, shows the index and
     * unregisters from device reports.
     */
    private void showIndexFragment() {
        transaction = fragmentManager.beginTransaction();
        transaction.remove(HuromMakeFragment_1.this);
        transaction.commit();
        FUtils.showFragment(HuromIndexFragment.class, fragmentManager);
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
        }
    }
}
