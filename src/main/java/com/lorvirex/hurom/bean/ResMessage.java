/*
 * Holds the reply to a start or stop command: res_type names the command the reply belongs to, and
 * info carries the result code that handleResponse compares against HuromConfig.
 */
package com.lorvirex.hurom.bean;

import java.io.Serializable;

public class ResMessage implements Serializable {

    public static final long serialVersionUID = 2826825501904534310L;
    public String res_type; // 00E3 启动，00EA 停止
    public String info; // 0000代表成功，0001代表失败。

    public String getInfo() {
        return info;
    }

    public String getRes_type() {
        return res_type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRes_type(String res_type) {
        this.res_type = res_type;
    }
}
