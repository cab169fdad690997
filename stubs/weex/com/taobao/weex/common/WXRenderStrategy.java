// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; render strategy flag (recorded only).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC("APPEND_ASYNC"), APPEND_ONCE("APPEND_ONCE"), DATA_RENDER("DATA_RENDER"), JSON_RENDER("JSON_RENDER");

    private final String flag;

    WXRenderStrategy(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
