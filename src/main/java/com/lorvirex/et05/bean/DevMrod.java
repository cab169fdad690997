/*
 * Serializable record of three strings, devid, tiptime and msg, with plain accessors; the
 * presenter passes one to the view only when it was fetched with code 0 and its msg is non-null.
 */
package com.lorvirex.et05.bean;

import java.io.Serializable;

public class DevMrod implements Serializable {
    public static final long serialVersionUID = 1L;
    public String devid;
    public String tiptime;
    public String msg;

    public String getDevid() {
        return devid;
    }

    public String getMsg() {
        return msg;
    }

    public String getTiptime() {
        return tiptime;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTiptime(String tiptime) {
        this.tiptime = tiptime;
    }
}
