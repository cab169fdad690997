/*
 * Shows the progress screen of a porridge cooking run on an SF30 cooker and follows the device
 * until the run finishes, is cancelled or drops to standby. onStart opens a ControlEquiUtlis
 * channel whose raw replies arrive in onCmdCallBack and are passed to SF30Resolve, which was built
 * with handler, so parsed results come back as messages to handleMessage. Those messages update
 * the work state, close the stop dialog, switch to the finish screen or poll the device again.
 * updateWorkState maps each SF30WorkState onto the title, time digits and info text, and fetches
 * the menu name over HTTP when none was passed in. The shared flag finishShown decides whether
 * leaving the screen finishes the host activity or returns to SF30IndexFragment.
 */
package com.lorvirex.sf30ricecooker.fragment.porridge;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.sf30ricecooker.SF30Resolve;
import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.lorvirex.sf30ricecooker.bean.SF30WorkState;
import com.lorvirex.sf30ricecooker.dialog.DUtil;
import com.lorvirex.sf30ricecooker.fragment.SF30IndexFragment;
import com.lorvirex.t3ricecooker.utill.T3TimerUitll;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.concurrent.Executors;

/**
 * Acts as its own click listener for the finish, stop and back controls, and as the OnCmdCallBack
 * registered on the device channel.
 */
public class SF30PorridgeFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {
    /**
     * True while the work layout (reservation or cooking) is up, false after the finish layout,
     * keep-warm or standby. destoryView and closeWork read it: true finishes the host activity,
     * false swaps back to SF30IndexFragment.
     */
    public boolean finishShown = false;
    public LinearLayout finishLayout;
    public LinearLayout workLayout;
    public LinearLayout workTimeLayout;
    public TextView pointText, makeInfo, porridgeText, hourText, minuteText, finishInfo;
    public TitleBar titleBar;
    public Button stopButton;
    public ImageView makeImage;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    /**
     * Stop-cooking confirmation; kept so that a message 176 with result "0000" can dismiss it.
     */
    public Dialog dialog;

    /**
     * Stays null until it is passed in as "menumode" or filled by a successful loadMenuDetail.
     * Until then every text falls back to the fixed default name.
     */
    public SF30MenuBean menuBean = null;
    public SF30WorkState workState;
    public SF30Resolve resolver;
    /**
     * Registered with this fragment as callback in initCMD. It is unregistered and nulled in
     * destoryView and closeWork, so no reply reaches a fragment that is leaving.
     */
    public ControlEquiUtlis controlEqui;

    /**
     * Both objects are created lazily, so a repeated onStart does not register the callback twice.
     * After destoryView nulls controlEqui, the next onStart obtains and registers a new one.
     */
    private void initCMD() {
        if (resolver == null) {
            resolver = new SF30Resolve(handler);
        }

        if (controlEqui == null) {
            controlEqui = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt44Alt, 0);
            controlEqui.addCallback(this);
        }
    }

    /**
     * Clearing finishShown here means a later back press returns to the index fragment instead of
     * finishing the activity.
     */
    private void showFinishLayout() {
        finishShown = false;
        finishLayout.setVisibility(View.VISIBLE);
        workLayout.setVisibility(View.GONE);
        finishInfo.setText("亲, 您的" + (menuBean != null ? menuBean.getMenuName() : "云食谱") + "烹饪已完成, \n您可以享受美味了!");
    }

    private void showWorkLayout() {
        finishShown = true;
        finishLayout.setVisibility(View.GONE);
        workLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void destoryView() {
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }

        makeImage.clearAnimation();
        pointText.clearAnimation();
        if (titleBar.getMenuPopup() != null) {
            titleBar.getMenuPopup().dismiss();
        }

        if (finishShown) {
            getActivity().finish();
        } else {
            // Only a visible fragment swaps itself out. commitAllowingStateLoss keeps the removal
            // from throwing if the activity state was already saved.
            if (isVisible()) {
                FUtils.showFragment(SF30IndexFragment.class, fragmentManager);
                transaction = fragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Runs the same teardown as destoryView. handler calls it after a successful cancel.
     */
    public void closeWork() {
        if (controlEqui != null) {
            controlEqui.removeCallback(this);
            controlEqui = null;
        }

        makeImage.clearAnimation();
        pointText.clearAnimation();
        if (titleBar.getMenuPopup() != null) {
            titleBar.getMenuPopup().dismiss();
        }

        if (finishShown) {
            getActivity().finish();
        } else {
            if (isVisible()) {
                FUtils.showFragment(SF30IndexFragment.class, fragmentManager);
                transaction = fragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t3_btn_finsh: {
                if (menuBean != null) {
                    // The finish button reports the menu's net code through Utils before leaving,
                    // but only when a menu is known.
                    Utils.sendRequest(getContext(), menuBean.getNetMenuCode());
                }
                destoryView();
                break;
            }
            case R.id.t3_btnstop: {
                // The dialog's confirm action sends the return command only while the channel is
                // still registered. The device's answer is then handled in handler.
                dialog = DUtil.createStopCookDialog(getActivity(), true, false, "", () -> {
                    if (controlEqui != null) {
                        controlEqui.sendCmd(CommandConst.byteTemplateReturnAt44Alt);
                    }
                });
                dialog.show();
                break;
            }
            case R.id.back:
                destoryView();
                break;
            default:
                break;
        }
    }

    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Every branch touches views or the channel.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Read once for all cases. Cases 176 and 177 call equalsIgnoreCase on it, so their
            // messages must carry "cmdRes".
            String cmdRes = bundle.getString("cmdRes");
            switch (msg.what) {
                // Only a success result closes the stop dialog, and only if it is still showing.
                case 176: {
                    if (cmdRes.equalsIgnoreCase("0000") && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                }
                // Result of a cancel request: "0000" is success, while "0003" and "0007" each show
                // their own toast and leave the screen unchanged.
                case 177: {
                    if (cmdRes.equalsIgnoreCase("0000")) {
                        if (titleBar.getMenuPopup() != null && titleBar.getMenuPopup().isShowing()) {
                            titleBar.getMenuPopup().dismiss();
                        }
                        if (finishShown) {
                            // finishShown is cleared before closeWork, so closeWork takes its
                            // index-fragment branch instead of finishing the activity. A
                            // successful cancel during work therefore returns to the index, and
                            // from the finish screen it does not.
                            finishShown = false;
                            closeWork();
                        } else {
                            showFinishLayout();
                        }
                    } else if (cmdRes.equalsIgnoreCase("0003")) {
                        T.showToast(getActivity(), "不允许取消");
                    } else if (cmdRes.equalsIgnoreCase("0007")) {
                        T.showToast(getActivity(), "取消失败");
                    }
                    break;
                }
                // Carries a fresh SF30WorkState, which goes through the same rendering as the
                // initial state.
                case 178: {
                    SF30WorkState workState = (SF30WorkState) bundle.getSerializable("workState");
                    updateWorkState(workState);
                    break;
                }
                case 32928: {
                    finishShown = false;
                    showFinishLayout();
                    break;
                }
                // Re-sends the status query template, so the device answers with a new state.
                case 32929: {
                    controlEqui.sendCmd(CommandConst.byteTemplateGetStaticAt44Alt);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCmdCallBack(Message msg) {
        // Only what == 0 carries device data. Other callbacks are ignored.
        if (msg.what == 0) { // 表示有数据进来
            // 获取cmd命令
            byte[] inCmd = msg.getData().getByteArray("cmd");
            // 获取UDP命令对应的状态标识
            CMDStatu cmdStatu = (CMDStatu) msg.getData().getSerializable("status");
            // 解析数据
            resolver.resolve(cmdStatu, inCmd);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for destoryView and closeWork, which use it to show the index fragment and remove
        // this one.
        fragmentManager = getFragmentManager();
        Executors.newCachedThreadPool();

        return inflater.inflate(R.layout.fragment_t3porridgework, container, false);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        destoryView();
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        initCMD();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (TitleBar) view.findViewById(R.id.green_title);
        workLayout = (LinearLayout) view.findViewById(R.id.t3_porridge_work_layout);
        finishLayout = (LinearLayout) view.findViewById(R.id.t3_porridge_finsh_layout);
        workTimeLayout = (LinearLayout) view.findViewById(R.id.t3_work_time_lay);

        makeImage = (ImageView) view.findViewById(R.id.t3_porridge_make_image);
        porridgeText = (TextView) view.findViewById(R.id.t3_porridge_tv);
        hourText = (TextView) view.findViewById(R.id.t3_worktime_hour);
        pointText = (TextView) view.findViewById(R.id.t3_worktime_point);
        minuteText = (TextView) view.findViewById(R.id.t3_worktime_minute);
        makeInfo = (TextView) view.findViewById(R.id.t3_porridge_make_info);

        stopButton = (Button) view.findViewById(R.id.t3_btnstop);
        finishInfo = (TextView) view.findViewById(R.id.t3_make_finsh_info);

        view.findViewById(R.id.t3_btn_finsh).setOnClickListener(this);
        stopButton.setOnClickListener(this);
        titleBar.setOnBackClickListener(this);
        titleBar.setTitleBackground(getResources().getColor(R.color.f0));
        titleBar.initStyle();

        Animation fAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.toaster_time_flicker);
        Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        // One linear interpolator is shared, so the rotation and the colon flicker run at constant
        // speed with no easing.
        LinearInterpolator interpolator = new LinearInterpolator();
        fAnimation.setInterpolator(interpolator);
        rotateAnimation.setInterpolator(interpolator);
        makeImage.setAnimation(rotateAnimation);
        pointText.setAnimation(fAnimation);
        makeImage.startAnimation(rotateAnimation);
        pointText.startAnimation(fAnimation);
        titleBar.setRightVisible(false);

        menuBean = getArguments().getParcelable("menumode");
        workState = (SF30WorkState) getArguments().getSerializable("workstate");
        // With no menu but a known state, the name is fetched asynchronously and the title is set
        // later. Otherwise it is set now from the menu or the default.
        if (menuBean == null && workState != null) {
            loadMenuDetail(workState);
        } else {
            titleBar.setTitle(menuBean != null ? menuBean.getMenuName() : "云食谱");
        }

        // A null state leaves the layout as inflated. A non-null state also sets the title again.
        updateWorkState(workState);
    }

    /**
     * Looks up the menu by the state's net menu code and product type. On success it replaces
     * menuBean; on failure nothing changes.
     */
    private void loadMenuDetail(final SF30WorkState workState) {
        JYHttpDS1 httpDS = new JYHttpDS1();
        String netCode = workState.getNetMenuCode();
        // The net code is read as hex and sent as decimal, e.g. "0000001A" → 26 → "26". A non-hex
        // code throws NumberFormatException here.
        int menucode = Integer.parseInt(netCode, 16);
        httpDS.getMenuInfo(String.valueOf(menucode), Cons
                .getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> result) {
                // Only result code 0 builds a menu. A failed or rejected lookup leaves menuBean
                // null, so the next updateWorkState issues the lookup again.
                if (result != null && result.getCode() == 0) {
                    menuBean = new SF30MenuBean();
                    menuBean.setMenuName(result.getData().getMname());
                    // Reads the parameter, so the function code comes from the state that
                    // triggered the lookup. The title is not refreshed here; it
                    // picks up the name on the next updateWorkState.
                    menuBean.setFuncioncode(Integer.parseInt(workState.getFunctionCode(),16));
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    /**
     * Renders one device state onto the screen and sets finishShown to match it. Called from
     * onViewCreated and from handler case 178.
     */
    public void updateWorkState(SF30WorkState workState){
        if (workState != null) {
            // A state without a work-state value is ignored entirely: the title is not updated and
            // no lookup starts.
            if (workState.getWorkstate() == null) {
                return;
            }

            // While the name is unknown, each update starts another lookup. The title uses the
            // default until one succeeds.
            if (menuBean == null) {
                loadMenuDetail(workState);
            }
            titleBar.setTitle(menuBean != null ? menuBean.getMenuName() : "云食谱");

            switch (workState.getWorkstate()) {
                case T3_SUBSCRIBE: {
                    showWorkLayout();
                    // During a reservation, leaving the screen finishes the activity. The
                    // countdown digits are hidden and the end time is only given in the info text.
                    finishShown = true;
                    workTimeLayout.setVisibility(View.GONE);
                    porridgeText.setText("预约等待中...");
                    setSpannedText(makeInfo,
									(menuBean!=null ? menuBean.getMenuName() : "云食谱") + "正在预约等待中,预计烹饪结束时间" + T3TimerUitll
                                    .formatTimeUntil(new Time(workState.getWorkTime_hour(), workState
                                            .getWorkTime_min())));
                    break;
                }
                case T3_COOKING: {
                    showWorkLayout();
                    // Two fixed pairs of function code and net menu code (0007/00000007 and
                    // 0006/00000006) may report no time. Only for them does a zero time hide the
                    // digits instead of showing 00:00.
                    if ((workState.getFunctionCode().equals("0007") && workState
                            .getNetMenuCode().equals("00000007"))
                            || (workState.getFunctionCode().equals("0006") && workState
                            .getNetMenuCode().equals("00000006"))) {
                        // Total minutes decide the layout: 0 h 0 min → 0 hides the clock; 1 h 5
                        // min → 65 shows "01" and "05".
                        if (workState.getWorkTime_hour() * 60 + workState
                                .getWorkTime_min() == 0) {
                            workTimeLayout.setVisibility(View.GONE);
                            porridgeText.setText("烹饪中...");
                            makeInfo.setText((menuBean != null ? menuBean.getMenuName() : "云食谱") + "正在烹饪中");
                        } else {
                            pointText.setText(":");
                            workTimeLayout.setVisibility(View.VISIBLE);
                            // Values below 10 get a leading zero, so 5 shows as "05" and 12 as
                            // "12".
                            hourText.setText(workState
                                    .getWorkTime_hour() < 10 ? "0"
                                    + workState.getWorkTime_hour() : workState
                                    .getWorkTime_hour() + "");
                            minuteText.setText(workState
                                    .getWorkTime_min() < 10 ? "0"
                                    + workState.getWorkTime_min() : workState
                                    .getWorkTime_min() + "");
                            porridgeText.setText("烹饪剩余时间");
                            setSpannedText(makeInfo, (menuBean != null ? menuBean
									.getMenuName() : "云食谱")
									+ "正在烹饪中,预计烹饪结束时间"
									+ T3TimerUitll.formatTimeUntil(new Time(
									workState.getWorkTime_hour(), workState
									.getWorkTime_min())));
                        }
                    } else {
                        pointText.setText(":");
                        workTimeLayout.setVisibility(View.VISIBLE);
                        hourText.setText(workState
                                .getWorkTime_hour() < 10 ? "0"
                                + workState.getWorkTime_hour() : workState
                                .getWorkTime_hour() + "");
                        minuteText.setText(workState
                                .getWorkTime_min() < 10 ? "0"
                                + workState.getWorkTime_min() : workState
                                .getWorkTime_min() + "");
                        // Function code 0x08 gets a shorter label. A missing menu falls to the
                        // cooking label.
                        if (menuBean != null && menuBean.getFuncioncode() == 0x08) {
                            porridgeText.setText("剩余时间");
                        } else {
                            porridgeText.setText("烹饪剩余时间");
                        }
                        setSpannedText(makeInfo, (menuBean != null ? menuBean
                                .getMenuName() : "云食谱") + "正在烹饪中,预计烹饪结束时间"
                                + T3TimerUitll.formatTimeUntil(new Time(workState
                                .getWorkTime_hour(), workState
                                .getWorkTime_min())));
                    }
                    // Any cooking state sets the flag, so leaving mid-cook finishes the activity.
                    finishShown = true;
                    break;
                }
                case T3_KEEP_WARM: {
                    showWorkLayout();
                    pointText.setText(":");
                    // In keep-warm, leaving returns to the index fragment. The digits here show
                    // the time already spent warming, and the stop button is relabelled.
                    finishShown = false;
                    stopButton.setText("停止保温");
                    workTimeLayout.setVisibility(View.VISIBLE);
                    porridgeText.setText("已保温");
                    hourText.setText(workState
                            .getWorkTime_hour() < 10 ? "0"
                            + workState.getWorkTime_hour() : workState
                            .getWorkTime_hour() + "");
                    minuteText.setText(workState
                            .getWorkTime_min() < 10 ? "0"
                            + workState.getWorkTime_min() : workState
                            .getWorkTime_min() + "");
                    pointText.setText(":");
                    setSpannedInfo(
							makeInfo,
							(menuBean != null ? menuBean.getMenuName() : "云食谱")
									+ "烹饪完成，已进入保温中,保温时间到了12小时将自动退出。\n 您可以享受美食了!");
                    break;
                }
                case T3_STANDBY: {
                    // Standby ends the run: the flag is cleared first, so destoryView returns to
                    // the index fragment rather than finishing the activity.
                    finishShown = false;
                    destoryView();
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Highlights the hour and minute digits at the end of the text
    private void setSpannedText(TextView text, String tongJiStr) {
        // Two 2-character ranges are counted back from the end: [length-7, length-5) and
        // [length-4, length-2). For a 30-character text these are 23–24 and 26–27. The text must
        // have at least 7 characters, or setSpan throws.
        SpannableString spannableString = new SpannableString(tongJiStr);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd9c2d), tongJiStr.length() - 4, tongJiStr.length() -
				2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString
                .setSpan(new RelativeSizeSpan(1.5f), tongJiStr.length() - 4,
                        tongJiStr.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd9c2d), tongJiStr.length() - 7, tongJiStr.length() -
				5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString
                .setSpan(new RelativeSizeSpan(1.5f), tongJiStr.length() - 7,
                        tongJiStr.length() - 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    // Highlights the "12" hour count in the keep-warm text
    private void setSpannedInfo(TextView text, String tongJiStr) {
        // The keep-warm sentence has exactly 19 characters after the "12", so the span is
        // [length-21, length-19). Any change to that tail shifts the highlight.
        SpannableString spannableString = new SpannableString(tongJiStr);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd9c2d), tongJiStr.length() - 21, tongJiStr.length() -
				19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), tongJiStr.length() - 21, tongJiStr.length() - 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        text.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
