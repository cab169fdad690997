package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

/**
 * Builds one request as JSON. Top-level fields go in header. Menu fields go in a separate data
 * object, which is nested under "data" only when build() runs.
 */
public class T3MenuBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject data = new JSONObject();

    /**
     * Also copies Cons.sessionKey as it is at this moment, so a session key changed later is not
     * picked up.
     */
    public T3MenuBuilder setOpAction(String str) throws Exception {
        header.put("op_action", str);
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public T3MenuBuilder setMdcode(String str) throws Exception {
        data.put("mdcode", str);
        return this;
    }

    public T3MenuBuilder setMenucode(String str) throws Exception {
        data.put("menucode", str);
        return this;
    }

    public T3MenuBuilder setApiVersion(String str) throws Exception {
        header.put("api_version", str);
        return this;
    }

    public T3MenuBuilder setMachineType(String str) throws Exception {
        header.put("machine_type", str);
        return this;
    }

    public T3MenuBuilder setRice(int i) throws Exception {
        data.put("rice", i);
        return this;
    }

    public T3MenuBuilder setSweet(int i) throws Exception {
        data.put("sweet", i);
        return this;
    }

    public T3MenuBuilder setIsKeepTemp(int i) throws Exception {
        data.put("iskeeptemp", i);
        return this;
    }

    public T3MenuBuilder setIsRemind(int i) throws Exception {
        data.put("isremind", i);
        return this;
    }

    public T3MenuBuilder setPalate(int i) throws Exception {
        data.put("palate", i);
        return this;
    }

    public T3MenuBuilder setCookTime(int i) throws Exception {
        data.put("cooktime", i);
        return this;
    }

    /**
     * Each call puts the same data object under "data" again and serializes the whole header.
     */
    public String build() throws Exception {
        this.header.put("data", this.data);
        return this.header.toString();
    }
}
