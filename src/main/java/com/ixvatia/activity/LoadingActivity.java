/*
 * Runs the app's startup screen and decides where the user goes first. Routing is deferred until
 * the window is laid out, then stored consent flags are checked. With no consent, or only the
 * older consent, a policy dialog is shown and the flow goes on only if the user accepts. Otherwise
 * first-run users go to the guide, logged-out users go to login, and logged-in users go through a
 * personalised-settings request that chooses between opening home directly and a splash ad. The ad
 * fetches a banner, shows a countdown skip label and opens home on skip, timeout, upward swipe or
 * tap. When home is opened through startHomeActivity, it also replays a pending push payload from
 * the "body" preferences and saves NFC tag fields from the launch intent.
 */
package com.ixvatia.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualania.ImageLoader;
import com.qualania.listener.IImageLoaderListener;
import com.lorvirex.fragment.WeexRecipeDetailActivity;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.application.AppInitService;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.data.newiotbean.userbean.BannerData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.NfcUtils;
import com.ixvatia.util.PrivacyDialogUtil;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.TobBanary;
import com.ixvatia.util.User;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends JyActivity {


    /**
     * Created by startCountDown but only started in showSplashAd once the banner image has loaded.
     * It is cancelled and nulled in onDestroy and on the event handled in onMessageEvent, so its
     * onFinish cannot open home after that.
     */
    public CountDownTimer timer;

    /**
     * Receives the animated GIF drawn over the splash ad.
     */
    public ImageView guideImage;
    /**
     * Shows the first banner's image. Tapping it opens home and the banner's target.
     */
    public ImageView splashImage;

    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;

    /**
     * Built in onCreate and used only by saveDeviceDataFromIntent to read tag fields from the
     * launch intent.
     */
    public NfcUtils nfcUtils3;
    public ConstraintLayout splashLayout;
    /**
     * Set from the banner response. The first entry drives the ad, and the whole list is passed to
     * the banner click handler.
     */
    public List<BannerData> banners;

    /**
     * The first banner's target URL. An upward swipe opens it, and it is logged as the impression
     * type.
     */
    public String targetUrl;

    public LoadingActivity() {
    }

    /**
     * Binds the splash views. Only showAdOrStartHome calls this, so these fields stay null on
     * other routes, and the banner callback in loadBanners depends on them being bound first.
     */
    private void initView() {
        splashLayout = findViewById(R.id.cl_splash);
        guideImage = (ImageView) findViewById(R.id.iv_gd);
        splashImage = (ImageView) findViewById(R.id.iv_splash);

    }

    /**
     * JSON push payload read from the "fromAppkey" entry of the "body" preferences, or "" when
     * none is stored. A non-empty value makes startHomeActivity replay it.
     */
    public String fromAppKey = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LorvirexApplication.currentState = 0;
        super.onCreate(savedInstanceState);

        // When this activity is not the root of its task, the app is already running beneath it.
        // Finishing here returns the user to that task instead of restarting the startup flow.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Applied before setContentView so the first layout already draws into the display cutout.
        setLayoutInCutout(LoadingActivity.this, true);

        nfcUtils3 = new NfcUtils(LoadingActivity.this, false);

        setContentView(R.layout.loading);
        final View decorView = getWindow().getDecorView();
        // Routing is posted to the decor view and then posted again through a new main-thread
        // Handler. It therefore runs only after this onCreate has returned and the view hierarchy
        // is attached, so the dialogs and views it may show have a window.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        routeByAgreement();
                    }
                });
            }
        });

        // This read happens after the posts above are queued but before they run, so fromAppKey is
        // set by the time routing can reach startHomeActivity.
        SharedPreferences sharedPreferences = getSharedPreferences("body", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            fromAppKey = sharedPreferences.getString("fromAppkey", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so its onFinish cannot call startHomeActivity on a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Takes the jump from top-level type, id and url, or from an "extra" object when the top-level
     * type is empty. For example {"extra":{"type":"1","id":"42"}} has no top-level type, so it
     * opens the recipe with id 42.
     */
    private void handlePushPayload(String pushPayload) {
        try {
            JSONObject data = new JSONObject(pushPayload);
            if (data.optString("type") != null && data.optString("type").length() > 0) {
                handlePushJump(data.optString("type"), data.optString("id"), data.optString("url"));
            } else {
                JSONObject object = data.optJSONObject("extra");
                if (object != null) {
                    handlePushJump(object.optString("type"), object.optString("id"), object.optString("url"));

                }
            }
        } catch (JSONException e) {
            // A malformed payload is only logged. handlePushJump is not called, so nothing opens
            // from here and this method finishes nothing.
            e.printStackTrace();
        }
    }

    /**
     * Preference key that records the guide as shown. It is set true just before the guide opens,
     * so later launches skip the guide.
     */
    public static final String firstFlag = "firstFlag";

    /**
     * The three stored booleans pick a branch. Neither consent shows the full policy dialog. Old
     * consent without the new one shows the update dialog. Any other case means the new consent is
     * stored, and routing then depends only on whether the guide was shown.
     */
    private void routeByAgreement() {
        Boolean guideShown = (Boolean) SPUtils.getPreference(LoadingActivity.this, firstFlag, false);

        Boolean isAgree = (Boolean) SPUtils.getPreference(LoadingActivity.this, "userAgreement", false);
        Boolean isNewAgreement = (Boolean) SPUtils.getPreference(LoadingActivity.this, "userNewAgreement", false);
        String logMessage = "isAgree========" + isAgree + ",isNewAgreement=======" + isNewAgreement + ",isfrist=========" + guideShown;

        // Neither consent is stored: the first-time policy dialog.
        if (!isAgree && !isNewAgreement) {
            PrivacyDialogUtil.getInstance(LoadingActivity.this).showPolicyDialog(LoadingActivity.this, new PrivacyDialogUtil.SelectCallBack() {
                @Override
                public void selectNo() {
                    // Declining stores nothing, so the dialog appears again on the next launch.
                    finish();
                }

                @Override
                public void selectYes() {
                    // Stores both consents and turns on the boot ad that showAdOrStartHome checks.
                    SPUtils.putPreference(LoadingActivity.this, "userAgreement", true);
                    SPUtils.putPreference(LoadingActivity.this, "userNewAgreement", true);
                    SPUtils.putPreference(LoadingActivity.this, "openBootadvertising", true);
                    ((LorvirexApplication) getApplication()).initApp();
                    // guideShown was read before the dialog opened, so it reflects the state at
                    // launch.
                    if (guideShown) {
                        if (User.restoreLogin(getApplicationContext())) {
                            DeviceUpdataUtils.getInstance().clearModuleSet();
                            DeviceUpdataUtils.getInstance().loadModules(LoadingActivity.this);

                            JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
                            jyHttpDS1.getPersonalized(new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                                @Override
                                public void Success(BaseResult<Map<String, String>> result) {
                                    // A popup_window of "1" skips the ad. "0", any other value or
                                    // a missing key tries the ad. A non-zero code or null data
                                    // goes straight home.
                                    if (result.getCode() == 0 && result.getData() != null) {
                                        Map<String, String> data = result.getData();
                                        if ("1".equals(data.get("popup_window"))) {
                                            startHomeActivity();
                                        } else if ("0".equals(data.get("popup_window"))) {
                                            showAdOrStartHome();
                                        } else {
                                            showAdOrStartHome();
                                        }
                                    } else {
                                        startHomeActivity();
                                    }
                                }

                                @Override
                                public void failed(String error) {
                                    // A failed request still tries the ad rather than blocking
                                    // startup.
                                    showAdOrStartHome();
                                }
                            });
                        } else {
                            // No login could be restored, so the login screen replaces this one.
                            Intent intent = new Intent(LoadingActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // First run deletes "default.bat", the saved device that startHomeActivity
                        // reads, and the home grid cache, then clears the login. A new user
                        // therefore starts with no stale device or session.
                        TobBanary.deleteFile("default.bat");
                        TobBanary.deleteFile("gridView_home_locahost.bat");
                        User.clearLogin(getApplicationContext());
                        SPUtils.putPreference(LoadingActivity.this, firstFlag, true);
                        startGuideActivity();
                    }
                }
            }, getString(R.string.joyoungpolicy3_underline), "", "", "", true);
        } else if (isAgree && !isNewAgreement) {
            // Users who accepted only the older agreement see the updated policy.
            PrivacyDialogUtil.getInstance(LoadingActivity.this).showPolicyDialog(LoadingActivity.this, new PrivacyDialogUtil.SelectCallBack() {
                @Override
                public void selectNo() {
                    finish();
                }

                @Override
                public void selectYes() {
                    SPUtils.putPreference(LoadingActivity.this, "userAgreement", true);
                    SPUtils.putPreference(LoadingActivity.this, "userNewAgreement", true);

                    ((LorvirexApplication) getApplication()).initThirdPartySdks();
                    AppInitService.Companion.start(getApplication());
                    ((LorvirexApplication) getApplication()).onAppReady();
                    ((LorvirexApplication) getApplication()).initFlutterEngines();
                    // Cons.init runs before Cons.mobileIdKey is read below.
                    Cons.init();
                    // The mobile id is stored under Cons.mobileIdKey, used both as the preferences
                    // file name and as the entry key. A random UUID is generated once when the
                    // entry is missing or empty, and reused on later launches.
                    SharedPreferences prefs = getApplication().getSharedPreferences(Cons.mobileIdKey, Context.MODE_PRIVATE);
                    String nameid = prefs.getString(Cons.mobileIdKey, "");
                    if (TextUtils.isEmpty(nameid)) {
                        SharedPreferences.Editor fileEditor = prefs.edit();
                        Cons.mobileId = UUID.randomUUID().toString();
                        fileEditor.putString(Cons.mobileIdKey, Cons.mobileId);
                        fileEditor.apply();
                    } else {
                        Cons.mobileId = nameid;
                    }
                    // Resets the session-timeout flag so the countdown's onFinish is allowed to
                    // open home.
                    SPUtils.putPreference(getApplication(), "SP_SESSION_OUTTIME_FLAG", false);
                    if (guideShown) {
                        if (User.restoreLogin(getApplicationContext())) {
                            // Both consents are stored now: this takes the logged-in route below
                            // (modules, personalised settings, then home or the splash ad).
                            routeByAgreement();
                        } else {
                            Intent intent = new Intent(LoadingActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        TobBanary.deleteFile("default.bat");
                        TobBanary.deleteFile("gridView_home_locahost.bat");
                        User.clearLogin(getApplicationContext());
                        SPUtils.putPreference(LoadingActivity.this, firstFlag, true);
                        startGuideActivity();
                    }
                }
            }, getString(R.string.joyoungpolicy3_underlineupdate), "", "", "", true);
        } else if (guideShown) {
            // The new consent is stored and the guide was shown. This takes the same logged-in
            // route as the first dialog's accept handler.
            if (User.restoreLogin(getApplicationContext())) {
                DeviceUpdataUtils.getInstance().clearModuleSet();
                DeviceUpdataUtils.getInstance().loadModules(LoadingActivity.this);
                JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
                jyHttpDS1.getPersonalized(new JYHttpDS1.LorvirexCallBack<BaseResult<Map<String, String>>>() {
                    @Override
                    public void Success(BaseResult<Map<String, String>> result) {
                        // Same popup_window rules as above: "1" opens home, anything else tries
                        // the ad, and an error result opens home.
                        if (result.getCode() == 0 && result.getData() != null) {
                            Map<String, String> data = result.getData();
                            if ("1".equals(data.get("popup_window"))) {
                                startHomeActivity();
                            } else if ("0".equals(data.get("popup_window"))) {
                                showAdOrStartHome();
                            } else {
                                showAdOrStartHome();
                            }
                        } else {
                            startHomeActivity();
                        }
                    }

                    @Override
                    public void failed(String error) {
                        showAdOrStartHome();
                    }
                });
            } else {
                // The login could not be restored, so the login screen opens.
                Intent intent = new Intent(LoadingActivity.this, LoginNewActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            // The new consent is stored but the guide was never shown, so local data is reset as
            // on a first run.
            TobBanary.deleteFile("default.bat");
            TobBanary.deleteFile("gridView_home_locahost.bat");
            User.clearLogin(getApplicationContext());
            SPUtils.putPreference(LoadingActivity.this, firstFlag, true);
            startGuideActivity();
        }
    }


    /**
     * initView must run here because loadBanners' callback uses the splash views it binds.
     */
    private void showAdOrStartHome() {
        initView();

        // Defaults to true when never stored. The ad is tried only when the network is available
        // and this flag is true.
        Boolean openBootAdvertising = (Boolean) SPUtils.getPreference(this, "openBootadvertising", true);
        if (AppUtils.isNetworkAvailable(this) && openBootAdvertising) {
            loadBanners();
        } else {
            startHomeActivity();
        }


    }

    /**
     * Bound in the banner callback before startCountDown, which writes to it.
     */
    public TextView skipView;

    /**
     * readObject errors are swallowed, leaving moduleInfo null, which takes the branch without a
     * device.
     */
    private void startHomeActivity() {
        ModuleInfo moduleInfo = null;
        Object locObject = null;
        try {
            locObject = TobBanary.readObject("default.bat");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (locObject instanceof ModuleInfo) {
            moduleInfo = (ModuleInfo) locObject;
        }

        // A saved device with a name becomes the current device before home opens. Both branches
        // open V2IndexActivity with request code 400 and finish this screen.
        if (null != moduleInfo && moduleInfo != null && moduleInfo.getName() != null) {
            Intent intent = new Intent(LoadingActivity.this, V2IndexActivity.class);
            Cons.setCurrentDevice(moduleInfo);
            startActivityForResult(intent, 400);
            finish();
            // A pending push payload opens a second home instance with the push target above it.
            if (null != fromAppKey && fromAppKey.length() > 0) {
                jumpHomeAndClearBody();
            }
        } else {
            Intent intent = new Intent(LoadingActivity.this, V2IndexActivity.class);
            startActivityForResult(intent, 400);
            finish();
            if (null != fromAppKey && fromAppKey.length() > 0) {
                jumpHomeAndClearBody();
            }
        }
        // finish() does not end this method, so the launch intent can still be read here and its
        // tag data saved.
        saveDeviceDataFromIntent();
    }


    private void startGuideActivity() {
        Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Entries 1 to 3 are read, so any non-empty list from parseTagIntent must hold at least four
     * entries. The values go to the "dev_data" preferences for other screens to read.
     */
    private void saveDeviceDataFromIntent() {
        List<String> tagFields = nfcUtils3.parseTagIntent(getIntent());
        if (tagFields != null && tagFields.size() != 0) {
            String devId = tagFields.get(2);
            String mdcode = tagFields.get(3);
            String msg = tagFields.get(1);

            SharedPreferences sp = getSharedPreferences("dev_data", Context.MODE_PRIVATE);
            sp.edit().putString("devId", devId)
                    .putString("mdcode", mdcode)
                    .putString("msg", msg)
                    .apply();
        }

    }

    /**
     * Only the first banner returned is shown. An empty or missing list opens home.
     */
    private void loadBanners() {
        Map<String, Object> map = new HashMap<>(1);
        map.put("position_code", "100");
        JYHttpDS1 jyHttpDS1 = new JYHttpDS1();
        jyHttpDS1.getBanners(map, new JYHttpDS1.LorvirexCallBack<BaseResult<List<BannerData>>>() {
            @Override
            public void Success(BaseResult<List<BannerData>> res) {
                // A null response or non-zero code opens home without showing anything.
                if (res == null || res.getCode() != 0) {
                    startHomeActivity();
                    return;
                }

                banners = res.getData();
                if (banners != null && banners.size() > 0) {
                    BannerData bannerData = banners.get(0);
                    targetUrl = bannerData.getTarget_url();
                    // The ad layout is revealed before its image has loaded.
                    splashLayout.setVisibility(View.VISIBLE);
                    skipView = findViewById(R.id.close_view);
                    ImageView iv_bg_load = findViewById(R.id.iv_bg_load);
                    skipView.setOnClickListener(v -> {
                        JYUmOnlineStatistics.logEventWithParam(LoadingActivity.this, "AdvertisementPage", "AdvertisementPage", "Skip");
                        startHomeActivity();
                    });

                    // Creates the timer without starting it. It starts in showSplashAd once the
                    // image is loaded, so a slow image load does not use up the countdown.
                    startCountDown();
                    Glide.with(LoadingActivity.this)
                            .asGif()
                            .load(R.drawable.loading_click)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .into(guideImage);
                    // The touch listener only feeds the detector. Returning false lets the view's
                    // own touch handling continue.
                    GestureDetector gestureDetector = new GestureDetector(LoadingActivity.this, new MyGestureListener());
                    iv_bg_load.setOnTouchListener((v, event) -> {
                        gestureDetector.onTouchEvent(event);
                        return false;
                    });
                    // Setting a click listener makes the view clickable, so it accepts ACTION_DOWN
                    // and keeps receiving the rest of the gesture that the fling detector needs.
                    iv_bg_load.setOnClickListener(v -> {
                    });
                    ImageLoader.getInstance().displayImageWithListener(LoadingActivity.this, bannerData.getBanner_url(), splashImage, new IImageLoaderListener() {
                        @Override
                        public void onLoadComplete(String uri, ImageView view) {
                            showSplashAd();
                        }

                        @Override
                        public void onLoadFailed(String uri, ImageView view, Exception failReason) {

                        }
                    });


                } else {
                    startHomeActivity();
                }
            }

            @Override
            public void failed(String error) {
                L.e(error);
                startHomeActivity();
            }
        });

    }

    /**
     * Example: a swipe from y = 1200 to y = 900 gives 300 > 240 and triggers. Downward swipes, or
     * upward ones of 240 pixels or less, are ignored.
     */
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // an upward swipe opens the home page and the ad's target page
            if (e1.getY() - e2.getY() > 240) {
                // Home starts first, so the ad page opens on top of it and going back from the ad
                // lands on home.
                startHomeActivity();
                if (!TextUtils.isEmpty(targetUrl)) {
                    Intent i = new Intent(LoadingActivity.this, AdWebActivity.class);
                    i.putExtra("url", targetUrl);
                    startActivity(i);

                }
                finish();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }


    private void startCountDown() {
        // The first tick comes with 4000 ms left, or a few less if the clock moved since start();
        // one ms off before the integer division shows 3 either way, as the initial text does.
        skipView.setText("跳过 3");
        // Four seconds in total, ticking every second. The label shows 3, 2 and 1 on the ticks at
        // about 4000, 3000 and 2000 ms left.
        timer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 2999 ms left gives (2999 - 1) / 1000 = 2.
                skipView.setText("跳过 " + (millisUntilFinished - 1) / 1000);

            }

            @Override
            public void onFinish() {
                // Home opens on timeout only while the session-timeout flag is false. The
                // update-dialog path resets it to false.
                if (!(Boolean) SPUtils.getPreference(LoadingActivity.this, "SP_SESSION_OUTTIME_FLAG", false)) {
                    startHomeActivity();
                }
            }
        };

    }

    private void showSplashAd() {
        // The timer may already have been cancelled and nulled by onMessageEvent, in which case
        // the ad stays until it is skipped, swiped or tapped.
        if (timer != null) {
            timer.start();
        }
        // Appending "" turns a null targetUrl into the text "null" for the event.
        JYUmOnlineStatistics.logEventWithParam(LoadingActivity.this, "Splash_Imression", "Type", targetUrl + "");

        // Tapping bypasses startHomeActivity, so the saved device, pending push payload and NFC
        // data are not handled on this path. The banner click handler is then given banner index
        // 0.
        splashImage.setOnClickListener(v -> {
            JYUmOnlineStatistics.logEventWithParam(LoadingActivity.this, "AdvertisementPage", "AdvertisementPage", "Open");
            Intent intent = new Intent(LoadingActivity.this, V2IndexActivity.class);
            startActivityForResult(intent, 400);
            ExtensionFunctionKt.handleBannerClick(banners, "splash", LoadingActivity.this, 0);
            finish();
        });


    }

    /**
     * On API 28 and above, true lets content extend into the cutout along the short edges and sets
     * fullscreen, while false restores the defaults. The edited attributes take effect only
     * through setAttributes at the end.
     */
    private void setLayoutInCutout(final Activity activity, boolean layoutInCutout) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Android 9.0 以下
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutInCutout) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        window.setAttributes(layoutParams);
    }

    /**
     * 处理通知项的点击事件 0 - 消息 1 -- 推荐 2 --链接
     */
    private void handlePushJump(String type, String id, String url) {
        // Example: type "2" with a url whose linked_type is 9 and is_old is 1 opens
        // WebBarActivity. With linked_type 9 and any other is_old, the Vue page opens instead.
        if (type != null && type.equals("0")) {
            Intent intent = new Intent(LoadingActivity.this, MyMessageActivity.class);
            startActivity(intent);
        } else if (type != null && type.equals("1")) {
            Intent intent = new Intent(LoadingActivity.this, WeexRecipeDetailActivity.class);
            intent.putExtra("recipeId", id);
            intent.putExtra("fromNotification", "1");
            startActivity(intent);
        } else if (type != null && type.equals("2")) {
            String isOld = FileUtils.getQueryParam(url, "is_old");
            String linked_type = FileUtils.getQueryParam(url, "linked_type");
            if ("9".equals(linked_type)) {
                //配置为字符串1 时 走原来h5
                if (!TextUtils.isEmpty(isOld) && Integer.valueOf(isOld) == 1) {
                    Intent intent = new Intent(LoadingActivity.this, WebBarActivity.class);
                    intent.putExtra("WebBarActivity.url", url);
                    intent.putExtra("WebBarActivity.url.type", 1);
                    startActivity(intent);
                    //其他情况走新版 vue的h5
                } else {
                    Intent intent = new Intent(LoadingActivity.this, WebBarForVueActivity.class);
                    // When there is no session id, the intent carries neither the URL nor the
                    // linked_type extra.
                    if (Cons_Sdk.sessionId != null) {
                        intent.putExtra("WebBarForVueActivity.url", url + "&sessionid=" + Cons_Sdk.sessionId);
                        intent.putExtra("WebBarForVueActivity.linked_type", linked_type);
                    }
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(LoadingActivity.this, WebBarActivity.class);
                intent.putExtra("WebBarActivity.url", url);
                intent.putExtra("WebBarActivity.url.type", 1);
                startActivity(intent);
            }
        }
        // This screen finishes for every type, including values it does not handle.
        finish();
    }


    /**
     * Opens home, then the push target on top of it. It then clears the whole "body" file so the
     * stored payload is replayed only once, although the fromAppKey field itself keeps its value.
     */
    private void jumpHomeAndClearBody() {
        startActivity(new Intent(this, V2IndexActivity.class));
        handlePushPayload(fromAppKey);
        SharedPreferences sharedPreferences = getSharedPreferences("body", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgEvent event) {
        // The base class handles the event first. The code below only stops the countdown.
        super.onMessageEvent(event);
        switch (event.code) {
            // This event cancels the countdown so its onFinish never opens home.
            case 58362:
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;
            default:
                break;
        }
    }


}
