// Stand-in for Umeng U-Share (com.umeng.socialize): no share/login service or WeChat/QQ app is here; share() reports onStart then onError (platform app not installed); open() shows no board, a test picks a platform with pick().
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";
    private static ShareAction lastOpened, lastShared;

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private BaseMediaObject media;
    private UMShareListener callback;
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public SHARE_MEDIA getPlatform() { return platform; }

    public ShareAction setDisplayList(SHARE_MEDIA... list) { displayList = list; return this; }

    public ShareAction withMedia(BaseMediaObject media) { this.media = media; return this; }

    public ShareAction setCallback(UMShareListener listener) { callback = listener; return this; }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) { boardListener = listener; return this; }

    public void share() {
        synchronized (ShareAction.class) { lastShared = this; }
        final SHARE_MEDIA p = platform;
        final UMShareListener l = callback;
        if (p == null) {
            Log.e("ShareAction", "share: no platform set");
            return;
        }
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onStart(p);
                l.onError(p, new Throwable(NOT_INSTALLED));
            }
        });
    }

    public void open() {
        synchronized (ShareAction.class) { lastOpened = this; }
    }

    public void close() {
        synchronized (ShareAction.class) { if (lastOpened == this) lastOpened = null; }
    }

    // ---- test-facing ----

    /** The ShareAction whose board was opened last (no board is shown here), or null. */
    public static synchronized ShareAction lastOpened() { return lastOpened; }

    /** The ShareAction whose share() was called last, or null. */
    public static synchronized ShareAction lastShared() { return lastShared; }

    public BaseMediaObject getMedia() { return media; }

    public SHARE_MEDIA[] getDisplayList() { return displayList.clone(); }

    /** Acts as the user tapping a platform on the opened board: the board callback if set, else share() on that platform. */
    public void pick(SHARE_MEDIA media) {
        if (boardListener != null) {
            SnsPlatform sns = new SnsPlatform();
            sns.mPlatform = media;
            sns.mKeyword = media.name().toLowerCase();
            boardListener.onclick(sns, media);
        } else {
            setPlatform(media).share();
        }
    }
}
