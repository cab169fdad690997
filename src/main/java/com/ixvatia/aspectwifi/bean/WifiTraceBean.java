/*
 * Holds trace values for the provisioning stages with fixed starting values: bind code 0, link
 * code -1, an empty device response, separator ",:" and detect state -1. No shown code reads or
 * writes it; TraceAspect uses WifiMonitorBean instead.
 */
package com.ixvatia.aspectwifi.bean;

/**
 * 配网阶段的追踪数据类
 */
public class WifiTraceBean {
    public int bingCode = 0;
    public int linkCode = -1;//-1是初始值 标识不合法返回

    public String devResp = "";
    /**
     * Only stored and returned here; nothing in this class splits or joins text with it.
     */
    public String separator;
    public int detectState;

    public WifiTraceBean() {
        this.separator = ",:";
        // Stays -1 until setDetectState is called.
        this.detectState = -1;
    }

    public int getLinkCode() {
        return this.linkCode;
    }

    public int getBingCode() {
        return this.bingCode;
    }

    public void setDetectState(int detectState) {
        this.detectState = detectState;
    }

    public int getDetectState() {
        return this.detectState;
    }

    public String getDevResp() {
        return this.devResp;
    }

    public void setLinkCode(int linkCode) {
        this.linkCode = linkCode;
    }

    public void setBingCode(int bingCode) {
        this.bingCode = bingCode;
    }

    public String getSeparator() {
        return this.separator;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public void setDevResp(String devResp) {
        this.devResp = devResp;
    }

}
