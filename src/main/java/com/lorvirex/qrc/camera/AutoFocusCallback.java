/*
 * Forwards the result of a camera autofocus pass to a Handler as a delayed message. setCallback
 * must be called before each focus request, because onAutoFocus clears the handler after sending
 * and later callbacks then do nothing.
 */
package com.lorvirex.qrc.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

public final class AutoFocusCallback implements Camera.AutoFocusCallback {

    public static final String tag = AutoFocusCallback.class.getSimpleName();

    public static final long focusDelayMs = 1500L;

    public Handler handler;
    public int messageWhat;

    public AutoFocusCallback() {
    }

    public void setCallback(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }


    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, success);
            // the handler is notified once, after a delay, and then released
            handler.sendMessageDelayed(message, focusDelayMs);
            handler = null;
        }
    }
}
