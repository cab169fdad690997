/*
 * Runs a washing screen that starts, stops and monitors a device cycle and reflects its state with
 * a wave and bubble animation. onStart and onHiddenChanged send a status query through
 * ControlEquiUtlis, and replies come back to onCmdCallBack. That callback hands them to Resolve,
 * which posts results to messageHandler. The handler updates the animation, button text and fault
 * dialogs through applyRunningState and showFault. The start/stop button and the fault dialog send
 * further commands, and goBack returns to Q1MainFragment and detaches the key listener and command
 * callback.
 */
package com.lorvirex.q1.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.widget.BubbleLayout;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.q1.bean.Q1Cookbook;
import com.lorvirex.q1.bean.Q1Response;
import com.lorvirex.q1.bean.Q1WorkStateEm;
import com.lorvirex.q1.resolve.Resolve;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.widget.WaveHelper;
import com.lorvirex.widget.WaveView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.io.Serializable;

/**
 * Acts as the click listener for its own views, the activity's key listener and the command
 * channel's callback, so all three kinds of input meet in this one instance.
 */
public class Q1WashingFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {
    private WaveHelper waveHelper;
    private Q1Cookbook cookbook ;
    private BubbleLayout bubbleLayout;
    private Context context;
    private Resolve resolve ;
    /**
     * Last state passed to applyRunningState, compared first so repeated identical status reports
     * do not restart or clear the animations.
     */
    private boolean running ;
    /**
     * ARGB colour whose CC alpha byte makes the wave border partly transparent.
     */
    private int  borderColor = Color.parseColor("#CCff6d55");
    private TextView titleMsg;
    private RoundButton actionButton ;
    private ControlEquiUtlis controlEquip;
    /**
     * Fault code last shown, compared by the handler so the same fault reported again does not
     * open another dialog.
     */
    private  String lastErrorCode;
    private Typeface typeface;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onCreate, toasts and dialogs all use it, and onAttach runs before
        // onCreate.
        this.context = activity ;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once from assets and applied to every text view in bindViews, which runs later in
        // onCreateView.
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/FZLTHJW.TTF");
       Bundle  bun =     getArguments();
        if(bun != null){
            // The cookbook's getParam1 becomes the payload of the start command in onClick.
            cookbook = (Q1Cookbook) bun.getSerializable("Q1Cookbook");
        }
        ((MainActivity)getActivity()).setKeyListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from a container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.g3_huromwash_fagment, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View rootView) {
        ImageView back = (ImageView) rootView.findViewById(R.id.equiadd_bt_back);
        back.setImageResource(R.drawable.back_icon);
        back.setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(R.id.equiadd_tv_title);
        title.setText("轻松洗");
        ImageView action = (ImageView) rootView.findViewById(R.id.equiadd_bt_more);
        action.setVisibility(View.GONE);
        WaveView waveView = (WaveView) rootView.findViewById(R.id.washview);
        waveHelper = new WaveHelper(waveView);
        waveView.setBorder(10, borderColor);
        waveView.setWaterLevelRatio(0.5f);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        // Starting and then cancelling leaves the wave drawn at the half level without motion
        // until applyRunningState starts it.
        waveHelper.start();
        waveHelper.cancel();
        bubbleLayout = (BubbleLayout) rootView.findViewById(R.id.bubbleLayout);
        bubbleLayout.clearBubble();
        titleMsg = (TextView) rootView.findViewById(R.id.wash_title_msg);
        TextView msg = (TextView) rootView.findViewById(R.id.wash_hiti_msg);
        TextView msg2 = (TextView) rootView.findViewById(R.id.wash_hiti_msg2);

        actionButton = (RoundButton) rootView.findViewById(R.id.warsh_hurom_make_btn);
        actionButton.setButtonColor(ContextCompat.getColor(context,R.color.text_working_color));
        actionButton.setOnClickListener(this);

        title.setTypeface(typeface);
        titleMsg.setTypeface(typeface);
        msg.setTypeface(typeface);
        msg2.setTypeface(typeface);
        actionButton.setTypeface(typeface);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Created only once, so returning to onStart keeps the same parser bound to
        // messageHandler.
        if (resolve == null) {
            resolve = new Resolve(messageHandler);
        }

        // Cloned so the in-place byte write below changes this copy and not the shared template;
        // every command built in this class follows the same pattern.
        byte[] cmd  =  (byte[]) CommandConst.byteTemplateGetStaticAt0Seven.clone();
        // For any product type other than "7", byte 9 of the command is overwritten with the value
        // 9.
        if (!Cons.getModuleInfo().getProductType().equals("7")) {
            //Q1 -01 协议加这一段
            System.arraycopy(new byte[]{9}, 0, cmd, 9, 1);
        }

        // Obtained and subscribed only on the first start; goBack unsubscribes and nulls it so the
        // next attach obtains a fresh one.
        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(cmd, 0);
            controlEquip.addCallback(this);
        }
        // A status query on every start lets the screen pick up a cycle already running on the
        // device.
        controlEquip.sendCmd(cmd);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed here; every other key returns false and goes on to the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fresh status query is sent each time the fragment becomes hidden.
        if (hidden) {
            byte[] cmd  =  (byte[]) CommandConst.byteTemplateGetStaticAt0Seven.clone();
            if (!Cons.getModuleInfo().getProductType().equals("7")) {
                //Q1 -01 协议加这一段
                System.arraycopy(new byte[]{9}, 0, cmd, 9, 1);
            }
            controlEquip.sendCmd(cmd);
        }
    }

    public void goBack() {
        // Skipped while hidden, so a back event reaching a hidden instance neither shows the main
        // fragment nor drops the channel.
        if (!isHidden()) {
            FUtils.showFragment(Q1MainFragment.class, getFragmentManager());
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((MainActivity) getActivity()).setKeyListener(null);
            // Removing the callback before nulling the reference stops later replies from reaching
            // this detached fragment.
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }


    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle xx = msg.getData();
            switch (msg.what) {
                // Result of a cancel request: a null or empty value is ignored, "0000" returns the
                // screen to idle, two codes show toasts and any other value does nothing.
                case 177:
                    String resValue = xx.getString("cmdRes");
                    if (resValue == null || resValue.equals("")) return;
                    switch (resValue) {
                        case "0000":
                            //取消成功
                            applyRunningState(false);
                            break;
                        case "0003":
                            T.showToast(context, "不允许取消");
                            break;
                        case "0007":
                            T.showToast(context, "取消失败");
                            break;
                    }
                    break;
                case 178:
                    // For a non-fault state, only cooking and cooked change the screen; every
                    // other state leaves it as it is.
                    Serializable obField = xx.getSerializable("Q1Response");
                    Q1Response response = (Q1Response) obField;
                    if (response == null) return;
                    Q1WorkStateEm emState = response.getWorkState();
                    if (!emState.equals(Q1WorkStateEm.Q1_FAULT) ) {
                       if (emState == Q1WorkStateEm.Q1_COOKING) {
                            applyRunningState(true);
                            // While cooking, the title is refreshed on every report with the
                            // remaining minutes, even when running is already true.
                            titleMsg.setText("正在玩命清洗中" + response.getResidualTime() + "分钟后停止");
                        } else if (emState == Q1WorkStateEm.Q1_COOKED) {
                            applyRunningState(false);
                        }
                    }else {
                        // A fault dialog opens only for a fault code different from the one last
                        // shown.
                        if ((lastErrorCode == null) || (!lastErrorCode.equals(response.getFaultCode()))){
                            showFault(response.getFaultCode());
                        }
                    }
                    break;
                // Resets the screen to idle with no further checks.
                case 32928:
                    applyRunningState(false);
                    break;
                case 33024://错误时
                    // Same repeat suppression as the fault branch above, but the code arrives as a
                    // plain string, and an empty one is dropped.
                    String errorName = xx.getString("errorCode");
                    if (errorName == null || errorName.equals("")) return;
                    if ((lastErrorCode == null) || (!lastErrorCode.equals(errorName))) {
                        showFault(errorName);
                    }
                    break;
                case 181:
                    // After a successful request, only cookbook code "00000009" marks the cycle
                    // running and sends a follow-up status query; a failure shows a toast.
                    if (xx.getBoolean("success", false)) {
                        String cookbookCode = xx.getString("cookbookCode");
                        if (cookbookCode.equals("00000009")) {
                            applyRunningState(true);
                            byte[] cmd = (byte[]) CommandConst.byteTemplateGetStaticAt0Seven.clone();
                            if (!Cons.getModuleInfo().getProductType().equals("7")) {
                                //Q1 -01 协议加这一段
                                System.arraycopy(new byte[]{9}, 0, cmd, 9, 1);
                            }
                            controlEquip.sendCmd(cmd);
                        }
                    } else {
                        T.showToast(context, "机器暂不能使用");
                    }
                    break;
                default:
                    break;
            }

        }
    };

    public void showFault(String errorCode){
        // Recorded before the switch, so a code with no matching case still suppresses later
        // repeats of itself but opens no dialog.
        lastErrorCode = errorCode ;
        switch ( errorCode){
            case "0001":
                showErrorDialog("无水故障，请检查","无水故障");
                break;
            case "0002":
                showErrorDialog("初始水温过高故障，请检查","初始水温过高故障");
                break;
            case "0003":
                showErrorDialog("防溢异常故障，请检查","防溢异常故障");
                break;
            case "0004":
                showErrorDialog("加热超时故障，请检查","加热超时故障，");
                break;
            case "0005":
                showErrorDialog("电压异常故障故障，请检查","电压异常故障故障");
                break;
            case "0007":
                showErrorDialog("通讯异常故障，请检查","通讯异常故障，");
                break;
            case "0008":
                showErrorDialog("温度异常故障，请检查","温度异常故障");
                break;
            case "0009":
                showErrorDialog("电流检测异常故障，请检查","电流检测异常故障");
                break;
            case "000a":
                showErrorDialog("线路板温度异常故障，请检查","线路板温度异常故障");
                break;

        }
    }

    /**
     * msg is the dialog body, and oneMsg is only sent as the parameter of the statistics event.
     */
    public void showErrorDialog(String msg ,String oneMsg){
        DialogUtils.showConfirmDialog(context, "异常提醒", msg, null, "知道了", new DialogUtils.SelectCallBack() {
            @Override
            public void selectYes() {
                // Confirming sends the same command the stop button sends, then leaves the screen;
                // the event label is "Q1" for product type "7" and "Q1-01" otherwise.
                byte[] cmd = (byte[]) CommandConst.byteTemplateReturnAt0Seven.clone();
                String  utEvent = "Q1-01" ;
                if (!Cons.getModuleInfo().getProductType().equals("7")) {
                    //Q1 -01 协议加这一段
                    System.arraycopy(new byte[]{9}, 0, cmd, 9, 1);
                }else{
                    utEvent = "Q1" ;
                }
                controlEquip.sendCmd(cmd);
                JYUmOnlineStatistics.logEventWithParam(getActivity(), utEvent, "Error", oneMsg);
                goBack();

            }

            @Override
            public void selectNo() {

            }

            @Override
            public void selectNormal() {

            }
        });

    }

    private void applyRunningState(boolean isRunning) {
        // Returns early when the state is unchanged, so for example three cooking reports in a row
        // start the wave and bubbles only once.
        if (running == isRunning) return;
        running = isRunning;
        if (isRunning) {
            titleMsg.setVisibility(View.VISIBLE);
            // The flag is set before starting because onClick reads it to choose between start and
            // stop.
            waveHelper.setmFlag(WaveHelper.Status.RUNNING);
            waveHelper.start();
            bubbleLayout.startBubble();
            actionButton.setText(getResources().getString(R.string.hurom_stop));
        } else {
            titleMsg.setVisibility(View.INVISIBLE);
            // Cancelled and then flagged NONE, so the next button press sends the start command.
            waveHelper.cancel();
            waveHelper.setmFlag(WaveHelper.Status.NONE);
            bubbleLayout.clearBubble();
            actionButton.setText("启动");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.equiadd_bt_back:
                goBack();
                break;
            case R.id.warsh_hurom_make_btn:
                // The choice follows the wave flag, not the running field; any other flag value
                // sends nothing.
                switch (waveHelper.getmFlag()) {
                    case NONE:
                        // The cookbook parameter is appended to the template before cloning, and
                        // the clone then receives the byte-9 write for non-"7" products.
                        byte[] cmd = (byte[]) CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Seven, cookbook.getParam1()).clone();
                        if (!Cons.getModuleInfo().getProductType().equals("7")) {
                            //Q1 -01 协议加这一段
                            System.arraycopy(new byte[]{9}, 0, cmd, 9, 1);
                        }
                        controlEquip.sendCmd(cmd);
                        break;
                    case RUNNING:
                        byte[] cmd1 = (byte[]) CommandConst.byteTemplateReturnAt0Seven.clone();
                        if (!Cons.getModuleInfo().getProductType().equals("7")) {
                            //Q1 -01 协议加这一段
                            System.arraycopy(new byte[]{9}, 0, cmd1, 9, 1);
                        }
                        controlEquip.sendCmd(cmd1);
                        break;
                }
                break;
        }
    }
    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what equal to 0 are used; their bundle carries the command bytes and
        // a CMDStatu, which Resolve turns into handler messages.
        if (msg.what == 0) {
            Bundle b = msg.getData();
            byte[] runcmd = b.getByteArray("cmd");
            CMDStatu statu = (CMDStatu) b.getSerializable("status");
            resolve.dispatchStatus(statu, runcmd);
        }
    }
}
