// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; SDK exception type.
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String msg) {
        super(msg);
    }
}
