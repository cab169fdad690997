/*
 * Shows the progress of one cooking run on a pressure cooker and sends it commands, using the
 * arguments the fragment was opened with. onCreate gets a ControlEquiUtlis controller, registers
 * this fragment as its callback and creates a PressureCookerStateHandler that reports back through
 * handlerCallback. onCreateView binds the views and reads the arguments, and onStart sends a
 * single start command built by buildCommand or sendCustomCommand. Device replies arrive in
 * onCmdCallBack and go through dispatchCommand to the handler's static decoders. Those decoders
 * post objects back to handlerCallback, which routes them to handleResponse, showWorkState or
 * showFailure. The static deviceStopped flag is shared by every instance; it decides whether the
 * state button offers a stop dialog and whether a status request is sent.
 */
package com.lorvirex.cooker.controller;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cooker.dto.Cookbook;
import com.lorvirex.cooker.dto.Failure;
import com.lorvirex.cooker.dto.Pressure;
import com.lorvirex.cooker.dto.Taste;
import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cooker.handler.PressureCookerStateHandler;
import com.lorvirex.cooker.widget.SeekArc;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.Utils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for clicks on the back and state buttons, and receives raw device messages from the
 * controller through OnCmdCallBack.
 */
public class WorkStateFragment extends Fragment implements View.OnClickListener,
        OnCmdCallBack {
    public SeekArc seekArc;// SeekArc控件
    public TextView progressText;// 进度显示控制项
    public TextView tasteText;// 口感文本控制项
    public TextView titleText;// 标题控制项
    public TextView stateMessageText;
    public TextView pressureText;// 压力文本控制项
    public Button stateButton;// 状态按钮控制项
    /**
     * Taste, pressure and cookbook are first resolved from argument ordinals in loadArguments,
     * then replaced by the values carried in each work-state report.
     */
    public Taste taste;// 口感
    public Pressure pressure; // 压力
    public Cookbook cookbook;// 烹饪模式
    /**
     * Decimal minutes string. onStart parses it when the taste ordinal is 0, and sendCustomCommand
     * always parses it, so in those paths it must hold a number.
     */
    public String customTime;// 自定义设置的时间
    /**
     * The start hour and minute may arrive as real null or as the string "null", both meaning no
     * delayed start; loadArguments turns "null" into "0".
     */
    public String curHour;// 开始时间小时
    public String curMinute;// 开始时间分钟
    /**
     * Static, so its value carries over to a newly created instance of this fragment. onStart sets
     * it false after sending a start command; the stop confirmation, the standby state and a
     * response with ordinal 3 set it true.
     */
    public static boolean deviceStopped = true;
    /**
     * Reset to true in onResume and set false after the first work state is shown. The standby
     * branch of showWorkState therefore only leaves this screen once a report has already been
     * seen since the last resume.
     */
    public boolean hasWorkState = true;
    public ControlEquiUtlis controlEquip;
    /**
     * Decodes raw reply bytes and posts typed results to handlerCallback; dispatchCommand
     * recreates it when it is null.
     */
    public PressureCookerStateHandler stateHandler;
    public MenuDAO menuDAO;
    /**
     * Makes the cooking-finished dialog appear at most once for this instance, even though
     * keep-warm reports repeat.
     */
    public boolean showFinishDialog = true;
    public Dialog errorDialog;
    /**
     * Keeps to one failure dialog at a time. The dialog's dismiss listener and its OK button both
     * clear it.
     */
    public boolean errorDialogShowing = false;
    public String cookbookName;
    /**
     * Set true when the cookbook argument is 18; onStart then sends the start command through
     * sendCustomCommand instead of buildCommand.
     */
    public boolean customCookbook = false;
    // 自定义菜谱用到的参数
    public byte workType;
    public int cookbookCode;
    /**
     * Keeps the finish request in the keep-warm branch to one send per instance.
     */
    public boolean finishReported = false;
    /**
     * Makes onStart send the start command only the first time, so stopping and restarting the
     * fragment does not start the device again.
     */
    private boolean startCommandSent = false;
    /**
     * Routes objects posted by stateHandler by their runtime type. Messages that arrive while the
     * fragment is not visible are dropped, not queued.
     */
    public Handler.Callback handlerCallback = message -> {
        Object payload = message.obj;
        if(isVisible()) {
            if (payload instanceof PressureCookerStateHandler.Response) {// 返回响应回调
                handleResponse((PressureCookerStateHandler.Response) payload);
            } else if (payload instanceof PressureCookerStateHandler.DeviceState) {// 设备状态回调
                handleDeviceState((PressureCookerStateHandler.DeviceState) payload);
            } else if (payload instanceof PressureCookerStateHandler.WorkState) {// 工作状态回调
                showWorkState((PressureCookerStateHandler.WorkState) payload,
                        message.getData());
                // Cleared only after showWorkState returns, so during the first report after a
                // resume hasWorkState is still true and the standby branch stays on this screen.
                hasWorkState = false;
            } else if (payload instanceof Failure) {
                showFailure((Failure) payload);
            }
        }
        // Returning true marks the message as handled by this callback.
        return true;
    };

    /**
     * 初始化命令控制
     */
    private void initCMD() {
        // The controller is obtained with the status-query template and this fragment is added as
        // its listener; the same calls are undone in onCreate and onDestroy.
        controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt52, 0);
        controlEquip.addCallback(this);
        stateHandler = new PressureCookerStateHandler(handlerCallback);
    }


    /**
     * 绑定控件
     *
     * @param rootView 根视图
     */
    private void bindViews(View rootView) {
        this.seekArc = (SeekArc) rootView.findViewById(R.id.ylb_seekArc);
        this.progressText = (TextView) rootView
                .findViewById(R.id.ylb_seekArcProgress);
        this.tasteText = (TextView) rootView.findViewById(R.id.ylb_seekArcMess1);
        this.pressureText = (TextView) rootView
                .findViewById(R.id.ylb_seekArcMess2);
        this.stateMessageText = (TextView) rootView
                .findViewById(R.id.ylb_state_messText);
        this.titleText = (TextView) rootView.findViewById(R.id.cooker_tv_title);
        ImageView backButton = (ImageView) rootView
                .findViewById(R.id.cooker_bt_back);
        backButton.setOnClickListener(this);
        ImageView moreButton = (ImageView) rootView
                .findViewById(R.id.cooker_bt_more);
        // The more button is hidden because this screen gives it no action.
        moreButton.setVisibility(View.GONE);
        this.stateButton = (Button) rootView
                .findViewById(R.id.ylb_state_button);
        this.stateButton.setOnClickListener(this);
    }

    /**
     * Reads the start arguments into fields and fills the title, taste and pressure labels. If
     * there are no arguments, the fields keep their current values, and the later info() calls
     * need cookbook (unless customCookbook is set), taste and pressure to be non-null.
     */
    private void loadArguments() {
        Bundle arguemes = getArguments();
        if (arguemes != null) {
            // 烹饪模式
            int cookbookCode = arguemes.getInt("cookbook");
            // Matches the integer argument against enum ordinals. If no ordinal matches, cookbook
            // keeps its previous value.
            for (Cookbook cb : Cookbook.values()) {
                if (cb.ordinal() == cookbookCode) {
                    cookbook = cb;
                    break;
                }
            }
            // Code 18 marks a custom cookbook. Its name, work type and device cookbook code come
            // from extra arguments that sendCustomCommand uses.
            if (cookbookCode == 18) {// 自定义菜单
                customCookbook = true;
                cookbookName = arguemes.getString("cookbookName");
                workType = arguemes.getByte("workType");
                this.cookbookCode = arguemes.getInt("cookbookCode");
            }
            // 口感
            int tasteCode = arguemes.getInt("taste");
            for (Taste t : Taste.values()) {
                if (t.ordinal() == tasteCode) {
                    taste = t;
                    break;
                }
            }
            // 压力
            int pressureCode = arguemes.getInt("pressure");
            for (Pressure p : Pressure.values()) {
                if (p.ordinal() == pressureCode) {
                    pressure = p;
                    break;
                }
            }
             customTime = arguemes
                    .getString("customTime");
            curHour = arguemes.getString("curHour");
            curMinute = arguemes.getString("curMin");
        }

        // 菜单名称
        if (customCookbook) {
            this.titleText.setText(cookbookName);
        } else {
            // Built-in cookbooks take their title from the enum's info() text.
            this.titleText.setText(this.cookbook.info());
        }
        // 口感
        this.tasteText.setText("口感:" + this.taste.info());
        // 压力
        this.pressureText.setText("压力:" + this.pressure.info() + "档");
        // No start time, given as "null", "0" or real null for both parts, means cooking starts at
        // once. The progress label shows the RAGING state text and the arc gets 4 points.
        if (("null".equals(curHour) && "null".equals(curMinute))
                || ("0".equals(curHour) && "0".equals(curMinute))
                || (curHour == null && curMinute == null)) {
            progressText.setText(PressureCookerStateHandler.WorkState.RAGING.info());
            seekArc.setPointNum(4);
            // Only the string "null" is replaced with "0". Real nulls stay null, and onStart
            // checks for exactly those values to pick its no-start-time branches.
            curHour = "null".equals(curHour) ? "0" : curHour;
            curMinute = "null".equals(curMinute) ? "0" : curMinute;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cooker_bt_back:// 返回按钮
                getActivity().onBackPressed();
                break;
            case R.id.ylb_state_button:// 状态按钮
                // While the device runs, the state button asks for confirmation before stopping.
                // Once it has stopped, the button only shows a toast.
                if (!deviceStopped) {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8",
                            "Stop", "StopCooking_" + cookbookName);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View view = View.inflate(getActivity(),
                            R.layout.error_dialog, null);
                    builder.setView(view);
                    TextView btnOK = (TextView) view
                            .findViewById(R.id.dilg_btn_ok);
                    // builder.show() both creates and shows the dialog; the button listeners
                    // capture the returned Dialog so they can dismiss it.
                    final Dialog d = builder.show();
                    btnOK.setOnClickListener(containerView -> {
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8", "Stop",
                                "ConfirmStopCooking_"
                                        + cookbookName);
                        // Confirming sends the stop template and marks the device stopped at once,
                        // without waiting for a device reply, then logs the analytics events and
                        // closes the dialog.
                        controlEquip.sendCmd(CommandConst.byteTemplateReturnVoidAt52);
                        deviceStopped = true;
                        JYUmOnlineStatistics
                                .logEventWithParam(getActivity(), "Y_50C8",
                                        "Others", cookbookName);
                        JYUmOnlineStatistics.logEventWithParam(getActivity(),
                                "Y_50C8", "Others", "CancelWarn_");
                        d.dismiss();
                    });
                    TextView errorMessage = (TextView) view
                            .findViewById(R.id.error_msg);
                    TextView title = (TextView) view
                            .findViewById(R.id.error_dialog_title);
                    TextView cancel = (TextView) view
                            .findViewById(R.id.dilg_btn_cancel);
                    view.findViewById(R.id.spilt_line).setVisibility(
                            View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                    // Cancel only logs the choice and closes the dialog; nothing is sent to the
                    // device.
                    cancel.setOnClickListener(containerView -> {
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8", "Stop",
                                "CancelStopCooking_"
                                        + cookbookName);
                        d.dismiss();
                    });
                    errorMessage.setText("确定要停止此次烹饪吗？");
                    title.setText("终止烹饪");
                    btnOK.setText("确定");

                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            "设备已停止", Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what equal to 0 carry a reply. Their bundle holds the raw bytes under
        // "cmd" and the parsed status under "status".
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            byte[] cmdBytes = bundle.getByteArray("cmd");
            CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");
            dispatchCommand(cmdStatu, cmdBytes);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If this instance already holds a controller, it is unregistered and the handler's
        // pending callbacks are cleared first. Without this, a second registration would deliver
        // every reply twice.
        if (this.controlEquip != null) {
            this.controlEquip.removeCallback(this);
            this.controlEquip = null;
            stateHandler.clearPendingCallbacks();
            stateHandler = null;
        }
        if (this.controlEquip == null) {
            initCMD();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset before loadArguments so the custom flag reflects only the current arguments.
        customCookbook = false;
        View rootView = inflater.inflate(R.layout.fragment_workstate, container, false);
        bindViews(rootView);
        loadArguments();
        // If a run is already in progress, the status is requested at once so the screen fills in
        // without waiting for the device to report.
        if (!deviceStopped) {
            if (controlEquip != null) {
                controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt52);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters from the controller and clears queued handler callbacks so no reply reaches
        // the fragment after it is destroyed.
        if (this.controlEquip != null) {
            this.controlEquip.removeCallback(this);
            this.controlEquip = null;
            stateHandler.clearPendingCallbacks();
            stateHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Re-arms the guard used by the standby branch of showWorkState each time the fragment
        // resumes.
        hasWorkState = true;
        super.onResume();
    }

    @Override
    public void onStart() {
        // After the first start command, later onStart calls only forward to the superclass.
        if (startCommandSent) {
            super.onStart();
            return;
        }
        // Built-in cookbooks are encoded by buildCommand, custom ones by sendCustomCommand. The
        // taste ordinal decides whether the cooking minutes come from customTime or are the fixed
        // value 1.
        if (!customCookbook) {
            // A taste other than ordinal 0 sends a fixed end Time(0, 1), which setCustomMinute
            // writes as 1 into byte 21.
            if (this.taste.ordinal() != 0) {
                if (("null".equals(curHour) && "null".equals(curMinute))
                        || (curHour == null && curMinute == null)) {
                    // A null start leaves bytes 18 and 19 as they are in the CommandConst.byteTemplateReturnAt52
                    // template.
                    byte[] cmd = buildCommand(cookbook, taste, pressure, null,
                            new Time(0, 1));
                    controlEquip.sendCmd(cmd);
                } else {
                    // Here curHour and curMinute must be decimal strings; loadArguments has
                    // already turned "null" pairs into "0", so those reach this branch as 0:00.
                    Time start = new Time(Integer.parseInt(curHour),
                            Integer.parseInt(curMinute));
                    byte[] cmd = buildCommand(cookbook, taste, pressure, start,
                            new Time(0, 1));
                    controlEquip.sendCmd(cmd);
                }
            } else {
                // Taste ordinal 0 takes its minutes from customTime. With no start time, Time(0,
                // 0) writes zeros into bytes 18 and 19 instead of leaving the template values.
                if (("null".equals(curHour) && "null".equals(curMinute))
                        || (curHour == null && curMinute == null)) {
                    Time start = new Time(0, 0);
                    byte[] cmd = buildCommand(cookbook, taste, pressure, start,
                            new Time(0, Integer.parseInt(customTime)));
                    controlEquip.sendCmd(cmd);
                } else {
                    Time start = new Time(Integer.parseInt(curHour),
                            Integer.parseInt(curMinute));
                    byte[] cmd = buildCommand(cookbook, taste, pressure, start,
                            new Time(0, Integer.parseInt(customTime)));
                    controlEquip.sendCmd(cmd);
                }
            }
        } else {
            sendCustomCommand();
        }
        // Both flags are set whatever branch ran, so deviceStopped reads false as soon as the
        // command has been sent.
        startCommandSent = true;
        deviceStopped = false;
        super.onStart();
    }

    /**
     * Builds and sends the start command for a custom cookbook. Like buildCommand, it writes
     * into a copy of the CommandConst.byteTemplateReturnAt52 template.
     */
    private void sendCustomCommand() {
        byte[] cmd = CommandConst.byteTemplateReturnAt52.clone();
        // The custom cookbook code spans two bytes, 14 and 15, whereas buildCommand writes only
        // byte 15.
        byte[] cookbookCodeBytes = CommandUtils
                .toTwoBytes(cookbookCode);
        cmd[14] = cookbookCodeBytes[0];
        cmd[15] = cookbookCodeBytes[1];
        // 设置口感和压力
        cmd[16] = CommandUtils.toSingleByte(this.taste.ordinal())[0];
        cmd[17] = CommandUtils.toSingleByte(this.pressure.ordinal())[0];
        // 开始时间
        cmd[18] = CommandUtils.toSingleByte(curHour == null ? 0 : Integer
                .parseInt(curHour))[0];
        // A null minute is sent as 0; a numeric string is parsed and cut to one byte.
        cmd[19] = CommandUtils.toSingleByte(curMinute == null ? 0 : Integer
                .parseInt(curMinute))[0];
        // Byte 20 is always zeroed here, while buildCommand leaves it as in the template.
        cmd[20] = 0;
        // 自定义时间
        cmd[21] = CommandUtils.toSingleByte(Integer
                .parseInt(customTime))[0];
        // 工作模式
        cmd[22] = workType;
        controlEquip.sendCmd(cmd);
    }

    /**
     * Sends the raw reply bytes to the decoder that matches the parsed status. The handler is
     * recreated if it is null, so decoding always has a target.
     */
    private void dispatchCommand(CMDStatu cmdCode, byte[] bytes) {
        if (stateHandler == null) {
            stateHandler = new PressureCookerStateHandler(handlerCallback);
        }
        // Statuses not listed here fall through without any action.
        switch (cmdCode) {
            case DEVICERESPONS:
                PressureCookerStateHandler.handleStartupReply(stateHandler, bytes);
                break;
            case DEVICEWORKSTATU:
                PressureCookerStateHandler.handleWorkStatusExtended(stateHandler, bytes);
                break;
            case DEVICEWORKOVER:
                PressureCookerStateHandler.onWorkOver(stateHandler, bytes);
                break;
            case DEVICEEXPTION:
                PressureCookerStateHandler.onWorkException(stateHandler,bytes);
                break;
            case DEVICECANCELRESPONS:
                PressureCookerStateHandler.handleCancelReply(stateHandler,bytes);
                break;
            case DEVICECMDUNKOWN:
                PressureCookerStateHandler.handleWorkStatus(stateHandler,bytes);
                break;
        }
    }

    public void handleDeviceState(PressureCookerStateHandler.DeviceState state) {

    }

    /**
     * Acts on the response ordinal alone. Ordinal 0 leads to a status request and ordinal 3
     * returns to CookerFragment; other ordinals are ignored.
     */
    public void handleResponse(PressureCookerStateHandler.Response response) {
        switch (response.ordinal()) {
            case 0:
                // This blocks the thread running the handler callback for 400 ms before requesting
                // the status with CommandConst.byteTemplateGetStaticAt52.
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt52);
                break;
            // The screen is swapped only while visible, but deviceStopped is set either way.
            // commitAllowingStateLoss lets the removal go ahead even after the state has been
            // saved.
            case 3:
                if (isVisible()) {
                    FUtils.showFragment(CookerFragment.class,
                            getFragmentManager());
                    FragmentTransaction ft = getFragmentManager()
                            .beginTransaction();
                    ft.remove(this);
                    ft.commitAllowingStateLoss();
                }
                deviceStopped = true;
                break;
        }
    }

    /**
     * Ordinal 0 means there is no failure, and any open failure dialog is closed. Other ordinals
     * open a dialog with the failure text and log it as an analytics event.
     */
    public void showFailure(Failure failure) {
        if (failure.ordinal() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            View view = View.inflate(getActivity(), R.layout.error_dialog,
                    null);
            builder.setView(view);
            TextView btnOK = (TextView) view.findViewById(R.id.dilg_btn_ok);
            // A new dialog is created and shown only when none is on screen, so repeated failure
            // reports do not stack dialogs.
            if (!errorDialogShowing) {
                errorDialog = builder.create();
                errorDialog.setOnDismissListener(dialog -> errorDialogShowing = false);
            }
            TextView errorMessage = (TextView) view
                    .findViewById(R.id.error_msg);
            if (!errorDialogShowing) {
                errorDialog.show();
                errorDialogShowing = true;
            }
            btnOK.setOnClickListener(view1 -> {
                errorDialog.dismiss();
                errorDialogShowing = false;
            });
            // COVER_FAILURE gets a fixed message about the lid not being closed; every other
            // failure shows its info() text.
            errorMessage.setText(((failure.ordinal() == Failure.COVER_FAILURE
                    .ordinal()) ? "由于机器的盖子未关紧,请检查" : failure.info()));
            JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8",
                    "Error", failure.info());
        } else {
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
                errorDialogShowing = false;
            }
        }
    }

    /**
     * Updates the arc, the labels and the state message from one decoded report. The bundle
     * carries the cookbook, taste, pressure, keep-warm time and appointment time under the
     * ".extra" keys.
     */
    public void showWorkState(PressureCookerStateHandler.WorkState state, Bundle bundle) {
        String cookbookName = "云食谱";
        // The cookbook extra is either a Cookbook enum or, for a menu not in the enum, a byte
        // array whose second byte holds the menu code.
        Serializable cookbookExtra = bundle.getSerializable("cookbook.extra");
        if(cookbookExtra instanceof Cookbook) {
            cookbook = (Cookbook)cookbookExtra;
            cookbookName = cookbook.info();
        }
        taste = (Taste) bundle.getSerializable("taste.extra");
        pressure = (Pressure) bundle.getSerializable("pressure.extra");
        // The arc position is the work-state ordinal.
        seekArc.progressChange(state.ordinal());
        Time insulationTime = (Time) bundle.getParcelable("insulationTime.extra");
        if (!(cookbookExtra instanceof Cookbook)) {
            byte[] bytes = (byte[]) cookbookExtra;
            // Reads the second byte as unsigned, so a byte of -56 becomes code 200.
            int code = bytes != null && bytes[1] < 0 ? bytes[1] & 0xff
                    : bytes[1];
            if (menuDAO == null) {
                menuDAO = new MenuDAOImpl(getActivity());
            }
            try {
                // Looks up the menu by that code. Any exception, for example a null result, is
                // printed and the current name is kept.
                MenuModule menuMod = menuDAO.getByCode(
                        String.valueOf(code), "13313");
                String name = menuMod.getName();
                if (name != null && !name.equals("")) {
                    // A menu whose mtype is "-1" is removed from the local store after its name
                    // has been read.
                    if (!(menuMod.getMtype() == null || "".equals(menuMod
                            .getMtype()))
                            && "-1".equals(menuMod.getMtype())) {
                        // 从菜谱库里面删除
                        menuDAO.deleteById((Object) menuMod.getId());
                    }
                    this.cookbookName = name;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Falls back to the "云食谱" default only when no name has been stored in the field.
            cookbookName = this.cookbookName != null ? this.cookbookName : cookbookName;
            // The title changes only if it still shows the default, so a title set from the
            // arguments is kept.
            if (this.titleText.getText().toString().equals("云食谱")) {
                this.titleText.setText(cookbookName);
            }
        }
        // The labels are refreshed from the bundle on every report, so they follow what the device
        // says rather than the start arguments.
        this.tasteText.setText("口感:"
                + ((Taste) bundle.getSerializable("taste.extra"))
                .info());
        this.pressureText
                .setText("压力:"
                        + ((Pressure) bundle
                        .getSerializable("pressure.extra"))
                        .info() + "档");
        switch (state.ordinal()) {
            case 0:// 待机
                progressText.setText("待机中...");
                this.stateMessageText.setText("设备待机中");
                // Standby leaves this screen only after an earlier report since the last resume,
                // so a device that reports standby at once does not close the screen.
                if (isVisible() && !hasWorkState) {
                    FUtils.showFragment(CookerFragment.class,
                            getFragmentManager());
                    FragmentTransaction ft 
                            = getFragmentManager().beginTransaction();
                    ft.remove(this);
                    ft.commitAllowingStateLoss();
                }
                // Standby requests the status again with CommandConst.byteTemplateGetStaticAt52 and marks the device
                // stopped.
                if (controlEquip != null) {
                    controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt52);
                }
                deviceStopped = true;
                break;
            case 1:// 猛火加热
                progressText.setText("猛火加热中...");
                Time appointmentTime = (Time) bundle
                        .getParcelable("appointTime.extra");
                // End time is the current clock plus the appointment time, wrapped at 24 hours and
                // 60 minutes. Example: 1:45 added at 23:30 gives 24 hours, which wraps to 0; 75
                // minutes carries one hour and leaves 15, so the text shows 01:15.
                int leftHour = appointmentTime.getHour()
                        + new Date().getHours();
                int leftMin = appointmentTime.getMinute()
                        + new Date().getMinutes();
                 leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                 leftHour = leftMin >= 60 ? leftHour + 1 : leftHour;
                 leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                 leftMin = leftMin >= 60 ? leftMin - 60 : leftMin;
                // An appointment time of 0:00 means no end time is known, so only the cooking text
                // is shown.
                if (appointmentTime.getHour() == 0 && appointmentTime.getMinute() == 0) {
                    stateMessageText.setText(cookbookName + "正在烹饪中...");
                } else {
                    stateMessageText.setText("" + cookbookName
                            + "正在烹饪中,预计烹饪结束时间"
                            + (leftHour < 10 ? ("0" + leftHour) : leftHour)
                            + ":" + (leftMin < 10 ? ("0" + leftMin) : leftMin));
                    SpannableStringBuilder builder = new SpannableStringBuilder(
                            stateMessageText.getText());
                    ForegroundColorSpan span = new ForegroundColorSpan(
                            Color.argb(255, 254, 135, 11));
                    // The last 5 characters are the padded HH:MM end time. They get a fixed colour
                    // and, on the next span, an absolute size of 20 px.
                    builder.setSpan(span, stateMessageText.getText().length() - 5,
                            stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20);
                    builder.setSpan(sizeSpan, stateMessageText.getText().length() - 5,
                            stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stateMessageText.setText(builder);
                }
                deviceStopped = false;
                break;
            // Keep-warm shows the remaining time padded to HH:MM; for example, 2 hours 5 minutes
            // shows as 02:05.
            case 4:// 保温
                progressText.setText("保温剩余时间"+ 
                        (insulationTime.getHour() > 9 ? insulationTime.getHour()
                        : ("0" + insulationTime.getHour())) + ":"
                        + (insulationTime.getMinute() > 9 ? insulationTime
                        .getMinute()
                        : ("0" + insulationTime.getMinute())));
                stateMessageText.setText(cookbookName + "已烹饪完成，已进入保温中可以享用美食了！");
                // Sends the finish request once, passing the enum ordinal for built-in cookbooks
                // or the unsigned menu code from the byte array.
                if (!finishReported) {
                    if (cookbookExtra instanceof Cookbook) {
                        Utils.sendRequest(getActivity(), "" + cookbook.ordinal());
                    } else {
                        byte[] bytes = (byte[]) cookbookExtra;
                        int code = bytes != null && bytes[1] < 0 ? bytes[1] & 0xff
                                : bytes[1];
                        Utils.sendRequest(getActivity(), ""
                                + code);
                    }
                    finishReported = true;
                }
                // As in the other branches, the last 5 characters, the HH:MM time, are coloured.
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        progressText.getText());
                ForegroundColorSpan span = new ForegroundColorSpan(
                        Color.argb(255, 254, 135, 11));
                builder.setSpan(span, progressText.getText().length() - 5,
                        progressText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                progressText.setText(builder);
                // The finish dialog reuses the error_dialog layout with its title and message
                // replaced; its OK button only dismisses it.
                if (showFinishDialog) {
                    AlertDialog.Builder dialogB = new AlertDialog.Builder(
                            getActivity());
                    View view = View.inflate(getActivity(),
                            R.layout.error_dialog, null);
                    dialogB.setView(view);
                    final TextView btnOK = (TextView) view
                            .findViewById(R.id.dilg_btn_ok);
                    final Dialog d = dialogB.show();
                    btnOK.setOnClickListener(containerView -> d.dismiss());
                    TextView errorMessage = (TextView) view
                            .findViewById(R.id.error_msg);
                    TextView errorTitle = (TextView) view
                            .findViewById(R.id.error_dialog_title);
                    errorTitle.setText("烹饪完成");
                    errorMessage.setText("亲,您的" + cookbookName + "已烹饪完成,请查看");
                    showFinishDialog = false;
                }
                // While keeping warm, the state button is relabelled for cancelling keep-warm;
                // pressing it still opens the stop confirmation, because deviceStopped is false.
                stateButton.setText("取消保温");
                deviceStopped = false;
                break;
            // Same end-time arithmetic and spans as the heating branch, with the pressure-holding
            // label.
            case 2:// 省电保压
                progressText.setText("省电保压中...");
                appointmentTime = (Time) bundle
                        .getParcelable("appointTime.extra");
                leftHour = appointmentTime.getHour()
                        + new Date().getHours();
                leftMin = appointmentTime.getMinute()
                        + new Date().getMinutes();
                leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                leftHour = leftMin >= 60 ? leftHour + 1 : leftHour;
                leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                leftMin = leftMin >= 60 ? leftMin - 60 : leftMin;
                if (appointmentTime.getHour() == 0 && appointmentTime.getMinute() == 0) {
                    stateMessageText.setText(cookbookName + "正在烹饪中...");
                } else {
                    stateMessageText.setText("" + cookbookName
                            + "正在烹饪中,预计烹饪结束时间"
                            + (leftHour < 10 ? ("0" + leftHour) : leftHour)
                            + ":" + (leftMin < 10 ? ("0" + leftMin) : leftMin));
                    builder = new SpannableStringBuilder(
                            stateMessageText.getText());
                    span = new ForegroundColorSpan(
                            Color.argb(255, 254, 135, 11));
                    builder.setSpan(span, stateMessageText.getText().length() - 5,
                            stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20);
                    builder.setSpan(sizeSpan, stateMessageText.getText().length() - 5,
                            stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stateMessageText.setText(builder);
                }
                deviceStopped = false;
                break;
            // Same end-time arithmetic and spans as the heating branch, with the cooling label.
            case 3:// 冷却降压
                progressText.setText("冷却降压中...");
                appointmentTime = (Time) bundle
                        .getParcelable("appointTime.extra");
                leftHour = appointmentTime.getHour()
                        + new Date().getHours();
                leftMin = appointmentTime.getMinute()
                        + new Date().getMinutes();
                leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                leftHour = leftMin >= 60 ? leftHour + 1 : leftHour;
                leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                leftMin = leftMin >= 60 ? leftMin - 60 : leftMin;
                if (appointmentTime.getHour() == 0 && appointmentTime.getMinute() == 0) {
                    stateMessageText.setText(cookbookName + "正在烹饪中...");
                } else {
                    stateMessageText.setText("" + cookbookName
                            + "正在烹饪中,预计烹饪结束时间"
                            + (leftHour < 10 ? ("0" + leftHour) : leftHour)
                            + ":" + (leftMin < 10 ? ("0" + leftMin) : leftMin));
                    builder = new SpannableStringBuilder(
                            stateMessageText.getText());
                    span = new ForegroundColorSpan(
                            Color.argb(255, 254, 135, 11));
                    builder.setSpan(span, stateMessageText.getText().length() - 5,
                            stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(20);
                    builder.setSpan(sizeSpan, stateMessageText.getText().length() - 5,
                            stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stateMessageText.setText(builder);
                }
                deviceStopped = false;
                break;
            // Reads the clock through Calendar and always shows an end time, with no 0:00 check.
            // Only the colour span is applied, and the arc gets 5 points.
            case 5:// 预约
                progressText.setText("预约等待中...");
                appointmentTime = (Time) bundle
                        .getParcelable("appointTime.extra");
                leftHour = appointmentTime.getHour()
                        + Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                leftMin = appointmentTime.getMinute()
                        + Calendar.getInstance().get(Calendar.MINUTE);
                leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                leftHour = leftMin >= 60 ? leftHour + 1 : leftHour;
                leftHour = leftHour >= 24 ? leftHour - 24 : leftHour;
                leftMin = leftMin >= 60 ? leftMin - 60 : leftMin;
                stateMessageText.setText("" + cookbookName
                        + "正在烹饪中，预计烹饪结束时间"
                        + (leftHour < 10 ? ("0" + leftHour) : leftHour) + ":"
                        + (leftMin < 10 ? ("0" + leftMin) : leftMin));
                builder = new SpannableStringBuilder(
                        stateMessageText.getText());
                span = new ForegroundColorSpan(
                        Color.argb(255, 254, 135, 11));
                builder.setSpan(span, stateMessageText.getText().length() - 5,
                        stateMessageText.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stateMessageText.setText(builder);
                deviceStopped = false;
                if (seekArc != null) {
                    seekArc.setPointNum(5);
                }
                break;
        }

    }


    /**
     * 组装命令
     *
     * @param cookbook 烹饪模式
     * @param taste    口感
     * @param pressure 压力
     * @param start    开始时间
     * @param end      自定义时间
     * @return 命令字节
     */
    public byte[] buildCommand(Cookbook cookbook, Taste taste, Pressure pressure, Time start, Time end) {
        // Works on a copy, so the setters below never change the shared CommandConst.byteTemplateReturnAt52 template.
        byte[] cmd = CommandConst.byteTemplateReturnAt52;
        byte[] byteCmd = new byte[cmd.length];
        System.arraycopy(cmd, 0, byteCmd, 0, byteCmd.length);
        // Each setter writes its own byte (15, 16, 17, 18 and 19, 21), so their order does not
        // matter. Bytes 14, 20 and 22 keep their template values.
        setCookbookByte(byteCmd, cookbook);// 设置烹饪模式
        setTasteByte(byteCmd, taste);// 设置口感
        setPressureByte(byteCmd, pressure);// 设置压力
        setStartTime(byteCmd, start);// 设置开始时间
        setCustomMinute(byteCmd, end);// 自定义时间
        return byteCmd;
    }

    /**
     * 设置开始时间
     */
    private void setStartTime(byte[] cmd, Time startTime) {
        // A null start leaves bytes 18 and 19 unchanged.
        if (startTime == null) {
            return;
        }
        setByte(cmd, 18, startTime.getHour());
        setByte(cmd, 19, startTime.getMinute());
    }

    /**
     * 设置自定义分钟
     */
    private void setCustomMinute(byte[] cmd, Time minute) {
        // Only the minute field is written, to byte 21; the hour of this Time is ignored, so
        // values above 255 minutes cannot be expressed.
        if (minute == null) {
            return;
        }
        setByte(cmd, 21, minute.getMinute());
    }

    /**
     * 设置压力
     */
    private void setPressureByte(byte[] cmd, Pressure pressure) {
        int pressCode = pressure.ordinal();
        setByte(cmd, 17, pressCode);
    }

    /**
     * 设置烹饪模式
     */
    private void setCookbookByte(byte[] cmd, Cookbook cookbook) {
        int cookCode = 0;
        // CLOUD_COOKBOOK is sent as code 100; every other cookbook is sent as its ordinal.
        if (cookbook.equals(Cookbook.CLOUD_COOKBOOK)) {
            cookCode = 100;
        } else {
            cookCode = cookbook.ordinal();
        }
        setByte(cmd, 15, cookCode);
    }

    /**
     * 设置口感
     */
    private void setTasteByte(byte[] cmd, Taste taste) {
        int tasteCode = taste.ordinal();
        setByte(cmd, 16, tasteCode);
    }

    /**
     * 设置某个字节位
     */
    private void setByte(byte[] cmd, int position, int i) {
        // The cast keeps the low 8 bits, so 200 is stored as -56 and 256 as 0.
        cmd[position] = (byte) i;
    }
}
