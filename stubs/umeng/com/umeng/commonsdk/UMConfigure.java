// Stand-in for the Umeng common SDK (com.umeng.commonsdk): records the configuration; no service is contacted.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;
    private static volatile boolean initialized;

    public static void preInit(Context context, String appkey, String channel) { }

    /**
     * Ignores all five arguments and only sets the flag isInit returns.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean isInit() { return initialized; }

    public static void setEncryptEnabled(boolean enabled) { }

    public static void setProcessEvent(boolean enabled) { }

    public static void setLogEnabled(boolean enabled) { }
}
