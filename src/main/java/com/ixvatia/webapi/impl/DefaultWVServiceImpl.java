/*
 * Connects a WebView page to native code: getService stores the Context and builds menu and
 * equipment DAOs in static fields, then returns a Service that configures the WebView, exposes
 * itself as a JavaScript interface and loads a URL. Many bridge calls pass their name, JSON
 * payload and reply function straight to the CallBack set on the Service, while the rest parse the
 * payload to start activities, show toasts or reply directly. Cooking calls find a menu locally or
 * over the network, pick a device from the displayed modules, asking the user when several match,
 * and launch the menu on it. getService must run before any call that uses ctx or dao.
 */
package com.ixvatia.webapi.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lorvirex.airburst.dialog.ReservationDialog;
import com.lorvirex.airburst.dialog.UpdateParamStartDialog;
import com.lorvirex.cookingmachine.method.OnGetMenu;
import com.lorvirex.cookingmachine.utils.CloudMenuUtils;
import com.lorvirex.hurom.bean.BaseResult;
import com.lorvirex.ricecooker.util.L;
import com.ixvatia.activity.CommentNewActivity;
import com.ixvatia.data.jsondata.MenuDetail;
import com.ixvatia.datarespository.JYHttpDS1;
import com.ixvatia.db.EquimentDAO;
import com.ixvatia.db.EquimentDAOImpl;
import com.ixvatia.db.MenuDAO;
import com.ixvatia.db.MenuDAOImpl;
import com.ixvatia.smart.MenuAttrList;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.smart.ModuleInfo;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.DevUtils;
import com.ixvatia.util.DeviceUpdataUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.Utils;
import com.ixvatia.webapi.CallBack;
import com.ixvatia.webapi.WVService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base holding the static shared state and the WebView, menu and device logic; the
 * constructor is private, so the nested Service class is the only subclass and the only object
 * getService hands out.
 */
public abstract class DefaultWVServiceImpl implements WVService {

    /**
     * One Context shared by every instance: each getService call replaces it and release sets it
     * to null, so dialogs, toasts and activity starts made after release have no context to use.
     */
    public static Context ctx;

    /**
     * Static and rebuilt on every getService call, so all Service instances share whichever DAO
     * pair was created last.
     */
    public static MenuDAO dao;
    public static EquimentDAO eDao;

    /**
     * Monitor for the run flag: clearCacheAtTime and stopClear both set run to false and call
     * notifyAll while holding it, so any thread waiting on this object wakes and sees the new
     * value.
     */
    public static final Object waitObject = new Object();

  /**
   * Overwrites the static ctx, dao and eDao before building the Service, then attaches the
   * callback; services created earlier therefore also switch to this context and these DAOs.
   */
  public static WVService getService(Context context, WebView wv,
                                       String url, CallBack pCallBack) {
    ctx = context;
    dao = new MenuDAOImpl(ctx);
    eDao = new EquimentDAOImpl(ctx);
    Service service = new Service(wv, url);
    service.setCallBack(pCallBack);
    return service;
  }

    /**
     * Same setup without a callback: until setCallBack is called, every forwarding bridge method
     * drops its call and never invokes the reply function.
     */
    public static WVService getService(Context context, WebView wv,
                                       String url) {
        ctx = context;
        dao = new MenuDAOImpl(ctx);
        eDao = new EquimentDAOImpl(ctx);
        return new Service(wv, url);
    }

    /**
     * Flag guarded by waitObject; the code here only ever writes false to it.
     */
    public static boolean run = false;

    /**
     * Ignores both arguments; Service keeps its own copies of the WebView and URL.
     */
    private DefaultWVServiceImpl(WebView wv, String url) {

    }

    /**
     * Menu most recently resolved by cook or chooseDev; cook clears and reloads it, and the
     * device-chooser callback can overwrite it later, after cook has returned.
     */
    public MenuModule mm;

    /**
     * Signals waiters and then starts the timed clean, all under the same lock, so no waiter can
     * read run between the reset and the clean request.
     */
    public static void clearCacheAtTime(final WebView wv, final long during) {
        synchronized (waitObject) {
            run = false;
            waitObject.notifyAll();
            cleanDataAtTime(during, wv);
        }
    }

    public static void cleanDataAtTime(final long during, final WebView wv) {

    }

    /**
     * Only wakes waiters with run set to false, without cleaning anything; release calls this
     * first.
     */
    public static void stopClear() {
        synchronized (waitObject) {
            run = false;
            waitObject.notifyAll();
        }
    }

    /**
     * Declared here so the WebViewClients built in this base class can reach the Service's
     * callback when reporting load errors.
     */
    public abstract CallBack getCallBack();

    public abstract void setCallBack(CallBack callBack);

    /**
     * Page that the client installed by DefaultConfig loads into the view whenever a load error is
     * reported.
     */
    public final static String URL_ERROR = "file:///android_asset/error.html";

    /**
     * Applies JavaScript, DOM storage, file access and cache settings to the view; the
     * WebViewClient is installed only when openWebViewErrorHandle is true, otherwise any client
     * already on the view stays in place.
     */
    public void DefaultConfig(WebView wv, boolean openSSLError,
                                 boolean openWebViewErrorHandle) {
        WebSettings webSettings = wv.getSettings();

        // 开启js支持
        webSettings.setJavaScriptEnabled(true);
        // 开启dom存储
        webSettings.setDomStorageEnabled(true);

        // Worked size: 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MiB of app cache; ctx must
        // already be set by getService or getCacheDir fails.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(ctx.getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);

        // After enabling the app cache, the cache mode is chosen once from connectivity at
        // configuration time: offline uses LOAD_CACHE_ELSE_NETWORK so stored pages can still be
        // shown, online uses LOAD_DEFAULT; a later change in connectivity does not update it.
        webSettings.setAppCacheEnabled(true);
        // 网络链接
        if (!AppUtils.isNetworkAvailable(ctx))
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        else
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Points the app cache at a directory under the package name, created by
        // Utils.getOrCreateDir when it does not exist yet.
        webSettings.setAppCachePath(Utils.getOrCreateDir(ctx, ctx.getPackageName() + "/data/cache"));


        // 设置 WebViewClient

        if (openWebViewErrorHandle) {

            // Replaces whatever client the view had, so the handling below governs every later
            // navigation in this WebView.
            wv.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Loads every link in this same view and reports it handled, so navigation
                    // stays inside the WebView; no sessionkey header is added here, unlike jump
                    // with code 0.
                    view.loadUrl(url);
                    return true;

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onLoadResource(WebView view, String url) {

                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // Cancelling makes the load fail on any certificate error instead of
                    // continuing with the page.
                    handler.cancel();
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {

                    // The error page is shown first; the callback then receives a JSON string with
                    // "method" and "errorUrl" set to the failing URL, and a null reply function,
                    // so its handler must not call one.
                    view.loadUrl(URL_ERROR);
                    if (null != getCallBack()) {
                        Map<String, Object> mobile = new HashMap<>();
                        mobile.put("method", "errorUrl");
                        mobile.put("errorUrl", failingUrl);
                        getCallBack().callHandler("errorUrl",
                                new JSONObject(mobile).toString(), null);
                    }
                }

            });
        }

    }

    /**
     * The single concrete service: it stores the view, the URL and the callback, and is itself the
     * object registered as the JavaScript interface, so its annotated methods are what page
     * scripts can call.
     */
    public static final class Service extends DefaultWVServiceImpl {

        public WebView wv;

        public String url;

        public CallBack callBack;

        private Service(WebView wv, String url) {
            super(wv, url);
            this.wv = wv;
            this.url = url;
        }

        /**
         * Registers the interface before configuring and loading, so it is in place for the first
         * page; a null interfaceName skips registration.
         */
        @Override
        public WVService display(WebView wv, String url, String interfaceName) {
            this.url = url;
            this.wv = wv;
            if (null != interfaceName)
                wv.addJavascriptInterface(this, interfaceName);
            DefaultConfig(wv, true, true);
            wv.loadUrl(url);
            return this;
        }

        /**
         * Configures before registering; loads with extraHeaders when given, otherwise with a
         * plain loadUrl.
         */
        @Override
        public WVService display(WebView wv, String url, Map<String, String> extraHeaders, String interfaceName) {
            this.url = url;
            this.wv = wv;
            DefaultConfig(wv, true, true);
            // The interface is still added before loadUrl, so scripts on the first page can see
            // it.
            if (null != interfaceName)
                wv.addJavascriptInterface(this, interfaceName);
            // A null header map falls back to the one-argument loadUrl.
            if (null != extraHeaders)
                wv.loadUrl(url, extraHeaders);
            else
                wv.loadUrl(url);
            return this;
        }

        /**
         * Wakes any cache waiter first, then clears cache, form data and SSL choices and destroys
         * the view; afterwards wv and the static ctx are null, so no bridge call that uses either
         * may run on this or any other Service.
         */
        @Override
        public void release() {
            DefaultWVServiceImpl.stopClear();
            if (null != this.wv) {
                this.wv.clearCache(false);
                this.wv.clearFormData();
                this.wv.clearSslPreferences();
                this.wv.removeAllViews();
                this.wv.destroy();
            }
            this.wv = null;
            ctx = null;
        }

        /**
         * Forwarding pattern used by most methods below: the callback tells the calls apart by the
         * name string, so renaming a method means keeping this string in step with the callback's
         * handling; with no callback set the call is dropped and function is never invoked.
         */
        @JavascriptInterface
        @Override
        public void getFormHash(String data, CallBackFunction function) {
            if (null != this.callBack) {
                this.callBack.callHandler("getFormHash", data, function);
            }
        }

        /**
         * Reads a required "url" (a missing one throws and ends the call with only a stack trace),
         * then routes by "code": 2 forwards to the callback, 0 loads inside this WebView, any
         * other value or no code opens the URL through an ACTION_VIEW intent.
         */
        @JavascriptInterface
        @Override
        public void jump(String data, CallBackFunction function) {

            try {
                JSONObject jsonReq = new JSONObject(data);

                String url = jsonReq.getString("url");

                if (jsonReq.has("code")) {
                    // optInt turns a numeric string into its number and anything unparsable into
                    // 0, so {"code":"2"} forwards, while {"code":"x"} is treated as 0 and loads in
                    // place.
                    int code = jsonReq.optInt("code");
                    switch (code) {
                        case 2:

                            if (null != this.callBack) {

                                this.callBack.callHandler("jump", data, function);
                            }

                            break;
                        case 0:
                            Map<String, String> extraHeaders = new HashMap<>();
                            String host = Uri.parse(url).getHost();
                            // The sessionkey header is added only when both hosts exist and match
                            // ignoring case, e.g. "Shop.Host" against "shop.host"; a relative URL
                            // with no host, or a null current URL, loads without it.
                            if (host != null && this.url != null && host.equalsIgnoreCase(Uri.parse(this.url).getHost()))
                                extraHeaders.put("sessionkey", Cons.sessionKey);
                            // this.url is not updated here, so later host checks still compare
                            // against the URL given to display or setUrl.
                            wv.loadUrl(url, extraHeaders);
                            break;

                        default:

                            // Lets the system pick the app that handles this URI.
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            ctx.startActivity(intent);
                    }

                } else {

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    ctx.startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public WebView getWebView() {
            return this.wv;
        }

        /**
         * Only stores the view; no settings are applied and no interface is registered, which
         * display does.
         */
        @Override
        public void setWebView(WebView wv) {
            this.wv = wv;

        }

        @Override
        public void setUrl(String url) {
            this.url = url;

        }

        @Override
        public void setCallBack(CallBack callBack) {
            this.callBack = callBack;

        }

        @Override
        public CallBack getCallBack() {

            return this.callBack;
        }

        @JavascriptInterface
        @Override
        public void goBack(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("goBack", data, function);
            }
        }

        @JavascriptInterface
        @Override
        public void refresh(String data, CallBackFunction function) {
            if (null != this.callBack) {
                this.callBack.callHandler("refresh", data, function);

            }

        }

        @JavascriptInterface
        @Override
        public void share(String data, CallBackFunction function) {

            if (null != this.callBack) {

                this.callBack.callHandler("share", data, function);
            }

        }

        @JavascriptInterface
        @Override
        public void JyOpenUrl(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("JyOpenUrl", data, function);
            }


        }

        @JavascriptInterface
        @Override
        public void finish(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("finish", data, function);
            }

        }

        @JavascriptInterface
        @Override
        public void hideTab(String data, CallBackFunction function) {

            if (null != this.callBack) {

                this.callBack.callHandler("hideTab", data, function);
            }
        }

        @JavascriptInterface
        @Override
        public void showTab(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("showTab", data, function);
            }
        }

        @JavascriptInterface
        @Override
        public void goLogin(String data, CallBackFunction function) {
            if (null != callBack) {
                this.callBack.callHandler("goLogin", data, function);

            }

        }

        @JavascriptInterface
        @Override
        public void addDevice(String data, CallBackFunction function) {

            if (null != callBack) {
                this.callBack.callHandler("addDevice", data, function);

            }

        }

        @JavascriptInterface
        @Override
        public void addMenu(String data, CallBackFunction function) {

            if (null != callBack) {
                this.callBack.callHandler("addMenu", data, function);

            }

        }

        /**
         * Requires "menu_id" in the payload; if it is missing the exception is printed and no
         * screen opens. The reply function is never called.
         */
        @JavascriptInterface
        @Override
        public void comment(String data, CallBackFunction function) {
            String menu_id = null;
            try {
                menu_id = new JSONObject(data).getString("menu_id");
                // The comment screen gets a "menu_id" extra here, while newComment passes a "code"
                // extra instead.
                Intent intent = new Intent(ctx, CommentNewActivity.class);
                intent.putExtra("menu_id", menu_id);
                ctx.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void diyEdit(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("diyEdit", data, function);
            }

        }


        /**
         * Same flow as comment but reads the required key "code" and passes it under the extra
         * name "code".
         */
        @JavascriptInterface
        @Override
        public void newComment(String data, CallBackFunction function) {
            String code = null;
            try {
                code = new JSONObject(data).getString("code");
                Intent intent = new Intent(ctx, CommentNewActivity.class);
                intent.putExtra("code", code);
                ctx.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void ccjcook(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("ccjcook", data, function);
            }
        }

        @Override
        public void JyAddDevice(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("JyAddDevice", data, function);
            }
        }

        @Override
        public void JyGoHome(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("JyGoHome", data, function);
            }
        }


        @Override
        public void showBackButton(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("showBackButton", data, function);
            }

        }

        @Override
        public void hideBackButton(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("hideBackButton", data, function);
            }

        }

        @JavascriptInterface
        @Override
        public void showPicture(String string, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("showPicture", string, function);
            }
        }

        @JavascriptInterface
        @Override
        public void getPicture(String string, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("getPicture", string, function);
            }

        }

        @JavascriptInterface
        @Override
        public void uploadPicture(String string, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("uploadPicture", string, function);
            }

        }

        @JavascriptInterface
        @Override
        public void JyInitAppData(String data, CallBackFunction function) {
            if (null != this.callBack) {

                this.callBack.callHandler("JyInitAppData", data, function);
            }

        }

        /**
         * Answers whether a menu and a matching device exist; the reply is sent whenever the
         * payload parses as JSON, and a payload that does not parse gets no reply at all.
         */
        @JavascriptInterface
        @Override
        public void getDetail(String data, CallBackFunction function) {

            try {
                JSONObject json = new JSONObject(data);
                // optString yields an empty string for absent keys, so a payload without
                // "product_types" splits into one empty entry and takes the single-type branch
                // below.
                String product_type = json.optString("product_type");
                String product_types = json.optString("product_types");
                JSONObject obj = new JSONObject();
                MenuModule moduel = null;
                ModuleInfo menuModule = null;
                int sys = json.optInt("sys");
                try {
                    if (sys != 0) {
                        // For any nonzero "sys" the menu is looked up locally; a missing "menu_id"
                        // throws here and the reply carries code 1.
                        String menu_id = json.getString("menu_id");
                        moduel = dao.getById(menu_id);
                    }

                    String[] split = product_types.split(",");

                    List<ModuleInfo> buildModuleList = DeviceUpdataUtils.getInstance().getDisplayModuleList();
                    // The last displayed module is dropped before matching; an empty list makes
                    // this removal throw, which also ends in code 1.
                    buildModuleList.remove(buildModuleList.size() - 1);
                    // Several comma-separated types: each is parsed as an integer, zero-padded by
                    // DevUtils.zeroPad and compared, and the first module matching any type wins,
                    // e.g. "15361,15363" stops at the first type that finds a module. A
                    // non-numeric entry throws and gives code 1.
                    if (split.length > 1) {
                        for (String string : split) {

                            for (ModuleInfo module : buildModuleList) {
                                if (module.getProductType().equals(DevUtils.zeroPad(Integer.parseInt(string)))) {

                                    menuModule = module;
                                    break;
                                }
                            }
                            if (menuModule != null) {
                                break;
                            }
                        }

                    } else {
                        // A single entry compares the raw "product_type" value rather than
                        // "product_types", with no padding.
                        for (ModuleInfo module : buildModuleList) {
                            if (module.getProductType().equals(product_type)) {
                                menuModule = module;
                                break;
                            }
                        }

                    }

                    // Code 0 only when the whole lookup ran without an exception; the flags below
                    // are filled in either way.
                    obj.put("code", 0);
                } catch (Exception e) {
                    obj.put("code", 1);
                } finally {
                    // the result is always reported, whether the lookup succeeded or not
                    if (moduel != null || sys == 0) {
                        // Also true when "sys" is 0, where no menu lookup happens at all.
                        obj.put("has_menu", true);
                    } else {
                        obj.put("has_menu", false);
                    }
                    if (menuModule != null) {
                        obj.put("has_device", true);
                    } else {
                        obj.put("has_device", false);
                    }

                    // Reply shape: code 0 or 1, has_menu and has_device, always sent from the
                    // finally block.
                    function.onCallBack(obj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * Shows the "msg" value as a toast, or an empty toast when the key is absent; the reply
         * function is never called.
         */
        @JavascriptInterface
        @Override
        public void showMsg(String data, CallBackFunction function) {

            try {
                String msg = new JSONObject(data).optString("msg");

                T.showToast(ctx, msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void cloudRecipes(String data, CallBackFunction function) {
            if (null != this.callBack) {
                this.callBack.callHandler("cloudRecipes", data, function);
            }
        }

        /**
         * Runs only while a callback is set, though the callback itself is not called; logs the
         * raw payload, then records statistics when "eventValue" is empty or absent. The reply
         * function is never called.
         */
        @Override
        public void getTotal(String stringData, CallBackFunction function) {
            try {

                if (null != callBack) {
                    L.d(stringData);
                    JSONObject object = new JSONObject(stringData);

                    String eventId = object.optString("eventId");
                    String eventType = object.optString("eventType");
                    String subEventKey = object.optString("subEventKey");
                    String eventValue = object.optString("eventValue");
                    // Each "_"-separated piece of subEventKey becomes its own event: "a_b_c" logs
                    // three events with "a", "b" and "c"; an absent subEventKey logs one event
                    // with an empty string, and a non-empty eventValue logs nothing.
                    if ("".equals(eventValue)) {

                        String[] split = subEventKey.split("_");

                        for (String string : split) {
                            JYUmOnlineStatistics.logEventWithParam(ctx, eventId, eventType, string);
                        }

                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }

        /**
         * Device choice and parameter editing happen in chooseDevice, which reads "method" from
         * the same payload to pick the dialog.
         */
        @Override
        public void changeParams(String data, CallBackFunction function) {

            chooseDevice(data);

        }

        @Override
        public void reservation(String data, CallBackFunction function) {

            // Cons.getModuleInfo() is read outside the try, so it must be non-null; for the
            // current product type "17409" the chooseDevice path handles the whole call.
            if (Cons.getModuleInfo().getProductType().equals("17409")) {
                chooseDevice(data);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                Object productType = jsonObject.opt("product_type");
                // The shared module info's product type is overwritten with the payload value
                // before any check, even when the method then returns early.
                Cons.getModuleInfo().setProductType(jsonObject.optString("product_type"));
                String productTypes = jsonObject.optString("product_types");

                // Empty "product_types" falls back to "product_type": {"product_type":15362} gives
                // "15362" through toString, while an absent or empty product_type ends the call.
                if (productTypes == null || "".equals(productTypes)) {
                    if (productType == null || "".equals(productType)) {
                        return;
                    } else {
                        productTypes = productType.toString();
                    }
                }
                String menuId = jsonObject.optString("menu_id");

                // A locally stored menu is marked with subscribe 5 and saved before choosing the
                // device; otherwise getNetMenu is called with book set, which marks the downloaded
                // menu the same way before saving.
                MenuModule menuM = dao.getById(menuId);
                if (menuM != null) {
                    menuM.setSubscribe(5);
                    dao.updateByCode(menuM.getMenuCode(), menuM);
                    chooseDev(jsonObject, productTypes, menuId);

                } else {
                    getNetMenu(jsonObject, menuId, true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replies code 0 with the serial when module info exists and its serial is not an empty
         * string, otherwise devid "" and code 1; a null serial passes the check, and putting null
         * removes the key, so the reply is code 0 with no devid. A reply is always sent.
         */
        @Override
        public void getDevid(String data, CallBackFunction function) {
            JSONObject obj = new JSONObject();
            try {
                if (Cons.getModuleInfo() != null && !"".equals(Cons.getModuleInfo().getSn())) {
                    obj.put("devid", Cons.getModuleInfo().getSn());
                    obj.put("code", 0);// 0 成功 1 失败
                } else {
                    obj.put("devid", "");
                    obj.put("code", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(obj.toString());


        }

        @JavascriptInterface
        @Override
        public void cook(String data, CallBackFunction function) {
            // Current product type "17409" hands the whole call to chooseDevice, like reservation;
            // Cons.getModuleInfo() must be non-null here.
            if (Cons.getModuleInfo().getProductType().equals("17409")) {
                chooseDevice(data);
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(data);
                Object product_type = jsonObject.opt("product_type");

                String product_types = jsonObject.optString("product_types");

                if (product_types != null) {

                    // With more than one comma-separated type the shared product type is left as
                    // it was; with one type it is set from "product_type".
                    String[] split = product_types.split(",");
                    if (split.length > 1) {

                    } else {
                        Cons.getModuleInfo().setProductType(jsonObject.optString("product_type"));

                    }
                } else {

                    Cons.getModuleInfo().setProductType(jsonObject.optString("product_type"));
                }


                // Unlike reservation, an empty string product_type is not rejected here; only an
                // absent one ends the call.
                if (product_types == null || "".equals(product_types)) {
                    if (product_type == null) {
                        return;
                    } else {
                        product_types = product_type.toString();
                    }
                }
                mm = null;
                String menuId = jsonObject.optString("menu_id");

                mm = dao.getById(menuId);

                // product_type comes from opt, so only a JSON string "15362" matches; the number
                // 15362 is an Integer and String.equals returns false for it.
                if (mm != null && "15362".equals(product_type)) {
                    mm.setSubscribe(0);
                    dao.updateByCode(mm.getMenuCode(), mm);
                }

                // sys 0 always calls chooseDev with mm cleared; sys 1 with no local menu fetches
                // it; otherwise product_types "12289", or "15361" or "15363" with a local menu and
                // sys 1, call chooseDev.
                if (jsonObject.optInt("sys") == 0) {
                    // 本地
                    if (mm != null) {
                        mm = null;
                        chooseDev(jsonObject, product_types, jsonObject.optString("menu_id"));

                    } else {

                        chooseDev(jsonObject, product_types, menuId);

                    }
                } else if (jsonObject.optInt("sys") == 1 && mm == null) {
                    // 网络获取
                    getNetMenu(jsonObject, menuId, false);
                } else if (product_types.equals("12289")) {
                    chooseDev(jsonObject, product_types, jsonObject.optString("menu_id"));
                } else if ((product_types.equals("15361") || product_types.equals("15363"))
                        && mm != null && jsonObject.optInt("sys") == 1) {
                    chooseDev(jsonObject, product_types, jsonObject.optString("menu_id"));
                }
                // This block runs independently of the one above, so one call can start two launch
                // paths: sys 2 with product_types "12289" calls chooseDev above and getNetMenu
                // here.
                if (jsonObject.optInt("sys") == 2) {
                    // 网络获取
                    getNetMenu(jsonObject, jsonObject.optString("menu_id"), false);


                } else {
                    if (jsonObject.optInt("sys") == 1) {
                        String id = jsonObject.optString("menu_id");

                    }
                    // Compares the shared product type, which was just set from the payload when a
                    // single type was given; for sys 1 or 2 with any other type chooseDev runs
                    // here as well.
                    if (jsonObject.optInt("sys") != 0 && !Cons.getModuleInfo().getProductType().equals("15363") && !Cons.getModuleInfo().getProductType().equals("12289") && !Cons.getModuleInfo().getProductType().equals("15361")) {

                        chooseDev(jsonObject, product_types, jsonObject.optString("menu_id"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Always replies; when the serial is null the "devsn" key is left out of the reply.
         */
        @JavascriptInterface
        @Override
        public void getDevicesSN(String string, CallBackFunction function) {
            JSONObject sn = new JSONObject();
            try {
                sn.put("devsn", Cons.getModuleInfo().getSn());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            function.onCallBack(sn.toString());

        }


    }


    /**
     * Alerts become a dialog that cannot be dismissed without OK, which confirms the JsResult;
     * returning true tells the WebView the alert was handled. Confirm and prompt keep the default
     * handling.
     */
    public WebChromeClient getDefaultWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                // Built on the static ctx, which must be a context able to host dialogs.
                new AlertDialog.Builder(ctx).setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> result.confirm())
                        .setCancelable(false).create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       JsResult result) {

                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

        };

    }

    /**
     * Same handling as the client in DefaultConfig, except that a load error only notifies the
     * callback and does not switch to the error page.
     */
    public WebViewClient getDefaultWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                if (null != getCallBack()) {
                    Map<String, Object> mobile = new HashMap<>();
                    mobile.put("method", "errorUrl");
                    mobile.put("errorUrl", failingUrl);
                    getCallBack().callHandler("errorUrl",
                            new JSONObject(mobile).toString(), null);
                }
            }

        };
    }

    /**
     * Asynchronous: a failure is only logged and the caller gets nothing. On code 0 the downloaded
     * menu takes its mdcode as product type, is marked subscribe 5 when book is set, is saved, and
     * then goes to chooseDev.
     */
    public void getNetMenu(final JSONObject jsonObject, final String menuId, final boolean book) {
        JYHttpDS1 httpDS = new JYHttpDS1();
        httpDS.getMenuInfo(menuId, null, new JYHttpDS1.LorvirexCallBack<BaseResult<MenuDetail>>() {

            @Override
            public void failed(String message) {
                L.d(message);

            }

            @Override
            public void Success(BaseResult<MenuDetail> data) {
                if (data != null) {
                    if (data.getCode() == 0) {
                        MenuDetail detail = data.getData();
                        MenuModule menuModule = detail.toMenuModule();

                        menuModule.setProductType(menuModule.getMdcode());
                        if (book) {
                            menuModule.setSubscribe(5);

                        }
                        try {
                            // A failed save is printed and ignored, so the launch below still
                            // happens.
                            dao.save(menuModule);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // Passes the shared current product type, not the request's
                        // "product_types", so device filtering follows Cons.getModuleInfo().
                        chooseDev(jsonObject, Cons.getModuleInfo().getProductType(), menuId);

                    }

                }

            }
        });
    }

    /**
     * Collects the modules matching each comma-separated type from the displayed list minus its
     * last entry; no match returns silently, several open a chooser, and exactly one launches
     * directly. Repeated types append their matches again.
     */
    public void chooseDev(final JSONObject json, final String product_types, final String menuid) {

        String[] split = product_types.split(",");

        final List<ModuleInfo> chooseDeviceList = new ArrayList<>();
        List<ModuleInfo> buildModuleList = DeviceUpdataUtils.getInstance().getDisplayModuleList();

        buildModuleList.remove(buildModuleList.size() - 1);
        for (String string : split) {

            List<ModuleInfo> filterByProductType = DeviceUpdataUtils.getInstance().filterByProductType(string, buildModuleList);
            if (filterByProductType != null)
                chooseDeviceList.addAll(filterByProductType);

        }
        if (chooseDeviceList.isEmpty()) {
            return;
        }
        if (chooseDeviceList.size() > 1) {

            // The chooser result arrives later, so mm is written after the caller has returned.
            DevUtils.showModuleChooser(chooseDeviceList, ctx,
                    new DevUtils.CallBack() {

                        @Override
                        public void onSucces(ModuleInfo module) {
                            Cons.setCurrentDevice(module);
                            try {
                                // A lookup failure is treated as no stored menu.
                                mm = dao.getByIdAndType(menuid, module.getProductType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mm != null) {

                                // In the chooser branch the stored menu takes the chosen module's
                                // serial, product type and uid before launch.
                                mm.setSn(module.getSn());
                                mm.setProductType(module.getProductType());
                                mm.setUid(module.getUid());
                                MenuAttrList menAttrList = new MenuAttrList();

                                menAttrList.setParam1(mm.getParam());
                                menAttrList.setParam2(mm.getParam2());
                                menAttrList.setParam3(mm.getParam3());
                                mm.setParams(menAttrList);
                                if (product_types != null) {
                                    // Subscribe 5 is set only when product_types is exactly
                                    // "15362" and the payload method is "reservation"; a list such
                                    // as "15362,15361" does not qualify.
                                    if ("15362".equals(product_types) && "reservation".equals(json.optString("method"))) {
                                        mm.setSubscribe(5);
                                    }
                                }


                                DevUtils.launchMenuModule(ctx, mm);
                            } else {
                                // Without a stored menu, only sys 0 launches, with a bare menu
                                // marked local; other sys values end here with nothing shown.
                                if (json.optInt("sys") == 0) {
                                    MenuModule menuModule = new MenuModule();
                                    menuModule.setSn(module.getSn());
                                    menuModule.setProductType(module.getProductType());
                                    menuModule.setUid(module.getUid());
                                    menuModule.setMenuCode(menuid);

                                    menuModule.setIsLocation(true);
                                    if (product_types != null) {
                                        if ("15362".equals(product_types) && "reservation".equals(json.optString("method"))) {
                                            menuModule.setSubscribe(5);
                                        }
                                    }
                                    DevUtils.launchMenuModule(ctx, menuModule);
                                }
                            }

                        }

                        @Override
                        public void onFailure(String failMessage) {

                            T.showToast(ctx, failMessage);

                        }
                    });
        } else {

            // Single-match branch: the menu is not given the module's serial or uid here, unlike
            // the chooser branch, and a cook statistics event is logged first.
            ModuleInfo module = chooseDeviceList.get(0);

            Cons.setCurrentDevice(module);

            try {
                mm = dao.getByIdAndType(menuid, module.getProductType());
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (mm != null) {
                JYUmOnlineStatistics.logEventWithParam(ctx, "LaunchCook", "From_Cookbookpage", mm.getMenuname());

                mm.setProductType(module.getProductType());

                MenuAttrList menAttrList = new MenuAttrList();

                menAttrList.setParam1(mm.getParam());
                menAttrList.setParam2(mm.getParam2());
                menAttrList.setParam3(mm.getParam3());
                mm.setParams(menAttrList);


                if (product_types != null && product_types.equals("15362") && "reservation".equals(json.optString("method"))) {
                    mm.setSubscribe(5);
                }


                DevUtils.launchMenuModule(ctx, mm);
            } else {
                if (json.optInt("sys") == 0) {

                    // The bare local menu here carries only code, product type and the local flag.
                    MenuModule menuModule1 = new MenuModule();
                    menuModule1.setMenuCode(menuid);
                    menuModule1.setProductType(module.getProductType());
                    menuModule1.setIsLocation(true);
                    if (product_types != null && product_types.equals("15362") && "reservation".equals(json.optString("method"))) {
                        menuModule1.setSubscribe(5);
                    }
                    DevUtils.launchMenuModule(ctx, menuModule1);
                }

            }
        }

    }

    /**
     * Invokes a Service method by name with signature (String, CallBackFunction), whether or not
     * it is annotated for JavaScript; a null name does nothing, and a missing method or an
     * exception thrown inside the call is printed and swallowed.
     */
    public void exeMothed(String parentMothed, String data, CallBackFunction function) {


        if (null != parentMothed)
            try {
                Method declaredMethod = Service.class.getDeclaredMethod(parentMothed, String.class, CallBackFunction.class);
                declaredMethod.invoke(this, data, function);
            } catch (Exception e) {

                e.printStackTrace();
            }

    }


    /**
     * Requires "product_type", "menu_id" and "method"; any missing key throws and the call ends
     * with a stack trace. Unlike chooseDev, the full display list is searched, keeping only
     * modules of exactly this type whose online flag is "1".
     */
    public void chooseDevice(final String string) {
        try {
            JSONObject request = new JSONObject(string);
            final String productType = request.getString("product_type");
            final String menuId = request.getString("menu_id");
            final String method = request.getString("method");

            List<ModuleInfo> modules = DeviceUpdataUtils.getInstance().getDisplayModuleList();

            if (modules == null) {
                return;
            }
            List<ModuleInfo> modulelist = new ArrayList<>();
            for (int i = 0; i < modules.size(); i++) {

                if (productType.equals(modules.get(i).getProductType()) && modules.get(i).getIsonline().equals("1")) {
                    modulelist.add(modules.get(i));
                }
            }
            // One online match starts directly, several open the chooser, none shows the fixed
            // offline toast.
            if (modulelist.size() == 1) {
                configStartParam(menuId, modulelist.get(0), method);
            } else if (modulelist.size() > 1) {

                DevUtils.showModuleChooser(modulelist, ctx, new DevUtils.CallBack() {
                    @Override
                    public void onSucces(ModuleInfo module) {
                        configStartParam(menuId, module, method);
                    }

                    @Override
                    public void onFailure(String failMessage) {
                        T.showToast(ctx, failMessage);

                    }
                });
            } else {
                T.showToast(ctx, "设备离线");
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks the menu up locally by id and device type, treating a lookup exception as not found; a
     * missing menu is fetched with CloudMenuUtils and passed straight to chooseFun without being
     * saved here, and a fetch failure shows its message as a toast.
     */
    public void configStartParam(String menuId, final ModuleInfo module, final String method) {

        MenuModule menuModule = null;
        try {
            menuModule = dao.getByIdAndType(menuId, module.getProductType());

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (menuModule == null) {

            CloudMenuUtils.requestMenuDetail(menuId, new OnGetMenu() {
                @Override
                public void onFailure(String failMsg) {
                    T.showToast(ctx, failMsg);
                }

                @Override
                public void onSuccess(final MenuModule menuModule) {
                    chooseFun(menuModule, method, module);
                }
            });

        } else {
            chooseFun(menuModule, method, module);

        }
    }

    /**
     * Any method other than these three does nothing; only "cook" launches at once, the other two
     * wait for the user in a dialog.
     */
    private void chooseFun(MenuModule menuModule, String method, ModuleInfo module) {
        switch (method) {
            case "changeParams":
                updateParamStart(menuModule, module);
                break;
            case "reservation":
                reservationStart(menuModule, module);
                break;
            case "cook":
                Cons.setCurrentDevice(module);
                DevUtils.launchMenuModule(ctx, menuModule);
                break;
        }
    }

    /**
     * The current device and the menu's params change only inside the dialog callback, so they
     * stay as they were unless the dialog reports new params.
     */
    private void updateParamStart(final MenuModule menuModule, final ModuleInfo module) {
        UpdateParamStartDialog.show(ctx, menuModule, params -> {
            Cons.setCurrentDevice(module);
            menuModule.setParam(params);
            DevUtils.launchMenuModule(ctx, menuModule);
        });
    }

    /**
     * The menu's hex param is converted to bytes and then to a list over all payload.length bytes,
     * which seeds the reservation dialog; its result replaces the param before the launch.
     */
    public void reservationStart(final MenuModule menuModule, final ModuleInfo module) {
        byte[] payload = ConverUtils.hexStringToBytes(menuModule.getParam());
        ArrayList subList = ConverUtils.bytesToHexList(payload, payload.length);

        ReservationDialog.showByParams(ctx, subList, params -> {

            Cons.setCurrentDevice(module);
            menuModule.setParam(params);
            DevUtils.launchMenuModule(ctx, menuModule);
        });

    }

}
