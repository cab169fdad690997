/*
 * Captures the app version name, the device maker and model, and the SDK level as strings when
 * built, with setters to override each value.
 */
package com.ixvatia.aspectwifi.bean;

import android.content.Context;
import android.os.Build;

import com.ixvatia.util.AppUtils;

public class MyPhoneInfo {
    public String appVersion;
    public String phoneModel;
    public String sdkVersion;

    public MyPhoneInfo(Context context) {
        this.appVersion = AppUtils.getVersionName(context);
        // Maker and model are joined with no separator, e.g. "Acme" and "X1" give "AcmeX1".
        this.phoneModel = Build.MANUFACTURER + Build.MODEL;
        // The integer API level becomes text, e.g. 33 gives "33".
        this.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    }



    public String getAppVersion() {
        return this.appVersion;
    }

    public String getPhoneModel() {
        return this.phoneModel;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
