// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; holds the Application given to WXSDKEngine.initialize.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {
    public static Application sApplication;

    public static Application getApplication() {
        return sApplication;
    }
}
