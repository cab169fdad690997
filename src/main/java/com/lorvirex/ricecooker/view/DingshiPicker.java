/*
 * Shows an hour wheel and a minute wheel from an inflated layout and limits them to a window of
 * total minutes set by setTime. Scroll events are debounced through a Handler. When the hour wheel
 * settles, the minute range is rebuilt for that hour and the minute wheel goes back to its first
 * item. After each settle, both current values go to the TimePickerListener. startMinutes and
 * endMinutes, written by setTime, are what the handler uses to bound the first and last hours. The
 * constructors call readAttributes before initView, because the hour adapter built there takes the
 * unit read from the attributes.
 */
package com.lorvirex.ricecooker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.scroll.ScrollableView;
import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;
import com.lorvirex.ricecooker.timepicker.wheel.WheelView;
import com.lorvirex.ricecooker.timepicker.wheel.adapter.NumberWheelAdapter;

public class DingshiPicker extends RelativeLayout {
    /**
     * Message codes for the handler, one per wheel, so each wheel's pending settle message can be
     * replaced on its own.
     */
    public static final int WHAT_HOUR_SCROLL = 1;
    public static final int WHAT_MINUTE_SCROLL = 2;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    public NumberWheelAdapter hourAdapter;
    public NumberWheelAdapter minuteAdapter;
    public String hourUnit = "时";
    public TimePickerListener listener;
    public View contentView;
    public int startMinutes;
    public int endMinutes;


    public interface TimePickerListener {
        /**
         * Called when the selected time changes.
         */
        void onTimeChanged(int hour, int minute);
    }

    /**
     * Runs about 200 ms after the last scroll of a wheel. For the first hour the minutes start at
     * startMinutes % 60, for the last hour the minute max becomes endMinutes % 60 + 1, and for
     * other hours it is 0..60. With setTime(90, 1440), hour index 0 gives minutes 30..60 and the
     * last hour gives 0..1.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_HOUR_SCROLL) {
                int hourWheelIndex = hourWheel.scrollToCurrent();
                if (hourWheelIndex == 0) {
                    minuteAdapter.setMinValue(startMinutes % 60);
                    minuteAdapter.setMaxValue(60);
                } else if (hourWheelIndex == hourAdapter.getItemCount() - 1) {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(endMinutes % 60 + 1);
                } else {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(60);
                }
                minuteAdapter.notifyDataChanged();
                minuteWheel.scrollToIndex(0);
            }
            // Both values are read after any minute reset, so the listener sees the minute that
            // the reset wheel now shows.
            int hour = hourWheel.invalidateView();
            int minute = minuteWheel.invalidateView();
            if (listener != null) {
                listener.onTimeChanged(hour, minute);
            }
        }
    };

    private ScrollableView.ScrollListener createScrollListener() {
        return wheelView -> {
            if (wheelView.getId() == R.id.wheel_view_hour) {
                // Removing the pending message first means a burst of scroll callbacks produces
                // only one handler run, 200 ms after the last.
                handler.removeMessages(WHAT_HOUR_SCROLL);
                handler.sendEmptyMessageDelayed(WHAT_HOUR_SCROLL, 200);
            } else {
                handler.removeMessages(WHAT_MINUTE_SCROLL);
                handler.sendEmptyMessageDelayed(WHAT_MINUTE_SCROLL, 200);
            }
        };
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Applies the background to the inflated child instead of this layout.
        contentView.setBackgroundResource(resId);
    }

    public DingshiPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initView();
    }

    public DingshiPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initView();
    }

    /**
     * Skips readAttributes, so hourUnit keeps its "时" default.
     */
    public DingshiPicker(Context context) {
        super(context);
        initView();
    }

    private void readAttributes(AttributeSet attrs) {
        // Index 0 of the DingshiPicker styleable is read as the hour unit, and a missing value
        // falls back to "时". recycle runs in finally so the TypedArray is returned even if reading
        // fails.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.DingshiPicker, 0, 0);

        try {
            hourUnit = a.getString(0);
            if (hourUnit == null) {
                hourUnit = "时";
            }
        } finally {
            a.recycle();
        }
    }

    private void createAdapters() {
        // Defaults the hour range to 0..25 and the minute range to 0..60, which apply until
        // setTime narrows them.
        hourAdapter = new NumberWheelAdapter(0, 25, 1, hourUnit);
        minuteAdapter = new NumberWheelAdapter(0, 60, 1, "分");
    }

    /**
     * get selected hour
     */
    public int getSelectedHour() {
        // Uses the value returned by invalidateView as the current selection, in the same way the
        // handler does.
        return hourWheel.invalidateView();
    }


    /**
     * get selected minutes
     */
    public int getSelectedMinute() {
        return minuteWheel.invalidateView();
    }

    public void initView() {
        inflateLayout(getLayoutRes());
        bindWheels();
    }

    public void removeContent() {
        removeAllViews();
        contentView = null;
    }

    /**
     * Must run after inflateLayout, because the wheels are looked up by id in the inflated
     * content. One shared listener serves both wheels and tells them apart by view id.
     */
    public void bindWheels() {
        hourWheel = (WheelView) findViewById(R.id.wheel_view_hour);
        minuteWheel = (WheelView) findViewById(R.id.wheel_view_minute);
        createAdapters();
        hourWheel.setAdapter(hourAdapter);
        minuteWheel.setAdapter(minuteAdapter);
        ScrollableView.ScrollListener listener = createScrollListener();
        hourWheel.setScrollListener(listener);
        minuteWheel.setScrollListener(listener);
    }

    public void adjustWindow(View popView) {
        WindowUtil.adjustWindow(popView);
    }


    public int getLayoutRes() {
        return R.layout.rc_timepicker_layout;

    }

    /**
     * Both arguments are total minutes. setTime(90, 1440) sets hours to 1..25 and minutes to
     * 30..60, and both adapters are refreshed so the wheels redraw with the new bounds.
     */
    public void setTime(int minSelectableMinutes, int maxMinute) {
        startMinutes = minSelectableMinutes;
        endMinutes = maxMinute;
        hourAdapter.setMinValue(minSelectableMinutes / 60);
        hourAdapter.setMaxValue(maxMinute / 60 + 1);
        minuteAdapter.setMinValue(minSelectableMinutes % 60);
        minuteAdapter.setMaxValue(60);
        hourAdapter.notifyDataChanged();
        minuteAdapter.notifyDataChanged();
    }

    public void inflateLayout(int layoutRes) {
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        // Keeps the first child of the inflated layout as contentView, which setBackgroundResource
        // then targets.
        contentView = getChildAt(0);
    }

    public void setWheelPosition(int hour, int minute) {
        hourWheel.scrollToValue(hour);
        minuteWheel.scrollToValue(minute);
    }

    public void setTimePickerListener(TimePickerListener listener) {
        this.listener = listener;
    }
}
