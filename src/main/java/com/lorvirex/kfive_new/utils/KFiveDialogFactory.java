/*
 * Builds three kinds of modal dialogs (start with capacity and appointment options, cool, and
 * clear) for a MenuModule. Each one reports the user's choice through DialogSelectCallBack. Every
 * create method stores its callback in the static callBack field and its dialog in currentDialog,
 * so both always refer to the most recent call. The click listeners read callBack only when
 * clicked, so an older dialog still on screen reports to whichever callback was passed last. Each
 * start button builds a new KFiveStatus, dismisses the dialog and calls onStatusSelected. The
 * detail text, where shown, dismisses the dialog and calls selectDetail instead.
 */
package com.lorvirex.kfive_new.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorvirex.community.setting.SwitchView;
import com.lorvirex.cooker.dto.Time;
import com.lorvirex.bribenex.R;
import com.lorvirex.kfive_new.javabean.KFiveStatus;
import com.lorvirex.widget.DilogTitle;
import com.lorvirex.widget.TimePicker;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.Calendar;

public class KFiveDialogFactory {
    /**
     * Overwritten by every create method and read by listeners at click time.
     */
    public static DialogSelectCallBack callBack;
    public static Dialog currentDialog;

    /**
     * When type is 1, the dialog opens with the appointment switch off; any other value opens it
     * on. When mode is 1, the dialog shows a plain prompt; otherwise it shows the dish text with a
     * clickable detail link.
     */
    public static Dialog createStartDialog(final Context c, final MenuModule menu, int type, int mode, DialogSelectCallBack callBack2) {
        callBack = callBack2;
        View ll = LayoutInflater.from(c).inflate(R.layout.kfive_new_dilog_start, null);
        final Dialog mCookStartdialog = new Dialog(c, R.style.my_dialog);
        mCookStartdialog.setContentView(ll);

        // The title prefers menuname and falls back to name when menuname is null.
        DilogTitle mDilogTitle = (DilogTitle) ll.findViewById(R.id.mDTitle);
        if (menu.getMenuname() != null)
            mDilogTitle.settvTitleText(menu.getMenuname());
        else
            mDilogTitle.settvTitleText(menu.getName());

        mDilogTitle.setIcBackOnClickListener(v -> {
            mCookStartdialog.dismiss();
        });

        TextView top_description = (TextView) ll.findViewById(R.id.top_description);
        if(mode == 1){
            top_description.setText("亲，请选择您的参数！");
        }else{
            String str = "亲，您将要制作" + menu.getMenuname() + "，请准备好食材,更多内容点击详情!";
            SpannableString ss = new SpannableString(str);
            ForegroundColorSpan yellow = new ForegroundColorSpan(0xffff5828);
            // Colours only the last three characters of the prompt, yet the whole TextView is
            // clickable and leads to selectDetail.
            ss.setSpan(yellow, str.length()-3, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            top_description.setText(ss, TextView.BufferType.SPANNABLE);
            top_description.setOnClickListener(v -> {
                mCookStartdialog.dismiss();
                callBack.selectDetail(menu);

            });

        }

        // A one-element array lets the radio listener lambda update the chosen capacity; it starts
        // at 600 in case no button gets checked.
        Integer[] capacity = new Integer[1];
        capacity[0] = 600;
        final TextView capacity_info = (TextView) ll.findViewById(R.id.capacity_info);
        final RadioGroup capacityRG = (RadioGroup) ll.findViewById(R.id.k5_capacity);
        capacityRG.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.k5_capacity_value1:
                    capacity_info.setText("*600ml适合1-2人饮用");
                    capacity[0] = 600;
                    break;

                case R.id.k5_capacity_value2:
                    capacity_info.setText("*800ml适合2-3人饮用");
                    capacity[0] = 800;
                    break;
                case R.id.k5_capacity_value3:
                    capacity_info.setText("*1000ml适合3-4人饮用");
                    capacity[0] = 1000;
                    break;
                default:
                    break;
            }
        });
        // check() fires the listener above, which sets both capacity[0] and the info text. If
        // initvalue is not 600, 800 or 1000, no button is checked and capacity stays 600.
        if (menu.getInitvalue() == 600)
            capacityRG.check(R.id.k5_capacity_value1);
        else if (menu.getInitvalue() == 800) {
            capacityRG.check(R.id.k5_capacity_value2);
        } else if (menu.getInitvalue() == 1000) {
            capacityRG.check(R.id.k5_capacity_value3);
        }
        final TimePicker timePicker = (TimePicker) ll.findViewById(R.id.mappTimePicker);
        final TextView appLabel = (TextView) ll.findViewById(R.id.appintment_info);
        Calendar calendar = Calendar.getInstance();
        // The picker starts at the clock time one hour from now.
        calendar.setTimeInMillis(System.currentTimeMillis() + 60 * 60 * 1000);
        timePicker.setCurrTime(new Time(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));

        final SwitchView switchView = (SwitchView) ll.findViewById(R.id.appointment_switch_value);
        // The label shows the picker's selected hours and minutes plus the new time formatted as
        // HH:MM, for example 01:05 via formatTime(1, 5).
        timePicker.setOnTimePickerValueChangeEvent((newTime) ->{
            appLabel.setText(timePicker.getSelectTime2().getHour() + "小时" + timePicker.getSelectTime2().getMinute() + "分后完成(" + formatTime(newTime.getHour(), newTime.getMinute()) + "左右)");
        });

        if (type == 1) {
            switchView.setChecked(false);
            timePicker.setEnabled(false);
        } else {
            switchView.setChecked(true);
            timePicker.setEnabled(true);
        }
        // Turning the switch on or off enables or disables the picker and recolours the label to
        // match.
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onSwitchOn(SwitchView view) {
                view.setChecked(true);
                timePicker.setEnabled(true);
                appLabel.setTextColor(ContextCompat.getColor(c,R.color.ewh_orange_text));
            }

            @Override
            public void onSwitchOff(SwitchView view) {
                view.setChecked(false);
                timePicker.setEnabled(false);
                appLabel.setTextColor(c.getResources().getColor(R.color.ewh_corner_mark_gray_text));
            }
        });

        ImageView cookstart = (ImageView) ll.findViewById(R.id.mCookStart_img);
        cookstart.setOnClickListener(v -> {
            KFiveStatus mKFiveStatus = new KFiveStatus();
            mKFiveStatus.setPulpingCapacity(capacity[0]);
            int tag;

            int appTotolTime = 0;

            // Appointment branch, chosen by the switch's selected state.
            if (switchView.isSelected()) {
                int hour = timePicker.getSelectTime2().getHour();
                int minute = timePicker.getSelectTime2().getMinute();
                tag = 1;
                // Converts to minutes, for example 2 hours 30 minutes gives 150, which is inside
                // the allowed range.
                appTotolTime = hour * 60 + minute;
                // Only 60 to 660 minutes inclusive are accepted; the status is built, statistics
                // are logged and the callback runs with tag 1.
                if(appTotolTime >= 60 && appTotolTime <=11*60){
                    mKFiveStatus.setAppointmentTotalTime(appTotolTime);
                    mCookStartdialog.dismiss();
                    JYUmOnlineStatistics.logEventWithParam(c,"K5","Order","OrderOn_"+menu.getName());
                    JYUmOnlineStatistics.logEventWithParam(c,"OrderOn","Device",Cons.getModuleInfo().getProductType());
                    callBack.onStatusSelected(mKFiveStatus, tag, menu);
                }else{
                    // On an out-of-range time, such as 45 minutes, only a toast is shown; the
                    // dialog stays open and no callback fires.
                    T.showToast(c,"预约必须1小时以上，11小时以下");
                }

            } else {
                // Immediate start reports tag 0 with appointment time 0.
                tag = 0;
                mKFiveStatus.setAppointmentTotalTime(0);

                mCookStartdialog.dismiss();
                callBack.onStatusSelected(mKFiveStatus, tag, menu);
            }

        });
        currentDialog = mCookStartdialog;
        return mCookStartdialog;
    }

    /**
     * Same title and detail-link handling as the start dialog, but the detail link appears only
     * for entries whose isLocation flag is false.
     */
    public static Dialog createCoolDialog(Context c, MenuModule menu, DialogSelectCallBack callBack2) {
        callBack = callBack2;
        View ll = LayoutInflater.from(c).inflate(R.layout.k5_new_dilog_cool, null);
        final Dialog mCoolStartdialog = new Dialog(c, R.style.my_dialog);
        mCoolStartdialog.setContentView(ll);

        DilogTitle mDilogTitle = (DilogTitle) ll.findViewById(R.id.mDTitle);
        if (menu.getMenuname() != null)
            mDilogTitle.settvTitleText(menu.getMenuname());
        else
            mDilogTitle.settvTitleText(menu.getName());
        mDilogTitle.setIcBackOnClickListener(v -> mCoolStartdialog.dismiss());
        TextView description_tv = (TextView) ll.findViewById(R.id.description_tv);
        if(menu.getIsLocation()){
            String description_str = "亲，您将要制作" + menu.getMenuname() + "，请准备好相关食材。";
            description_tv.setText(description_str);
        }else{
            String description_str = "亲，您将要制作" + menu.getMenuname() + "，请准备好相关食材,更多内容点击详情!";
            SpannableString ss = new SpannableString(description_str);
            ForegroundColorSpan yellow = new ForegroundColorSpan(0xffff5828);
            ss.setSpan(yellow, description_str.length()-3, description_str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            description_tv.setText(ss, TextView.BufferType.SPANNABLE);
            description_tv.setOnClickListener(v -> {
                mCoolStartdialog.dismiss();
                callBack.selectDetail(menu);
            });
        }

        RelativeLayout tips_box = (RelativeLayout) ll.findViewById(R.id.tips_box);
        TextView tips_lable_1 = (TextView) ll.findViewById(R.id.info_dialog_tips_1_lable);
        TextView tips_value_1 = (TextView) ll.findViewById(R.id.info_dialog_tips_1_value);
        TextView tips_lable_2 = (TextView) ll.findViewById(R.id.info_dialog_tips_2_lable);
        TextView tips_value_2 = (TextView) ll.findViewById(R.id.info_dialog_tips_2_value);
        TextView tips_lable_3 = (TextView) ll.findViewById(R.id.info_dialog_tips_3_lable);
        TextView tips_value_3 = (TextView) ll.findViewById(R.id.info_dialog_tips_3_value);
        TextView tips_lable_4 = (TextView) ll.findViewById(R.id.info_dialog_tips_4_lable);
        TextView tips_value_4 = (TextView) ll.findViewById(R.id.info_dialog_tips_4_value);
        // Service tips are separated by "@@", for example "a@@b" fills rows one and two. Parts
        // after the fourth are ignored. A string made only of separators splits into an empty
        // array and hides the tip box.
        String[] tipsValueArray = menu.getServicetips().split("@@");
        if(tipsValueArray.length<1){
            tips_box.setVisibility(View.GONE);
        }else {
            for (int i=0;i<tipsValueArray.length;i++){
                if(i==0){
                    tips_value_1.setText(tipsValueArray[i]);
                    tips_lable_1.setVisibility(View.VISIBLE);
                    tips_value_1.setVisibility(View.VISIBLE);
                }else if(i==1){
                    tips_value_2.setText(tipsValueArray[i]);
                    tips_lable_2.setVisibility(View.VISIBLE);
                    tips_value_2.setVisibility(View.VISIBLE);
                }else if(i==2){
                    tips_value_3.setText(tipsValueArray[i]);
                    tips_lable_3.setVisibility(View.VISIBLE);
                    tips_value_3.setVisibility(View.VISIBLE);
                }else if(i==3){
                    tips_value_4.setText(tipsValueArray[i]);
                    tips_lable_4.setVisibility(View.VISIBLE);
                    tips_value_4.setVisibility(View.VISIBLE);
                }
            }
        }
        // Non-local entries hide the tip box whatever the split produced.
        if(!menu.getIsLocation()){
            tips_box.setVisibility(View.GONE);
        }

        ImageView cookstart = (ImageView) ll.findViewById(R.id.mCookStart_img);
        // Reports an empty status with tag 0.
        cookstart.setOnClickListener(v -> {
            KFiveStatus mKFiveStatus = new KFiveStatus();
            mCoolStartdialog.dismiss();
            callBack.onStatusSelected(mKFiveStatus, 0, menu);
        });
        currentDialog = mCoolStartdialog;
        return mCoolStartdialog;
    }

    /**
     * Unlike the other two dialogs, the title uses menuname with no fallback to name.
     */
    public static Dialog createClearDialog(Context c, MenuModule menu, DialogSelectCallBack callBack2) {
        callBack = callBack2;
        View ll = LayoutInflater.from(c).inflate(R.layout.k5_new_dilog_clear, null);
        final Dialog mCleartdialog = new Dialog(c, R.style.my_dialog);
        mCleartdialog.setContentView(ll);

        DilogTitle mDilogTitle = (DilogTitle) ll.findViewById(R.id.mDTitle);
        mDilogTitle.settvTitleText(menu.getMenuname());
        mDilogTitle.setIcBackOnClickListener(v -> mCleartdialog.dismiss());

        TextView description = (TextView) ll.findViewById(R.id.description);
        // Colours the first two characters of the layout's own description text; a text shorter
        // than two characters makes setSpan throw IndexOutOfBoundsException.
        String str = description.getText().toString();
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan red = new ForegroundColorSpan(0xffff5828);//亮橙色
        ss.setSpan(red, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        description.setText(ss, TextView.BufferType.SPANNABLE);

        ImageView cookstart = (ImageView) ll.findViewById(R.id.mCookStart_img);
        cookstart.setOnClickListener(v -> {
            KFiveStatus mKFiveStatus = new KFiveStatus();
            mCleartdialog.dismiss();
            // Like the cool dialog, it reports an empty status with tag 0.
            callBack.onStatusSelected(mKFiveStatus, 0, menu);
        });
        currentDialog = mCleartdialog;
        return mCleartdialog;
    }

    /**
     * onStatusSelected receives the chosen status, a tag (1 for an appointment, 0 otherwise) and
     * the menu; selectDetail asks the caller to show the menu's details.
     */
    public interface DialogSelectCallBack {
        void onStatusSelected(KFiveStatus status, int tag, MenuModule menu);

        void selectDetail(MenuModule menu);
    }

    /**
     * Pads each part to two digits with a leading zero when it is at most 9, so (7, 5) gives
     * "07:05" and (12, 30) gives "12:30".
     */
    public static String formatTime(int hour, int minute) {
        String temp = "";
        if (hour <= 9) {
            temp += ("0" + hour);
        } else {
            temp += hour;
        }
        if (minute <= 9) {
            temp += (":0" + minute);
        } else {
            temp += (":" + minute);
        }
        return temp;
    }
}
