/*
 * A compound control that lets the user pick an hour (0 to 23) and a minute (0 to 59) on two
 * wheels and reports how far ahead the chosen clock time is. initview inflates the layout, fixes
 * the wheel ranges, starts both wheels at the current time and installs formatters and change
 * listeners. The listeners keep mHour and mMins in step with the wheels and send each change to
 * the registered callback. getSelectTime and getSelectTime2 turn the wheel values into a wait
 * measured from now.
 */
package com.lorvirex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.lorvirex.cooker.dto.Time;
import com.lorvirex.bribenex.R;

import java.lang.reflect.Field;
import java.util.Calendar;

public class TimePicker extends LinearLayout {
    public NumberPicker  hour, min;
    /**
     * Cached wheel values, kept in step by the change listeners and setCurrTime, so each callback
     * can build a Time from both parts.
     */
    public int mHour, mMins;
    /**
     * Stays null until setOnTimePickerValueChangeEvent is called; while it is null, wheel changes
     * only update the cached fields.
     */
    public OnTimePickerValueChangeEvent onTimePickerValueChangeEvent;

    public interface OnTimePickerValueChangeEvent {
        void onValueChange(Time value);
    }

    public TimePicker(Context context) {
        super(context);
        initview(context);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public TimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context);
    }

    private void initview(Context context) {
        // With attachToRoot true the layout is added under this LinearLayout, so the two pickers
        // are looked up inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.timepicker_layout, this, true);

        hour = view.findViewById(R.id.hourpicker);
        min = view.findViewById(R.id.minuteicker);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values change only by scrolling.
        hour.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        hour.setMaxValue(23);
        hour.setMinValue(0);
        min.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        min.setMaxValue(59);
        min.setMinValue(0);

        // Both wheels and the cache start at the device's current local time, so an untouched
        // picker reads as "now".
        Calendar calendar = Calendar.getInstance();
        int currHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currMin = calendar.get(Calendar.MINUTE);
        hour.setValue(currHour);
        min.setValue(currMin);
        mHour = currHour;
        mMins = currMin;

        setNumberPickerDividerColor(hour);
        setNumberPickerDividerColor(min);
        // Pads single digits to two characters, so 7 is shown as "07" and 12 stays "12".
        hour.setFormatter(value -> {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        });
        min.setFormatter(value -> {
            String tmpStr = String.valueOf(value);
            if (value < 10) {
                tmpStr = "0" + tmpStr;
            }
            return tmpStr;
        });
        // Only the hour comes from the event; the minute is taken from the cache, so the callback
        // always gets the full pair.
        hour.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
            mHour = newVal;
            if (onTimePickerValueChangeEvent != null) {
                onTimePickerValueChangeEvent.onValueChange(new Time(mHour, mMins));
            }
        });
        min.setOnValueChangedListener((numberPicker, oldVal, newVal) -> {
                    mMins = newVal;
            if (onTimePickerValueChangeEvent != null) {
                onTimePickerValueChangeEvent.onValueChange(new Time(mHour, mMins));
            }
                }
        );
    }

    /*
     * Use reflex to get each mSelectionDivider of wheel, by modifying the color to white, we can set the line color.
     */
    private void setNumberPickerDividerColor(NumberPicker numberPicker) {
        // Finds the divider field by name among NumberPicker's declared fields; if no field has
        // that name, the loop ends and the default divider stays.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white));
                    pf.set(numberPicker, colorDrawable);
                } catch (IllegalArgumentException | IllegalAccessException | Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                // The loop stops after the first field with that name, so the drawable is set at
                // most once.
                break;
            }
        }
    }

    public NumberPicker getHour() {
        return hour;
    }

    public NumberPicker getMin() {
        return min;
    }

    /**
     * Returns the wait from now to the chosen time, wrapped forward into the next day, but any
     * wait under one hour becomes zero. At 10:20, choosing 09:00 gives -80 + 1440 = 1360 minutes,
     * which is Time(22, 40). Choosing 10:50 gives 30 minutes, which becomes Time(0, 0).
     */
    public Time getSelectTime() {
        int hourNow;
        int minNow;
        Calendar calendar = Calendar.getInstance();
        hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        minNow = calendar.get(Calendar.MINUTE);

        int janNow = hourNow * 60 + minNow;
        int janSet = hour.getValue() * 60 + min.getValue();

        int jian = janSet - janNow;
        if (jian < 0) {
            jian += 24 * 60;
        } else if (jian < 60 && jian >= 0) {
            jian = 0;
        }

        int hour = jian / 60;
        int min = jian % 60;
        return new Time(hour, min);
    }

    /**
     * Same wrap-around wait as getSelectTime, without the under-one-hour rule. At 10:20, choosing
     * 10:50 gives Time(0, 30), and choosing 10:20 gives Time(0, 0).
     */
    public Time getSelectTime2() {
        int hourNow;
        int minNow;
        Calendar calendar = Calendar.getInstance();
        hourNow = calendar.get(Calendar.HOUR_OF_DAY);
        minNow = calendar.get(Calendar.MINUTE);

        int janNow = hourNow * 60 + minNow;
        int janSet = hour.getValue() * 60 + min.getValue();

        int jian = janSet - janNow;
        if (jian < 0) {
            jian += 24 * 60;
        }

        int hour = jian / 60;
        int min = jian % 60;
        return new Time(hour, min);
    }

    /**
     * A null time is ignored. The cached fields are set directly, so later callbacks start from
     * the new values.
     */
    public void setCurrTime(Time time) {
        if (time != null) {
            hour.setValue(time.getHour());
            min.setValue(time.getMinute());
            mHour = time.getHour();
            mMins = time.getMinute();
        }
    }

    /**
     * Applies the state to both wheels, including their focus flags. A disabled picker is drawn at
     * half opacity so the change is visible.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        hour.setEnabled(enabled);
        hour.setFocusable(enabled);
        hour.setFocusableInTouchMode(enabled);
        min.setFocusable(enabled);
        min.setFocusableInTouchMode(enabled);
        min.setEnabled(enabled);
        if (enabled) {
            setAlpha(1.0f);
        } else {
            setAlpha(0.5f);
        }
    }

    /**
     * The replacing picker is used from then on by getSelectTime, setCurrTime and setEnabled.
     */
    public void setHour(NumberPicker hour) {
        this.hour = hour;
    }

    public void setMin(NumberPicker min) {
        this.min = min;
    }

    public void setOnTimePickerValueChangeEvent(OnTimePickerValueChangeEvent onTimePickerValueChangeEvent) {
        this.onTimePickerValueChangeEvent = onTimePickerValueChangeEvent;
    }
}
