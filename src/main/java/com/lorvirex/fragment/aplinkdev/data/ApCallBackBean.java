/*
 * Serializable bean for one AP callback result, with public fields reachable directly or through
 * getters and setters; no value is checked, so an unset string stays null and an unset int stays
 * 0.
 */
package com.lorvirex.fragment.aplinkdev.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ApCallBackBean implements Serializable {
    /**
     * Fixed serialization version, so stored or passed instances deserialize only while this value
     * stays the same.
     */
    public static final long serialVersionUID = -8779214134335434146L;

    public String action;
    public int code;
    public String mac;
    public String sncode;


    public int mode;

    public String getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
    }

    public int getMode() {
        return mode;
    }

    public String getSncode() {
        return sncode;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSncode(String sncode) {
        this.sncode = sncode;
    }


    @NonNull
    @Override
    public String toString() {
        // Joins the fields by plain concatenation, so a null string field shows as the word null.
        return "action:" + action + ", code:" + code + ", mac:" + mac + ", mode: " + mode;
    }
}
