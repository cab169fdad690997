/*
 * Hosts the app's main screen: a bottom RadioGroup switches one container between a native home
 * fragment, a Flutter "discover" fragment on a cached engine and a native settings fragment.
 * onCreate builds the toolbar, shows the first tab and asks for notification and location access,
 * then defers addDeviceTask, which runs the update check, the AK device step and the banner-driven
 * privacy prompt. onResume turns the NFC reader on and reads pending device data from preferences;
 * a known device opens the Flutter device page, and an unknown one opens an add-device popup. A
 * MethodChannel on the discover engine lets Dart open pages, hide the tab bar, start recipes, list
 * devices and share. State such as selectedRoom, currentTab and the static instance is shared
 * across these paths.
 */
package com.ixvatia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lorvirex.fragment.V5MainFragment;
import com.lorvirex.fragment.V5MySetFragment;
import com.lorvirex.fragment.V5ShopFragment;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.p3.dialog.DialogUtils;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.sdk.config.Cons_Sdk;
import com.ixvatia.activity.callback.KeyListenear;
import com.ixvatia.aopchecklogin.annotation.CheckLogin;
import com.ixvatia.aopchecklogin.aspect.CheckLoginAspect;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.application.UmShareListener;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.jsondata.VersionData;
import com.ixvatia.data.newiotbean.userbean.BannerData;
import com.ixvatia.data.newiotbean.userbean.UserInfoData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.model.DevData;
import com.ixvatia.model.JyUser;
import com.ixvatia.model.RecipeInfo;
import com.ixvatia.model.ShareData;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.AppManager;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.ExceptionDialogUtil;
import com.ixvatia.util.FileUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.NfcUtils;
import com.ixvatia.util.PrivacyDialogUtil;
import com.ixvatia.util.SPUtils;
import com.ixvatia.util.T;
import com.ixvatia.util.User;
import com.ixvatia.util.Utils;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.util.kotlin.FlutterPlugin;
import com.ixvatia.util.kotlin.ResizeType;
import com.ixvatia.widget.BaseToolbar;
import com.ixvatia.widget.pop.BindPopupWindow;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StringCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lorvirex.com.commonlib.IAkProviderNew;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class V2IndexActivity extends JyActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Reflection factory for this class; together with staticPart it builds the join point that
     * the login check advice receives.
     */
    private static final Factory factory = new Factory("V2IndexActivity.java", V2IndexActivity.class);
    /**
     * Static join-point part describing the public void onCheckedChanged(RadioGroup, int)
     * signature; it is built once and reused for every join point made in onCheckedChanged.
     */
    private static final JoinPoint.StaticPart staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1",
            "onCheckedChanged", "com.ixvatia.activity.V2IndexActivity", "android.widget.RadioGroup:int", "group:checkedId", "", "void"), 140);

    /**
     * Tab-change handler for the bottom RadioGroup. It runs the login check first, then maps the
     * checked radio id to a switchTab index (home 0, kitchen 1, me 2) and logs an analytics event
     * for that tab. Ids not listed in the switch only run the login check and the isChecked test.
     */
    @CheckLogin
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The login check advice, applied by hand as in MainFragment.choiceViewByType: it runs
        // before every tab switch, so an expired session brings up the login-expired dialog.
        CheckLoginAspect.aspectOf().checkLogin(Factory.makeJP(staticPart, this, this, group, checkedId));
        // The listener can fire for a button that is not checked, so the method acts only when the
        // button for checkedId is now checked.
        boolean checked = ((RadioButton) group.findViewById(checkedId)).isChecked();
        if (!checked) return;
        switch (checkedId) {
            case RB_HOME_ID:
                JYUmOnlineStatistics.logEventWithParam(this, "Smart", "Smart", "Smart");

                switchTab(0);
                // Cleared here so the home button's click listener, which runs after this check
                // change, sets it back to true. A repeat tap on an already checked home button
                // causes no check change, so only that tap sees true and posts the refresh event.
                homeTabSelected = false;
                break;
            case R.id.rb_kitchen:
                JYUmOnlineStatistics.logEventWithParam(this, "Discovery", "Discovery", "Discovery");

                // Index 1 is the Flutter discover page. The first switch also sets up its channels
                // in switchTab.
                switchTab(1);
                break;
            case R.id.rb_me:
                JYUmOnlineStatistics.logEventWithParam(this, "My", "My", "My");

                switchTab(2);
                break;
        }
    }

    /**
     * Wires the tab group, shows the home tab and refreshes the user profile. It must run after
     * setContentView, because it looks up rg_tab and rb_home in the layout.
     */
    private void initView() {
        tabGroup = findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(this);
        // Home button click listener. Combined with onCheckedChanged, the first tap that switches
        // to home only sets the flag. A later tap while home is already shown posts MsgEvent 58346
        // to EventBus instead.
        findViewById(R.id.rb_home).setOnClickListener(v -> {
            if (homeTabSelected) {
                MsgEvent msgEvent = new MsgEvent(58346, 0);
                EventBus.getDefault().post(msgEvent);
            } else {
                homeTabSelected = true;
            }
        });

        // The home tab is shown directly. No click happened, so the flag is set by hand and the
        // very next home tap counts as a repeat tap.
        switchTab(0);
        homeTabSelected = true;
        // A profile refresh needs a logged-in user, since refreshUserInfo reads
        // Cons.userInfo.getId().
        if (Cons.userInfo != null) {
//            获取最新用户信息
            refreshUserInfo();
        }
    }

    /**
     * Set in onCreate before anything else runs. The share code uses it as the host activity for
     * ShareAction.
     */
    public static V2IndexActivity instance = null;

    public static V2IndexActivity getInstance() {
        return instance;
    }

    /**
     * Fragments are created lazily in switchTab and kept here, so switching back to a tab reuses
     * the same instance.
     */
    public V5MainFragment homeFragment;
    public V5MySetFragment mySetFragment;
    /**
     * Assigned in setupFlutterChannel, not in switchTab. It wraps the engine cached under
     * "discover".
     */
    public FlutterFragment discoverFragment;

    /**
     * The bottom tab bar. Flutter can hide it through showOrHideTableBar, and onKeyDown reads its
     * visibility.
     */
    public RadioGroup tabGroup;

    public static final int RB_HOME_ID = R.id.rb_home;
    public static final int RB_KITCHEN_ID = R.id.rb_kitchen;

    public static final String PAGE_HOME = "0";
    public static final String PAGE_DISCOVER = "1";
    /**
     * Index last passed to switchTab, or -1 before the first switch. onKeyDown branches on 1 and
     * 2.
     */
    public int currentTab = -1;
    public static final int REQUEST_CODE = 2345;
    /**
     * The extra holds a radio button view id, not a tab index, because onResume passes it straight
     * to tabGroup.check.
     */
    public static final String PAGE_EXTRA = "V2IndexActivity.page";


    /**
     * Setup order matters: instance is set before any callback can read it, and the layout is
     * inflated before the toolbar and initView look up views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_v2index);
        BaseToolbar baseToolbar = findViewById(R.id.basetoolbar);
        // Grey bottom divider with a thickness argument of 16, then a white background and white
        // status bar behind a transparent status bar flag.
        baseToolbar.setBottomDivider(getColor2(R.color.gray), 16);
        baseToolbar.setTitleMode(0);
        baseToolbar.setSubTextColor(Color.GRAY);
        baseToolbar.setBackgroundColor(getColor2(R.color.white));
        baseToolbar.setStatusBarTransparent();
        baseToolbar.setStatusBarColor(getColor2(R.color.white));
        // Installs the custom toolbar as the activity's action bar.
        setActionBar(baseToolbar);

        // The tab UI is created first, so the permission dialogs that follow appear over an
        // already populated screen.
        initView();
        checkNotificationPermission();
        checkLocationPermission();
        ((LorvirexApplication) getApplication()).setHandler(exceptionHandler);
        // The task goes through decorView.post and then a fresh Handler post on the main thread.
        // It therefore runs only after the view hierarchy is attached, which keeps the update
        // check, AK binding and banner request out of onCreate itself.
        getWindow().getDecorView().post(() -> new Handler().post(addDeviceTask));
    }

    public String lastUrl = null;

    /**
     * Opens the URL with the platform's ACTION_VIEW resolution. The update dialog uses it for the
     * download link.
     */
    private void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }


    public int initialTab = 0;
    /**
     * The last argument map received from Flutter's showOrHideTableBar call.
     */
    public Map<String, String> tabBarArgs = null;

    /**
     * String channel "jy_base_channel" to the discover engine. It is created on the first discover
     * switch and used to send route messages.
     */
    public BasicMessageChannel<String> baseChannel;
    /**
     * 检查版本更新，按是否已保存 AK appkey 处理设备，然后加载 Banner
     */
    public final Runnable addDeviceTask = () -> {
        // checkForUpdate only calls requestVersionInfo, so this step is the update check.
        checkForUpdate();
        // A non-empty saved AK app key chooses release on the AK module, and an empty one chooses
        // binding. An absent key reads as "" through the default value.
        String savedAkAppKey = (String) SPUtils.getPreference(this, "saved_ak_appkey", "");
        if (TextUtils.isEmpty(savedAkAppKey)) {
            bindAkDevice();
        } else {
            // ARouter resolves the provider registered at "/akdevice/adddevice". The same path is
            // used in bindAkDevice and onDestroy.
            IAkProviderNew module = (IAkProviderNew) ARouter.getInstance().build("/akdevice/adddevice").navigation();
            module.release(this);
        }
        // The banner request starts after the AK step, whichever branch that step took.
        loadBanners();
    };

    /**
     * Banner list from the last successful request. Only its first entry is used, to decide the
     * privacy prompt.
     */
    public List<BannerData> bannerList;

    /**
     * Fetches banners for position_code "110". The id of the first returned banner acts as a
     * policy version: when it differs from the id stored under SP_READ_PRIVACY, the privacy dialog
     * is shown.
     */
    private void loadBanners() {
        Map<String, Object> map = new HashMap<>(1);
        map.put("position_code", "110");
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getBanners(map, new JYHttpDS1.LorvirexCallBack<BaseResult<List<BannerData>>>() {
            @Override
            public void Success(BaseResult<List<BannerData>> baseResult) {
                // Code 0 means success. Other codes, a null result and network failures show no
                // dialog.
                if (baseResult != null && baseResult.getCode() == 0) {
                    bannerList = baseResult.getData();
                    if (bannerList != null && bannerList.size() > 0) {
                        BannerData bannerData = bannerList.get(0);
                        String readId = (String) SPUtils.getPreference(V2IndexActivity.this, "SP_READ_PRIVACY", "");
                        bannerData.getId();
                        // Example: on first run readId is "" and the banner id is "7", so the
                        // dialog shows. After the user agrees, "7" is stored and the dialog stays
                        // hidden until a banner with a different id comes first.
                        if (!bannerData.getId().equals(readId)) {
                            PrivacyDialogUtil.getInstance(V2IndexActivity.this).showPolicyDialog(V2IndexActivity.this, new PrivacyDialogUtil.SelectCallBack() {
                                @Override
                                public void selectYes() {
                                    // The id is stored before the server call, so a failed
                                    // signPrivacy still counts as read on this device. The signing
                                    // request sends the app version name, and its response is
                                    // ignored.
                                    SPUtils.putPreference(V2IndexActivity.this, "SP_READ_PRIVACY", bannerData.getId());
                                    Map<String, String> map = new HashMap<>(1);
                                    map.put("version", AppUtils.getVersionName(V2IndexActivity.this));
                                    JYHttpDS1 httpDS = new JYHttpDS1();
                                    httpDS.signPrivacy(map, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                                        @Override
                                        public void Success(BaseResult<Object> baseResult) {

                                        }

                                        @Override
                                        public void failed(String errorMessage) {

                                        }
                                    });
                                }

                                @Override
                                public void selectNo() {
                                    // Declining opens a second dialog, both of whose buttons do
                                    // nothing. Because no id is stored on this path, the privacy
                                    // dialog returns the next time banners load.
                                    PrivacyDialogUtil.getInstance(V2IndexActivity.this).showPolicyDialog(V2IndexActivity.this, new PrivacyDialogUtil.SelectCallBack() {
                                        @Override
                                        public void selectYes() {
                                        }

                                        @Override
                                        public void selectNo() {
                                        }
                                    }, "", getString(R.string.joyoungpolicy3_hint), getString(R.string.joyoungpolicy3_think), "", false);
                                }
                            }, getString(R.string.joyoungpolicy3_underline), "", "", "", true);
                        }
                    }
                }
            }

            @Override
            public void failed(String errorMessage) {
                L.e(errorMessage);
            }
        });
    }

    /**
     * Sends the app version name and the OS release to the version service. An update dialog
     * appears only when both the URL and the note are non-empty.
     */
    private void requestVersionInfo() {
        String version = AppUtils.getVersionName(this);
        String release = Build.VERSION.RELEASE;
        JYHttpDS1 httpDS = new JYHttpDS1();
        httpDS.getNewVersion(version, release, new JYHttpDS1.LorvirexCallBack<BaseResult<VersionData>>() {
            @Override
            public void Success(BaseResult<VersionData> baseResult) {
                if (baseResult != null && baseResult.getCode() == 0) {
                    VersionData versionData = baseResult.getData();
                    if (versionData != null) {
                        String url = versionData.getUrl();
                        // isforce is turned into a string, and showUpdateDialog compares it with
                        // "1" to hide the cancel button.
                        String isforce = String.valueOf(versionData.getIsforce());
                        String note = versionData.getNote();
                        if (url != null && !"".equals(url) && note != null && !"".equals(note)) {
                            // The server marks line breaks with the two characters "/n". For
                            // example, "Fixes/nSpeed" becomes two lines, "Fixes" and "Speed".
                            String content = note.replace("/n", "\n");
                            showUpdateDialog(url, isforce, content);
                        }
                    }
                } else if (baseResult != null) {
                    // A non-zero code shows the server's message. A null result and request
                    // failures stay silent.
                    T.showToast(V2IndexActivity.this, baseResult.getMsg());
                }
            }

            @Override
            public void failed(String errorMessage) {

            }
        });

    }

    /**
     * Expects Cons.userInfo to be set, and initView only calls it in that case. Both callbacks
     * dismiss the loading dialog.
     */
    private void refreshUserInfo() {
        JYHttpDS1 jyHttpDS = new JYHttpDS1();
        jyHttpDS.getUserInfo(Cons.userInfo.getId(), new JYHttpDS1.LorvirexCallBack<BaseResult<UserInfoData>>() {
            @Override
            public void Success(BaseResult<UserInfoData> userInfoDataBaseResult) {
                // Dismissed before the result is checked, so any loading dialog closes on both
                // success and error codes.
                LoadingDialog.dismissLoading();
                if (userInfoDataBaseResult != null && userInfoDataBaseResult.getCode() == 0) {
                    UserInfoData userInfoData = userInfoDataBaseResult.getData();
                    JyUser user = new JyUser();
                    user.setBirthdate(userInfoData.getBirthdate());
                    user.setCreatetime(userInfoData.getBirthdate());
                    user.setEmail(userInfoData.getEmail());
                    try {
                        // Gender arrives as a string. "1" becomes 1, while "", null or "m" all
                        // make parseInt throw and fall back to 0.
                        user.setGender(Integer.parseInt(userInfoData.getGender()));
                    } catch (NumberFormatException ex) {
                        user.setGender(0);
                    }
                    user.setUimgUrl(userInfoData.getImg_url());
                    user.setId(userInfoData.getId());
                    user.setPasswd(userInfoData.getPasswd());
                    user.setMobile_id(userInfoData.getMobile_id());
                    try {
                        // Version is parsed in the same way, and non-numeric input stores 0.
                        user.setVersion(Integer.parseInt(userInfoData.getVersion()));
                    } catch (NumberFormatException ex) {
                        user.setVersion(0);
                    }
                    user.setUname(userInfoData.getUname());
                    user.setUbid(userInfoData.getMobile_id());
                    user.setSourcetype(userInfoData.getSourcetype());
                    user.setOpenid3rd(userInfoData.getOpenid3rd());
                    user.setNickname(userInfoData.getNickname());
                    user.setMobilenum(userInfoData.getMobilenum());
                    user.setIsModifyNickname(userInfoData.is_modify_nickname());
                    // The session key, data key and session id are carried over from the current
                    // Cons.userInfo, so replacing the user object keeps the login session.
                    user.setSessionKey(Cons.userInfo.getSessionKey());
                    user.setDataKey(Cons.userInfo.getDataKey());
                    user.setSessionId(Cons.userInfo.getSessionId());
                    // Cons.userInfo is replaced before the event is posted and before saving, so
                    // listeners of event 777 already see the refreshed user.
                    Cons.setLoginUser(user);
                    MsgEvent msg = new MsgEvent(777, user.getNickname());
                    EventBus.getDefault().post(msg);
                    User.saveLogin(Cons.userInfo, getApplicationContext());

                } else if (userInfoDataBaseResult != null) {
                    // A non-zero code is shown through T.showResultError. A null result does
                    // nothing beyond dismissing the loading dialog.
                    T.showResultError(V2IndexActivity.this, userInfoDataBaseResult);
                }
            }

            @Override
            public void failed(String errorMessage) {
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Needs a logged-in user and does nothing otherwise. It reads the authorization token from the
     * preferences file named Cons.authPrefsKey, under a key of the same name, and passes it with
     * the user's phone number to the AK module's bindDevice.
     */
    private void bindAkDevice() {
        JyUser user = Cons.userInfo;
        if (user != null) {
            String userPhoneNumber = user.getMobilenum();
            SharedPreferences sp = getSharedPreferences(Cons.authPrefsKey, Context.MODE_PRIVATE);
            String authorization = sp.getString(Cons.authPrefsKey, "");
            IAkProviderNew module = (IAkProviderNew) ARouter.getInstance().build("/akdevice/adddevice").navigation();
            module.bindDevice(this, userPhoneNumber, authorization);
        }
    }

    /**
     * Prompts only when upgrade info is available and notifications are off, because the upgrade
     * download progress is shown as a notification.
     */
    private void checkNotificationPermission() {
        if (Beta.getUpgradeInfo() != null && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            DialogUtils.showConfirmDialog(this, "请手动将通知权限打开", "更新下载进度可在通知栏查看！", "取消", "确定", new DialogUtils.SelectCallBack() {
                @Override
                public void selectYes() {
                    // Below Android O the app-notification settings action takes the package name
                    // and uid as extras. From O on, the code opens the app's details page instead.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        localIntent.putExtra("app_package", getPackageName());
                        localIntent.putExtra("app_uid", getApplicationInfo().uid);
                        startActivity(localIntent);
                    } else {
                        Intent localIntent = new Intent();
                        // NEW_TASK is added on this branch only.
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(localIntent);
                    }
                }

                @Override
                public void selectNo() {

                }

                @Override
                public void selectNormal() {

                }
            });
        }
    }

    /**
     * Returns the same static instance as getInstance.
     */
    public static V2IndexActivity getActivityInstance() {
        return instance;
    }

    /**
     * Kept in a field so onDestroy can dismiss it if it is still open.
     */
    public AlertDialog locationDialog;


    /**
     * Asks for location only when fine location is not granted and disallow_location is false.
     * Both buttons set disallow_location to true, so once the user picks either one this
     * explanation dialog is not shown again.
     */
    private void checkLocationPermission() {
        boolean neverAsk = (boolean) SPUtils.getPreference(this, "disallow_location", false);
        int res = getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, getPackageName());
        boolean granted = (res == PackageManager.PERMISSION_GRANTED);
        if (!granted && !neverAsk) {
            locationDialog = new AlertDialog.Builder(this)
                    .setTitle("开启授权提示")
                    .setMessage("爱下厨想获取您的”位置信息”以便向您提供”城市定位”和”天气”服务!")
                    .setPositiveButton("同意并设置", (di, which) -> {
                        di.dismiss();
                        SPUtils.putPreference(V2IndexActivity.this, "disallow_location", true);
                        // Requests fine and coarse location. The callback receives the denied
                        // permissions, shows a toast and returns null.
                        requestPermissionsWithRationale((deniedList) -> {
                            ToastUtils.show("请打开\"位置信息\"权限，以开启\"城市定位\"功能");
                            return null;
                        }, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION});
                    }).setNegativeButton("取消", (di, which) -> {
                        di.dismiss();
                        SPUtils.putPreference(V2IndexActivity.this, "disallow_location", true);
                    }).create();

            locationDialog.show();
        }
    }

    /**
     * Room name sent with an NFC bind. It is set by the checkbox listener, the generic popup's
     * default, or the BindPopupWindow room index.
     */
    public String selectedRoom = "";
    /**
     * Device name used by the BindPopupWindow path. It is chosen from the model code before the
     * bind call.
     */
    public String nfcDeviceName = "";

    /**
     * Public entry point for the update check, used by addDeviceTask.
     */
    public void checkForUpdate() {
        requestVersionInfo();
    }

    public KeyListenear keyListener;

    public void setKeyListener(KeyListenear keyListener) {
        this.keyListener = keyListener;
    }

    public boolean homeTabSelected;

    /**
     * The AK module's initialize is called while the activity is being destroyed; any exception
     * from routing or the call is caught and dropped. The location dialog is dismissed before
     * super.onDestroy so its window does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        try {
            IAkProviderNew moduleLybry = (IAkProviderNew) ARouter.getInstance().build("/akdevice/adddevice").navigation();
            if (moduleLybry != null) {
                moduleLybry.initialize(V2IndexActivity.this);
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        if (locationDialog != null) {
            locationDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * The four room checkboxes of the current generic NFC popup. The list is cleared and refilled
     * each time that popup is built.
     */
    public List<CheckBox> roomCheckBoxes = new ArrayList<>(4);
    @SuppressLint("NonConstantResourceId")
    public final CompoundButton.OnCheckedChangeListener roomCheckedListener = (compoundButton, isChecked) -> {
        if (isChecked) {
            for (CheckBox checkBox : roomCheckBoxes) {
                if (checkBox.getId() != compoundButton.getId()) {
                    checkBox.setChecked(false);
                }
            }
            switch (compoundButton.getId()) {
                case R.id.bathroom_checkbox:
                    selectedRoom = getString(R.string.textview_context_bathroom);
                    break;
                case R.id.kitchen_checkbox:
                    selectedRoom = getString(R.string.textview_context_kitchen);
                    break;
                case R.id.lievingroom_checkbox:
                    selectedRoom = getString(R.string.textview_context_livingroom);
                    break;
                case R.id.officeroom_checkbox:
                    selectedRoom = getString(R.string.textview_context_officeroom);
                    break;
            }
        } else {
            selectedRoom = "";
        }
    };

    /**
     * Handler given to the application for error messages. For what 0 it shows one error dialog at
     * a time, with msg.obj a list whose entries 1 and 0 supply the dialog texts, so it needs at
     * least two entries.
     */
    public Handler exceptionHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            List<Object> params = (List<Object>) msg.obj;
            if (msg.what == 0 && !exceptionDialogShown) {
                // The flag blocks further dialogs until the user presses the dialog's normal
                // button, whose callback clears it. Other messages are ignored while it is set.
                exceptionDialogShown = true;
                ExceptionDialogUtil.getInstance(V2IndexActivity.this).showToasterDialog(V2IndexActivity.this, 0, new ExceptionDialogUtil.SelectCallBack() {
                    @Override
                    public void selectYes() {

                    }

                    @Override
                    public void selectNo() {

                    }

                    @Override
                    public void selectNormal() {
                        exceptionDialogShown = false;
                    }
                }, params.get(1).toString(), true, 22, params.get(0).toString(), "知道了");
            }
            // Returning false lets Handler.handleMessage run as well, as the Handler.Callback
            // contract defines.
            return false;
        }
    });

    /**
     * Time of the last back press. It is compared with the current time to detect a second press
     * within 2000 ms.
     */
    public long lastBackPressTime = 0;

    /**
     * Back handling: the tab-specific cases may consume the key first. Otherwise a double press
     * exits. Example: a press at 0 ms shows the toast, a press at 1500 ms exits, but a press at
     * 2500 ms shows the toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tab 2 looks up a fragment tagged SHOP_FRAGMENT. The key is consumed only when it is
            // a V5ShopFragment and its handleBackKey returns true.
            if (currentTab == 2) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("SHOP_FRAGMENT");
                if (fragment instanceof V5ShopFragment) {
                    boolean result = ((V5ShopFragment) fragment).handleBackKey(keyCode, event);
                    if (result) {
                        return true;
                    }
                }
            } else if (currentTab == 1) {
                // On the discover tab with the tab bar hidden, a Flutter sub-page is assumed open.
                // A pop_back event is sent to Dart when an event sink exists, and the key is
                // consumed either way.
                if (tabGroup.getVisibility() == View.GONE) {
                    if (FlutterPlugin.Companion.getEventSink() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("key", "pop_back");
                        FlutterPlugin.Companion.getEventSink().success(new JSONObject(map).toString());
                    }
                    return true;
                }
            }
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            } else {
                // Exit tears down the device control layer and notifies analytics before
                // finishing.
                ControlEquiUtlis.destroy();
                MobclickAgent.onKillProcess(this);
                finish();
            }
            // Updated on every back press that reaches this point, including the one that showed
            // the toast.
            lastBackPressTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the foreground NFC dispatch set up through NfcUtils while the activity is not in
     * front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (nfcUtils != null) {
            nfcUtils.stopForegroundDispatch();
        }
    }

    /**
     * True while the error dialog from exceptionHandler is on screen.
     */
    public boolean exceptionDialogShown;

    /**
     * On each resume: apply a tab requested by extra, enable NFC reader mode, then, 1000 ms later,
     * process device data saved under "dev_data".
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getIntent() != null) {
            //从其他界面跳转回当前页面时，按 extra 切换到指定页面
            int tab = getIntent().getIntExtra(PAGE_EXTRA, -1);
            if (tab != -1) {
                // check() is skipped when that radio id is already checked, so no duplicate tab
                // switch or analytics event occurs.
                if (tab != tabGroup.getCheckedRadioButtonId()) {
                    tabGroup.check(tab);
                }
                // Cleared so a later resume with the same intent does not force the tab again.
                getIntent().putExtra(PAGE_EXTRA, -1);//只处理一次，处理后清掉
            }
        }
        // Recreated when missing or when it has no adapter, for example if the adapter was
        // unavailable at creation.
        if (nfcUtils == null || nfcUtils.adapter == null)
            nfcUtils = new NfcUtils(this, false);

        NfcAdapter adapter = nfcUtils.adapter;
        // Reader mode is enabled only with an adapter, and only for NFC-A tags. The callback runs
        // off the main thread, so UI work is posted with runOnUiThread.
        if (adapter != null)
            adapter.enableReaderMode(this, tag -> {
                Ndef ndef = Ndef.get(tag);
                // Tags without NDEF support are ignored.
                if (ndef == null) return;
                try {
                    ndef.connect();
                    NdefMessage message = ndef.getNdefMessage();
                    List<String> containedMessage = nfcUtils.parseNdefMessage(message);
                    // In the parsed list, index 1 holds the info text, index 2 the device id and
                    // index 3 the model code, so at least four entries are expected. Null lists or
                    // lists with fewer than four entries are ignored.
                    if (containedMessage == null || containedMessage.size() < 4) return;
                    String devID = containedMessage.get(2);
                    String searchMdcode = containedMessage.get(3);
                    List<ModuleInfo> deviceData = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                    // Looks the tag's device id up among the displayed devices, ignoring case. The
                    // first match opens the device page, and the return skips the add-device
                    // popup.
                    for (ModuleInfo device : deviceData) {
                        String id = device.getDid();
                        if (devID.equalsIgnoreCase(id)) {
                            runOnUiThread(() -> {
                                Map<String, Object> paramsMap = new HashMap<>(2);
                                // The device is marked as NFC-bound before it is serialized, so
                                // Dart receives nfc_bind_type "nfc".
                                device.setNfc_bind_type("nfc");
                                paramsMap.put("machine", new Gson().toJson(device));
                                Map<String, Object> map = new HashMap<>(3);
                                map.put("routeName","routeNFC");
                                map.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(this));
                                paramsMap.put("info", containedMessage.get(1) == null ? "" : containedMessage.get(1).toUpperCase());
                                map.put("args",paramsMap);
                                ((LorvirexApplication) getApplication()).getMessageChannel().send(new com.alibaba.fastjson.JSONObject(map).toString());
                                // The intent is built for the engine cached as "my_engine_id", and
                                // its target class is then replaced by FlutterBridgeActivity.
                                Intent intent = FlutterActivity.withCachedEngine("my_engine_id").build(getBaseContext());
                                intent.putExtra("devId", devID);
                                intent.putExtra("mdcode", device.getMdcode());
                                intent.putExtra("nfc", true);
                                intent.setClass(V2IndexActivity.this, FlutterBridgeActivity.class);
                                startActivity(intent);
                                // Reports the device id to checkNfcBind after the page has been
                                // started.
                                reportDevice(devID);
                            });
                            return;
                        }
                    }
                    // No displayed device matched, so the tag's id and model code go to the
                    // add-device popup.
                    runOnUiThread(() -> {
                        showNfcAddDevicePopup(devID, searchMdcode);
                    });
                } catch (IOException | FormatException e) {
                    e.printStackTrace();
                } finally {
                    // The tag connection is closed in finally, whether parsing succeeded, failed
                    // or returned early.
                    try {
                        ndef.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }, NfcAdapter.FLAG_READER_NFC_A, null);

        // Handles device data another component stored in "dev_data". The file is cleared right
        // after reading, so each saved entry is processed by one resume only.
        new Handler().postDelayed(() -> {
            SharedPreferences sp = getSharedPreferences("dev_data", Context.MODE_PRIVATE);
            String devId = sp.getString("devId", "");
            String mdcode = sp.getString("mdcode", "");
            String msg = sp.getString("msg", "");
            sp.edit().clear().apply();
            List<ModuleInfo> deviceData = DeviceUpdataUtils.getInstance().getDisplayModuleList();
            for (ModuleInfo device : deviceData) {
                String id = device.getDid();
                // With no saved data devId is "", so only a device whose id is "" could match;
                // otherwise the loop finds nothing.
                if (id.equalsIgnoreCase(devId)) {
                    Map<String, Object> map = new HashMap<>(3);
                    map.put("routeName","routeNFC");
                    map.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(this));
                    Map<String, Object> paramsMap = new HashMap<>(3);
                    Intent intent = FlutterActivity.withCachedEngine("my_engine_id").build(this);
                    // This path adds type "1" to the arguments, which the reader-mode path does
                    // not.
                    paramsMap.put("type", "1");
                    paramsMap.put("info", msg != null ? msg.toUpperCase() : "");
                    device.setNfc_bind_type("nfc");
                    paramsMap.put("machine", new Gson().toJson(device));
                    map.put("args",paramsMap);
                    intent.putExtra("devId", device.getDid());
                    intent.putExtra("mdcode", device.getMdcode());
                    ((LorvirexApplication) getApplication()).getMessageChannel().send(new com.alibaba.fastjson.JSONObject(map).toString());
                    intent.setClass(this, FlutterBridgeActivity.class);
                    startActivity(intent);
                    reportDevice(device.getDid());
                    return;
                }
            }
            // The popup needs both a device id and a model code. Example: devId "A1" with an empty
            // mdcode shows nothing.
            if (devId != null && !"".equals(devId)) {
                if (mdcode != null && !"".equals(mdcode)) {
                    showNfcAddDevicePopup(devId, mdcode);
                }
            }
        }, 1000);
    }

    /**
     * 检查设备绑定关系
     */
    private void reportDevice(String devId) {
        // Requires Cons.userInfo. source is always "1" and the response is ignored.
        Map<String, String> requestParams = new HashMap<>(3);
        requestParams.put("uid", Cons.userInfo.getId());
        requestParams.put("did", devId);
        requestParams.put("source", "1");
        new JYHttpDS1().checkNfcBind(requestParams, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> object) {
            }

            @Override
            public void failed(String errorMessage) {
            }
        });
    }

    /**
     * Hides every attached fragment, then replaces the container's content with the fragment for
     * index (0 home, 1 discover, 2 settings). Other indexes only hide fragments and record
     * currentTab.
     */
    private void switchTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        List<Fragment> fragmentList = fragmentManager.getFragments();
        for (int i = 0; i < fragmentList.size(); i++) {
            transaction.hide(fragmentList.get(i));
        }
        switch (index) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = V5MainFragment.Companion.newInstance(null);
                }
                transaction.replace(R.id.fl_container, homeFragment);
                break;
            case 1:
                // First discover switch: a "discover" route message with session headers is sent
                // to the engine cached under "discover", so that engine has to be cached before
                // this tab is opened.
                if (discoverFragment == null) {
                    Map<String, Object> map = new HashMap<>(2);
                    map.put("routeName", "discover");
                    map.put("sessionInfo", ExtensionFunctionKt.buildRequestHeaders(this));
                    String routeMessage = new com.alibaba.fastjson.JSONObject(map).toString();
                    FlutterEngine engine = FlutterEngineCache.getInstance().get("discover");
                    if (baseChannel == null) {
                        baseChannel = new BasicMessageChannel<>(engine.getDartExecutor().getBinaryMessenger(), "jy_base_channel", StringCodec.INSTANCE);
                    } else {
                        // When the channel already exists, "/" is sent before the route message.
                        baseChannel.send("/");
                    }
                    baseChannel.send(routeMessage);
                    // setupFlutterChannel creates discoverFragment, so it must run before the
                    // replace below uses it.
                    setupFlutterChannel(engine);
                }
                transaction.replace(R.id.fl_container, discoverFragment);
                break;
            case 2:
                if (mySetFragment == null) {
                    mySetFragment = V5MySetFragment.Companion.newInstance(null);
                }
                transaction.replace(R.id.fl_container, mySetFragment);
                break;
        }
        // Recorded before commit, so onKeyDown sees the new tab straight away.
        currentTab = index;

        // commitAllowingStateLoss avoids an exception when a switch happens after the state has
        // been saved, for example from onResume's tab extra.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The currently open BindPopupWindow, if any. A new one replaces and dismisses the old.
     */
    public BindPopupWindow popupWindow;

    /**
     * Model codes 41657 and 41929 use BindPopupWindow, which returns a room index. All other codes
     * use the generic popup with four room checkboxes. Both paths bind through
     * JYHttpDS1.bindDevice and log the outcome with postDeviceRecord.
     */
    private void showNfcAddDevicePopup(String devId, String mdCode) {
        if (mdCode.equals("41657") || mdCode.equals("41929")) {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
            popupWindow = new BindPopupWindow(this, mdCode, roomNumber -> {
                // Room index -1 only clears the field, with no bind. Indexes 0 to 2 pick the first
                // three room strings, and any other value, such as 3 or 7, picks the office
                // string.
                if (roomNumber == -1) {
                    popupWindow = null;
                } else {
                    if (mdCode.equals("41657")) {
                        nfcDeviceName = "不用手洗破壁豆浆机DJ12E-K530";
                    } else if (mdCode.equals("41929")) {
                        nfcDeviceName = "不用手洗破壁豆浆机DJ12E-K518";
                    }
                    if (roomNumber == 0) {
                        selectedRoom = "厨房";
                    } else if (roomNumber == 1) {
                        selectedRoom = "浴室";
                    } else if (roomNumber == 2) {
                        selectedRoom = "客厅";
                    } else {
                        selectedRoom = "办公室";
                    }
                    new JYHttpDS1().bindDevice(devId, nfcDeviceName, selectedRoom, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                        @Override
                        public void Success(BaseResult<Object> baseResult) {
                            // Code 0 shows a success toast, reloads the device modules and logs
                            // success flag 0. Any other code logs flag 1 and shows the server
                            // message. Network failures log nothing.
                            if (baseResult.getCode() == 0) {
                                Toast.makeText(V2IndexActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                                DeviceUpdataUtils.getInstance().loadModules(V2IndexActivity.this);
                                postDeviceRecord(nfcDeviceName, mdCode, 0, devId);
                            } else {
                                postDeviceRecord(nfcDeviceName, mdCode, 1, devId);
                                Toast.makeText(V2IndexActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void failed(String errorMessage) {

                        }
                    });
                }
            });
        } else {
            View view = getLayoutInflater().inflate(R.layout.dialog_nfcadddev, null);
            PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Button addNfcDeviceBtn = view.findViewById(R.id.add_nfc_dev);
            ImageView deviceIcon = view.findViewById(R.id.k520_icon);
            CheckBox kitchenRoom = view.findViewById(R.id.lievingroom_checkbox);
            CheckBox bathroom = view.findViewById(R.id.kitchen_checkbox);
            CheckBox livingRoom = view.findViewById(R.id.bathroom_checkbox);
            CheckBox officeRoom = view.findViewById(R.id.officeroom_checkbox);
            // The list is cleared so the single-select listener touches only this popup's
            // checkboxes.
            roomCheckBoxes.clear();
            // A default room is preset, so pressing add without touching a checkbox still sends a
            // room name.
            selectedRoom = "厨房";
            roomCheckBoxes.add(livingRoom);
            roomCheckBoxes.add(bathroom);
            roomCheckBoxes.add(kitchenRoom);
            roomCheckBoxes.add(officeRoom);

            kitchenRoom.setOnCheckedChangeListener(roomCheckedListener);
            officeRoom.setOnCheckedChangeListener(roomCheckedListener);
            livingRoom.setOnCheckedChangeListener(roomCheckedListener);
            bathroom.setOnCheckedChangeListener(roomCheckedListener);

            // Model code 40094 gets its own icon. Other codes keep the layout's default.
            if (mdCode.equals("40094")) {
                deviceIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.nfcd611icon));
            }

            addNfcDeviceBtn.setOnClickListener(view1 -> {
                popupWindow.dismiss();
                String deviceName = "";
                // The device name comes from the model code; codes other than 38526 and 40094 send
                // an empty name.
                if (mdCode.equals("38526")) {
                    deviceName = "豆浆机DJ06E-K520";
                } else if (mdCode.equals("40094")) {
                    deviceName = "养生壶K15-D611";
                }
                // Effectively final copy for use inside the anonymous callback.
                String finalName = deviceName;
                new JYHttpDS1().bindDevice(devId, deviceName, selectedRoom, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
                    @Override
                    public void Success(BaseResult<Object> baseResult) {
                        if (baseResult.getCode() == 0) {
                            Toast.makeText(V2IndexActivity.this, "添加设备成功", Toast.LENGTH_LONG).show();
                            DeviceUpdataUtils.getInstance().loadModules(V2IndexActivity.this);
                            postDeviceRecord(finalName, mdCode, 0, devId);
                        } else {
                            postDeviceRecord(finalName, mdCode, 1, devId);
                            Toast.makeText(V2IndexActivity.this, baseResult.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void failed(String errorMessage) {

                    }
                });
            });
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            popupWindow.setFocusable(true);
            // A background drawable lets the focusable popup close on outside touches.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Dims the activity window while the popup is open. The dismiss listener restores full
            // opacity.
            setWindowAlpha(0.5f);
            // Shown 100 ms later, anchored at the bottom of the tab bar, and skipped if the
            // activity is finishing by then.
            tabGroup.postDelayed(() -> {
                if (!isFinishing())
                    popupWindow.showAtLocation(tabGroup, Gravity.BOTTOM, 0, 0);
            }, 100);
            popupWindow.setOnDismissListener(() -> setWindowAlpha(1.0f));
        }
    }

    /**
     * Changes the whole window's alpha, from 0.5 while dimmed to 1.0 after.
     */
    private void setWindowAlpha(float v) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = v;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Logs an NFC bind attempt. Callers pass 0 for a successful bind and 1 for a rejected one, and
     * the response is ignored.
     */
    private void postDeviceRecord(String mdName, String mdCode, int success, String devID) {
        new JYHttpDS1().logNfcEvent(mdName, mdCode, success, devID, new JYHttpDS1.LorvirexCallBack<BaseResult<Object>>() {
            @Override
            public void Success(BaseResult<Object> o) {

            }

            @Override
            public void failed(String errorMessage) {

            }
        });

    }


    /**
     * Shows the update dialog. The dialog is shown first so its window exists, then the window's
     * content becomes the inflated view whose buttons carry the listeners. When isforce is "1"
     * only the confirm button remains.
     */
    public void showUpdateDialog(final String url, final String isforce, String message) {
        final AlertDialog mUmengDialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.umeng_update_dialog, null);
        TextView ut_content = view.findViewById(R.id.umeng_update_content);
        ut_content.setText(message);
        Button btnYes = view.findViewById(R.id.umeng_update_id_ok);
        Button btnNo = view.findViewById(R.id.umeng_update_id_cancel);
        if ("1".equals(isforce)) {
            btnNo.setVisibility(View.GONE);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.umeng_update_dialog, null);

        mUmengDialog.setView(v);
        mUmengDialog.show();
        Window window = mUmengDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            Display d = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            Point size = new Point();
            d.getSize(size);
            // Example: a 1080 px wide screen gives a 918 px wide dialog.
            p.width = (int) (size.x * 0.85); // 宽度设置为屏幕的0.85
            p.alpha = 1f;
            window.setAttributes(p);
            window.setContentView(view);
            // Confirm closes the dialog and opens the download URL with ACTION_VIEW.
            btnYes.setOnClickListener(v1 -> {
                mUmengDialog.dismiss();
                openUrl(url);
            });
            btnNo.setOnClickListener(v12 -> mUmengDialog.dismiss());
        }
    }

    /**
     * True when the URL's host equals the host of Cons.baseUrl, or is a subdomain of it, ignoring
     * case. The "." prefix means a host whose text merely ends with the base host does not match.
     * An unparsable or empty host on either side returns false.
     */
    private static boolean isBaseHost(String url) {
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(String.valueOf(Cons.baseUrl)).getHost();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(baseHost)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        baseHost = baseHost.toLowerCase(Locale.ROOT);
        return host.equals(baseHost) || host.endsWith("." + baseHost);
    }

    /**
     * Creates discoverFragment on the cached "discover" engine with texture rendering. When the
     * engine exists, it registers the handler for Dart's calls on
     * "com.lorvirex.bribenex/flutter_module". Among the calls shown, only checkDevice replies
     * through result.
     */
    private void setupFlutterChannel(FlutterEngine engine) {
        discoverFragment = FlutterFragment.withCachedEngine("discover").renderMode(RenderMode.texture).build();
        if (engine != null) {
            MethodChannel channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.lorvirex.bribenex/flutter_module");
            channel.setMethodCallHandler((methodCall, result) -> {

                String message = methodCall.method + "///" + String.valueOf(methodCall.arguments);
                switch (methodCall.method) {
                    case "goToUrl":
                        Map<String, String> map = (Map<String, String>) methodCall.arguments;
                        String url = map.get("url");

                        // The session id is appended unless the URL already mentions "session",
                        // and only for non-http links or links on the base host. Example:
                        // "page?a=1" becomes "page?a=1&sessionid=" followed by the id, and "page"
                        // becomes "page?sessionid=" followed by the id.
                        if (!url.contains("session") && (!url.contains("http") || isBaseHost(url))) {
                            if (url.contains("?")) {
                                url = url + "&sessionid=" + Cons_Sdk.sessionId;
                            } else {
                                url = url + "?sessionid=" + Cons_Sdk.sessionId;
                            }
                        }

                        try{
                            String is_old = FileUtils.getQueryParam(url,"is_old");
                            String linkedType = FileUtils.getQueryParam(url,"linked_type");
                            Intent intent;
                            // linked_type "9" opens WebBarActivity when is_old is 1, and the Vue
                            // web activity otherwise. A non-numeric is_old makes parseInt throw,
                            // which the catch below logs.
                            if("9".equals(linkedType)){
                                if(!TextUtils.isEmpty(is_old) && Integer.parseInt(is_old) == 1){
                                    intent = new Intent(this, WebBarActivity.class);
                                    intent.putExtra("WebBarActivity.url", url);
                                    intent.putExtra("WebBarActivity.url.type",1);
                                }else{
                                    intent = new Intent(this, WebBarForVueActivity.class);
                                    intent.putExtra("WebBarForVueActivity.url", url);
                                    intent.putExtra("WebBarForVueActivity.linked_type",linkedType);
                                }
                            }else{
                                // Other link types without "http" are treated as a mini-program
                                // path. The return leaves the handler without starting an
                                // activity.
                                if(!url.contains("http")){
                                    ExtensionFunctionKt.openMiniProgram(url,this);
                                    return;
                                }
                                intent = new Intent(this, WebBarActivity.class);
                                intent.putExtra("WebBarActivity.url", url);
                                intent.putExtra("WebBarActivity.url.type",1);
                            }
                            startActivity(intent);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        break;
                    case "showOrHideTableBar":
                        // An isShow of "0" hides the tab bar and "1" shows it; other values or an
                        // empty map change nothing. View changes are posted to the UI thread.
                        tabBarArgs = (Map<String, String>) methodCall.arguments;
                        if (!tabBarArgs.isEmpty()) {
                            if ("0".equals(tabBarArgs.get("isShow"))) {
                                runOnUiThread(() -> {
                                    tabGroup.setVisibility(View.GONE);
                                });
                            }
                        }
                        if (!tabBarArgs.isEmpty()) {
                            if ("1".equals(tabBarArgs.get("isShow"))) {
                                runOnUiThread(() -> {
                                    tabGroup.setVisibility(View.VISIBLE);
                                });
                            }
                        }
                        break;
                    case "clickStartButton": {
                        Gson gs = new Gson();
                        // The arguments are serialized to JSON with fastjson and read back into
                        // RecipeInfo with Gson.
                        RecipeInfo info = gs.fromJson(JSON.toJSONString(methodCall.arguments), RecipeInfo.class);
                        // Product type 12289 loads the menu from the server before starting. 12293
                        // and 12291 build the menu locally and close any open MainActivity first.
                        // Every other type builds locally and starts MainActivity without closing
                        // existing ones.
                        if (info.getProductType().equals("12289")) {
                            new JYHttpDS1().getMenuInfo(info.getMenuCode(), info.getProductType(), new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {
                                @Override
                                public void Success(BaseResult<MenuDetail> menuDetailBaseResult) {
                                    if (menuDetailBaseResult != null && menuDetailBaseResult.getCode() == 0) {
                                        MenuDetail menuDetail = menuDetailBaseResult.getData();
                                        MenuModule module = menuDetail.toMenuModule();
                                        // Here the product type is taken from the menu's model
                                        // code, not from the Dart arguments.
                                        module.setProductType(module.getMdcode());
                                        List<ModuleInfo> moduleInfoList = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                                        // The loop does not stop at the first match. If several
                                        // devices share the id, the last one becomes the current
                                        // device.
                                        for (ModuleInfo device : moduleInfoList) {
                                            if (info.getDeviceId().equals(device.getDid())) {
                                                Cons.setCurrentDevice(device);
                                            }
                                        }
                                        Intent intentt = new Intent(V2IndexActivity.this, MainActivity.class);
                                        intentt.putExtra("DevUtils.MenuModule", module);
                                        intentt.putExtra("DevUtils.STARTCOOK", true);
                                        AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
                                        startActivity(intentt);
                                    }
                                }

                                @Override
                                public void failed(String errorMessage) {

                                }
                            });

                        } else if (info.getProductType().equals("12293") || info.getProductType().equals("12291")) {
                            MenuModule module = new MenuModule();
                            module.setId(info.getId());
                            module.setName(info.getName());
                            module.setProductType(info.getProductType());
                            module.setMenuCode(info.getMenuCode());
                            module.setMtype(info.getMtype());
                            module.setParam(info.getParam());
                            // A one-character param is parsed as the drink type; for example "3"
                            // gives 3. Longer params such as "12" give 0, and a single non-digit
                            // character makes parseInt throw.
                            module.setDrinktype(info.getParam().length() == 1 ? Integer.parseInt(info.getParam()) : 0);
                            List<ModuleInfo> moduleInfoList = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                            for (ModuleInfo device : moduleInfoList) {
                                if (info.getDeviceId().equals(device.getDid())) {
                                    Cons.setCurrentDevice(device);
                                }
                            }
                            Intent intentt = new Intent(this, MainActivity.class);
                            intentt.putExtra("DevUtils.MenuModule", module);
                            intentt.putExtra("DevUtils.STARTCOOK", true);
                            AppManager.getInstance().finishActivitiesOfClass(MainActivity.class);
                            startActivity(intentt);
                        } else {
                            MenuModule module = new MenuModule();
                            module.setId(info.getId());
                            module.setName(info.getName());
                            module.setProductType(info.getProductType());
                            module.setMenuCode(info.getMenuCode());
                            module.setMtype(info.getMtype());
                            module.setParam(info.getParam());
                            module.setDrinktype(info.getParam().length() == 1 ? Integer.parseInt(info.getParam()) : 0);
                            List<ModuleInfo> moduleInfoList = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                            for (ModuleInfo device : moduleInfoList) {
                                if (info.getDeviceId().equals(device.getDid())) {
                                    Cons.setCurrentDevice(device);
                                }
                            }
                            Intent intentt = new Intent(this, MainActivity.class);
                            intentt.putExtra("DevUtils.MenuModule", module);
                            intentt.putExtra("DevUtils.STARTCOOK", true);
                            startActivity(intentt);
                        }
                    }
                    break;
                    case "checkDevice": {
                        Map<String, String> arguments = (Map<String, String>) methodCall.arguments;
                        String mdCode = arguments.get("dcode");
                        List<ModuleInfo> datas = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                        // Sorts by isonline in descending order, because the other module is
                        // compared with this one, so online devices come first in the reply.
                        datas.sort((moduleInfo, otherModule) -> {
                            return otherModule.getIsonline().compareTo(moduleInfo.getIsonline());
                        });
                        List<DevData> devData = new ArrayList<>();

                        for (ModuleInfo info : datas) {
                            // Keeps only devices whose model code equals dcode. The reply to Dart
                            // is a JSON array of DevData, possibly empty.
                            if (info.getMdcode().equals(mdCode)) {
                                devData.add(new DevData(info.getName(), info.getDid(), info.getMdcode(), String.valueOf(info.getIsnew()), info.getOperation_source()));
                            }
                        }
                        Gson gs = new Gson();
                        result.success(gs.toJson(devData));
                    }
                    break;
                    case "jumpWorkPage": {
                        Gson gs = new Gson();
                        RecipeInfo info = gs.fromJson(JSON.toJSONString(methodCall.arguments), RecipeInfo.class);
                        List<ModuleInfo> datas = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                        ModuleInfo moduleInfo = null;
                        for (ModuleInfo data : datas) {
                            // The last device with a matching id is chosen. Its main and new flags
                            // and the current device are stored in Cons before MainActivity
                            // starts, and an unknown id does nothing.
                            if (data.getDid().equals(info.getDeviceId())) {
                                moduleInfo = data;
                            }
                        }
                        if (moduleInfo != null) {
                            Cons.setIsMain(moduleInfo.getIsmain());
                            Cons.setIsNew(moduleInfo.getIsnew());
                            Cons.setCurrentDevice(moduleInfo);
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                    case "openPDF": {
                        Map<String, String> arguments = (Map<String, String>) methodCall.arguments;
                        Intent pdf = new Intent(this, PdfActivity.class);
                        pdf.putExtra("pdf", arguments.get("url"));
                        startActivity(pdf);
                    }
                    break;
                    case "addDevice": {
                        Map<String, String> arguments = (Map<String, String>) methodCall.arguments;
                        Intent intent = new Intent(this, AddDeviceActivity.class);
                        intent.putExtra("dcode", arguments.get("dcode"));
                        startActivity(intent);
                    }
                    break;
                    case "search":{
                        Intent intent = new Intent(this,SearchActivity.class);
                        startActivity(intent);
                    }break;
                    case "recipeDiscover.share": {
                        Gson gs = new Gson();
                        // The argument's string form is parsed as ShareData; its subject id and
                        // model code are sent to prepareShare with type "0".
                        ShareData data = gs.fromJson(methodCall.arguments.toString(), ShareData.class);
                        Map<String, String> params = new HashMap<>(3);
                        params.put("subject_id", data.getSubjectId());
                        params.put("dcode", data.getMdcode());
                        params.put("type", "0");
                        new JYHttpDS1().prepareShare(params, new JYHttpDS1.LorvirexCallBack<BaseResult<com.ixvatia.data.newiotbean.userbean.ShareData>>() {
                            @Override
                            public void Success(BaseResult<com.ixvatia.data.newiotbean.userbean.ShareData> baseResult) {
                                if (baseResult.getCode() == 0) {
                                    com.ixvatia.data.newiotbean.userbean.ShareData share = baseResult.getData();
                                    JYUmOnlineStatistics.logEventWithParam(V2IndexActivity.this, "Total", "RecipeDetailsPage", "Recipe_details_page_$" + share.getName() + "_Share");
                                    // The web link and the mini-program path both carry the
                                    // server's share id.
                                    String postUrl = Cons.baseUrl + "recipe/icook/template/menu/index.html#/recipe?type=1&menuId=" + share.getId();
                                    UMMin umMin = new UMMin(postUrl);
                                    umMin.setPath("page/detail/recipe/recipe?menuId=" + share.getId() + "&byShare=1");
                                    umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                                    umMin.setTitle(share.getName());
                                    umMin.setDescription(share.getIntroduction());
                                    String resizeThumb = ExtensionFunctionKt.getResizedUrl(share.getImage_url(), 375, ResizeType.MFill, 300, true);
                                    UMImage umImages = new UMImage(V2IndexActivity.this, resizeThumb);
                                    umMin.setThumb(umImages);
                                    UMWeb web = new UMWeb(postUrl);
                                    web.setTitle(share.getName());
                                    web.setDescription(share.getIntroduction());//描述
                                    web.setThumb(new UMImage(V2IndexActivity.this, resizeThumb));
                                    UmShareListener shareListener = new UmShareListener() {
                                        @Override
                                        public void onComplete(com.ixvatia.umenum.SHARE_MEDIA share_media) {
                                            // Maps the completed platform to a channel code for
                                            // the share record: 1 for the first WeChat option, 2
                                            // for the circle, 3 for QQ, and 0 otherwise.
                                            String channel = "0";
                                            if (share_media == com.ixvatia.umenum.SHARE_MEDIA.weixin) {
                                                channel = "1";
                                            } else if (share_media == com.ixvatia.umenum.SHARE_MEDIA.weixincircle) {
                                                channel = "2";
                                            } else if (share_media == com.ixvatia.umenum.SHARE_MEDIA.qq) {
                                                channel = "3";
                                            }
                                            Utils.postRequest(data.getSubjectId(), data.getContentType(), channel, data.getTitle(), data.getCreateUserId());
                                        }

                                        @Override
                                        public void onError(com.ixvatia.umenum.SHARE_MEDIA share_media) {
                                            Toast.makeText(getApplicationContext(), "系统没有找到可分享的程序，请安装", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onCancel(com.ixvatia.umenum.SHARE_MEDIA share_media) {
                                        }
                                    };
                                    // 将友盟分享回调转交给 Activity 统一处理
                                    UMShareListener umShareListener = new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                            onShareStart(share_media, shareListener);
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            notifyShareResult(share_media, shareListener);
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            notifyShareError(share_media, shareListener);
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {

                                        }
                                    };
                                    // The share board offers three platforms. WEIXIN shares the
                                    // mini-program card, and the other two share the web page,
                                    // both with the same resized thumbnail.
                                    new ShareAction(V2IndexActivity.getInstance())
                                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                                            .setShareboardclickCallback((snsPlatform, share_media) -> {
                                                if (share_media == SHARE_MEDIA.WEIXIN) {
                                                    new ShareAction(V2IndexActivity.getInstance())
                                                            .setPlatform(share_media)
                                                            .withMedia(umMin)
                                                            .setCallback(umShareListener)
                                                            .share();
                                                } else {
                                                    new ShareAction(V2IndexActivity.getInstance())
                                                            .setPlatform(share_media)
                                                            .withMedia(web)
                                                            .setCallback(umShareListener)
                                                            .share();
                                                }
                                            })
                                            .open();
                                }
                            }

                            @Override
                            public void failed(String errorMessage) {
                                Toast.makeText(getApplicationContext(), "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                    break;
                    case "goToMiniProgram": {
                        // Opens the mini program at its index page, passing the current user's
                        // union id in the path.
                        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";
                        req.path = "pages/index/index?unionid=" + Cons.userInfo.getUnionid();
                        // miniprogramType 0 selects the released mini program. Requires
                        // Cons.userInfo for the union id.
                        req.miniprogramType = 0;
                        api.sendReq(req);
                    }
                    break;
                }

            });
        }
    }

    /**
     * Callback whose three methods do nothing, for dialogs that need no reaction to any button.
     */
    public ExceptionDialogUtil.SelectCallBack emptySelectCallBack = new ExceptionDialogUtil.SelectCallBack() {
        @Override
        public void selectYes() {

        }

        @Override
        public void selectNo() {

        }

        @Override
        public void selectNormal() {

        }
    };
}
