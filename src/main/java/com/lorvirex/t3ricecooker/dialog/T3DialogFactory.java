/*
 * Builds the cooker's dialogs and bottom popups and reports the user's choices through the
 * callback interfaces declared at the end. Appointment and rice-bucket state live in static fields
 * that every dialog shares. Each create method rebinds appointTimeTip, and stateView where the
 * layout has one, to its own views. The time popups post messages to stateHandler or
 * appointHandler, which copy the picked time into appointTime and rewrite the tip and state
 * labels. A start button reads the shared time and flags, passes them to its callback, then resets
 * them, so only one parameter dialog should be live at a time.
 */
package com.lorvirex.t3ricecooker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.lorvirex.t3ricecooker.T3Resolve;
import com.lorvirex.t3ricecooker.bean.T3MenuBean;
import com.lorvirex.t3ricecooker.utill.T3SharePreferenceUtill;
import com.lorvirex.t3ricecooker.utill.T3TimerUitll;
import com.lorvirex.widget.DilogTitle;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and nothing creates an instance in the shown code, so two parameter
 * dialogs built in turn share one appointment time, one tip view and one bucket flag.
 */
public class T3DialogFactory {
    /**
     * Used as the category argument of every statistics event logged here.
     */
    public static final String deviceCode = "40T3";
    /**
     * Appointment end time picked in a popup. Only the 99 messages write it, by copying fields in.
     * It is reset to 0:00 after each start, after a time-over acknowledgement, and on the
     * keep-open choice in the bucket popup.
     */
    public static Time appointTime = new Time(0, 0);
    /**
     * Cleared when the bucket popup opens and when a bucket raise is cancelled; set once a pick at
     * least 60 minutes ahead is accepted.
     */
    public static boolean appointed;
    /**
     * Bucket state label of the most recently built meal or common-use dialog; both handler
     * branches null-check it before writing.
     */
    public static TextView stateView;
    /**
     * Appointment tip of the most recently built dialog that has one. The handlers and several OK
     * buttons write through it, so it must point at a view of a live dialog.
     */
    public static TextView appointTimeTip;
    /**
     * Stores the flag and returns the value just stored.
     */
    public static boolean setRiceBucketRaised(boolean riceBucketRaised) {
        return T3DialogFactory.riceBucketRaised = riceBucketRaised;
    }

    /**
     * Both counters restart at zero each time the bucket popup opens. This one counts declined
     * bucket raises and the next one counts chosen automatic lowerings.
     */
    public static int barnOnCancelCount;
    public static int barnOffAutoCount;
    /**
     * True while the user has the bucket raised for the current setup. Passed to the meal and
     * common-use callbacks and cleared after a meal start or any lowering.
     */
    public static boolean riceBucketRaised = false;
    /**
     * Set when the user opens an appointment picker from the meal, porridge or plain start
     * dialogs. Passed to their callbacks as the appointment mode and cleared when those start
     * buttons finish.
     */
    public static boolean appointPending = false;

    /**
     * Zeroes the shared object in place, so every holder of the getAppointTime reference sees
     * 0:00.
     */
    public static void resetAppointTime() {
        appointTime.setHour(0);
        appointTime.setMinute(0);
    }

    /**
     * Bound to the looper of the thread that first loads the class, which must be the UI thread
     * because the messages rewrite views. Message 99 comes from an accepted bucket-popup pick.
     * arg1 is 1 when the bucket check was on, obj carries the picked Time, and arg2 holds the
     * minutes from popup opening to that time.
     */
    public static Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On 88 a lowered bucket clears riceBucketRaised; otherwise the label follows
            // riceBucketRaised as the popup left it. The tip goes back to its default text without a null check here,
            // so appointTimeTip must already be bound by one of the create methods.
            if (msg.what == 88) {
                // riceBucketLowered is set by the popup's lower choice and stays set, so every
                // later 88 also forces the raised flag off.
                if (isRiceBucketLowered()) {
                    riceBucketRaised = false;
                    if (stateView != null)
                        stateView.setText("(米仓关)");
                } else {
                    if (stateView != null)
                        stateView.setText(riceBucketRaised ? "(米仓开)" : "(米仓关)");
                }
                getAppointTimeTip().setText("预约烹饪结束时间");
            } else if (msg.what == 99) {
                if (msg.arg1 == 1) {
                    // The bucket flag follows the check's state at the moment OK was tapped,
                    // overriding any earlier raise or cancel.
                    setRiceBucketRaised(true);
                    if (stateView != null)
                        stateView.setText("(米仓开)");
                } else {
                    setRiceBucketRaised(false);
                    if (stateView != null)
                        stateView.setText("(米仓关)");
                }
                // Copies the fields instead of keeping msg.obj, so appointTime stays the single
                // instance that getAppointTime hands out and resetAppointTime clears.
                getAppointTime().setHour(((Time) msg.obj).getHour());
                getAppointTime().setMinute(((Time) msg.obj).getMinute());
                if (getAppointTimeTip() != null) {
                    // arg2 is in minutes: 135 splits into 2 hours and 15 minutes for the tip.
                    int hour = msg.arg2 / 60;
                    int minute = msg.arg2 % 60;
                    // A count under one hour falls back to the default tip. The popup only posts
                    // 99 for 60 minutes or more, so the detailed branch is the one normally taken.
                    if (hour >= 1) {
                        Time currentTime = T3TimerUitll.getCurrentTime();
                        String afterTip = "";
                        // A time earlier in the day than now, by hour or by minute within the same
                        // hour, must fall on the next day and gets the tomorrow prefix. Example:
                        // picking 7:05 at 21:00 with arg2 600 gives 10小时后完成(明天7:05左右).
                        if (getAppointTime().getHour() < currentTime.getHour()) {
                            afterTip = "明天";
                        } else if (getAppointTime().getHour() == currentTime.getHour() && getAppointTime().getMinute() < currentTime.getMinute()) {
                            afterTip = "明天";
                        } else {
                            afterTip = "";
                        }
                        // Minutes below 10 get a leading zero, and a zero minute count drops its
                        // part. For instance, 125 minutes to 8:05 reads 2小时5分钟后完成(8:05左右).
                        getAppointTimeTip().setText(hour + "小时" + (minute != 0 ? minute + "分钟" : "") + "后完成(" + afterTip + getAppointTime().getHour() + ":" + (getAppointTime().getMinute() < 10 ? ("0" + getAppointTime().getMinute()) : getAppointTime().getMinute()) + "左右)");
                        getAppointTimeTip().setVisibility(View.VISIBLE);
                    } else
                        getAppointTimeTip().setText("预约烹饪结束时间");
                }
            }
        }
    };


    /**
     * Same 99 handling as stateHandler but without the bucket label. It serves the time-only
     * popup, whose messages carry no bucket state in arg1.
     */
    public static Handler appointHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                getAppointTime().setHour(((Time) msg.obj).getHour());
                getAppointTime().setMinute(((Time) msg.obj).getMinute());
                if (getAppointTimeTip() != null) {
                    int hour = msg.arg2 / 60;
                    int minute = msg.arg2 % 60;
                    if (hour >= 1) {
                        Time currentTime = T3TimerUitll.getCurrentTime();
                        String afterTip = "";
                        if (getAppointTime().getHour() < currentTime.getHour()) {
                            afterTip = "明天";
                        } else if (getAppointTime().getHour() == currentTime.getHour() && getAppointTime().getMinute() < currentTime.getMinute()) {
                            afterTip = "明天";
                        } else {
                            afterTip = "";
                        }
                        getAppointTimeTip().setText(hour + "小时" + (minute != 0 ? minute + "分钟" : "") + "后完成(" + afterTip + getAppointTime().getHour() + ":" + (getAppointTime().getMinute() < 10 ? ("0" + getAppointTime().getMinute()) : getAppointTime().getMinute()) + "左右)");
                        getAppointTimeTip().setVisibility(View.VISIBLE);
                    } else
                        getAppointTimeTip().setText("预约烹饪结束时间");
                }
            }
        }
    };

    /**
     * Lets the lowering countdown thread update its TextView, passed in msg.obj, on the handler's
     * looper instead of the worker thread. arg1 is the number of seconds left.
     */
    public static Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int countdown = msg.arg1;
            String text = "米仓下降中" + msg.arg1 + "s";
            SpannableString spaString = new SpannableString(text);
            // Colours and enlarges the number plus the trailing s. The five-character prefix holds
            // no digits, so indexOf finds the number at offset 5. For 10 the span runs from 5 to 8
            // and covers "10s"; for 9 it runs from 5 to 7 and covers "9s".
            if (countdown > 9) {
                spaString.setSpan(new ForegroundColorSpan(0xFFFF5828), text.indexOf(String.valueOf(countdown)), text.indexOf(String.valueOf(countdown)) + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spaString.setSpan(new RelativeSizeSpan(1.2f), text.indexOf(String.valueOf(countdown)), text.indexOf(String.valueOf(countdown)) + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                spaString.setSpan(new ForegroundColorSpan(0xFFFF5828), text.indexOf(String.valueOf(countdown)), text.indexOf(String.valueOf(countdown)) + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                spaString.setSpan(new RelativeSizeSpan(1.2f), text.indexOf(String.valueOf(countdown)), text.indexOf(String.valueOf(countdown)) + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            ((TextView) msg.obj).setText(spaString);
        }
    };
    /**
     * Holds the latest common-use layout. That dialog's listeners read this field when clicked, so
     * they anchor their popup on whichever common-use view was inflated last.
     */
    public static View commonUseView = null;
    /**
     * Set true by the bucket popup's lower choice and false by its keep-open choice; read when
     * message 88 arrives.
     */
    public static boolean riceBucketLowered = false;

    /**
     * Non-cancelable first-run notice. Its button dismisses and then calls onConfirm, and it is
     * the dialog's only button.
     */
    public static Dialog createFirstInDialog(Context context, T3FirstInCome firstInCome) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_t3_first_in, null);
        builder.setView(view);

        TextView tv = view.findViewById(R.id.tv);
        // The four leading tabs take offsets 0 to 3, so the 4-to-8 spans below mark the four
        // characters right after them.
        SpannableString spaString = new SpannableString("\t\t\t\t重大发现:\t首次加入米仓的设计,实现了水米分离的健康预约功能。妈妈再也不用担心水米浸泡时间过长导致米饭味道变坏啦~");
        spaString.setSpan(new ForegroundColorSpan(0xFFFF4D6A), 4, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spaString.setSpan(new RelativeSizeSpan(1.2f), 4, 8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spaString);
        Button fitst = view.findViewById(R.id.t3_fitst);
        // Created before the listener so the lambda can capture and dismiss it.
        Dialog dialog = builder.create();
        fitst.setOnClickListener(v -> {
            dialog.dismiss();
            firstInCome.onConfirm();
        });
        dialog.setCancelable(false);
        return dialog;
    }

    public static TextView getAppointTimeTip() {
        return appointTimeTip;
    }

    public static boolean isRiceBucketLowered() {
        return riceBucketLowered;
    }

    public static Handler getCountdownHandler() {
        return countdownHandler;
    }

    /**
     * Meal parameter screen. The taste and feel groups, the keep-warm toggle, and any appointment
     * or bucket choice made in the bucket popup are passed to onMealParamSelect when start is
     * tapped. The shared tip and state views are rebound to this layout first, so the handlers
     * write here.
     */
    public static Dialog createMealParamDialog(Context context, T3MenuBean menu, boolean islocal, T3MealParamSelect paramSelect, T3Resolve t3Resolve) {
        // Reused by the start button to carry either the appointment time or 0:00 to the callback.
        Time time = new Time(0, 0);

        View view = View.inflate(context, R.layout.dialog_t3_mealparamselect, null);
        ImageView appointCheck = view.findViewById(R.id.t3_appoint_check);
        ImageView insulationCheck = view.findViewById(R.id.t3_insulation_check);
        ImageView back = view.findViewById(R.id.t3_dialog_back);
        RadioGroup compensateTaste = view.findViewById(R.id.t3_cooker_taste);
        ImageView start = view.findViewById(R.id.t3_porridgestart);
        RadioGroup ml_mf = view.findViewById(R.id.t3_cooker_ml_mf);
        RadioGroup rg_mf = view.findViewById(R.id.t3_cooker_rg_mf);
        TextView title = view.findViewById(R.id.t3_title);
        appointTimeTip = view.findViewById(R.id.t3_meal_appoint_time_tip);
        LinearLayout islocalmeal = view.findViewById(R.id.layout_isLocalmeal);
        LinearLayout ll_keepwarm = view.findViewById(R.id.ll_keepwarm);
        stateView = view.findViewById(R.id.ricebuckerstate);
        LinearLayout ll_appoint = view.findViewById(R.id.lay_appotion);
        // The reservation check below sets the visibility last, so the menu's reservation flag
        // alone decides whether the appointment row shows.
        if (menu.getFuncioncode() == 3 || menu.getFuncioncode() == 11) {
            ll_appoint.setVisibility(View.GONE);
        } else {
            ll_appoint.setVisibility(View.VISIBLE);
        }
        if (menu.isReservation()) {
            ll_appoint.setVisibility(View.VISIBLE);
        } else {
            ll_appoint.setVisibility(View.GONE);
        }
        // For non-local menus the taste and rice-feel buttons are disabled but keep their checked
        // state, so the callback still receives whatever was preselected. The ml group stays
        // enabled.
        if (!islocal) {
            islocalmeal.setVisibility(View.GONE);
            for (int i = 0; i < compensateTaste.getChildCount(); i++) {
                compensateTaste.getChildAt(i).setEnabled(false);
            }
            for (int i = 0; i < rg_mf.getChildCount(); i++) {
                rg_mf.getChildAt(i).setEnabled(false);
            }
        }
        title.setText(menu.getMenuName());

        // Keep-warm starts selected; tapping it only flips the selection.
        insulationCheck.setSelected(true);
        insulationCheck.setOnClickListener(v -> {
            if (insulationCheck.isSelected()) {
                insulationCheck.setSelected(false);
            } else {
                insulationCheck.setSelected(true);
            }
        });

        // The check and the tip both open the bucket popup anchored on this dialog's root id. The
        // popup's cancel, raise and pick outcomes then decide whether the check stays selected.
        appointCheck.setOnClickListener(v -> onRiceBucketToggle(appointCheck, context, view, menu, t3Resolve, v));

        appointTimeTip.setOnClickListener(v -> onRiceBucketSelect(appointCheck, context, view, menu, t3Resolve, v));
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        back.setOnClickListener(v -> dialog.dismiss());
        start.setOnClickListener(v -> {
            // Without a selected appointment the callback gets 0:00 rather than whatever the
            // shared time still holds.
            time.setHour(appointCheck.isSelected() ? appointTime.getHour() : 0);
            time.setMinute(appointCheck.isSelected() ? appointTime.getMinute() : 0);
            // The callback reads appointPending and riceBucketRaised before they are cleared
            // below. The taste group goes through getReverseTasteLevel, so its first button
            // reports 3.
            paramSelect.onMealParamSelect(time, appointPending, riceBucketRaised, insulationCheck.isSelected(), getMlFeelLevel(ml_mf), getReverseTasteLevel(compensateTaste), getRbFeelLevel(rg_mf));
            // Clearing the shared state here keeps the next dialog from inheriting this
            // appointment or bucket choice.
            resetAppointTime();
            appointPending = false;
            riceBucketRaised = false;
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Marks an appointment as pending and selects the check if it is not already selected. It then
     * opens the bucket popup, which shows its bucket row only for menu type 0.
     */
    public static void onRiceBucketSelect(ImageView appointCheck, Context context, View view, T3MenuBean menu, T3Resolve t3Resolve, View view2) {
        appointPending = true;
        if (appointCheck.isSelected()) {
            showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3mealparamselect, t3Resolve);
        } else {
            appointCheck.setSelected(true);
            showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3mealparamselect, t3Resolve);
        }
    }

    /**
     * finishTimes is the number of minutes left until the appointment and setCookingTime is the
     * cooking time in minutes. With 45 left and 90 to cook the dialog is returned; with 120 left
     * the result is null. Its OK button unchecks appointCheck and clears the tip and shared time,
     * so the user must pick again.
     */
    public static Dialog createTimeOverDialog(Context context, ImageView appointCheck, int finishTimes, int setCookingTime) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View error = View.inflate(context, R.layout.error_dialog, null);
        builder.setView(error);
        TextView errTitle = error.findViewById(R.id.error_dialog_title);
        TextView errMsg = error.findViewById(R.id.error_msg);
        TextView btnOk = error.findViewById(R.id.dilg_btn_ok);
        TextView btnCacel = error.findViewById(R.id.dilg_btn_cancel);
        // Single-button layout: the divider and the cancel button are hidden.
        error.findViewById(R.id.spilt_line).setVisibility(View.GONE);

        btnCacel.setVisibility(View.GONE);
        errTitle.setText("提示");
        errMsg.setText("烹饪时间超过了您所设置的预约结束时间,请重新设置您的预约时间!");
        Dialog timeOverDialog = builder.create();
        btnOk.setOnClickListener(v -> {
            timeOverDialog.dismiss();
            appointCheck.setSelected(false);
            getAppointTimeTip().setText("预约烹饪结束时间");
            resetAppointTime();
        });

        // only offered when the cooking time exceeds the time left until the appointment
        if (finishTimes < setCookingTime)
            return timeOverDialog;
        else
            return null;
    }

    /**
     * Delegates unchanged; the seek bar path calls this name and the porridge start button calls
     * the builder directly.
     */
    public static Dialog getTimeOverDialog(Context context, ImageView appointCheck, int finishTimes, int setCookingTime) {
        return createTimeOverDialog(context, appointCheck, finishTimes, setCookingTime);
    }

    /**
     * Like onRiceBucketSelect, but it leaves the check's selection to the popup's outcome.
     */
    public static void onRiceBucketToggle(ImageView appointCheck, Context context, View view, T3MenuBean menu, T3Resolve t3Resolve, View view2) {
        appointPending = true;
        if (appointCheck.isSelected()) {
            showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3mealparamselect, t3Resolve);
        } else {
            showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3mealparamselect, t3Resolve);
        }
    }

    /**
     * Porridge screen. The seek bar picks a cooking duration between the menu's cooking time and
     * end time, with labels at both ends and at the midpoint. Each drag end and the start button
     * compare that duration with the minutes left until a selected appointment. When it does not
     * fit, the time-over notice shows instead of starting.
     */
    public static Dialog createPorridgeParamDialog(Context context, T3MenuBean menu, T3PorridgeParamSelect paramSelect) {
        // cookStart carries the appointment time to the callback, and end carries the chosen
        // duration.
        Time cookStart = new Time(0, 0);
        Time end = new Time(0, 0);
        View view = View.inflate(context, R.layout.dialog_t3_porridgeparamselect, null);
        appointTimeTip = view.findViewById(R.id.t3_porr_appoint_time_tip);
        ImageView appointCheck = view.findViewById(R.id.t3_appoint_check);
        ImageView insulationCheck = view.findViewById(R.id.t3_insulation_check);
        ImageView back = view.findViewById(R.id.t3_dialog_back);
        SeekBar cooktime = view.findViewById(R.id.t3_cooktime);
        ImageView start = view.findViewById(R.id.t3_porridgestart);
        TextView title = view.findViewById(R.id.t3_title);
        TextView tvCookTime = view.findViewById(R.id.t3_tv_cooktime);
        TextView startText = view.findViewById(R.id.t3_porridge_startT);
        TextView endText = view.findViewById(R.id.t3_porridge_endT);
        TextView MidText = view.findViewById(R.id.t3_porridge_midT);

        LinearLayout cakenothis = view.findViewById(R.id.cakenothis);
        LinearLayout insulation = view.findViewById(R.id.lay_insulation);
        View cake = view.findViewById(R.id.cake);
        // Function code 9 hides the cake rows and the keep-warm row, and code 6 hides only the
        // cake rows. Only the remaining codes preselect keep-warm.
        if (menu.getFuncioncode() == 9) {
            cakenothis.setVisibility(View.GONE);
            cake.setVisibility(View.GONE);
            insulation.setVisibility(View.GONE);
        } else if (menu.getFuncioncode() == 6) {
            cakenothis.setVisibility(View.GONE);
            cake.setVisibility(View.GONE);
        }else {
            cakenothis.setVisibility(View.VISIBLE);
            cake.setVisibility(View.VISIBLE);
            insulationCheck.setSelected(true);
        }
        // Both bounds are converted to minutes, and the bar maps linearly between them.
        Time procringTime = menu.getmCookingTime();
        Time endtime = menu.getEndTimer();
        int start_mintute = procringTime.getHour() * 60 + procringTime.getMinute();
        int end_minute = endtime.getHour() * 60 + endtime.getMinute();
        // Bounds of an hour or more are shown in hours taken from the float's text. 90 minutes
        // gives 1.5, shown as 1.5H; 120 gives 2.0, whose .0 ending is cut to 2H. A float of at
        // least 1.0 prints at least three characters, so substring(0, 3) stays in range.
        if (start_mintute >= 60) {
            float x = ((float) start_mintute / (float) 60);
            String tem = String.valueOf(x).substring(0, 3).endsWith(".0") ? String.valueOf(x).substring(0, 1) : String.valueOf(x).substring(0, 3);
            startText.setText(x > 1 ? (tem + "H") : (tem + "H"));
        } else {
            startText.setText(start_mintute + "M");
        }
        if (end_minute >= 60) {
            float x = ((float) end_minute / (float) 60);
            String tem = String.valueOf(x).substring(0, 3).endsWith(".0") ? String.valueOf(x).substring(0, 1) : String.valueOf(x).substring(0, 3);
            endText.setText(x > 1 ? (tem + "H") : (tem + "H"));
        } else {
            endText.setText(end_minute + "M");
        }
        // Midpoint label: with bounds of 60 and 120 minutes the average is 90, so DecimalFormat .0
        // renders 1.5 and the label reads 1.5H. Averages under an hour show as truncated minutes.
        float aver = ((float) (end_minute + start_mintute) / (float) 2);
        if (aver >= 60) {
            DecimalFormat format = new DecimalFormat(".0");
            String tem = format.format((aver / (float) 60));
            MidText.setText(tem + "H");
        } else
            MidText.setText((int) aver + "M");


        // rangeMinutes holds the full width of the range, end minus start.
        int rangeMinutes = end_minute - start_mintute;
        // The label starts at the lower bound. The span stops two characters before the end, so it
        // styles only the number and leaves the unit alone.
        tvCookTime.setText(start_mintute + "分钟");
        SpannableStringBuilder ss = new SpannableStringBuilder(tvCookTime.getText());
        ss.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(40), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCookTime.setText(ss);

        title.setText(menu.getMenuName());


        // Only user drags rewrite the label. progress is scaled against the bar's max: with max
        // 100, a start of 60 and a 60-minute range, progress 50 shows 90分钟.
        SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    progress = (int) (start_mintute + (float) progress / cooktime.getMax() * rangeMinutes);
                    tvCookTime.setText(progress + "分钟");
                    SpannableStringBuilder ss1 = new SpannableStringBuilder(tvCookTime.getText());
                    ss1.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss1.setSpan(new AbsoluteSizeSpan(40), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCookTime.setText(ss1);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Minutes from now to the shared appointment time are compared with the number
                // parsed back from the label after its two-character unit is dropped.
                Time useTime = T3TimerUitll.getTimeDifference(getAppointTime(), T3TimerUitll.getCurrentTime());
                int minute = useTime.getHour() * 60 + useTime.getMinute();
                String numberText = tvCookTime.getText().toString();
                numberText = numberText.substring(0, numberText.length() - 2);

                Dialog dialog = T3DialogFactory.getTimeOverDialog(context, appointCheck, minute, Integer.parseInt(numberText));
                // The notice shows only while an appointment is selected; otherwise the returned
                // dialog is discarded.
                if (dialog != null && appointCheck.isSelected())
                    dialog.show();
            }
        };
        cooktime.setOnSeekBarChangeListener(onSeekBarChangeListener);

        insulationCheck.setOnClickListener(v -> {
            if (insulationCheck.isSelected()) {
                insulationCheck.setSelected(false);
            } else {
                insulationCheck.setSelected(true);
            }
        });

        // Passes a null resolver, so the bucket popup opened here never sends bucket commands to
        // the device.
        appointCheck.setOnClickListener(v -> {
            appointPending = true;
            if (appointCheck.isSelected())
                showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3porridgeparamselect, null);
            else {
                appointCheck.setSelected(true);
                showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3porridgeparamselect, null);
            }
        });


        appointTimeTip.setOnClickListener(v -> {
            appointPending = true;
            if (appointCheck.isSelected()) {
                showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3porridgeparamselect, null);
            } else {
                appointCheck.setSelected(true);
                showRiceBucketPopup(context, view, appointCheck, menu.getMenuType() == 0, R.id.t3porridgeparamselect, null);
            }
        });
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        back.setOnClickListener((View v) -> dialog.dismiss());
        // Repeats the time-over check at start, because the appointment may have been set after
        // the last drag.
        start.setOnClickListener(v -> {
            Time useTime = T3TimerUitll.getTimeDifference(getAppointTime(), T3TimerUitll.getCurrentTime());
            int minute = useTime.getHour() * 60 + useTime.getMinute();
            String numberText = tvCookTime.getText().toString();
            numberText = numberText.substring(0, numberText.length() - 2);

            Dialog timeOverDialog = T3DialogFactory.createTimeOverDialog(context, appointCheck, minute, Integer.parseInt(numberText));

            if (timeOverDialog != null && appointCheck.isSelected())
                timeOverDialog.show();
            else {
                cookStart.setHour(appointCheck.isSelected() ? getAppointTime().getHour() : 0);
                cookStart.setMinute(appointCheck.isSelected() ? getAppointTime().getMinute() : 0);
                // Recomputes the duration from the bar's progress with the same linear mapping
                // instead of parsing the label. For example, 90 minutes becomes an end of 1:30.
                int progress = (int) (start_mintute + (float) cooktime.getProgress() / cooktime.getMax() * rangeMinutes);
                int hour = progress / 60;
                int minute1 = progress % 60;
                end.setHour(hour);
                end.setMinute(minute1);
                // The callback receives appointPending before it is cleared below.
                paramSelect.onPorridgeParamSelect(cookStart, appointPending, insulationCheck.isSelected(), end);
                appointPending = false;
                resetAppointTime();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Builds either a stop confirmation when isOver is set, or an error notice showing err. Only
     * the confirmation path calls t3StopCooker, so error callers pass null. The cancel button logs
     * a Stop event whenever it is tapped.
     */
    public static Dialog createStopCookerDialog(Context context, boolean isOver, boolean isWarning, String err, T3StopCooker t3StopCooker) {
        AlertDialog.Builder errdialog = new AlertDialog.Builder(context);
        View error = View.inflate(context, R.layout.error_dialog, null);
        errdialog.setView(error);
        TextView errTitle = error.findViewById(R.id.error_dialog_title);
        TextView errMsg = error.findViewById(R.id.error_msg);
        TextView btnOk = error.findViewById(R.id.dilg_btn_ok);
        TextView btnCacel = error.findViewById(R.id.dilg_btn_cancel);
        View split_line = error.findViewById(R.id.spilt_line);
        Dialog stopDialog = errdialog.create();
        btnCacel.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Stop", "Stop");
            stopDialog.dismiss();
        });
        // Confirmation mode shows both buttons and the divider. isWarning switches the wording
        // between ending keep-warm and ending cooking.
        if (isOver) {
            split_line.setVisibility(View.VISIBLE);
            btnCacel.setVisibility(View.VISIBLE);
            if (isWarning) {
                errTitle.setText("停止保温");
                errMsg.setText("确认要终止此次保温吗？");
            } else {
                errTitle.setText("停止烹饪");
                errMsg.setText("确认要终止此次烹饪吗？");
            }
            btnOk.setText("确定");
            btnOk.setOnClickListener(v -> {
                t3StopCooker.onStopConfirm();
                stopDialog.dismiss();
            });
        } else {
            // Error mode logs the message when the dialog is built, before it is shown. Its OK
            // button only dismisses, and the cancel button keeps the layout's own visibility.
            errMsg.setText(err);
            JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Error", "Error: " + err);
            btnOk.setOnClickListener(v -> {
                stopDialog.dismiss();
            });
        }

        return stopDialog;
    }

    /**
     * Evaluation form with its back arrow hidden. Submit dismisses first and then reports taste
     * and sugar levels of 1 to 3, or 0 when nothing is chosen, plus the checkbox state.
     */
    public static Dialog createEvaluateDialog(Context context, T3MenuBean menu, T3MealEvaluate evaluate, T3MealParamSelect paramSelect) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_t3_evaluate, null);
        RadioGroup taste = view.findViewById(R.id.t3_cooker_pj_taste);
        RadioGroup suger = view.findViewById(R.id.t3_cooker_pj_suger);
        CheckBox sl = view.findViewById(R.id.t3_evaluate_checkbox);
        Button commit = view.findViewById(R.id.t3_submit_evaluate);
        TextView title = view.findViewById(R.id.t3_title);
        ImageView back = view.findViewById(R.id.t3_dialog_back);
        title.setText(menu.getMenuName());

        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        back.setVisibility(View.GONE);
        commit.setOnClickListener(v -> {
            dialog.dismiss();
            evaluate.onEvaluate(getTasteLevel(taste), getSugarLevel(suger), sl.isChecked());
        });
        return dialog;
    }

    //flag 是否需求恢复膳食默认参数
    public static Dialog createCommonUseDialog(Context context, boolean flag, T3MenuBean menu, T3CommonUseStart cookStart, T3MealParamSelect paramSelect, T3Resolve t3Resolve) {
        // Common-use start screen. It inflates one of two layouts depending on menu.islocation()
        // and keeps the result in commonUseView. Start hands the appointment time, keep-warm and
        // bucket flag to onCommonUseStart. When flag is set, a restore row offers to drop the
        // saved parameters and reopen the full meal dialog.
        Time startTime = new Time(0, 0);
        if (menu.islocation())
            commonUseView = LayoutInflater.from(context).inflate(R.layout.dialog_t3_commomuse_start, null);
        else
            commonUseView = LayoutInflater.from(context).inflate(R.layout.dialog_t3_commomuse_start2, null);

        ImageView start = commonUseView.findViewById(R.id.t3_commonuse_start);
        ImageView appointCheck = commonUseView.findViewById(R.id.t3_appoint_check);
        ImageView insulationCheck = commonUseView.findViewById(R.id.t3_insulation_check);
        ImageView back = commonUseView.findViewById(R.id.t3_dialog_back);
        Button restore = commonUseView.findViewById(R.id.reset);
        View pamar = commonUseView.findViewById(R.id.lay_par);
        View reset = commonUseView.findViewById(R.id.resetlayout);
        TextView tvcheck = commonUseView.findViewById(R.id.com_title);
        LinearLayout lay_appoint = commonUseView.findViewById(R.id.ll_appoint);
        TextView state = commonUseView.findViewById(R.id.ricebuckerstate);
        LinearLayout lay_net_appoint = commonUseView.findViewById(R.id.net_lay_appo);
        View lin1 = commonUseView.findViewById(R.id.lin1);
        View lin2 = commonUseView.findViewById(R.id.lin2);
        View lin3 = commonUseView.findViewById(R.id.lin3);
        LinearLayout llkeepwarm = commonUseView.findViewById(R.id.keepwarm);
        // Local menus show the appointment row and the bucket label, with the network appointment
        // row and its divider hidden for codes 11 and 9. Other menus hide all of these plus the
        // remaining dividers and the keep-warm row.
        if (menu.islocation()) {
            if (menu.getFuncioncode() == 11 || menu.getFuncioncode() == 9) {
                lay_net_appoint.setVisibility(View.INVISIBLE);
                lin1.setVisibility(View.INVISIBLE);
            } else {
                lay_net_appoint.setVisibility(View.VISIBLE);
                lin1.setVisibility(View.VISIBLE);
            }
            lay_appoint.setVisibility(View.VISIBLE);
            state.setVisibility(View.VISIBLE);
        } else {
            lay_appoint.setVisibility(View.INVISIBLE);
            state.setVisibility(View.INVISIBLE);
            lay_net_appoint.setVisibility(View.INVISIBLE);
        }
        if (!menu.islocation()) {
            lin1.setVisibility(View.INVISIBLE);
            lin2.setVisibility(View.INVISIBLE);
            lin3.setVisibility(View.INVISIBLE);
            llkeepwarm.setVisibility(View.INVISIBLE);

        }
        TextView hit = commonUseView.findViewById(R.id.t3_d_hit);
        int funcioncode = menu.getFuncioncode();
        // The hint line is visible only for function codes 2, 3, 4, 5, 10 and 11.
        if (funcioncode == 2 || funcioncode == 3 || funcioncode == 4
                || funcioncode == 5
                || funcioncode == 10 || funcioncode == 11) {
            hit.setVisibility(View.VISIBLE);
        } else {
            hit.setVisibility(View.INVISIBLE);
        }

        // Rebinds the shared label. It is visible only for menu type 0, the same case in which the
        // bucket popup shows its bucket row.
        stateView = commonUseView.findViewById(R.id.ricebuckerstate);
        if (menu.getMenuType() == 0)
            stateView.setVisibility(View.VISIBLE);
        else {
            stateView.setVisibility(View.INVISIBLE);
        }
        appointTimeTip = commonUseView.findViewById(R.id.t3_comm_appoint_time_tip);

        // flag switches only the restore row's visibility and the heading string.
        if (flag) {//需求恢复弹框
            reset.setVisibility(View.VISIBLE);
            tvcheck.setText(context.getString(R.string.common_cook1));

        } else {
            reset.setVisibility(View.INVISIBLE);
            tvcheck.setText(context.getString(R.string.common_cook2));
        }
        TextView title = commonUseView.findViewById(R.id.t3_title);
        title.setText(menu.getMenuName());

        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(commonUseView);
        back.setOnClickListener(v -> {
            dialog.dismiss();
        });

        insulationCheck.setOnClickListener(v -> {
            if (insulationCheck.isSelected()) {
                insulationCheck.setSelected(false);
            } else {
                insulationCheck.setSelected(true);
            }
        });

        // Restore asks for confirmation and logs opening, cancelling and confirming as separate
        // events. Confirming deletes the preference keyed by the function code's decimal string,
        // closes both dialogs and opens a local meal parameter dialog for the same menu.
        restore.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Reset", "Reset_" + menu.getMenuName());
            AlertDialog.Builder errdialog = new AlertDialog.Builder(context);
            View error = LayoutInflater.from(context).inflate(R.layout.error_dialog, null);
            TextView errTitle = error.findViewById(R.id.error_dialog_title);
            TextView errMsg = error.findViewById(R.id.error_msg);
            TextView btnCancel = error.findViewById(R.id.dilg_btn_cancel);
            TextView btnOk = error.findViewById(R.id.dilg_btn_ok);
            btnOk.setText("确定");
            errTitle.setText("提示");
            errMsg.setText("您确认恢复食谱的默认参数?");
            btnCancel.setVisibility(View.VISIBLE);
            errdialog.setView(error);
            AlertDialog dialog2 = errdialog.create();
            btnCancel.setOnClickListener(v1 -> {
                JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Reset", "ResetCancel_" + menu.getMenuName());
                dialog2.dismiss();
            });
            btnOk.setOnClickListener(v1 -> {
                JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Reset", "ResetConfirm_" + menu.getMenuName());
                T3SharePreferenceUtill.removeString(context, String.valueOf(menu.getFuncioncode()));
                dialog2.dismiss();
                dialog.dismiss();
                createMealParamDialog(context, menu, true, paramSelect, t3Resolve).show();
            });
            dialog2.show();
        });

        // Both branches open the popup without touching the check; a cancel or an accepted pick
        // inside the popup sets the selection.
        appointCheck.setOnClickListener(v -> {
            if (appointCheck.isSelected())
                showRiceBucketPopup(context, commonUseView, appointCheck, menu.getMenuType() == 0, R.id.t3commonuse_start, t3Resolve);
            else {
                showRiceBucketPopup(context, commonUseView, appointCheck, menu.getMenuType() == 0, R.id.t3commonuse_start, t3Resolve);
            }
        });

        // Tapping the tip selects the appointment, if it is not already selected, before opening
        // the popup.
        appointTimeTip.setOnClickListener(v -> {
            Map<String, String> map = new HashMap<>();
            map.put("PageView", "LaunchPage");
            if (appointCheck.isSelected()) {
                showRiceBucketPopup(context, commonUseView, appointCheck, menu.getMenuType() == 0, R.id.t3commonuse_start, t3Resolve);
            } else {
                appointCheck.setSelected(true);
                showRiceBucketPopup(context, commonUseView, appointCheck, menu.getMenuType() == 0, R.id.t3commonuse_start, t3Resolve);
            }
        });

        // Start uses the shared time only when the check is selected and resets it afterwards. The
        // bucket flag is passed as the popup left it.
        start.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "TasteAdjust", "Adjust_Auto" + menu.getMenuName());
            startTime.setHour(appointCheck.isSelected() ? appointTime.getHour() : 0);
            startTime.setMinute(appointCheck.isSelected() ? appointTime.getMinute() : 0);
            cookStart.onCommonUseStart(startTime, insulationCheck.isSelected(), riceBucketRaised);
            resetAppointTime();
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Bottom time popup with an optional bucket row. It records the clock time at opening and
     * preselects roughly an hour and twenty minutes ahead. On OK it posts message 99 to
     * stateHandler when the pick is at least 60 minutes after opening. Its bucket check drives
     * raise and lower confirmations that update riceBucketRaised and, when t3Resolve is non-null,
     * the device. Every dismissal posts message 88.
     */
    public static void showRiceBucketPopup(Context context, View view, ImageView appointCheck, boolean isRiceBucket, int id, T3Resolve t3Resolve) {
        Time time = new Time(0, 0);
        // The counters and appointed start fresh for each popup.
        barnOnCancelCount = 0;
        barnOffAutoCount = 0;
        // Opening time: OK measures the pick from here, not from the moment it is tapped.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int m = Calendar.getInstance().get(Calendar.MINUTE);
        appointed = false;
        View view1 = View.inflate(context, R.layout.t3_cooker_pop_time2, null);
        TextView cancel = view1.findViewById(R.id.cooker_tv_cancel);
        TextView ok = view1.findViewById(R.id.cooker_tv_confirm);
        TextView ricebuckettip = view1.findViewById(R.id.ricebucket_tip);
        ImageView ricebucketcheck = view1.findViewById(R.id.t3_ricebucket_check);
        View ricebucket = view1.findViewById(R.id.ricebucket);
        NumberPicker np1 = view1.findViewById(R.id.cooker_np_time2_1);
        NumberPicker np2 = view1.findViewById(R.id.cooker_np_time2_2);
        // The check mirrors the shared flag, so reopening the popup shows a bucket that is already
        // raised.
        ricebucketcheck.setSelected(riceBucketRaised);
        ricebucketcheck.setOnClickListener(v -> {
            // An unchecked bucket means a raise request. Confirming raises the bucket and tells
            // the device; cancelling also drops the appointment selection.
            if (!ricebucketcheck.isSelected()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View errView = View.inflate(context, R.layout.error_dialog, null);
                builder.setView(errView);
                TextView errTitle = errView.findViewById(R.id.error_dialog_title);
                TextView errMsg = errView.findViewById(R.id.error_msg);
                TextView btnOK = errView.findViewById(R.id.dilg_btn_ok);
                TextView btnCancel = errView.findViewById(R.id.dilg_btn_cancel);
                View spilt_line = errView.findViewById(R.id.spilt_line);
                errTitle.setText("米仓升起");

                errMsg.setPadding(50, 0, 50, 0);
                SpannableString spannableString = new SpannableString("亲，米仓将会升起，您可以在米仓开启后开盖并加入适量的干米，加完后请记得合盖！同时请记得在内胆里放入适量的水！");
                // Enlarges and colours the two characters at offsets 26 and 27.
                spannableString.setSpan(new RelativeSizeSpan(1.2f), 26, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(0xFFFF5828), 26, 28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                errMsg.setText(spannableString);
                btnOK.setText("确认");
                btnCancel.setVisibility(View.VISIBLE);
                spilt_line.setVisibility(View.VISIBLE);
                Dialog dialog = builder.create();
                btnOK.setOnClickListener(v1 -> {
                    JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Order", "BarnOn_Confirm");
                    setRiceBucketRaised(true);
                    if (t3Resolve != null)
                        t3Resolve.sendRiceState(true);
                    dialog.dismiss();
                    ricebucketcheck.setSelected(true);
                });
                btnCancel.setOnClickListener(v1 -> {
                    JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Order", "BarnOn_Cancel");
                    barnOnCancelCount++;
                    ricebucketcheck.setSelected(false);
                    appointCheck.setSelected(false);
                    dialog.dismiss();
                    appointed = false;
                    // Cancelling a raise clears appointed and the raised flag along with both
                    // checks.
                    riceBucketRaised = false;
                });
                dialog.show();
            } else {
                // A checked bucket means it is up. Automatic lowering keeps the flag set; lowering
                // now sends the lower command and shows a countdown.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View hitView = View.inflate(context, R.layout.hint__t3_dilog, null);
                builder.setView(hitView);
                TextView hitTitle = hitView.findViewById(R.id.hit_dialog_title);
                TextView hitmsg1 = hitView.findViewById(R.id.hit_msg1);
                TextView hitMsg2 = hitView.findViewById(R.id.hit_msg2);
                TextView hitOK = hitView.findViewById(R.id.hit_dilg_btn_ok);
                TextView hitCancel = hitView.findViewById(R.id.hit_dilg_btn_cancel);
                hitTitle.setText("米仓下降");
                hitCancel.setText("现在降仓");
                hitOK.setText("自动降仓");
                SpannableString rSpan = new SpannableString("亲，米仓将会下降，下降时会直接将干米落入内胆里，请记得内胆里一定要有适量的水哦!");
                // Emphasises the first character of the first message and, below, the first three
                // characters of the tip.
                rSpan.setSpan(new RelativeSizeSpan(1.3f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                rSpan.setSpan(new ForegroundColorSpan(0xFFFF5828), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                SpannableString rSpan2 = new SpannableString("小贴士：您一旦设置了预约，我们会在烹饪启动后适当的时机自动下降米仓，以确保米水不会浸泡太久而保持一定的口感。");
                rSpan2.setSpan(new RelativeSizeSpan(1.2f), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                rSpan2.setSpan(new ForegroundColorSpan(0xFFFF5828), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                hitmsg1.setText(rSpan);
                hitMsg2.setText(rSpan2);
                hitCancel.setVisibility(View.VISIBLE);
                Dialog diaog_hint = builder.create();
                hitOK.setOnClickListener(v1 -> {
                    JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Order", "BarnOff_Auto");
                    // Automatic lowering leaves the bucket raised, so the check stays on and
                    // riceBucketRaised stays true.
                    hitCancel.setEnabled(false);
                    setRiceBucketRaised(true);
                    barnOffAutoCount++;
                    ricebucketcheck.setSelected(true);
                    diaog_hint.dismiss();
                });
                hitCancel.setOnClickListener(v1 -> {
                    JYUmOnlineStatistics.logEventWithParam(context, deviceCode, "Order", "BarnOff_Manual");
                    if (t3Resolve != null)
                        t3Resolve.sendRiceState(false);
                    riceBucketRaised = false;
                    diaog_hint.dismiss();
                    AlertDialog.Builder build = new AlertDialog.Builder(context);
                    View view0 = View.inflate(context, R.layout.hit_t3_ricestat_time_dilog, null);
                    TextView textView = view0.findViewById(R.id.hit_t3_rice_state_time);
                    build.setView(view0);
                    Dialog dialog = build.create();
                    // Not cancelable, so the dialog stays up until the countdown thread dismisses
                    // it.
                    dialog.setCancelable(false);
                    dialog.show();
                    hitOK.setEnabled(false);
                    hitCancel.setEnabled(false);
                    ricebucketcheck.setSelected(false);
                    // counts down from 10 seconds while the rice bucket is lowering
                    new Thread(new Runnable() {
                        // A field rather than a local, so the loop can decrement it inside the
                        // anonymous class.
                        public int countdown = 10;

                        @Override
                        public void run() {
                            // The thread sleeps before each message, so the values 10 down to 0
                            // arrive one per second, 11 in all. After 0 is sent the counter
                            // reaches -1, the dialog is dismissed from this worker thread, and the
                            // loop ends.
                            while (countdown >= 0) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Message.obtain draws from the shared pool. The TextView travels
                                // in obj so countdownHandler knows what to update.
                                Message msg = Message.obtain();
                                msg.obj = textView;
                                msg.arg1 = countdown;
                                getCountdownHandler().sendMessage(msg);
                                countdown--;
                                if (countdown == -1)
                                    dialog.dismiss();
                            }
                        }
                    }).start();

                });
                diaog_hint.show();
            }
        });
        // The tip's red colour comes from an HTML font tag rendered by Html.fromHtml.
        String tip = "<font color=\"#ff5828\">*米仓中需放入干米并在内胆中加入适量净水</font>";
        ricebuckettip.setText(Html.fromHtml(tip));
        if (isRiceBucket)
            ricebucket.setVisibility(View.VISIBLE);
        else
            ricebucket.setVisibility(View.GONE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the window is focusable. It is anchored
        // at the bottom of the view found by id inside view, which callers must supply.
        PopupWindow popWin1 = new PopupWindow(view1, -1, -2, true);
        popWin1.setBackgroundDrawable(new ColorDrawable(0));
        popWin1.setAnimationStyle(R.style.cooker_pop_anim_style);
        popWin1.showAtLocation((View) view.findViewById(id), Gravity.BOTTOM, 0, 0);

        // Both pickers pad single digits with a zero, so 7 shows as 07.
        np1.setFormatter(i -> {
            if (i < 10)
                return "0" + i;
            else
                return i + "";
        });

        np2.setFormatter(i -> {
            if (i < 10)
                return "0" + i;
            else
                return i + "";
        });

        np1.setMaxValue(23);
        np1.setMinValue(0);
        np2.setMaxValue(59);
        np2.setMinValue(0);

        // Preselects one hour and twenty minutes from now. When the minutes pass 59, for example
        // 10:50 giving 70, the hour is raised to h+2.
        np1.setValue(h + 1);
        np2.setValue(m + 20);
        if ((m + 20) >= 60)
            np1.setValue(h + 2);

        cancel.setOnClickListener(v -> {

            // With the bucket up, cancel asks whether to keep it raised. Keeping it leaves the
            // appointment checked but clears its time and tip. Lowering sends the lower command
            // and unchecks the appointment. Without a raised bucket, cancel just closes the popup
            // and unchecks.
            if (riceBucketRaised) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View errView = View.inflate(context, R.layout.error_dialog, null);
                builder.setView(errView);
                TextView errTitle = errView.findViewById(R.id.error_dialog_title);
                TextView errMsg = errView.findViewById(R.id.error_msg);
                TextView btnOK = errView.findViewById(R.id.dilg_btn_ok);
                TextView btnCancel = errView.findViewById(R.id.dilg_btn_cancel);

                View spilt_line = errView.findViewById(R.id.spilt_line);
                errTitle.setText("提示");
                errMsg.setPadding(50, 0, 50, 0);
                errMsg.setText("米仓已经升起，请确认是否保持开仓状态？");
                btnOK.setText("保持开仓");
                btnCancel.setText("降仓");
                btnCancel.setVisibility(View.VISIBLE);
                spilt_line.setVisibility(View.VISIBLE);
                Dialog dialog = builder.create();
                btnOK.setOnClickListener(v1 -> {
                    riceBucketLowered = false;
                    dialog.dismiss();
                    popWin1.dismiss();
                    appointCheck.setSelected(true);
                    getAppointTimeTip().setText("预约烹饪结束时间");
                    resetAppointTime();
                });
                btnCancel.setOnClickListener(v1 -> {
                    // Read by the 88 message that the dismiss below queues, which then keeps the
                    // label and the raised flag off.
                    riceBucketLowered = true;
                    popWin1.dismiss();
                    appointCheck.setSelected(false);

                    if (t3Resolve != null) {
                        t3Resolve.sendRiceState(false);

                    }
                    riceBucketRaised = false;
                    dialog.dismiss();
                });
                dialog.show();
            } else {
                popWin1.dismiss();
                appointCheck.setSelected(false);
            }

        });

        // Every dismissal queues 88, which resets the tip to its default. On an accepted pick, 99
        // is sent after the dismiss and is therefore handled after 88, so the appointment text
        // stays.
        popWin1.setOnDismissListener(() -> {

            stateHandler.sendEmptyMessage(88);
        });

        ok.setOnClickListener(v -> {
            // Only picks at least 60 minutes after the opening time are accepted; shorter ones
            // leave the popup open and send nothing. For example, opened at 10:00 with 11:20
            // picked and a difference of 1:20 from getTimeDifference, the message carries 11:20,
            // arg2 80, and arg1 1 if the bucket check is on.
            int hh = 0;
            int mm = 0;
            hh = np1.getValue();
            mm = np2.getValue();
            time.setHour(hh);
            time.setMinute(mm);
            Message msg = Message.obtain();
            Time popupOpenTime = new Time(h, m);
            Time newtime = T3TimerUitll.getTimeDifference(time, popupOpenTime);
            int diff = newtime.getHour() * 60 + newtime.getMinute();
            if (diff >= 60) {
                appointed = true;
                popWin1.dismiss();
                msg.what = 99;
                if (diff < 60) {
                    msg.obj = new Time(0, 0);
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                    appointCheck.setSelected(false);
                } else {
                    msg.obj = time;
                    msg.arg1 = ricebucketcheck.isSelected() ? 1 : 0;
                    msg.arg2 = diff;
                    appointCheck.setSelected(true);
                }
                stateHandler.sendMessage(msg);
            }
        });
    }


    /**
     * Plain start screen with an appointment picker and no bucket; function code 6 hides the
     * appointment row. Start hands onStart the difference between the appointment and now, whether
     * an appointment was confirmed, and the keep-warm state.
     */
    public static Dialog createStartDialog(Context context, T3MenuBean menu, OnStartCallBack onStartCallBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_t3_start_layout, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        DilogTitle title = view.findViewById(R.id.mdtitle);
        title.setIcBackImgOnClickListener(R.drawable.back_icon, v -> dialog.dismiss());
        title.settvTitleText(menu.getMenuName());
        dialog.setCancelable(false);
        LinearLayout lay_appotion = view.findViewById(R.id.ll_appoint);
        appointTimeTip = view.findViewById(R.id.t3_comm_appoint_time_tip);
        ImageView appointCheck = view.findViewById(R.id.t3_appoint_check);
        LinearLayout llkeepwarm = view.findViewById(R.id.keepwarm);
        ImageView insulationCheck = view.findViewById(R.id.t3_insulation_check);
        ImageView startBtn = view.findViewById(R.id.btn_cook);
        ImageView start_icon = view.findViewById(R.id.mStart_icon);
        View lin1 = view.findViewById(R.id.lin1);
        if (menu.getFuncioncode() == 6) {
            lay_appotion.setVisibility(View.INVISIBLE);
            lin1.setVisibility(View.INVISIBLE);
        }
        appointCheck.setOnClickListener(v -> {
            appointPending = true;
            if (appointCheck.isSelected()) {
                showAppointPopup(context, view, appointCheck, R.id.t3mealparamselect);
            } else {
                appointCheck.setSelected(true);
                showAppointPopup(context, view, appointCheck, R.id.t3mealparamselect);
            }
        });

        insulationCheck.setSelected(true);

        insulationCheck.setOnClickListener(v -> {
            if (insulationCheck.isSelected()) {
                insulationCheck.setSelected(false);
            } else {
                insulationCheck.setSelected(true);
            }
        });

        startBtn.setOnClickListener(v -> {
            // The difference is taken before resetAppointTime clears the shared time. Appointment
            // mode needs both a pending pick and a selected check.
            Time useTime = T3TimerUitll.getTimeDifference(appointTime, T3TimerUitll.getCurrentTime());
            resetAppointTime();
            onStartCallBack.onStart(useTime, appointPending && appointCheck.isSelected(), insulationCheck.isSelected());
            appointPending = false;
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Time-only popup with the same picker defaults and 60-minute rule as the bucket popup. It
     * posts to appointHandler, leaves the bucket state alone, and its cancel just unchecks.
     */
    public static void showAppointPopup(Context context, View view, ImageView appointCheck, int id) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_appoint_layout, null);
        Time time = new Time(0, 0);
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int m = Calendar.getInstance().get(Calendar.MINUTE);
        TextView cancel = popView.findViewById(R.id.cooker_tv_cancel);
        TextView ok = popView.findViewById(R.id.cooker_tv_confirm);
        NumberPicker np1 = popView.findViewById(R.id.cooker_np_time2_1);
        NumberPicker np2 = popView.findViewById(R.id.cooker_np_time2_2);
        PopupWindow popWin = new PopupWindow(popView, -1, -2, true);
        popWin.setBackgroundDrawable(new ColorDrawable(0));
        popWin.setAnimationStyle(R.style.cooker_pop_anim_style);
        popWin.showAtLocation((View) view.findViewById(id), Gravity.BOTTOM, 0, 0);
        np1.setFormatter(i -> {
            if (i < 10) {
                return "0" + i;
            } else
                return i + "";
        });

        np2.setFormatter(i -> {
            if (i < 10)
                return "0" + i;
            else
                return i + "";
        });

        np1.setMaxValue(23);
        np1.setMinValue(0);
        np2.setMaxValue(59);
        np2.setMinValue(0);

        np1.setValue(h + 1);
        np2.setValue(m + 20);
        if ((m + 20) >= 60)
            np1.setValue(h + 2);

        cancel.setOnClickListener(v -> {
            popWin.dismiss();
            appointCheck.setSelected(false);
        });
        ok.setOnClickListener(v -> {
            int hh = 0;
            int mm = 0;
            hh = np1.getValue();
            mm = np2.getValue();
            time.setHour(hh);
            time.setMinute(mm);
            Message msg = Message.obtain();
            Time popupOpenTime = new Time(h, m);
            Time newTime = T3TimerUitll.getTimeDifference(time, popupOpenTime);
            int diff = newTime.getHour() * 60 + newTime.getMinute();
            if (diff >= 60) {
                popWin.dismiss();
                msg.what = 99;
                if (diff < 60) {
                    msg.obj = new Time(0, 0);
                    msg.arg1 = 0;
                    msg.arg2 = 0;
                } else {
                    msg.obj = time;
                    // arg1 stays 0 here; appointHandler does not read it.
                    msg.arg2 = diff;
                }
                appointHandler.sendMessage(msg);
            }

        });

    }

    public static Time getAppointTime() {
        return appointTime;
    }

    public static TextView getStateView() {
        return stateView;
    }

    /**
     * Maps the first, second and third taste buttons to 1, 2 and 3; no selection or any other id
     * gives 0.
     */
    public static int getTasteLevel(RadioGroup taste) {
        int tastelevel = 0;
        switch (taste.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_taste1:
                tastelevel = 1;
                break;
            case R.id.t3_cooker_taste2:
                tastelevel = 2;
                break;
            case R.id.t3_cooker_taste3:
                tastelevel = 3;
                break;
            default:
                tastelevel = 0;
                break;
        }
        return tastelevel;
    }

    /**
     * Same scheme for the sugar group: buttons 1 to 3 give 1 to 3 and anything else gives 0.
     */
    public static int getSugarLevel(RadioGroup sugar) {
        int sugarlevel = 0;
        switch (sugar.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_suger1:
                sugarlevel = 1;
                break;
            case R.id.t3_cooker_suger2:
                sugarlevel = 2;
                break;
            case R.id.t3_cooker_suger3:
                sugarlevel = 3;
                break;
            default:
                sugarlevel = 0;
                break;
        }
        return sugarlevel;
    }

    /**
     * Not in button order: the first button yields 2, the second 1 and the third 3, while no
     * selection gives 0.
     */
    public static int getRbFeelLevel(RadioGroup rgmf) {
        int rgfeelevel;
        switch (rgmf.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_rb_mfeel1:
                rgfeelevel = 2;
                break;
            case R.id.t3_cooker_rb_mfeel2:
                rgfeelevel = 1;
                break;
            case R.id.t3_cooker_rb_mfeel3:
                rgfeelevel = 3;
                break;
            default:
                rgfeelevel = 0;
                break;
        }
        return rgfeelevel;
    }

    /**
     * The ml group maps its three buttons to 1, 2 and 3 in order, and no selection to 0.
     */
    public static int getMlFeelLevel(RadioGroup mlmf) {
        int mlFeelLevel;
        switch (mlmf.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_ml_mfeel1:
                mlFeelLevel = 1;
                break;
            case R.id.t3_cooker_ml_mfeel2:
                mlFeelLevel = 2;
                break;
            case R.id.t3_cooker_ml_mfeel3:
                mlFeelLevel = 3;
                break;
            default:
                mlFeelLevel = 0;
                break;
        }
        return mlFeelLevel;
    }

    /**
     * Inverse of getTasteLevel on the same ids: the first button yields 3, the third 1, and no
     * selection 0.
     */
    public static int getReverseTasteLevel(RadioGroup rgTaste) {
        int tastelevel;
        switch (rgTaste.getCheckedRadioButtonId()) {
            case R.id.t3_cooker_taste1:
                tastelevel = 3;
                break;
            case R.id.t3_cooker_taste2:
                tastelevel = 2;
                break;
            case R.id.t3_cooker_taste3:
                tastelevel = 1;
                break;
            default:
                tastelevel = 0;
                break;
        }
        return tastelevel;
    }

    /**
     * Maps status codes E0 to E9, EA and EB to fixed messages and shows any other code after a
     * prefix. Each case goes through createStopCookerDialog in error mode, which logs the message
     * at build time, so building the dialog records the event even if it is never shown. A null
     * status throws NullPointerException in the string switch.
     */
    public static Dialog createErrorCodeDialog(Context context, String status) {
        Dialog dialog = null;
        switch (status) {
            case "E0":
                dialog = createStopCookerDialog(context, false, false, "内部电路出现故障无法正常工作", null);

                break;
            case "E1":
                dialog = createStopCookerDialog(context, false, false, "在工作状态时检测到无锅具、锅具材质或尺寸不合适", null);
                break;
            case "E2":
                dialog = createStopCookerDialog(context, false, false, "IGBT温度传感器过热(超过110±10℃)或开、短路", null);

                break;
            case "E3":
                dialog = createStopCookerDialog(context, false, false, "电网电压高于285±10V", null);


                break;
            case "E4":
                dialog = createStopCookerDialog(context, false, false, "电网电压低于125±10V", null);


                break;
            case "E5":
                dialog = createStopCookerDialog(context, false, false, "顶部温度传感器出现开路故障", null);


                break;
            case "E6":
                dialog = createStopCookerDialog(context, false, false, "顶部温度传感器出现短路", null);

                break;
            case "E7":
                dialog = createStopCookerDialog(context, false, false, "底部传感器温度过高或短/开路故障", null);

                break;
            case "E8":

                dialog = createStopCookerDialog(context, false, false, "static", null);

                break;
            case "E9":

                dialog = createStopCookerDialog(context, false, false, "触摸按键出错", null);

                break;
            case "EA":
                dialog = createStopCookerDialog(context, false, false, "蒸汽阀未安装", null);
                break;
            case "EB":
                dialog = createStopCookerDialog(context, false, false, "盖子被打开", null);

                break;
            default:
                dialog = createStopCookerDialog(context, false, false, "错误码:" + status, null);


                break;
        }

        return dialog;
    }

    /**
     * Duration picker with the same bound labels, midpoint label and bar scaling as the porridge
     * screen. Start only dismisses and calls callback(), which takes no arguments, so the chosen
     * duration and keep-warm state stay inside the dialog. No appointment or time-over check is
     * made.
     */
    public static Dialog createVirtualPrDialog(Context context, T3MenuBean menu, CallBack callBack) {
        View view = View.inflate(context, R.layout.dilog_virtual_pr_layout, null);
        ImageView back = view.findViewById(R.id.t3_dialog_back);
        TextView title = view.findViewById(R.id.t3_title);
        TextView tvCookTime = view.findViewById(R.id.t3_tv_cooktime);
        SeekBar cookTime = view.findViewById(R.id.t3_cooktime);
        TextView startText = view.findViewById(R.id.t3_porridge_startT);
        TextView MidText = view.findViewById(R.id.t3_porridge_midT);
        TextView endText = view.findViewById(R.id.t3_porridge_endT);
        Time procringTime = menu.getmCookingTime();
        Time endtime = menu.getEndTimer();
        int start_mintute = procringTime.getHour() * 60 + procringTime.getMinute();
        int end_minute = endtime.getHour() * 60 + endtime.getMinute();
        if (start_mintute >= 60) {
            float x = ((float) start_mintute / (float) 60);
            String tem = String.valueOf(x).substring(0, 3).endsWith(".0") ? String.valueOf(x).substring(0, 1) : String.valueOf(x).substring(0, 3);
            startText.setText(x > 1 ? (tem + "H") : (tem + "H"));
        } else {
            startText.setText(start_mintute + "M");
        }
        if (end_minute >= 60) {
            float x = ((float) end_minute / (float) 60);
            String tem = String.valueOf(x).substring(0, 3).endsWith(".0") ? String.valueOf(x).substring(0, 1) : String.valueOf(x).substring(0, 3);
            endText.setText(x > 1 ? (tem + "H") : (tem + "H"));
        } else {
            endText.setText(end_minute + "M");
        }
        float aver = ((float) (end_minute + start_mintute) / (float) 2);
        if (aver >= 60) {
            DecimalFormat format = new DecimalFormat(".0");
            String tem = format.format((aver / (float) 60));
            MidText.setText(tem + "H");
        } else
            MidText.setText((int) aver + "M");


        int rangeMinutes = end_minute - start_mintute;
        tvCookTime.setText(start_mintute + "分钟");
        SpannableStringBuilder ss = new SpannableStringBuilder(tvCookTime.getText());
        ss.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(40), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCookTime.setText(ss);

        title.setText(menu.getMenuName());

        cookTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    progress = (int) (start_mintute + (float) progress / cookTime.getMax() * rangeMinutes);
                    tvCookTime.setText(progress + "分钟");
                    SpannableStringBuilder ss1 = new SpannableStringBuilder(tvCookTime.getText());
                    ss1.setSpan(new ForegroundColorSpan(Color.argb(255, 254, 135, 11)), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss1.setSpan(new AbsoluteSizeSpan(40), 0, tvCookTime.getText().length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCookTime.setText(ss1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ImageView insulationCheck = view.findViewById(R.id.t3_insulation_check);
        insulationCheck.setOnClickListener(v -> {
            if (insulationCheck.isSelected()) {
                insulationCheck.setSelected(false);
            } else {
                insulationCheck.setSelected(true);
            }
        });
        ImageView start = view.findViewById(R.id.t3_porridgestart);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        back.setOnClickListener((View v) -> {
            dialog.dismiss();
        });
        start.setOnClickListener(v -> {
            dialog.dismiss();
            callBack.callback();
        });
        return dialog;
    }

    /**
     * Receives the meal screen's choices: mling from the ml group, nourish from the reversed taste
     * level and dsing from the rb feel group, each 0 when nothing is chosen.
     */
    public interface T3MealParamSelect {
        public void onMealParamSelect(Time cookStart, boolean appointMode, boolean riceBucketRaised, boolean heatKeep, int mling, int nourish, int dsing);
    }

    /**
     * riseBucketRaised receives the shared bucket flag as it stood when start was tapped.
     */
    public interface T3CommonUseStart {
        public void onCommonUseStart(Time cookStart, boolean heatKeep, boolean riseBucketRaised);
    }

    /**
     * notRemind receives the form's checkbox state.
     */
    public interface T3MealEvaluate {
        public void onEvaluate(int taste, int sugar, boolean notRemind);
    }

    /**
     * Called after the first-run notice has dismissed itself.
     */
    public interface T3FirstInCome {
        public void onConfirm();
    }

    /**
     * Called just before the stop confirmation dismisses itself.
     */
    public interface T3StopCooker {
        public void onStopConfirm();
    }

    /**
     * dretionTime is the chosen duration split into hours and minutes; cookStart is 0:00 when no
     * appointment is selected.
     */
    public interface T3PorridgeParamSelect {
        public void onPorridgeParamSelect(Time cookStart, boolean appointMode, boolean heatKeep, Time dretionTime);
    }

    /**
     * appointTime is the interval from now to the appointment as returned by getTimeDifference,
     * not a clock time.
     */
    public interface OnStartCallBack {
        public void onStart(Time appointTime, boolean appointMode, boolean heatKeep);
    }

    public interface UpdateDevName {
        public void onDevNameUpdate(String devName);
    }

    /**
     * Fired by the duration picker's start button after the dialog dismisses.
     */
    public interface CallBack {
        public void callback();
    }
}
