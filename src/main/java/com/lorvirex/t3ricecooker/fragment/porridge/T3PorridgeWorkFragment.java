/*
 * Shows a running cooking session, lets the user stop it or confirm it is finished, and reacts to
 * device messages. Device replies arrive in onCmdCallBack and are handed to a T3Resolve built
 * around the handler. The handler then switches on message codes to update the work view, show the
 * finish view, open an error dialog or leave. Reported work states go through updateWorkState,
 * which picks the visible layout and texts for each state. The shared flags showWork and working
 * decide whether leaving finishes the whole activity or swaps back to T3IndexFragment.
 */
package com.lorvirex.t3ricecooker.fragment.porridge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.t3ricecooker.T3Resolve;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.lorvirex.t3ricecooker.bean.T3WorkState;
import com.lorvirex.t3ricecooker.dialog.T3DialogFactory;
import com.lorvirex.t3ricecooker.fragment.T3IndexFragment;
import com.lorvirex.t3ricecooker.utill.T3TimerUitll;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.ssm.CMDStatu;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description:工作界面
 **/

public class T3PorridgeWorkFragment  extends Fragment implements View.OnClickListener, KeyListenear,OnCmdCallBack{
    public TitleBar titleBar;
    public FragmentManager fragmentManager;
    public LinearLayout workLayout,finishLayout, workTimeLayout;
    public ImageView makeImage;//煮饭的样子
    public TextView statusText;//状态文本
    public TextView hourText, pointText, minuteText;//横线二边是时分
    public TextView makeInfo;
    public Button stopButton;
    public TextView finishInfo;
    public Dialog dialog;
    /**
     * Set in onAttach to the hosting activity; used for the title colour and cast to MainActivity
     * when the key listener is cleared on exit.
     */
    public Context activity;
    public ControlEquiUtlis controlEquiUtils;
    public T3Resolve resolve;

    /**
     * True while the work layout is shown. exitFragment finishes the whole activity when this is
     * true and only swaps fragments when it is false.
     */
    public boolean showWork=true;
    public T3MenuBean menuBean=null;//菜单参数
    /**
     * Replaced by each reported state whose workstate is non-null; fetchMenuDetail's success
     * callback reads the function code from this field rather than from its parameter.
     */
    public T3WorkState workState;
    /**
     * Set in updateWorkState: true for cooking and appointment states, false for standby and
     * keep-warm. Handler case 177 reads it to choose between leaving and showing the finish view.
     */
    public boolean working=false;

    /**
     * Colours and enlarges two 2-character runs counted back from the end: [len-4, len-2) and
     * [len-7, len-5). For a 20-character string these are indexes 16–17 and 13–14. The string must
     * be at least 7 characters long, or setSpan throws.
     */
    private void highlightTimeSpans(TextView textView, String timeString) {
        SpannableString spannableString = new SpannableString(timeString);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFD9C2D), timeString.length()-4, timeString.length()-2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), timeString.length()-4, timeString.length()-2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFD9C2D), timeString.length()-7, timeString.length()-5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), timeString.length()-7, timeString.length()-5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
    /**
     * Highlights the single character at len-19. With the keep-warm sentence built in
     * updateWorkState, counting back 19 characters lands on the digit 8. The string must be at
     * least 19 characters long.
     */
    private void highlightFinishSpan(TextView textView, String timeString) {
        SpannableString spannableString = new SpannableString(timeString);
        spannableString.setSpan(new ForegroundColorSpan(0xFFFD9C2D), timeString.length()-19, timeString.length()-18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), timeString.length()-19, timeString.length()-18, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
    /**
     * Receives the messages produced by the T3Resolve created in initCMD, with the reply text
     * under "cmdRes". For case 178 that value is not read.
     */
    public Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data=msg.getData();
            String errodCode=null;
            String res=data.getString("cmdRes");
            switch (msg.what){
                // Only a "0000" reply acts: any open stop dialog is dismissed, then the fragment
                // exits. showWork is left as it is, so while the work view is up the activity
                // finishes.
                case 176:
                    if (res.equalsIgnoreCase("0000")){
                        if(dialog
                                != null && dialog.isShowing()){                                dialog.dismiss();                            }
                        exitFragment();
                    }
                    break;
                case 177:
                    if (res.equalsIgnoreCase("0000")){
                        // Cleared before exitFragment can run, so the exit below takes the
                        // fragment-swap branch instead of finishing the activity.
                        showWork=false;
                        if(titleBar.getMenuPopup() != null && titleBar.getMenuPopup().isShowing()){
                            titleBar.getMenuPopup().dismiss();
                        }
                        // During cooking or an appointment the fragment leaves at once. Otherwise
                        // it stays and shows the finish view.
                        if(working){
                            exitFragment();
                            return;
                        }
                        showFinishView();
                    }else if(res.equalsIgnoreCase("0003")){
                        T.showToast(getActivity(),"不允许取消");
                    }else if(res.equalsIgnoreCase("0007")){
                        T.showToast(getActivity(),"取消失败");
                    }
                    break;
                case 178://反馈短码给页面
                    T3WorkState workState=(T3WorkState)data.getSerializable("workState");
                    updateWorkState(workState);
                    break;
                // Answers this message by sending the short-status query. The device's reply comes
                // back through onCmdCallBack and may lead to case 178.
                case 32929://状态
                    //发送短码查询
                    controlEquiUtils.sendCmd(CommandConst.byteTemplateGetStaticShortAt44);
                    break;
                // Opens an error dialog for the code carried under "errodcode"; the screen state
                // is not changed.
                case 36863://错误码
                    errodCode=data.getString("errodcode");
                    T3DialogFactory.createErrorCodeDialog(getActivity(),errodCode);
                    break;
                case 32928://完成
                    showFinishView();
                    break;
            }
        }
    };

    /**
     * Called from onStart. The null checks mean a second onStart does not register this fragment
     * twice. After exitFragment or onDestroy has nulled controlEquiUtils, a fresh instance is
     * obtained and registered.
     */
    private void initCMD() {
        if(resolve == null){
            resolve=new T3Resolve(handler);
        }
        if(controlEquiUtils == null){
            // resolve is created first so it already exists when callbacks start arriving in
            // onCmdCallBack.
            controlEquiUtils=ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticShortAt44, 0);
            controlEquiUtils.addCallback(this);
        }
    }


    /**
     * Uses the menu name if known, otherwise the fixed fallback name used throughout this class.
     */
    private void showFinishView() {
        showWork=false;
        finishLayout.setVisibility(View.VISIBLE);
        workLayout.setVisibility(View.GONE);
        finishInfo.setText("亲, 您的"+(menuBean!=null?menuBean.getMenuName():"云食谱")+"烹饪已完成, \n您可以享受美味了!");
    }

    private void showWorkView() {
        showWork=true;
        finishLayout.setVisibility(View.GONE);
        workLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Registers this fragment as MainActivity's key listener so the back key reaches onKey.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setKeyListener(this);
        }
    }


    public T3PorridgeWorkFragment() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back:
                exitFragment();
                break;
            // Logs the stop tap, then opens a confirmation dialog. The stop command is sent only
            // from the dialog's confirm action, and only while controlEquiUtils is still set.
            case R.id.t3_btnstop:
            String menuSeleName="云食谱";
            Map<String,String> stopMap=new HashMap<String,String>();
            if(menuBean!=null){
                menuSeleName=menuBean.getMenuName();
            }
            stopMap.put("StopCooking_"+menuSeleName,"取消");
            JYUmOnlineStatistics.logEventWithParams(getActivity(),"40T3_Stop",
                    stopMap);
            // Copied into a local that is never reassigned so the lambda below may capture it.
            String finalMenuSeleName = menuSeleName;
            dialog = T3DialogFactory.createStopCookerDialog(getActivity(), true, false, "",()->{
                if (controlEquiUtils != null) {
                    controlEquiUtils.sendCmd(CommandConst.byteTemplateReturnShortAt44);

                    Map<String,String> confirmStopMap=new HashMap<String,String>();
                    confirmStopMap.put("ConfirmStopCooking_"+ finalMenuSeleName,"确定");

                    JYUmOnlineStatistics.logEventWithParams(getActivity(),"40T3_Stop",
                            confirmStopMap);
                }
            });
            dialog.show();
            break;
            // Logs the finish, sends the usage-count request when a menu is known, then leaves.
            case R.id.t3_btn_finsh://确定完成按钮,记录次数
                Map<String,String> finishMap=new HashMap<String,String>();
                finishMap.put("Finish_"+(menuBean!=null?menuBean.getMenuName():"云食谱"),"_完成");
                JYUmOnlineStatistics.logEventWithParams(getActivity(),"40T3_Stop",
                        finishMap);
                if(menuBean!=null){
                    Utils.sendRequest(getContext(),menuBean.getNetMenuCode());//计数
                }
                exitFragment();
                break;
        }
    }

    /**
     * Detaches from device callbacks and stops both animations before leaving. If the work view is
     * showing, the activity is finished. Otherwise, and only while visible, T3IndexFragment is
     * shown, this fragment is removed and the key listener is cleared. Repeat calls after the
     * fragment is hidden do nothing beyond the cleanup.
     */
    public void exitFragment() {
        if (controlEquiUtils != null) {
            controlEquiUtils.removeCallback(this);
            controlEquiUtils=null;
        }
        makeImage.clearAnimation();
        pointText.clearAnimation();
        if (titleBar.getMenuPopup() != null) {
            titleBar.getMenuPopup().dismiss();
        }
        if(showWork){
            getActivity().finish();
        }else {
            if(isVisible()){
                FUtils.showFragment(T3IndexFragment.class, fragmentManager);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this);
                // commitAllowingStateLoss lets the removal go through even after the activity
                // state has been saved.
                transaction.commitAllowingStateLoss();
                ((MainActivity) activity).setKeyListener(null);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_t3porridgework, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the manager that exitFragment uses to show T3IndexFragment and remove this
        // fragment.
        fragmentManager=getFragmentManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        initCMD();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same detach as in exitFragment, for when the fragment is destroyed without exiting
        // through it. The null check keeps it from running twice.
        if (controlEquiUtils != null) {
            controlEquiUtils.removeCallback(this);
            controlEquiUtils=null;
        }
    }

    /**
     * Binds the views and wires clicks, including the title bar's back button, to onClick. Starts
     * the rotating image and the flickering time separator. Reads arguments "menumode"
     * (parcelable) and "workstate" (serializable), so getArguments must be non-null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleBar = view.findViewById(R.id.green_title);
        workLayout=view.findViewById(R.id.t3_porridge_work_layout);
        finishLayout=view.findViewById(R.id.t3_porridge_finsh_layout);
        workTimeLayout=view.findViewById(R.id.t3_work_time_lay);
        makeImage=view.findViewById(R.id.t3_porridge_make_image);
        statusText=view.findViewById(R.id.t3_porridge_tv);
        hourText=view.findViewById(R.id.t3_worktime_hour);
        pointText=view.findViewById(R.id.t3_worktime_point);
        minuteText=view.findViewById(R.id.t3_worktime_minute);
        makeInfo=view.findViewById(R.id.t3_porridge_make_info);
        stopButton=view.findViewById(R.id.t3_btnstop);
        finishInfo=view.findViewById(R.id.t3_make_finsh_info);
        Button btnfinsh=view.findViewById(R.id.t3_btn_finsh);
        btnfinsh.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        titleBar.setOnBackClickListener(this);
        titleBar.setBarColor(ContextCompat.getColor(activity, R.color.f0));
        titleBar.applyStyle();
        Animation toastInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.toaster_time_flicker);
        Animation animation= AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        toastInAnimation.setInterpolator(lin);
        animation.setInterpolator(lin);
        makeImage.setAnimation(animation);
        pointText.setAnimation(toastInAnimation);
        makeImage.startAnimation(animation);
        pointText.startAnimation(toastInAnimation);

        titleBar.setRightVisible(false);
        // When no menu is passed, the name is looked up from the work state; in that case
        // "workstate" must be present and carry a hex menu code.
        menuBean=getArguments().getParcelable("menumode");
        workState= (T3WorkState) getArguments().getSerializable("workstate");
        if(menuBean == null){
            fetchMenuDetail(workState);
        }else {
            titleBar.setTitle(menuBean!=null?menuBean.getMenuName():"云食谱");
        }
    }
    /**
     * Converts the hex network menu code to decimal text for the request; for example "001A"
     * becomes "26". The title is not set here; the next updateWorkState call does that. A failure
     * leaves menuBean null.
     */
    private void fetchMenuDetail(T3WorkState workState) {
        new JYHttpDS1().getMenuInfo(String.valueOf(Integer.parseInt(workState.getNetMenuCode(), 16)),
                Cons.getModuleInfo().getProductType(),new  JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                    @Override
                    public void Success(BaseResult<MenuDetail> result) {
                        // Only a result with code 0 builds menuBean, taking the name from the
                        // reply and the function code parsed as hex.
                        if (result != null && result.getCode() == 0) {
                            menuBean=new T3MenuBean();
                            menuBean.setMenuName(result.getData().getMname());
                            menuBean.setFuncioncode(Integer.parseInt(T3PorridgeWorkFragment.this.workState.getFunctionCode(), 16));
                        }
                    }

                    @Override
                    public void failed(String message) {

                    }
                });
    }
    /**
     * States whose workstate is null are ignored entirely. Each accepted state retries the menu
     * lookup while menuBean is still null, refreshes the title, then lays out the view for that
     * state.
     */
    private void updateWorkState(T3WorkState workState) {
        if(workState.getWorkstate()!=null){
            this.workState=workState;
            if(menuBean == null){
                fetchMenuDetail(workState);
            }
            titleBar.setTitle(menuBean!=null?menuBean.getMenuName():"云食谱");
            switch (workState.getWorkstate()){
                case T3_STANDBY://待机
                    working=false;
                    showFinishView();
                    break;
                case T3_COOKING://工作
                    showWorkView();
                    working=true;
                    // The function code, hours and minutes tested here all come from the newly
                    // reported state, which is kept in the field.
                    if(this.workState.getFunctionCode().equals("0007")||this.workState.getFunctionCode().equals("0006")){
                        // When the reported hours and minutes sum to zero (for example 0 h 0 min
                        // gives 0), no countdown is shown, only a plain cooking text.
                        if(this.workState.getWorkTime_hour()*60+this.workState.getWorkTime_min()!=0){
                            pointText.setText(":");
                            workTimeLayout.setVisibility(View.VISIBLE);
                            // Zero-pads single digits, for example 5 becomes "05" and 12 stays
                            // "12"; minutes below use the same rule.
                            hourText.setText( workState.getWorkTime_hour()<10?"0"+ workState.getWorkTime_hour():workState.getWorkTime_hour()+"");
                            minuteText.setText( workState.getWorkTime_min()<10?"0"+ workState.getWorkTime_min():workState.getWorkTime_min()+"");
                            // Uses the shorter label only when the known menu's function code is
                            // 8.
                            if(menuBean!=null && menuBean.getFuncioncode()==8){
                                statusText.setText("剩余时间");
                            }else {
                                statusText.setText("烹饪剩余时间");
                            }
                            String timeInfo =(menuBean!=null?menuBean.getMenuName():"云食谱")+ "正在烹饪中,预计烹饪结束时间";
                            // The estimated end time is appended last so highlightTimeSpans can
                            // locate its digits by counting back from the end.
                            highlightTimeSpans(makeInfo, timeInfo+ T3TimerUitll.formatTimeUntil(new Time(workState.getWorkTime_hour(),workState.getWorkTime_min()  )) );
                        }else {
                            workTimeLayout.setVisibility(View.GONE);
                            statusText.setText("烹饪中...");
                            makeInfo.setText((menuBean!=null?menuBean.getMenuName():"云食谱") +"正在烹饪中");
                        }
                    }else {
                        String timeInfo =(menuBean!=null?menuBean.getMenuName():"云食谱")+ "正在烹饪中,预计烹饪结束时间";
                        pointText.setText(":");
                        workTimeLayout.setVisibility(View.VISIBLE);
                        hourText.setText( workState.getWorkTime_hour()<10?"0"+ workState.getWorkTime_hour():workState.getWorkTime_hour()+"");
                        minuteText.setText( workState.getWorkTime_min()<10?"0"+ workState.getWorkTime_min():workState.getWorkTime_min()+"");
                        statusText.setText("烹饪剩余时间");
                        highlightTimeSpans(makeInfo, timeInfo + T3TimerUitll.formatTimeUntil(new Time(workState.getWorkTime_hour(),workState.getWorkTime_min()  )) );
                    }
                    break;
                // An appointment counts as working, so a cancel reply in case 177 leaves the
                // fragment. The countdown row is hidden and only the end-time sentence is shown.
                case T3_SUBSCRIBE://预约
                    showWorkView();
                    working=true;
                    workTimeLayout.setVisibility(View.GONE);
                    statusText.setText("预约等待中...");
                    String currentWorkInfo =(menuBean!=null?menuBean.getMenuName():"云食谱")+ "正在预约等待中,预计烹饪结束时间";
                    highlightTimeSpans(makeInfo,currentWorkInfo + T3TimerUitll.formatTimeUntil(new Time(workState.getWorkTime_hour(),workState.getWorkTime_min()  )) );
                    break;
                // Keep-warm counts as not working, so a cancel reply in case 177 shows the finish
                // view instead of leaving. The stop button is relabelled for this state.
                case T3_KEEP_WARM://保温
                    showWorkView();
                    working=false;
                    pointText.setText(":");
                    stopButton.setText("停止保温");
                    workTimeLayout.setVisibility(View.VISIBLE);
                    statusText.setText("已保温");
                    hourText.setText( workState.getWorkTime_hour()<10?"0"+ workState.getWorkTime_hour():workState.getWorkTime_hour()+"");
                    minuteText.setText( workState.getWorkTime_min()<10?"0"+ workState.getWorkTime_min():workState.getWorkTime_min()+"");
                    String keepWarmInfo =  (menuBean!=null?menuBean.getMenuName():"云食谱")+"烹饪完成，已进入保温中,保温时间到了8小时将自动退出。 您可以享受美食了!";
                    highlightFinishSpan(makeInfo, keepWarmInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back key always exits and is consumed; other keys pass through.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitFragment();
            return true;
        }
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }



    /**
     * Only messages with what == 0 are parsed. The command bytes and their status are decoded by
     * resolve, which reports back through the handler.
     */
    @Override
    public void onCmdCallBack(Message msg) {
        if (msg.what== 0) {
            byte[] cmd = msg.getData().getByteArray("cmd");
            CMDStatu cmdStatu = (CMDStatu) msg.getData().getSerializable("status");
            resolve.resolve(cmdStatu,cmd);
        }
    }
}
