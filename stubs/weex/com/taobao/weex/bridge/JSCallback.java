// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; a callback into JS; callers (tests acting as JS) supply their own.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
