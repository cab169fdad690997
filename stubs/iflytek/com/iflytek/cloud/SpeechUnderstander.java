// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): no speech engine is here; init reports ERROR_ENGINE_INIT_FAIL, and startUnderstanding reports onError with that SpeechError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechUnderstander {
    private static SpeechUnderstander sUnderstander;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile boolean understanding;

    public static synchronized SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
        if (sUnderstander == null) sUnderstander = new SpeechUnderstander();
        if (listener != null) {
            // Always reports init failure; the real SDK passes the engine's actual init code.
            sUnderstander.main.post(new Runnable() {
                public void run() { listener.onInit(ErrorCode.ERROR_ENGINE_INIT_FAIL); }
            });
        }
        return sUnderstander;
    }

    public static SpeechUnderstander getUnderstander() {
        return sUnderstander;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startUnderstanding(final SpeechUnderstanderListener listener) {
        understanding = true;
        // Nothing is recorded, unlike the real SDK; onError with an init-failure error follows
        // unless stopUnderstanding, cancel or destroy runs first.
        main.post(new Runnable() {
            public void run() {
                if (!understanding) return;
                understanding = false;
                if (listener != null) listener.onError(new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isUnderstanding() { return understanding; }

    public void stopUnderstanding() { understanding = false; }

    public void cancel() { understanding = false; }

    public synchronized boolean destroy() {
        understanding = false;
        if (sUnderstander == this) sUnderstander = null;
        return true;
    }
}
