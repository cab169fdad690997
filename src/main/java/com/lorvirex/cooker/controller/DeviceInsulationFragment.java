/*
 * Shows how long a cooker has been keeping food warm and lets the user stop it. Device replies
 * come in through onCmdCallBack, pass to dispatchCmdStatus and on to the static
 * PressureCookerStateHandler methods, which report back through handlerCallback. That callback
 * either updates the elapsed time or, when the device stops, swaps this fragment for
 * CookerFragment. controlUtils and stateHandler are set up in onCreate and released in onDestroy,
 * and isCancelled is shared by the message path and the stop button.
 */
package com.lorvirex.cooker.controller;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cooker.handler.PressureCookerStateHandler;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

/**
 * Device insulation progress.
 */
public class DeviceInsulationFragment extends Fragment implements View.OnClickListener, OnCmdCallBack {

    /**
     * refreshInsulationUi colours and enlarges the characters at indices 4 to 6 of this text.
     */
    public static final String INSULATION_WARNING_TEXT = "当前正在保温中,5小时后将退出保温";
    /**
     * 300 minutes. The elapsed time shown is this value minus the remaining time the device
     * reports.
     */
    public static final int MAX_INSULATION_MINUTES = 5 * 60;

    public TextView progressText, messageText;
    public Button stopButton;
    public ImageView backButton;
    public TextView titleText;

    /**
     * Starts at 0, so the first view shows zero elapsed until a work-state message arrives.
     */
    public int insulatedMinutes;
    /**
     * Once true, further taps on the stop button only show a toast instead of opening another
     * confirmation dialog.
     */
    public boolean isCancelled = false;

    public PressureCookerStateHandler stateHandler;
    public ControlEquiUtlis controlUtils;
    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object response = msg.obj;
            // Messages that arrive while the fragment is not visible are ignored, so hidden or
            // detached views are never touched.
            if (isVisible()) {
                // Responses
                if (response instanceof PressureCookerStateHandler.WorkState) { // Received insulation time message
                    Time time = msg.getData().getParcelable("insulationTime.extra");
                    // The reported time is turned into minutes and subtracted from the maximum.
                    // For example, 3 h 20 min remaining gives 200, so 300 − 200 = 100 minutes
                    // elapsed, shown as "01:40".
                    int insulationTime = time.getHour() * 60 + time.getMinute();
                    insulatedMinutes = MAX_INSULATION_MINUTES - insulationTime;
                    progressText.setText("已保温" + formatTime(insulatedMinutes));
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(progressText.getText());
                    // The last five characters are exactly the formatted time when it has a
                    // single-digit hour, so only the time gets the orange colour and the size of
                    // 50.
                    spannableString.setSpan(
                            new ForegroundColorSpan(Color.argb(255, 254, 135, 11)),
                            progressText.getText().length() - 5, progressText.getText().length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new AbsoluteSizeSpan(50),
                            progressText.getText().length() - 5, progressText.getText().length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    progressText.setText(spannableString);
                }
                // Device stopped: go back to the cooker page
                if (response instanceof com.lorvirex.cooker.handler.PressureCookerStateHandler.Response
                        && ((PressureCookerStateHandler.Response) response).ordinal() == 3) {
                    isCancelled = true;
                    FUtils.showFragment(CookerFragment.class, getFragmentManager());
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(DeviceInsulationFragment.this);
                    // Allows the removal even if the activity has already saved its state, which a
                    // late device message can hit.
                    ft.commitAllowingStateLoss();
                }
            }
            // Returning false reports the message as not consumed.
            return false;
        }
    };

    /**
     * Draws the current elapsed time with the same styling as the message path, the warning line
     * and the title. It runs on each onCreateView, so a recreated view starts from the last known
     * minutes.
     */
    private void refreshInsulationUi() {

        progressText.setText("已保温" + formatTime(insulatedMinutes));
        SpannableStringBuilder spannableString = new SpannableStringBuilder(progressText.getText());
        spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), progressText.getText().length() - 5, progressText.getText().length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(50), progressText.getText().length() - 5, progressText.getText().length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        progressText.setText(spannableString);
        SpannableStringBuilder builder = new SpannableStringBuilder(INSULATION_WARNING_TEXT);
        builder.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 4, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(40), 4, 7, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageText.setText(builder);
        titleText.setText("保温");
    }

    private void bindViews(View view) {
        progressText = (TextView) view.findViewById(R.id.ylb_insulation_Progress);
        messageText = (TextView) view.findViewById(R.id.ylb_insualtion_messText);
        stopButton = (Button) view.findViewById(R.id.ylb_insualtion_button);
        backButton = (ImageView) view.findViewById(R.id.cooker_bt_back);
        ((ImageView) view.findViewById(R.id.cooker_bt_more)).setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.cooker_tv_title);
    }

    private void initCMD() {
        // Registers this fragment as a command callback, and the state handler is built around
        // handlerCallback so parsed device states reach the UI.
        controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt52, 0);
        controlUtils.addCallback(this);
        stateHandler = new com.lorvirex.cooker.handler.PressureCookerStateHandler(handlerCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cooker_bt_back:
                getActivity().onBackPressed();
                break;
            case R.id.ylb_insualtion_button:
                if (isCancelled) {
                    Toast.makeText(getActivity().getApplicationContext(), "设备已停止", Toast.LENGTH_SHORT).show();
                } else {
                    JYUmOnlineStatistics.logEventWithParam(getActivity(), "Y_50C8", "Stop", "CancelWarm_");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    View dialogV = View.inflate(getActivity(), R.layout.error_dialog, null);
                    builder.setView(dialogV);
                    TextView ok = (TextView) dialogV.findViewById(R.id.dilg_btn_ok);
                    final Dialog dialog = builder.show();
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The stop command is sent and the flag is set before the page
                            // changes, so a repeated tap cannot send it again.
                            controlUtils.sendCmd(CommandConst.byteTemplateReturnVoidAt52);
                            isCancelled = true;
                            dialog.dismiss();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            FUtils.showFragment(CookerFragment.class, getFragmentManager());
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.remove(DeviceInsulationFragment.this);
                            ft.commit();
                        }
                    });
                    TextView errorMsg = (TextView) dialogV.findViewById(R.id.error_msg);
                    TextView errorTitle = (TextView) dialogV.findViewById(R.id.error_dialog_title);
                    TextView cancelBt = (TextView) dialogV.findViewById(R.id.dilg_btn_cancel);
                    // The divider and cancel button are shown so that this dialog offers both
                    // confirm and cancel.
                    dialogV.findViewById(R.id.spilt_line).setVisibility(View.VISIBLE);
                    cancelBt.setVisibility(View.VISIBLE);
                    cancelBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    errorMsg.setText("确定要停止此次烹饪吗？");
                    errorTitle.setText("终止烹饪");
                    ok.setText("确定");
                }
                break;
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what 0 carry the command bytes and status in their bundle, and all
        // other messages are ignored.
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu status = (CMDStatu) bundle.getSerializable("status");
            dispatchCmdStatus(status, cmd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initCMD runs first, so the command helper and state handler exist before any view is
        // created or any reply arrives.
        initCMD();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deviceinsulation, container, false);
        bindViews(view);
        backButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        refreshInsulationUi();
        return view;
    }

    @Override
    public void onDestroy() {
        // The null check keeps a second call from failing. Pending handler callbacks are cleared
        // so none fire after the fragment is gone.
        if (controlUtils != null) {
            controlUtils.removeCallback(this);
            controlUtils = null;
            stateHandler.clearPendingCallbacks();
            stateHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Splits the minutes into hours and minutes, for example 125 gives hour 2 and minute 5,
     * producing "02:05". From 0 to 599 minutes the result is five characters long.
     */
    private String formatTime(int minutes) {
        int hour = minutes / 60;
        int minute = minutes - hour * 60;
        StringBuilder builder = new StringBuilder();
        // The fixed leading zero gives single-digit hours two digits.
        builder.append("0");
        builder.append(hour);
        builder.append(":");
        // Minutes from 0 to 9 get a padding zero, so 5 becomes "05".
        if (minute > 9) {
            builder.append(minute);
        } else {
            builder.append("0");
            builder.append(minute);
        }
        return builder.toString();
    }

    private void dispatchCmdStatus(CMDStatu cmdStatu, byte[] data) {
        // Rebuilds the state handler if onDestroy has already cleared it, so the static handler
        // methods below always get one.
        if (stateHandler == null) {
            stateHandler = new PressureCookerStateHandler(handlerCallback);
        }
        // Each device status goes to its own parser; a status not listed here is dropped.
        switch (cmdStatu) {
            case DEVICERESPONS: // 应答
                PressureCookerStateHandler.handleStartupReply(stateHandler, data);
                break;
            case DEVICEWORKSTATU:// 工作状态-拓展
                PressureCookerStateHandler.handleWorkStatusExtended(stateHandler, data);
                break;
            case DEVICECANCELRESPONS:// 取消烹饪成功
                PressureCookerStateHandler.handleCancelReply(stateHandler, data);
                break;
            case DEVICECMDUNKOWN:// 未知
                PressureCookerStateHandler.handleWorkStatus(stateHandler, data);
                break;
            case DEVICEWORKOVER:// 工作结束
                PressureCookerStateHandler.onWorkOver(stateHandler, data);
                break;
            case DEVICEEXPTION:
                PressureCookerStateHandler.onWorkException(stateHandler, data);
                break;
        }

    }
}
