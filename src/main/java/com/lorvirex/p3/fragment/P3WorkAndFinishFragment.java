/*
 * Drives the screen shown while a cooking machine prepares a recipe and once it finishes.
 * Arguments supplied at creation give the recipe, the appointment flag and a keep-warm flag, which
 * pick the first view. The fragment registers as a command callback on a ControlEquiUtlis instance
 * and asks for device status in onCreate, onStart and whenever it is unhidden. Replies pass
 * through onCmdCallBack to a Resolve object built around this fragment's handler, and the handler
 * turns messages into view switches, progress text, fault dialogs and navigation. goBack shows the
 * main fragment, removes this one and unregisters the key and command callbacks.
 */
package com.lorvirex.p3.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvirex.p3.bean.P3Cookbook;
import com.lorvirex.p3.bean.P3Response;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.p3.resolve.Resolve;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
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

public class P3WorkAndFinishFragment extends Fragment implements View.OnClickListener, KeyListenear, OnCmdCallBack {

    /**
     * Created once per fragment instance in onCreate and shared by every status query and command;
     * goBack removes this fragment from its callbacks.
     */
    public ControlEquiUtlis controlEquipment;
    /**
     * Spinning-arc animation, created only by showWorkState2View; it stays null when the finish
     * view opens directly, which is why cleanup checks it first.
     */
    public RotateAnimation rotateAnimation;

    public LinearLayout workState1Layout;
    public G3SeekArc seekArc;
    public TextView hourText;
    public TextView minuteText;
    public TextView cookingText2;
    public TextView forecastFinishText2;
    public TextView promptText1;
    public Button btnStopWork1;
    public LinearLayout state1Layout;
    public LinearLayout state2Layout;
    /**
     * Recipe read from the arguments; the finish, progress and click paths read it without a null
     * check, so it must be supplied.
     */
    public P3Cookbook cookbook;

    public LinearLayout workState2Layout;
    public ImageView arcImage;
    public TextView cookingText;
    public TextView forecastFinishText;
    public TextView promptText2;
    public Button btnStopWork2;

    public LinearLayout finishLayout;
    public TextView finishPrompt;
    public Button btnFinish;

    public Context context;
    public Resolve resolver;
    /**
     * Font loaded from assets in onCreate and applied by applyTypeface and initTitleBar.
     */
    public Typeface typeface;
    /**
     * Appointment flag from the arguments; it adds a leading node to the progress arc and changes
     * the progress value each stage maps to.
     */
    public boolean subscribed;

    /**
     * Last fault code shown, set by showFault and compared against new codes so the same fault
     * does not open a dialog again.
     */
    public String faultCode;

    /**
     * When true, the handler ignores command-result messages (what 177).
     */
    public boolean cmdPending;

    public View rootView;
    /**
     * Keep-warm flag from the arguments, -1 when absent; 1 or 2 opens the finish view directly,
     * and only 1 selects the keep-warm prompt in showFinishView. It is fixed at creation, so a
     * finish reached later through live updates shows the generic prompt.
     */
    public int keepWarmFlag;

    public MenuModule menuModule;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super so onCreate can use it to load the font from assets.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on context set in onAttach, which the fragment lifecycle runs before onCreate.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.cookbook = (P3Cookbook) bundle.getSerializable("P3Cookbook");
            this.subscribed = bundle.getBoolean("isSubscribe", false);
            this.keepWarmFlag = bundle.getInt("isKeepWram", -1);
        }
        ((MainActivity) getActivity()).setKeyListener(this);

        if (resolver == null) {
            // The resolver is handed this fragment's handler, which is where the command-result,
            // work-state, fault and finish messages below are handled.
            resolver = new Resolve(handler);
        }

        if (controlEquipment == null) {
            // The second argument to obtain is 1 when the module reports product type "10" and 0
            // otherwise; the status query template is the same in both cases.
            if (Cons.getModuleInfo().getProductType().equals("10")) {
                controlEquipment = ControlEquiUtlis
                        .obtain(CommandConst.byteTemplateGetStaticAt0Five, 1);
            } else {
                controlEquipment = ControlEquiUtlis
                        .obtain(CommandConst.byteTemplateGetStaticAt0Five, 0);
            }
            controlEquipment.addCallback(this);
        }
        // Initial status query; the reply selects what the work views show.
        controlEquipment.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_p3_work_finsh, container, false);
        this.initTitleBar(rootView);
        // A keep-warm flag of 1 or 2 means cooking already ended, so the finish view opens at
        // once; any other value, including the -1 default, starts on the spinning work view.
        if (keepWarmFlag == 1 || keepWarmFlag == 2) {
            showFinishView();
        } else {
            showWorkState2View();
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Requery status when the fragment becomes visible again so the view reflects changes
            // made while hidden.
            controlEquipment.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        controlEquipment.sendCmd(CommandConst.byteTemplateGetStaticAt0Five);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back is consumed here so the activity does not pop it; goBack does the navigation
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return false;
    }

    private void initTitleBar(View titleView) {

        TitleBar titleBar = (TitleBar) titleView.findViewById(R.id.titleBar);
        titleBar.setLeftImage(R.drawable.back_icon);
        titleBar.setLeftClickListener(v -> goBack());
        // The title keeps its default text when no recipe was passed.
        if (cookbook != null) {
            titleBar.setTitle(cookbook.getMenuname());
        }
        titleBar.refresh();
        titleBar.getTitleView().setTypeface(typeface);
    }

    /**
     * Switches to the finish layout, hides any visible work layout and stops the spinner, fills in
     * the finish prompt and, for recipe types -1 and 1, sends a further device command.
     */
    private void showFinishView() {

        finishLayout = (LinearLayout) rootView.findViewById(R.id.linear_finish);
        finishLayout.setVisibility(View.VISIBLE);
        if (workState1Layout != null && workState1Layout.isShown()) {
            workState1Layout.setVisibility(View.GONE);
        }
        if (workState2Layout != null && workState2Layout.isShown()) {
            workState2Layout.setVisibility(View.GONE);
            // Only reached after showWorkState2View has run, so arcImage and rotateAnimation are
            // set.
            arcImage.clearAnimation();
            rotateAnimation.reset();
        }

        finishPrompt = (TextView) rootView.findViewById(R.id.tv_prompt3);
        // The keep-warm prompt needs both a keep-warm recipe and a flag of exactly 1; otherwise
        // the generic prompt with the recipe name is used.
        if (cookbook.isKeepWarm() && keepWarmFlag == 1) {
            SpannableString spannableString = new SpannableString("\u5236\u4f5c\u5b8c\u6210\u81ea\u52a8\u8fdb\u5165\u4fdd\u6e29\u4e2d\uff0c\u60a8\u53ef\u4ee5\u968f\u65f6\u4eab\u7528\u7f8e\u98df\uff01");
            ForegroundColorSpan span = new ForegroundColorSpan(0xFFFD703B);
            // Colours characters 8 to 10 of the prompt; the end index 11 is exclusive.
            spannableString.setSpan(span, 8, 11, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            finishPrompt.setText(spannableString, TextView.BufferType.SPANNABLE);
        } else {
            finishPrompt.setText("\u4eb2\uff0c\u60a8\u7684" + cookbook.getMenuname() + "\u5df2\u7ecf\u5236\u4f5c\u5b8c\u6210\u4e86\uff0c \u8bf7\u9a6c\u4e0a\u4eab\u53d7\u7f8e\u5473\u5427\uff01");
        }
        btnFinish = (Button) rootView.findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);

        // Type -1 or 1 triggers the extra command; all other types only show the view.
        int type = cookbook.getType();
        if (type == -1 || type == 1) {
            controlEquipment.sendCmd(CommandConst.byteTemplateLdcAt0Five);
        }

        // Must follow the view lookups above, since applyTypeface(3) dereferences finishPrompt and
        // btnFinish.
        applyTypeface(3);
    }

    /**
     * Shows the layout with the hour/minute display and the staged seek arc, looks up its views
     * and builds one arc node per stage of the current recipe.
     */
    private void showWorkState1View() {

        workState1Layout = (LinearLayout) rootView.findViewById(R.id.linear_work_state1);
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
        forecastFinishText2 = (TextView) rootView.findViewById(R.id.tv_forecast_finish2);
        promptText1 = (TextView) rootView.findViewById(R.id.tv_prompt1);
        // Temperature type 1 hides the prompt text but keeps its space in the layout.
        if (cookbook.getTemperatureType() == 1) {
            promptText1.setVisibility(View.INVISIBLE);
        }

        btnStopWork1 = (Button) rootView.findViewById(R.id.btn_stop_work1);
        btnStopWork1.setOnClickListener(this);

        // Progress nodes shown on the seek arc, one per cooking stage of the recipe
        ArrayList<String> listNode = new ArrayList<>();
        // An appointment adds a waiting node ahead of the cooking stages, so a four-stage recipe
        // gets five nodes when subscribed.
        if (subscribed) {
            listNode.add("\u9884\u7ea6\u7b49\u5f85\u4e2d");
        }
        // Recipe names outside the four cases add no stage nodes, leaving only the waiting node or
        // none.
        if (cookbook.getMenuname() != null) {
            switch (cookbook.getMenuname()) {
                case "\u5feb\u901f\u8c46\u6d46":
                    listNode.add("\u706d\u9176\u9884\u78e8");
                    listNode.add("\u7076\u706b\u8403\u53d6");
                    listNode.add("\u7834\u58c1\u7cbe\u78e8");
                    listNode.add("\u5747\u8d28\u9187\u5316");
                    break;
                case "\u4e94\u8c37\u8c46\u6d46":
                    listNode.add("\u706d\u9176\u9884\u78e8");
                    listNode.add("\u7834\u58c1\u7cbe\u78e8");
                    listNode.add("\u7076\u706b\u8403\u53d6");
                    listNode.add("\u5747\u8d28\u9187\u5316");
                    break;
                case "\u7c73\u7cca":
                    listNode.add("\u9884\u70ed\u5438\u6c34");
                    listNode.add("\u7cbe\u78e8\u4e73\u5316");
                    listNode.add("\u6587\u706b\u716e\u6cb8");
                    listNode.add("\u5747\u8d28\u9187\u5316");
                    break;
                case "\u679c\u6c41":
                    listNode.add("\u521d\u78e8");
                    listNode.add("\u7834\u58c1\u7cbe\u78e8");
                    listNode.add("\u5747\u8d28");
                    break;
            }
        }

        int nodeNum = listNode.size();
        // The arc is sized from the list, e.g. three nodes for the last case without an
        // appointment.
        seekArc.setPointNum(nodeNum, listNode);
        applyTypeface(1);
    }

    private void showWorkState2View() {

        // Shows the layout with a continuously spinning arc image and text fields that updateState
        // fills with cooking, appointment or temperature details.
        workState2Layout = (LinearLayout) rootView.findViewById(R.id.linear_work_state2);
        workState2Layout.setVisibility(View.VISIBLE);
        if (finishLayout != null && finishLayout.isShown()) {
            finishLayout.setVisibility(View.GONE);
        }
        if (workState1Layout != null && workState1Layout.isShown()) {
            // Hidden with INVISIBLE rather than GONE, unlike the other view switches.
            workState1Layout.setVisibility(View.INVISIBLE);
        }

        arcImage = (ImageView) rootView.findViewById(R.id.iv_arc);
        cookingText = (TextView) rootView.findViewById(R.id.tv_cooking);
        forecastFinishText = (TextView) rootView.findViewById(R.id.tv_forecast_finish);
        promptText2 = (TextView) rootView.findViewById(R.id.tv_prompt2);
        if (cookbook != null && cookbook.getTemperatureType() == 1) {
            promptText2.setVisibility(View.INVISIBLE);
        }
        btnStopWork2 = (Button) rootView.findViewById(R.id.btn_stop_work2);
        btnStopWork2.setOnClickListener(this);

        // Rotates a full turn about the image centre; with a linear interpolator, a 2000 ms
        // duration and a repeat count of -1 (infinite), it spins at a steady rate until cleared.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillBefore(true);
        arcImage.startAnimation(rotateAnimation);
        applyTypeface(2);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Logs the finish event and reports the recipe code as a decimal number via
            // bytesToLong. A keep-warm recipe then sends the return command and waits for its
            // result, whose code "0000" triggers goBack; any other recipe leaves at once.
            case R.id.btn_finish:
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "P3", "CookBookcooking",
                        "Finish");
                Utils.sendRequest(getActivity(), String.valueOf(bytesToLong(cookbook.getCookbookCode())));
                if (cookbook.isKeepWarm()) {
                    controlEquipment.sendCmd(CommandConst.byteTemplateReturnAt0Five);
                } else {
                    goBack();
                }
                break;
            case R.id.btn_stop_work1:
            case R.id.btn_stop_work2:
                // Stopping needs confirmation; only the positive choice sends the return command
                // and logs the cancel event, the other choices do nothing.
                DialogUtils.showConfirmDialog(context, "\u505c\u6b62\u5236\u4f5c", "\u60a8\u786e\u5b9a\u8981\u505c\u6b62\u672c\u6b21\u5236\u4f5c\u5417\uff1f",
                        "\u53d6\u6d88", "\u786e\u5b9a", new DialogUtils.SelectCallBack() {
                            @Override
                            public void selectNormal() {
                            }

                            @Override
                            public void selectYes() {
                                controlEquipment.sendCmd(CommandConst.byteTemplateReturnAt0Five);
                                JYUmOnlineStatistics.logEventWithParam(getActivity(), "P3", "CookBookcooking",
                                        "CancelCooking");
                            }

                            @Override
                            public void selectNo() {
                            }
                        });
                break;
            default:
                break;
        }

    }

    /**
     * Leaves this screen: shows the main P3 fragment, removes this one, clears the activity key
     * listener, unregisters from command callbacks and stops the spinner.
     */
    private void goBack() {

        // Hidden or detached fragments skip everything, so repeated calls after removal do
        // nothing.
        if (isHidden()) {
            return;
        }
        if (getFragmentManager() == null) {
            return;
        }
        FUtils.showFragment(P3MainFragment.class, getFragmentManager());
        getFragmentManager().beginTransaction().remove(P3WorkAndFinishFragment.this).commit();

        ((MainActivity) getActivity()).setKeyListener(null);

        // Unregistering stops further device replies from reaching this removed fragment through
        // onCmdCallBack.
        controlEquipment.removeCallback(this);
        // arcImage is only set together with rotateAnimation, so this check also guards against
        // arcImage being null.
        if (rotateAnimation != null) {
            arcImage.clearAnimation();
            rotateAnimation.reset();
        }
    }

    /**
     * Swaps the time display for the status text and shows the remaining time in minutes, e.g. a
     * residual time of 7 prints as 07.
     */
    private void showCookingState(P3Response p3Response) {

        state2Layout.setVisibility(View.VISIBLE);
        state1Layout.setVisibility(View.GONE);
        cookingText2.setText(getResources().getString(R.string.cooking));
        forecastFinishText2.setText("\u9884\u8ba1" + padTwoDigits(p3Response.getResidualTime()) + "\u5206\u949f\u540e\u5b8c\u6210");
    }

    /**
     * Shows the wall-clock time the appointment ends: the remaining minutes are turned into
     * milliseconds and added to now, e.g. 30 minutes at 14:50 gives 15:20.
     */
    private void showSubscribeState(P3Response p3Response) {

        state2Layout.setVisibility(View.VISIBLE);
        state1Layout.setVisibility(View.GONE);
        cookingText2.setText(getResources().getString(R.string.subscribe));
        Calendar workCalendar = Calendar.getInstance();
        workCalendar.setTimeInMillis(System.currentTimeMillis()
                + p3Response.getRemainingAppointmentTime() * 60 * 1000);
        forecastFinishText2.setText("\u9884\u8ba1" + padTwoDigits(workCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                + padTwoDigits(workCalendar.get(Calendar.MINUTE)) + "\u540e\u5b8c\u6210");
    }

    /**
     * Moves the arc to the node for the reported stage and then shows the cooking text. Stages
     * whose position differs by recipe pick their value by menu name and leave the arc alone for
     * other recipes; every value is one lower when subscribed. Unlisted stages change nothing.
     */
    private void updateProgress(P3Response p3Response) {
        switch (p3Response.getPulpingState()) {
            case P3_ZTCQ:
                // Reading the menu name with equals requires it to be non-null here.
                if (cookbook.getMenuname().equals("\u5feb\u901f\u8c46\u6d46")) {
                    seekArc.progressChange(subscribed ? 2 : 3);
                } else if (cookbook.getMenuname().equals("\u4e94\u8c37\u8c46\u6d46")) {
                    seekArc.progressChange(subscribed ? 3 : 4);
                }
                showCookingState(p3Response);
                break;
            case P3_PBJM:
                if (cookbook.getMenuname().equals("\u5feb\u901f\u8c46\u6d46")) {
                    seekArc.progressChange(subscribed ? 3 : 4);
                } else if (cookbook.getMenuname().equals("\u4e94\u8c37\u8c46\u6d46") || cookbook.getMenuname().equals("\u679c\u6c41")) {
                    seekArc.progressChange(subscribed ? 2 : 3);
                }
                showCookingState(p3Response);
                break;
            case P3_MMYM:
            case P3_YRXS:
            case P3_CM:
                seekArc.progressChange(subscribed ? 1 : 2);
                showCookingState(p3Response);
                break;
            case P3_JZ:
            case P3_WHZF:
                seekArc.progressChange(subscribed ? 3 : 4);
                showCookingState(p3Response);
                break;
            case P3_JMRH:
                seekArc.progressChange(subscribed ? 2 : 3);
                showCookingState(p3Response);
                break;
            case P3_JZCH:
                seekArc.progressChange(subscribed ? 4 : 5);
                showCookingState(p3Response);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the residual minutes into hours and minutes for the large display, e.g. 135 becomes
     * 02 and 15.
     */
    private void showResidualTime(P3Response p3Response) {

        state2Layout.setVisibility(View.GONE);
        state1Layout.setVisibility(View.VISIBLE);

        int residualTime = p3Response.getResidualTime();
        int hour = residualTime / 60;
        int minute = residualTime % 60;

        hourText.setText(padTwoDigits(hour));
        minuteText.setText(padTwoDigits(minute));
    }

    /**
     * Routes a parsed device response by whichever work layout is currently visible; the progress
     * layout uses the staged arc, the spinning layout uses plain text. When neither is visible the
     * response is dropped.
     */
    public void updateState(P3Response p3Response) {

        if (workState1Layout != null && workState1Layout.isShown()) {
            switch (p3Response.getWorkState()) {
                case P3_COOKING:
                    updateProgress(p3Response);
                    break;
                case P3_SUBSCRIBE:
                    showSubscribeState(p3Response);
                    break;
                case P3_COOKED:
                    // Once the finish layout is showing, a repeated cooked state does nothing, so
                    // the finish command in showFinishView is not resent.
                    if (finishLayout != null && finishLayout.isShown()) {
                        return;
                    }
                    showFinishView();
                    break;
                case P3_FAULT:
                    // The same fault is reported only once
                    if (faultCode != null) {
                        // Repeated reports of the code already shown are ignored; a different code
                        // replaces it via showFault.
                        if (faultCode.equals(p3Response.getFaultCode())) {
                            return;
                        }
                    }
                    showFault(p3Response.getFaultCode());
                default:
                    break;
            }
        } else if (workState2Layout != null && workState2Layout.isShown()) {
            // The spinning layout checks for a missing work state before switching on it.
            if (p3Response.getWorkState() == null) {
                return;
            }
            switch (p3Response.getWorkState()) {
                case P3_COOKING:
                    // Function "00000009" shows the reported temperature in a larger size with a
                    // fixed target line instead of a countdown.
                    if (p3Response.getFunction().equals("00000009")) {
                        cookingText.setText(p3Response.getTemperature() + "\u2103");
                        cookingText.setTextSize(28);
                        forecastFinishText.setText("\u76ee\u6807\u6e29\u5ea6" + "60\u2103");
                    } else {
                        cookingText.setTextSize(21);
                        cookingText.setText(getResources().getString(R.string.cooking));
                        // When an appointment total exists, the countdown uses the remaining
                        // appointment minutes; otherwise it uses the residual cooking time.
                        if (p3Response.getAllAppointmentTime() > 0) {
                            forecastFinishText.setText("\u9884\u8ba1" + padTwoDigits(p3Response.getRemainingAppointmentTime())
                                    + "\u5206\u949f\u540e\u5b8c\u6210");
                        } else {
                            forecastFinishText
                                    .setText("\u9884\u8ba1" + padTwoDigits(p3Response.getResidualTime()) + "\u5206\u949f\u540e\u5b8c\u6210");
                        }
                    }
                    break;
                case P3_SUBSCRIBE:
                    cookingText.setText(getResources().getString(R.string.subscribe));
                    Calendar workCalendar = Calendar.getInstance();
                    workCalendar.setTimeInMillis(System.currentTimeMillis()
                            + p3Response.getRemainingAppointmentTime() * 60 * 1000);
                    forecastFinishText
                            .setText("\u9884\u8ba1" + padTwoDigits(workCalendar.get(Calendar.HOUR_OF_DAY)) + ":"
                                    + padTwoDigits(workCalendar.get(Calendar.MINUTE)) + "\u5b8c\u6210");
                    break;
                case P3_COOKED:
                // Keep-warm is treated like cooked here, opening the finish view once.
                case P3_KEEP_WARM:
                    if (finishLayout != null && finishLayout.isShown()) {
                        return;
                    }
                    showFinishView();
                    break;
                case P3_KEEP_WARMED:
                    // If the finish view was never built, it is built first so finishPrompt exists
                    // before its text is replaced with the generic finished message.
                    if (finishPrompt == null) {
                        showFinishView();
                    }
                    finishPrompt.setText("\u4eb2\uff0c\u60a8\u7684" + cookbook.getMenuname()
                            + "\u5df2\u7ecf\u5236\u4f5c\u5b8c\u6210\u4e86\uff0c \u8bf7\u9a6c\u4e0a\u4eab\u53d7\u7f8e\u5473\u5427\uff01");
                    break;
                case P3_FAULT:
                    // The same fault is reported only once
                    if (faultCode != null) {
                        if (faultCode.equals(p3Response.getFaultCode())) {
                            return;
                        }
                    }
                    showFault(p3Response.getFaultCode());
                default:
                    break;
            }
        }
    }

    /**
     * Records the code before showing anything, so later duplicates are suppressed even when the
     * dialog is skipped because the fragment is hidden. Codes "0001" to "0009" and "000a" each
     * open a dialog with their own message and event label; other codes are only recorded.
     */
    public void showFault(String faultCode) {
        this.faultCode = faultCode;
        switch (faultCode) {
            case "0001":
                showErrorDialog("\u65e0\u6c34\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u65e0\u6c34\u6545\u969c");
                break;
            case "0002":
                showErrorDialog("\u521d\u59cb\u6c34\u6e29\u8fc7\u9ad8\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u521d\u59cb\u6c34\u6e29\u8fc7\u9ad8\u6545\u969c");
                break;
            case "0003":
                showErrorDialog("\u9632\u6ea2\u5f02\u5e38\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u9632\u6ea2\u5f02\u5e38\u6545\u969c");
                break;
            case "0004":
                showErrorDialog("\u52a0\u70ed\u8d85\u65f6\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u52a0\u70ed\u8d85\u65f6\u6545\u969c\uff0c");
                break;
            case "0005":
                showErrorDialog("\u7535\u538b\u5f02\u5e38\u6545\u969c\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u7535\u538b\u5f02\u5e38\u6545\u969c\u6545\u969c");
                break;
            case "0006":
                showErrorDialog("\u8fc7\u96f6\u4fe1\u53f7\u8dcc\u52bf\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u8fc7\u96f6\u4fe1\u53f7\u8dcc\u52bf\u6545\u969c");
                break;
            case "0007":
                showErrorDialog("\u901a\u8baf\u5f02\u5e38\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u901a\u8baf\u5f02\u5e38\u6545\u969c\uff0c");
                break;
            case "0008":
                showErrorDialog("\u6e29\u5ea6\u5f02\u5e38\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u6e29\u5ea6\u5f02\u5e38\u6545\u969c");
                break;
            case "0009":
                showErrorDialog("\u7535\u6d41\u68c0\u6d4b\u5f02\u5e38\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u7535\u6d41\u68c0\u6d4b\u5f02\u5e38\u6545\u969c");
                break;
            case "000a":
                showErrorDialog("\u7ebf\u8def\u677f\u6e29\u5ea6\u5f02\u5e38\u6545\u969c\uff0c\u8bf7\u68c0\u67e5", "\u7ebf\u8def\u677f\u6e29\u5ea6\u5f02\u5e38\u6545\u969c");
                break;
            default:
                break;
        }
    }

    /**
     * @param type 1 for the progress view, 2 for the spinning view, 3 for the finish view
     */
    private void applyTypeface(int type) {

        // Each case touches only views looked up by the matching show method, so it must run after
        // that method's findViewById calls.
        switch (type) {
            case 1:
                hourText.setTypeface(typeface);
                minuteText.setTypeface(typeface);
                promptText1.setTypeface(typeface);
                cookingText2.setTypeface(typeface);
                forecastFinishText2.setTypeface(typeface);
                btnStopWork1.setTypeface(typeface);
                break;
            case 2:
                cookingText.setTypeface(typeface);
                forecastFinishText.setTypeface(typeface);
                promptText2.setTypeface(typeface);
                btnStopWork2.setTypeface(typeface);
                break;
            case 3:
                finishPrompt.setTypeface(typeface);
                btnFinish.setTypeface(typeface);
                break;
            default:
                break;
        }
    }

    /**
     * Left-pads one-digit values with a zero, e.g. 5 becomes "05" and 12 stays "12".
     */
    private String padTwoDigits(int num) {

        return (num <= 9 ? "0" : "") + num;
    }

    @Override
    public void onCmdCallBack(Message msg) {

        // Only messages with what 0 are parsed; the raw command bytes and status are passed to the
        // resolver together.
        if (msg.what == 0) {
        	Bundle data = msg.getData();
        	byte[] cmd = data.getByteArray("cmd");
			CMDStatu status = (CMDStatu) data.getSerializable("status");
            resolver.dispatch(status, cmd);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * constructing the fragment and the view updates below run on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // Command-result branch: "0000" leaves the screen and two other codes show a
                // toast; empty or other codes do nothing.
                case 177:
                    if (cmdPending) {
                        return;
                    }
                    String cmdRes = bundle.getString("cmdRes");
                    if (cmdRes != null && !cmdRes.equals("")) {
                        switch (cmdRes) {
                            case "0000":
                                goBack();
                                break;
                            case "0003":
                                T.showToast(context, "\u4e0d\u5141\u8bb8\u53d6\u6d88");
                                break;
                            case "0007":
                                T.showToast(context, "\u53d6\u6d88\u5931\u8d25");
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                case 178:
                    P3Response p3Response = (P3Response) bundle.getSerializable("P3Response");
                    if (p3Response == null) {
                        return;
                    }
                    // Once the finish layout is visible, further state updates are ignored, making
                    // the finish view the last state this handler shows.
                    if (finishLayout != null && finishLayout.isShown()) {
                        return;
                    }
                    updateState(p3Response);
                    break;
                case 33024:
                    String error = bundle.getString("errorCode");
                    if (error != null && !error.equals("")) {
                        // Same duplicate rule as updateState: a fault opens a dialog only when its
                        // code differs from the last one shown.
                        if ((faultCode == null) || !faultCode.equals(error)) {
                            showFault(error);
                        }
                    }
                    break;
                case 180:
                case 32928:
                    // Shows the finish view unconditionally, even if it is already visible.
                    showFinishView();
                    break;
                default:
                    break;
            }
        }
    };

    public void showErrorDialog(String message, final String eventLabel) {
        // No dialog while hidden; the fault code has already been recorded by showFault.
        if (isHidden()) return;

        DialogUtils.showConfirmDialog(context, "\u5f02\u5e38\u63d0\u9192", message, null, "\u77e5\u9053\u4e86", new DialogUtils.SelectCallBack() {
            @Override
            public void selectNormal() {
            }

            @Override
            public void selectYes() {
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "P3", "Error",
                        eventLabel);
                // Acknowledging the fault logs its label and leaves the screen.
                goBack();
            }

            @Override
            public void selectNo() {
            }
        });
    }

    /**
     * Reads the bytes as a big-endian unsigned number, e.g. {0x01, 0x02} gives 258; an empty array
     * gives 0, and with more than eight bytes the leading ones are shifted out.
     */
    public long bytesToLong(byte[] bytes) {
        long val = 0;
        for (int i = 0, len = bytes.length; i < len; i++) {
            val = val << 8;
            val |= bytes[i] & 0xff;
        }
        return val;
    }

}
