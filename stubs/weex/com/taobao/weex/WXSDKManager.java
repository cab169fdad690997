// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; keeps the adapters and posts work on the UI thread.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class WXSDKManager {
    private static volatile WXSDKManager sManager;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    IWXHttpAdapter httpAdapter;
    IWXImgLoaderAdapter imgAdapter;

    public static WXSDKManager getInstance() {
        if (sManager == null) {
            synchronized (WXSDKManager.class) {
                if (sManager == null) sManager = new WXSDKManager();
            }
        }
        return sManager;
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public IWXHttpAdapter getIWXHttpAdapter() {
        return httpAdapter;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgAdapter;
    }
}
