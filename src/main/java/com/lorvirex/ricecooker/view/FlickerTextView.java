/*
 * Alternates a TextView's text color between two fixed colors about every 300 ms until stopped. A
 * java.util.Timer thread sends empty messages to flickerHandler, which toggles flickerOn and sets
 * the color on the thread that owns the handler's looper. startFlicker and stopFlicker share the
 * timer and timerTask fields, and stopFlicker ends with the text set to opaque black.
 */
package com.lorvirex.ricecooker.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪烁文本
 */
public class FlickerTextView extends AppCompatTextView {
    public static final int MSG_FLICKER = 1;
    /**
     * Chooses the next color: when true the handler switches to green and clears it, and when
     * false it switches to red and sets it.
     */
    public boolean flickerOn = false;
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the view. That makes the color changes happen there, not on the Timer thread.
     */
    public Handler flickerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (flickerOn) {
                flickerOn = false;
                setTextColor(0xff00ff00);
            } else {
                flickerOn = true;
                setTextColor(0xffff0000);
            }
        }
    };

    public FlickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlickerTextView(Context context) {
        super(context);
    }

    public void startFlicker() {
        if (timer == null) {
            timer = new Timer();
        }
        // The task is only scheduled when none exists, so a second start call while flickering
        // does not add another schedule.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                public void run() {
                    flickerHandler.sendEmptyMessage(MSG_FLICKER);

                }
            };
            // First tick after 1 ms, then one every 300 ms.
            timer.schedule(timerTask, 1, 300);
        }
    }

    public void stopFlicker() {
        if (timer != null) {
            timer.cancel();
            // Both fields are cleared so the next startFlicker builds a new Timer, because a
            // cancelled Timer cannot take new tasks.
            timer = null;
            timerTask = null;
        }
        setTextColor(0xff000000);
    }
}
