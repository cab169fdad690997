package com.ixvatia.datarespository;

import org.json.JSONObject;

/**
 * Unlike the other builders, this one never sets op_action or sessionkey.
 */
public class UserMenuBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject menuData = new JSONObject();
    public boolean hasMenuData = false;

    /**
     * dcode is the only field that goes into the nested object. Setting it is what makes build()
     * include "data".
     */
    public UserMenuBuilder setDcode(String str) throws Exception {
        menuData.put("dcode", str);
        hasMenuData = true;
        return this;
    }

    public UserMenuBuilder setDevid(String str) throws Exception {
        header.put("devid", str);
        return this;
    }

    public UserMenuBuilder setJsonStr(String str) throws Exception {
        header.put("jsonstr", str);
        return this;
    }

    public UserMenuBuilder setMenuId(String str) throws Exception {
        header.put("menuid", str);
        return this;
    }

    public UserMenuBuilder setMType(int i) throws Exception {
        header.put("mtype", i);
        return this;
    }

    public UserMenuBuilder setIsType(int i) throws Exception {
        header.put("istype", i);
        return this;
    }

    public String build() throws Exception {
        if (hasMenuData) {
            header.put("data", menuData);
        }
        return header.toString();
    }
}
