/*
 * Holds the app's shared constants and process-wide mutable state: backend URLs, preference and
 * bundle keys, code strings, and the current user and device. Fields with initializers are filled
 * top to bottom when the class loads. The static block then runs initUrls(), and init() rebuilds
 * that same group later, adding userDevUrl. Every backend URL goes through host(), which lets a
 * system property replace the scheme and host. The device and session setters turn null input into
 * defaults ("0", "", or a fresh object) before storing it.
 */
package com.ixvatia.util;

import android.text.TextUtils;

import com.lorvirex.sweeper.bean.SweeperCMDResPonse;
import com.ixvatia.model.JyUser;
import com.ixvatia.smart.ModuleInfo;

public class Cons {
    /**
     * Compile-time constants like this are inlined into every class that reads them, so a changed
     * value only takes effect once those classes are recompiled.
     */
    public static final boolean ENABLE_LOG = true;
    public static final String AIOT_TEST_URL = "https://aiot-test.appvendor.example";
    public static final String AIOT_REG_URL = "http://aiot-reg.appvendor.example";
    public static final String IA_URL = "https://ia.appvendor.example";
    public static final String AIOT_REG_TEST_URL = "http://aiot-reg-test.appvendor.example";
    public static final String AIOT_URL = "https://aiot.appvendor.example";
    /**
     * Each CODE_ constant is a String whose name repeats its digits, so it must be compared with
     * equals, not against an int.
     */
    public static final String CODE_7 = "7";
    public static final String API_URL = "https://api.appvendor.example";
    public static final String API_URL_SLASH = "https://api.appvendor.example/";
    public static final String API_DOMAIN = "api.appvendor.example";
    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";
    public static final String CODE_5 = "5";
    public static final String TEST_URL_8089 = "http://apitest.appvendor.example:8089/";
    /**
     * Matches the port in TEST_URL_8089; none of the test URLs pass through host(), so the
     * override never reaches them.
     */
    public static final int TEST_PORT = 8089;
    public static final String TEST_URL_8389 = "http://apitest.appvendor.example:8389";
    public static final String TEST_URL_8190 = "http://apitest.appvendor.example:8190";
    public static final String TEST_DOMAIN = "apitest.appvendor.example";
    public static final String CODE_12289 = "12289";
    public static final String CODE_12291 = "12291";

    /**
     * Begins with '?', so it can only be appended to an image URL that has no query string yet.
     */
    public static final String IMAGE_RESIZE_SUFFIX = "?x-oss-process=image/resize";
    public static final String CODE_16384 = "16384";
    public static final String SP_SESSION_KEY = "SP_SESSION_KEY";
    public static final String CODE_6 = "6";
    public static final String SP_READ_PRIVACY = "SP_READ_PRIVACY";
    public static final String CODE_8193 = "8193";
    public static final String SUPPORT_DEVICE = "SUPPORT_DEVICE";
    public static final String SAVE_LOGIN = "savelogin";

    public static final String CODE_8201 = "8201";
    public static final String CODE_8 = "8";
    public static final String CODE_12288 = "12288";
    public static final String SUPPORT_DISPLAY_DEVICE_LINE = "SUPPORT_DISPLAY_DEVICE_LINE";
    public static final String CODE_10240 = "10240";
    public static final String SUPPORT_DEVICE_LINE = "SUPPORT_DEVICE_LINE";
    public static final String CODE_12293 = "12293";
    public static final String WEEX_UPGRADEBEAN_KEY = "WEEX_UPGRADEBEAN_KEY";
    public static final String CODE_8204 = "8204";
    public static final String SP_APP_AUTHOR_TOKEN = "SP_APP_AUTHOR_TOKEN";
    public static final String CODE_8203 = "8203";
    public static final String CODE_8199 = "8199";
    public static final String CODE_8198 = "8198";
    public static final String SP_SESSION_OUTTIME_FLAG = "SP_SESSION_OUTTIME_FLAG";
    public static final String CODE_8200 = "8200";
    public static final String CODE_8202 = "8202";
    public static final String CODE_8208 = "8208";
    public static final String SP_BASE_UPGRADEBEAN = "SP_BASE_UPGRADEBEAN";
    public static final String APP_ID = "10001";
    public static final String CODE_16388 = "16388";
    public static final String CODE_17409 = "17409";
    public static final String CODE_16385 = "16385";
    public static final String CODE_16389 = "16389";
    public static final String CODE_16390 = "16390";
    public static final String CODE_5120 = "5120";
    public static final String AP_DEVICE_BUNDLE="AP_DEVICE_BUNDLE";
    public static final String CODE_15362 = "15362";
    public static final String CODE_15360 = "15360";
    public static final String CODE_5121 = "5121";
    public static final String APP_TYPE_WEEX_BUNDLE = "APP_TYPE_WEEX_BUNDLE";
    public static final String CODE_5122 = "5122";
    public static final String SELECT_WIFI_DEVICE_BUNDLE = "SELECT_WIFI_DEVICE_BUNDLE";
    public static final String CODE_41929 = "41929";
    public static final String CODE_38526 = "38526";
    public static final String CODE_5123 = "5123";
    public static final String SMARTLINK_DEVICE_BUNDLE = "SMARTLINK_DEVICE_BUNDLE";
    public static final String CODE_2 = "2";
    public static final String CODE_5124 = "5124";
    public static final String CODE_10 = "10";
    public static final String CODE_4 = "4";
    public static final String CODE_42010 = "42010";
    public static final String CODE_21504 = "21504";
    public static final String CODE_21505 = "21505";
    public static final String CODE_15361 = "15361";
    public static final String CODE_15363 = "15363";
    public static final String CODE_5125 = "5125";
    public static final String CODE_5126 = "5126";
    public static final String DEVICE_ITEM = "DEVICE_ITEM";
    public static final String SWEEPER_TIME = "SWEEPER_TIME";
    public static final String ADD_DEVICE_BUNDLE = "ADD_DEVICE_BUNDLE";
    public static final String CODE_8197 = "8197";
    public static final String SWEEPER_MODE = "SWEEPER_MODE";
    public static final String CODE_40094 = "40094";
    public static final String CODE_41657 = "41657";
    public static final String CODE_8196 = "8196";
    public static final String SWEEPER_WATER = "SWEEPER_WATER";
    public static final String CODE_9 = "9";
    public static final String SWEEPER_SUCTION = "SWEEPER_SUCTION";
    public static final String SWEEPER_DAY_LIST = "SWEEPER_DAY_LIST";
    public static final String DEFAULT_UUID = "00000000-6331-43e9-afe8-5883f20baf8e";
    public static final String CODE_11264 = "11264";
    public static final String CODE_11267 = "11267";
    public static final String CODE_11266 = "11266";
    public static final String CODE_13313 = "13313";
    public static final String CODE_5127 = "5127";
    public static final String BLE_IS_OPEN_BUNDLE_FLAG = "BLE_IS_OPEN_BUNDLE_FLAG";
    public static final String BLE_DEVICE_BUNDLE = "BLE_DEVICE_BUNDLE";
    public static final String SWEEPER_PAGE_DESTORY = "SWEEPER_PAGE_DESTORY";
    public static final String SWEEPER_DELETE_TIMING = "SWEEPER_DELETE_TIMING";
    /**
     * Carries the same string as SWEEPER_DELETE_TIMING, so either constant addresses the same key.
     */
    public static final String SWEEPER_DELETE_TIMING_2 = "SWEEPER_DELETE_TIMING";
    public static final String CODE_8195 = "8195";
    public static final String ALL_TYPE = "ALL_TYPE";



    /**
     * These five URLs are computed once, at class load, from the host property as it stood then.
     * initUrls() and init() never reassign them, so a property set later leaves them on the
     * earlier host.
     */
    public static String apiBaseUrl = host(API_URL);
    public static String apiBaseUrlSlash = host(API_URL_SLASH);
    public static String iaUrl = host(IA_URL);
    public static String apiDomain = API_DOMAIN;
    public static String httpsPrefix = HTTPS_PREFIX;
    public static String aiotUrlCurrent = host(AIOT_URL);
    /**
     * Must stay declared above iaFullBaseUrl: static initializers run in textual order, and a
     * later declaration would leave iaPath null here and put "null" at the end of the URL.
     */
    public static String iaPath = "/ia";

    public static String iaFullBaseUrl  = host(httpsPrefix+apiDomain+iaPath);

    public static String baseUrl = host(httpsPrefix+apiDomain+"/");
    public static String aiotRegUrlCurrent = host(AIOT_REG_URL);
    /**
     * Set through setLoginUser so that sessionKey changes with it; assigning this field directly
     * leaves sessionKey as it was.
     */
    public static JyUser userInfo;

    public static String NO_VALUE = "-1";

    public static int stateValue;

    public static volatile int appState = 0;
    /**
     * Starts as an empty object rather than null, and setModuleInfo keeps it that way by swapping
     * a null argument for a new instance.
     */
    public static volatile ModuleInfo moduleInfo = new ModuleInfo();
    public static volatile SweeperCMDResPonse sweeperResponse = new SweeperCMDResPonse();
    /**
     * Keeps "0" until setCurrentDeviceId receives a non-empty id; empty or null ids never clear
     * it.
     */
    public static volatile String currentDeviceId = "0";
    public static volatile int currentCode = 0;
    public static volatile String tempToken = null;
    public static volatile String mobileIdKey = "mobileidtest";
    public static volatile String randomUuidKey = "mRandomUUID";
    /**
     * Null until initUserDevUrl() or init() runs; it ends in "param=", so the parameter value goes
     * straight after it.
     */
    public static volatile String userDevUrl;

    public static String[] numberItems = {"1", "2", "3", "4", "5", "6"};

    public static volatile String offlineLabel = "离线";
    public static String stateText = null;
    public static String extraText = null;


    public static String getCurrentDeviceId() {
        return currentDeviceId;
    }

    public static int getCurrentCode() { return currentCode; }

    public static ModuleInfo getModuleInfo() {
        // Every call overwrites cport on the shared instance, so a port set anywhere else is
        // replaced the next time this getter runs.
        Cons.moduleInfo.setCport("9001");
        return moduleInfo;
    }

    public static SweeperCMDResPonse getSweeperResponse() {
        return sweeperResponse;
    }

    public static void initUserDevUrl() {
        // Reads iaFullBaseUrl as it is now, so it has to run after initUrls() to pick up a changed
        // host; init() keeps that order.
        userDevUrl = Cons.iaFullBaseUrl + "/appapi/userdev?param=";
    }

    public static void  setCurrentDeviceId(String deviceId){
        // TextUtils.isEmpty is true for both null and "", so either one leaves the previous id in
        // place.
        if (TextUtils.isEmpty(deviceId)){
            return;
        }
        currentDeviceId = deviceId;
    }

    public static void setCurrentCode(int code){
        currentCode = code;
    }

    public static void setModuleInfo(ModuleInfo moduleInfo) {
        Cons.moduleInfo = moduleInfo == null ? new ModuleInfo() : moduleInfo;
    }

    public static void setSweeperResponse(SweeperCMDResPonse sweeperResponse) {
        Cons.sweeperResponse = sweeperResponse == null ? new SweeperCMDResPonse() : sweeperResponse;
    }

    /**
     * The one backend setting: the System property "lorvirex.host" (e.g. "http://127.0.0.1:8080")
     * replaces the scheme and host of every default URL below, keeping its path; unset, the
     * defaults stand. init() reads it again, so a value set after class load still applies.
     */
    public static String host(String def) {
        String h = System.getProperty("lorvirex.host");
        return h == null || h.isEmpty() ? def : h.replaceAll("/+$", "") + def.replaceFirst("^https?://[^/]*", "");
    }

    /** Backend base URLs (JYHttpDS1, RetrofitSingleton, CMDResolve, web and image pages). */
    public static String rmsBaseUrl, legacyBaseUrl, aiBaseUrl, CMS_BASE_URL, rmsApiBaseUrl, iaApiBaseUrl, productCodeBaseUrl, BASE_URL, WEB_BASE_URL,
            SHARE_BASE_URL, h5BaseUrl, IMG_BASE_URL, IMAGE_BASE_URL, IMAGE_URL_PREFIX, uploadedImageBaseUrl, WEB_SERVICE, API_HOST,
            WEB_HOST, DOMAIN;

    static {
        // Runs after every field initializer above it, so iaPath is already set, and before the
        // initializers further down.
        initUrls();
    }

    private static void initUrls() {
        // Defaults without a trailing slash; the next line gives the group that ends in "/".
        rmsBaseUrl = legacyBaseUrl = productCodeBaseUrl = BASE_URL = WEB_BASE_URL = WEB_SERVICE = host(API_URL);
        rmsApiBaseUrl = iaApiBaseUrl = SHARE_BASE_URL = h5BaseUrl = IMG_BASE_URL = IMAGE_BASE_URL = IMAGE_URL_PREFIX = uploadedImageBaseUrl = host(API_URL_SLASH);
        aiBaseUrl = CMS_BASE_URL = host(AIOT_URL);
        API_HOST = WEB_HOST = DOMAIN = rmsBaseUrl.replaceFirst("^https?://", "").replaceFirst("/.*$", "");
        baseUrl = host(HTTPS_PREFIX + API_DOMAIN + "/");
        iaFullBaseUrl = host(HTTPS_PREFIX + API_DOMAIN + iaPath);
    }

    /** Reads the backend setting again and rebuilds the URLs (called once the user consented). */
    public static void init() {
        // Must come first, because initUserDevUrl reads the iaFullBaseUrl that initUrls rebuilds.
        initUrls();
        initUserDevUrl();
    }

    /** The logged-in user's session key; setLoginUser keeps it in step with userInfo (null logs out). */
    public static volatile String sessionKey;
    public static Object loginInfo, loginDetail, wxLoginData, updateData;
    /** Per-install id, kept in the preferences named mobileIdKey. */
    public static volatile String mobileId;
    public static String recommendParam = "";
    public static String AK_TOKEN = "AK_TOKEN";
    public static String authPrefsKey = "authorization";
    public static String shareMobile, shareActivityId, versionFlag, s1 = "", statusText, connectionStatusText;
    public static int connState = -1, deviceStatus = -1, networkState = 1;

    public static void setLoginUser(JyUser u) {
        userInfo = u;
        // A null user clears both fields; otherwise the key reference is read from u once, so
        // later changes inside u are not reflected here.
        sessionKey = u == null ? null : u.getSessionKey();
    }

    /**
     * The product type of the device being controlled (deviceType) and its model code (currentMdcode, which MainActivity
     * sets to the mdcode); setCurrentDevice sets both to the product type.
     */
    public static volatile String deviceType = "", currentMdcode = "";
    /** ismain ("1": the user owns the device and may share it) and isnew ("1": new protocol). */
    public static volatile String isMain = "0", isNew = "0";

    public static void setCurrentDevice(ModuleInfo m) {
        // Runs first so that a null m becomes an empty ModuleInfo, and the reads below use the
        // stored object rather than m. A null product type becomes "", and a missing did keeps the
        // previous device id.
        setModuleInfo(m);
        String t = moduleInfo.getProductType() == null ? "" : moduleInfo.getProductType();
        deviceType = currentMdcode = t;
        setCurrentDeviceId(moduleInfo.getDid());
    }

    /**
     * Both setters store "0" for null, so comparisons such as getControlMode never see null.
     */
    public static void setIsMain(String main) { isMain = main == null ? "0" : main; }
    public static void setIsNew(String isnew) { isNew = isnew == null ? "0" : isnew; }

    /** "1" when the device menu offers 设备共享 (the user owns the current device). */
    public static String getShareFlag() { return isMain; }

    /** ControlEquiUtlis mode of the current device: CMDResolve.MODE_NEW (1) when isnew is "1", else MODE_OLD (0). */
    public static int getControlMode() { return "1".equals(isNew) ? 1 : 0; }

    /** Menu codes of the DJ08B-D667SG's six built-in programs, read beside its home menu arrays. */
    public static String[] localMenuCodes = {"1", "2", "3", "4", "5", "6"};
}
