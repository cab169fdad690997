/*
 * Builds the dialogs for one cooking appliance: recipe confirmation, cup temperature,
 * delayed-start booking, two DIY grind-or-heat screens, a generic tip box and an online-recipe
 * prompt. Each create method inflates a layout, wires its listeners and returns the dialog for the
 * caller to show; showToolTipBox is the one method that shows its own. Choices go back through the
 * nested callback interfaces, usually right after the dialog is dismissed. The public fields are
 * state shared across dialogs built by one instance: cupState is fed by the fragment's state
 * callback, drinkType is written by the drink radio groups and read when booking or starting DIY,
 * and timeValid links the time pickers to confirmSubscribe. Several dialogs open the booking
 * dialog from a clickable span and close themselves 300 ms later.
 */
package com.lorvirex.y18.dilog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.bribenex.R;
import com.lorvirex.widget.DilogTitle;
import com.lorvirex.widget.NumberSeekBar;
import com.lorvirex.widget.SeekBarWithMark;
import com.lorvirex.widget.TimerSelectSeekBar;
import com.lorvirex.y18.bean.CookY18CMDResPonse;
import com.lorvirex.y18.bean.Y18Cookbook;
import com.lorvirex.y18.fragment.Y18indexFragment;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;

import java.util.Calendar;

/**
 * As a state listener it only records the cup state. All other fields are plain public ints that
 * keep their last value between dialogs, so a dialog that finds no checked radio button inherits
 * whatever an earlier dialog left there.
 */
public class Y18DialogFactory implements Y18indexFragment.OnStateChangEvent {
    /**
     * Last cup state from a device response. It stays 0 until onStateChanged gets a non-null
     * response, and with 0 the tepidity and start-confirm dialogs show the place-the-cup toast.
     * Values 1, 2 and 4 choose other branches in those two dialogs.
     */
    public int cupState;
    /**
     * It is -1 until a drink radio group sets it. The DIY dialogs never write it but pass it to
     * onStart, so there it carries the choice from the last booking or start-confirm dialog, or -1
     * if neither has run.
     */
    public int drinkType = -1; //0 hot 1 cold
    /**
     * Reset to true each time the booking dialog is built. The picker listeners set it to false
     * for a same-day gap of 0 to 179 minutes, and confirmSubscribe refuses to book while it is
     * false.
     */
    public boolean timeValid = true;  //预约时间是否有效

    /**
     * cookMode, workMode and firePower are written only by createDiyDialog, the save variant, and
     * are sent through its onStart. Each keeps -1, or an earlier value, if the matching radio
     * group starts with nothing checked.
     */
    public int cookMode = -1;
    public int workMode = -1;
    public int firePower = -1;
    /**
     * The diy-prefixed trio plays the same role for createDiyDialogSecond, so the two DIY screens
     * keep separate choices and do not overwrite each other's values.
     */
    public int diyCookMode = -1;
    public int diyWorkMode = -1;
    public int diyFirePower = -1;


    /**
     * 开始烹饪设置
     */
    public interface StartParmConfirmEvent {
        /**
         * Receives cookbook.getMenuType() once the start image is tapped; the dialog has already
         * been dismissed when this runs.
         */
        void onParmConfirm(int type);
    }

    /**
     * 烹饪设置
     */
    public interface StartConfirmEvent {
        /**
         * Receives the drinkType field as the radio group last left it: 0 after the hot button, 1
         * after the cold one.
         */
        void onStartConfirm(int drinkType);
    }

    public interface TepidityEvent {
        /**
         * Receives the seek bar progress mapped as progress*5+30, so progress 0 sends 30 and
         * progress 10 sends 80, matching the drawn labels.
         */
        void onTempSelected(int temp);
    }

    public interface OnNetParmConfirmCallBack {
        void onConfirm();
    }

    /**
     * 预约
     */
    public interface SubscribeEvent {
        /**
         * wait_time is the gap in minutes from the time the booking dialog was built to the picked
         * clock time, and it is at least 180 when this is called. temp is the temperature bar's
         * progress*5+30, sent whether or not its row is visible.
         */
        public void onSubscribe(int drink_type, Y18Cookbook cookbook, int temp, int wait_time);
    }

    public interface StartDIYParmOnEvent {
        /**
         * Both DIY dialogs call this with Ambient_Temperature always 0, Temperature as
         * progress*5+30, millingType as the speed mark index plus 1 (mark 4 sends 5, mark 6 sends
         * 7) and workTime from the milling seek bar bands.
         */
        void onStart(int CookMode, int DrinkType, int FirePower, int Temperature, int Ambient_Temperature, int WorkMode, int millingType, int workTime);
    }

    public interface ToolTipboxEvent {
        /**
         * Runs after the confirm button dismisses the box; that button is only visible when
         * isShowCancel is true.
         */
        public void onConfirm();

        /**
         * Runs after the cancel button dismisses the box. With isShowCancel false this button is
         * relabelled and is the only one shown, so acknowledging the message lands here.
         */
        public void cancel();
    }

    /**
     * Registering with the fragment lets onStateChanged keep cupState current while the fragment
     * reports states.
     */
    public Y18DialogFactory(Y18indexFragment fragment) {
        fragment.setStateChangeEvent(this);
    }

    /**
     * This constructor registers nothing, so cupState stays 0 for such an instance and the cup
     * checks always take the place-the-cup branch.
     */
    public Y18DialogFactory() {

    }


    /**
     * Only the cup state is kept from each response; a null response leaves cupState as it was,
     * and equiUtlis is not used.
     */
    @Override
    public void onStateChanged(CookY18CMDResPonse response, ControlEquiUtlis equiUtlis) {

        if (response != null) {
            cupState = response.getCupstate();
        }
    }



    /**
     * 模式参数确认
     *
     * @param context
     * @param cookbook
     * @param event
     * @param subscribeEvent
     * @return
     */
    public Dialog createCookbookDialog(Context context, Y18Cookbook cookbook, StartParmConfirmEvent event, SubscribeEvent subscribeEvent) {
        // Recipe confirmation: texts and image follow cookbook.getMenuType() and getFunType(), a
        // span in the booking text opens the booking dialog, and the start image reports the menu
        // type.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commview_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        DilogTitle mDilogTitle = (DilogTitle) view.findViewById(R.id.mDilogTitle);
        TextView emHit_tv = (TextView) view.findViewById(R.id.mHitText);
        // The font asset is read again each time a dialog is built; here it is applied to the hint
        // text and the wash hint only.
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        emHit_tv.setTypeface(mtypeFace);
        TextView mAppointment_tv = (TextView) view.findViewById(R.id.mAppointment_tv);
        ImageView mDrink_Img = (ImageView) view.findViewById(R.id.mDrink_Img);
        TextView mtv_hit = (TextView) view.findViewById(R.id.mtv_hit);
        TextView wash_hit_tv = (TextView) view.findViewById(R.id.wash_hit_tv);
        wash_hit_tv.setTypeface(mtypeFace);
        // cookbook is read without a null check, so callers must pass a non-null one.
        mDilogTitle.settvTitleText(cookbook.getmTitle());
        // The back icon only dismisses; no callback runs, so the caller is not told about the
        // cancel.
        mDilogTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });

        // The clickable part is the two characters that sit three to five places from the end of
        // the layout text: for a 12-character string, indices 7 and 8. The text must be at least
        // five characters long, or setSpan throws.
        String str = mAppointment_tv.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // Opens the booking dialog first, then posts this dialog's
                                        // dismissal 300 ms later on the current thread's Looper,
                                        // so for a moment both dialogs are on screen.
                                        createSubscribeDialog(context, cookbook, subscribeEvent).show();
                                        JYUmOnlineStatistics.logEventWithParam(context, "Y18", "Order", "Orderlink");
                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            dialog.dismiss();
                                        }, 300);

                                    }
                                }, str.length() - 5, str.length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // The same range gets the orange color and a 1.0 size span, which leaves the size as it
        // was.
        spannableString.setSpan(new ForegroundColorSpan(0xfffd703b), str.length() - 5, str.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan mapSpan = new RelativeSizeSpan(1.0f);
        spannableString.setSpan(mapSpan, str.length() - 5, str.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAppointment_tv.setText(spannableString);
        //设置该句使点击事件生效
        mAppointment_tv.setMovementMethod(LinkMovementMethod.getInstance());
        String str1 = wash_hit_tv.getText().toString();
        SpannableString spannableString1 = new SpannableString(str1);
        // The first two characters of the wash hint are colored and enlarged 1.2 times; the layout
        // text must have at least two characters.
        spannableString1.setSpan(new ForegroundColorSpan(0xffff5828), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan colorSpan = new RelativeSizeSpan(1.2f);
        spannableString1.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        wash_hit_tv.setText(spannableString1);


        // Menu types 1, 2 and 4 each restyle the layout; any other type leaves the inflated
        // defaults. Type 1 keeps the booking link visible, type 2 hides it.
        switch (cookbook.getMenuType()) {
            case 1:
                // setHighlightText colors the drink word near the end of this built sentence, so
                // the sentence must keep its ending for the highlight to land on it.
                setHighlightText(emHit_tv, "亲，" + cookbook.getmTitle() + "的口感只有热饮哟!");
                mAppointment_tv.setVisibility(View.VISIBLE);
                wash_hit_tv.setVisibility(View.GONE);
                mtv_hit.setText("请确认您当前使用的为不锈钢搅拌杯！");
                mDrink_Img.setImageResource(R.drawable.y18rebei);
                break;
            case 2:
                setHighlightText(emHit_tv, "亲，" + cookbook.getmTitle() + "的口感只有冷饮哟！");
                mAppointment_tv.setVisibility(View.GONE);
                mDrink_Img.setImageResource(R.drawable.y18lbei);
                wash_hit_tv.setVisibility(View.GONE);
                mtv_hit.setText(R.string.y18tritan);
                break;
            case 4:
                // Type 4 later replaces the booking text with a plain string, which drops the
                // clickable span set above, so this dialog offers no booking link for menu type 4.
                emHit_tv.setText("磨粉：用于将五谷、豆米、调味品及中药材制作成粉，如黄豆、大米、干辣椒、灵芝等食材");
                // setPadding takes pixels, so these 60 and 80 side margins look narrower on denser
                // screens.
                emHit_tv.setPadding(60, 0, 60, 0);
                mDrink_Img.setImageResource(R.drawable.y18mofen);
                mtv_hit.setVisibility(View.INVISIBLE);
                mAppointment_tv.setPadding(80, 0, 80, 0);
                mAppointment_tv.setGravity(Gravity.CENTER_HORIZONTAL);
                mAppointment_tv.setText("温馨提示：使用干磨搅拌杯时，只适用于干性食材的粉碎，不能用于搅拌液体。");
                mAppointment_tv.setTextColor(0xfffd703b);
                break;
        }
        // Checked after the menu-type switch, so funType 3 overrides whatever that switch set: it
        // hides the booking link and cup hint and shows the wash hint, even for menu type 1.
        if (cookbook.getFunType() == 3) {
            emHit_tv.setText("温馨提示");
            emHit_tv.setTextColor(Color.parseColor("#858585"));
            emHit_tv.setTextSize(20);
            mAppointment_tv.setVisibility(View.GONE);
            mtv_hit.setVisibility(View.GONE);
            mDrink_Img.setImageResource(R.drawable.contentview_image_cartton);
            wash_hit_tv.setVisibility(View.VISIBLE);
        }

        ImageView im_cook = (ImageView) view.findViewById(R.id.mImg_Start);
        // The dialog is dismissed before event.onParmConfirm runs, and event must be non-null.
        im_cook.setOnClickListener(v -> {
            dialog.dismiss();
            event.onParmConfirm(cookbook.getMenuType());
        });
        return dialog;
    }

    /**
     * 烹饪设置
     *
     * @param context
     * @param cookbook
     * @param event
     * @return
     */
    public Dialog createTepidityDialog(Context context, Y18Cookbook cookbook, TepidityEvent event) {
        // Asks for a temperature: it warns about the cup from cupState and reports the seek bar
        // value when the start image is tapped.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tepidity_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        TextView emHit_tv = view.findViewById(R.id.d_hit_text);
        emHit_tv.setTypeface(mtypeFace);
        dialog.setContentView(view);
        DilogTitle mDTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        mDTitle.settvTitleText(cookbook.getmTitle());
        mDTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });

        // These only toast; the dialog is still built and returned for cupState 1, 0 or 4, and any
        // other value shows nothing.
        if (cupState == 1) {
            T.showToast(context, "请确认当前使用的是热杯！");
        } else if (cupState == 0 || cupState == 4) {
            T.showToast(context, "请放置杯体！");
        }
        NumberSeekBar temseek = (NumberSeekBar) view.findViewById(R.id.tempseekbar);
        // These are labels only; the mapping from progress to degrees happens in the click
        // listener below.
        temseek.setDrawText("30℃", "80℃");
        temseek.setIstemp(true);
        temseek.setMyPadding(0, 10, 0, 55);
        ImageView mStart = (ImageView) view.findViewById(R.id.mStart);
        mStart.setOnClickListener(v -> {
            // Maps progress to degrees as progress*5+30, so progress 4 gives 50. Here the callback
            // runs before the dismissal.
            event.onTempSelected(temseek.getProgress() * 5 + 30);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * 预约
     *
     * @param context
     * @param cookbook
     * @param event
     * @return
     */
    public Dialog createSubscribeDialog(Context context, Y18Cookbook cookbook, SubscribeEvent event) {
        // Books a delayed start: two pickers choose a clock time, a Handler refreshes the
        // completion text as they move, a radio group sets drinkType, and the start image hands
        // the picks to confirmSubscribe.
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_subscribe_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        TextView hit_tv = (TextView) view.findViewById(R.id.hit_tv);
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        hit_tv.setTypeface(mtypeFace);
        DilogTitle mDTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        mDTitle.settvTitleText(cookbook.getmTitle());
        mDTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });


        RadioGroup mTasteRadioGroup = (RadioGroup) view.findViewById(R.id.mTasteRadioGroup);
        RelativeLayout mTemRl = (RelativeLayout) view.findViewById(R.id.mTempRl);
        // Set up as in the tepidity dialog and read later by confirmSubscribe through its temseek
        // argument.
        NumberSeekBar temseek = (NumberSeekBar) view.findViewById(R.id.tempseekbar);
        temseek.setDrawText("30℃", "80℃");
        temseek.setIstemp(true);
        temseek.setMyPadding(0, 10, 0, 55);

        TextView mAppoint_tv = (TextView) view.findViewById(R.id.mAppoint_tv);
        NumberPickerView mNPWaittime_hour = (NumberPickerView) view.findViewById(R.id.picker_hour);
        NumberPickerView mNPWaittime_Min = (NumberPickerView) view.findViewById(R.id.picker_minute);
        Calendar startcalendar = Calendar.getInstance();
        // 1000*60*60*3 is 10,800,000 ms, three hours, which fits in an int; this calendar supplies
        // only the clock time in the initial text.
        startcalendar.setTimeInMillis(System.currentTimeMillis() + 1000 * 60 * 60 * 3);
        Time StartTime = new Time(startcalendar.get(Calendar.HOUR_OF_DAY), startcalendar.get(Calendar.MINUTE));
        // The current hour and minute are captured once. Every later gap, in the listeners and in
        // confirmSubscribe, is measured from this moment, not from the time of the change or the
        // click.
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int nowMin = Calendar.getInstance().get(Calendar.MINUTE);

        // The hour picker starts at (nowHour + 3) mod 24: 21 gives 0, 22 gives 1, 23 gives 2, and
        // 14 gives 17. With the minute picker starting at nowMin, the default pick is exactly 180
        // minutes ahead.
        if (nowHour == 21) {
            setPickerRange(mNPWaittime_hour, 0, 23, 0);
        } else if (nowHour == 22) {
            setPickerRange(mNPWaittime_hour, 0, 23, 1);
        } else if (nowHour == 23) {
            setPickerRange(mNPWaittime_hour, 0, 23, 2);
        } else if (nowHour < 21) {
            setPickerRange(mNPWaittime_hour, 0, 23, nowHour + 3);
        }

        // Both pickers span the whole day; a picked time earlier than now counts as the next day.
        setPickerRange(mNPWaittime_Min, 0, 59, nowMin);
        // The field outlives earlier booking dialogs, so a false left by a previous one would
        // block booking here before any picker moved.
        timeValid = true;

        // A Handler built with no arguments binds to the Looper of the thread building the dialog,
        // so picker listeners post text updates that run there afterwards. msg.what carries either
        // 0, meaning too soon, or the positive gap in minutes.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (mAppoint_tv != null) {
                        mAppoint_tv.setText("预约时间无效需要3小时以上");
                    }
                } else {
                    // The hour count is rounded up to whole hours, so 330 minutes shows as 6 hours.
                    mAppoint_tv.setText(((int) Math.ceil(msg.what / 60.0)) + "小时后" + "完成(" + mNPWaittime_hour.getValue() + ":" + String.format("%02d", mNPWaittime_Min.getValue()) + "左右" + ")");
                }
            }
        };
        // The initial text shows 3 hours and the clock time three hours from now, which matches
        // the pickers' default.
        mAppoint_tv.setText("3小时后" + "完成(" + StartTime.getHour() + ":" + String.format("%02d", StartTime.getMinute()) + "左右" + ")");
        int finalNowHour = nowHour;
        int finalNowMin = nowMin;
        mNPWaittime_hour.setOnValueChangedListener((NumberPickerView.OnValueChangeListener) (picker, oldVal, newVal) -> {
            // Gap from the captured now to the picked time in minutes, using this picker's new
            // hour and the minute picker's current value. Example: now 14:20, pick 18:30, 1110 -
            // 860 = 250, shown as 5 hours.
            int interval = (newVal * 60 + mNPWaittime_Min.getValue()) - (finalNowHour * 60 + finalNowMin);//生成时间间隔 分钟
            // A negative gap counts as the next day by adding 1440: now 14:20, pick 09:00 gives
            // 540 - 860 = -320, which becomes 1120, shown as 19 hours. This branch sets timeValid
            // true even when the wrapped gap is under 180, for example now 23:00 and pick 01:00
            // gives 120; confirmSubscribe checks that case again.
            if (interval < 0) {
                timeValid = true;
                interval = 24 * 60 + interval;
                // Every inner branch posts the same message with the interval, so the hour and
                // minute checks here do not change what is shown.
                if (newVal < 10) {
                    if (mNPWaittime_Min.getValue() < 10) {
                        Math.ceil(interval / 60);
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    } else {
                        Math.ceil(interval / 60);
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    }
                } else {
                    Math.ceil(interval / 60);
                    Message msg = new Message();
                    msg.what = interval;
                    handler.sendMessage(msg);
                }
            } else if (interval < 180 && interval >= 0) {
                timeValid = false;
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                // A same-day gap of 180 minutes or more is valid and is posted as is.
                timeValid = true;
                if (newVal < 10) {
                    if (mNPWaittime_Min.getValue() < 10) {
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = interval;
                    handler.sendMessage(msg);
                }
            }
        });
        // Mirrors the hour listener, using the hour picker's current value and this picker's new
        // minute. Example: now 14:20, hour at 17, minute changed to 25 gives 1045 - 860 = 185,
        // valid, shown as 4 hours.
        mNPWaittime_Min.setOnValueChangedListener((NumberPickerView.OnValueChangeListener) (picker, oldVal, newVal) -> {
            int interval = (mNPWaittime_hour.getValue() * 60 + newVal) - (finalNowHour * 60 + finalNowMin);//生成时间间隔 分钟
            if (interval < 0) {
                timeValid = true;
                interval = 24 * 60 + interval;
                if (newVal < 10) {
                    if (mNPWaittime_Min.getValue() < 10) {
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = interval;
                    handler.sendMessage(msg);
                }
            } else if (interval < 180 && interval >= 0) {
                Message msg = new Message();
                timeValid = false;

                msg.what = 0;
                handler.sendMessage(msg);
            } else {
                timeValid = true;
                if (newVal < 10) {
                    if (mNPWaittime_Min.getValue() < 10) {
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = interval;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = interval;
                    handler.sendMessage(msg);
                }
            }
        });

        ImageView mCookStart_img = (ImageView) view.findViewById(R.id.mCookStart_img);
        // Reads the radio group's initial check so drinkType matches the layout before any change:
        // hot hides the temperature row, cold shows it. With neither checked, drinkType keeps its
        // earlier value.
        switch (mTasteRadioGroup.getCheckedRadioButtonId()) {
            case R.id.mHotDrinkRb:
                drinkType = 0;
                mTemRl.setVisibility(View.GONE);
                break;
            case R.id.mColdDrinkRb:
                drinkType = 1;
                mTemRl.setVisibility(View.VISIBLE);
                break;
        }
        mTasteRadioGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.mHotDrinkRb:      //热饮
                    drinkType = 0;
                    // Switching to hot resets the temperature to progress 0, so a hot booking made
                    // after such a switch sends 30; the row is hidden, but its value is still
                    // sent.
                    temseek.setProgress(0);
                    mTemRl.setVisibility(View.GONE);
                    break;
                case R.id.mColdDrinkRb:     //冷饮
                    drinkType = 1;
                    mTemRl.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // nowHour and nowMin from the build time are passed along, so confirmSubscribe measures
        // the gap from the same moment the listeners use.
        mCookStart_img.setOnClickListener(v -> confirmSubscribe(mNPWaittime_hour, mNPWaittime_Min, nowHour, nowMin, event, cookbook, temseek, dialog, context, v));
        return dialog;
    }

    /**
     * diy烹饪（启动按钮）
     *
     * @param context
     * @param event
     * @return
     */
    public Dialog createDiyDialogSecond(Context context, StartDIYParmOnEvent event) {
        // DIY screen with a start button. Seven material check boxes act as one choice and preset
        // the milling time and speed, the radio groups fill the diy-prefixed fields, and start
        // sends all of it through onStart.
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_diyparmsetting_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);

        LinearLayout orOven_diy_radiogroup = view.findViewById(R.id.y18orOven_diy_radiogroup);
        LinearLayout orOven_diy_radiogroup_two = view.findViewById(R.id.y18orOven_diy_radiogroup_two);
        CheckBox orOven_diy_radiobutton_item_ty = view.findViewById(R.id.y18orOven_diy_radiobutton_item_ty);
        CheckBox orOven_diy_radiobutton_item_yc = view.findViewById(R.id.y18orOven_diy_radiobutton_item_yc);
        CheckBox orOven_diy_radiobutton_item_tw = view.findViewById(R.id.y18orOven_diy_radiobutton_item_tw);
        CheckBox orOven_diy_radiobutton_item_wg = view.findViewById(R.id.y18orOven_diy_radiobutton_item_wg);
        CheckBox orOven_diy_radiobutton_item_wgs = view.findViewById(R.id.y18orOven_diy_radiobutton_item_wgs);
        CheckBox orOven_diy_radiobutton_item_jg = view.findViewById(R.id.y18orOven_diy_radiobutton_item_jg);
        CheckBox orOven_diy_radiobutton_item_sg = view.findViewById(R.id.y18orOven_diy_radiobutton_item_sg);

        TextView y18_diy_beiti = view.findViewById(R.id.y18_diy_beiti);

        SeekBarWithMark speedseekbar = (SeekBarWithMark) view.findViewById(R.id.speedseekbar);
        TimerSelectSeekBar millingtime_seekbar = (TimerSelectSeekBar) view.findViewById(R.id.millingtime_seekbar);
        // Presets for the default material checked below: speed mark 4, the default hint and its
        // image. They are applied here because that box is checked before its listener is
        // attached.
        speedseekbar.selectMarkItem(4);
        y18_diy_beiti.setText(R.string.y18tritan);
        setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
        millingtime_seekbar.setPadding(0, 30, 0, 60);


        // Checked before any listener is set, so no listener runs for this initial state.
        orOven_diy_radiobutton_item_ty.setChecked(true);
        // All seven listeners follow one pattern: a checked box applies its preset and unchecks
        // the other six. Those setChecked(false) calls run the other listeners, whose else
        // branches set material_item on their own box, so the background block must stay after
        // them for material_item_a to overwrite that.
        orOven_diy_radiobutton_item_ty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                // Position 0 sends workTime 30 under the start button's first band.
                millingtime_seekbar.setProgress(0);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_yc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.drygrindingcup);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18ganmo);
                // Each material carries a preset. ty, wgs and sg use milling position 0 and speed
                // mark 4. yc and wg use position 7, and tw uses 6, all with speed mark 6. Position
                // 7 sends workTime 90, and position 6 sends 60.
                millingtime_seekbar.setProgress(7);
                speedseekbar.selectMarkItem(6);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item));
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });

        orOven_diy_radiobutton_item_tw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.drygrindingcup);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18ganmo);
                millingtime_seekbar.setProgress(6);
                speedseekbar.selectMarkItem(6);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_wg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.drygrindingcup);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18ganmo);
                millingtime_seekbar.setProgress(7);
                speedseekbar.selectMarkItem(6);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_wgs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                millingtime_seekbar.setProgress(0);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        // Unlike the other materials, this preset sets only speed mark 4 and leaves the milling
        // position as it was, so after yc it stays at 7 and sends workTime 90.
        orOven_diy_radiobutton_item_jg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_sg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                millingtime_seekbar.setProgress(0);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });

        // The right icon is hidden, yet its listener is still attached; if it were shown, it would
        // log a statistics event and close the dialog.
        DilogTitle mDTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        mDTitle.settvTitleText("DIY");
        mDTitle.setRightIconIsVisible(false);
        mDTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });
        mDTitle.setRightICOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(context, "Y18", "DIY", "LogButton");
            dialog.dismiss();
        });

        RadioGroup mCookType_rg = view.findViewById(R.id.mCookType_rg);
        LinearLayout grind_llay = view.findViewById(R.id.grind_llay);
        RadioGroup workfun_rg = view.findViewById(R.id.workfun_rg);
        LinearLayout heat_lly = view.findViewById(R.id.heat_lly);
        RadioGroup fire_power_rg = view.findViewById(R.id.fire_power_rg);
        NumberSeekBar temperature_seekbar = view.findViewById(R.id.temperature_seekbar);
        // setDIY(true) and the 30 to 80 labels prepare the heat temperature bar, which the start
        // button reads as progress*5+30.
        temperature_seekbar.setDIY(true);
        temperature_seekbar.setDrawText("30℃", "80℃");
        temperature_seekbar.setMyPadding(0, 10, 0, 60);

        ImageView mDIYCookStart = view.findViewById(R.id.mDIYCookStart);

        // Initial state from the layout's checked cook type: grind leaves the material rows as
        // inflated, heat hides them. With nothing checked, diyCookMode keeps its earlier value.
        switch (mCookType_rg.getCheckedRadioButtonId()) {
            case R.id.mgrind_rb:
                diyCookMode = 0;
                grind_llay.setVisibility(View.VISIBLE);
                heat_lly.setVisibility(View.GONE);
                break;
            case R.id.mheat_rb:
                diyCookMode = 1;
                orOven_diy_radiogroup.setVisibility(View.GONE);
                orOven_diy_radiogroup_two.setVisibility(View.GONE);
                grind_llay.setVisibility(View.GONE);
                heat_lly.setVisibility(View.VISIBLE);
                break;
        }
        // 连续或间歇
        switch (workfun_rg.getCheckedRadioButtonId()) {
            case R.id.continuous_rb:            //连续
                diyWorkMode = 0;
                break;
            case R.id.interrupt_rb:             //间歇
                diyWorkMode = 1;
                break;
        }
        // Continuous maps to 0 and intermittent to 1, both on this first read and on every later
        // change.
        workfun_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.continuous_rb:            //连续
                    diyWorkMode = 0;
                    break;
                case R.id.interrupt_rb:             //间歇
                    diyWorkMode = 1;
                    break;
            }
        });

        // Grind shows the material rows and grind settings, heat shows the heat settings. The
        // hidden panel's values are still sent at start, since onStart always takes all of them.
        mCookType_rg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {

                case R.id.mgrind_rb:
                    diyCookMode = 0;
                    orOven_diy_radiogroup.setVisibility(View.VISIBLE);
                    orOven_diy_radiogroup_two.setVisibility(View.VISIBLE);
                    grind_llay.setVisibility(View.VISIBLE);
                    heat_lly.setVisibility(View.GONE);
                    break;


                case R.id.mheat_rb:
                    diyCookMode = 1;
                    orOven_diy_radiogroup.setVisibility(View.GONE);
                    orOven_diy_radiogroup_two.setVisibility(View.GONE);
                    grind_llay.setVisibility(View.GONE);
                    heat_lly.setVisibility(View.VISIBLE);
                    break;
            }
        });
        // Big fire sends 1 and slow fire 0, on the first read and on change.
        switch (fire_power_rg.getCheckedRadioButtonId()) {
            case R.id.big_fire_rb:
                diyFirePower = 1;
                break;
            case R.id.slowfire_rb:
                diyFirePower = 0;
                break;
        }
        fire_power_rg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.big_fire_rb:
                    diyFirePower = 1;
                    break;
                case R.id.slowfire_rb:
                    diyFirePower = 0;
                    break;
            }
        });

        // Dismisses first, then sends. The drinkType passed here is the shared field, which this
        // dialog never writes.
        mDIYCookStart.setOnClickListener(v -> {
            dialog.dismiss();
            // The milling seekbar position maps to workTime in three bands. Positions 0..6 map as
            // p*5+30, so 0 gives 30 and 6 gives 60. Positions 7..10 map as 60+(p-6)*30, so 7 gives
            // 90 and 10 gives 180, as the bubble shows. Position 11 and up maps as 180+(p-10)*60,
            // so 11 gives 240.
            if (millingtime_seekbar.getProgress() < 7) {
                // Apart from workTime the three bands send the same values: speed mark 6 gives
                // millingType 7, and temperature progress 2 gives 40.
                event.onStart(diyCookMode, drinkType, diyFirePower, temperature_seekbar.getProgress() * 5 + 30, 0, diyWorkMode, speedseekbar.getNowMarkItem() + 1, millingtime_seekbar.getProgress() * 5 + 30);
            } else if (millingtime_seekbar.getProgress() < 11) {
                event.onStart(diyCookMode, drinkType, diyFirePower, temperature_seekbar.getProgress() * 5 + 30, 0, diyWorkMode, speedseekbar.getNowMarkItem() + 1, 60 + (millingtime_seekbar.getProgress() - 6) * 30);
            } else {
                event.onStart(diyCookMode, drinkType, diyFirePower, temperature_seekbar.getProgress() * 5 + 30, 0, diyWorkMode, speedseekbar.getNowMarkItem() + 1, 180 + (millingtime_seekbar.getProgress() - 10) * 60);
            }

        });

        return dialog;
    }

    /**
     * 预约确认
     *
     * @param mNPWaittime_hour
     * @param mNPWaittime_Min
     * @param nowHour
     * @param nowMin
     * @param event
     * @param cookbook
     * @param temseek
     * @param dialog
     * @param context
     * @param v
     */
    public void confirmSubscribe(NumberPickerView mNPWaittime_hour, NumberPickerView mNPWaittime_Min, int nowHour, int nowMin, SubscribeEvent event, Y18Cookbook cookbook, NumberSeekBar temseek, Dialog dialog, Context context, View v) {
        // timeValid is set to true when the subscribe dialog is built, and is then written only
        // by the picker listeners.
        if (timeValid) {
            // Same gap formula as the picker listeners, applied to the picker values at click
            // time. Example: now 10:05, pick 13:05 gives 785 - 605 = 180, which books.
            int subTime = (mNPWaittime_hour.getValue() * 60 + mNPWaittime_Min.getValue()) - (nowHour * 60 + nowMin);
            // A negative result wraps into the next day by adding 1440, and timeValid is set to
            // true again. A wrapped gap under 180 minutes shows the toast and books nothing.
            if (subTime < 0) {
                timeValid = true;
                subTime = 24 * 60 + subTime;
                if (subTime < 180) {
                    T.showToast(context, "预约时间需要在3小时以上");
                    return;
                }
                // A wrapped gap of 180 to 1439 books. Example: now 22:15 with the default pick
                // 01:15 gives 75 - 1335 = -1260, wrapped to 180.
                if (event != null) {
                    event.onSubscribe(drinkType, cookbook, temseek.getProgress() * 5 + 30, subTime);
                }
            } else if (subTime >= 180) {
                if (event != null) {
                    event.onSubscribe(drinkType, cookbook, temseek.getProgress() * 5 + 30, subTime);
                }
            }
            // When timeValid is true and no wrapped gap fell under 180, the dialog closes whether
            // or not onSubscribe was called. A same-day gap of 0..179 closes it without booking.
            // The event may be null; then nothing is sent.
            dialog.dismiss();
        } else {
            // False comes only from the listeners' same-day 0 to 179 case; the dialog stays open
            // so another time can be picked.
            T.showToast(context, "预约时间需要在3小时以上");
        }
    }

    /**
     * 设置时间范围
     *
     * @param picker
     * @param minHour
     * @param maxHour
     * @param curHour
     */
    public static void setPickerRange(NumberPickerView picker, int minHour, int maxHour, int curHour) {
        // The value is set last, after the range it has to lie in; curHour is expected to sit
        // between minHour and maxHour.
        picker.setMinValue(minHour);
        picker.setMaxValue(maxHour);

        picker.setValue(curHour);
    }


    /**
     * 烹饪设置
     *
     * @param context
     * @param cookbook
     * @param event
     * @param subscribeEvent
     * @return
     */
    public Dialog createStartConfirmDialog(Context context, Y18Cookbook cookbook, StartConfirmEvent event, SubscribeEvent subscribeEvent) {
        // Chooses hot or cold: cupState preselects a radio button, the group sets drinkType and
        // the hint, and the start image reports drinkType.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_startconfirm_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        TextView tv_title = (TextView) view.findViewById(lorvirex.com.akdevice.R.id.tv_title);
        tv_title.setTypeface(mtypeFace);
        DilogTitle mDTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        RadioGroup mdrink_type_rg = (RadioGroup) view.findViewById(R.id.mdrink_type_rg);
        ImageView mDrink_img = (ImageView) view.findViewById(R.id.mDrink_img);
        TextView mDrinkHit_tv = (TextView) view.findViewById(R.id.mDrinkHit_tv);
        TextView mAppointment_tv = (TextView) view.findViewById(R.id.mAppointment_tv);
        ImageView mCookStart_img = (ImageView) view.findViewById(R.id.mCookStart_img);


        mDTitle.settvTitleText(cookbook.getmTitle());
        mDTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });
        // cupState 1 preselects cold and 2 preselects hot; 0 or 4 only toasts and leaves the
        // layout's default check.
        if (cupState == 1) {
            mdrink_type_rg.check(R.id.cold_drink_rb);
        } else if (cupState == 2) {
            mdrink_type_rg.check(R.id.hot_drink_rb);
        } else if (cupState == 0 || cupState == 4) {
            T.showToast(context, "请放置杯体！");
        }
        // Applies the checked button's state once, because check() above ran before the listener
        // below was attached. Hot shows the booking link, cold hides it.
        switch (mdrink_type_rg.getCheckedRadioButtonId()) {
            case R.id.hot_drink_rb:
                drinkType = 0;
                mAppointment_tv.setVisibility(View.VISIBLE);
                mDrink_img.setImageResource(R.drawable.icon_img_hot);
                mDrinkHit_tv.setText("请确认你当前使用的为热杯！");
                break;
            case R.id.cold_drink_rb:
                mAppointment_tv.setVisibility(View.GONE);
                mDrink_img.setImageResource(R.drawable.colddrink_icon);
                mDrinkHit_tv.setText("请确认你当前使用的为冷杯！");
                drinkType = 1;
                break;
        }
        mdrink_type_rg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.hot_drink_rb:
                    drinkType = 0;
                    mAppointment_tv.setVisibility(View.VISIBLE);
                    mDrink_img.setImageResource(R.drawable.y18rebei);
                    mDrinkHit_tv.setText("请确认你当前使用的为热杯！");
                    break;
                case R.id.cold_drink_rb:
                    mAppointment_tv.setVisibility(View.GONE);
                    mDrink_img.setImageResource(R.drawable.y18lengbei);
                    drinkType = 1;
                    mDrinkHit_tv.setText("请确认你当前使用的为冷杯！");
                    break;
            }
        });

        // Same two-character booking link as in createCookbookDialog, without the statistics call.
        String str = mAppointment_tv.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        Dialog subscribeDialog = createSubscribeDialog(context, cookbook, subscribeEvent);
                                        subscribeDialog.show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            dialog.dismiss();
                                        }, 300);

                                    }
                                }, str.length() - 5, str.length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(0xfffd703b), str.length() - 5, str.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan mapSpan = new RelativeSizeSpan(1.0f);
        spannableString.setSpan(mapSpan, str.length() - 5, str.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAppointment_tv.setText(spannableString);
        //设置该句使点击事件生效
        mAppointment_tv.setMovementMethod(LinkMovementMethod.getInstance());
        mCookStart_img.setOnClickListener(v -> {
            // Only a toast: the dialog still closes and onStartConfirm still runs with drinkType
            // 0.
            if (drinkType == 0 && cupState == 1) {
                T.showToast(context, "请确认您当前为热杯");
            }
            dialog.dismiss();
            event.onStartConfirm(drinkType);

        });
        return dialog;
    }

    /**
     * 模式参数确认
     *
     * @param context
     * @param cookbook
     * @param event
     * @param subscribeEvent
     * @return
     */

    public Dialog createCookbookDialogChecked(Context context, Y18Cookbook cookbook, StartParmConfirmEvent event, SubscribeEvent subscribeEvent) {
        // Start-state variant of createCookbookDialog: building tolerates a null cookbook, it uses
        // the qidong images, hides the cold booking link with INVISIBLE so the space stays, and
        // has no menu type 4 branch.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_commview_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        DilogTitle mDilogTitle = (DilogTitle) view.findViewById(R.id.mDilogTitle);
        TextView emHit_tv = (TextView) view.findViewById(R.id.mHitText);
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        emHit_tv.setTypeface(mtypeFace);
        TextView mAppointment_tv = (TextView) view.findViewById(R.id.mAppointment_tv);
        mAppointment_tv.setTypeface(mtypeFace);
        ImageView mDrink_Img = (ImageView) view.findViewById(R.id.mDrink_Img);
        TextView mtv_hit = (TextView) view.findViewById(R.id.mtv_hit);
        TextView wash_hit_tv = (TextView) view.findViewById(R.id.wash_hit_tv);
        wash_hit_tv.setTypeface(mtypeFace);
        // A null cookbook or title leaves the title the layout was inflated with.
        if (cookbook != null && cookbook.getmTitle() != null)
            mDilogTitle.settvTitleText(cookbook.getmTitle());
        mDilogTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });

        String str = mAppointment_tv.getText().toString();
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        createSubscribeDialog(context, cookbook, subscribeEvent).show();
                                        JYUmOnlineStatistics.logEventWithParam(context, "Y18", "Order", "Orderlink");
                                        Handler handler = new Handler();
                                        handler.postDelayed(() -> {
                                            dialog.dismiss();
                                        }, 300);

                                    }
                                }, str.length() - 5, str.length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(0xfffd703b), str.length() - 5, str.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan mapSpan = new RelativeSizeSpan(1.0f);
        spannableString.setSpan(mapSpan, str.length() - 5, str.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAppointment_tv.setText(spannableString);
        //设置该句使点击事件生效
        mAppointment_tv.setMovementMethod(LinkMovementMethod.getInstance());

        String str1 = wash_hit_tv.getText().toString();
        SpannableString spannableString1 = new SpannableString(str1);
        spannableString1.setSpan(new ForegroundColorSpan(0xffff5828), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan colorSpan = new RelativeSizeSpan(1.2f);
        spannableString1.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        wash_hit_tv.setText(spannableString1);
        // With a null cookbook both the switch and the funType check are skipped, leaving the
        // inflated defaults.
        if (cookbook != null) {
            switch (cookbook.getMenuType()) {
                case 1:
                    setHighlightText(emHit_tv, "亲，" + cookbook.getmTitle() + "的口感只有热饮哟!");
                    mAppointment_tv.setVisibility(View.VISIBLE);
                    wash_hit_tv.setVisibility(View.GONE);
                    mtv_hit.setText("请确认您当前使用的为不锈钢搅拌杯！");
                    mDrink_Img.setImageResource(R.drawable.y18qidongrebei);
                    break;
                case 2:
                    setHighlightText(emHit_tv, "亲，" + cookbook.getmTitle() + "的口感只有冷饮哟！");
                    mAppointment_tv.setVisibility(View.INVISIBLE);
                    mDrink_Img.setImageResource(R.drawable.y18qidonglengbei);
                    wash_hit_tv.setVisibility(View.GONE);
                    mtv_hit.setText(R.string.y18tritan);
                    break;
            }
        }

        if (cookbook != null && cookbook.getFunType() == 3) {
            emHit_tv.setText("温馨提示");
            emHit_tv.setTextColor(Color.parseColor("#858585"));
            emHit_tv.setTextSize(20);
            mAppointment_tv.setVisibility(View.GONE);
            mtv_hit.setVisibility(View.GONE);
            mDrink_Img.setImageResource(R.drawable.contentview_image_cartton);
            wash_hit_tv.setVisibility(View.VISIBLE);
        }

        ImageView im_cook = (ImageView) view.findViewById(R.id.mImg_Start);
        im_cook.setOnClickListener(v -> {
                    // The start click reads cookbook again, so cookbook must be non-null by the
                    // time the image is tapped.
                    int menuType = cookbook.getMenuType();
                    dialog.dismiss();
                    event.onParmConfirm(cookbook.getMenuType());
                }

        );
        return dialog;
    }

    /**
     * Colors the two characters three and four places from the end. The menu-type sentences end in
     * 饮哟 plus an exclamation mark, so this covers 热饮 or 冷饮. Text shorter than four characters
     * makes setSpan throw.
     */
    private void setHighlightText(TextView tv, String textContent) {
        // 创建一个 SpannableString对象
        SpannableString sp = new SpannableString(textContent);
        // 设置高亮样式一：字体颜色
        sp.setSpan(new ForegroundColorSpan(0xfffd703b), textContent.length() - 4, textContent.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.0f);
        sp.setSpan(relativeSizeSpan, textContent.length() - 4, textContent.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(sp, TextView.BufferType.SPANNABLE);

    }


    /**
     * diy烹饪（保存按钮）
     *
     * @param context
     * @param event
     */
    public Dialog createDiyDialog(Context context, StartDIYParmOnEvent event) {
        // Save variant of the DIY screen: same material presets and radio groups, but the start
        // image is hidden, a save text sends onStart, and the choices go to cookMode, workMode and
        // firePower rather than the diy-prefixed fields.
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_diyparmsetting_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        LinearLayout orOven_diy_radiogroup = view.findViewById(R.id.y18orOven_diy_radiogroup);
        LinearLayout orOven_diy_radiogroup_two = view.findViewById(R.id.y18orOven_diy_radiogroup_two);
        CheckBox orOven_diy_radiobutton_item_ty = view.findViewById(R.id.y18orOven_diy_radiobutton_item_ty);
        CheckBox orOven_diy_radiobutton_item_yc = view.findViewById(R.id.y18orOven_diy_radiobutton_item_yc);
        CheckBox orOven_diy_radiobutton_item_tw = view.findViewById(R.id.y18orOven_diy_radiobutton_item_tw);
        CheckBox orOven_diy_radiobutton_item_wg = view.findViewById(R.id.y18orOven_diy_radiobutton_item_wg);
        CheckBox orOven_diy_radiobutton_item_wgs = view.findViewById(R.id.y18orOven_diy_radiobutton_item_wgs);
        CheckBox orOven_diy_radiobutton_item_jg = view.findViewById(R.id.y18orOven_diy_radiobutton_item_jg);
        CheckBox orOven_diy_radiobutton_item_sg = view.findViewById(R.id.y18orOven_diy_radiobutton_item_sg);

        TextView y18_diy_beiti = view.findViewById(R.id.y18_diy_beiti);
        SeekBarWithMark speedseekbar = (SeekBarWithMark) view.findViewById(R.id.speedseekbar);
        TimerSelectSeekBar millingtime_seekbar = (TimerSelectSeekBar) view.findViewById(R.id.millingtime_seekbar);
        speedseekbar.selectMarkItem(4);
        y18_diy_beiti.setText(R.string.y18tritan);
        setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
        millingtime_seekbar.setPadding(0, 30, 0, 60);


        orOven_diy_radiobutton_item_ty.setChecked(true);
        // Same single-choice pattern and presets as in the start variant, with the same need to
        // uncheck the others before the background block.
        orOven_diy_radiobutton_item_ty.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                millingtime_seekbar.setProgress(0);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_yc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // yc and tw show a literal hint here where the start variant uses the
                // drygrindingcup string; wg uses the string resource in both.
                y18_diy_beiti.setText("请确保使用的是干磨杯");
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18ganmo);
                millingtime_seekbar.setProgress(7);
                speedseekbar.selectMarkItem(6);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item));
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });

        orOven_diy_radiobutton_item_tw.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText("请确保使用的是干磨杯");
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18ganmo);
                millingtime_seekbar.setProgress(6);
                speedseekbar.selectMarkItem(6);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_wg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.drygrindingcup);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18ganmo);
                millingtime_seekbar.setProgress(7);
                speedseekbar.selectMarkItem(6);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_wgs.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                millingtime_seekbar.setProgress(0);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        // As in the start variant, this preset leaves the milling position where the previous
        // material put it.
        orOven_diy_radiobutton_item_jg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_sg.setChecked(false);

                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });
        orOven_diy_radiobutton_item_sg.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                y18_diy_beiti.setText(R.string.y18tritan);
                setTopDrawable(context, y18_diy_beiti, R.drawable.y18lengbei);
                millingtime_seekbar.setProgress(0);
                speedseekbar.selectMarkItem(4);
                orOven_diy_radiobutton_item_ty.setChecked(false);
                orOven_diy_radiobutton_item_yc.setChecked(false);
                orOven_diy_radiobutton_item_tw.setChecked(false);
                orOven_diy_radiobutton_item_wg.setChecked(false);
                orOven_diy_radiobutton_item_wgs.setChecked(false);
                orOven_diy_radiobutton_item_jg.setChecked(false);
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item));

                orOven_diy_radiobutton_item_tw.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_ty.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_yc.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_wgs.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
                orOven_diy_radiobutton_item_jg.setBackground(context.getResources().getDrawable(R.drawable.material_item_a));
            } else {
                orOven_diy_radiobutton_item_sg.setBackground(context.getResources().getDrawable(R.drawable.material_item));
            }
        });

        DilogTitle mDTitle = (DilogTitle) view.findViewById(R.id.mDTitle);
        mDTitle.settvTitleText("DIY");
        mDTitle.setRightIconIsVisible(false);
        mDTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });
        mDTitle.setRightICOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(context, "Y18", "DIY", "LogButton");
            dialog.dismiss();
        });

        RadioGroup mCookType_rg = view.findViewById(R.id.mCookType_rg);
        LinearLayout grind_llay = view.findViewById(R.id.grind_llay);
        RadioGroup workfun_rg = view.findViewById(R.id.workfun_rg);
        LinearLayout heat_lly = view.findViewById(R.id.heat_lly);
        RadioGroup fire_power_rg = view.findViewById(R.id.fire_power_rg);
        NumberSeekBar temperature_seekbar = view.findViewById(R.id.temperature_seekbar);
        temperature_seekbar.setDIY(true);
        temperature_seekbar.setDrawText("30℃", "80℃");
        temperature_seekbar.setMyPadding(0, 10, 0, 60);

        ImageView mDIYCookStart = view.findViewById(R.id.mDIYCookStart);
        // Swaps the start image for the save text; in this dialog only the save text has a click
        // listener that sends values.
        mDIYCookStart.setVisibility(View.GONE);
        TextView mDIYCookStart_save = view.findViewById(R.id.mDIYCookStart_save);
        mDIYCookStart_save.setVisibility(View.VISIBLE);

        // Same initial read as the start variant, but writing cookMode.
        switch (mCookType_rg.getCheckedRadioButtonId()) {
            case R.id.mgrind_rb:
                cookMode = 0;
                grind_llay.setVisibility(View.VISIBLE);
                heat_lly.setVisibility(View.GONE);
                break;
            case R.id.mheat_rb:
                cookMode = 1;
                orOven_diy_radiogroup.setVisibility(View.GONE);
                orOven_diy_radiogroup_two.setVisibility(View.GONE);
                grind_llay.setVisibility(View.GONE);
                heat_lly.setVisibility(View.VISIBLE);
                break;
        }
        // 连续或间歇
        switch (workfun_rg.getCheckedRadioButtonId()) {
            case R.id.continuous_rb:            //连续
                workMode = 0;
                break;
            case R.id.interrupt_rb:             //间歇
                workMode = 1;
                break;
        }
        workfun_rg.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.continuous_rb:            //连续
                    workMode = 0;
                    break;
                case R.id.interrupt_rb:             //间歇
                    workMode = 1;
                    break;
            }
        });

        mCookType_rg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {

                case R.id.mgrind_rb:
                    cookMode = 0;
                    orOven_diy_radiogroup.setVisibility(View.VISIBLE);
                    orOven_diy_radiogroup_two.setVisibility(View.VISIBLE);
                    grind_llay.setVisibility(View.VISIBLE);
                    heat_lly.setVisibility(View.GONE);
                    break;
                case R.id.mheat_rb:
                    cookMode = 1;
                    orOven_diy_radiogroup.setVisibility(View.GONE);
                    orOven_diy_radiogroup_two.setVisibility(View.GONE);
                    grind_llay.setVisibility(View.GONE);
                    heat_lly.setVisibility(View.VISIBLE);
                    break;
            }
        });
        switch (fire_power_rg.getCheckedRadioButtonId()) {
            case R.id.big_fire_rb:
                firePower = 1;
                break;
            case R.id.slowfire_rb:
                firePower = 0;
                break;
        }
        fire_power_rg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            switch (checkedId) {
                case R.id.big_fire_rb:
                    firePower = 1;
                    break;
                case R.id.slowfire_rb:
                    firePower = 0;
                    break;
            }
        });

        // Same three workTime bands as the start variant: position 8, for example, sends 60 + 2*30
        // = 120.
        mDIYCookStart_save.setOnClickListener(v -> {
            dialog.dismiss();
            if (millingtime_seekbar.getProgress() < 7) {
                event.onStart(cookMode, drinkType, firePower, temperature_seekbar.getProgress() * 5 + 30, 0, workMode, speedseekbar.getNowMarkItem() + 1, millingtime_seekbar.getProgress() * 5 + 30);
            } else if (millingtime_seekbar.getProgress() < 11) {
                event.onStart(cookMode, drinkType, firePower, temperature_seekbar.getProgress() * 5 + 30, 0, workMode, speedseekbar.getNowMarkItem() + 1, 60 + (millingtime_seekbar.getProgress() - 6) * 30);
            } else {
                event.onStart(cookMode, drinkType, firePower, temperature_seekbar.getProgress() * 5 + 30, 0, workMode, speedseekbar.getNowMarkItem() + 1, 180 + (millingtime_seekbar.getProgress() - 10) * 60);
            }
        });
        return dialog;
    }

    /**
     * Puts the drawable in the left slot, since setCompoundDrawables takes left, top, right and
     * bottom. Bounds are set to the drawable's minimum size first because this call draws with the
     * bounds it is given.
     */
    private void setTopDrawable(Context context, TextView tv, @DrawableRes int drawableID) {
        Drawable drawable = context.getResources().getDrawable(drawableID);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Returns the box already showing, 85% of the screen wide; context must be an Activity for the
     * display lookup.
     */
    public Dialog showToolTipBox(Context context, String title, String content, boolean isShowCancel, ToolTipboxEvent event) {
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_commtooltipbox_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        TextView tv_title = view.findViewById(R.id.d_tool_box_tip_title);
        tv_title.setTypeface(mtypeFace);
        TextView d_hit_content = view.findViewById(R.id.d_hit_content);
        TextView d_cancel = view.findViewById(R.id.d_cancel);
        TextView d_confirm = view.findViewById(R.id.d_confirm);

        View split = view.findViewById(R.id.d_spilt);
        tv_title.setText(title);
        d_hit_content.setText(content);
        // The builder gets no view; the inflated layout is put on the window after show.
        Dialog dialog = builder.create();

        // Once shown, the window takes the new width and the inflated view; a display 1080 pixels
        // wide gives 918.
        dialog.show();//在show()之后写
        Window window = dialog.getWindow();
        // If the window is null, no content or listeners are attached and neither button of the
        // returned dialog is wired.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            Display d = ((Activity) context).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = window.getAttributes();
            Point point = new Point();
            d.getSize(point);
            lp.width = (int) (point.x * 0.85); // 宽度设置为屏幕的0.85
            // alpha 1.0 keeps the window fully opaque.
            lp.alpha = 1.0f;
            window.setAttributes(lp);
            window.setContentView(view);
            // isShowCancel false leaves the relabelled cancel button as the single button, and it
            // calls event.cancel().
            if (isShowCancel) {
                split.setVisibility(View.VISIBLE);
                d_confirm.setVisibility(View.VISIBLE);
            } else {
                d_confirm.setVisibility(View.GONE);
                split.setVisibility(View.GONE);
                d_cancel.setText("知道了");
            }
            // Both buttons dismiss before their callback, and a null event is allowed.
            d_cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (event != null) {
                    event.cancel();
                }
            });
            d_confirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (event != null) {
                    event.onConfirm();
                }
            });
        }
        return dialog;
    }

    /**
     * Prompt before cooking an online recipe: a details link opens the recipe web page, a booking
     * link opens the booking dialog, and the start image calls onConfirm.
     */
    public Dialog createNetMenuDialog(Context context, Y18Cookbook cookbook, OnNetParmConfirmCallBack onNetParmConfirmCallBack, SubscribeEvent subscribeEvent) {
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_netmenu_y18, null);
        Dialog dialog = new Dialog(context, R.style.my_dialog);
        dialog.setContentView(view);
        DilogTitle mDTitle = view.findViewById(R.id.mDTitle);
        mDTitle.setIcBackOnClickListener(v -> {
            dialog.dismiss();
        });
        mDTitle.settvTitleText(cookbook.getmTitle());
        TextView tv_netMenuInfo = view.findViewById(R.id.tv_netMenu_info);
        Typeface mtypeFace = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/FZLTHJW.TTF");
        tv_netMenuInfo.setTypeface(mtypeFace);
        // The details link is the last two characters of this built string, from str.length()-2 to
        // the end.
        String str = "亲，您将要烹饪的是" + cookbook.getmTitle() + "，请准备好食材，更多内容 请点击详情";
        SpannableString spannableString = new SpannableString(str);
        tv_netMenuInfo.setMovementMethod(LinkMovementMethod.getInstance());
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(context, WebBarActivity.class);
                                        intent.putExtra("from", "Y18indexFragment");
                                        intent.putExtra("WebBarActivity.url", cookbook.getTargeturl());
                                        intent.putExtra("WebBarActivity.url.type", 1);
                                        context.startActivity(intent);
                                        ((MainActivity) context).finish();
                                        JYUmOnlineStatistics.logEventWithParam(context, "Y18", "CookBookcooking", "InformationLink");
                                    }
                                }, str.length() - 2, str.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xfffd703b), str.length() - 2, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan mapSpan = new RelativeSizeSpan(1.1f);
        spannableString.setSpan(mapSpan, str.length() - 2, str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_netMenuInfo.setText(spannableString);


        TextView subscribe_tv = view.findViewById(R.id.subscribe_tv);
        // The booking link shows only for funType 5 with a menu type other than 2; its span is
        // still built when it is hidden.
        if (cookbook.getFunType() != 5 || cookbook.getMenuType() == 2)
            subscribe_tv.setVisibility(View.GONE);

        // Same two-character booking range as the other dialogs, so the layout text must have at
        // least five characters.
        String str1 = subscribe_tv.getText().toString();
        SpannableString spannableString1 = new SpannableString(str1);
        spannableString1.setSpan(new ClickableSpan() {
                                     @Override
                                     public void onClick(@NonNull View widget) {
                                         Dialog subscribeDialog = createSubscribeDialog(context, cookbook, subscribeEvent);
                                         subscribeDialog.show();
                                         Handler handler = new Handler();
                                         handler.postDelayed(() -> {
                                             dialog.dismiss();
                                         }, 300);

                                     }
                                 }, str1.length() - 5, str1.length() - 3,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString1.setSpan(new ForegroundColorSpan(0xfffd703b), str1.length() - 5, str1.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //改变部分字体大小
        final RelativeSizeSpan mapSpan1 = new RelativeSizeSpan(1.0f);
        spannableString1.setSpan(mapSpan1, str1.length() - 5, str1.length() - 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        subscribe_tv.setMovementMethod(LinkMovementMethod.getInstance());
        subscribe_tv.setTypeface(mtypeFace);
        subscribe_tv.setText(spannableString1);
        ImageView im_cook = view.findViewById(R.id.im_cook);
        // Dismisses and calls onConfirm with no null check, so the callback must be non-null.
        im_cook.setOnClickListener(v -> {
            dialog.dismiss();
            onNetParmConfirmCallBack.onConfirm();

        });
        return dialog;

    }

}
