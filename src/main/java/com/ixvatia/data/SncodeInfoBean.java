/*
 * Holds one bound device's details as thirteen public fields with plain getters and setters. It
 * implements Serializable and marks no field transient, so every value, ssidpwd included, goes
 * into the serialized form. No serialVersionUID is declared, so the runtime computes one, and
 * adding or removing members changes it.
 */
package com.ixvatia.data;

import java.io.Serializable;

/**
 * 绑定设备信息
 */
public class SncodeInfoBean implements Serializable {

    public String id;
    public String sn;
    public String bssid;
    public String ssid;
    public String ssidpwd;
    public String mac;
    /**
     * dcode is the only int field, so an unset value reads as 0, while every other field reads
     * null.
     */
    public int dcode;
    /**
     * produce_stamp is kept as text, so any time comparison needs parsing first.
     */
    public String produce_stamp;
    public String adapt_net_comment;
    public String mname;
    /**
     * configimage and modelimage are separate image fields; setting one leaves the other
     * unchanged.
     */
    public String configimage;
    public String modelimage;
    public String mcode;

    public String getAdapt_net_comment() {
        return adapt_net_comment;
    }

    public String getBssid() {
        return bssid;
    }

    public String getConfigimage() {
        return configimage;
    }

    public int getDcode() {
        return dcode;
    }

    public String getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getMcode() {
        return mcode;
    }

    public String getMname() {
        return mname;
    }

    public String getModelimage() {
        return modelimage;
    }

    public String getProduce_stamp() {
        return produce_stamp;
    }

    public String getSn() {
        return sn;
    }

    public String getSsid() {
        return ssid;
    }

    public String getSsidpwd() {
        return ssidpwd;
    }

    public void setAdapt_net_comment(String adapt_net_comment) {
        this.adapt_net_comment = adapt_net_comment;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setConfigimage(String configimage) {
        this.configimage = configimage;
    }

    public void setDcode(int dcode) {
        this.dcode = dcode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setModelimage(String modelimage) {
        this.modelimage = modelimage;
    }

    public void setProduce_stamp(String produce_stamp) {
        this.produce_stamp = produce_stamp;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSsidpwd(String ssidpwd) {
        this.ssidpwd = ssidpwd;
    }
}
