/*
 * Shows a web page inside the app and answers the page's bridge calls with native actions.
 * onCreate builds the address from the intent, tunes the WebView and hands over to initView.
 * initView wires the back button, the bridge callback and the page client, then loads the address
 * with session and device headers. Named bridge calls go through JsMethodCallBack to login,
 * sharing, picture picking, menu saving, cooking and navigation. A picture request stores
 * callbackName, opens the camera or a folder picker, and returns through onActivityResult to
 * CompressAndSaveAsyncTask, which compresses, uploads and calls that JavaScript function. The
 * fields errorUrl and needsReload, set by bridge calls, change later back-key handling and make
 * onResume rerun initView.
 */
package com.ixvatia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.hjq.toast.ToastUtils;
import com.qualania.ImageLoader;
import com.lorvirex.community.ActionSheet;
import com.lorvirex.community.ImageActivity;
import com.lorvirex.community.images.ImageFolderActivity;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.util.L;
import com.lorvirex.toaster_35i6.activity.DIYCookCreateActivity;
import com.lorvirex.yz01.util.CloudMenuUtils;
import com.lorvirex.yz01.util.CookUitls;
import com.ixvatia.application.UmShareListener;
import com.ixvatia.data.jsondata.FilesData;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.data.newiotbean.userbean.ShareData;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.login.LoginNewActivity;
import com.ixvatia.model.JyUser;
import com.ixvatia.shareControl.CaptureShareControlActivity;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.Eyes;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.JsonObjectUtils;
import com.ixvatia.util.LoadingDialog;
import com.ixvatia.util.MsgEvent;
import com.ixvatia.util.T;
import com.ixvatia.util.User;
import com.ixvatia.util.Utils;
import com.ixvatia.util.kotlin.ExtensionFunctionKt;
import com.ixvatia.webapi.CallBack;
import com.ixvatia.webapi.impl.DefaultWVServiceImpl;
import com.ixvatia.widget.BaseToolbar;
import com.ixvatia.widget.DefaultWebView;
import com.mirkowu.statusbarutil.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用交互的页面，可以返回，不可前进。
 * 可以通过intent传递是否返回的参数。
 */
public class WebBarActivity extends JyActivity {

    /**
     * Intent extra that holds the page address. onCreate reads it, and the "jump" bridge call
     * writes it when it opens a nested page.
     */
    public static final String URL_EXTRA = "WebBarActivity.url";
    /**
     * Intent extra for the address type. Only the default value 0 lets onCreate prefix a relative
     * address with Cons.BASE_URL. "jump" passes 2, so its address is used exactly as the page gave
     * it.
     */
    public static final String URL_TYPE_EXTRA = URL_EXTRA + ".type";
    /**
     * Key in the showPicture JSON that names the image the viewer opens first.
     */
    public static final String IMAGE_URL_KEY = "imageUrl";

    public static final String REGISTER_KEY = "register";

    /**
     * Bridge reply for success. addMenuItem sends it once the menu row is saved.
     */
    public static String OK_RESPONSE = "{\"statu\":\"ok\"}";
    /**
     * Bridge reply for failure. addMenuItem sends it when the request or the save fails, and the
     * share listener sends it on a share error.
     */
    public static String ERROR_RESPONSE = "{\"statu\":\"error\"}";

    public static final String RECIPES_PAGE = "recipes.html";

    //Banner页面识别
    public static final String BANNER_EXTRA = "Banner";
    /**
     * Static so that isBannerPage can read it without an instance. Each onCreate overwrites it
     * from BANNER_EXTRA, so the most recently created page decides the value for every instance.
     */
    public static boolean banner = false;

    /**
     * Built in code in onCreate rather than inflated, then added to content_frame. It stays null
     * when the intent carries no address, which is why the lifecycle methods check it.
     */
    public DefaultWebView webView;

    /**
     * Final address, including the time parameter added in onCreate. shouldOverrideUrlLoading
     * replaces it for delayed loads, and "refresh" reloads it after an error page.
     */
    public String url;

    /**
     * Loading overlay. The page client shows it when a page starts and hides it when the page
     * finishes or fails.
     */
    public RelativeLayout loadingLayout;

    public View backButton;

    /**
     * Caller tag from the "from" extra. The back button and the back key compare it against fixed
     * names to decide where to go after this page closes.
     */
    public String from;

    /**
     * Request code for the camera. startCamera sets capturedImagePath before launching, and
     * onActivityResult compresses that path once the photo is taken.
     */
    public static final int CAPTURE_REQUEST_CODE = 1;
    public String capturedImagePath;

    /**
     * Request code for the folder picker. RESULT_CODE_SELECTED is accepted as success alongside
     * RESULT_OK.
     */
    public static final int FOLDER_REQUEST_CODE = 0;
    public static final int RESULT_CODE_SELECTED = 22;

    /**
     * Non-empty once a load failure has been reported and the local error page is shown. While it
     * is set, back closes the activity instead of walking history, and "refresh" reloads url
     * instead of the error page.
     */
    public String errorUrl;

    /**
     * Parsed argument of the latest bridge call. It is shared across calls and overwritten each
     * time callHandler runs.
     */
    public JSONObject params;
    /**
     * JavaScript function that receives the upload result. showImageSourceSheet sets it. It is
     * cleared after a successful upload or when the picker returns without a result, so each pick
     * answers at most once.
     */
    public String callbackName;

    /**
     * Progress dialog for uploads. It is built on first use and reused for later uploads.
     */
    public AlertDialog uploadDialog;
    public AnimationDrawable loadingAnimation;

    /**
     * Builds a path under external storage in two fixed folders, names the file from the current
     * time and creates the directories and an empty file. SS prints milliseconds padded to at
     * least two digits, so 5 ms gives "05" and 123 ms gives "123", and names can differ in length.
     * createNewFile's false result for an existing name is ignored, so the same File is still
     * returned.
     */
    private File createImageFile() throws IOException {
        String storageLocation = Environment.getExternalStorageDirectory()
                + File.separator + "exampleapp" + File.separator + "uploadImage" + File.separator
                + new SimpleDateFormat("yyMMddHHmmssSS").format(new Date())
                + ".jpg";

        File imageFile = new File(storageLocation);
        // The path always contains separators, so getParentFile is non-null. The mkdirs result is
        // not checked; a failure shows up as an IOException from createNewFile.
        imageFile.getParentFile().mkdirs();
        imageFile.createNewFile();
        return imageFile;
    }

    /**
     * Set before starting login or device screens. onResume then reruns initView once and clears
     * it, so the page reloads with headers rebuilt at that moment.
     */
    public boolean needsReload = false;

    private void initToolbar() {
        BaseToolbar baseToolbar = (BaseToolbar) findViewById(R.id.title_bar);
        baseToolbar.setBottomDivider(getColor2(R.color.gray), 10);
        baseToolbar.setTitleMode(0);
        //设置字体颜色
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        StatusBarUtil.setLightMode(this);

        baseToolbar.setSubTextColor(Color.BLACK);
        baseToolbar.setBackgroundColor(getColor2(R.color.White));
        //状态栏透明
        baseToolbar.setStatusBarTransparent();
        //颜色跟随主题
        baseToolbar.setStatusBarColor(getColor2(R.color.White));
        //状态栏高亮黑色(图标颜色)
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setActionBar(baseToolbar);
    }

    /**
     * The camera writes straight into a file created beforehand, and the file is passed as a
     * content URI through FileProvider. If the file cannot be created, nothing is launched and
     * capturedImagePath keeps its earlier value.
     */
    private void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        try {
            imageFile = createImageFile();
            capturedImagePath = imageFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The authority string must match the provider declared in the manifest. getUriForFile
        // throws IllegalArgumentException for a file outside that provider's configured paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.lorvirex.bribenex.fileprovider", imageFile));
        startActivityForResult(intent, CAPTURE_REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_web_view_bar);

        User.restoreLogin(this);

        url = getIntent().getStringExtra(URL_EXTRA);

        // With no address, onCreate returns before the WebView or views exist. webView stays null,
        // and later lifecycle calls rely on their null checks.
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            int urlType = getIntent().getIntExtra(URL_TYPE_EXTRA, 0);

            //type 为 0 且不是完整地址时，需要加前缀
            if (urlType == 0 && !url.contains("http") && !url.contains(Cons.WEB_HOST) && !url.contains(Cons.API_HOST)) {
                url = Cons.BASE_URL + url;
            }
            //添加时间戳
            if (url.contains("?")) {
                url += "&time=" + Calendar.getInstance().getTimeInMillis();
            } else {
                url += "?time=" + Calendar.getInstance().getTimeInMillis();
            }
        }

        from = getIntent().getStringExtra("from");
        //Banner页面判断
        banner = getIntent().getBooleanExtra(BANNER_EXTRA, false);

        webView = new DefaultWebView(this);
        // The user agent gets a space, a fixed label and versionName appended, so pages can see
        // the app version. If the package lookup fails, info stays null and the default agent is
        // kept.
        String ua = webView.getSettings().getUserAgentString();
        String versionNum = "";
        PackageManager manager = getPackageManager(); // 包管理类
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            versionNum = " Exampleco " + info.versionName;
            ua += versionNum;
        }
        webView.getSettings().
                setUserAgentString(ua);
        // Wide viewport with overview mode fits desktop-width pages to the screen. TEXT_AUTOSIZING
        // scales text for reading.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().
                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // Media may start playing without a user tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);


        // LOAD_NO_CACHE always fetches from the network. Together with the time parameter, pages
        // are never served stale.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources, as WebView defines
        // for that mode.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebChromeClient(new WebChromeClient() {
            //title标签自动获取
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Skips titles that contain "/ia/api/", since those are addresses rather than page
                // titles. The event value is '$' followed by the title, for example "$Beef stew".
                if (title != null && !title.contains("/ia/api/")) {
                    JYUmOnlineStatistics.logEventWithParam(WebBarActivity.this,
                            "Total", "RecipeDetailsPage", '$' + title);
                }
            }
        });

        ((FrameLayout) findViewById(R.id.content_frame)).addView(webView);

        initView();
    }

    /**
     * Runs from onCreate, again from onResume when needsReload is set, and on message 58355. Each
     * run replaces the listener, bridge callback and page client, then loads url again with
     * freshly built headers; url keeps its original time parameter.
     */
    public void initView() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        backButton = findViewById(R.id.left_back_button);
        // Hidden first, then shown for every caller except one whose tag is exactly "speacial".
        backButton.setVisibility(View.GONE);
        // Same chain as onKeyDown. The V2KitchenFragment caller closes at once, and an error page
        // closes. Otherwise history goes back a step. With no history, some callers open
        // MainActivity or V2IndexActivity before closing, and every other caller just closes.
        backButton.setOnClickListener(v -> {
            if (from != null && from.equals("V2KitchenFragment")) {
                finish();
            } else {
                if (!TextUtils.isEmpty(errorUrl)) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        if (from != null && (from.equals("CookerFragment") || from.equals("ToasterFragment")
                                || from.equals("HuromIndexFragment") || from.equals("T3IndexFragment")
                                || from.equals("KFiveOperationFragment") || from.equals("RCRecipesHomeFragment")
                                || from.equals("ControlFragment_667") || from.equals("SF30IndexFragment")
                                || from.equals("Y18indexFragment") || from.equals("CCJMainFragment")
                                || from.equals("AirburstMainFragment"))) {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else if (from != null && from.equals("home")) {
                            finish();
                        } else if (from != null && from.equals("loading")){
                            Intent intent = new Intent(this, V2IndexActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Runs after every branch above, including those that already called
                        // finish, so the page always closes once history is empty.
                        finish();
                    }
                }
            }
        });
        if ("speacial".equals(from)) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }

        // init has to come first, because getService below returns the service that init prepares.
        // "showMsgCallback" is passed as init's only argument.
        webView.init("showMsgCallback");
        // Routes the page's named bridge calls into JsMethodCallBack.
        webView.getService().setCallBack(new JsMethodCallBack());
        DefaultWVServiceImpl.clearCacheAtTime(webView, 500000L);
        DefaultWVServiceImpl service = webView.getService();
        service.DefaultConfig(webView, true, false);
        // Replaces the page client on every initView run, so these handlers are the only ones
        // attached.
        webView.setmClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends the form data straight away, so pages reached by a form POST reload
                // without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getLoadingLayout(WebBarActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getLoadingLayout(WebBarActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                getLoadingLayout(WebBarActivity.this).setVisibility(View.GONE);
                if (service.getCallBack() != null) {
                    Map<String, String> map = new HashMap<>();
                    map.put("method", "errorUrl");
                    map.put("errorUrl", failingUrl);
                    service.getCallBack().callHandler("errorUrl", new JSONObject(map).toString(), null);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String ua = view.getSettings().getUserAgentString();
                final String reqUrl = request.getUrl().toString();
                // Any navigation shows the back button again, even if the page hid it with
                // "hideBackButton".
                if (getBackButton(WebBarActivity.this).getVisibility() == View.GONE) {
                    getBackButton(WebBarActivity.this).setVisibility(View.VISIBLE);
                }
                L.d(reqUrl);
                // Matched with contains, not startsWith, so any address holding "tel:" goes to
                // ACTION_CALL and is not loaded.
                if (reqUrl.contains("tel:")) {
                    Intent tel = new Intent();
                    tel.setAction(Intent.ACTION_CALL);
                    Uri telStr = Uri.parse(reqUrl);
                    tel.setData(telStr);
                    startActivity(tel);
                    return true;
                }
                // The address is stored in url and loaded again 500 ms later. The load below still
                // runs too, so such an address loads twice unless it starts with "tmall" or
                // "intent".
                if (CommUtils.needsDelayedLoad(reqUrl)) {
                    url = reqUrl;
                    getWebView(WebBarActivity.this).getHandler().postDelayed(
                            () -> getWebView(WebBarActivity.this).loadUrl(reqUrl), 500);
                }
                // Addresses starting with "tmall" or "intent" are swallowed: true is returned and
                // nothing loads. Every other address is loaded with the session key and device
                // info headers, and the same device info is then pushed over the bridge.
                if (!reqUrl.startsWith("tmall") && !reqUrl.startsWith("intent")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("sessionkey", Cons.sessionKey);
                    map.put("JyInitAppData", JsonObjectUtils.buildDeviceInfo(WebBarActivity.this).toString());
                    getWebView(WebBarActivity.this).loadUrl(reqUrl, map);
                    getWebView(WebBarActivity.this).callHandler("JyInitAppData", JsonObjectUtils.buildDeviceInfo(WebBarActivity.this).toString(), null);
                }
                return true;
            }

        });
        // First load of url, carrying the session key and device info as request headers. The same
        // device info is also sent through the "JyInitAppData" bridge handler for pages that read
        // it there.
        Map<String, String> map = new HashMap<>();
        map.put("sessionkey", Cons.sessionKey);
        map.put("JyInitAppData", JsonObjectUtils.buildDeviceInfo(this).toString());
        webView.loadUrl(url, map);
        webView.callHandler("JyInitAppData", JsonObjectUtils.buildDeviceInfo(this).toString(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CODE_SELECTED || resultCode == RESULT_OK) {
            if (requestCode == FOLDER_REQUEST_CODE) {
                String[] urls = data.getStringArrayExtra(ImageFolderActivity.EXTRA_IMAGES_RESULT);
                if (urls != null && urls.length > 0) {
                    new CompressAndSaveAsyncTask().execute(urls);
                }
            } else if (requestCode == CAPTURE_REQUEST_CODE) {
                if (capturedImagePath == null) {
                    T.showToast(this, "系统出现错误，请重试");
                } else {
                    new CompressAndSaveAsyncTask().execute(new String[]{capturedImagePath});
                }
            }
        } else {
            callbackName = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the bridge service before the activity tears down. The null checks cover a page
        // opened without an address.
        if (webView != null && webView.getService() != null) {
            webView.getService().release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from != null && from.equals("V2KitchenFragment")) {
                finish();
            } else {
                if (!TextUtils.isEmpty(errorUrl)) {
                    finish();
                } else if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (from != null && (from.equals("CookerFragment") || from.equals("ToasterFragment")
                            || from.equals("HuromIndexFragment") || from.equals("T3IndexFragment")
                            || from.equals("KFiveOperationFragment") || from.equals("RCRecipesHomeFragment")
                            || from.equals("ControlFragment_667") || from.equals("SF30IndexFragment")
                            || from.equals("Y18indexFragment") || from.equals("CCJMainFragment")
                            || from.equals("AirburstMainFragment"))) {
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else if (from != null && from.equals("home")) {
                        finish();
                    } else if (from != null && from.equals("loading")){
                        Intent intent = new Intent(this, V2IndexActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    finish();
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before super.onPause. The analytics pause is then recorded for
        // this activity.
        if (webView != null)
            webView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }

    @Override
    public void onResume() {
        if (webView != null)
            webView.onResume();
        // Rebuilds and reloads the page once after a flow that set needsReload, such as login or
        // adding a device, and then clears the flag.
        if (needsReload) {
            initView();
            needsReload = false;
        }

        MobclickAgent.onResume(this);
        super.onResume();
    }

    /**
     * Receives each page call as a key plus a JSON string and dispatches on the key. If value is
     * not valid JSON, the exception is printed and params keeps its content from the previous
     * call.
     */
    public class JsMethodCallBack implements CallBack {
        /**
         * Created afresh for each addMenu call.
         */
        public MenuDAO menuDao;

        @Override
        public void callHandler(final String key, String value, final CallBackFunction function) {
            try {
                params = new JSONObject(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            switch (key) {
                case "addMenu":
                    addMenuItem(function, params.optString("menu_id"), params.optString("product_type"));
                    break;
                case "errorUrl":
                    // Stores the failing address and shows the bundled error page. From then on,
                    // back closes the activity and "refresh" reloads url.
                    errorUrl = params.optString("errorUrl");
                    webView.loadUrl("file:///android_asset/html/webbar_jsbrige_error.html");
                    break;
                case "goLogin":
                    openLogin();
                    break;
                case "refresh":
                    // With no error recorded, this is a plain reload. After an error, errorUrl is
                    // cleared and url is loaded again with only the sessionkey header, without the
                    // device info header.
                    if (TextUtils.isEmpty(errorUrl)) {
                        webView.reload();
                    } else {
                        errorUrl = null;
                        Map<String, String> map = new HashMap<>();
                        map.put("sessionkey", Cons.sessionKey);
                        webView.loadUrl(getUrl(WebBarActivity.this), map);
                    }
                    break;
                case "finish":
                    WebBarActivity.this.finish();
                    break;
                case "getFormHash":
                    // Answers synchronously with session and device fields. formHash and sessionId
                    // both carry Cons.sessionKey. sourceType is added only when Cons.userInfo is
                    // set.
                    Map<String, Object> map = new HashMap<>();
                    map.put("formHash", Cons.sessionKey);
                    map.put("sessionId", Cons.sessionKey);
                    map.put("aVersion", AppUtils.getVersionName(WebBarActivity.this));
                    map.put("mobileId", Cons.mobileId);
                    map.put("model", Build.MANUFACTURER + Build.MODEL);
                    map.put("sysName", "Android" + Build.VERSION.RELEASE);
                    map.put("localsizeModel", "Android");
                    map.put("name", Build.MANUFACTURER);
                    map.put("systemVersion", Build.VERSION.SDK);
                    map.put("appVersionCode", AppUtils.getVersionCode(WebBarActivity.this));
                    map.put("appVersion", AppUtils.getVersionName(WebBarActivity.this));
                    JyUser user = Cons.userInfo;
                    if (user != null) {
                        map.put("sourceType", user.getSourcetype());
                    }
                    function.onCallBack(new JSONObject(map).toString());
                    break;
                case "goBack":
                    // Posted to the UI thread, because WebView methods must run there. With no
                    // history left, the activity closes.
                    runOnUiThread(() -> {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            WebBarActivity.this.finish();
                        }

                    });
                    break;
                case "share":
                    // Requires "menucode". When it is empty, a toast is shown and the method
                    // returns without calling function, so the page gets no reply.
                    final String menuId = params.optString("menucode");
                    final HashMap<String, String> shareParams = new HashMap<>();
                    shareParams.put("subject_id", menuId);
                    shareParams.put("type", "0");
                    shareParams.put("dcode", params.optString("mdcode"));
                    if(TextUtils.isEmpty(menuId)){
                        ExtensionFunctionKt.showToast(WebBarActivity.this, "食谱id不存在");
                        return;
                    }
                    (new JYHttpDS1()).prepareShare(shareParams,new JYHttpDS1.LorvirexCallBack<BaseResult<ShareData>>() {
                        @Override
                        public void Success(BaseResult<ShareData> data) {
                            ExtensionFunctionKt.logFileName(data.toString());
                            // Code 0 means the share data is ready. The shared address and the
                            // mini program path are both built from shareData's id.
                            if (data.getCode() == 0) {
                                ShareData shareData = data.getData();
                                final String title = shareData.getName();
                                String content = shareData.getIntroduction();

                                String url = Cons.SHARE_BASE_URL + "recipe/icook/template/menu/index.html#/recipe?type=1&menuId=" + shareData.getId();
                                String pic = shareData.getImage_url();

                                //友盟统计，记录分享的次数
                                if (!TextUtils.isEmpty(menuId)) {
                                    JYUmOnlineStatistics.logEventWithParam(WebBarActivity.this,
                                            "Total", "RecipeDetailsPage", "ArticleDetailsPage$" + title + "_Share");
                                }
                                else {
                                    JYUmOnlineStatistics.logEventWithParam(WebBarActivity.this,
                                            "Total", "ArticleDetailsPage", "ArticleDetailsPage$" + title + "_Share");
                                }

                                // Card for the WEIXIN platform. url is the fallback page, and the
                                // path opens the recipe with byShare=1.
                                UMMin umMin = new UMMin(url);
                                umMin.setPath("pages/recipesDetail-2.0/recipesDetail-2.0?menuId=" + shareData.getId() + "&byShare=1");
                                umMin.setUserName("MINI_PROGRAM_USER_NAME");
                                umMin.setTitle(shareData.getName());
                                umMin.setDescription(content);
                                umMin.setThumb(new UMImage(WebBarActivity.this, pic));

                                final UMWeb web = new UMWeb(url);
                                web.setTitle(shareData.getName());
                                web.setDescription(content);
                                web.setThumb(new UMImage(WebBarActivity.this, pic));

                                // On completion the platform is mapped to "1", "2" or "3" for
                                // weixin, weixincircle and qq, and to null otherwise. The share is
                                // recorded only when a user is logged in.
                                final UmShareListener listener = new UmShareListener() {
                                    @Override
                                    public void onComplete(com.ixvatia.umenum.SHARE_MEDIA platform) {
                                        String platformName;
                                        switch (platform) {
                                            case weixin:
                                                platformName = "1";
                                                break;
                                            case weixincircle:
                                                platformName = "2";
                                                break;
                                            case qq:
                                                platformName = "3";
                                                break;
                                            default:
                                                platformName = null;
                                                break;
                                        }
                                        if (Cons.userInfo != null) {
                                            Utils.postRequest(menuId, "0", platformName,title, Cons.userInfo.getId());
                                        }
                                    }

                                    @Override
                                    public void onError(com.ixvatia.umenum.SHARE_MEDIA platform) {
                                        runOnUiThread(() -> {
                                            // The page is told about the error on the UI thread.
                                            // Cancelling a share sends nothing back.
                                            function.onCallBack(ERROR_RESPONSE);
                                        });
                                        ExtensionFunctionKt.showToast(WebBarActivity.this,"系统没有找到可分享的程序，请安装");
                                    }

                                    @Override
                                    public void onCancel(com.ixvatia.umenum.SHARE_MEDIA platform) {

                                    }
                                };
                                // Adapts the share SDK callbacks to the listener above through the
                                // notifyShare helpers.
                                final UMShareListener listener1 = new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        notifyShareResult(share_media, listener);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        notifyShareError(share_media, listener);
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        notifyShareCancel(share_media, listener);
                                    }
                                };

                                // Opens the share board with shareMediaList. Picking
                                // SHARE_MEDIA.WEIXIN sends the mini program card, and any other
                                // platform gets the web card.
                                new ShareAction(WebBarActivity.this)
                                        .setDisplayList(shareMediaList)
                                        .setShareboardclickCallback((shareBoardConf, share_media) -> {
                                            if (share_media == SHARE_MEDIA.WEIXIN) {
                                                new ShareAction(WebBarActivity.this).setPlatform(share_media).withMedia(umMin).setCallback(listener1).share();
                                            } else {
                                                new ShareAction(WebBarActivity.this).setPlatform(share_media).withMedia(web).setCallback(listener1).share();
                                            }
                                        }).open();
                            }

                        }

                        @Override
                        public void failed(String msg) {
                        ExtensionFunctionKt.showToast(WebBarActivity.this,"分享失败");
                        }
                    });

                    break;
                case "showPicture":
                    // Both receive the raw JSON string rather than params.
                    showPictures(value);
                    break;
                case "getPicture":
                    showImageSourceSheet(value);
                    break;
                case "JyInitAppData":
                    // Replies with the same device info that the initial load sends as a header.
                    function.onCallBack(JsonObjectUtils.buildDeviceInfo(WebBarActivity.this).toString());
                    L.d(value);
                    break;
                case "cook":
                    // Accepted, but no action is taken.
                    break;
                case "hideBackButton":
                    getBackButton(WebBarActivity.this).setVisibility(View.GONE);
                    break;
                case "showBackButton":
                    getBackButton(WebBarActivity.this).setVisibility(View.VISIBLE);
                    break;
                case "JyGoHome":
                    Intent intent = new Intent(WebBarActivity.this, V2IndexActivity.class);
                    startActivity(intent);
                    WebBarActivity.this.finish();
                    break;
                case "addDevice":
                    // Requires "product_type". needsReload is set so that the page reloads when
                    // the user comes back from adding a device.
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        if (jsonObject.has("product_type")) {
                            JYUmOnlineStatistics.logEventWithParam(WebBarActivity.this,
                                    "AddDevice", "EntranceClick", "Cookbookpage");

                            Intent intent1 = new Intent(WebBarActivity.this, ContainerAddDeviceActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", jsonObject.optString("product_type"));
                            bundle.putString("from", "cookBookDetail");
                            intent1.putExtra("data", bundle);
                            startActivity(intent1);
                            needsReload = true;
                        } else {
                            T.showToast(WebBarActivity.this, "机型获取异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "ccjcook":
                    // The choice depends on the current module's product type. "12291" goes to the
                    // yz01 CookUitls, and every other type goes to the cookingmachine one.
                    if (Cons.getModuleInfo().getProductType().equals("12291")) {
                        CookUitls.dispatchByProductType(WebBarActivity.this, value);
                    } else {
                        com.lorvirex.cookingmachine.utils.CookUitls.cookOnDeviceByType(WebBarActivity.this, value);
                    }
                    break;
                case "cloudRecipes":
                    // The loading dialog is shown before the branch. For product_type "12291" the
                    // menu is fetched by CloudMenuUtils.getHttpMenu and the method returns. If the
                    // key is missing, getString throws, the exception is caught and the JSON goes
                    // to sendMenuJson, the same as any other type.
                    LoadingDialog.showSafely(WebBarActivity.this);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(value);
                        if (!TextUtils.isEmpty(jsonObject.getString("product_type")) && jsonObject.getString("product_type").equals("12291")) {
                            CloudMenuUtils.getHttpMenu(WebBarActivity.this, value);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    com.lorvirex.cookingmachine.utils.CloudMenuUtils.sendMenuJson(WebBarActivity.this, value);
                    break;
                case "jump":
                    // Opens another instance of this page. Type 2 skips the base address prefix,
                    // and onCreate still adds a time parameter.
                    Intent intent1 = new Intent(WebBarActivity.this.getApplicationContext(), WebBarActivity.class);
                    intent1.putExtra(WebBarActivity.URL_EXTRA, params.optString("url"));
                    intent1.putExtra(WebBarActivity.URL_TYPE_EXTRA, 2);
                    WebBarActivity.this.startActivity(intent1);
                    break;
                case "diyEdit":
                	try {
                        // Reuses the jsonObject declared under "cloudRecipes", since all cases
                        // share one switch scope. Only mdcode 15361 or 15363 opens the DIY editor
                        // and closes this page; any other value does nothing.
                        jsonObject = new JSONObject(value);
                        String str = jsonObject.optString("mdcode");
                        if(!TextUtils.isEmpty(str)) {
                            switch (str) {
                                case "15361":
                                case "15363":
                                    Intent diyIntent = new Intent(WebBarActivity.this, DIYCookCreateActivity.class);
                                    diyIntent.putExtra("data", value);
                                    WebBarActivity.this.startActivity(diyIntent);
                                    WebBarActivity.this.finish();
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "JyAddDevice":
                    try {
                        // Copies the "moblile" and "activityid" values into static Cons fields.
                        // needsReload is set and the capture screen opens even if parsing failed.
                        JSONObject paramsJsonObject = new JSONObject(value);
                        Cons.shareMobile = paramsJsonObject.optString("moblile");
                        Cons.shareActivityId = paramsJsonObject.optString("activityid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    needsReload = true;
                    Intent intent2 = new Intent(WebBarActivity.this, CaptureShareControlActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }

        /**
         * Fetches the menu detail, converts it to a MenuModule and saves it under productType. The
         * OK reply is sent only when saveWithType returns 1. Other return values, a null result or
         * a non-zero code send nothing. An exception during the save sends ERROR_RESPONSE.
         */
        private void addMenuItem(final CallBackFunction callbackFunction, String menuId, final String productType) {
            menuDao = new MenuDAOImpl(WebBarActivity.this);

            new JYHttpDS1().getMenuInfo(menuId, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {

                @Override
                public void Success(BaseResult<MenuDetail> data) {
                    if (data != null) {
                        if (data.getCode() == 0) {
                            MenuDetail menuDetail = data.getData();
                            //将baseDetail转换为MenuModule
                            MenuModule menu = menuDetail.toMenuModule();
                            try {
                                if (menuDao.saveWithType(menu, productType) == 1) {
                                    callbackFunction.onCallBack(new JSONObject(OK_RESPONSE).toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callbackFunction.onCallBack(ERROR_RESPONSE);
                            }
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                    callbackFunction.onCallBack(ERROR_RESPONSE);
                }
            });
        }
    }

    /**
     * Outside banner pages, needsReload is set so that the page reloads on return, with headers
     * rebuilt from Cons.sessionKey at that time.
     */
    private void openLogin() {
        if (!isBannerPage()) {
            needsReload = true;
        }
        Intent intent = new Intent(getApplicationContext(), LoginNewActivity.class);
        startActivity(intent);
    }

    /**
     * Requires a "callback" key, which is stored as callbackName. Without it, getString throws and
     * no sheet is shown. Entry 0 opens the camera once CAMERA and READ_EXTERNAL_STORAGE are
     * granted, and entry 1 opens the folder picker. Dismissing the sheet leaves callbackName set.
     */
    public void showImageSourceSheet(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            callbackName = jsonObject.getString("callback");
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                               .setCancelButtonTitle(R.string.cancel)
                               .setOtherButtonTitles(R.array.community_get_pic)
                               .setListener(new ActionSheet.ActionSheetListener() {
                                   @Override
                                   public void onDismiss(final ActionSheet actionSheet, boolean cancel) {
                                   }

                                   @Override
                                   public void onOtherButtonClick(ActionSheet actionSheet, int selected) {
                                       if (selected == 0) {
                                           requestPermissionsWithCallbacks(ps -> {
                                                startCamera();
                                                return null;
                                           }, ps -> {
                                                ToastUtils.show("请开启”摄像头”和”相册”权限，当前操作需要拍照和读取照片。");
                                                return null;
                                           }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
                                       } else if (selected == 1) {
                                           startActivityForResult(ImageFolderActivity.createIntent(WebBarActivity.this), FOLDER_REQUEST_CODE);
                                       }
                                   }
                               }).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires both imageUrl and pictureArray. If either is missing, the JSONException is printed
     * and no viewer opens.
     */
    public void showPictures(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String imageUrl = jsonObject.getString(IMAGE_URL_KEY);
            JSONArray jsonArray = jsonObject.getJSONArray("pictureArray");
            String[] pictureArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                pictureArray[i] = jsonArray.getString(i);
            }
            ImageActivity.start(this, imageUrl, pictureArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isBannerPage() {
        return banner;
    }

    /**
     * Runs the compress-then-upload step for picked images: a dialog before, compression off the
     * main thread, and upload plus the JavaScript callback afterwards.
     */
    public class CompressAndSaveAsyncTask extends AsyncTask<String, Void, List<String>> {
        private CompressAndSaveAsyncTask() {
        }

        @Override
        public void onPreExecute() {
            if (uploadDialog == null) {
                // Built once and cached in uploadDialog. The cancel button only dismisses the
                // dialog and does not stop the task or the upload.
                uploadDialog = new AlertDialog.Builder(WebBarActivity.this)
                                       .setTitle("正在上传...")
                                       .setView(new ProgressBar(getApplicationContext()))
                                       .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                                           try {
                                               dialog.dismiss();
                                           } catch (Exception e) {
                                           }
                                       })
                                       .setCancelable(false).create();
            }
            uploadDialog.show();
        }

        @Override
        public List<String> doInBackground(String... urls) {
            List<String> tartgetUrls = new ArrayList<String>(urls.length);
            for (String image : urls) {
                String targetPath = compressToFile(image);
                if (targetPath != null) {
                    tartgetUrls.add(targetPath);
                }
            }
            return tartgetUrls;
        }

        @Override
        public void onPostExecute(final List<String> urls) {
            // An empty list means every image failed. The user is told, the dialog is closed, and
            // nothing is uploaded.
            if (urls.size() == 0) {
                T.showToast(WebBarActivity.this, "图片选择出现错误，请重试！");
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                return;
            }
            final File[] uploadFiles = new File[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                uploadFiles[i] = new File(urls.get(i));
            }
            (new JYHttpDS1()).uploadBbsFiles(uploadFiles, new JYHttpDS1.LorvirexCallBack<BaseResult<FilesData>>() {
                @Override
                public void Success(BaseResult<FilesData> data) {
                    //将图片从磁盘中删除
                    for (File file : uploadFiles) {
                        file.delete();
                    }
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                    //判断请求结果是否正确返回，然后执行JS
                    if (data != null && data.getCode() == 0) {
                        uploadDialog.dismiss();
                        // Builds a javascript: address that calls the stored function with the
                        // text of data.getData(). For example, callbackName "onPics" gives
                        // "javascript:onPics(<data>)". The name is then cleared so the request is
                        // answered once.
                        String js = "javascript:" + callbackName + "(" + data.getData().toString() + ")";
                        webView.loadUrl(js);
                        callbackName = null;
                    } else {
                        T.showToast(WebBarActivity.this, "服务器出现错误，请重试！");
                    }
                }

                @Override
                public void failed(String msg) {
                    T.showToast(WebBarActivity.this, "服务器出现错误，请重试！");
                    if (uploadDialog != null && uploadDialog.isShowing()) {
                        uploadDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 对图片进行压缩，并保存到磁盘中
     */
    private String compressToFile(String imagePath) {
        try {
            File imageFile = createImageFile();
            //存储的路径
            String imageAbsolutePath = imageFile.getAbsolutePath();
            Bitmap bitmap = ImageLoader.getInstance().loadBitmap(this, "file://" + imagePath);
            if (bitmap == null) {
                return null;
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            bitmap.recycle();
            return imageAbsolutePath;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static accessors over the instance fields. Each setter returns the value it just stored.
     */
    public static View getBackButton(WebBarActivity webBarActivity) {
        return webBarActivity.backButton;
    }

    public static String getUrl(WebBarActivity webBarActivity) {
        return webBarActivity.url;
    }

    public static AlertDialog getUploadDialog(WebBarActivity webBarActivity) {
        return webBarActivity.uploadDialog;
    }

    public static String getCallbackName(WebBarActivity webBarActivity) {
        return webBarActivity.callbackName;
    }

    public static DefaultWebView getWebView(WebBarActivity webBarActivity) {
        return webBarActivity.webView;
    }

    public static RelativeLayout getLoadingLayout(WebBarActivity webBarActivity) {
        return webBarActivity.loadingLayout;
    }

    public static String getErrorUrl(WebBarActivity webBarActivity) {
        return webBarActivity.errorUrl;
    }

    /**
     * Lets code outside the class trigger the private camera start on a given instance.
     */
    public static void launchCameraFor(WebBarActivity webBarActivity) {
        webBarActivity.startCamera();
    }

    public static AlertDialog setUploadDialog(WebBarActivity webBarActivity,
                                              AlertDialog uploadDialog) {
        webBarActivity.uploadDialog = uploadDialog;
        return uploadDialog;
    }

    /**
     * Lets code outside the class use the private compression step. It returns null on failure, as
     * compressToFile does.
     */
    public static String compressImage(WebBarActivity webBarActivity, String imagePath) {
        return webBarActivity.compressToFile(imagePath);
    }

    public static String setCallbackName(WebBarActivity webBarActivity, String callbackName) {
        webBarActivity.callbackName = callbackName;
        return callbackName;
    }

    public static String setErrorUrl(WebBarActivity webBarActivity, String errorUrl) {
        webBarActivity.errorUrl = errorUrl;
        return errorUrl;
    }

    public static String setUrl(WebBarActivity webBarActivity, String url) {
        webBarActivity.url = url;
        return url;
    }

    public static boolean setNeedsReload(WebBarActivity webBarActivity,
                                         boolean needsReload) {
        webBarActivity.needsReload = needsReload;
        return needsReload;
    }

    @Override
    public void onMessageEvent(MsgEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        int code = messageEvent.code;
        switch (code) {
            case 58355:
                initView();
                break;
        }
    }
}
