/*
 * Bridges Weex JavaScript pages to native Android features: opening screens, reporting analytics,
 * device dialogs, window sizes, a scanner with permission checks and a diet-plan flow into
 * Flutter. Most methods take the page's context from mWXSDKInstance and start an activity or show
 * a dialog on the UI thread. configHttpHeader builds a JSON session string that is sent over the
 * application message channel just before the cached Flutter engine activity starts. State is
 * shared through static fields on Cons and Cons_Sdk and through the stored "savelogin" user in
 * SPUtils.
 */
package com.ixvatia.model;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.toast.ToastUtils;
import com.lorvirex.a8s.FoodlistShareActivity;
import com.lorvirex.fragment.WeexRecipeDetailActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.timepicker.timepickutil.WindowUtil;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.hurom.bean.BaseResult;
import com.ixvatia.activity.FlutterBridgeActivity;
import com.ixvatia.activity.JyActivity;
import com.ixvatia.activity.PdfActivity;
import com.ixvatia.activity.SearchActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.WebBarForVueActivity;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.HealthBean;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.shareControl.CaptureShareControlActivity;
import com.ixvatia.shareControl.ShareControlActivity;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JYUmRecStatistics;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.SessionLoginUtilKt;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.umeng.airec.RecAgent;
import com.yanzhenjie.permission.AndPermission;

import io.flutter.embedding.android.FlutterActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Weex module instance bound to one Weex page; mWXSDKInstance, inherited from WXModule, supplies
 * the Context that almost every method uses to start activities or show dialogs.
 */
public class MyModule extends WXModule {


    /**
     * 无需返回值的方式
     *
     * @param message
     */
    @JSMethod(uiThread = false)
    public void init(String message, String s) {
    }

    /**
     * 需要返回值的方式
     *
     * @param message
     * @param callBack 回调js端
     */
    @JSMethod(uiThread = false)
    private void callbackfromNative(String message, JSCallback callBack) {
        for (int i = 0; i < 5; ++i) {
        }
        // Answers the JS caller once with a fixed string through the callback and passes no data
        // back.
        callBack.invoke("show toast from callback");
    }

    /**
     * Runtime permissions that startScan checks both before and after asking;
     * AndPermission.hasPermissions is true only when every one of the three is granted.
     */
    public final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
            , Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.CAMERA
    };

    /**
     * Builds the session and device description as a JSON string, with keys for session, device
     * id, model, system, app version and auth token. The model is manufacturer and model joined
     * with no separator, so manufacturer "M" and model "X1" give "MX1". userId is added only when
     * a user is found.
     */
    final String configHttpHeader(Context context) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("sessionId", Cons_Sdk.sessionId);
        map.put("mobileid", Cons.mobileId);
        map.put("model", Build.MANUFACTURER + Build.MODEL);
        // 系统
        map.put("localsizeModel", "Android");
        // 系统版本号
        map.put("systemName", "Android" + Build.VERSION.RELEASE);
        // 系统SDK版本号
        map.put("systemVersion", Build.VERSION.SDK_INT);
        // 手机品牌
        map.put("mobileName", Build.MANUFACTURER);
        // app版本
        map.put("appVersion", AppUtils.getVersionName(context.getApplicationContext()));
        //获取App公共参数
        map.put("appauthtoken", AppUtils.getAppAuthToken(context.getApplicationContext()));
        // Prefers the in-memory user; falls back to the user saved under "savelogin"; if neither
        // exists the userId key is left out.
        if (Cons.userInfo != null) {
            map.put("userId", Cons.userInfo.getId());
        } else {
            JyUser savedUser = (JyUser) SPUtils.getObject(context, "savelogin");
            if (savedUser != null) {
                map.put("userId", savedUser.getId());
            }
        }
        // The source map is a HashMap, so key order in the resulting JSON is not fixed.
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    @JSMethod(uiThread = true)
    public void JYUmOnlineStatistics(String eventId, String param, String paramValue) {
        // Forwards the event id and one parameter pair straight to the online statistics helper.
        JYUmOnlineStatistics.logEventWithParam(mWXSDKInstance.getContext(), eventId, param, paramValue);
    }

    @JSMethod(uiThread = true)
    public void JYUmOnlineStatisticsShare(String param, String paramValue) {
        // Saves the pair as a single "param&value" string under one preference key, replacing any
        // earlier value; param "from" and value "home" store "from&home", and a null part becomes
        // the text "null".
        SPUtils.putPreference(mWXSDKInstance.getContext(), "JYUmOnlineStatisticsShare", param + "&" + paramValue);
    }

    @JSMethod(uiThread = true)
    public void JYUmRecStatisticsTraceInfo(String param) {
        // param must be a JSON object string; any missing field reads as null.
        JSONObject jsonObject = JSON.parseObject(param);
        String traceInfo = jsonObject.getString("traceInfo");
        String itemId = jsonObject.getString("itemId");
        String itemType = jsonObject.getString("itemType");
        Map<String, String> extraInfoMap = new HashMap<>();
        //行为发生时刻Unix时间（秒）
        extraInfoMap.put("bhv_time", "" + System.currentTimeMillis() / 1000);
        // bhvType is required: it is unboxed as an index into RecAgent.BHV_EVT_TYPE.values(), so a
        // missing value or one outside the enum's ordinal range throws.
        Integer bhvType = jsonObject.getInteger("bhvType");
        String bhvValue = jsonObject.getString("bhvValue");
        // 三方业务标识
        String bizId = jsonObject.getString("bizId");
        // 场景标识
        String sceneId = jsonObject.getString("sceneId");
        // Logs in the saved user first so the event is tied to that id; skipped when there is no
        // saved user or its id is null.
        JyUser jyUser = (JyUser) SPUtils.getObject(mWXSDKInstance.getContext(), "savelogin");
        if (jyUser != null) {
            if (jyUser.getId() != null) {
                JYUmRecStatistics.Companion.loginUser(jyUser.getId());
            }
        }
        // "Selfhold" is the source label that distinguishes this call from
        // JYUmRecStatisticsTraceInfoAli, which sends the same fields with a different label.
        JYUmRecStatistics.Companion.reportRecEvent(mWXSDKInstance.getContext(),
                "Selfhold",
                traceInfo,
                itemId,
                itemType,
                extraInfoMap,
                RecAgent.BHV_EVT_TYPE.values()[bhvType],
                bhvValue,
                bizId,
                sceneId);
    }

    @JSMethod(uiThread = true)
    public void JYUmRecStatisticsTraceInfoAli(String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        String traceInfo = jsonObject.getString("traceInfo");
        String itemId = jsonObject.getString("itemId");
        String itemType = jsonObject.getString("itemType");
        Map<String, String> extraInfoMap = new HashMap<>();
        //行为发生时刻Unix时间（秒）
        extraInfoMap.put("bhv_time", "" + System.currentTimeMillis() / 1000);
        Integer bhvType = jsonObject.getInteger("bhvType");
        String bhvValue = jsonObject.getString("bhvValue");
        // 三方业务标识
        String bizId = jsonObject.getString("bizId");
        // 场景标识
        String sceneId = jsonObject.getString("sceneId");
        JyUser jyUser = (JyUser) SPUtils.getObject(mWXSDKInstance.getContext(), "savelogin");
        if (jyUser != null) {
            if (jyUser.getId() != null) {
                JYUmRecStatistics.Companion.loginUser(jyUser.getId());
            }
        }
        JYUmRecStatistics.Companion.reportRecEvent(mWXSDKInstance.getContext(),
                "Alibaba",
                traceInfo,
                itemId,
                itemType,
                extraInfoMap,
                RecAgent.BHV_EVT_TYPE.values()[bhvType],
                bhvValue,
                bizId,
                sceneId);
    }

    @JSMethod(uiThread = true)
    public void clickcustomizedItem() {
        // Bottom sheet asking the user to confirm the diet plan; cancel only closes it, confirm
        // fetches health records and may open Flutter.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(mWXSDKInstance.getContext(), R.style.DietPlanStyle);
        bottomSheetDialog.setContentView(R.layout.diet_plan_dialog);
        TextView cancel = bottomSheetDialog.findViewById(R.id.dialog_cancel);
        // requireNonNull makes a layout that lacks this view fail right away instead of later.
        Objects.requireNonNull(cancel).setOnClickListener(v -> bottomSheetDialog.dismiss());
        TextView ensure = bottomSheetDialog.findViewById(R.id.dialog_ensure);
        Objects.requireNonNull(ensure).setOnClickListener(v -> {

            // The request is asynchronous; the sheet is dismissed at the end of the click handler
            // without waiting for the result.
            new JYHttpDS1().getHealthRecords(new JYHttpDS1.LorvirexCallBack<BaseResult<List<HealthBean>>>() {
                @Override
                public void Success(BaseResult<List<HealthBean>> result) {
                    // Walks every record; each record whose name equals the diet-plan label
                    // launches Flutter, so two matching records would start it twice.
                    for (int i = 0; i < result.getData().size(); i++) {
                        HealthBean healthBean = result.getData().get(i);
                        if ("健康饮食计划".equals(healthBean.getName())) {
                            // Without a recipe id the message routes to "routeB" with only type
                            // "1"; with one it routes to "routeC" and adds the recipe id as
                            // businessId.
                            if (TextUtils.isEmpty(healthBean.getRecipes_id())) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("routeName", "routeB");
                                map.put("sessionInfo", configHttpHeader(mWXSDKInstance.getContext()));
                                HashMap<String, Object> arg = new HashMap<>();
                                arg.put("type", "1");
                                map.put("args", arg);
                                JSONObject jsonObject = new JSONObject(map);
                                ((LorvirexApplication) mWXSDKInstance.getContext().getApplicationContext()).getMessageChannel().send(jsonObject.toString());
                                // withCachedEngine needs an engine already registered in
                                // FlutterEngineCache under "my_engine_id"; setClass then swaps the
                                // target to FlutterBridgeActivity while the intent keeps the
                                // extras built for the cached engine.
                                Intent intent = FlutterActivity.withCachedEngine("my_engine_id")
                                        .build(mWXSDKInstance.getContext());
                                intent.setClass(mWXSDKInstance.getContext(), FlutterBridgeActivity.class);
                                mWXSDKInstance.getContext().startActivity(intent);
                            } else {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("routeName", "routeC");
                                map.put("sessionInfo", configHttpHeader(mWXSDKInstance.getContext()));
                                HashMap<String, Object> arg = new HashMap<>();
                                arg.put("type", "1");
                                arg.put("businessId", healthBean.getRecipes_id());
                                map.put("args", arg);
                                JSONObject jsonObject = new JSONObject(map);
                                ((LorvirexApplication) mWXSDKInstance.getContext().getApplicationContext()).getMessageChannel().send(jsonObject.toString());
                                Intent intent = FlutterActivity.withCachedEngine("my_engine_id")
                                        .build(mWXSDKInstance.getContext());
                                intent.setClass(mWXSDKInstance.getContext(), FlutterBridgeActivity.class);
                                mWXSDKInstance.getContext().startActivity(intent);
                            }
                        }
                    }
                }

                @Override
                public void failed(String failed) {
                    // The failure text is only shown as a toast; nothing is sent back to the page.
                    ToastUtils.show("网络异常");
                }
            });

            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.show();
    }

    @JSMethod(uiThread = true)
    public void goToUrl(String param) {
        try {
            // Routing reads two query parameters from the URL. linked_type "9" opens the Vue web
            // screen unless is_old equals 1; is_old 1 or any other linked_type opens
            // WebBarActivity with url.type 1. For example "?linked_type=9&is_old=1" opens
            // WebBarActivity.
            String is_old = FileUtils.getQueryParam(param, "is_old");
            String linked_type = FileUtils.getQueryParam(param, "linked_type");
            Intent intent;
            if ("9".equals(linked_type)) {
                if (!TextUtils.isEmpty(is_old)) {
                    // 使用老版H5
                    if (Integer.valueOf(is_old) == 1) {
                        intent = new Intent(mWXSDKInstance.getContext(), WebBarActivity.class);
                        intent.putExtra("WebBarActivity.url", param);
                        intent.putExtra("WebBarActivity.url.type", 1);
                    } else {
                        intent = new Intent(mWXSDKInstance.getContext(), WebBarForVueActivity.class);
                        intent.putExtra("WebBarForVueActivity.url", param);
                        intent.putExtra("WebBarForVueActivity.linked_type", linked_type);
                    }
                } else {
                    intent = new Intent(mWXSDKInstance.getContext(), WebBarForVueActivity.class);
                    intent.putExtra("WebBarForVueActivity.url", param);
                    intent.putExtra("WebBarForVueActivity.linked_type", linked_type);
                }
            } else {
                intent = new Intent(mWXSDKInstance.getContext(), WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", param);
                intent.putExtra("WebBarActivity.url.type", 1);
            }

            // Errors from startActivity are also caught, so the page gets no sign of failure.
            mWXSDKInstance.getContext().startActivity(intent);
        } catch (Exception e) {

        }

    }

    @JSMethod(uiThread = true)
    public void openVideo(String param) {
        // Opens the URL in the Vue web screen with type extra 1, with no query-parameter routing.
        Intent intent = new Intent(mWXSDKInstance.getContext(), WebBarForVueActivity.class);
        intent.putExtra("WebBarForVueActivity.url", param);
        intent.putExtra("WebBarForVueActivity.type", 1);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void search() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), SearchActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void searchByDcode(String dcode) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), SearchActivity.class);
        // The code is passed to SearchActivity under "dcode"; plain search() sends no extra.
        intent.putExtra("dcode", dcode);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void openFoodListShare(String param) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), FoodlistShareActivity.class);
        // The raw JSON string is handed on unparsed as "dataStr".
        intent.putExtra("dataStr", param);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void openPdfUrl(String param) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), PdfActivity.class);
        intent.putExtra("pdf", param);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void senCmd(String cmdType) {
        // Only displays the command text in a short toast; nothing else is done with it.
        Toast.makeText(mWXSDKInstance.getContext(), cmdType, Toast.LENGTH_SHORT).show();
    }

    @JSMethod(uiThread = true)
    public void deleteDev(String sn, JSCallback jsCallback) {

        // Only the selectYes branch deletes the device and receives jsCallback; the other branches
        // do nothing, so the JS side gets no callback from them.
        DialogUtils.showConfirmDialog(mWXSDKInstance.getContext(), "提醒", "您确定删除设备吗?", "取消", "确定", new DialogUtils.SelectCallBack() {
            @Override
            public void selectNormal() {
            }

            @Override
            public void selectYes() {
                DeviceUpdataUtils.getInstance().deleteDevice(mWXSDKInstance.getContext(), sn, jsCallback);
            }

            @Override
            public void selectNo() {

            }
        });
    }

    @JSMethod(uiThread = true)
    public void getReNameDialog(String sn, JSCallback jsCallback) {
        // The rename dialog and its reply to jsCallback are left to DeviceUpdataUtils.
        DeviceUpdataUtils.getInstance().showRenameDialog(mWXSDKInstance.getContext(), sn, jsCallback);
    }

    @JSMethod(uiThread = true)
    public void getStatusBarHeight(JSCallback jsCallback) {
        // Replies with a map of the form {"height": value} as returned by WindowUtil.
        int height = WindowUtil.getStatusBarHeight(mWXSDKInstance.getContext());
        Map<String, Object> map = new HashMap<>();
        map.put("height", height);
        jsCallback.invoke(map);
    }

    @JSMethod(uiThread = true)
    public void getWindowHeight(JSCallback jsCallback) {
        int height = WindowUtil.getWindowHeight(mWXSDKInstance.getContext());
        Map<String, Object> map = new HashMap<>();
        map.put("height", height);
        jsCallback.invoke(map);
    }

    @JSMethod(uiThread = true)
    public void shareDevice() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), ShareControlActivity.class);
        // Device fields come from the current module info in Cons; the serial number goes under
        // the key "-1", and FROM "1" marks where the screen was opened from.
        intent.putExtra("-1", Cons.getModuleInfo().getSn());
        intent.putExtra("dname", Cons.getModuleInfo().getDname());
        intent.putExtra("mdcode", Cons.getModuleInfo().getMdcode());
        intent.putExtra("place", Cons.getModuleInfo().getPlace());
        intent.putExtra("FROM", "1");
        mWXSDKInstance.getContext().startActivity(intent);

    }

    @JSMethod(uiThread = true)
    public void invoidSession() {
        SessionLoginUtilKt.checkSession();
    }

    @JSMethod(uiThread = true)
    public void goToRecipeUrl(String param) {
        // type "H5" opens WebBarActivity with only the URL and no url.type extra, unlike goToUrl;
        // "weex" opens the recipe detail screen with a bundle of the current device's mdcode and
        // did; any other type does nothing.
        JSONObject jsonObject = JSON.parseObject(param);
        String url = jsonObject.getString("url");
        String type = jsonObject.getString("type");
        String recipeId = jsonObject.getString("recipeId");
        if ("H5".equals(type)) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), WebBarActivity.class);
            intent.putExtra("WebBarActivity.url", url);
            mWXSDKInstance.getContext().startActivity(intent);
        } else if ("weex".equals(type)) {

            Intent intent = new Intent(mWXSDKInstance.getContext(), WeexRecipeDetailActivity.class);
            intent.putExtra("recipeId", recipeId);
            intent.putExtra("url", url);
            Bundle bundle = new Bundle();
            bundle.putString("type", Cons.getModuleInfo().getMdcode());
            bundle.putString("id", Cons.getModuleInfo().getDid());
            intent.putExtra("APP_TYPE_WEEX_BUNDLE", bundle);
            mWXSDKInstance.getContext().startActivity(intent);
        }

    }

    @JSMethod(uiThread = true)
    public void goToMiniProgram(String param) {
        // Parsing and opening of the mini program are left to the extension function.
        ExtensionFunctionKt.openMiniProgram(param, mWXSDKInstance.getContext());

    }

    @JSMethod(uiThread = true)
    public void startScan() {
        // With every permission already granted the scanner opens at once; otherwise a rationale
        // dialog comes first.
        if (AndPermission.hasPermissions(mWXSDKInstance.getContext(), permissions)) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), CaptureShareControlActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        } else {
            new AlertDialog.Builder(mWXSDKInstance.getContext()).setTitle("开启授权提示")
                    .setMessage("爱下厨想访问您的”摄像头”和”相册”，用来扫描二维码配网家电、产品注册、延保服务、维修保养 服务等的条形码、二维码及图片扫描,更换头像 、动态或评论发布、上传食谱、购买凭证/问题反馈/维修保养服务的照片/视频拍摄上传！")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        dialog.cancel();
                        ((JyActivity) mWXSDKInstance.getContext()).requestPermissionsWithCallbacks(data -> {
                            // Checks again after the grant callback and opens the scanner only
                            // when all three permissions are now held.
                            if (AndPermission.hasPermissions(mWXSDKInstance.getContext(), permissions)) {
                                Intent intent = new Intent(mWXSDKInstance.getContext(), CaptureShareControlActivity.class);
                                mWXSDKInstance.getContext().startActivity(intent);
                            }
                            return null;

                        }, data -> {
                            // If the user chose never to be asked again, the app settings page is
                            // opened with request code 1557; otherwise a toast tells the user
                            // where to enable the permissions.
                            if (AndPermission.hasAlwaysDeniedPermission(mWXSDKInstance.getContext(), permissions)) {
                                // 这些权限被用户总是拒绝，请求失败，但您接下来，可以弹窗提示用户如何手动打开权限。
                                AndPermission.with(mWXSDKInstance.getContext()).runtime().setting()
                                        .start(1557);
                            } else {
                                ToastUtils.show("权限被拒！请前往【设置-爱下厨-权限管理】中开启。");
                            }
                            return null;
                        }, permissions);
                    })
                    .setNegativeButton("我再想想", (dialog, which) -> dialog.cancel())
                    .show();
        }

    }
}
