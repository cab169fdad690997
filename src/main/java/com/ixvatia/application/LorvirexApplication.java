/*
 * Sets up the app process: onCreate records the static instance and context, and runs full setup
 * only once both user agreements are stored as accepted. In the main process only, initApp then
 * starts push, routing, toast and Weex setup, assigns a lasting device id, and builds two cached
 * Flutter engines with their channels. Push notification taps come back through
 * dispatchNotification to handleNotification, which opens a screen when V2IndexActivity is the
 * bottom activity and stores the payload otherwise. getResources keeps the font scale fixed at 1.
 */
package com.ixvatia.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.toast.ToastUtils;
import com.qualania.ImageLoader;
import com.lorvirex.fragment.WeexRecipeDetailActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.activity.MyMessageActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.activity.WebBarForVueActivity;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.Cons;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.kotlin.FlutterPlugin;
import com.ixvatia.widget.CustomRefreshHeader;
import com.ixvatia.widget.pagecurl.CustomRefreshFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.StringCodec;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.json.JSONException;
import org.json.JSONObject;
import lorvirex.com.akdevice.AkProviderNew;

public class LorvirexApplication extends Application {
    public final String TAG = LorvirexApplication.class.getName();
    /**
     * Set in onCreate and read statically, for example by AppInterceptor; setAppContext can
     * replace or clear it.
     */
    public static Context appContext;
    public static LorvirexApplication instance;
    public Handler handler;
    public static final String KEY_OPEN_ADVERTISEMENT = "openAdvertisement";
    public static final String KEY_OPEN_BOOT_ADVERTISING = "openBootadvertising";
    public static final String TYPE_MESSAGE = "0";//消息
    public static final String TYPE_RECIPE = "1";//菜谱
    public static final String LINKED_TYPE_WEB_VUE = "9";//web h5 vue 链接
    public static final String TYPE_WEB = "2";//web

    /**
     * sp
     */
    public static final String SP_DEVICE_TOKEN_KEY = "deviceTokenkey";
    /**
     * These match the preference file and key that initThirdPartySdks writes the push device token
     * to.
     */
    public static final String SP_DEVICE_TOKEN = "deviceToken";
    public FlutterEngine flutterEngine;
    public BasicMessageChannel<String> messageChannel;
    /**
     * The only font scale getResources lets through.
     */
    public static final float FONT_SCALE_NORMAL = 1f;
    public static int currentState = -1;

    static {

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreater((DefaultRefreshHeaderCreater) (context, layout) -> {
            // The header and footer creators are set in a static block, so every
            // SmartRefreshLayout built later in the process uses CustomRefreshHeader and
            // CustomRefreshFooter.
            layout.setPrimaryColorsId(new int[]{R.color.colorPrimary, android.R.color.white});//全局设置主题颜色
            return new CustomRefreshHeader(context);
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater((DefaultRefreshFooterCreater) (context, layout) -> new CustomRefreshFooter(context));
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static LorvirexApplication getInstance() {
        return instance;
    }

    /**
     * 仅在主进程中初始化应用
     */
    public void initApp() {
        // Secondary processes return here, and so does a null name when the process isn't found,
        // so SDKs and engines are set up only in the main process.
        String processName = getProcessName(this, android.os.Process.myPid());
        if (!getPackageName().equals(processName)) {
            return;
        }
        initThirdPartySdks();
        initRouter();
        ToastUtils.init(this);
        AppInitService.Companion.runWeexInit(this);
        onAppReady();

        Cons.init();
        SharedPreferences sharedPreferences =
                getSharedPreferences(Cons.mobileIdKey, Context.MODE_PRIVATE);
        // The device id is kept in a preference file and under a key that are both named by
        // Cons.mobileIdKey. The first run generates a random UUID and saves it, and later runs
        // reuse it, so AppInterceptor's mobileId header stays the same across launches.
        String uuid = sharedPreferences.getString(Cons.mobileIdKey, "");
        if (TextUtils.isEmpty(uuid)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            Cons.mobileId = UUID.randomUUID().toString();
            edit.putString(Cons.mobileIdKey, Cons.mobileId);
            edit.apply();
        } else {
            Cons.mobileId = uuid;
        }
        // 初始化token失效的标志位
        SPUtils.putPreference(LorvirexApplication.this, "SP_SESSION_OUTTIME_FLAG", false);

        this.initFlutterEngines();
    }

    public void initFlutterEngines() {
        // The main engine runs the default Dart entrypoint and is cached under my_engine_id, so
        // Flutter screens can reuse it rather than start a new one.
        FlutterEngine mainEngine = new FlutterEngine(this);
        mainEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put("my_engine_id", mainEngine);
        EventChannel channel = new EventChannel(mainEngine.getDartExecutor().getBinaryMessenger(), "com.lorvirex.bribenex/flutter_module/event");
        channel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // Each engine's event channel hands its sink to FlutterPlugin when the Dart side
                // starts listening; both channels use the same name and the same setter.
                FlutterPlugin.Companion.setEventSink(events);
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });
        // Messages from Dart on jy_base_channel are received and ignored; the channel is kept in
        // messageChannel for getMessageChannel.
        messageChannel = new BasicMessageChannel<>(mainEngine.getDartExecutor().getBinaryMessenger(), "jy_base_channel", StringCodec.INSTANCE);
        messageChannel.setMessageHandler((message, reply) -> {
        });

        // The second engine comes from an engine group, gets the generated plugins registered, and
        // replaces any engine cached under discover.
        FlutterEngineGroup engineGroup = new FlutterEngineGroup(this);
        FlutterEngine engine = engineGroup.createAndRunEngine(this, DartExecutor.DartEntrypoint.createDefault());
        GeneratedPluginRegister.registerGeneratedPlugins(engine);
        FlutterEngineCache.getInstance().remove("discover");
        FlutterEngineCache.getInstance().put("discover", engine);
        EventChannel channel2 = new EventChannel(engine.getDartExecutor().getBinaryMessenger(), "com.lorvirex.bribenex/flutter_module/event");
        channel2.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                FlutterPlugin.Companion.setEventSink(events);
            }

            @Override
            public void onCancel(Object arguments) {

            }
        });

    }

    /**
     * 第三方sdk 初始化
     */
    public void initThirdPartySdks() {
        // Starts the push SDK, clears device tokens saved by earlier runs, registers for a new
        // token, and sends every kind of notification click to handleNotification; vendor push
        // channels are registered last.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        Tencent.setIsPermissionGranted(true);
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setProcessEvent(true);
        final SharedPreferences deviceTokenkey =
                getSharedPreferences("deviceTokenkey", Context.MODE_PRIVATE);
        // 进入应用的时候就清理历史的device token
        if (deviceTokenkey != null) {
            // Clearing first means a token found in this file after startup can only come from
            // this launch's registration.
            deviceTokenkey.edit().clear().apply();
        }
        final PushAgent instance = PushAgent.getInstance(this);
        //注册推送服务 每次调用register都会回调该接口
        instance.register(new UPushRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                if (deviceTokenkey != null) {
                    // On each successful registration the token is saved under deviceToken and
                    // sent to the server through bindUmPush.
                    deviceTokenkey.edit().putString("deviceToken", deviceToken).apply();
                }

                uploadToken(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
            }
        });
        // All four click callbacks pass msg.extra to handleNotification; the three that override
        // default behaviour call super first, while dealWithCustomAction does not call super.
        instance.setNotificationClickHandler(new UmengNotificationClickHandler() {            //自定义行为
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Map<String, String> extra = msg.extra;
                dispatchNotification(LorvirexApplication.this, context, extra);
            }

            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                Map<String, String> extra = msg.extra;
                dispatchNotification(LorvirexApplication.this, context, extra);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                Map<String, String> extra = msg.extra;
                dispatchNotification(LorvirexApplication.this, context, extra);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                Map<String, String> extra = msg.extra;
                dispatchNotification(LorvirexApplication.this, context, extra);
            }
        });
        HuaWeiRegister.register(this);
        MiPushRegistar.register(this, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY", false);
    }

    @Override
    public Resources getResources() {
        // Works on a copy of the configuration and updates resources only when fontScale differs;
        // for example, a system font scale of 1.3 is reset to 1, so text sizes ignore the user's
        // font setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (configuration.fontScale != FONT_SCALE_NORMAL) {
            configuration.fontScale = FONT_SCALE_NORMAL;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        }
        return resources;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        // Both agreement flags default to false, so on a fresh install initApp does not run here
        // until both are stored as true; only the push SDK pre-init runs before that.
        boolean first = (boolean) SPUtils.getPreference(this, "userAgreement", false);
        boolean second = (boolean) SPUtils.getPreference(this, "userNewAgreement", false);
        UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APPKEY", "Umeng");
        if (first && second) {
            initApp();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance().initClient(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        if (flutterEngine != null) {
            // Destroys only the engine held in the flutterEngine field; the engines from
            // initFlutterEngines are kept in FlutterEngineCache.
            flutterEngine.destroy();
        }
        super.onTerminate();
    }

    private void initRouter() {
        ARouter.init(LorvirexApplication.getInstance());
        AkProviderNew.registerRoutes();
    }

    public BasicMessageChannel<String> getMessageChannel() {
        return messageChannel;
    }

    /**
     * Has an empty body; initApp calls it during startup, and AppInterceptor calls it when a
     * response carries code 1401 or 1402.
     */
    public void onAppReady() {

    }

    private void handleNotification(Context context, Map<String, String> extra) {
        if (extra == null) {
            return;
        }
        String type = extra.get("type");
        String id = extra.get("id");
        String url = extra.get("url");
        // When AppManager reports V2IndexActivity as the bottom activity, the target screen opens
        // now; otherwise type, id and url are saved as JSON under fromAppkey in the body
        // preference file instead.
        if (AppManager.getInstance().isBottomActivity(V2IndexActivity.class)) {
            Intent intent = null;
            // Type 0 opens the message list, type 1 opens the recipe page with id as recipeId, and
            // type 2 with a url opens a web page; any other type, or type 2 without a url, leaves
            // intent null and nothing starts.
            if (!TextUtils.isEmpty(type) && Objects.equals(type, TYPE_MESSAGE)) {
                intent = new Intent(context, MyMessageActivity.class);
            } else if (!TextUtils.isEmpty(type) && Objects.equals(type, TYPE_RECIPE)) {
                intent = new Intent(context, WeexRecipeDetailActivity.class);
                intent.putExtra("recipeId", id);
                intent.putExtra("fromNotification", "1");
            } else if (!TextUtils.isEmpty(type)
                    && !TextUtils.isEmpty(url)
                    && TYPE_WEB.equals(type)) {
                // The url's query picks the page: linked_type 9 with is_old missing or not 1 opens
                // the Vue page, while linked_type 9 with is_old 1, and any other linked_type, open
                // WebBarActivity with url type 1.
                String isOld = FileUtils.getQueryParam(url, "is_old");
                String linkedType = FileUtils.getQueryParam(url, "linked_type");
                if (LINKED_TYPE_WEB_VUE.equals(linkedType)) {
                    if (TextUtils.isEmpty(isOld) || Integer.parseInt(isOld) != 1) {
                        // h5 vue 新页面
                        intent = new Intent(context, WebBarForVueActivity.class);
                        // The session id is appended with &, so the url must already carry a
                        // query; for example, a url ending in ?linked_type=9 becomes
                        // ...&sessionid= plus the id. With no session id the intent starts without
                        // a url extra.
                        if (Cons_Sdk.sessionId != null) {
                            intent.putExtra("WebBarForVueActivity.url", url + "&sessionid=" + Cons_Sdk.sessionId);
                            intent.putExtra("WebBarForVueActivity.linked_type", linkedType);
                        }

                    } else {
                        // 老风格 原来web
                        intent = new Intent(context, WebBarActivity.class);
                        intent.putExtra("WebBarActivity.url", url);
                        intent.putExtra("WebBarActivity.url.type", 1);

                    }
                } else {
                    // 原来web
                    intent = new Intent(context, WebBarActivity.class);
                    intent.putExtra("WebBarActivity.url", url);
                    intent.putExtra("WebBarActivity.url.type", 1);

                }
            }
            if (intent != null) {
                // NEW_TASK is required because the context here may be a non-activity context from
                // the push callbacks.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                jsonObject.put("id", id);
                jsonObject.put("url", url);
                getSharedPreferences("body", Context.MODE_PRIVATE).edit().putString("fromAppkey", jsonObject.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * cid is the push device token from the registration callback.
     */
    private void uploadToken(String cid) {
        JYHttpDS1 httpDS = new JYHttpDS1();
        httpDS.bindUmPush(cid);
    }


    /**
     * setHandler must have been called first, since handler is null until then.
     */
    public void sendMessage(Message message) {
        handler.sendMessage(message);
    }

    /**
     * 设置Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static void setAppContext(Context appContext) {
        LorvirexApplication.appContext = appContext;
    }


    /**
     * Looks up the name of process pId among the running app processes; returns null if the list
     * is unavailable or no entry matches.
     */
    public String getProcessName(Context context, int pId) {
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pId) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * A static bridge the notification click handler calls to reach the private handleNotification
     * on this application.
     */
    private static void dispatchNotification(LorvirexApplication lorvirexApplication, Context context, Map<String, String> extra) {
        lorvirexApplication.handleNotification(context, extra);
    }
}
