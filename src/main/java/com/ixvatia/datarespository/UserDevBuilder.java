/*
 * Builds a device-related request as a JSON string with chained setters that write header keys.
 * setOpAction also copies the current Cons.sessionKey. setMachineInfo fills a separate device
 * object and sets hasDeviceData. build() nests that object under "data" only when the flag is set,
 * then serializes the header.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class UserDevBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject deviceData = new JSONObject();
    public boolean hasDeviceData = false;

    public UserDevBuilder setOpAction(String opAction) throws Exception {
        header.put("op_action", opAction);
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public UserDevBuilder setDid(String did) throws Exception {
        header.put("did", did);
        return this;
    }

    public UserDevBuilder setDname(String dname) throws Exception {
        header.put("dname", dname);
        return this;
    }

    public UserDevBuilder setIdList(String idList) throws Exception {
        header.put("idlist", idList);
        return this;
    }

    public UserDevBuilder setUserId(String userId) throws Exception {
        header.put("userid", userId);
        return this;
    }

    public UserDevBuilder setVcode(String vcode) throws Exception {
        header.put("vcode", vcode);
        return this;
    }

    /**
     * Along with the given machineId and produceModel, this always writes wifiVersion and
     * mcuVersion as 1. Calling it again overwrites all four keys.
     */
    public UserDevBuilder setMachineInfo(String machineId, int produceModel) throws Exception {
        deviceData.put("machineId", machineId);
        deviceData.put("produceModel", produceModel);
        deviceData.put("wifiVersion", 1);
        deviceData.put("mcuVersion", 1);
        hasDeviceData = true;
        return this;
    }

    /**
     * Without a prior setMachineInfo call the output has no "data" key at all, not even an empty
     * object.
     */
    public String build() throws Exception {
        if (hasDeviceData) {
            header.put("data", deviceData);
        }
        return header.toString();
    }
}
