// Stand-in for Umeng U-Push (com.umeng.message): no push service is here, so register() reports onFailure; the click handler is kept for tests.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {
    private static PushAgent instance;
    private UmengNotificationClickHandler clickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(final UPushRegisterCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service unavailable");
            }
        });
    }

    public void onAppStart() { }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) { clickHandler = handler; }

    public UmengNotificationClickHandler getNotificationClickHandler() { return clickHandler; }

    /**
     * Always empty here, while the Umeng SDK returns the device token once registration succeeds.
     */
    public String getRegistrationId() { return ""; }
}
