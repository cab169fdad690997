/*
 * Drives the device's wash screen: the start button sends the cookbook's parameters to begin
 * washing, or a return command to stop it. A wave animation, bubbles and a status line show
 * whether washing is running. Device replies enter through onCmdCallBack and are parsed by a
 * Resolve built around handler. They come back to handler as messages whose what codes choose the
 * action. onStart must run before replies flow, since it creates resolve and registers this
 * fragment on controlUtils; goBack and onDestroy unregister it. Faults are shown once per distinct
 * code through handleErrorCode, which remembers the last code handled.
 */
package com.lorvirex.g3.fragment;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.g3.bean.G3Cookbook;
import com.lorvirex.g3.bean.G3Response;
import com.lorvirex.g3.bean.G3WorkStateEm;
import com.lorvirex.g3.resolve.Resolve;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.widget.BubbleLayout;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.view.RoundButton;
import com.lorvirex.widget.WaveHelper;
import com.lorvirex.widget.WaveView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

public class G3WashingFragment extends Fragment implements View.OnClickListener,KeyListenear,OnCmdCallBack {
    /**
     * Set in onAttach; onCreate uses it to load the typeface, so attachment has to come first.
     */
    public Context context;

    public TextView  titleMsg;

    /**
     * Tracks the state last shown on screen; updateWashingState compares against it, so repeated
     * status messages do not restart the animation.
     */
    public boolean washing;
    public G3Cookbook cookbook;
    public WaveHelper mWaveHelper;
    /**
     * parseColor reads the eight-digit form as alpha followed by red, green and blue.
     */
    public int mBorderColor = Color.parseColor("#CCff6d55");
    public BubbleLayout bubbleLayout;
    public Typeface typeface;
    public RoundButton startButton;
    public ControlEquiUtlis controlUtils;
    public Resolve resolve;
    /**
     * Receives the messages posted by resolve; every case reads its data from the message bundle.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what){
                case 181://远程控制返回
                    // A successful reply carrying cookbook code "0000000a" is treated as the wash
                    // having started, and a status query follows to fetch the remaining time.
                    if (bundle.getBoolean("success", false)) {
                        if (bundle.getString("cookbookCode").equals("0000000a")) {
                            updateWashingState(true);
                            controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
                        }
                    } else {
                        T.showToast(context, "机器暂不能使用");
                    }
                    break;
                case 178://状态返回
                    G3Response response = (G3Response) bundle.getSerializable("G3Response");
                    if(response == null){
                        return;
                    }
                    // A non-fault status either shows the remaining minutes while cooking or stops
                    // the display once cooked; other states leave the screen as it is.
                    if(!response.getWorkState().equals(G3WorkStateEm.G3_FAULT)){
                        if(response.getWorkState() == G3WorkStateEm.G3_COOKING){
                            updateWashingState(true);
                            titleMsg.setText("正在玩命清洗中" + response.getResidualTime() + "分钟后停止");
                        }else if(response.getWorkState() == G3WorkStateEm.G3_COOKED){
                            updateWashingState(false);
                        }
                    }else{
                        // errorCode here is the field, so a fault code equal to the last one
                        // handled raises no second dialog.
                        if(null == errorCode || !errorCode.equals(response.getFaultCode())){
                            handleErrorCode(response.getFaultCode());
                        }
                    }
                    break;
                case 33024:
                    // Fault codes also arrive under this what code; empty or repeated codes are
                    // ignored in the same way.
                    String errorCode = bundle.getString("errorCode");
                    if(null != errorCode && !errorCode.equals("") ) {
                        if(null == G3WashingFragment.this.errorCode || !G3WashingFragment.this.errorCode.equals(errorCode)){
                            handleErrorCode(errorCode);
                        }
                    }
                    break;
                case 177://命令回调
                {
                    String cmdRes = bundle.getString("cmdRes");
                    if (cmdRes == null || cmdRes.equals("")) {
                        return;
                    }
                    // Only "0000" changes the screen, ending the washing display; "0003" and
                    // "0007" just show a toast.
                    switch (cmdRes) {
                        case "0000":
                            updateWashingState(false);
                            break;
                        case "0003":
                            T.showToast(context,"不允许取消");
                            break;
                        case "0007":
                            T.showToast(context,"取消失败");
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 32928:
                    // This code returns the screen to the stopped state with no further checks.
                    updateWashingState(false);
                    break;
                default:
                    break;

            }
        }
    } ;
    /**
     * Does nothing when the state is unchanged. Starting shows the status line, runs the wave and
     * bubbles and relabels the button to stop; stopping reverses each step. The wave flag set here
     * is what onClick reads to choose between start and stop.
     */
    private void updateWashingState(boolean start){
        if(washing != start) {
            washing = start;
            if (start) {
                titleMsg.setVisibility(View.VISIBLE);
                mWaveHelper.setmFlag(WaveHelper.Status.RUNNING);
                mWaveHelper.start();
                bubbleLayout.startBubble();
                startButton.setText(getResources().getString(R.string.hurom_stop));
            } else {
                titleMsg.setVisibility(View.INVISIBLE);
                mWaveHelper.cancel();
                mWaveHelper.setmFlag(WaveHelper.Status.NONE);
                bubbleLayout.clearBubble();
                startButton.setText("启动");
            }
        }
    }

    public String errorCode;

    public void handleErrorCode(String errorCode) {

        // The code is stored before the switch, so codes outside the listed cases, which open no
        // dialog, still suppress repeats in handler.
        this.errorCode = errorCode;
        switch (errorCode) {
            case "0001"://无水故障
                showErrorDialog("无水故障，请检查","无水故障");
                break;
            case "0002"://初始水温过高故障
                showErrorDialog("初始水温过高故障，请检查","初始水温过高故障");
                break;
            case "0003"://防溢异常故障
                showErrorDialog("防溢异常故障，请检查","防溢异常故障");
                break;
            case "0004"://加热超时故障
                showErrorDialog("加热超时故障，请检查","加热超时故障，");
                break;
            case "0005"://电压异常故障故障
                showErrorDialog("电压异常故障故障，请检查","电压异常故障故障");
                break;
            case "0006"://过零信号跌势故障
                showErrorDialog("过零信号跌势故障，请检查","过零信号跌势故障");
                break;
            case "0007"://通讯异常故障
                showErrorDialog("通讯异常故障，请检查","通讯异常故障，");
                break;
            case "0008"://温度异常故障
                showErrorDialog("温度异常故障，请检查","温度异常故障");
                break;
            case "0009"://电流检测异常故障
                showErrorDialog("电流检测异常故障，请检查","电流检测异常故障");
                break;
            case "000a"://线路板温度异常故障
                showErrorDialog("线路板温度异常故障，请检查","线路板温度异常故障");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.g3_huromwash_fagment, null);
        initViews(v);
        return v;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.equiadd_bt_back:
                goBack();
                break;
            case R.id.warsh_hurom_make_btn:
                // The wave flag picks the action: NONE sends the cookbook's param1 as the
                // put-field payload to start, and RUNNING sends the return command to stop. The
                // screen itself changes only when the device reply reaches handler.
                switch (mWaveHelper.getmFlag()){
                    case NONE:
                        byte[] param = CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Six,cookbook.getParam1());
                        controlUtils.sendCmd(param);
                        break;
                    case RUNNING:

                        byte[] cmdCode = CommandConst.byteTemplateReturnAt0Six;
                        controlUtils.sendCmd(cmdCode);
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on context having been set in onAttach.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
        // The cookbook is read from the arguments under "G3Cookbook". The fragment then registers
        // as the activity's key listener so the back key reaches onKey; goBack clears that
        // registration.
        Bundle bundle = getArguments();
        if(null != bundle){
            cookbook = (G3Cookbook) bundle.getSerializable("G3Cookbook");
        }
        ((MainActivity)getActivity()).setKeyListener(this);
    }

    private void initViews(View view) {
        ImageView btBack=(ImageView) view.findViewById(R.id.equiadd_bt_back);
        btBack.setImageResource(R.drawable.back_icon);

        btBack.setOnClickListener(this);
        TextView tvTitle=(TextView) view.findViewById(R.id.equiadd_tv_title);
        tvTitle.setText("轻松洗");

        ImageView btMore=(ImageView) view.findViewById(R.id.equiadd_bt_more);
        btMore.setVisibility(View.GONE);

        WaveView mWaveView = (WaveView) view.findViewById(R.id.washview);
        // The wave is set up as a half-filled bordered circle and started and cancelled here;
        // updateWashingState later sets its flag and starts it again.
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveView.setBorder(10, mBorderColor);
        mWaveView.setWaterLevelRatio(0.5f);
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveHelper.start();
        mWaveHelper.cancel();

        bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);
        // Bubbles start cleared and run only while washing.
        bubbleLayout.clearBubble();


        titleMsg = (TextView) view.findViewById(R.id.wash_title_msg);
        TextView msg = (TextView) view.findViewById(R.id.wash_hiti_msg);
        TextView msg2 = (TextView) view.findViewById(R.id.wash_hiti_msg2);

        startButton = (RoundButton) view.findViewById(R.id.warsh_hurom_make_btn);
        startButton.setButtonColor(ContextCompat.getColor(context,R.color.text_working_color));
        startButton.setOnClickListener(this);

        tvTitle.setTypeface(typeface);
        titleMsg.setTypeface(typeface);
        msg.setTypeface(typeface);
        msg2.setTypeface(typeface);
        startButton.setTypeface(typeface);
    }

    public void goBack() {
        // Acts only while visible: it shows G3MainFragment, removes this fragment, drops the key
        // listener and takes this fragment off controlUtils's callbacks.
        if(!isHidden()) {
            FUtils.showFragment(G3MainFragment.class, getFragmentManager());
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((MainActivity) getActivity()).setKeyListener(null);
            controlUtils.removeCallback(this);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming hidden sends a status query to the device.
        if(hidden){
            controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and handler is nulled, and this fragment is taken off
        // controlUtils's callbacks before the reference is dropped.
        if(null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(null != controlUtils) {
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // resolve and controlUtils are created only once across restarts. resolve is built before
        // this fragment is added as a callback, which onCmdCallBack relies on.
        if(resolve == null) {
            resolve = new Resolve(handler);
        }
        if(controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Six,0);
            controlUtils.addCallback(this);
        }
        // Each start requests the current status, so a wash already in progress is reflected on
        // screen.
        controlUtils.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only what 0 is handled; its command bytes and status go to resolve, which posts the
        // parsed result to handler.
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");
            resolve.handleDeviceCmd(cmdStatu, cmd);
        }

    }

    /**
     * Confirming the dialog sends the return command, logs msg2 as the error event and leaves the
     * screen through goBack; the other two choices do nothing.
     */
    public void showErrorDialog(String msg,final String msg2){
        DialogUtils.showConfirmDialog(context, "异常提醒", msg, null, "知道了", new DialogUtils.SelectCallBack() {

            @Override
            public void selectYes() {
                byte[] cmdCode = CommandConst.byteTemplateReturnAt0Six;
                controlUtils.sendCmd(cmdCode);
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "G3", "Error", msg2);
                goBack();
            }

            @Override
            public void selectNormal() {

            }

            @Override
            public void selectNo() {

            }
        });
    }

}
