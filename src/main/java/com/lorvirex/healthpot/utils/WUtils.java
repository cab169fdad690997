/*
 * Animates a RoundProgressBar up to 100. A pool thread increments progress once per delayMs and
 * posts each value as message 0x10 to a Handler on the main looper, which sets it on the bar, so
 * this class touches the widget only on the main thread. stop ends the loop early, and the loop
 * also sets stopped itself on reaching 100.
 */
package com.lorvirex.healthpot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvatia.util.ThreadPoolUtil;
import com.ixvatia.widget.healthpot.RoundProgressBar;

public class WUtils {
    public int delayMs = 10;
    public volatile int progress;
    public UIHandler handler;
    public Looper looper;
    public RoundProgressBar progressBar;
    public boolean stopped = false;

    public boolean isRunning() {
        return !stopped;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Uses a fixed 30 ms step, so a full run takes about 100 × 30 = 3000 ms plus message handling.
     */
    public void start(Context context, RoundProgressBar progressBar) {
        if (stopped || progress > 0) {
            new Exception("该实例不能重复使用");
        }
        stopped = false;
        looper = context.getMainLooper();
        handler = new UIHandler(this.looper);
        this.delayMs = 30;
        this.progress = 0;
        this.progressBar = progressBar;
        ThreadPoolUtil.getProxy().execute(progressTask);

    }

    /**
     * Does nothing for a null context or bar. A delayMs of 0 makes each sleep return at once, so
     * the 100 messages go out back to back.
     */
    public void startWithDelay(Context context, RoundProgressBar progressBar, int delayMs) {
        if (context == null || progressBar == null) {
            return;
        }
        if (stopped || progress > 0) {
            new Exception("该实例不能重复使用");
        }
        stopped = false;
        looper = context.getMainLooper();
        handler = new UIHandler(this.looper);
        this.progress = 0;
        this.delayMs = delayMs;
        this.progressBar = progressBar;
        ThreadPoolUtil.getProxy().execute(progressTask);

    }

    public static WUtils create() {
        return new WUtils();
    }


    public Runnable progressTask = new Runnable() {


        @Override
        public void run() {
            // Each pass checks stopped before incrementing, so after stop at most one more value
            // is posted.
            while (!stopped && progress < 100) {
                progress++;
                handler.sendMessage(handler.obtainMessage(0x10, progress, 0));
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            stopped = true;
        }
    };


    public class UIHandler extends Handler {
        public UIHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x10:
                    int progress = msg.arg1;
                    progressBar.setProgress(progress);
                    break;
            }
        }
    }

}
