package com.ixvatia.data;

import android.app.Dialog;

/**
 * A device waiting to come online before it is bound: carried by the retry message of
 * AddDeviceActivity's bind-status polling.
 */
public class BindStatusBean {
    public String devId;
    public String dname;
    public Dialog dialog;

    public BindStatusBean(String devId, String dname, Dialog dialog) {
        this.devId = devId;
        this.dname = dname;
        this.dialog = dialog;
    }

    public String getDevId() {
        return devId;
    }

    public String getDname() {
        return dname;
    }

    public Dialog getDialog() {
        return dialog;
    }
}
