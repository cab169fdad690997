// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): no speech engine is here; init reports ERROR_ENGINE_INIT_FAIL, and startSpeaking reports onCompleted with that SpeechError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer sSynthesizer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        if (sSynthesizer == null) sSynthesizer = new SpeechSynthesizer();
        if (listener != null) {
            // Always reports init failure; the real SDK passes the engine's actual init code.
            sSynthesizer.main.post(new Runnable() {
                public void run() { listener.onInit(ErrorCode.ERROR_ENGINE_INIT_FAIL); }
            });
        }
        return sSynthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return sSynthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            // Nothing is spoken, unlike the real SDK; the listener only gets onCompleted with an
            // init-failure error.
            main.post(new Runnable() {
                public void run() { listener.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL)); }
            });
        }
        return ErrorCode.SUCCESS;
    }

    public void stopSpeaking() { }

    public boolean isSpeaking() { return false; }

    public synchronized boolean destroy() {
        if (sSynthesizer == this) sSynthesizer = null;
        return true;
    }
}
