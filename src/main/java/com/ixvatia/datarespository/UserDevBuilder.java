package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

/**
 * The "data" object is sent only after setMachineInfo has been called. Otherwise build() emits the
 * header alone.
 */
public class UserDevBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject deviceData = new JSONObject();
    public boolean hasDeviceData = false;

    /**
     * Also copies Cons.sessionKey as it is at this moment.
     */
    public UserDevBuilder setOpAction(String str) throws Exception {
        header.put("op_action", str);
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public UserDevBuilder setDid(String str) throws Exception {
        header.put("did", str);
        return this;
    }

    public UserDevBuilder setDname(String str) throws Exception {
        header.put("dname", str);
        return this;
    }

    public UserDevBuilder setIdList(String str) throws Exception {
        header.put("idlist", str);
        return this;
    }

    public UserDevBuilder setUserId(String str) throws Exception {
        header.put("userid", str);
        return this;
    }

    public UserDevBuilder setVcode(String str) throws Exception {
        header.put("vcode", str);
        return this;
    }

    /**
     * Always sends wifiVersion and mcuVersion as 1, whatever the device. produceModel is sent as
     * an int.
     */
    public UserDevBuilder setMachineInfo(String str, int i) throws Exception {
        deviceData.put("machineId", str);
        deviceData.put("produceModel", i);
        deviceData.put("wifiVersion", 1);
        deviceData.put("mcuVersion", 1);
        hasDeviceData = true;
        return this;
    }

    public String build() throws Exception {
        if (hasDeviceData) {
            header.put("data", deviceData);
        }
        return header.toString();
    }
}
