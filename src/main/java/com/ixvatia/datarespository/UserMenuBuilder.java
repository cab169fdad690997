/*
 * Builds a menu request as a JSON string. setDcode is the only setter that writes into the nested
 * menuData object, and it marks the builder so build() includes "data". All other setters write
 * top-level header keys. No session key or op_action is added here.
 */
package com.ixvatia.datarespository;

import org.json.JSONObject;

public class UserMenuBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject menuData = new JSONObject();
    public boolean hasMenuData = false;

    /**
     * The only path that sets hasMenuData, so "data" appears in the output only after this call.
     */
    public UserMenuBuilder setDcode(String dcode) throws Exception {
        menuData.put("dcode", dcode);
        hasMenuData = true;
        return this;
    }

    public UserMenuBuilder setDevid(String devid) throws Exception {
        header.put("devid", devid);
        return this;
    }

    public UserMenuBuilder setJsonStr(String jsonStr) throws Exception {
        header.put("jsonstr", jsonStr);
        return this;
    }

    public UserMenuBuilder setMenuId(String menuId) throws Exception {
        header.put("menuid", menuId);
        return this;
    }

    public UserMenuBuilder setMType(int mType) throws Exception {
        header.put("mtype", mType);
        return this;
    }

    public UserMenuBuilder setIsType(int isType) throws Exception {
        header.put("istype", isType);
        return this;
    }

    /**
     * For example, setDcode("d1").setMType(2) produces {"mtype":2,"data":{"dcode":"d1"}}; without
     * setDcode the "data" key is omitted.
     */
    public String build() throws Exception {
        if (hasMenuData) {
            header.put("data", menuData);
        }
        return header.toString();
    }
}
