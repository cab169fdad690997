/*
 * Hosts a Weex page inside a fragment: the script at Cons.baseUrl plus a fixed discover path is
 * rendered into a LinearLayout, and the fragment lifecycle is forwarded to the current
 * WXSDKInstance. The instance is created in onViewCreated and replaced in every onStart before
 * renderByUrl runs. Weex then calls back: the rendered view replaces the container's children, and
 * onRenderSuccess sends session, device and user data to the page as the global event
 * commonDeviceAndUserData. A separate JSON device summary goes to the Flutter event sink when the
 * view is created.
 */
package com.lorvirex.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorvirex.bribenex.R;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.model.JyUser;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.kotlin.FlutterPlugin;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class WeexFragment extends BaseFragment implements IWXRenderListener {
    public static final String KEY = "key";

    public WXSDKInstance wxInstance;
    public LinearLayout weexContainer;
    public Map<String, Object> bundleParams;

    /**
     * Destroys any previous instance before replacing it, so calling this from both onViewCreated
     * and onStart leaves one current instance registered to this listener.
     */
    private void initWxInstance(Context context) {
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
        wxInstance = new WXSDKInstance(context);
        wxInstance.registerRenderListener(this);
    }

    @Override
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Collects session, app and device values into a map and serialises it with JSONObject. For
     * example, manufacturer "Maker" with model "X1" gives model "MakerX1", and SDK level 33 gives
     * systemVersion "33". sourceType is added only when Cons.userInfo is set.
     */
    private String buildDeviceInfo() {
        HashMap<String,Object> hashMap = new HashMap<>(12);
        hashMap.put("formHash", Cons.sessionKey );
        hashMap.put("sessionId",Cons.sessionKey);
        hashMap.put("aVersion", AppUtils.getVersionName(getContext()));
        hashMap.put("mobileId",Cons.mobileId);
        hashMap.put("model", Build.MANUFACTURER + Build.MODEL );
        hashMap.put("sysName", "Android" + android.os.Build.VERSION.RELEASE);
        hashMap.put("localsizeModel", "Android");
        hashMap.put("name", Build.MANUFACTURER);
        hashMap.put("systemVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        hashMap.put("appVersionCode",AppUtils.getVersionCode(mContext));
        hashMap.put("appVersion",AppUtils.getVersionName(mContext));
        JyUser user = Cons.userInfo;
        if(user!=null){
            hashMap.put("sourceType",user.getSourcetype());
        }
        return new JSONObject(hashMap).toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weex, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wxInstance != null) {
            wxInstance.onActivityDestroy();
        }
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wxInstance != null) {
            wxInstance.onActivityPause();
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Unlike buildDeviceInfo, this map uses the keys mobileid, systemName and mobileName, and
        // it takes session values from Cons_Sdk rather than Cons.
        Map<String,Object> hashMap = new HashMap<>(12);
        hashMap.put("sessionId",Cons_Sdk.sessionId);
        hashMap.put("sessionKey",Cons_Sdk.sessionkey);
        hashMap.put("mobileid",Cons.mobileId);
        hashMap.put("model", Build.MANUFACTURER + Build.MODEL );
        hashMap.put("localsizeModel", "Android");
        hashMap.put("systemName", "Android" + android.os.Build.VERSION.RELEASE);
        hashMap.put("systemVersion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        hashMap.put("mobileName", Build.MANUFACTURER);
        hashMap.put("appVersion",AppUtils.getVersionName(LorvirexApplication.getAppContext()));
        hashMap.put("appauthtoken",AppUtils.getAuthorToken(LorvirexApplication.getAppContext()));
        // Math.max keeps the size from going negative on an empty list. With four modules the
        // array holds the md codes of the first three; with zero or one module it is empty and
        // Devs is left out.
        String[] devs = new String[Math.max(0, DeviceUpdataUtils.getInstance().getDisplayModuleList().size()-1)];
        for(int i=0;i<DeviceUpdataUtils.getInstance().getDisplayModuleList().size()-1;i++){
            devs[i] = ((ModuleInfo) DeviceUpdataUtils.getInstance()
                    .getDisplayModuleList().get(i)).getMdcode();
        }
        if(devs.length>0){
            hashMap.put("Devs", devs);
        }
        // userId comes from the in-memory user first, then from the object stored under
        // "savelogin"; if neither exists the key is omitted.
        JyUser user = Cons.userInfo;
        if(user!=null){
            hashMap.put("userId",user.getId());
        }else{
            user = (JyUser) SPUtils.getObject(mContext, "savelogin");
            if (user != null) {
                hashMap.put("userId",user.getId());
            }
        }
        // Fires on the wxInstance field rather than on the instance passed in, so the event goes
        // to whichever instance is current.
        wxInstance.fireGlobalEventCallback("commonDeviceAndUserData", hashMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        //当Resume获取到weex 对象时 触发事件
        if (wxInstance != null) {
            wxInstance.onActivityResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh instance is built on every start, so coming back to this fragment renders the
        // page again from the URL.
        initWxInstance(getContext());
        bundleParams = new HashMap<>(1);
        String path = "recipe/icook/weex/pages/discover/Discover.js";
        final String bundleUrl = Cons.baseUrl + path;
        bundleParams.put("bundleUrl", bundleUrl);
        // APPEND_ASYNC renders asynchronously, and the resulting view arrives through the
        // listener's onViewCreated rather than as a return value.
        wxInstance.renderByUrl("com.lorvirex.bribenex",bundleUrl, bundleParams, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (wxInstance != null) {
            wxInstance.onActivityStop();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device JSON is pushed only when an event sink is registered at this moment;
        // otherwise it is not sent.
        if(FlutterPlugin.Companion.getEventSink()!=null){
            FlutterPlugin.Companion.getEventSink().success(buildDeviceInfo());
        }
        // Must be set before any render callback, because the listener's onViewCreated adds the
        // rendered view to this container.
        weexContainer = view.findViewById(R.id.weex_fragment);
        initWxInstance(getContext());
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Removing the old children first keeps a re-render from stacking a second page view
        // beside the first.
        weexContainer.removeAllViews();
        weexContainer.addView(view);
    }

}
