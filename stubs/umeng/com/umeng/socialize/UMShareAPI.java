// Stand-in for Umeng U-Share (com.umeng.socialize): no share/login service or WeChat/QQ app is here; getPlatformInfo reports onStart then onError (platform app not installed), unless a test has set the profile that a WeChat sign-in hands back.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static UMShareAPI singleton;
    /** The profile WeChat would hand back to a sign-in; null (WeChat not installed) unless a test sets it. */
    public static Map<String, String> profile;

    public static synchronized UMShareAPI get(Context context) {
        if (singleton == null) singleton = new UMShareAPI();
        return singleton;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null || platform == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(profile));
                else listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable(ShareAction.NOT_INSTALLED));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
