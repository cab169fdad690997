/*
 * Drives the cooking-progress screen for one recipe. It shows a running-work page, a step-arc
 * timer page or a finish page, and sends device commands through ControlEquiUtlis. Replies come in
 * through onCmdCallBack and go to the Resolve parser, which was built with this fragment's
 * handler. The handler then updates the visible page, shows fault dialogs or navigates back.
 * onCreate must run before onCreateView, because the page builders read the cookbook, subscribed
 * and keepWarmMode values that onCreate copies out of the fragment arguments.
 */
package com.lorvirex.g3.fragment;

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
import com.lorvirex.g3.bean.G3Cookbook;
import com.lorvirex.g3.bean.G3Response;
import com.lorvirex.g3.resolve.Resolve;
import com.lorvirex.g3.widget.G3SeekArc;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Function:定时，工作状态和完成页
 */

public class G3WorkAndFinishFragment extends Fragment implements View.OnClickListener,KeyListenear,OnCmdCallBack{

    // 定时页
    public LinearLayout workState1Layout;
    /**
     * Step-progress arc on the timer page. Its point count and labels come from setPointNum in
     * showWorkState1, and updateProgressByState moves it.
     */
    public G3SeekArc seekArc;

    public LinearLayout state1Layout,state2Layout;
    public TextView hourText,minuteText,cookingText2,forecastText2, promptText1;
    public Button stopButton1;

    //工作状态页
    public LinearLayout workState2Layout;
    public ImageView arcImage;
    public TextView cookingText,forecastText,promptText2;
    public Button stopButton2;
    /**
     * Built in showWorkState2. goBack and showFinishPage reset it and clear it from arcImage so
     * the spinner stops when the page changes.
     */
    public RotateAnimation rotateAnimation;

    // 工作完成页
    public LinearLayout finishLayout;
    public TextView finishPromptText;
    public Button finishButton;

    /**
     * Assigned in onAttach before super runs, so onCreate can already use it to load the font
     * asset.
     */
    public Context context;
    public View rootView;

    /**
     * Loaded once in onCreate and applied to each page's views by applyPageTypeface and
     * initTitleBar.
     */
    public Typeface typeface;

    public G3Cookbook cookbook;
    /**
     * From the "isSubscribe" argument. When true the step list gets an extra leading wait step,
     * and each progress point is one lower.
     */
    public boolean subscribed;

    /**
     * Created in onCreate only if still null, so the fragment registers as a callback once.
     * onDestroy unregisters it and clears it.
     */
    public ControlEquiUtlis controlEquip;
    public Resolve resolver;

    /**
     * When true, replies under message code 177 are dropped before the cancel result is read.
     */
    public boolean busy;

    /**
     * Last fault code a dialog was shown for. Both fault paths compare against it, so a repeated
     * report of the same code does not open a second dialog.
     */
    public String faultCode;

    /**
     * From the "isKeepWram" argument, defaulting to -1 when absent. A value of 1 or 2 makes
     * onCreateView open the finish page directly, and 1 also selects the keep-warm prompt there.
     */
    public int keepWarmMode;
    public ExecutorService executor = Executors.newFixedThreadPool(1);

    public G3WorkAndFinishFragment(){}

    @Override
    public void onAttach(Activity activity) {
        // Set before super.onAttach so context is ready before any later lifecycle step needs it.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/FZLTHJW.TTF");

        // Arguments may be missing. Then cookbook stays null, and onCreateView still dereferences
        // it through the page builders.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cookbook = (G3Cookbook)bundle.getSerializable("G3Cookbook");
            subscribed = bundle.getBoolean("isSubscribe",false);
            keepWarmMode = bundle.getInt("isKeepWram",-1);
        }

        ((MainActivity) getActivity()).setKeyListener(this);

        // Both guards keep an already-built parser and device link when onCreate runs again on the
        // same instance. This avoids adding the same callback twice.
        if (resolver == null) {
            resolver = new Resolve(handler);
        }

        if (controlEquip == null) {
            controlEquip = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt0Six, 0);
            controlEquip.addCallback(this);
        }

        // Requests the current device status right away. Along with onStart and onHiddenChanged,
        // this resends the same query whenever the page becomes visible.
        controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_g3_work_finsh, container, false);
        rootView = view;
        initTitleBar(view);

        // Keep-warm modes 1 and 2 skip the work pages completely. Any other value, including the
        // default -1, starts on the spinning work page.
        if (keepWarmMode == 1 || keepWarmMode == 2) { // 直接展示完成页
            showFinishPage();
        }else{
            showWorkState2();   // 展示工作状态二
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only re-querying when shown again keeps a hidden instance from asking for status it will
        // not display.
        if (!hidden) {
            controlEquip.sendCmd(CommandConst.byteTemplateGetStaticAt0Six);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending messages are removed first so nothing queued runs after destruction. The field
        // is then nulled.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        // Unregistering stops further device replies reaching onCmdCallBack after the fragment is
        // gone.
        if (controlEquip != null) {
            controlEquip.removeCallback(this);
            controlEquip = null;
        }
    }

    /**
     * Central dispatcher for parsed device results, keyed by message.what. 177 carries a cancel
     * reply in "cmdRes", 178 carries a G3Response status, 33024 carries an "errorCode", and 32928
     * only switches to the finish page.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message message) {
            Bundle bundle = message.getData();
            switch (message.what) {
                case 177:
                    if (busy) return;

                    String cmdRes = bundle.getString("cmdRes");
                    if (cmdRes != null && !cmdRes.equals("")) {
                        switch (cmdRes) {
                            // "0000" returns home, while "0003" and "0007" only show a toast and
                            // keep the page. Any other non-empty reply is ignored.
                            case "0000": // 成功
                                //返回首页
                                goBack();
                                break;
                            case "0003":   // 不允许取消
                                T.showToast(context, "不允许取消");
                                break;
                            case "0007":
                                T.showToast(context, "取消失败");
                                break;
                        }
                    }
                    break;
                case 178:
                    G3Response status = (G3Response) bundle.getSerializable("G3Response");
                    if (status == null) return;

                    // Status updates stop once the finish page is visible, so a late status cannot
                    // rebuild a work page over it.
                    if (finishLayout == null || !finishLayout.isShown()) {// 完成页未显示时
                        updateStatus(status);  // 更新状态界面
                    }
                    break;
                case 33024:
                    String errorCode = bundle.getString("errorCode");
                    if (errorCode != null && !errorCode.equals("")) {
                        // A new fault code reaches handleFaultCode only if it differs from the
                        // stored one. For example, "0001" reported twice opens one dialog, and
                        // "0002" afterwards opens another.
                        if (faultCode == null || !faultCode.equals(errorCode)) {// 与当前故障码不同时显示故障提示
                            handleFaultCode(errorCode);
                        }
                    }
                    break;
                // Calls showFinishPage without checking whether it is already shown, so repeat
                // messages re-run it, including its extra device command.
                case 32928:
                    showFinishPage();
                    break;
            }
        }
    };

    // 返回主页
    private void goBack() {

        // Navigation only happens for a visible fragment. A null FragmentManager, which happens
        // once detached, aborts it silently.
        if (!isHidden())  {
            if (getFragmentManager() == null) return;

            // Shows the main page first, then removes this fragment in its own commit.
            FUtils.showFragment(G3MainFragment.class,getFragmentManager());
            getFragmentManager().beginTransaction().remove(this).commit();
            ((MainActivity) getActivity()).setKeyListener(null);
            // Only the callback is detached here. controlEquip stays set, so onDestroy later
            // removes the callback again and nulls it.
            controlEquip.removeCallback(this);
            // 暂停动画
            if (rotateAnimation != null) {
                // arcImage is only read when rotateAnimation exists, and both are set together in
                // showWorkState2.
                arcImage.clearAnimation();
                rotateAnimation.reset();
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both stop buttons share one confirmation dialog. Only the confirm choice sends the
        // return command and logs the cancel event, and the page only changes once the reply
        // arrives under code 177.
        switch (v.getId()) {
            case R.id.btn_stop_work1:
            case R.id.btn_stop_work2:
                DialogUtils.showConfirmDialog(context, "停止制作", "您确定要停止本次制作吗？", "取消", "确定", new DialogUtils.SelectCallBack() {
                    @Override
                    public void selectNo() {

                    }

                    @Override
                    public void selectYes() {
                        controlEquip.sendCmd(CommandConst.byteTemplateReturnAt0Six);
                        JYUmOnlineStatistics.logEventWithParam(getActivity(), "G3", "CookBookcooking", "CancelCooking");
                    }

                    @Override
                    public void selectNormal() {

                    }
                });

                break;
            case R.id.btn_finish:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "G3", "CookBookcooking", "Finish");

               // The recipe code bytes are joined into a number big-endian and sent as its decimal
               // string, so {0x01, 0x02} is sent as "258".
               long code = bytesToLong(cookbook.getCookbookCode());  // 取出菜谱ID
                com.ixvatia.util.Utils.sendRequest(getActivity(), String.valueOf(code));

                // With keep-warm on, the return command is sent instead of navigating here.
                // Leaving the page then depends on the "0000" reply under message code 177.
                if (cookbook.isKeepWarm()) {    // 保温时发送停止制作命令
                    controlEquip.sendCmd(CommandConst.byteTemplateReturnAt0Six);
                    return;
                }
                goBack();   //返回主页
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent e) {
        // The activity forwards key events here through setKeyListener. Back navigates home and
        // returns true so the activity does not also handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    // 解析后结果回调
    @Override
    public void onCmdCallBack(Message message) {
        // Only what == 0 results are passed on. Any other message from the device link is ignored.
        if (message.what == 0) {
            Bundle bundle = message.getData();
            byte[] cmd = bundle.getByteArray("cmd");
            CMDStatu cmdStatu = (CMDStatu) bundle.getSerializable("status");
            // Hands the raw bytes and the status to Resolve, which was built with this fragment's
            // handler.
            resolver.handleDeviceCmd(cmdStatu, cmd);
        }
    }

    // 字节数组按大端顺序转long
    public long bytesToLong(byte[] array) {
        // Each byte shifts the total left by 8 bits. Masking with 0xff stops sign extension, so
        // {0xFF} gives 255, not -1. An empty array gives 0, and with more than 8 bytes only the
        // last 8 survive.
        long result = 0;
        for (byte b : array) {
            result = result << 8 | b & 0xff;
        }
        return result;
    }

    // 全部完成页面
    private void showFinishPage() {

        // Found again on every call, so it works no matter which page was shown before.
        finishLayout = (LinearLayout) rootView.findViewById(R.id.linear_finish);
        finishLayout.setVisibility(View.VISIBLE);   // 完成页布局

        if (workState1Layout != null && workState1Layout.isShown()) workState1Layout.setVisibility(View.GONE);
        // The spinner is stopped only when the work page was actually visible. That is the page
        // that created rotateAnimation and arcImage.
        if (workState2Layout != null && workState2Layout.isShown()) {
            workState2Layout.setVisibility(View.GONE);
            // 暂停动画

             arcImage.clearAnimation();
             rotateAnimation.reset();

        }

        finishPromptText = (TextView) rootView.findViewById(R.id.tv_prompt3);
        // The keep-warm prompt needs both the recipe flag and mode 1. Otherwise the text names the
        // recipe from its menu name.
        if (cookbook.isKeepWarm() && keepWarmMode == 1) {
            String str = getResources().getString(R.string.keep_warm_text);
            SpannableString sb = new SpannableString(str);
            // Colors characters at indexes 8 to 10 of the keep_warm_text string with a fixed ARGB
            // color, so that resource text must be at least 11 characters long.
            sb.setSpan(new ForegroundColorSpan(0xFFFD703B), 8, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            finishPromptText.setText(sb,TextView.BufferType.SPANNABLE);
        } else {
            String text = "亲，您的" + cookbook.getMenuname() + "已经制作完成了， 请马上享受美味吧！";
            finishPromptText.setText(text);
        }

        finishButton = (Button) rootView.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);

        // Recipe types -1 and 1 trigger one extra device command when the finish page appears.
        // Other types send nothing here.
        int type = cookbook.getType();
        if (type == -1 || type == 1) {
            controlEquip.sendCmd(CommandConst.byteTemplateLdcAt0Six);
        }

        // Must come after finishPromptText and finishButton are looked up, since page 3 of
        // applyPageTypeface uses only those two.
        applyPageTypeface(3);
    }

    // 工作状态之定时界面
    private void showWorkState1() {
        workState1Layout = (LinearLayout) rootView.findViewById(R.id.linear_work_state1);
        workState1Layout.setVisibility(View.VISIBLE);

        if (finishLayout != null && finishLayout.isShown()) finishLayout.setVisibility(View.GONE);  // 完成页布局

        if (workState2Layout != null && workState2Layout.isShown()) workState2Layout.setVisibility(View.GONE);
        seekArc = (G3SeekArc) rootView.findViewById(R.id.work_state_seekbar);
        state1Layout = (LinearLayout) rootView.findViewById(R.id.linear_state1);
        state2Layout = (LinearLayout) rootView.findViewById(R.id.linear_state2);
        hourText = (TextView) rootView.findViewById(R.id.tv_hour);
        minuteText = (TextView) rootView.findViewById(R.id.tv_minute);
        cookingText2 = (TextView) rootView.findViewById(R.id.tv_cooking2);
        forecastText2 = (TextView) rootView.findViewById(R.id.tv_forecast_finish2);
        promptText1 = (TextView) rootView.findViewById(R.id.tv_prompt1);
        // Temperature type 1 hides the prompt but keeps its space, since INVISIBLE still takes up
        // layout room.
        if (cookbook.getTemperatureType() == 1) {
            promptText1.setVisibility(View.INVISIBLE);
        }

        stopButton1 = (Button) rootView.findViewById(R.id.btn_stop_work1);
        stopButton1.setOnClickListener(this);

        // Point labels for the arc. The subscribe wait step comes first, so a subscribed soy-milk
        // recipe gets 5 points instead of 4.
        ArrayList<String> mSteps = new ArrayList<>();
        if (subscribed) mSteps.add("预约等待中");  //预约时添加预约等待一步

        // 按菜谱名添加工作步骤
       if (cookbook.getMenuname() != null) {
           // Only these four menu names add steps. Any other name leaves just the optional wait
           // step, so the arc may get 0 or 1 points.
           switch (cookbook.getMenuname()) {
               case "快速豆浆":
                   mSteps.add("灭酶预磨");
                   mSteps.add("灶火萃取");
                   mSteps.add("破壁精磨");
                   mSteps.add("均质醇化");
                   break;
               case "五谷豆浆":
                   mSteps.add("灭酶预磨");
                   mSteps.add("破壁精磨");
                   mSteps.add("灶火萃取");
                   mSteps.add("均质醇化");
                   break;
               case "米糊":
                   mSteps.add("预热吸水");
                   mSteps.add("精磨乳化");
                   mSteps.add("文火煮沸");
                   mSteps.add("均质醇化");
                   break;
               case "果汁":
                   mSteps.add("初磨");
                   mSteps.add("破壁精磨");
                   mSteps.add("均质");
                   break;
           }
       }

        int num = mSteps.size();
        // Passes both the point count and the label list to the arc.
        seekArc.setPointNum(num,mSteps);

        applyPageTypeface(1);
    }

    // 工作状态页
    private void showWorkState2() {
        workState2Layout = (LinearLayout) rootView.findViewById(R.id.linear_work_state2);
        workState2Layout.setVisibility(View.VISIBLE);

        if (finishLayout != null && finishLayout.isShown()) finishLayout.setVisibility(View.GONE);
        if (workState1Layout != null && workState1Layout.isShown()) workState1Layout.setVisibility(View.GONE);

        arcImage = (ImageView) rootView.findViewById(R.id.iv_arc);
        cookingText = (TextView) rootView.findViewById(R.id.tv_cooking);
        forecastText = (TextView) rootView.findViewById(R.id.tv_forecast_finish);
        promptText2 = (TextView) rootView.findViewById(R.id.tv_prompt2);
        if (cookbook.getTemperatureType() == 1) {
            promptText2.setVisibility(View.INVISIBLE);
        }

        stopButton2 = (Button) rootView.findViewById(R.id.btn_stop_work2);
        stopButton2.setOnClickListener(this);

        // Rotates a full turn around the image's center every 2000 ms with a linear interpolator,
        // so the speed stays steady. INFINITE repeat keeps it spinning until a page change clears
        // it.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        arcImage.startAnimation(rotateAnimation);

        applyPageTypeface(2);
    }

    /**
     * The reaction depends on which work page is visible. The timer-arc page drives progress
     * points, and the spinner page rewrites its own texts. When neither is visible, the status is
     * ignored.
     */
    public void updateStatus(G3Response status) {
        if (workState1Layout != null && workState1Layout.isShown()) {

            switch (status.getWorkState()) {
                case G3_SUBSCRIBE: // 直接展示预约工作状态
                    showSubscribeState(status);
                    break;
                case G3_COOKING:
                    updateProgressByState(status);
                    break;
                case G3_FAULT:
                    if (faultCode == null || !faultCode.equals(status.getFaultCode())) {
                        handleFaultCode(status.getFaultCode());
                    }
                    break;
                case G3_COOKED:
                    if (finishLayout == null || !finishLayout.isShown()) {
                        showFinishPage();
                    }
                    break;
            }
        } else if (workState2Layout != null && workState2Layout.isShown()) {
            // Only the spinner-page branch guards against a null work state. The timer-page branch
            // switches on it directly.
            if (status.getWorkState() == null) return;

            switch (status.getWorkState()) {
                case G3_SUBSCRIBE:  // 展示预约预计完成
                    cookingText.setText(getResources().getString(R.string.subscribe));

                    Calendar calendar = Calendar.getInstance();
                    // Adds the remaining appointment minutes to the current time and shows the
                    // finish clock time. For example, at 20:45 with 90 minutes left, it shows
                    // "预计22:15后完成".
                    long d = System.currentTimeMillis() + status.getRemainingAppointmentTime() * 60 * 1000;
                    calendar.setTimeInMillis(d);
                    forecastText.setText("预计"+formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))+":"
                            +formatTwoDigits(calendar.get(Calendar.MINUTE))+"后完成");

                    break;
                case G3_COOKING:
                    cookingText.setText(getResources().getString(R.string.cooking));
                    // When an appointment exists, the remaining appointment minutes are shown
                    // instead of the residual cooking time.
                    if (status.getAllAppointmentTime() > 0) {   // 有预约时显示预约剩余时间
                        forecastText.setText("预计"+formatTwoDigits(status.getRemainingAppointmentTime())+"分钟后完成");
                    }else {
                        forecastText.setText("预计"+formatTwoDigits(status.getResidualTime())+"分钟后完成");
                    }

                    break;
                case G3_FAULT:
                    if (faultCode == null || !faultCode.equals(status.getFaultCode())) {
                        handleFaultCode(status.getFaultCode());
                    }
                    break;
                case G3_KEEP_WARM:
                case G3_COOKED:  // 保温或完成时进入完成页
                    if (finishLayout == null || !finishLayout.isShown()) {
                        showFinishPage();
                    }
                    break;
                case G3_KEEP_WARMED: // 保温结束，更新完成提示
                    // Rewrites the finish prompt only when it has already been looked up,
                    // replacing the keep-warm text with the plain completion message.
                    if (finishPromptText != null && cookbook != null && cookbook.getMenuname() != null ) {
                        String text = "亲，您的" + cookbook.getMenuname() + "已经制作完成了， 请马上享受美味吧！";
                        finishPromptText.setText(text);
                    }
                    break;
            }

        }
    }

    /**
     * Splits residual minutes into hours and minutes for the timer digits. For example, 135 gives
     * "02" and "15".
     */
    private void updateRemainingTime(G3Response status) {
        state2Layout.setVisibility(View.GONE);
        state1Layout.setVisibility(View.VISIBLE);

        int minutes = status.getResidualTime(); // 分钟
        int hour = minutes / 60;    // 小时
        int res = minutes % 60; // 分钟

        hourText.setText(formatTwoDigits(hour));
        minuteText.setText(formatTwoDigits(res));
    }

    // 根据工作状态，更新进度指示，刷新时间
    private void updateProgressByState(G3Response status) {
        // Maps each pulping phase to a point on the arc, one lower when subscribed. The extraction
        // and fine-grinding phases depend on the recipe name, and a name matching neither branch
        // leaves the arc unchanged while still updating the text.
        switch (status.getPulpingState()) {
            case G3_YRXS: //预热吸水
                seekArc.progressChange(subscribed ? 1 : 2);
                showCookingState(status);
                break;
            case G3_JMRH: //精磨乳化
                seekArc.progressChange(subscribed ? 2 : 3);
                showCookingState(status);
                break;
            case G3_WHZF: //文火煮沸
                seekArc.progressChange(subscribed ? 3 : 4);
                showCookingState(status);
                break;
            case G3_JZCH: //均质醇化
                seekArc.progressChange(subscribed ? 4 : 5);
                showCookingState(status);
                break;
            case G3_MMYM: //灭酶预磨
                seekArc.progressChange(subscribed ? 1 : 2);
                showCookingState(status);
                break;
            case G3_ZTCQ: //萃取
                // These branches call getMenuname().equals directly, so this phase needs a
                // non-null menu name.
                if (cookbook.getMenuname().equals("快速豆浆")) {
                    seekArc.progressChange(subscribed ? 2 : 3);
                } else if (cookbook.getMenuname().equals("五谷豆浆")) {
                    seekArc.progressChange(subscribed ? 3 : 4);
                }
                showCookingState(status);
                break;
            case G3_PBJM: //破壁精磨
                if (cookbook.getMenuname().equals("快速豆浆")) {
                    seekArc.progressChange(subscribed ? 3 : 4);
                } else if (cookbook.getMenuname().equals("五谷豆浆") || cookbook.getMenuname().equals("果汁")) {
                    seekArc.progressChange(subscribed ? 2: 3);
                }
                showCookingState(status);
                break;
            case G3_JZ: //均质
                seekArc.progressChange(subscribed ? 3 : 4);
                showCookingState(status);
                break;
            case G3_CM: //初磨
                seekArc.progressChange(subscribed ? 1: 2);
                showCookingState(status);
                break;
        }
    }

    // 显示制作中及预计剩余时间
    private void showCookingState(G3Response status) {
        // Switches the timer page from the hour/minute digits to the status text.
        // updateRemainingTime does the reverse.
        state2Layout.setVisibility(View.VISIBLE);
        state1Layout.setVisibility(View.GONE);
        cookingText2.setText(getResources().getString(R.string.cooking));
        forecastText2.setText("预计"+formatTwoDigits(status.getResidualTime())+"分钟后完成");
    }

    // 显示预约状态及预计完成时间
    private void showSubscribeState(G3Response status) {
        state2Layout.setVisibility(View.VISIBLE);
        state1Layout.setVisibility(View.GONE);

        cookingText2.setText(getResources().getString(R.string.subscribe));

        Calendar calendar = Calendar.getInstance();
        // Same clock calculation as the spinner page, written into the timer page's second status
        // texts.
        long d = System.currentTimeMillis() + status.getRemainingAppointmentTime() * 60 * 1000;
        calendar.setTimeInMillis(d);

        forecastText2.setText("预计"+formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))+":"
                +formatTwoDigits(calendar.get(Calendar.MINUTE))+"后完成");
    }

    /**
     * The code is stored before the switch, so later duplicate reports are suppressed even for
     * codes with no dialog. The fault must be non-null, because switching on a null String throws.
     */
    public void handleFaultCode(String fault) {

        faultCode = fault;
        switch (faultCode) {
            case "0001": // 无水故障
                showErrorDialog("无水故障，请检查", "无水故障");
                break;
            case "0002": // 初始水温过高故障
                showErrorDialog("初始水温过高故障，请检查", "初始水温过高故障");
                break;
            case "0003": // 防溢异常故障
                showErrorDialog("防溢异常故障，请检查", "防溢异常故障");
                break;
            case "0004": // 加热超时故障
                showErrorDialog("加热超时故障，请检查", "加热超时故障，");
                break;
            case "0005": // 电压异常故障
                showErrorDialog("电压异常故障故障，请检查", "电压异常故障故障");
                break;
            case "0006": // 过零信号跌势故障
                showErrorDialog("过零信号跌势故障，请检查", "过零信号跌势故障");
                break;
            case "0007": // 通讯异常故障
                showErrorDialog("通讯异常故障，请检查", "通讯异常故障，");
                break;
            case "0008": // 温度异常故障
                showErrorDialog("温度异常故障，请检查", "温度异常故障");
                break;
            case "0009": // 电流检测异常故障
                showErrorDialog("电流检测异常故障，请检查", "电流检测异常故障");
                break;
            case "000a": // 线路板温度异常故障
                showErrorDialog("线路板温度异常故障，请检查", "线路板温度异常故障");
                break;
        }
    }

    /**
     * Reads cookbook, so it relies on onCreate having set it. The back icon uses the same goBack
     * path as the hardware back key.
     */
    private void initTitleBar(View view) {
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setLeftIcon(R.drawable.back_icon);
        titleBar.setLeftClickListener(v -> goBack());
        if (cookbook != null) {
            titleBar.setTitle(cookbook.getMenuname());
        }

        titleBar.refresh();
        titleBar.getTitleView().setTypeface(typeface);
    }

    /**
     * Types 1, 2 and 3 match the timer, spinner and finish pages. Each case must run after that
     * page's views are looked up, or the setTypeface calls hit null fields.
     */
    private void applyPageTypeface(int type) {

        switch (type) {
            case 1:
                hourText.setTypeface(typeface);
                minuteText.setTypeface(typeface);
                promptText1.setTypeface(typeface);
                cookingText2.setTypeface(typeface);
                forecastText2.setTypeface(typeface);
                stopButton1.setTypeface(typeface);
                break;
            case 2:
                cookingText.setTypeface(typeface);
                forecastText.setTypeface(typeface);
                promptText2.setTypeface(typeface);
                stopButton2.setTypeface(typeface);
                break;
            case 3:
                finishPromptText.setTypeface(typeface);
                finishButton.setTypeface(typeface);
                break;
        }
    }

    /**
     * Adds a leading zero to any value of 9 or less, so 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(int num) {
        return (num > 9 ? "" : "0") + num;
    }

    /**
     * The null first button text leaves only the acknowledge button with a label. errorType is
     * used as the analytics label for the event.
     */
    public void showErrorDialog(String errorMsg, String errorType) {
        DialogUtils.showConfirmDialog(context, "异常提醒", errorMsg, null, "知道了", new DialogUtils.SelectCallBack() {
            @Override
            public void selectNo() {

            }

            @Override
            public void selectYes() {
                // Acknowledging a fault sends the same return command as the stop dialog, logs the
                // fault type, then navigates home without waiting for a reply.
                controlEquip.sendCmd(CommandConst.byteTemplateReturnAt0Six);

                JYUmOnlineStatistics.logEventWithParam(getActivity(), "G3", "Error", errorType);
                goBack();   // 点击知道了回退到主页
            }

            @Override
            public void selectNormal() {

            }
        });

    }
}
