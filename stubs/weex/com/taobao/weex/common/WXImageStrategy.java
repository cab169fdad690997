// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; image loading options handed to IWXImgLoaderAdapter.
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public int blurRadius;
    public String placeHolder;
    public String instanceId;
}
