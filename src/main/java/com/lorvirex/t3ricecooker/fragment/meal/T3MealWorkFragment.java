/*
 * Shows the live progress of a T3 rice cooker program and lets the user stop it. initCMD, run from
 * onStart, registers the fragment as a command callback. Each reply reaching onCmdCallBack goes to
 * a T3Resolve, which posts messages back to the handler; the handler then redraws through
 * updateWorkState or leaves for the index or finish page. onViewCreated must run first, because it
 * reads the "workstate" and "menumode" arguments, sets the appointment and keep-warm flags and
 * fixes workEndTime, and later updates read all of these. destoryView detaches the callback,
 * clears the menu and removes the fragment.
 */
package com.lorvirex.t3ricecooker.fragment.meal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.fragment.BaseFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.t3ricecooker.T3Resolve;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.lorvirex.t3ricecooker.bean.T3WorkState;
import com.lorvirex.t3ricecooker.dialog.T3DialogFactory;
import com.lorvirex.t3ricecooker.fragment.T3IndexFragment;
import com.lorvirex.t3ricecooker.utill.T3SharePreferenceUtill;
import com.lorvirex.t3ricecooker.widget.T3SeekArc;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.widget.BaseToolbar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class T3MealWorkFragment extends BaseFragment implements View.OnClickListener, OnCmdCallBack {

    private T3SeekArc seekArc;
    private TextView stateText;
    private TextView tasteText;
    private TextView sweetnessText;
    private Button makeButton;
    private BaseToolbar toolbar;
    private LinearLayout workTimeLayout;
    private TextView hourText;
    private TextView pointText;
    private TextView minuteText;
    private TextView workTipText;
    private Dialog stopDialog;
    /**
     * Both flags come from the initial work state and together pick the seek arc point count.
     * appointment also decides whether cooking tips append the end time, and keepWarm steers the
     * branch for code 177.
     */
    private boolean appointment;
    private boolean keepWarm;
    /**
     * Comes from the "menumode" argument or, when that is absent, from loadMenu once its request
     * succeeds. While it is null the text falls back to 云食谱 or 网络食谱, and destoryView clears it.
     */
    private T3MenuBean menuBean;
    private Context context;
    /**
     * Null until initCMD and again after destoryView, so the stop dialog's confirm action sends
     * nothing once the fragment is torn down.
     */
    private ControlEquiUtlis controlUtils;
    /**
     * Set only when a keep-warm state arrives and reset in onStart; the handler branch for code
     * 177 reads it to choose between returning to the index page and opening the finish page.
     */
    private boolean inKeepWarm = false; // 是否已经保温
    private T3Resolve resolver;
    /**
     * Filled once in onViewCreated as now plus the remaining time. Its hour is not wrapped, so a
     * value of 24 or more means the next day, and the text builders subtract 24 and add 明天.
     */
    private Time workEndTime = new Time(0, 0);//工作结束时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Executors.newCachedThreadPool();
        return inflater.inflate(R.layout.fragment_t3meal_work, container,
                false);
    }
    /**
     * Receives the messages T3Resolve posts, keyed by msg.what, and turns them into screen updates
     * or navigation.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 178:// 工作状态
                    // The state is read under the key "workState"; a missing value is ignored
                    // rather than redrawn.
                    T3WorkState workState = (T3WorkState) bundle.getSerializable("workState");
                    if (workState != null) {
                        updateWorkState(workState);
                    }
                    break;
                case 32928://完成
                    openMealFinish();
                    break;
                case 177:
                    // Acts only while the fragment is visible. Every path dismisses an open stop
                    // dialog so it does not outlive the fragment, then leaves this page.
                    if (isVisible()) {
                        if (keepWarm) {

                            // A keep-warm program that has not yet reached keep-warm returns to
                            // the index and drops the stored recipe entry keyed by "t3" and the
                            // net menu code.
                            if (!inKeepWarm) {
                                if (stopDialog != null && stopDialog.isShowing()) {
                                    stopDialog.dismiss();
                                }
                                FUtils.showFragment(T3IndexFragment.class, getFragmentManager());
                                T3SharePreferenceUtill.removeString(getActivity(), "t3" + (menuBean == null ? "" : menuBean.getNetMenuCode()));//清除食谱信息
                                destoryView();
                            } else {

                                // Once keep-warm was reached, a local recipe opens the finish
                                // page, while any other recipe returns to the index.
                                if (menuBean != null && menuBean.islocation()) {
                                    if (stopDialog != null && stopDialog.isShowing()) {
                                        stopDialog.dismiss();
                                    }
                                    openMealFinish();//跳转到完成界面
                                } else {
                                    if (stopDialog != null && stopDialog.isShowing()) {
                                        stopDialog.dismiss();
                                    }
                                    FUtils.showFragment(T3IndexFragment.class, getFragmentManager());
                                    destoryView();
                                }

                            }

                        } else {
                            // A program without keep-warm returns to the index.
                            if (stopDialog != null && stopDialog.isShowing()) {
                                stopDialog.dismiss();
                            }
                            FUtils.showFragment(T3IndexFragment.class, getFragmentManager());
                            destoryView();
                        }
                    }
                    break;
                case 36863:// 错误码
                    String errorCode = bundle.getString("errodcode");
                    // An existing dialog is replaced and shown only when it is not already on
                    // screen, so repeated error messages do not stack dialogs. The activity must
                    // still be alive to show one.
                    if (errorDialog != null) {
                        if (!errorDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
                            errorDialog = T3DialogFactory.createErrorCodeDialog(getActivity(), errorCode);
                            errorDialog.show();
                        }
                    } else {
                        // The activity check also guards the first creation of the dialog.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            // Returning here ends handleMessage just as break would, since nothing
                            // follows the switch.
                            return;
                        }
                        errorDialog = T3DialogFactory.createErrorCodeDialog(getActivity(), errorCode);
                        errorDialog.show();
                    }
                    break;
            }
        }

    };
    /**
     * Kept across messages so the error branch can tell whether a dialog is already showing.
     */
    private Dialog errorDialog;

    /**
     * 初始化命令
     */
    private void initCMD() {
        // Both steps are guarded, so a later onStart reuses the existing resolver and does not
        // register the callback twice while controlUtils is still set.
        if (resolver == null) {
            // The resolver posts its results to handler, closing the loop that onCmdCallBack
            // starts.
            resolver = new T3Resolve(handler);
        }
        if (controlUtils == null) {
            controlUtils = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticShortAt44, 0);
            controlUtils.addCallback(this);
        }
    }

    /**
     * Picks the seek arc's point count from the two flags: 5 for a plain run, one more for
     * keep-warm and two more for an appointment. For example, an appointment with keep-warm gives
     * 5 + 2 + 1 = 8.
     */
    private int getPointNum() {
        int pointNum = 0;
        if (appointment) {
            if (keepWarm) {
                pointNum = 8;
            } else {
                pointNum = 6;
            }
        } else {
            if (keepWarm) {
                pointNum = 7;
            } else {
                pointNum = 5;
            }
        }
        return pointNum;
    }

    /**
     * 进入完成页面
     */
    private void openMealFinish() {
        Bundle bundle = new Bundle();
        // The menu must go into the bundle before destoryView runs, because destoryView sets
        // menuBean to null.
        bundle.putParcelable("mealfinish", menuBean);
        // Without a fragment manager nothing happens and this fragment stays in place.
        if (fragmentManager != null) {
            FUtils.showFragmentWithArgs(T3MealFinishFragment.class, fragmentManager, bundle);
            destoryView();
        }
    }

    @Override
    public void destoryView() {
        // Unregistering first stops further device replies from reaching a fragment that is being
        // removed.
        if (controlUtils != null) {
            controlUtils.removeCallback(this);
            controlUtils = null;
        }
        menuBean = null;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        // commitAllowingStateLoss lets the removal go through even when it runs from a handler
        // message after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for loading animations and for onKey, which casts it to MainActivity.
        context = activity;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t3_meal_make_btn:
                HashMap<String, String> stopMap = new HashMap<>();

                // The statistics key ends in the menu name, or in 網络食谱 when no menu is loaded;
                // opening the dialog is logged before any confirmation.
                stopMap.put("StopCooking_" + (menuBean != null ? menuBean.getMenuName() : "网络食谱"), "停止");
                JYUmOnlineStatistics.logEventWithParams(getActivity(), "40T3_Stop", stopMap);
                // The lambda runs on confirmation. It sends the return command only if the control
                // utility is still registered, and then logs a second, confirm event.
                stopDialog = T3DialogFactory.createStopCookerDialog(getActivity(), true, false, "", () -> {
                    if (controlUtils != null) {
                        controlUtils.sendCmd(CommandConst.byteTemplateReturnShortAt44);
                        HashMap<String, String> stoppingMap = new HashMap<>();
                        stoppingMap.put("ConfirmStopCooking_" + (menuBean != null ? menuBean.getMenuName() : "网络食谱"), "确定");
                        JYUmOnlineStatistics.logEventWithParams(getActivity(), "40T3_Stop", stoppingMap);
                    }
                });
                stopDialog.show();
                break;
        }
    }


    /**
     * 命令回调
     */
    @Override
    public void onCmdCallBack(Message msg) {
        // Only messages whose what is 0 carry a command. Their byte array under "cmd" and status
        // under "status" go to the resolver, which initCMD has already created.
        if (msg.what == 0) {
            byte[] cmd = msg.getData().getByteArray("cmd");
            CMDStatu index = (CMDStatu) msg.getData().getSerializable("status");
            resolver.resolve(index, cmd);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        seekArc = (T3SeekArc) view
                .findViewById(R.id.t3_work_state_seekbar);
        initToolbar(view);

        stateText = (TextView) view.findViewById(R.id.t3_meal_work_state);
        tasteText = (TextView) view.findViewById(R.id.t3_meal_taste);
        workTipText = (TextView) view
                .findViewById(R.id.t3_worktip);
        sweetnessText = (TextView) view
                .findViewById(R.id.t3_meal_sweetness);
        makeButton = (Button) view.findViewById(R.id.t3_meal_make_btn);

        workTimeLayout = (LinearLayout) view
                .findViewById(R.id.t3_meal_work_time_lay);
        // The time row stays hidden until a braising countdown or the keep-warm state shows it.
        workTimeLayout.setVisibility(View.GONE);
        hourText = (TextView) view.findViewById(R.id.t3_meal_worktime_hour);
        pointText = (TextView) view
                .findViewById(R.id.t3_meal_worktime_point);
        minuteText = (TextView) view
                .findViewById(R.id.t3_meal_worktime_minute);
        makeButton.setOnClickListener(this);

        // Both flags are reset before the arguments are read. The "workstate" argument is
        // required, because every step below reads from it.
        appointment = false;
        keepWarm = false;
        T3WorkState workState = (T3WorkState) getArguments().getSerializable("workstate");
        menuBean = getArguments().getParcelable("menumode");

        // loadMenu answers asynchronously, so updateHeader below still sees a null menu and shows
        // the fallback title until a later work state update replaces it.
        if (menuBean == null) {
            loadMenu(workState);
        }

        appointment = workState.isAppointment();
        keepWarm = workState.isKeepWarm();
        String taste = workState.getTaste();
        String sweet = workState.getSweet();
        int hour = workState.getWorkTime_hour();
        int min = workState.getWorkTime_min();
        Calendar c = Calendar.getInstance();

        // The end time is now plus the remaining time, with at most one hour carried from the
        // minutes. At 22:50 with 1 h 20 min left, hour becomes 23 and minute 70, then 24 and 10,
        // which later prints as 明天00时10分.
        hour += c.get(Calendar.HOUR_OF_DAY);
        min += c.get(Calendar.MINUTE);
        if (min >= 60) {
            hour++;
            min -= 60;
        }

        workEndTime.setHour(hour);
        workEndTime.setMinute(min);

        updateHeader(taste, sweet);
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.basetoolbar);
        toolbar.setBottomDivider(getColorId(R.color.gray), 2);
        toolbar.setTitleMode(0);
        toolbar.setSubTextColor(Color.BLACK);
        toolbar.setBackgroundColor(getColorId(R.color.White));
        toolbar.setStatusBarTransparent();
        toolbar.setStatusBarColor(getColorId(R.color.f0));
        // Lays the content out behind the status bar and asks for dark status bar icons.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        toolbar.hideStatusBar();
        ((JyActivity) getActivity()).setActionBar(toolbar);

        // The back arrow hands off to the activity's own back handling.
        toolbar.addLeftImage(R.drawable.back_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void loadMenu(final T3WorkState workState) {
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        // The menu code arrives as hexadecimal text and is sent as decimal: "1A" becomes 26 and is
        // sent as "26". Text that is not hexadecimal makes parseInt throw NumberFormatException.
        int netCode = Integer.parseInt(workState.getNetMenuCode(), 16);
        jyHttpDS1.getMenuInfo(String.valueOf(netCode), Cons.getModuleInfo().getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
            @Override
            public void Success(BaseResult<MenuDetail> menuDetailBaseResult) {
                // Only a result code of 0 builds a menu, keeping just its name and the function
                // code parsed from hexadecimal. Failures leave menuBean null, so the next work
                // state update asks again.
                if (menuDetailBaseResult != null && menuDetailBaseResult.getCode() == 0) {
                    menuBean = new T3MenuBean();
                    menuBean.setMenuName(menuDetailBaseResult.getData().getMname());
                    menuBean.setFuncioncode(Integer.parseInt(workState.getFunctionCode(), 16));
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    private void updateHeader(String taste, String sweet) {
        toolbar.setTitle(menuBean == null ? "云食谱" : menuBean.getMenuName());
        // The value NONE is shown as two spaces, which keeps the label's room without showing
        // text.
        tasteText.setText("NONE".equals(taste) ? "  " : taste);
        sweetnessText.setText("NONE".equals(sweet) ? "  " : sweet);
        seekArc.setPointNum(getPointNum());
    }

    /**
     * 更新工作状态
     */
    public void updateWorkState(T3WorkState t3WorkState) {

        if (menuBean == null) {
            loadMenu(t3WorkState);
        }

        // Replaces the fallback title once a menu has loaded; a title already set from a menu is
        // left alone.
        if ("云食谱".equals(toolbar.getTitle())) {
            toolbar.setTitle(menuBean != null ? menuBean.getMenuName() : "云食谱");
        }

        // A state without a work state value still gets the title update but changes nothing else.
        if (t3WorkState.getWorkstate() == null) {
            return;
        }
        switch (t3WorkState.getWorkstate()) {
            case T3_SUBSCRIBE:
                int hour = workEndTime.getHour();
                int min = workEndTime.getMinute();
                // Both parts are padded to two digits so that highlightTime can find them at fixed
                // offsets from the end.
                String hou = hour < 10 ? "0" + hour : hour + "";
                String min_str = min < 10 ? "0" + min : min + "";
                // An hour of 24 or more prints as 明天 followed by the hour minus 24, padded the
                // same way.
                workTipText.setText(new StringBuilder().append(menuBean != null ? menuBean.getMenuName() : "网络食谱").append("正在预约等待中,预计结束时间").append(hour >= 24 ? "明天" : "").append(hour >= 24 ? ((hour - 24 < 10 ? "0" : "") + (hour - 24)) : hou)
                        .append("时")
                        .append(min >= 60 ? (min - 60) + "" : min_str).append("分").toString());
                highlightTime(workTipText);
                stateText.setText("预约等待中...");
                stateText.setTextSize(21);
                // Arc progress runs 0 for waiting, 1 to 5 for the cooking stages and 6 for
                // keep-warm.
                seekArc.progressChange(0);
                break;
            case T3_KEEP_WARM:
                // Recorded so the code 177 branch knows keep-warm was reached.
                inKeepWarm = true;
                // Here the hour and minute fields show the keep-warm time, not a cooking
                // countdown.
                int uphour = t3WorkState.getWorkTime_hour();
                int upminute = t3WorkState.getWorkTime_min();

                hourText.setText(uphour > 9 ? uphour + "" : "0" + uphour);
                minuteText.setText(upminute > 9 ? upminute
                        + "" : "0" + upminute);
                workTimeLayout.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils
                        .loadAnimation(context, R.anim.toaster_time_flicker);
                LinearInterpolator interpolator = new LinearInterpolator();
                animation.setInterpolator(interpolator);
                // The flicker animation goes on the separator between hour and minute.
                pointText.setAnimation(animation);
                stateText.setText("已保温");
                stateText.setTextSize(21);
                makeButton.setText("取消保温");
                workTipText.setText(Html.fromHtml((menuBean != null ? menuBean.getMenuName() : "网络食谱") + "烹饪完成,已进入保温中,保温时间到了<font color=\"#ff9041\">8小时</font>将自动退出。您可以享受美味了!"));
                seekArc.progressChange(6);
                break;
            case T3_COOKING:
                updateCooking(t3WorkState);
                break;
        }
    }

    private void updateCooking(T3WorkState t3WorkState) {
        String menuName = menuBean != null ? menuBean.getMenuName() : "网络食谱";
        int end_hour = workEndTime.getHour();
        int end_min = workEndTime.getMinute();
        String end_hou = end_hour < 10 ? "0" + end_hour : end_hour + "";
        String end_min_str = end_min < 10 ? "0" + end_min : end_min + "";
        // Built once for all stages and formatted like the appointment text, so highlightTime can
        // colour its last hour and minute digits.
        String ends = ",预计结束时间" + (end_hour >= 24 ? "明天" : "") + (end_hour >= 24 ? (end_hour - 24 < 10 ? "0" : "") + (end_hour - 24) : end_hou) + "时" + end_min_str + "分";

        switch (t3WorkState.getWorkSchedule()) {
            case LOW_FIRE_HEAT:
                stateText.setText("烹饪中...");
                stateText.setTextSize(21);
                seekArc.progressChange(1);
                // Only appointment runs mention the end time, and only while the device still
                // reports time left. A total of 0 minutes drops the suffix and skips highlighting.
                if (appointment) {
                    if (t3WorkState.getWorkTime_hour() * 60 + t3WorkState.getWorkTime_min() <= 0) {
                        workTipText.setText(menuName + "正在微火预热中");
                    } else {
                        workTipText.setText(menuName + "正在微火预热中" + ends);
                        highlightTime(workTipText);
                    }
                } else {
                    workTipText.setText(menuName + "正在微火预热中,请耐心等待...");
                }
                break;
            case MEDIUM_WARMWATER:
                stateText.setText("烹饪中...");
                stateText.setTextSize(21);
                seekArc.progressChange(2);
                if (appointment) {
                    if (t3WorkState.getWorkTime_hour() * 60 + t3WorkState.getWorkTime_min() <= 0) {
                        workTipText.setText(menuName + "正在吸水中");
                    } else {
                        workTipText.setText(menuName + "正在吸水中" + ends);
                        highlightTime(workTipText);
                    }
                } else {
                    workTipText.setText(menuName + "正在吸水中,请耐心等待...");
                }
                break;
            case HIGHFLAMEHEATING:
                stateText.setText("烹饪中...");
                stateText.setTextSize(21);
                seekArc.progressChange(3);
                if (appointment) {
                    if (t3WorkState.getWorkTime_hour() * 60 + t3WorkState.getWorkTime_min() <= 0) {
                        workTipText.setText(menuName + "正在猛火加热中");
                    } else {
                        workTipText.setText(menuName + "正在猛火加热中" + ends);
                        highlightTime(workTipText);
                    }
                } else {
                    workTipText.setText(menuName + "正在猛火加热中,请耐心等待...");
                }
                break;
            case WHOLEBOILING:
                stateText.setText("烹饪中...");
                stateText.setTextSize(21);
                seekArc.progressChange(4);
                if (appointment) {
                    if (t3WorkState.getWorkTime_hour() * 60 + t3WorkState.getWorkTime_min() <= 0) {
                        workTipText.setText(menuName + "正在沸腾中");
                    } else {
                        workTipText.setText(menuName + "正在沸腾中" + ends);
                        highlightTime(workTipText);
                    }
                } else {
                    workTipText.setText(menuName + "正在沸腾中,请耐心等待...");
                }
                break;
            case BRAISEDFOODFLAVOURING: // 焖饭时间
                stateText.setText("焖饭剩余时间");
                stateText.setTextSize(15);

                // 倒计时
                int worktime_hour = t3WorkState.getWorkTime_hour();
                // The braising stage reuses the time row as a remaining-time countdown.
                int worktime_min = t3WorkState.getWorkTime_min();
                hourText.setText(worktime_hour > 9 ? worktime_hour + ""
                        : "0" + worktime_hour);
                minuteText.setText(worktime_min > 9 ? worktime_min + ""
                        : "0" + worktime_min);
                workTimeLayout.setVisibility(View.VISIBLE);

                // The animation is attached only while the fragment is visible.
                if (isVisible()) {
                    Animation animation = AnimationUtils
                            .loadAnimation(context, R.anim.toaster_time_flicker);
                    LinearInterpolator interpolator = new LinearInterpolator();
                    animation.setInterpolator(interpolator);
                    pointText.setAnimation(animation);
                }

                seekArc.progressChange(5);
                if (appointment) {
                    if (t3WorkState.getWorkTime_hour() * 60 + t3WorkState.getWorkTime_min() <= 0) {
                        workTipText.setText(menuName + "正在焖饭中");
                    } else {
                        workTipText.setText(menuName + "正在焖饭中" + ends);
                        highlightTime(workTipText);
                    }
                } else {
                    workTipText.setText(menuName + "正在焖饭中,请耐心等待...");
                }
                break;
        }
    }

    // 高亮文本末尾 "HH时MM分" 中的时和分数字
    private void highlightTime(TextView workTipText) {
        String content = workTipText.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        // For text of length L ending in "23时05分", the range L-3 to L-1 (end exclusive) covers 05,
        // and L-6 to L-4 covers 23. The caller must end the text with a two-digit hour and minute,
        // or other characters get coloured.
        spannableString.setSpan(new ForegroundColorSpan(0xfffd9c2d), content.length() - 3, content.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), content.length() - 3, content.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd9c2d), content.length() - 6, content.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.3f), content.length() - 6, content.length() - 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        workTipText.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for device replies each time the fragment starts; the registration is dropped
        // in destoryView, not in onStop.
        initCMD();
        // Reset on every start; only a keep-warm state arriving afterwards sets it again.
        inKeepWarm = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key finishes the whole host activity rather than popping this fragment, and
        // reports the event as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((MainActivity) context).finish();
            return true;
        }
        return super.onKey(v, keyCode, event);
    }
}
