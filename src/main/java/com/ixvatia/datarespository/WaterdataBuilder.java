package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

/**
 * Flat request: every field goes in the top-level object, and there is no build() step.
 */
public class WaterdataBuilder {
    public JSONObject header = new JSONObject();

    /**
     * Also copies Cons.sessionKey as it is at this moment.
     */
    public WaterdataBuilder setOpAction(String str) throws Exception {
        header.put("op_action", str);
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    /**
     * "devId", "dev_id" and "devid" are three distinct keys. Setting one never replaces another.
     */
    public WaterdataBuilder setDevId(String str) throws Exception {
        header.put("devId", str);
        return this;
    }

    public WaterdataBuilder setDevIdUnderscore(String str) throws Exception {
        header.put("dev_id", str);
        return this;
    }

    public WaterdataBuilder setDevid(String str) throws Exception {
        header.put("devid", str);
        return this;
    }

    public WaterdataBuilder setEnd(String str) throws Exception {
        header.put("end", str);
        return this;
    }

    public WaterdataBuilder setNsMode(String str) throws Exception {
        header.put("nsmode", str);
        return this;
    }

    /**
     * start and end are strings here, unlike the int start in UserBuilder.
     */
    public WaterdataBuilder setStart(String str) throws Exception {
        header.put("start", str);
        return this;
    }

    public WaterdataBuilder setMdcode(int i) throws Exception {
        header.put("mdcode", i);
        return this;
    }

    public String toJsonString() {
        return header.toString();
    }
}
