// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; rendering reports onViewCreated (an empty FrameLayout) and onRenderSuccess; global events the app fires are recorded.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Render calls never run the given template or URL content; each posts to the main thread a new
 * empty FrameLayout for onViewCreated, then onRenderSuccess with the full screen size in pixels.
 * Both are skipped if the instance was destroyed or has no listener when the post runs.
 */
public class WXSDKInstance {
    private static int sIds;
    private final Context mContext;
    private final String mInstanceId;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl;
    private View mRootView;
    private boolean mDestroyed;
    private final List<Map.Entry<String, Map<String, Object>>> firedEvents = new ArrayList<>();
    final Map<String, WXModule> modules = new HashMap<>();

    public WXSDKInstance(Context context) {
        mContext = context;
        synchronized (WXSDKInstance.class) {
            mInstanceId = String.valueOf(++sIds);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public View getContainerView() {
        return mRootView;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        mBundleUrl = url;
        render();
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData, WXRenderStrategy flag) {
        if (options != null && options.get("bundleUrl") != null) mBundleUrl = String.valueOf(options.get("bundleUrl"));
        render();
    }

    private void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener l = mRenderListener;
                if (mDestroyed || l == null) return;
                mRootView = new FrameLayout(mContext);
                l.onViewCreated(WXSDKInstance.this, mRootView);
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                l.onRenderSuccess(WXSDKInstance.this, dm.widthPixels, dm.heightPixels);
            }
        });
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        synchronized (firedEvents) {
            firedEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventName, params));
        }
    }

    /** Test helper: the global events fired so far (name, params), oldest first. */
    public List<Map.Entry<String, Map<String, Object>>> getFiredGlobalEvents() {
        synchronized (firedEvents) {
            return new ArrayList<>(firedEvents);
        }
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mDestroyed = true;
        mRenderListener = null;
        modules.clear();
    }
}
