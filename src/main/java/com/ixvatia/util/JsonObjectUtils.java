/*
 * Builds a JSON object describing the device and app: a shared mobile id from Cons, manufacturer
 * plus model, Android release and SDK level, and the app version code and name from AppUtils.
 */
package com.ixvatia.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUtils {
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("mobile_id", Cons.mobileId);
            infoJson.put("model", Build.MANUFACTURER + Build.MODEL);//手机型号
            infoJson.put("sysName", "Android" + Build.VERSION.RELEASE);
            infoJson.put("localsizeModel", "Android");
            infoJson.put("name", Build.MANUFACTURER);
            infoJson.put("systemVersion", Build.VERSION.SDK);
            infoJson.put("appVersionCode", AppUtils.getVersionCode(context));
            infoJson.put("appVersion", AppUtils.getVersionName(context));
        } catch (JSONException e) {
            // If a put throws, the remaining keys are skipped and the partly filled object is
            // still returned.
            e.printStackTrace();
        }
        return infoJson;
    }
}
