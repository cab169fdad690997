/*
 * Runs the P3 easy-wash screen: it asks the device for its state when started and each time it is
 * shown again, feeds every device reply through Resolve, and reacts to the numbered messages that
 * come back on the handler. Replies enter through onCmdCallBack, Resolve turns them into messages
 * for handler, and handler either switches the running display through setRunning or opens a fault
 * dialog through showFault. The action button reads the wave helper's flag to pick its command,
 * and only setRunning sets that flag, so the flag is the state that keeps button and device in
 * step. Leaving through the back key, the back icon or a confirmed fault dialog removes the
 * fragment, clears the activity key listener and unregisters the command callback.
 */
package com.lorvirex.p3.fragment;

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
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.widget.BubbleLayout;
import com.lorvirex.p3.bean.P3Cookbook;
import com.lorvirex.p3.bean.P3Response;
import com.lorvirex.p3.bean.P3WorkStateEm;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.p3.resolve.Resolve;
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

/**
 * One instance serves as its own click handler, activity key listener and command callback, so all
 * three event sources reach the same fields.
 */
public class P3WashingFragment extends Fragment implements
        View.OnClickListener, KeyListenear,OnCmdCallBack {

    /**
     * Set in onAttach, which runs before onCreate; the font loading and the colour and toast calls
     * depend on it being non-null.
     */
    public Context context;
    public Typeface typeface;
    public P3Cookbook cookbook;
    public ControlEquiUtlis controller;
    public Resolve resolver;
    public TextView titleMsg;
    public RoundButton actionButton;
    public WaveHelper waveHelper;
    /**
     * Mirrors the last state applied by setRunning and starts false, so an early setRunning(false)
     * changes nothing.
     */
    public boolean running;
    /**
     * Last fault code passed to showFault, used to skip a second dialog for the same code; nothing
     * in this class clears it.
     */
    public String faultCode;
    public BubbleLayout bubbleLayout;
    /**
     * The alpha byte CC is 204 of 255, about 80% opaque, over the colour ff6d55; used as the
     * circle's border.
     */
    public int borderColor = Color.parseColor("#CCff6d55");


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per creation and applied to every text view in initViews.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no arguments are given, yet onClick reads its param1 when the flag
            // is NONE.
            cookbook = (P3Cookbook) bundle.getSerializable("P3Cookbook");
        }
        ((MainActivity) getActivity()).setKeyListener(this);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p3_huromwash_fagment, container,
                false);
        initViews(view);
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resolver and controller are made lazily and kept across stop and start, so a restart
        // only resends the state query.
        if (resolver == null) {
            resolver = new Resolve(handler);
        }
        if (controller == null) {
            // Product type "10" picks 1 as the second argument and every other type picks 0.
            if (Cons.getModuleInfo().getProductType().equals("10")) {
                controller = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Five, 1);
            } else {
                controller = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Five, 0);
            }
            // Added only when the controller is created, so repeated starts do not register twice;
            // goBack removes it.
            controller.addCallback(this);
        }
        controller.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
        // 请求静态属性
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only what 0 is passed on; the bundle carries the raw reply bytes under "cmd" and the
        // status under "status" for Resolve.
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu statu = (CMDStatu) bundle.getSerializable("status");
            resolver.dispatch(statu, cmd);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The state query is sent when the fragment is shown again, not when it becomes hidden.
        if (!hidden) {
            controller.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; onStart
     * hands it to Resolve.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 181:
                    // A missing success flag counts as false and shows the toast; on success only
                    // cookbook code "0000000a" turns the display on, and the follow-up query
                    // refreshes the state.
                    if (bundle.getBoolean("success", false)) {
                        String cookbookCode = bundle.getString("cookbookCode");
                        if (cookbookCode.equals("0000000a")) {//轻松洗
                            setRunning(true);
                            controller.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
                        }
                    } else {
                        T.showToast(context, "机器暂不能使用");
                    }
                    break;
                case 177: // cancel return
                    // Null or empty results are ignored, and any code other than the three listed
                    // changes nothing.
                    String cmdRes = bundle.getString("cmdRes");
                    if (cmdRes != null && !cmdRes.equals("")) {
                        switch (cmdRes) {
                            case "0000":
                                setRunning(false);
                                break;
                            case "0003":// 不允许取消
                                T.showToast(context, "不允许取消");
                                break;
                            case "0007":// 取消失败
                                T.showToast(context, "取消失败");
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 178:
                   P3Response res = (P3Response) bundle.getSerializable("P3Response");
                    // Returning here leaves handleMessage at once, skipping the rest of this case.
                    if (res == null)  return;
                    // With an enum constant, equals and == give the same result. A cooking report
                    // such as 12 remaining minutes sets the title to the running text followed by
                    // 12; a cooked report resets the display; any other non-fault state leaves it
                    // as is.
                    if (!res.getWorkState().equals(P3WorkStateEm.P3_FAULT)) {
                        if (res.getWorkState() == P3WorkStateEm.P3_COOKING) {
                            setRunning(true);
                            titleMsg.setText("正在玩命清洗中" + res.getResidualTime() + "分钟后停止");
                        } else if (res.getWorkState() == P3WorkStateEm.P3_COOKED) {
                            setRunning(false);
                        }
                    } else {
                        // A repeated report of the same fault code does not reopen the dialog.
                        if (faultCode == null || !faultCode.equals(res.getFaultCode())) {
                            showFault(res.getFaultCode());
                        }
                    }
                    break;
                case 33024:// 故障
                    String errorCode = bundle.getString("errorCode");
                    if (errorCode != null && !errorCode.equals("")) {
                        // Same repeat check as the state report, so one fault seen through both
                        // paths gives one dialog.
                        if (faultCode == null || !faultCode.equals(errorCode)) {
                            showFault(errorCode);
                        }
                    }
                    break;
                case 32928:// 设备响应错误
                    // Any device error response returns the screen to idle, whatever the wave
                    // state was.
                    setRunning(false);
                    break;
            }
        }
    };

    private void initViews(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.iv_back);
        back.setImageResource(R.drawable.back_icon);
        back.setOnClickListener(this);
        TextView title = (TextView) view.findViewById(R.id.equiadd_tv_title);
        title.setText("轻松洗");
        ImageView more = (ImageView) view.findViewById(R.id.equiadd_bt_more);
        // The more button is hidden here, so only the back icon and the action button get click
        // handling.
        more.setVisibility(View.GONE);

        WaveView waveView = (WaveView) view.findViewById(R.id.washview);
        waveHelper = new WaveHelper(waveView);
        waveView.setBorder(10, borderColor);
        waveView.setWaterLevelRatio(0.5f);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveHelper.start();
        waveHelper.cancel();
        bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubbleLayout);
        // The screen starts idle: bubbles cleared, title shown until setRunning hides it, and
        // running still false.
        bubbleLayout.clearBubble();

        this.titleMsg = (TextView) view.findViewById(R.id.wash_title_msg);
        TextView clickOne = (TextView) view.findViewById(R.id.wash_hiti_msg);
        TextView clickTwo = (TextView) view.findViewById(R.id.wash_hiti_msg2);
        actionButton = (RoundButton) view.findViewById(R.id.warsh_hurom_make_btn);
        actionButton.setButtonColor(ContextCompat.getColor(context, R.color.text_working_color));
        actionButton.setOnClickListener(this);
        title.setTypeface(typeface);
        titleMsg.setTypeface(typeface);
        clickOne.setTypeface(typeface);
        clickTwo.setTypeface(typeface);
        actionButton.setTypeface(typeface);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.warsh_hurom_make_btn:
                // A press never changes the display itself; the display follows only the replies
                // in handler. With the flag NONE the command is built from the put template plus
                // cookbook.param1, with RUNNING the return template is sent, and any other flag
                // value does nothing.
                switch (waveHelper.getmFlag()) {
                    case NONE:
                        // 用cookbook.param1填充启动命令
                        byte[] cmd = CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Five, cookbook.getParam1());
                        controller.sendCmd(cmd);
                        break;
                    case RUNNING:
                        controller.sendCmd(CommandConst.byteTemplateReturnAt0Five);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setRunning(boolean running) {
        // Only a real change is applied, so repeated cooking reports do not restart the wave or
        // bubbles, while the remaining-time text in handler still updates on each one.
        if (this.running != running) {
            this.running = running;
            if (running) {
                titleMsg.setVisibility(View.VISIBLE);
                waveHelper.setmFlag(WaveHelper.Status.RUNNING);
                waveHelper.start();
                bubbleLayout.startBubble();
                actionButton.setText(getResources().getString(R.string.hurom_stop));
            } else {
                titleMsg.setVisibility(View.INVISIBLE);
                waveHelper.cancel();
                waveHelper.setmFlag(WaveHelper.Status.NONE);
                bubbleLayout.clearBubble();
                actionButton.setText("启动");
            }
        }
    }
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    public void goBack() {
        // While hidden nothing happens, yet onKey still returns true for the back key, so the key
        // is consumed without navigation.
        if (!isHidden()) {
            // 跳到主页
            FUtils.showFragment(P3MainFragment.class, getFragmentManager());
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            getFragmentManager().beginTransaction().remove(P3WashingFragment.this).commitAllowingStateLoss();
            ((MainActivity) getActivity()).setKeyListener(null);
            // After this, device replies no longer reach this fragment through onCmdCallBack.
            controller.removeCallback(this);
        }
    }
    public void showFault( String errorCode) {
        // Stored before the switch, so an unlisted code shows no dialog but is still remembered,
        // and later reports of it are skipped.
        this.faultCode = errorCode;
        switch (faultCode) {
            case "0001":
                showErrorDialog("无水故障，请检查","无水故障");
                break;
            case "0002":
                showErrorDialog("初始水温过高故障，请检查", "初始水温过高故障");
                break;
            case "0003":
                showErrorDialog("防溢异常故障，请检查", "防溢异常故障");
                break;
            case "0004":
                showErrorDialog("加热超时故障，请检查","加热超时故障，");
                break;
            case "0005":
                showErrorDialog("电压异常故障故障，请检查","电压异常故障故障");
                break;
            case "0006":
                showErrorDialog("过零信号跌势故障，请检查","过零信号跌势故障");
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
            default:
                break;
        }
    }

    /**
     * fault is the dialog body and param is the name logged with the statistics event. Confirming
     * sends the return command, logs the event and leaves the screen; the other two choices do
     * nothing.
     */
    public void showErrorDialog(String fault, final String param) {
        DialogUtils.showConfirmDialog(context, "异常提醒", fault, null,
                "知道了", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectYes() {
                        controller.sendCmd(CommandConst.byteTemplateReturnAt0Five);
                        JYUmOnlineStatistics.logEventWithParam(getActivity(),"P3","Error",param);//添加故障统计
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
}
