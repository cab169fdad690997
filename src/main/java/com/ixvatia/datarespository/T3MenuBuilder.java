/*
 * Assembles a request as a JSON string from chained setters. Header fields (op_action, sessionkey,
 * api_version, machine_type) go into one object, and the values mdcode, menucode, rice, sweet,
 * iskeeptemp, isremind, palate and cooktime go into a second one. build() nests the second object
 * under "data" in the header and serializes the header. Every setter returns the builder, so a
 * request is one call chain ending in build().
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class T3MenuBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject data = new JSONObject();

    public T3MenuBuilder setOpAction(String opAction) throws Exception {
        header.put("op_action", opAction);
        // The session key is read from Cons at the time of this call, so a key that changes
        // afterwards is not in this builder's output.
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public T3MenuBuilder setMdcode(String mdcode) throws Exception {
        data.put("mdcode", mdcode);
        return this;
    }

    public T3MenuBuilder setMenucode(String menucode) throws Exception {
        data.put("menucode", menucode);
        return this;
    }

    public T3MenuBuilder setApiVersion(String apiVersion) throws Exception {
        header.put("api_version", apiVersion);
        return this;
    }

    public T3MenuBuilder setMachineType(String machineType) throws Exception {
        header.put("machine_type", machineType);
        return this;
    }

    public T3MenuBuilder setRice(int rice) throws Exception {
        data.put("rice", rice);
        return this;
    }

    public T3MenuBuilder setSweet(int sweet) throws Exception {
        data.put("sweet", sweet);
        return this;
    }

    public T3MenuBuilder setIsKeepTemp(int isKeepTemp) throws Exception {
        data.put("iskeeptemp", isKeepTemp);
        return this;
    }

    public T3MenuBuilder setIsRemind(int isRemind) throws Exception {
        data.put("isremind", isRemind);
        return this;
    }

    public T3MenuBuilder setPalate(int palate) throws Exception {
        data.put("palate", palate);
        return this;
    }

    public T3MenuBuilder setCookTime(int cookTime) throws Exception {
        data.put("cooktime", cookTime);
        return this;
    }

    public String build() throws Exception {
        // The header holds a reference to data rather than a snapshot. If setters run after a
        // build(), the next build() includes their values, and each build only rewrites the same
        // "data" key.
        this.header.put("data", this.data);
        return this.header.toString();
    }
}
