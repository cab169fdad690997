/*
 * Builds the setup, confirmation and error dialogs for a cooker screen and keeps the appointment
 * choice in static fields that all of them share. Each recipe dialog points appointTimeTip at its
 * own label. Its appointment checkbox opens showTimePopup, whose confirm button posts the chosen
 * end time to timerHandler. The handler stores it in appointTime and appointPending and rewrites
 * the label. When the user presses start, the dialog reads appointTime and appointClicked, passes
 * them to the caller's callback, and then calls resetAppointTime so the next dialog starts from
 * zero. Because the state is static, only one recipe dialog should be open at a time; the handler
 * always writes to the label of the dialog built most recently.
 */
package com.lorvirex.sf30ricecooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.bribenex.R;
import com.lorvirex.sf30ricecooker.bean.SF30MenuBean;
import com.lorvirex.t3ricecooker.dialog.T3DialogFactory;
import com.lorvirex.t3ricecooker.utill.T3SharePreferenceUtill;
import com.lorvirex.t3ricecooker.utill.T3TimerUitll;
import com.lorvirex.widget.DilogTitle;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.text.DecimalFormat;
import java.util.Calendar;

public class DUtil {

    /**
     * Module tag passed as the first event argument to every JYUmOnlineStatistics call in this
     * class.
     */
    public static final String moduleCode = "40FS30";

    //预约状态
    public static boolean appointPending = false;
    /**
     * Assigns the flag and returns the new value, so a caller can set and test it in one
     * expression.
     */
    public static boolean setAppointPending(boolean pending) {
        return appointPending = pending;
    }

    //是否选择了预约
    public static boolean appointClicked = false;

    //区分用户点击了取消还是确定按钮，false表示用户点击了取消
    public static boolean timePicked;

    /**
     * Reassigned by each create*Dialog to the tip label of the dialog it inflates; timerHandler
     * and the cancel paths write appointment text here.
     */
    public static TextView appointTimeTip;

    public static TextView getAppointTimeTip() {
        return appointTimeTip;
    }

    /**
     * One shared mutable instance; callers copy its hour and minute into their own Time objects
     * before calling resetAppointTime zeroes it, so callbacks never receive this object itself.
     */
    public static Time appointTime = new Time(0, 0);

    public static Time getAppointTime() {
        return appointTime;
    }

    /**
     * Receives the meal dialog's result; appointTime is 0:00 unless the appointment checkbox was
     * selected, and flavor and taste are the radio levels from getMlMf_Level and getTaste_level.
     */
    public interface MealParamSelect {
        void onMealSelected(Time appointTime, boolean isAppoint, boolean isAppointPending, boolean isIncubatea, int flavor, int taste, int cookingstate);
    }

    /**
     * Receives the porridge dialog's result, including the cook length picked on the seek bar
     * converted to hours and minutes.
     */
    public interface PorridgeParamSelect {
        void onPorridgeSelected(Time appointTime, boolean isAppoint, boolean isIncubatea, Time mCookTime);

    }

    public interface CommonUseStart {
        void onStart(Time appointTime, boolean isAppoint, boolean isIncubatea, boolean isAppointPending);
    }

    /**
     * Returns null when restTime is not below cookingTime, so callers must null-check before
     * show().
     */
    public static Dialog createTimeoutDialog(Context context, ImageView appointview, int restTime, int cookingTime) {
        return buildTimeoutDialog(context, appointview, restTime, cookingTime);
    }


    /**
     * Sets up the meal parameter dialog from the menu's function code and location flag, then
     * wires the appointment popup and the start button. Which controls are visible, preset or
     * disabled depends only on menu.islocation(), getFuncioncode() and isLocalCook.
     */
    public static Dialog createMealParamDialog(Context context, SF30MenuBean menu, boolean isLocalCook, MealParamSelect menuset) {
        // Fresh per dialog, so the value handed to the callback is independent of the shared
        // appointTime that is reset right after.
        final Time appoint = new Time(0, 0);
        View mDialog = View.inflate(context, R.layout.dialog_30_mealparamselect, null);
        final ImageView islocalcheckbox = mDialog.findViewById(R.id.t3_appoint_check);
        final ImageView insulationcheckbox = mDialog.findViewById(R.id.t3_insulation_check);
        ImageView cook_cancel = (ImageView) mDialog.findViewById(R.id.t3_dialog_back);
        final RadioGroup tastegroup = (RadioGroup) mDialog.findViewById(R.id.t3_cooker_taste);
        ImageView startCook = (ImageView) mDialog.findViewById(R.id.t3_porridgestart);
        RadioGroup ml_mfgroup = (RadioGroup) mDialog.findViewById(R.id.t3_cooker_ml_mf);
        TextView title = (TextView) mDialog.findViewById(R.id.t3_title);
        // Keep-warm starts selected for local menus except function code 9; every other case
        // starts unselected.
        if (menu.islocation() && (menu.getFuncioncode() != 9)) {
            insulationcheckbox.setSelected(true);
        } else {
            insulationcheckbox.setSelected(false);
        }
        // For local menus with function code 10 the level group is forced to its third button and
        // locked, so getMlMf_Level will report 3.
        if (menu.islocation() && (menu.getFuncioncode() == 10)) {
            ml_mfgroup.check(R.id.t3_cooker_ml_mfeel3);
            for (int i = 0; i < ml_mfgroup.getChildCount(); i++) {
                ml_mfgroup.getChildAt(i).setEnabled(false);
            }
        }
        // Locks the taste group on its first button for local function code 4; getTaste_level maps
        // that button to 3.
        if (menu.islocation() && (menu.getFuncioncode() == 4)) {
            tastegroup.check(R.id.t3_cooker_taste1);
            for (int i = 0; i < tastegroup.getChildCount(); i++) {
                tastegroup.getChildAt(i).setEnabled(false);
            }
        }
        appointTimeTip = (TextView) mDialog.findViewById(R.id.t3_meal_appoint_time_tip);
        LinearLayout memoryLayout = (LinearLayout) mDialog.findViewById(R.id.layout_isLocalmeal);
        LinearLayout appointLayout = (LinearLayout) mDialog.findViewById(R.id.lay_appotion);
        // Function codes 3 and 11 offer no appointment row at all, so the checkbox stays
        // unselected and start sends 0:00.
        if (menu.getFuncioncode() == 3 || menu.getFuncioncode() == 11) {
            appointLayout.setVisibility(View.GONE);
        } else {
            appointLayout.setVisibility(View.VISIBLE);
        }
        // For non-local cooking the memory row is hidden and the taste buttons are disabled.
        // getTaste_level still reads whichever button is checked.
        if (!isLocalCook) {
            memoryLayout.setVisibility(View.GONE);
            for (int i = 0; i < tastegroup.getChildCount(); i++) {
                tastegroup.getChildAt(i).setEnabled(false);
            }
        }
        title.setText(menu.getMenuName());
        insulationcheckbox.setOnClickListener(view -> {
            if (insulationcheckbox.isSelected()) {
                insulationcheckbox.setSelected(false);
            } else {
                insulationcheckbox.setSelected(true);
            }
        });
        // Any click marks appointClicked and leaves the box selected while the popup decides the
        // final state. Its dismiss, confirm and cancel handlers may clear it again.
        islocalcheckbox.setOnClickListener(view -> {
            appointClicked = true;
            if (islocalcheckbox.isSelected()) {
                appointPending = false;
                // Passes whether the menu type is 0 as isStd, and the id of a view inside mDialog
                // as the popup's anchor.
                showTimePopup(context, mDialog, islocalcheckbox,(menu.getMenuType() == 0), R.id.t3mealparamselect);
            } else {
                islocalcheckbox.setSelected(true);
                showTimePopup(context, mDialog, islocalcheckbox,(menu.getMenuType() == 0), R.id.t3mealparamselect);
            }
        });
        final Dialog calcdilg = new Dialog(context, R.style.my_dialog);
        calcdilg.setContentView(mDialog);

        cook_cancel.setOnClickListener(view -> calcdilg.dismiss());
        // The appointment hour and minute are taken from the shared appointTime only if the
        // checkbox is still selected; the cooking-state argument is always 0 here. The shared
        // flags are then cleared, after the callback has read them.
        startCook.setOnClickListener(view -> {
            appoint.setHour(islocalcheckbox.isSelected() ? getAppointTime().getHour() : 0);
            appoint.setMinute(islocalcheckbox.isSelected() ? getAppointTime().getMinute() : 0);
            menuset.onMealSelected(appoint, appointClicked, appointPending,insulationcheckbox.isSelected(), getMlMf_Level(ml_mfgroup), getTaste_level(tastegroup), 0);
            appointClicked = false;
            resetAppointTime();
            appointPending = false;
            calcdilg.dismiss();
        });
        return calcdilg;
    }

    /**
     * Maps the checked level button to 1, 2 or 3; any other id, including -1 when nothing is
     * checked, gives 0.
     */
    public static int getMlMf_Level(RadioGroup radioGroup) {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_ml_mfeel1:
                return 1;
            case R.id.t3_cooker_ml_mfeel2:
                return 2;
            case R.id.t3_cooker_ml_mfeel3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Reverse order to getMlMf_Level: the first taste button is 3 and the third is 1; unmatched or
     * unchecked gives 0.
     */
    public static int getTaste_level(RadioGroup radioGroup) {
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_taste1:
                return 3;
            case R.id.t3_cooker_taste2:
                return 2;
            case R.id.t3_cooker_taste3:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Always builds the warning dialog, but returns it only when restTime < cookingTime, meaning
     * the cook would run past the appointed end. For example, with 90 minutes left and a
     * 120-minute cook it returns the dialog; with 120 left and 90 to cook it returns null.
     */
    public static Dialog buildTimeoutDialog(final Context context, final ImageView appointview, int restTime, int cookingTime) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = "提示";
        String msg = "烹饪时间超过了您所设置的预约结束时间,请重新设置您的预约时间!";
        View view = View.inflate(context, R.layout.error_dialog, null);
        builder.setView(view);
        TextView titleview = (TextView) view.findViewById(R.id.error_dialog_title);
        TextView msgview = (TextView) view.findViewById(R.id.error_msg);
        TextView yesbtn = (TextView) view.findViewById(R.id.dilg_btn_ok);
        TextView btn_cancel = (TextView) view.findViewById(R.id.dilg_btn_cancel);
        // Only the OK button is shown; the cancel button and its divider are hidden.
        btn_cancel.setVisibility(View.GONE);
        view.findViewById(R.id.spilt_line).setVisibility(View.GONE);
        titleview.setText(title);
        msgview.setText(msg);
        final Dialog dialog = builder.create();
        // OK undoes the appointment: it unchecks the given checkbox, puts the default prompt back
        // into the shared tip label and zeroes appointTime and appointPending.
        yesbtn.setOnClickListener(view1 -> {
            dialog.dismiss();
            appointview.setSelected(false);
            appointTimeTip.setText("预约烹饪结束时间");
            resetAppointTime();
        });
        if (restTime < cookingTime) {
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Sets up the porridge dialog, whose seek bar chooses a cook length between the menu's
     * getmCookingTime() and getEndTimer(). The start button first checks that length against the
     * time left until the appointment.
     */
    public static Dialog createPorridgeParamDialog(Context context, SF30MenuBean menu, PorridgeParamSelect menuset) {
        final Time appoint = new Time(0, 0);
        final Time cookTime = new Time(0, 0);
        View mDialog = View.inflate(context, R.layout.dialog_t3_porridgeparamselect, null);
        appointTimeTip = (TextView) mDialog.findViewById(R.id.t3_porr_appoint_time_tip);
        final ImageView islocalCheckbox = (ImageView) mDialog.findViewById(R.id.t3_appoint_check);
        final ImageView isinsulation = (ImageView) mDialog.findViewById(R.id.t3_insulation_check);
        ImageView porrdilg_cancel = (ImageView) mDialog.findViewById(R.id.t3_dialog_back);
        final SeekBar seekbar = (SeekBar) mDialog.findViewById(R.id.t3_cooktime);
        ImageView startCook = (ImageView) mDialog.findViewById(R.id.t3_porridgestart);
        final TextView title = (TextView) mDialog.findViewById(R.id.t3_title);
        final TextView porreditv_cooktime = (TextView) mDialog.findViewById(R.id.t3_tv_cooktime);
        final TextView porr_start = (TextView) mDialog.findViewById(R.id.t3_porridge_startT);
        final TextView porr_end = (TextView) mDialog.findViewById(R.id.t3_porridge_endT);
        final TextView porr_mid = (TextView) mDialog.findViewById(R.id.t3_porridge_midT);
        LinearLayout llcakenot = (LinearLayout) mDialog.findViewById(R.id.cakenothis);
        LinearLayout laymemory = (LinearLayout) mDialog.findViewById(R.id.lay_insulation);
        View cakeView = (View) mDialog.findViewById(R.id.cake);
        // Function codes 9 and 6 hide the two extra rows; all other codes show them and preselect
        // keep-warm.
        if ((menu.getFuncioncode() == 9) || (menu.getFuncioncode() == 6)) {
            llcakenot.setVisibility(View.GONE);
            cakeView.setVisibility(View.GONE);
        } else {
            llcakenot.setVisibility(View.VISIBLE);
            cakeView.setVisibility(View.VISIBLE);
            isinsulation.setSelected(true);
        }
        // Runs after the block above and can override it: a non-local menu or code 9 hides the
        // keep-warm row and deselects it again.
        if (menu.islocation() && (menu.getFuncioncode() != 9)) {
            laymemory.setVisibility(View.VISIBLE);
        } else {
            laymemory.setVisibility(View.GONE);
            isinsulation.setSelected(false);
        }
        Time mCookTime = menu.getmCookingTime();
        Time endtime = menu.getEndTimer();
        // Both limits are converted to whole minutes; every label and the seek-bar mapping below
        // work in minutes.
        final int start = mCookTime.getHour() * 60 + mCookTime.getMinute();
        final int end = endtime.getHour() * 60 + endtime.getMinute();
        // Minutes of 60 or more are shown in hours with one decimal by cutting the float text to
        // three characters. For example, 90 gives 1.5, shown as "1.5H", and 120 gives "2.0", which
        // is trimmed to "2H".
        if (start >= 60) {
            float cookTime1 = ((float) start) / 60;
            String string = String.valueOf(cookTime1);
            string = string.substring(0, 3);
            if (string.endsWith(".0")) {
                string = string.substring(0, 1);
            }
            if (cookTime1 > 1) {
                porr_start.setText(string + "H");
            } else {
                porr_start.setText(string + "H");
            }
        } else {
            // Below an hour the raw minute count is shown, for example "45M".
            porr_start.setText(start + "M");
        }
        // Same hour/minute formatting as the start label, applied to the upper limit.
        if (end >= 60) {
            float endTime1 = ((float) end) / 60;
            String strend = String.valueOf(endTime1);
            strend = strend.substring(0, 3);
            if (strend.endsWith(".0")) {
                strend = strend.substring(0, 1);
            }
            if (endTime1 > 1) {
                porr_end.setText(strend + "H");
            } else {
                porr_end.setText(strend + "H");
            }
        } else {
            porr_end.setText(end + "M");
        }


        // The middle label shows the average of the two limits. For example, 30 and 90 give 60,
        // shown as "1.0H" through the ".0" pattern, while 20 and 60 give 40, shown as "40M".
        float mid_time = ((float) (end + start)) / 2;
        if (mid_time >= 60) {
            float mid = mid_time / 60;
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            String midtime = decimalFormat.format(mid);
            porr_mid.setText(midtime + "H");
        } else {
            porr_mid.setText(((int) mid_time) + "M");
        }

        // The minute span the seek bar covers. Progress p out of max M means start + p / M *
        // software minutes, truncated to an int.
        final int software = end - start;
        // Only codes 8 and 13 preset the bar; others keep the layout's initial progress. For code
        // 8, with start 60, end 180 and max 100, progress becomes (90 - 60) * 100 / 120 = 25,
        // which maps back to 90 minutes. For code 13 it is 50, the midpoint when max is 100.
        switch (menu.getFuncioncode()) {
            case 8:
                seekbar.setProgress((90 - start) * (seekbar.getMax()) / software);
                break;
            case 13:
                seekbar.setProgress(50);
                break;
        }
        porreditv_cooktime.setText(start + "分钟");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(porreditv_cooktime.getText());
        // The text always ends in the two-character unit "分钟", so length - 2 colours and enlarges
        // only the digits. For "120分钟", the span is 0..3. AbsoluteSizeSpan(40) is in pixels.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, porreditv_cooktime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(40), 0, porreditv_cooktime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        porreditv_cooktime.setText(stringBuilder);
        title.setText(menu.getMenuName());
        // Replaces the label just built with the minute count derived from the preset progress, so
        // the dialog opens showing the value the bar points at.
        porreditv_cooktime.setText((int) (start + ((float) seekbar.getProgress() / seekbar.getMax()) * software) + "分钟");
        SpannableStringBuilder stringBuilder0 = new SpannableStringBuilder(porreditv_cooktime.getText());
        stringBuilder0.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, porreditv_cooktime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder0.setSpan(new AbsoluteSizeSpan(40), 0, porreditv_cooktime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        porreditv_cooktime.setText(stringBuilder0);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label. The programmatic setProgress calls above are
                // formatted separately.
                if (fromUser) {
                    porreditv_cooktime.setText((int) (start + ((float) progress / seekbar.getMax()) * software) + "分钟");
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(porreditv_cooktime.getText());
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, porreditv_cooktime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.setSpan(new AbsoluteSizeSpan(40), 0, porreditv_cooktime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    porreditv_cooktime.setText(stringBuilder);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends, compares the minutes from now until the appointed end with
                // the minutes parsed back from the label (dropping the two unit characters). The
                // warning appears only if the appointment checkbox is selected and the cook would
                // be longer.
                Time time = T3TimerUitll.getTimeDifference(getAppointTime(), T3TimerUitll.getCurrentTime());
                int t = time.getHour() * 60 + time.getMinute();
                String labelText = porreditv_cooktime.getText().toString();
                String minutesText = labelText.substring(0, labelText.length() - 2);
                Dialog dialog = createTimeoutDialog(context, islocalCheckbox, t, Integer.parseInt(minutesText));
                if (dialog != null && islocalCheckbox.isSelected()) {
                    dialog.show();
                }

            }
        });
        isinsulation.setOnClickListener(view -> {
            if (isinsulation.isSelected()) {
                isinsulation.setSelected(false);
            } else {
                isinsulation.setSelected(true);
            }
        });
        // Same checkbox flow as the meal dialog, but the pending flag is left to showTimePopup,
        // which clears it on opening.
        islocalCheckbox.setOnClickListener(view -> {
            appointClicked = true;
            if (islocalCheckbox.isSelected()) {
                showTimePopup(context, mDialog, islocalCheckbox,(menu.getMenuType() == 0), R.id.t3porridgeparamselect);
            } else {
                islocalCheckbox.setSelected(true);
                showTimePopup(context, mDialog, islocalCheckbox,(menu.getMenuType() == 0),R.id.t3porridgeparamselect);
            }
        });
        final Dialog calcdilg = new Dialog(context, R.style.my_dialog);
        calcdilg.setContentView(mDialog);
        porrdilg_cancel.setOnClickListener(view -> calcdilg.dismiss());
        // Repeats the timeout check at start time, because the user may have set the appointment
        // after last moving the bar. Only when no warning applies is the result reported.
        startCook.setOnClickListener(view -> {
            Time time = T3TimerUitll.getTimeDifference(appointTime, T3TimerUitll.getCurrentTime());
            int t = time.getHour() * 60 + time.getMinute();
            String labelText = porreditv_cooktime.getText().toString();
            String minutesText = labelText.substring(0, labelText.length() - 2);
            Dialog dialog = buildTimeoutDialog(context, islocalCheckbox, t, Integer.parseInt(minutesText));
            if (dialog != null && islocalCheckbox.isSelected()) {
                dialog.show();
            } else {
                appoint.setHour(islocalCheckbox.isSelected() ? getAppointTime().getHour() : 0);
                appoint.setMinute(islocalCheckbox.isSelected() ? getAppointTime().getMinute() : 0);
                // Recomputes the minutes from the bar rather than parsing the label, then splits
                // them. For example, 135 minutes becomes 2 h 15 min in cookTime.
                int shour = (int) (start + ((float) seekbar.getProgress() / seekbar.getMax()) * software);
                int shour1 = shour / 60;
                int sMinute1 = shour % 60;
                cookTime.setHour(shour1);
                cookTime.setMinute(sMinute1);
                menuset.onPorridgeSelected(appoint, appointClicked, isinsulation.isSelected(), cookTime);
                // Clears the shared appointment state only on the success path; if the warning
                // shows, its OK button does the reset instead.
                appointClicked = false;
                resetAppointTime();
                calcdilg.dismiss();
            }
        });
        return calcdilg;
    }

    /**
     * Builds the quick-start dialog for a saved or common recipe. Its reset button can replace it
     * with the meal parameter dialog, which is why the meal callback is also taken.
     */
    public static Dialog createCommonUseDialog(Context context, boolean isLocalCook, SF30MenuBean menuBean, CommonUseStart useStart, MealParamSelect mealsetParameter) {
        final Time appointtime = new Time(0, 0);
        final View mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_t3_commomuse_start, null);
        ImageView comm_start = (ImageView) mDialogView.findViewById(R.id.t3_commonuse_start);
        final ImageView islocalCheckbox = (ImageView) mDialogView.findViewById(R.id.t3_appoint_check);
        final ImageView insulationck = (ImageView) mDialogView.findViewById(R.id.t3_insulation_check);
        ImageView commdilg_cancel = (ImageView) mDialogView.findViewById(R.id.t3_dialog_back);
        Button reset = (Button) mDialogView.findViewById(R.id.reset);
        LinearLayout reset_layout = (LinearLayout) mDialogView.findViewById(R.id.resetlayout);
        TextView comTitle = (TextView) mDialogView.findViewById(R.id.com_title);
        TextView ricebucketstate = (TextView) mDialogView.findViewById(R.id.ricebuckerstate);
        ricebucketstate.setVisibility(View.GONE);
        appointTimeTip = (TextView) mDialogView.findViewById(R.id.t3_comm_appoint_time_tip);
        LinearLayout appoif = (LinearLayout) mDialogView.findViewById(R.id.net_lay_appo);
        LinearLayout memoryLayout = mDialogView.findViewById(R.id.keepwarm);
        View view_gongke = mDialogView.findViewById(R.id.viewgon);
        // Keep-warm starts selected regardless of menu.
        insulationck.setSelected(true);
        TextView hit = (TextView) mDialogView.findViewById(R.id.t3_d_hit);
        int functionCode = menuBean.getFuncioncode();
        // The hint label is shown only for function codes 2, 3, 4, 5, 10 and 11.
        if (functionCode == 2 || functionCode == 3 || functionCode == 4 || functionCode == 5 || functionCode == 10 || functionCode == 11) {
            hit.setVisibility(View.VISIBLE);
        } else {
            hit.setVisibility(View.GONE);
        }
        // Codes 3, 11, 9 and 6 hide the appointment row and show a filler view in its place.
        if (menuBean.getFuncioncode() == 3 || menuBean.getFuncioncode() == 11 || menuBean.getFuncioncode() == 9 || menuBean.getFuncioncode() == 6) {
            appoif.setVisibility(View.GONE);
            view_gongke.setVisibility(View.VISIBLE);
        } else {
            appoif.setVisibility(View.VISIBLE);
            view_gongke.setVisibility(View.GONE);
        }
        // The reset row and the first title string appear only for local cooking.
        if (isLocalCook) {
            reset_layout.setVisibility(View.VISIBLE);
            comTitle.setText(context.getString(R.string.common_cook1));
        } else {
            reset_layout.setVisibility(View.GONE);
            comTitle.setText(context.getString(R.string.common_cook2));
        }
        TextView title = (TextView) mDialogView.findViewById(R.id.t3_title);
        title.setText(menuBean.getMenuName());
        final Dialog calcdilg = new Dialog(context, R.style.my_dialog);
        calcdilg.setContentView(mDialogView);
        commdilg_cancel.setOnClickListener(view -> calcdilg.dismiss());
        insulationck.setOnClickListener(view -> {
            if (insulationck.isSelected()) {
                insulationck.setSelected(false);
            } else {
                insulationck.setSelected(true);
            }
        });
        // Asks for confirmation before restoring the recipe's defaults.
        reset.setOnClickListener(view -> {
            JYUmOnlineStatistics.logEventWithParam(context, moduleCode, "Reset", "Reset_" + menuBean.getMenuName());
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
            TextView title1 = (TextView) layout.findViewById(R.id.error_dialog_title);
            TextView msg = (TextView) layout.findViewById(R.id.error_msg);
            TextView dilg_cancel = (TextView) layout.findViewById(R.id.dilg_btn_cancel);
            TextView dilg_ok = (TextView) layout.findViewById(R.id.dilg_btn_ok);
            dilg_ok.setText("确定");
            title1.setText("提示");
            msg.setText("您确认恢复食谱的默认参数?");
            dilg_cancel.setVisibility(View.VISIBLE);
            b.setView(layout);
            AlertDialog model = b.create();
            // The cancel path removes the preference keyed by the bare function code.
            dilg_cancel.setOnClickListener(view1 -> {
                JYUmOnlineStatistics.logEventWithParam(context, moduleCode, "feedBackResetCancelClick", Cons.userInfo.getId());
                model.dismiss();
                T3SharePreferenceUtill.removeString(context, String.valueOf(menuBean.getFuncioncode()));
            });
            // The OK path removes the preference keyed by "t3" plus the function code. It closes
            // both dialogs and opens a fresh meal parameter dialog for the same menu with
            // isLocalCook forced to true.
            dilg_ok.setOnClickListener(view12 -> {
                JYUmOnlineStatistics.logEventWithParam(context, moduleCode, "feedBackResetCancelClick", Cons.userInfo.getId());
                T3SharePreferenceUtill.removeString(context, "t3" + menuBean.getFuncioncode());
                model.dismiss();
                calcdilg.dismiss();
                Dialog dialog = createMealParamDialog(context, menuBean, true, mealsetParameter);
                dialog.show();
            });
            model.show();

        });
        islocalCheckbox.setOnClickListener(view -> {
            appointClicked = true;
            if (islocalCheckbox.isSelected()) {
                appointPending = false;
                // The common dialog always passes isStd false, unlike the other two, which derive
                // it from the menu type.
                showTimePopup(context, mDialogView, islocalCheckbox,false,R.id.t3commonuse_start);
            } else {
                islocalCheckbox.setSelected(true);
                showTimePopup(context, mDialogView, islocalCheckbox,false,R.id.t3commonuse_start);
            }
        });
        // Builds the appointment value as in the other dialogs. A null useStart skips the
        // callback, but the shared state is still cleared and the dialog closed.
        comm_start.setOnClickListener(view -> {
            appointtime.setHour(islocalCheckbox.isSelected() ? getAppointTime().getHour() : 0);
            appointtime.setMinute(islocalCheckbox.isSelected() ? getAppointTime().getMinute() : 0);
            if (useStart != null) {
                useStart.onStart(appointtime, appointClicked, insulationck.isSelected(),appointPending);
            }
            appointClicked = false;
            resetAppointTime();
            calcdilg.dismiss();
        });
        return calcdilg;
    }

    /**
     * 恢复预约时间为初始
     */
    public static void resetAppointTime() {
        // Mutates the shared instance in place rather than replacing it, so any code that kept the
        // object from getAppointTime sees the reset.
        getAppointTime().setHour(0);
        getAppointTime().setMinute(0);
        appointPending = false;
    }

    /**
     * 时间选择弹窗
     * @param context    上下文
     * @param mDialogView  食谱dialog
     * @param islocalCheckbox  预约按钮
     * @param isStd  是否是标准菜单
     * @param type    哪个食谱
     */
    public static void showTimePopup(Context context,View mDialogView, ImageView islocalCheckbox,boolean isStd,int type) {
        // Opening the popup drops any earlier pending flag and confirmation; only a new confirm
        // sets them again.
        appointPending = false;
        // Holds the wheel values on confirm. The dismiss listener compares it with the time at
        // which the popup opened.
        final Time appoint = new Time(0, 0);
        // The current hour and minute are captured once when the popup opens, and all differences
        // in the confirm and dismiss handlers are measured from them.
        final int currHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        final int currMinute = Calendar.getInstance().get(Calendar.MINUTE);
        timePicked = false;
        //popup 弹窗方法实现
        View view = View.inflate(context, R.layout.t3_cooker_pop_time2, null);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cooker_tv_cancel);
        TextView confirmBtn = (TextView) view.findViewById(R.id.cooker_tv_confirm);
        TextView tv_ricebucket_tip = (TextView) view.findViewById(R.id.ricebucket_tip);
        final ImageView ck_ricebucketstate = (ImageView) view.findViewById(R.id.t3_ricebucket_check);
        View ricebucket = (View) view.findViewById(R.id.ricebucket);
        final NumberPicker wheel_hour = (NumberPicker) view.findViewById(R.id.cooker_np_time2_1);
        final NumberPicker wheel_minute = (NumberPicker) view.findViewById(R.id.cooker_np_time2_2);
        ck_ricebucketstate.setOnClickListener(view1 -> {
            if (ck_ricebucketstate.isSelected()) {
                ck_ricebucketstate.setSelected(false);
            } else {
                ck_ricebucketstate.setSelected(true);
            }
        });
        tv_ricebucket_tip.setText(Html.fromHtml("<font color=\"#ff0000\">*米仓中需放入干米并在内胆中加入适量净水</font>"));
        // Both branches hide the rice-bucket row, so isStd has no visible effect and
        // ck_ricebucketstate keeps its initial state.
        if (isStd) {
            ricebucket.setVisibility(View.GONE);
        } else {
            ricebucket.setVisibility(View.GONE);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the final true makes the popup
        // focusable.
        final PopupWindow popup = new PopupWindow(view, -1, -2, true);
        // 设置一个透明的背景，不然无法实现点击弹窗外，关闭弹窗。
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体的动画效果
        popup.setAnimationStyle(R.style.cooker_pop_anim_style);
        // 设置好参数之后再show
        popup.showAtLocation((View) mDialogView.findViewById(type), Gravity.BOTTOM, 0, 0);

        // If the popup closes without a confirm (outside tap or cancel), the checkbox is cleared.
        // If a confirm happened but the chosen time is less than an hour from opening, it is also
        // cleared.
        popup.setOnDismissListener(() -> {
            if (!timePicked) {
                islocalCheckbox.setSelected(false);
            } else {
                Time differtime = T3TimerUitll.getTimeDifference(appoint, new Time(currHour, currMinute));
                if (differtime.getHour() < 1) {
                    islocalCheckbox.setSelected(false);
                }
            }
        });

        // Pads single digits so the wheels show 09 rather than 9.
        wheel_hour.setFormatter(value -> value < 10 ? "0" + value : "" + value);
        wheel_minute.setFormatter(value -> value < 10 ? "0" + value : "" + value);

        wheel_hour.setMaxValue(23);
        wheel_hour.setMinValue(0);
        wheel_minute.setMaxValue(59);
        wheel_minute.setMinValue(0);
        // Presets about one hour twenty minutes ahead. If the minute would pass 59, the hour is
        // advanced by two instead of one; for example, opening at 14:50 presets hour 16.
        wheel_hour.setValue(currHour + 1);
        wheel_minute.setValue(currMinute + 20);
        if (currMinute + 20 >= 60) {
            wheel_hour.setValue(currHour + 2);
        }
        // Cancel closes the popup, then explicitly restores the checkbox, the tip text and the
        // shared appointment.
        cancelBtn.setOnClickListener(view12 -> {
            popup.dismiss();
            islocalCheckbox.setSelected(false);
            appointTimeTip.setText("预约烹饪结束时间");
            resetAppointTime();
        });
        // Confirm accepts the choice only if it is at least 60 minutes after the opening time;
        // otherwise nothing happens and the popup stays open. For example, opening at 14:00 and
        // choosing 15:30 gives 90 minutes and is accepted, while 14:40 gives 40 and is ignored.
        confirmBtn.setOnClickListener(view13 -> {
            int hour = wheel_hour.getValue();
            final int minute = wheel_minute.getValue();
            appoint.setHour(hour);
            appoint.setMinute(minute);
            Message message = Message.obtain();
            Time differtime = T3TimerUitll.getTimeDifference(appoint, new Time(currHour, currMinute));
            int appointment = differtime.getHour() * 60 + differtime.getMinute();
            if (appointment >= 60) {
                popup.dismiss();
                timePicked = true;
                // 99 is the only what value timerHandler acts on.
                message.what = 99;
                if (appointment < 60) {
                    message.obj = new Time(0, 0);
                    message.arg1 = 0;
                    message.arg2 = 0;
                    islocalCheckbox.setSelected(false);
                } else {
                    // Sends the chosen time in obj, the rice-bucket check as arg1 (1 or 0) and the
                    // minutes until it in arg2. The handler applies them later on its looper, not
                    // inside this click.
                    message.obj = appoint;
                    message.arg1 = ck_ricebucketstate.isSelected() ? 1 : 0;
                    message.arg2 = appointment;
                    islocalCheckbox.setSelected(true);
                }
                timerHandler.sendMessage(message);
            }
        });
    }

    /**
     * Uses the no-argument constructor, so it is bound to the looper of the thread that first
     * loads DUtil. It applies a confirmed appointment to the shared state and the current tip
     * label.
     */
    public static Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 99) {
                // arg1 == 1 means the rice-bucket option was checked; this is what appointPending
                // reports to the meal and common callbacks.
                setAppointPending(1 == msg.arg1);
                Time timebillding = (Time) msg.obj;
                getAppointTime().setHour(timebillding.getHour());
                getAppointTime().setMinute(timebillding.getMinute());
                // The time is stored even when no tip label exists; only the text update is
                // skipped.
                if (getAppointTimeTip() != null) {
                    int appointment = msg.arg2;
                    int appo_hour = appointment / 60;
                    int appo_minute = appointment % 60;
                    // Builds text such as "1小时30分钟后完成(15:30左右)" from arg2 = 90, leaving out the
                    // minute part when it is zero. An end time whose hour and minute fall before
                    // the current clock time gets the "明天" prefix.
                    if (appo_hour >= 1) {
                        String tip;
                        Time nowTime = T3TimerUitll.getCurrentTime();
                        // Compares with the clock at handling time, not at popup opening. Equal
                        // hour and equal or later minute count as today.
                        if (getAppointTime().getHour() >= nowTime.getHour()) {
                            if (getAppointTime().getHour() != nowTime.getHour()) {
                                tip = "";
                            } else {
                                if (getAppointTime().getMinute() >= nowTime.getMinute()) {
                                    tip = "";
                                } else {
                                    tip = "明天";
                                }
                            }
                        } else {
                            tip = "明天";
                        }
                        getAppointTimeTip().setText(appo_hour + "小时" + (appo_minute != 0 ? appo_minute + "分钟" : "") + "后完成(" + tip + getAppointTime().getHour() + ":" + (getAppointTime().getMinute() < 10 ? "0" : "") + getAppointTime().getMinute() + "左右)");
                        getAppointTimeTip().setVisibility(View.VISIBLE);
                    } else {
                        getAppointTimeTip().setText("预约烹饪结束时间");
                    }
                }
            }
        }
    };

    /**
     * With iscook true it is a two-button confirmation, titled for keep-warm or cooking by
     * ismemoryending, whose OK runs stopcooker. With iscook false it shows msg as an error with a
     * single working OK, and stopcooker is never used, so null is acceptable there.
     */
    public static Dialog createStopCookDialog(Context context, boolean iscook, boolean ismemoryending, String msg, T3DialogFactory.T3StopCooker stopcooker) {
        final AlertDialog.Builder dilg = new AlertDialog.Builder(context);
        View layout = View.inflate(context, R.layout.error_dialog, null);
        dilg.setView(layout);
        TextView title = (TextView) layout.findViewById(R.id.error_dialog_title);
        TextView msg_show = (TextView) layout.findViewById(R.id.error_msg);
        TextView dilg_ok = (TextView) layout.findViewById(R.id.dilg_btn_ok);
        TextView dilg_cancel = (TextView) layout.findViewById(R.id.dilg_btn_cancel);
        View spiltLine = (View) layout.findViewById(R.id.spilt_line);

        final Dialog confirmStop = dilg.create();
        // Logs a "Stop" event and closes; this is the only effect of cancel in both modes.
        dilg_cancel.setOnClickListener(view1 -> {
            JYUmOnlineStatistics.logEventWithParam(context, moduleCode, "Stop", "Stop");
            confirmStop.dismiss();
        });

        if (iscook) {
            spiltLine.setVisibility(View.VISIBLE);
            dilg_cancel.setVisibility(View.VISIBLE);
            if (ismemoryending) {
                title.setText("停止保温");
                msg_show.setText("您确认要终止此次保温吗？");
            } else {
                title.setText("停止烹饪");
                msg_show.setText("您确认要终止此次烹饪吗？");
            }
            dilg_ok.setText("确定");
            dilg_ok.setOnClickListener(v -> {
                stopcooker.onStopConfirm();
                confirmStop.dismiss();
            });
        } else {
            // The error path logs the message text and leaves the title and visibility of the
            // cancel button as the layout defines them.
            JYUmOnlineStatistics.logEventWithParam(context, moduleCode, "Error", "Error:" + msg);
            msg_show.setText(msg);
            dilg_ok.setOnClickListener(v -> confirmStop.dismiss());
        }
        return confirmStop;
    }

    /**
     * Maps the device error codes E0 to E9, EA and EB to their messages in error-mode stop
     * dialogs. Any other code returns null, and a null errorcode throws NullPointerException from
     * the string switch.
     */
    public static Dialog createErrorDialog(Context context, String errorcode) {
        String msg;
        switch (errorcode) {
            case "E0":
                msg = "内部电路出现故障无法正常工作";
                return createStopCookDialog(context, false, false, msg, null);
            case "E1":
                msg = "在工作状态时检测到无锅具、锅具材质或尺寸不合适";
                return createStopCookDialog(context, false, false, msg, null);
            case "E2":
                msg = "IGBT温度传感器过热(超过110±10℃)或开、短路";
                return createStopCookDialog(context, false, false, msg, null);
            case "E3":
                msg = "电网电压高于285±10V";
                return createStopCookDialog(context, false, false, msg, null);
            case "E4":
                msg = "电网电压低于125±10V";
                return createStopCookDialog(context, false, false, msg, null);
            case "E5":
                msg = "顶部温度传感器出现开路故障";
                return createStopCookDialog(context, false, false, msg, null);
            case "E6":
                msg = "顶部温度传感器出现短路";
                return createStopCookDialog(context, false, false, msg, null);
            case "E7":
                msg = "底部传感器温度过高或短/开路故障";
                return createStopCookDialog(context, false, false, msg, null);
            case "E8":
                msg = "通信故障";
                return createStopCookDialog(context, false, false, msg, null);
            case "E9":
                msg = "触摸按键出错";
                return createStopCookDialog(context, false, false, msg, null);
            case "EA":
                msg = "蒸汽阀未安装";
                return createStopCookDialog(context, false, false, msg, null);
            case "EB":
                msg = "盖子被打开";
                return createStopCookDialog(context, false, false, msg, null);
        }
        return null;
    }

    // 菜谱部分 做网络谱弹窗
    public interface OnNetCookStatrEvent {
        void callback();
    }


    /**
     * Builds a dialog showing the recipe name with a back button that closes it and a start button
     * that hands control to the caller.
     */
    public static Dialog createNetMenuDialog(Context context, SF30MenuBean menu, OnNetCookStatrEvent onNetCookStatrEvent) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.dilog_sf30_netmenu_layout, null);


        final Dialog netmenudilg = new Dialog(context, R.style.my_dialog);
        netmenudilg.setContentView(layout);
        DilogTitle title = (DilogTitle) layout.findViewById(R.id.mdTitle);
        title.setIcBackImgOnClickListener(R.drawable.back_icon, view -> netmenudilg.dismiss());
        title.settvTitleText(menu.getMenuName());


        ImageView startCook = (ImageView) layout.findViewById(R.id.im_start);
        // With a null callback the start button does nothing and the dialog stays open. Otherwise
        // the dialog is dismissed before the callback runs.
        startCook.setOnClickListener(view -> {
            if (onNetCookStatrEvent != null) {
                netmenudilg.dismiss();
                onNetCookStatrEvent.callback();
            }
        });

        return netmenudilg;
    }

}
