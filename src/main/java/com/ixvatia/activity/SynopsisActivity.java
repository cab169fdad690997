/*
 * Shows a Weex page chosen from intent extras and feeds it session, device and user data once it
 * renders. onCreate picks the bundle URL and starts an asynchronous render. onViewCreated then
 * replaces the layout with the Weex root view, and onRenderSuccess fires a global event carrying
 * the data. Lifecycle callbacks are forwarded to the WXSDKInstance, and NFC foreground dispatch is
 * turned on in onResume and off in onPause.
 */
package com.ixvatia.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.model.JyUser;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.NfcUtils;
import com.ixvatia.util.SPUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

public class SynopsisActivity extends JyActivity implements IWXRenderListener {

    public WXSDKInstance weexInstance;
    public Map<String, Object> renderParams;
    public NfcUtils nfcUtils4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created before any lifecycle callback, because onResume and onPause call it without a
        // null check.
        nfcUtils4 = new NfcUtils(this, false);

        initWeexInstance();

        String bundleUrl;
        String id = getIntent().getStringExtra("id");
        int dcode = getIntent().getIntExtra("dcode", -1);
        String code = getIntent().getStringExtra("dcode");
        //"dcode" may arrive as an int or as a string extra
        if (id != null && !id.equals("")) {
            // Extras are tried in this order: a non-empty id as bookcode, an int dcode other than
            // -1, a non-empty string dcode, and otherwise the list page. For a string dcode such
            // as "A1", getIntExtra returns the default -1, so the third branch builds a URL ending
            // in dcode=A1.
            bundleUrl = Cons.baseUrl + "recipe/icook/weex/pages/synopsis/SynopsisDetail.js?bookcode=" + id;
        } else if (dcode != -1) {
            bundleUrl = Cons.baseUrl + "recipe/icook/weex/pages/synopsis/SynopsisDetail.js?dcode=" + dcode;
        } else if (code != null && !code.equals("")) {
            bundleUrl = Cons.baseUrl + "recipe/icook/weex/pages/synopsis/SynopsisDetail.js?dcode=" + code;
        } else {
            bundleUrl = Cons.baseUrl + "recipe/icook/weex/pages/synopsis/Synopsis.js";
        }


        renderParams = new HashMap<>();
        // The map carries the bundle URL and is passed to the render call as its options.
        renderParams.put("bundleUrl", bundleUrl);
        // APPEND_ASYNC renders without blocking. The root view arrives later in onViewCreated, and
        // the data push waits for onRenderSuccess.
        weexInstance.renderByUrl(
                "com.lorvirex.bribenex",
                bundleUrl,
                renderParams,
                null,
                WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != weexInstance) {
            weexInstance.onActivityDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != weexInstance) {
            weexInstance.onActivityPause();
        }
        // Paired with startForegroundDispatch in onResume, so NFC dispatch to this activity stops
        // when it leaves the foreground.
        nfcUtils4.stopForegroundDispatch();
    }

    private void initWeexInstance() {
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);


    }


    //hands session, device and user data to the rendered weex page
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Map<String, Object> data = new HashMap<>();

        data.put("sessionId", Cons_Sdk.sessionId);
        data.put("sessionKey", Cons_Sdk.sessionkey);
        data.put("mobileid", Cons.mobileId);
        data.put("model", Build.MANUFACTURER + Build.MODEL);
        data.put("localsizeModel", "Android");
        data.put("systemName", "Android" + Build.VERSION.RELEASE);
        data.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        data.put("mobileName", Build.MANUFACTURER);
        data.put("appVersion", AppUtils.getAppVersion(LorvirexApplication.getAppContext()));
        data.put("appauthtoken", AppUtils.getAppAuthToken(LorvirexApplication.getAppContext()));
        // The array has one slot fewer than the display module list, so the mdcode of every entry
        // except the last is copied; with two modules, only the first is sent. Devs is added only
        // when at least one code was copied.
        String[] modle = new String[DeviceUpdataUtils.getInstance().getDisplayModuleList().size() - 1];
        for (int i = 0; i < DeviceUpdataUtils.getInstance().getDisplayModuleList().size() - 1; i++) {
            modle[i] = DeviceUpdataUtils.getInstance().getDisplayModuleList().get(i).getMdcode();
        }
        if (modle.length > 0) {
            data.put("Devs", modle);
        }
        // The cached user is preferred. When it is null, the login saved in preferences supplies
        // the id.
        JyUser jyUser = Cons.userInfo;
        if (jyUser != null) {
            data.put("userId", jyUser.getId());
        } else {
            JyUser savedUser = (JyUser) SPUtils.getObject(this, "savelogin");
            data.put("userId", savedUser.getId());
        }


        // Weex pages listening for this global event name receive the map.
        weexInstance.fireGlobalEventCallback("commonDeviceAndUserData", data);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onResume() {
        super.onResume();
        nfcUtils4.startForegroundDispatch();
        if (null != weexInstance) {
            weexInstance.onActivityResume();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (null != weexInstance) {
            weexInstance.onActivityStop();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The Weex root view replaces the activity_main layout set in onCreate as the whole
        // content.
        setContentView(view);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
