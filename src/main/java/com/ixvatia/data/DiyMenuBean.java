/*
 * Holds three String values, menuid, menucode and msg, with getters and setters that pass them
 * through unchanged; nothing links or validates them.
 */
package com.ixvatia.data;

public class DiyMenuBean {

    public String menuid;
    public String menucode;
    public String msg;

    public String getMenucode() {
        return menucode;
    }

    public String getMenuid() {
        return menuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMenucode(String menucode) {
        this.menucode = menucode;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
