/*
 * Collects request fields for a device query into one flat JSON object through chained setters and
 * serializes it with toJsonString(). setOpAction also stamps the current Cons.sessionKey. start
 * and end are taken as strings and mdcode as an int, and nothing is nested or added at
 * serialization time.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class WaterdataBuilder {
    public JSONObject header = new JSONObject();

    public WaterdataBuilder setOpAction(String opAction) throws Exception {
        header.put("op_action", opAction);
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    /**
     * Three setters write the device id under three distinct keys: "devId" here, "dev_id" in
     * setDevIdUnderscore and "devid" in setDevid. Whichever key a request needs must be set by its
     * matching method, because none of them fills in the others.
     */
    public WaterdataBuilder setDevId(String devId) throws Exception {
        header.put("devId", devId);
        return this;
    }

    public WaterdataBuilder setDevIdUnderscore(String devId) throws Exception {
        header.put("dev_id", devId);
        return this;
    }

    public WaterdataBuilder setDevid(String devid) throws Exception {
        header.put("devid", devid);
        return this;
    }

    public WaterdataBuilder setEnd(String end) throws Exception {
        header.put("end", end);
        return this;
    }

    public WaterdataBuilder setNsMode(String nsMode) throws Exception {
        header.put("nsmode", nsMode);
        return this;
    }

    public WaterdataBuilder setStart(String start) throws Exception {
        header.put("start", start);
        return this;
    }

    public WaterdataBuilder setMdcode(int mdcode) throws Exception {
        header.put("mdcode", mdcode);
        return this;
    }

    /**
     * Serializes the header exactly as the setters left it; calling it twice with no setter in
     * between gives the same string.
     */
    public String toJsonString() {
        return header.toString();
    }
}
