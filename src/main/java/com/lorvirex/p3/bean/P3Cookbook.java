/*
 * Serializable value object for one cookbook entry: its id, display name, numeric type, device
 * command bytes (cookbookCode, param1, param2), temperature type, subscribe and keep-warm flags,
 * and the image and text used for display. The constructors choose some defaults by type.
 * GeneralDialog reads type, cookbookCode, temperatureType and param1 to decide which command bytes
 * to send, then passes the whole object on in a Bundle.
 */
package com.lorvirex.p3.bean;

import com.lorvirex.bribenex.R;

import java.io.Serializable;

public class P3Cookbook implements Serializable {
    /**
     * Keeps the serialized form stable, which matters because instances travel in a Bundle through
     * putSerializable.
     */
    public static final long    serialVersionUID = 1303429342277926833L;
    public              String  id;
    public              String  menuname;
    public              int     type;
    public              boolean isSubscribe      = false;
    public              byte[]  param1;
    public              byte[]  param2;
    /**
     * Defaults to four zero bytes. GeneralDialog copies exactly four bytes from here into the
     * command at offset 14, so any replacement array must hold at least four bytes or that copy
     * throws.
     */
    public              byte[]  cookbookCode     = new byte[4];
    public              int     temperatureType;
    public              String  target_url;
    public              boolean isKeepWarm;//是否保温
    public              String  imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setKeepWarm(boolean keepWarm) {
        isKeepWarm = keepWarm;
    }

    public Integer imgRes     = null;
    /**
     * Every new instance starts with the time icon drawable, while imgRes starts null.
     */
    public Integer timeIconRes = R.drawable.icon_time;
    public String content;

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public int getTemperatureType() {
        return temperatureType;
    }

    public void setTemperatureType(int temperatureType) {
        this.temperatureType = temperatureType;
    }

    public Integer getTimeIconRes() {
        return timeIconRes;
    }

    public void setTimeIconRes(Integer timeIconRes) {
        this.timeIconRes = timeIconRes;
    }

    public byte[] getCookbookCode() {
        return cookbookCode;
    }

    public void setCookbookCode(byte[] cookbookCode) {
        this.cookbookCode = cookbookCode;
    }

    public byte[] getParam2() {
        return param2;
    }

    public void setParam2(byte[] param2) {
        this.param2 = param2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public byte[] getParam1() {
        return param1;
    }

    public void setParam1(byte[] param1) {
        this.param1 = param1;
    }

    public P3Cookbook() {
    }

    /**
     * The two-argument form always sets type 1. For that type GeneralDialog shows the details link
     * and sends param1 after byteTemplateLdcAt0Five.
     */
    public P3Cookbook(String id, String menuname) {
        this.id = id;
        this.menuname = menuname;
        this.type = 1;
    }

    public P3Cookbook(String id, String menuname, int type) {
        this.id = id;
        this.menuname = menuname;
        this.type = type;
        // Only type 4 gets a preset cookbookCode and param1 here. Other types keep the four zero
        // bytes and a null param1.
        if (type == 4){
            //类型4使用固定的食谱码和参数
            this.cookbookCode = new byte[]{0x00, 0x00, 0x00, 0x0A};
            this.param1 = new byte[]{0x00, 0x00, 0x00, 0x0A, 0x00, 0x24, 0x05, 0x60, 0x00,
                            0x00, 0x50, 0x00, 0x0A, (byte)0xA0, 0x02, 0x04, 0x71, (byte)0x92, 0x00,
                            0x50, 0x00, 0x03, 0x71, (byte)0x92, 0x00, 0x50, 0x00, 0x0A, (byte)0xA0,
                            0x02, 0x03, 0x71, 0x56, 0x00, 0x50, 0x00, 0x07, 0x71, 0x56,
                            0x00, 0x60, 0x01, 0x3C, 0x55, 0x00, 0X00, 0X00, 0X00,
                    };

        }
        // For type 3 keep-warm ends up false, which is the same value the field already starts
        // with.
        if (type == 3) {
            this.isKeepWarm = false;
        }
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array show through
     * this object. param1 and param2 stay null.
     */
    public P3Cookbook(String id, String menuname, int type,byte[] cookbookCode) {
        this.id = id;
        this.menuname = menuname;
        this.type = type;
        this.cookbookCode = cookbookCode;
    }

    /**
     * Full form for when temperature type and both flags are known. param1 and param2 stay null
     * here as well.
     */
    public P3Cookbook(String id, String menuname, int type,byte[] cookbookCode, int temperatureType, boolean isSubscribe, boolean isKeepWarm) {
        this.id = id;
        this.menuname = menuname;
        this.type = type;
        this.temperatureType = temperatureType;
        this.isSubscribe = isSubscribe;
        this.cookbookCode = cookbookCode;
        this.isKeepWarm = isKeepWarm;
    }


    public Integer getImgRes() {
        return imgRes;
    }

    public void setImgRes(Integer imgRes) {
        this.imgRes = imgRes;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isKeepWarm() {
        return isKeepWarm;
    }
}
