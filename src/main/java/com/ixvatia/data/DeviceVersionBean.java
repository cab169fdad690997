/*
 * Describes a device model with image strings, name and code fields and an int network mode, as a
 * Serializable bean with accessors. Only the dcode accessors do more than pass a value through:
 * the getter turns null into an empty string.
 */
package com.ixvatia.data;

import java.io.Serializable;

public class DeviceVersionBean implements Serializable {

    /**
     * A fixed UID lets instances written by Java serialization be read back after compatible class
     * changes, instead of failing on a mismatched computed UID.
     */
    public static final long serialVersionUID = 3134231835377029663L;
    public String modelicon;           // 设备图标url
    public String configimage;
    public String lineimage;
    public String mname;
    public String mseries;             // 产品系列
    public String mac;
    public String custom;
    public String mcode;
    public String dcode;               // 设备编码
    /**
     * Primitive int, so an absent value reads as 0.
     */
    public int adapt_network_mode;    // 适配联网方式
    public String open_name;

    public int getAdapt_network_mode() {
        return adapt_network_mode;
    }

    public String getConfigimage() {
        return configimage;
    }

    public String getCustom() {
        return custom;
    }

    /**
     * Never returns null: with dcode null it returns "", otherwise dcode unchanged, so callers can
     * call String methods on the result directly. JavaBeans tools see this pair as a property
     * named decode, not dcode.
     */
    public String getDecode() {
        return dcode != null ? dcode : "";
    }

    public String getLineimage() {
        return lineimage;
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

    public String getModelicon() {
        return modelicon;
    }

    public String getMseries() {
        return mseries;
    }

    public String getOpen_name() {
        return open_name;
    }

    public void setAdapt_network_mode(int adapt_network_mode) {
        this.adapt_network_mode = adapt_network_mode;
    }

    public void setConfigimage(String configimage) {
        this.configimage = configimage;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    /**
     * Stores the argument as given, null included; the null only becomes "" on the way out through
     * getDecode.
     */
    public void setDecode(String dcode) {
        this.dcode = dcode;
    }

    public void setLineimage(String lineimage) {
        this.lineimage = lineimage;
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

    public void setModelicon(String modelicon) {
        this.modelicon = modelicon;
    }

    public void setMseries(String mseries) {
        this.mseries = mseries;
    }

    public void setOpen_name(String open_name) {
        this.open_name = open_name;
    }
}
