/*
 * Runs the cooking screen for a Q1 appliance. It switches between three layouts inside one
 * inflated root: a staged seek-arc work view, a spinning-arc work view and a finish view. onCreate
 * reads the recipe and flags from the arguments, registers this fragment as the activity's key
 * listener and as a ControlEquiUtlis callback, and sends a status query. Device replies reach
 * onCmdCallBack, which passes them to a Resolve built around messageHandler. The handler then
 * calls updateState, showFinishView or goBack. goBack and onDestroy detach the callback, and later
 * replies are dropped once controlEquip is null.
 */
package com.lorvirex.q1.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.g3.widget.G3SeekArc;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.q1.bean.Q1Cookbook;
import com.lorvirex.q1.bean.Q1Response;
import com.lorvirex.q1.resolve.Resolve;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class Q1WorkAndFinishFragment extends Fragment implements View.OnClickListener, KeyListenear,
        OnCmdCallBack {

    /**
     * Set in onAttach before super runs, so it is ready for onCreate's asset lookup and for toasts
     * and dialogs.
     */
    public Context context;
    public Q1Cookbook cookbook;
    /**
     * Shared command channel. It is obtained and registered once in onCreate and cleared to null
     * in goBack or onDestroy. The null checks elsewhere guard against use after either of those.
     */
    public ControlEquiUtlis controlEquip;
    /**
     * Read from the "isKeepWram" argument, defaulting to -1. A value of 1 or 2 makes onCreateView
     * open straight on the finish view. A value of 1 together with a keep-warm recipe gets the
     * coloured keep-warm prompt.
     */
    public int keepWarm;

    public Typeface typeface;
    public View rootView;
    public Button finishButton;
    public TextView finishPromptText;
    public LinearLayout finishLayout;
    public LinearLayout workState1Layout;
    public LinearLayout workState2Layout;

    /**
     * Last fault code passed to showFault. Both the handler and updateState compare against it, so
     * one code does not reopen the fault dialog on every status reply.
     */
    public String faultCode;

    /**
     * ============== 制作页面1
     *==========================
     */
    public Button stopButton1;
    public TextView hourText;
    public TextView minuteText;

    public LinearLayout state1Layout;
    public LinearLayout state2Layout;
    /**
     * From the "isSubscribe" argument. When true, an extra waiting label leads the seek-arc
     * stages, and updateProgress passes each stage index one lower.
     */
    public boolean subscribed;

    public TextView cookingText2;
    public TextView forecastFinishText;
    public TextView prompt1Text;

    public G3SeekArc seekArc;


    /**
     *===============制作页面2
     *===============================
     */
    public Button finishButtonStop2;
    public TextView prompt2Text;
    public ImageView arcImage;
    public TextView cookingText;
    public TextView forecastText;
    public RotateAnimation arcAnimation;


    /**
     * Created lazily in onCreate with messageHandler. Every command result from onCmdCallBack is
     * routed through it.
     */
    public Resolve resolver;

    public Q1WorkAndFinishFragment() {
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the fragment. It handles four message codes and ignores the rest. An early return
     * leaves the whole message unhandled.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 178: {
                    // Code 178 carries a parsed status reply. It is dropped when null or once the
                    // finish view is on screen, so a completed screen is not redrawn.
                    Q1Response response = (Q1Response) bundle.getSerializable("Q1Response");
                    if (response == null) {
                        return;
                    }

                    if (finishLayout != null && finishLayout.isShown()) {
                        return;
                    }
                    updateState(response);

                }
                break;
                case 33024: {
                    String errorCode = bundle.getString("errorCode");
                    // Code 33024 carries an error code. An empty code or the fault already shown
                    // is ignored. Otherwise the status query is sent again, and its reply reaches
                    // showFault through updateState.
                    if (errorCode == null || errorCode.equals("")) {
                        return;
                    }
                    if (faultCode != null && faultCode.equals(errorCode)) {
                        return;
                    }
                    byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
                    // Same product-type adjustment used for every command here. On a clone of the
                    // template, byte index 9 is set to 9 unless the module's product type is "7".
                    // Cloning keeps the shared template unchanged.
                    if (!Cons.getModuleInfo().getProductType().equals("7")) {
                        byte[] temp = new byte[]{9};
                        System.arraycopy(temp, 0, cmd, 9,
                                temp.length);
                    }
                    if (controlEquip != null) {
                        controlEquip.sendCmd(cmd);
                    }
                }
                break;
                case 32928: {
                    // Code 32928 jumps straight to the finish view with no state check.
                    showFinishView();
                }
                break;
                case 177: {
                    String cmdRes = bundle.getString("cmdRes");
                    if (cmdRes == null || cmdRes.equals("")) {
                        return;
                    }

                    // Code 177 carries the result of a sent command as a four-character string.
                    // "0000" leaves the screen, "0003" and "0007" show a toast, and any other
                    // value is ignored.
                    switch (cmdRes) {
                        case "0000": {
                            goBack();
                        }
                        break;
                        case "0003":
                            T.showToast(context, "不允许取消");
                            break;
                        case "0007":

                            T.showToast(context, "取消失败");

                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
        }

    };
    /**
     * Analytics tag. onCreate changes it to "Q1-01" for products whose type is not "7".
     */
    public String productCode = "Q1";


    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        // goBack may already have detached and cleared controlEquip. The null check keeps the
        // callback from being removed twice.
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
        super.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_q1_work_finsh, container, false);
        initTitleBar(rootView);

        // Only the finish view or work state 2 is chosen here. The initial layout depends only on
        // keepWarm, not on any device reply.
        if (keepWarm == 1 || keepWarm == 2) {
            showFinishView();
        } else {
            showWorkState2();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the status query each time the fragment starts, so the view is refreshed from
        // the device rather than from the arguments.
        byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
        if (!Cons.getModuleInfo().getProductType().equals("7")) {
            byte[] temp = new byte[]{9};
            System.arraycopy(temp, 0, cmd, 9,
                    temp.length);
        }
        controlEquip.sendCmd(cmd);
    }

    private void showFinishView() {

        finishLayout = (LinearLayout) rootView
                .findViewById(R.id.linear_finish);
        finishLayout.setVisibility(View.VISIBLE);
        // Each show method hides whichever of the other layouts is visible, which keeps the three
        // views exclusive. When work state 2 was showing, its endless rotation is also stopped and
        // reset.
        if (workState1Layout != null && workState1Layout.isShown()) {
            workState1Layout.setVisibility(View.GONE);
        }
        if (workState2Layout != null && workState2Layout.isShown()) {
            workState2Layout.setVisibility(View.GONE);
            //清除动画
            arcImage.clearAnimation();
            arcAnimation.reset();
        }
        finishPromptText = (TextView) rootView
                .findViewById(R.id.tv_prompt3);
        // Keep-warm text applies only when the recipe supports keep-warm and keepWarm is 1. The
        // colour span covers characters 8 to 10 (end index 11 is exclusive), so the string
        // resource must be at least 11 characters long.
        if (cookbook.isKeepWarm() && keepWarm == 1) {
            String str = getResources().getString(R.string.keep_warm_text);
            SpannableString ss = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFD703B);
            ss.setSpan(span, 8, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            finishPromptText.setText(ss, TextView.BufferType.SPANNABLE);
        } else {
            // Recipe type 4 gets the cleaning-finished message. Every other type gets a message
            // that includes the recipe name.
            if (cookbook.getType() != 4) {
                finishPromptText.setText("亲，您的" + cookbook.getMenuname()
                        + "已经制作完成了， 请马上享受美味吧！");
            } else {
                finishPromptText.setText("小阳提醒您，您的清洗已完成");
            }
        }
        finishButton = (Button) rootView.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        // Step 3 styles the prompt and button looked up just above, so it must run after those
        // lookups.
        applyTypeface(3);
    }


    private void showWorkState1() {
        workState1Layout = (LinearLayout) rootView
                .findViewById(R.id.linear_work_state1);
        workState1Layout.setVisibility(View.VISIBLE);
        if (finishLayout != null && finishLayout.isShown()) {
            finishLayout.setVisibility(View.GONE);
        }
        if (workState2Layout != null && workState2Layout.isShown()) {
            workState2Layout.setVisibility(View.GONE);
        }

        seekArc = (G3SeekArc) rootView.findViewById(R.id.work_state_seekbar);

        state1Layout = (LinearLayout) rootView.findViewById(R.id.linear_state1);
        state2Layout = (LinearLayout) rootView.findViewById(R.id.linear_state2);

        hourText = (TextView) rootView.findViewById(R.id.tv_hour);
        minuteText = (TextView) rootView.findViewById(R.id.tv_minute);

        cookingText2 = (TextView) rootView.findViewById(R.id.tv_cooking2);
        forecastFinishText = (TextView) rootView.findViewById(R.id.tv_forecast_finish2);
        prompt1Text = (TextView) rootView.findViewById(R.id.tv_prompt1);
        // A temperature type of 1 hides the prompt but keeps its space, because INVISIBLE does not
        // collapse the layout.
        if (cookbook.getTemperatureType() == 1) {
            prompt1Text.setVisibility(View.INVISIBLE);
        }

        stopButton1 = (Button) rootView.findViewById(R.id.btn_stop_work1);
        stopButton1.setOnClickListener(this);

        // The number of labels sets how many points the arc has. Example: a subscribed "快速豆浆" gets
        // five labels, the waiting label plus four stages. An unknown or null menu name with
        // subscribed false gives zero points.
        ArrayList<String> labels = new ArrayList<>();
        if (subscribed) {
            labels.add("预约等待中");
        }
        if (cookbook.getMenuname() != null) {
            switch (cookbook.getMenuname()) {
                case "快速豆浆":
                    labels.add("灭酶预磨");
                    labels.add("灶火萃取");
                    labels.add("破壁精磨");
                    labels.add("均质醇化");
                    break;
                case "五谷豆浆":
                    labels.add("灭酶预磨");
                    labels.add("破壁精磨");
                    labels.add("灶火萃取");
                    labels.add("均质醇化");
                    break;
                case "米糊":
                    labels.add("预热吸水");
                    labels.add("精磨乳化");
                    labels.add("文火煮沸");
                    labels.add("均质醇化");
                    break;
                case "果汁":
                    labels.add("初磨");
                    labels.add("破壁精磨");
                    labels.add("均质");
                    break;
                default:
                    break;
            }
        }
        int point = labels.size();
        seekArc.setPointNum(point, labels);
        applyTypeface(1);
    }

    private void showWorkState2() {
        workState2Layout = (LinearLayout) rootView
                .findViewById(R.id.linear_work_state2);
        workState2Layout.setVisibility(View.VISIBLE);
        if (finishLayout != null && finishLayout.isShown()) {
            finishLayout.setVisibility(View.GONE);
        }
        if (workState1Layout != null && workState1Layout.isShown()) {
            // Work state 1 is hidden with INVISIBLE here, where the other show methods use GONE,
            // so it still takes up layout space.
            workState1Layout.setVisibility(View.INVISIBLE);
        }
        arcImage = (ImageView) rootView.findViewById(R.id.iv_arc);
        cookingText = (TextView) rootView.findViewById(R.id.tv_cooking);
        forecastText = (TextView) rootView.findViewById(R.id.tv_forecast_finish);
        prompt2Text = (TextView) rootView.findViewById(R.id.tv_prompt2);
        if (cookbook.getTemperatureType() == 1) {
            prompt2Text.setVisibility(View.INVISIBLE);
        }
        finishButtonStop2 = (Button) rootView
                .findViewById(R.id.btn_stop_work2);

        finishButtonStop2.setOnClickListener(this);

        // Builds a rotation about the image centre (0.5 of its own width and height), from 0 to
        // 360 degrees in 2000 ms. The repeat count of -1 makes it repeat forever. Linear
        // interpolation keeps the speed constant, and fill-before holds the start angle.
        double fromDegrees = 0;
        double toDegrees = 360;
        // 创建RotateAnimation对象
        arcAnimation = new RotateAnimation((float) fromDegrees, (float) toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 匀速旋转
        arcAnimation.setInterpolator(new LinearInterpolator());
        // 旋转的时间
        arcAnimation.setDuration(2000);
        // 无限重复
        arcAnimation.setRepeatCount(-1);

        arcAnimation.setFillBefore(true);
        // 将动画载入ImageView组件
        arcImage.startAnimation(arcAnimation);

        applyTypeface(2);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the custom font once. Every applyTypeface call and the title bar reuse it, and it
        // needs context from onAttach.
        typeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/FZLTHJW.TTF");
        Bundle argmBundle = getArguments();
        if (argmBundle != null) {
            cookbook = (Q1Cookbook) argmBundle.getSerializable("Q1Cookbook");
            subscribed = argmBundle.getBoolean("isSubscribe", false);
            // The arguments must be read before onCreateView, which tests keepWarm and
            // dereferences cookbook in the show methods.
            keepWarm = argmBundle.getInt("isKeepWram", -1);
        }
        ((MainActivity) getActivity()).setKeyListener(this);
        // 解析器
        if (resolver == null) {
            resolver = new Resolve(messageHandler);
        }
        if (controlEquip == null) {
            // The channel is obtained with the status-query template and registered for callbacks
            // before the first sendCmd on the next lines.
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Seven,
                    0);
            controlEquip.addCallback(this);
        }
        byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
        if (!Cons.getModuleInfo().getProductType().equals("7")) {
            byte[] temp = new byte[]{9};
            System.arraycopy(temp, 0, cmd, 9,
                    temp.length);
            // The product-type check also picks the analytics tag: any product other than "7" is
            // logged as "Q1-01".
            productCode = "Q1-01";
        }
        controlEquip.sendCmd(cmd);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed, and it runs the same exit path as the title-bar arrow.
        // Every other key returns false so the activity can handle it.
        if (keyCode == event.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    private void goBack() {
        // The early returns skip the exit when the fragment is hidden or detached from a manager.
        // This guards repeated triggers, such as a back press after removal.
        if (isHidden()) {
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }
        // The main Q1 fragment is shown first, then this one is removed. After that the key
        // listener, device callback and rotation are released so nothing keeps calling into a
        // removed fragment.
        FUtils.showFragment(Q1MainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(this).commit();
        ((MainActivity) getActivity()).setKeyListener(null);
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }

        if (arcAnimation != null) {
            arcImage.clearAnimation();
            arcAnimation.reset();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, a fresh status query is sent so the screen
        // catches up with the device.
        if (hidden == false) {
            byte[] cmd = CommandConst.byteTemplateGetStaticAt0Seven.clone();
            if (!Cons.getModuleInfo().getProductType().equals("7")) {
                byte[] temp = new byte[]{9};
                System.arraycopy(temp, 0, cmd, 9,
                        temp.length);
            }
            controlEquip.sendCmd(cmd);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_finish:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), productCode, "CookBookcooking", "Finish");

                // Sends the recipe code as the decimal text of its big-endian value, built by
                // bytesToLong.
                Utils.sendRequest(getActivity(), String.valueOf(bytesToLong(cookbook.getCookbookCode())));
                // A keep-warm recipe sends the return command and stays on screen. Leaving then
                // waits for a command result of "0000" in the handler. Without keep-warm, the
                // fragment leaves at once.
                if (cookbook.isKeepWarm()) {
                    byte[] cmd = CommandConst.byteTemplateReturnAt0Seven
                            .clone();
                    if (!Cons.getModuleInfo().getProductType().equals("7")) {
                        byte[] temp = new byte[]{9};
                        System.arraycopy(temp, 0, cmd, 9, 1);
                    }
                    controlEquip.sendCmd(cmd);
                } else {
                    goBack();
                }

                break;
            case R.id.btn_stop_work1:
            case R.id.btn_stop_work2: {
                // Both stop buttons share one confirmation dialog. Only the confirm choice sends
                // the return command and logs the cancel event. This callback does not leave the
                // screen itself.
                DialogUtils.showConfirmDialog(context, "停止制作", "您确定要停止本次制作吗？", "取消", "确定",
                        new DialogUtils.SelectCallBack() {
                            @Override
                            public void selectYes() {
                                if (controlEquip == null) {
                                    return;

                                }
                                byte[] command = CommandConst.byteTemplateReturnAt0Seven
                                        .clone();
                                if (!Cons.getModuleInfo().getProductType().equals("7")) {
                                    byte[] temp = new byte[]{9};
                                    System.arraycopy(temp, 0, command, 9, 1);
                                }
                                controlEquip.sendCmd(command);
                                JYUmOnlineStatistics.logEventWithParam(getActivity(), productCode, "CookBookcooking", "CancelCooking");

                            }

                            @Override
                            public void selectNo() {

                            }

                            @Override
                            public void selectNormal() {

                            }
                        });
            }
            break;
            default:
                break;
        }
    }

    /**
     * Dispatches on the device's work state according to whichever work layout is currently
     * visible. When neither work layout is visible, such as on the finish view, the reply is
     * ignored.
     */
    public void updateState(Q1Response response) {

        if (workState1Layout != null && workState1Layout.isShown()) {
            switch (response.getWorkState()) {
                // In the seek-arc view, a subscribed state shows the appointment time and a
                // cooking state moves the arc. A fault is shown only if it differs from the last
                // one, and all three finished states open the finish view once.
                case Q1_SUBSCRIBE:
                    showSubscribeState(response);
                    break;
                case Q1_COOKING:
                    updateProgress(response);
                    break;
                case Q1_FAULT:
                    if (faultCode != null
                            && faultCode.equals(response.getFaultCode())) {
                        return;
                    }
                    showFault(response.getFaultCode());
                    break;
                case Q1_KEEP_WARM:
                case Q1_KEEP_WARMED:
                case Q1_COOKED:
                    if (finishLayout != null && finishLayout.isShown()) {
                        return;
                    }
                    showFinishView();
                    break;
                default:
                    break;
            }

        } else if (workState2Layout != null && workState2Layout.isShown()) {
            // The null check guards the switch on the next line, which would fail on a null enum.
            if (response.getWorkState() == null) {
                return;
            }

            switch (response.getWorkState()) {
                case Q1_SUBSCRIBE:
                    cookingText.setText(getResources().getString(
                            R.string.subscribe));
                    Calendar calendar = Calendar.getInstance();
                    // Minutes are turned into milliseconds and added to the current time to show a
                    // finish clock time. Example: 90 minutes left at 10:40 gives "预计12:10后完成".
                    long overTime = response.getRemainingAppointmentTime() * 60 * 1000;
                    calendar.setTimeInMillis(System.currentTimeMillis() + overTime);
                    forecastText.setText("预计" + twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                            + twoDigits(calendar.get(Calendar.MINUTE)) + "后完成");
                    break;
                case Q1_KEEP_WARMED:
                    // Opens the finish view, then overwrites the prompt with the plain completion
                    // text. This replaces any coloured keep-warm text that showFinishView may have
                    // set.
                    showFinishView();
                    if (finishPromptText != null) {
                        String temp = "亲，您的" + cookbook.getMenuname() + "已经制作完成了， 请马上享受美味吧！";
                        finishPromptText.setText(temp);
                    }
                    break;
                case Q1_COOKING:
                    if (cookbook.getType() == 4) {
                        cookingText.setText("清洗中...");
                    } else {
                        cookingText.setText(getResources().getString(
                                R.string.cooking));
                    }

                    // The appointment countdown wins whenever an appointment exists (total
                    // appointment time above 0). Otherwise the residual cooking time is used.
                    // Example: no appointment and 7 minutes residual shows "预计07分钟后完成".
                    int t = response.getAllAppointmentTime() > 0 ? response.getRemainingAppointmentTime() :
                            response.getResidualTime();
                    forecastText.setText("预计" + twoDigits(t)
                            + "分钟后完成");
                    break;
                case Q1_COOKED:
                case Q1_KEEP_WARM:
                    if (finishLayout != null && finishLayout.isShown()) {
                        return;
                    }
                    showFinishView();
                    break;
                case Q1_FAULT:
                    if (faultCode != null
                            && faultCode.equals(response.getFaultCode())) {
                        return;
                    }
                    showFault(response.getFaultCode());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Used only by the seek-arc view. It swaps the time panel for the status panel and shows the
     * appointment finish clock, computed the same way as in updateState.
     */
    private void showSubscribeState(Q1Response response) {
        state2Layout.setVisibility(View.VISIBLE);
        state1Layout.setVisibility(View.GONE);

        cookingText2.setText(getResources().getString(R.string.subscribe));
        Calendar calendar = Calendar.getInstance();
        long overTime = response.getRemainingAppointmentTime() * 60 * 1000;
        calendar.setTimeInMillis(System.currentTimeMillis() + overTime);
        forecastFinishText.setText("预计" + twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + twoDigits(calendar.get(Calendar.MINUTE)) + "后完成");


    }


    /**
     * Shows the residual time as minutes in the status panel of the seek-arc view.
     */
    private void showCookingState(Q1Response response) {
        state2Layout.setVisibility(View.VISIBLE);
        state1Layout.setVisibility(View.GONE);
        cookingText2.setText(getResources().getString(R.string.cooking));
        forecastFinishText.setText("预计" + twoDigits(response.getResidualTime())
                + "分钟后完成");
    }


    /**
     * Maps the device's pulping stage to a point on the seek arc. Each index is one lower when
     * subscribed. Some stages depend on the recipe name: for example, stage Q1_ZTCQ is index 3 for
     * "快速豆浆" and index 4 for "五谷豆浆" when not subscribed. For any other name that stage leaves the
     * arc unchanged.
     */
    private void updateProgress(Q1Response response) {
        switch (response.getPulpingState()) {
            case Q1_MMYM:
                seekArc.progressChange(subscribed ? 1 : 2);
                showCookingState(response);
                break;
            case Q1_YRXS:
                seekArc.progressChange(subscribed ? 1 : 2);
                showCookingState(response);
                break;
            case Q1_ZTCQ:
                // getMenuname is called without a null check here, unlike in showWorkState1.
                if (cookbook.getMenuname().equals("快速豆浆")) {
                    seekArc.progressChange(subscribed ? 2 : 3);
                } else if (cookbook.getMenuname().equals("五谷豆浆")) {
                    seekArc.progressChange(subscribed ? 3 : 4);
                }
                showCookingState(response);
                break;
            case Q1_PBJM:
                if (cookbook.getMenuname().equals("快速豆浆")) {
                    seekArc.progressChange(subscribed ? 3 : 4);
                } else if (cookbook.getMenuname().equals("五谷豆浆") || cookbook.getMenuname().equals("果汁")) {
                    seekArc.progressChange(subscribed ? 2 : 3);
                }
                showCookingState(response);
                break;
            case Q1_JMRH:
                seekArc.progressChange(subscribed ? 2 : 3);
                showCookingState(response);
                break;
            case Q1_WHZF:
                seekArc.progressChange(subscribed ? 3 : 4);
                showCookingState(response);
                break;
            case Q1_JZCH:
                seekArc.progressChange(subscribed ? 4 : 5);
                showCookingState(response);
                break;
            case Q1_CM:
                seekArc.progressChange(subscribed ? 1 : 2);
                showCookingState(response);
                break;
            case Q1_JZ:
                seekArc.progressChange(subscribed ? 3 : 4);
                showCookingState(response);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the residual minutes into hours and minutes. Example: 135 shows "02" and "15".
     */
    private void updateTimeDisplay(Q1Response response) {
        state2Layout.setVisibility(View.GONE);
        state1Layout.setVisibility(View.VISIBLE);

        int totalRemainTime = response.getResidualTime();
        int hour = totalRemainTime / 60;
        int minute = totalRemainTime % 60;
        hourText.setText(twoDigits(hour));
        minuteText.setText(twoDigits(minute));
    }

    public void showFault(String faultCode) {
        // The code is recorded before the switch, so an unmatched code is still remembered and
        // later repeats of it are suppressed. Codes are matched as exact lowercase strings, so
        // "000a" matches but "000A" does not.
        this.faultCode = faultCode;
        switch (faultCode) {
            case "0001": {
                String fault = "无水故障，请检查";
                String event = "无水故障";
                showErrorDialog(fault, event);
            }
            break;
            case "0002": {
                String fault = "初始水温过高故障，请检查";
                String event = "初始水温过高故障";
                showErrorDialog(fault, event);
            }
            break;
            case "0003": {
                String fault = "防溢异常故障，请检查";
                String event = "防溢异常故障";
                showErrorDialog(fault, event);
            }
            break;
            case "0004": {

                String fault = "加热超时故障，请检查";
                String event = "加热超时故障，";
                showErrorDialog(fault, event);

            }
            break;
            case "0007": {
                String fault = "通讯异常故障，请检查";
                String event = "通讯异常故障，";
                showErrorDialog(fault, event);
            }
            break;
            case "0009": {
                String fault = "电流检测异常故障，请检查";
                String event = "电流检测异常故障";
                showErrorDialog(fault, event);
            }
            break;
            case "0005": {
                String fault = "电压异常故障，请检查";
                String event = "电压异常故障";
                showErrorDialog(fault, event);
            }
            break;
            case "0008": {
                String fault = "温度异常故障，请检查";
                String event = "温度异常故障";
                showErrorDialog(fault, event);
            }
            break;
            case "000a": {
                String fault = "线路板温度异常故障，请检查";
                String event = "线路板温度异常故障";
                showErrorDialog(fault, event);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The dialog has only a confirm button. Pressing it logs the fault under the "Error" event,
     * then leaves the screen.
     */
    public void showErrorDialog(String fault, final String event) {
        DialogUtils.showConfirmDialog(context, "异常提醒", fault, null, "知道了", new DialogUtils.SelectCallBack() {
            @Override
            public void selectYes() {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), productCode, "Error", event);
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

    /**
     * Folds the bytes big-endian: each step shifts the total left by 8 and ORs in the byte, masked
     * to 0–255 so sign bits do not spread. Example: {0x01, 0x02} gives 258. Only the last 8 bytes
     * of a longer array survive, and an empty array gives 0.
     */
    public long bytesToLong(byte[] bytes) {
        long tmp = 0;
        for (byte b : bytes) {
            // 将每个字节依次移入低8位
            tmp = (tmp << 8) | (b & 0xff);
        }
        return tmp;
    }

    /**
     * The title-bar back arrow calls goBack, the same as the hardware back key. The title is set
     * only when a recipe was passed in.
     */
    private void initTitleBar(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setLeftImage(R.drawable.back_icon);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        if (cookbook != null) {
            titleBar.setTitle(cookbook.getMenuname());
        }
        titleBar.hideRightView();
        TextView textView = titleBar.getTitleView();
        textView.setTypeface(typeface);
    }

    /**
     * Each step styles the views that the matching show method looked up: 1 for work state 1, 2
     * for work state 2 and 3 for the finish view. Calling a step before its view lookups would hit
     * null fields.
     */
    private void applyTypeface(int step) {
        switch (step) {
            case 1:
                hourText.setTypeface(typeface);
                minuteText.setTypeface(typeface);
                prompt1Text.setTypeface(typeface);
                cookingText2.setTypeface(typeface);
                forecastFinishText.setTypeface(typeface);
                stopButton1.setTypeface(typeface);
                break;
            case 2:
                cookingText.setTypeface(typeface);
                forecastText.setTypeface(typeface);
                prompt2Text.setTypeface(typeface);
                finishButtonStop2.setTypeface(typeface);
                break;
            case 3:
                finishPromptText.setTypeface(typeface);
                finishButton.setTypeface(typeface);
                break;
            default:
                break;
        }
    }

    /**
     * Pads values up to 9 with a leading zero. Example: 5 gives "05" and 12 gives "12".
     */
    private String twoDigits(int i) {
        return (i <= 9) ? ("0" + i) : String.valueOf(i);
    }


    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages with what equal to 0 are forwarded. The raw reply bytes and their status
        // go to the resolver, which was constructed with messageHandler.
        if (msg.what == 0) {
            Bundle bundle = msg.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu statu = (CMDStatu) bundle.getSerializable("status");
            resolver.dispatchStatus(statu, cmd);
        }
    }


}
