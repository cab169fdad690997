/*
 * Drives a cooking screen that mirrors device status replies and sends control commands back over
 * a command channel held in controlEquipment. Each reply reaches onCmdCallBack. That method reads
 * a command code from the reply's hex fields and parses the work status. It sets the stage labels
 * when none are set, then routes by work state to the reservation view, to refreshWorkStatus, to
 * the error dialog, or to a delayed hand-off to the finish screen. Clicks build commands from
 * cloned byte templates, patch payload bytes from offset 14, and send them only while the channel
 * field is set. Several UI changes, such as the stir selection and the stage labels, wait for a
 * successful reply instead of changing on click.
 */
package com.lorvirex.airburst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorvirex.airburst.bean.WorkStatus;
import com.lorvirex.airburst.dialog.UpdateParamDialog;
import com.lorvirex.airburst.utils.CmdResolveUtils;
import com.lorvirex.cookingmachine.customview.StatusBar;
import com.lorvirex.cookingmachine.method.OnCmdCallBack;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;
import com.lorvirex.widget.NTextView;
import com.lorvirex.widget.NumberTextView;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.TitleBar;
import com.ixvatia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Key events, view clicks and command replies all arrive in this one class; onCreate casts the
 * context to MainActivity, so the fragment can only be hosted by that activity.
 */
public class AirburstWorkFragment extends Fragment implements KeyListenear, View.OnClickListener, OnCmdCallBack {

    /**
     * Set in onAttach and cleared in releaseViews; dialogs, resource lookups and statistics calls
     * read it, so they only work between those two points.
     */
    public Context context;

    //含预热、预热保持阶段
    public String[] preheatKeepStatusNames = new String[]{"预热", "预热保持", "烹饪", "完成"};
    //不含预热保持阶段
    public String[] directStatusNames = new String[]{"预热", "烹饪", "完成"};

    //预约
    public String[] subscribeStatusNames = new String[]{"预约", "烹饪", "完成"};
    //直接进入烹饪，不需要预热，预热保持
    public String[] cookingStatusNames = new String[]{"烹饪", "完成"};

    public ImageView arcImage;
    public Animation rotateAnimation;
    /**
     * Guards startRotateAnimation so that a stream of status replies does not restart the rotation
     * from its beginning on every reply.
     */
    public boolean animating;

    //预约提示语
    public NTextView reservationPromptText;

    /**
     * refreshWorkStatus makes it visible, together with both buttons, whenever it is not currently
     * shown; the reservation state leaves it as it is and shows the prompt and finish time
     * instead.
     */
    public RelativeLayout statusLayout;
    public NumberTextView hourText;
    public NumberTextView minuteText;
    public NTextView targetTemperatureText;
    public NTextView finishText;
    public StatusBar statusBar;
    public LinearLayout stirLayout;
    public NTextView stirText;

    public Button updateButton;
    public Button cancelButton;

    //预计制作完成时长
    public NTextView finishTimeText;

    public NTextView keepPreheatText;
    public LinearLayout preheatLayout;
    public RadioGroup preheatGroup;
    public RadioButton keepPreheatRadio;
    public RadioButton directCookingRadio;

    //剩余总时长
    public int remainingTime;
    public TitleBar titleBar;
    /**
     * Taken from the last cooking-stage reply; it is passed to the parameter dialog with
     * remainingTime and the stir selection as the dialog's starting values.
     */
    public int cavityTemperature;
    /**
     * Created on first use and reused; it holds the current time plus the remaining minutes, and
     * the hour and minute of the finish estimate are read from it.
     */
    public Calendar finishCalendar;

    /**
     * Replaced by every reply whose command code maps to case 0 or 1; refreshWorkStatus and the
     * cancel dialog read the latest value.
     */
    public WorkStatus workStatus;
    public MenuModule menuModule;
    /**
     * Set only while this fragment is registered as the channel's callback; every send checks it,
     * so a click made while it is null sends nothing.
     */
    public ControlEquiUtlis controlEquipment;

    /**
     * 处理返回键
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back is consumed and handled the same way as the title bar back arrow; any other key
        // returns false so the activity still handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {

            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreate runs, because onCreate needs it to register the key listener with
        // the activity.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_airburst_work, container, false);
    }

    /**
     * Registers this fragment as the activity's key listener; goBack and the finish hand-off clear
     * it again with setKeyListener(null).
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) context).setKeyListener(this);
    }

    @Override
    public void onDestroy() {
        // Stops listening to the channel before the animation, dialogs and view references are
        // torn down below.
        if (controlEquipment != null) {
            controlEquipment.removeCallback(this);
            controlEquipment = null;
        }
        stopRotateAnimation();
        UpdateParamDialog.dismiss();
        DialogUtils.dismissDialog();
        releaseViews();
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (controlEquipment != null) {
                controlEquipment.removeCallback(this);
                controlEquipment = null;
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The command channel is obtained here and again in onStart after onStop. After hiding or
        // destroy clears it, no replies arrive and sends are skipped until the view is created again.
        controlEquipment = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt68, Cons.getControlMode());
        controlEquipment.addCallback(this);

        // The "menu" argument supplies the menu code and name used in commands and statistics; the
        // parameter-update, skip-preheat and stir paths read it without a null check, so those
        // paths expect it to be passed.
        Bundle bundle = getArguments();
        if (bundle != null) {
            menuModule = (MenuModule) bundle.getSerializable("menu");
        }

        if (menuModule != null) {
            titleBar.logEventWithParam(menuModule.getMenuname());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-obtains the channel after onStop cleared it, but not while hidden, which matches
        // onHiddenChanged dropping it on hide.
        if (controlEquipment == null && !isHidden()) {
            controlEquipment = ControlEquiUtlis.obtain(CommandConst.byteTemplateGetStaticAt68, Cons.getControlMode());
            controlEquipment.addCallback(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controlEquipment != null) {
            controlEquipment.removeCallback(this);
            controlEquipment = null;
        }
    }

    /**
     * Looks up all views and wires the click listeners; onViewCreated calls it before registering
     * on the channel, because replies write into these views.
     */
    private void initViews(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        titleBar.setOnBackClickListener(v -> goBack());
        titleBar.setUp();

        arcImage = view.findViewById(R.id.iv_arc);

        reservationPromptText = view.findViewById(R.id.tv_reservation_prompt);

        statusLayout = view.findViewById(R.id.rl_status);
        hourText = view.findViewById(R.id.tv_hour);
        minuteText = view.findViewById(R.id.tv_minute);
        targetTemperatureText = view.findViewById(R.id.tv_target_temperature);
        finishText = view.findViewById(R.id.tv_finish);
        statusBar = view.findViewById(R.id.statusBar);
        stirLayout = view.findViewById(R.id.linear_stir);

        updateButton = view.findViewById(R.id.btn_update);
        cancelButton = view.findViewById(R.id.btn_cancel);

        finishTimeText = view.findViewById(R.id.tv_finish_time);

        keepPreheatText = view.findViewById(R.id.tv_keep_preheat);
        stirText = view.findViewById(R.id.tv_stir);

        preheatLayout = view.findViewById(R.id.linear_preheat);
        preheatGroup = view.findViewById(R.id.rg_preheat);
        keepPreheatRadio = view.findViewById(R.id.rb_keep_preheat);
        directCookingRadio = view.findViewById(R.id.rb_direct_cooking);

        // Click listeners are used instead of a checked-change listener, so preheatGroup.check
        // called from selectPreheatOption never sends a command back to the device.
        keepPreheatRadio.setOnClickListener(this);
        directCookingRadio.setOnClickListener(this);
        stirText.setOnClickListener(this);

        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The branch is chosen by comparing the button text with fixed literals, so the
                // string resources that refreshWorkStatus sets must match them for those branches
                // to run; any other text, including the label set during reservation, falls to the
                // default branch and opens the cancel dialog.
                String updateButtonText = ((Button) v).getText().toString();
                switch (updateButtonText) {
                    case "修改参数":
                        // The dialog starts from the last reported temperature, the remaining
                        // minutes and the stir state; its callback builds and sends the update
                        // command.
                        UpdateParamDialog.show(context, cavityTemperature, remainingTime, stirText.isSelected(), updateParam -> {
                            // The menu code is parsed as decimal, written as hex and left-padded
                            // to eight digits; for example "100" becomes "64" and then "00000064",
                            // and the four resulting bytes are copied into data[14] to data[17].
                            String menuCode = Integer.toHexString(Integer.parseInt(menuModule.getMenucode()));
                            for (int i = menuCode.length(); i < 8; i++) {
                                menuCode = "0" + menuCode;
                            }
                            byte[] menus = ConverUtils.hexToBytes(menuCode);
                            // The shared template is cloned because bytes are patched in place;
                            // writing into the template itself would change every later command
                            // built from it.
                            byte[] data = CommandConst.byteTemplateStackMapAt68.clone();
                            data[14] = menus[0];
                            data[15] = menus[1];
                            data[16] = menus[2];
                            data[17] = menus[3];
                            // Offsets 18 to 21 hold the chosen temperature, the two time bytes and
                            // the stir flag from the dialog result.
                            data[18] = updateParam.getTemperature();
                            data[19] = updateParam.getTime()[0];
                            data[20] = updateParam.getTime()[1];
                            data[21] = updateParam.getStir();

                            if (controlEquipment != null) {
                                controlEquipment.sendCmd(data);
                            }
                            if (context != null) {
                                if (menuModule != null) {
                                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Adjust", menuModule.getMenuname());
                                }
                            }
                        });
                        break;
                    // Both labels send the same command; the button is disabled until a reply
                    // whose code maps to case 6 re-enables it, so the command is not sent twice.
                    case "进入烹饪":
                    case "跳过预热":
                        if (controlEquipment == null) {
                            return;
                        }
                        controlEquipment.sendCmd(CommandConst.byteTemplateIconstOneAt68);
                        updateButton.setEnabled(false);
                        JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Preheat_GotoBakebymanual", menuModule.getMenuname());

                        break;
                    // The clicked button stays disabled while the cancel dialog is open; each of
                    // the dialog's three callbacks enables it again.
                    default:
                        v.setEnabled(false);
                        showCancelDialog(v);
                        break;
                }
                break;
            case R.id.btn_cancel:
                v.setEnabled(false);
                showCancelDialog(v);
                break;
            case R.id.rb_keep_preheat:
                sendPreheatMode(true);
                break;
            case R.id.rb_direct_cooking:
                sendPreheatMode(false);
                break;
            case R.id.tv_stir:
                // The command asks for the opposite of the current stir selection, 1 when
                // unselected and 0 when selected; the selection itself only flips when a
                // successful reply mapped to case 3 arrives.
                byte[] dataOther = CommandConst.byteTemplateLdcAt68.clone();
                if (stirText.isSelected()) {
                    dataOther[14] = 0x00;
                } else {
                    dataOther[14] = 0x01;
                }

                if (controlEquipment != null) {
                    controlEquipment.sendCmd(dataOther);
                }

                if (menuModule.getMenuname() != null) {
                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Turn", menuModule.getMenuname());

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCmdCallBack(Message msg) {
        // Only what == 0 carries reply bytes. The bytes become a list of two-character hex
        // strings, so fields are compared as text: items 10 and 11 form the command code, and
        // items 14 and 15 form the result that some branches check.
        if (msg.what == 0) {
            byte[] bytes = (byte[]) msg.obj;
            if (bytes == null) {
                return;
            }
            ArrayList<String> al = ConverUtils.bytesToHexList(bytes, bytes.length);
            String cmdCode = al.get(10) + al.get(11);
            int cmd = -1;
            // Known command codes map to local case numbers; an unknown code keeps -1 and the
            // second switch ignores it.
            switch (cmdCode) {
                case "5000":
                    cmd = 0;
                    break;
                case "00b2":
                    cmd = 1;
                    break;
                case "00b3":
                    cmd = 2;
                    break;
                case "1000":
                    cmd = 3;
                    break;
                case "00b1":
                    cmd = 4;
                    break;
                case "1005":
                    cmd = 5;
                    break;
                case "1004":
                    cmd = 6;
                    break;
                default:
                    break;
            }
            String isSuccess = al.get(14) + al.get(15);
            switch (cmd) {
                case 0:
                case 1:
                    workStatus = CmdResolveUtils.parseWorkStatus(al);
                    // A reply whose parse result is false is dropped before any UI change.
                    if (!workStatus.isResult()) {
                        return;
                    }
                    // A non-empty error text opens the error dialog and skips all stage handling
                    // for this reply.
                    if (!workStatus.getErrorText().equals("")) {
                        showError(workStatus.getErrorText());
                        return;
                    }

                    // Labels are chosen only while the bar has none: reservation steps first, then
                    // preheat steps with a keep stage unless the keep flag is "00", otherwise
                    // cooking steps alone; later changes come from the preheat-mode reply or from
                    // selectPreheatOption.
                    if (!statusBar.hasLabels()) {
                        if (workStatus.isSubscribeSign()) {
                            statusBar.setLabels(subscribeStatusNames);
                        } else {
                            if (workStatus.isPreheatSign()) {
                                if (workStatus.getPreheatKeep().equals("00")) {
                                    statusBar.setLabels(directStatusNames);
                                } else {
                                    statusBar.setLabels(preheatKeepStatusNames);
                                }
                            } else {
                                statusBar.setLabels(cookingStatusNames);
                            }
                        }
                        updateStatusBarWidth();
                    }

                    // The work state decides the view: "04" reservation, "05", "06" and "07" the
                    // staged display in refreshWorkStatus, "0a" the error dialog, and "08" the
                    // finish hand-off.
                    switch (workStatus.getWorkStatu()) {
                        //预约中
                        case "04":
                            startRotateAnimation();

                            reservationPromptText.setVisibility(View.VISIBLE);
                            finishTimeText.setVisibility(View.VISIBLE);

                            if (finishCalendar == null) {
                                finishCalendar = Calendar.getInstance();
                            }
                            cancelButton.setVisibility(View.GONE);
                            // The cancel button is hidden and the update button takes a label that
                            // none of the onClick literals match, so during reservation it is the
                            // only control, and it opens the cancel dialog.
                            updateButton.setText(context.getResources().getString(R.string.airburst_cancle));
                            // One minute is added as in the cooking stage; for example a cooking
                            // time of 29 at 18:10 gives 30 minutes and a finish estimate of 18:40.
                            finishCalendar.setTimeInMillis(System.currentTimeMillis() + (workStatus.getCookingTime() + 1) * 60 * 1000);
                            String jkFormatHour = formatTime(finishCalendar.get(Calendar.HOUR_OF_DAY));
                            String jkFormatMinute = formatTime(finishCalendar.get(Calendar.MINUTE));
                            finishTimeText.setText("预计" + jkFormatHour + "：" + jkFormatMinute + "完成");
                            statusBar.selectLabel("预约");
                            break;
                        case "06":
                        case "07":
                            startRotateAnimation();
                            refreshWorkStatus();
                            break;
                        case "05":
                            refreshWorkStatus();
                            break;
                        case "0a":
                            showError(workStatus.getErrorText());
                            break;
                        case "08":
                            statusBar.selectLabel("完成");
                            // The finish label stays visible for two seconds before the finish
                            // screen replaces this one; the fragment-manager check skips the
                            // hand-off if the fragment was detached during the delay.
                            new Handler().postDelayed(
                                    () -> {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("menu", menuModule);
                                        if (getFragmentManager() != null) {
                                            FUtils.showFragmentWithArgs(AirburstFinishFragment.class, getFragmentManager(), bundle);
                                            getFragmentManager().beginTransaction().remove(this).commit();
                                            //销毁当前监听
                                            ((MainActivity) getActivity()).setKeyListener(null);
                                        }
                                    },
                                    2000L);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    break;
                // On success the stir selection flips, which applies the change the stir click
                // requested.
                case 3:
                    if (isSuccess.equals("0000")) {
                        if (stirText.isSelected()) {
                            stirText.setSelected(false);
                        } else {
                            stirText.setSelected(true);
                        }
                    }
                    break;
                // A successful reply mapped to case 4 leaves the screen through goBack.
                case 4:
                    if (isSuccess.equals("0000")) {
                        goBack();
                    }
                    break;
                case 5:
                    if (isSuccess.equals("0000")) {
                        // A RadioGroup checks a button when it is tapped, so the checked id
                        // already reflects the user's choice when this reply arrives, and the
                        // labels follow that choice.
                        int preheatKeepId = preheatGroup.getCheckedRadioButtonId();
                        if (preheatKeepId == R.id.rb_direct_cooking) {
                            statusBar.setLabels(directStatusNames);
                        } else if (preheatKeepId == R.id.rb_keep_preheat) {
                            statusBar.setLabels(preheatKeepStatusNames);
                        }
                        updateStatusBarWidth();
                    }
                    break;
                // Re-enables the update button that the skip-preheat branch disabled.
                case 6:
                    updateButton.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The rotation is loaded once and reused; the linear interpolator keeps its speed constant
     * through each loop.
     */
    private void startRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            LinearInterpolator mlin = new LinearInterpolator();
            rotateAnimation.setInterpolator(mlin);
        }

        // arcImage 在停止动画后被置空
        if (!animating && arcImage != null) {
            animating = true;
            arcImage.setAnimation(rotateAnimation);
            arcImage.startAnimation(rotateAnimation);
        }
    }

    /**
     * Does nothing if the animation was never loaded; otherwise it clears the image's animation,
     * drops the image and resets the animating flag.
     */
    private void stopRotateAnimation() {
        if (rotateAnimation != null && arcImage != null) {
            arcImage.clearAnimation();
            arcImage = null;
            animating = false;
        }
    }

    /**
     * The width allows 110 dp for each gap between steps; for example, four labels give three gaps
     * and 330 dp, converted to pixels.
     */
    private void updateStatusBarWidth() {
        int itemCount = statusBar.getStepCount() - 1;
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.width = WindowUtil.dp2px(context, 110.0F) * itemCount;
        statusBar.setLayoutParams(params);
    }

    /**
     * Set by the first error dialog and not cleared by this class, so later errors show no new
     * dialog while the fragment is visible.
     */
    public boolean errorShown = false;

    /**
     * Returns true without action if a dialog was already shown and the fragment is visible;
     * otherwise it stops the rotation and shows a one-button dialog whose confirm calls
     * Utils.returnToIndex and logs the error text.
     */
    private boolean showError(final String errorText) {
        if (errorShown && !isHidden()) {
            return true;
        }
        stopRotateAnimation();
        errorShown = true;
        DialogUtils.showConfirmDialog(context, "异常提醒", errorText, null, "知道了", new DialogUtils.SelectCallBack() {
            @Override
            public void selectYes() {
                Utils.returnToIndex(context);
                JYUmOnlineStatistics.logEventWithParam(getActivity(), "50G1", "Error", errorText);
            }

            @Override
            public void selectNo() {
            }

            @Override
            public void selectNormal() {
            }
        });
        return false;
    }

    /**
     * Handles states "05", "06" and "07": each case swaps the visible panels, sets the button
     * label that onClick matches, and computes the hour and minute digits; any other state leaves
     * both digits empty.
     */
    private void refreshWorkStatus() {
        startRotateAnimation();

        if (!statusLayout.isShown()) {
            reservationPromptText.setVisibility(View.GONE);
            finishTimeText.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            updateButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        String hourTimeText = "", minuteTimeText = "";
        switch (workStatus.getWorkStatu()) {
            //预热
            case "05":
                if (!preheatLayout.isShown()) {
                    finishText.setVisibility(View.GONE);
                    preheatLayout.setVisibility(View.VISIBLE);
                }
                if (isAdded()) {
                    updateButton.setText(getResources().getString(R.string.airburst_goto_preheat));
                }
                // One minute is added to the preheat time before splitting; for example 74 becomes
                // 75 and shows "01" and "15". The keep-preheat time below is split as reported.
                hourTimeText = formatTime((workStatus.getPreheatTime() + 1) / 60);
                minuteTimeText = formatTime((workStatus.getPreheatTime() + 1) % 60);
                statusBar.selectLabel("预热");
                // A keep flag of "00" selects direct cooking; selectPreheatOption only relabels
                // when the checked button differs, so repeated replies do not reset the bar.
                if (workStatus.getPreheatKeep().equals("00")) {
                    selectPreheatOption(R.id.rb_direct_cooking, directStatusNames);
                } else {
                    selectPreheatOption(R.id.rb_keep_preheat, preheatKeepStatusNames);
                }
                break;
            //预热保持
            case "06":
                if (!keepPreheatText.isShown()) {
                    preheatLayout.setVisibility(View.GONE);
                    finishText.setVisibility(View.GONE);
                    keepPreheatText.setVisibility(View.VISIBLE);
                }
                if (isAdded()) {
                    updateButton.setText(getResources().getString(R.string.airburst_goto_cooking));
                }
                hourTimeText = formatTime(workStatus.getPreheatKeepTime() / 60);
                minuteTimeText = formatTime(workStatus.getPreheatKeepTime() % 60);
                statusBar.selectLabel("预热保持");
                break;
            //烹饪中(计算完成时间)
            case "07":
                // Turns the button back on when cooking begins, so parameter editing is offered
                // even if the skip-preheat branch left it disabled.
                if (!updateButton.isEnabled()) {
                    updateButton.setEnabled(true);
                }

                if (!stirLayout.isShown()) {
                    keepPreheatText.setVisibility(View.GONE);
                    preheatLayout.setVisibility(View.GONE);

                    finishText.setVisibility(View.VISIBLE);

                    stirLayout.setVisibility(View.VISIBLE);
                }
                if (isAdded()) {
                    updateButton.setText(getResources().getString(R.string.airburst_update_param));
                }
                // Minutes with one added; for example a reported 0 still shows "00" and "01", and
                // 125 becomes 126, shown as "02" and "06".
                remainingTime = workStatus.getCookingTime() + 1;
                cavityTemperature = workStatus.getCavityTemperature();
                hourTimeText = formatTime(remainingTime / 60);
                minuteTimeText = formatTime(remainingTime % 60);
                if (finishCalendar == null) {
                    finishCalendar = Calendar.getInstance();
                }
                finishCalendar.setTimeInMillis(System.currentTimeMillis() + remainingTime * 60 * 1000);
                String formatHour = formatTime(finishCalendar.get(Calendar.HOUR_OF_DAY));
                String formatMinute = formatTime(finishCalendar.get(Calendar.MINUTE));
                finishText.setText("预计" + formatHour + "：" + formatMinute + "完成");
                if (workStatus.isStir()) {
                    stirText.setSelected(true);
                } else {
                    stirText.setSelected(false);
                }
                statusBar.selectLabel("烹饪");
                break;
            default:
                break;
        }
        // The target temperature line is written in every state, from the latest reply's cavity
        // temperature.
        hourText.setText(hourTimeText);
        minuteText.setText(minuteTimeText);
        targetTemperatureText.setText("目标温度 " + workStatus.getCavityTemperature() + "℃");
    }

    /**
     * The confirm callback sends the byteTemplateReturnVoidAt68 command when a channel is set and
     * logs the cancellation. Confirm, cancel and dismiss all re-enable the button that opened the
     * dialog.
     */
    private void showCancelDialog(View v) {
        DialogUtils.showConfirmDialog(context, null, "要放弃当前制作吗？", "点错了", "确定", new DialogUtils.SelectCallBack() {
            @Override
            public void selectYes() {
                if (controlEquipment != null) {
                    controlEquipment.sendCmd(CommandConst.byteTemplateReturnVoidAt68);
                }
                v.setEnabled(true);
                // A reply with the preheat flag logs a preheat cancellation; otherwise a cooking
                // cancellation is logged, and only when the menu and its name exist.
                if (workStatus != null && workStatus.isPreheatSign()) {
                    JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Preheat_Cancel", menuModule.getMenuname());
                } else {
                    //在烹饪过程中取消
                    if (menuModule != null && menuModule.getMenuname() != null) {
                        JYUmOnlineStatistics.logEventWithParam(context, "50G1", "CancelCooking", menuModule.getMenuname());
                    }
                }

            }

            @Override
            public void selectNo() {
                v.setEnabled(true);
            }

            @Override
            public void selectNormal() {
                v.setEnabled(true);
            }
        });
    }

    /**
     * Drops the references to views, data and label arrays and then requests a collection;
     * onDestroy unregisters from the channel first, because a later reply would find these fields
     * null.
     */
    private void releaseViews() {
        context = null;
        keepPreheatText = null;

        //预计制作完成时长
        finishTimeText = null;
        keepPreheatRadio = null;
        stirText = null;
        stirLayout = null;
        statusBar = null;
        statusLayout = null;
        targetTemperatureText = null;
        hourText = null;
        minuteText = null;
        finishText = null;

        cavityTemperature = 0;
        finishCalendar = null;
        workStatus = null;
        menuModule = null;

        preheatKeepStatusNames = null;
        directStatusNames = null;
        subscribeStatusNames = null;
        cookingStatusNames = null;

        preheatGroup = null;
        directCookingRadio = null;

        cancelButton = null;
        updateButton = null;

        preheatLayout = null;
        stirLayout = null;
        statusLayout = null;
        statusBar = null;

        reservationPromptText = null;

        titleBar = null;
        System.gc();
    }

    /**
     * Shows the main screen, removes this fragment and clears the activity's key listener, so that
     * back presses stop reaching this instance.
     */
    private void goBack() {
        // Returns without navigating when the fragment has no fragment manager.
        if (getFragmentManager() == null || getFragmentManager().beginTransaction() == null) {
            return;
        }
        FUtils.showFragment(AirburstMainFragment.class,getFragmentManager());
        getFragmentManager().beginTransaction().remove(AirburstWorkFragment.this).commit();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setKeyListener(null);
        }
    }

    /**
     * Pads to two digits: 5 becomes "05", and 12 stays "12".
     */
    private String formatTime(int time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }

    /**
     * Checks the given radio button and applies its stage labels and bar width only when that
     * button is not already checked.
     */
    private void selectPreheatOption(int checkId, String[] names) {
        if (preheatGroup.getCheckedRadioButtonId() != checkId) {
            preheatGroup.check(checkId);
            statusBar.setLabels(names);
            updateStatusBarWidth();
        }
    }

    /**
     * Byte 14 is 1 for keep-preheat and 0 for direct cooking. The statistics event is logged even
     * when no channel is set and nothing is sent.
     */
    private void sendPreheatMode(boolean isKeepPreheat) {
        byte[] data = CommandConst.byteTemplateIconstAt68.clone();
        if (isKeepPreheat) {
            data[14] = 0x01;
        } else {
            data[14] = 0x00;
        }
        if (menuModule != null) {
            JYUmOnlineStatistics.logEventWithParam(context, "50G1", "Preheat_GotoBakeAuto", menuModule.getMenuname());
        }
        if (controlEquipment == null) {
            return;
        }
        controlEquipment.sendCmd(data);
    }

    /**
     * Static accessors return this instance's fields to callers outside the class; they return
     * null after the channel is dropped or releaseViews has run.
     */
    public static ControlEquiUtlis getControlEquipment(AirburstWorkFragment workFragment) {
        return workFragment.controlEquipment;
    }

    public static WorkStatus getWorkStatus(AirburstWorkFragment workFragment) {
        return workFragment.workStatus;
    }

    public static Context contextOf(AirburstWorkFragment workFragment) {
        return workFragment.context;
    }

    public static MenuModule getMenuModule(AirburstWorkFragment workFragment) {
        return workFragment.menuModule;
    }

}
