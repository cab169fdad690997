// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; base class of app modules; mWXSDKInstance is set when a module is created for an instance.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
