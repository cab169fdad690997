package com.lorvirex.sdk.config;

/**
 * Session and device material the SDK signs and encrypts with; set by User.saveLoginResult,
 * LorvirexSDK.init and CMDResolve (BASE_URL_CMS from Cons.CMS_BASE_URL, the device's did/appkey).
 */
public class Cons_Sdk {
    public static String BASE_URL_CMS;
    public static String sessionId;
    public static String sessionkey;
    public static String dataKey;
    public static String deviceId;
    public static String decryptKey;
    public static String clientId;
}
