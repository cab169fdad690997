// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; an HTTP response reported by IWXHttpAdapter.
package com.taobao.weex.common;

import java.util.Map;

public class WXResponse {
    public String statusCode;
    public Map<String, Object> extendParams;
    public String data;
    public byte[] originalData;
    public String errorCode;
    public String errorMsg;
    public String toastMsg;
}
