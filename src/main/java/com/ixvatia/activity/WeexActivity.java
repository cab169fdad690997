/*
 * Base activity that owns one WXSDKInstance and forwards pause, resume, stop and destroy to it.
 * After a successful render it sends device, session, phone and user details to the page as a
 * global event. onCreate creates the instance and reads the optional APP_TYPE_WEEX_BUNDLE extra
 * into the device fields. It passes id and type to the subclass through onBundleReady, may start
 * an upgrade check, and then sends a fixed command through CMDResolve. Subclasses render after
 * calling super.onCreate, and the rendered root view replaces the content view in onViewCreated.
 */
package com.ixvatia.activity;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.model.JyUser;
import com.ixvatia.ssm.CMDResolve;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.SPUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 承载 WEEX 页面的基类，渲染成功后把设备和用户数据通过全局事件发送给 js 页面
 */
public abstract class WeexActivity extends JyActivity implements IWXRenderListener {

    /**
     * Taken from the bundle's isNeedReq flag and false when absent. When true, it starts a version
     * check for the device type.
     */
    public boolean isNeedReq = false;
    public String deviceId;
    public String deviceName;
    public String deviceType;
    /**
     * Written by subclasses such as WXPageActivitySmart; this class never assigns it.
     */
    public Uri bundleUri;
    public Map<String, Object> extraParams;
    public WXSDKInstance weexInstance;
    public ControlEquiUtlis utlis;
    public CMDResolve cmdRevolve;

    public abstract void onBundleReady(String deviceId, String type);

    /**
     * The command is sent only while V2IndexActivity is in AppManager's list. The CMDResolve is
     * created on first use and then reused, and both branches send the same built command with the
     * argument 1.
     */
    private void dispatchCommand(byte[] code) {
        synchronized (WeexActivity.this) {
            if(AppManager.getInstance().containsActivity(V2IndexActivity.class)){
                synchronized (WeexActivity.this) {
                    if (cmdRevolve == null) {
                        cmdRevolve = new CMDResolve(1, CommandUtils.buildCommand(null, code));
                        cmdRevolve.connectAndSend(CommandUtils.buildCommand(null, code), 1);
                    } else {
                        cmdRevolve.connectAndSend(CommandUtils.buildCommand(null, code), 1);
                    }
                }
            }
        }
    }

    private void initWeexInstance() {
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWeexInstance();
        // All device fields stay null when this extra is missing.
        Bundle bundle = getIntent().getBundleExtra("APP_TYPE_WEEX_BUNDLE");
        if (null != bundle) {
            String id = bundle.getString("id");
            String type = bundle.getString("type");
            isNeedReq = bundle.getBoolean("isNeedReq", false);
            deviceName = bundle.getString("DevName");
            // onBundleReady runs only when id is non-empty and type is non-null.
            if (null != id && !id.isEmpty() && null != type) {
                deviceType = type;
                deviceId = id;
                onBundleReady(id, type);
            }
            if (isNeedReq) {//进行软件版本检查
                // This runs whenever isNeedReq is true, even when type is null and onBundleReady
                // was skipped.
                DeviceUpdataUtils.getInstance().checkUpgrade(this, type);
            }

        }
        // This runs whether or not the bundle was present. The hex string is converted to bytes
        // before CommandUtils wraps it.
        dispatchCommand(ConverUtils.hexStringToBytes("00b2"));
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The Weex root view replaces any layout a subclass set earlier.
        setContentView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifecycle calls are forwarded only when the instance exists; onCreate creates it before
        // the later callbacks.
        if (weexInstance != null) {
            weexInstance.onActivityDestroy();
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (weexInstance != null) {
            weexInstance.onActivityPause();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int height, int widthMeasureSpec) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (weexInstance != null) {
            weexInstance.onActivityResume();
        }

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int height, int width) {
        // The map is built again on every successful render, so each render sends the current
        // session and user values.
        Map<String, Object> map = new HashMap<>();
        map.put("mdcode", deviceType);//机器类型
        map.put("devId", deviceId);//机器ID
        map.put("sessionId", Cons_Sdk.sessionId);
        map.put("sessionKey", Cons_Sdk.sessionkey);

        map.put("DevName", deviceName);//设备名称
        map.put("mobileid", Cons.mobileId);
        map.put("model", Build.MANUFACTURER + Build.MODEL);
        map.put("localsizeModel", "Android");
        map.put("systemName", "Android" + Build.VERSION.RELEASE);//版本号
        map.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
        map.put("mobileName", Build.MANUFACTURER);
        map.put("appVersion", AppUtils.getVersionName(LorvirexApplication.appContext));
        map.put("appauthtoken", AppUtils.getAuthToken(LorvirexApplication.appContext));
        // isMain is parsed with Integer.valueOf, so it must be a numeric string. It is left out
        // when the module info or the field is null.
        if (null != Cons.getModuleInfo() && null != Cons.getModuleInfo().getIsmain()) {
            map.put("isMain", Integer.valueOf(Cons.getModuleInfo().getIsmain()));
        }
        // userId comes from the in-memory user when one is set. Otherwise it comes from the login
        // object saved under savelogin.
        if (Cons.userInfo != null)  {
            map.put("userId", Cons.userInfo.getId());
        }else{
            JyUser user = (JyUser) SPUtils.getObject(this,"savelogin");
            map.put("userId", user.getId());
        }
        // isNew and isOnline are added only when module info exists; otherwise the page gets no
        // keys for them.
        if (null != Cons.getModuleInfo()) {
            map.put("isNew", Cons.getModuleInfo().getIsnew());
            map.put("isOnline", Cons.getModuleInfo().getIsonline());
        }
        this.weexInstance.fireGlobalEventCallback("commonDeviceAndUserData", map);//把数据发送给 js 页面
    }

    @Override
    public void onStop() {
        super.onStop();
        if (weexInstance != null) {
            weexInstance.onActivityStop();
        }
    }

}
