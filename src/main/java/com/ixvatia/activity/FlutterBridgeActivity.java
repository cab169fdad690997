package com.ixvatia.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ixvatia.application.UmShareListener;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.model.ShareData;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.NfcUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Shows the Flutter page of the cached engine "my_engine_id". Callers send the route (routeNFC,
 * routeNfcList, routePts, routDetails ...) over the application's message channel first, then start
 * this activity with FlutterActivity.withCachedEngine("my_engine_id") and setClass. While it is in
 * front, NFC tags are read here and handed to the page over the module method channel.
 */
public class FlutterBridgeActivity extends FlutterActivity {
    public static final String CHANNEL = "com.lorvirex.bribenex/flutter_module";

    public MethodChannel channel;
    /**
     * A "readNfc" call from the page waits here until the next tag is read.
     */
    public MethodChannel.Result pendingResult;
    public NfcUtils nfcUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcUtils = new NfcUtils(this, false);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this::onMethodCall);
    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "readNfc":
                pendingResult = result;
                break;
            case "share":
                share(new Gson().fromJson(String.valueOf(call.arguments), ShareData.class));
                result.success(null);
                break;
            case "goBack":
                finish();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    private void share(ShareData data) {
        UMWeb web = new UMWeb(data.getTargetUrl());
        web.setTitle(data.getTitle());
        web.setDescription(data.getContent());
        web.setThumb(new UMImage(this, data.getImageUrl()));
        new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .withMedia(web)
                .setCallback(new ShareCallbackListener(this, new ShareResultListener(data, this)))
                .open();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nfcUtils.startForegroundDispatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        nfcUtils.stopForegroundDispatch();
    }

    /**
     * A tag whose text parses into at least four fields (info, device id, product code) is looked
     * up among the user's devices; OnNewIntentCallback decides what the page is told.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<String> params = nfcUtils.parseTagIntent(intent);
        if (params != null && params.size() >= 4) {
            new JYHttpDS1().getUserDevices(new OnNewIntentCallback(params, this));
        }
    }

    /**
     * A bound device was tapped: its data goes to the waiting "readNfc" call, or to the page.
     */
    public static void forwardSendNfcInfo(FlutterBridgeActivity activity, List<String> params, ModuleInfo device) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("info", params.get(1) == null ? "" : params.get(1).toUpperCase());
        map.put("machine", new Gson().toJson(device));
        if (activity.pendingResult != null) {
            activity.pendingResult.success(map);
            activity.pendingResult = null;
        } else {
            activity.channel.invokeMethod("sendNfcInfo", map);
        }
    }

    public static void dismissNfcPopupsStatic(FlutterBridgeActivity activity) {
        if (activity.pendingResult != null) {
            activity.pendingResult.success(null);
            activity.pendingResult = null;
        }
        activity.channel.invokeMethod("dismissNfcPopups", null);
    }

    public static void forwardShowAddDevicePopup(FlutterBridgeActivity activity, String devId, String mdcode, String info) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("devId", devId);
        map.put("mdcode", mdcode);
        map.put("info", info == null ? "" : info.toUpperCase());
        activity.channel.invokeMethod("showAddDevicePopup", map);
    }

    public void notifyShareComplete(SHARE_MEDIA platform, UmShareListener listener) {
        listener.onComplete(toAppMedia(platform));
    }

    public void notifyShareError(SHARE_MEDIA platform, UmShareListener listener) {
        listener.onError(toAppMedia(platform));
    }

    public void notifyShareCancel(SHARE_MEDIA platform, UmShareListener listener) {
        listener.onCancel(toAppMedia(platform));
    }

    private static com.ixvatia.umenum.SHARE_MEDIA toAppMedia(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.QQ) return com.ixvatia.umenum.SHARE_MEDIA.qq;
        if (platform == SHARE_MEDIA.WEIXIN) return com.ixvatia.umenum.SHARE_MEDIA.weixin;
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) return com.ixvatia.umenum.SHARE_MEDIA.weixincircle;
        return null;
    }
}
