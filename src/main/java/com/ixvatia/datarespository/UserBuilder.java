package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly every setter writes straight into the top-level header. With org.json, putting a null
 * String removes the key instead of writing JSON null.
 */
public class UserBuilder {
    public JSONObject header = new JSONObject();
    public JSONObject mobData = new JSONObject();
    public boolean isSet = false;

    /**
     * Also copies Cons.sessionKey as it is at this moment, so call this after the session key is
     * set.
     */
    public UserBuilder setOpAction(String str) throws Exception {
        header.put("op_action", str);
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public UserBuilder setStart(int i) throws Exception {
        header.put("start", i);
        return this;
    }

    public UserBuilder setCodeType(String str) throws Exception {
        header.put("codetype", str);
        return this;
    }

    public UserBuilder setContent(String str) throws Exception {
        header.put("content", str);
        return this;
    }

    public UserBuilder setContentId(String str) throws Exception {
        header.put("contentId", str);
        return this;
    }

    public UserBuilder setDcode(String str) throws Exception {
        header.put("dcode", str);
        return this;
    }

    public UserBuilder setDescription(String str) throws Exception {
        header.put("description", str);
        return this;
    }

    public UserBuilder setDevid(String str) throws Exception {
        header.put("devid", str);
        return this;
    }

    public UserBuilder setDid(String str) throws Exception {
        header.put("did", str);
        return this;
    }

    public UserBuilder setGender(String str) throws Exception {
        header.put("gender", str);
        return this;
    }

    public UserBuilder setId(String str) throws Exception {
        header.put("id", str);
        return this;
    }

    public UserBuilder setIdentifyingCode(String str) throws Exception {
        header.put("identifyingcode", str);
        return this;
    }

    public UserBuilder setImg(String str) throws Exception {
        header.put("img", str);
        return this;
    }

    public UserBuilder setMobileNum(String str) throws Exception {
        header.put("mobilenum", str);
        return this;
    }

    public UserBuilder setNewPasswd(String str) throws Exception {
        header.put("newpasswd", str);
        return this;
    }

    public UserBuilder setNickname(String str) throws Exception {
        header.put("nickname", str);
        return this;
    }

    public UserBuilder setOldPasswd(String str) throws Exception {
        header.put("oldpasswd", str);
        return this;
    }

    public UserBuilder setPasswd(String str) throws Exception {
        header.put("passwd", str);
        return this;
    }

    public UserBuilder setTagName(String str) throws Exception {
        header.put("tagname", str);
        return this;
    }

    public UserBuilder setType(String str) throws Exception {
        header.put("type", str);
        return this;
    }

    public UserBuilder setUid(String str) throws Exception {
        header.put("uid", str);
        return this;
    }

    public UserBuilder setUname(String str) throws Exception {
        header.put("uname", str);
        return this;
    }

    public UserBuilder setVcode(String str) throws Exception {
        header.put("vcode", str);
        return this;
    }

    public UserBuilder setBirthdate(String str) throws Exception {
        header.put("birthdate", str);
        return this;
    }

    public UserBuilder setLimit(int i) throws Exception {
        header.put("limit", i);
        return this;
    }

    /**
     * Serializes the header as it stands, without the "mob_data" object that build() adds.
     */
    public String toJsonString() {
        return header.toString();
    }

    /**
     * Each entry becomes {"name": key, "value": value} in a "configs" array, in the map's key
     * order. An empty map gives an empty array. Calling again replaces the earlier array.
     */
    public UserBuilder setConfigs(Map<String, String> map) throws Exception {
        JSONArray array = new JSONArray();
        for (String key : map.keySet()) {
            JSONObject config = new JSONObject();
            config.put("name", key);
            config.put("value", map.get(key));
            array.put(config);
        }
        header.put("configs", array);
        return this;
    }

    /**
     * Nests start and limit under "page". These are separate from the top-level "start" and
     * "limit" keys written by setStart and setLimit, so both can appear.
     */
    public UserBuilder setPage(int start, int limit) throws Exception {
        JSONObject page = new JSONObject();
        page.put("start", start);
        page.put("limit", limit);
        header.put("page", page);
        return this;
    }

    /**
     * Reads Cons.mobileId only now, so it must be set before build(). A null id drops "mobile_id"
     * from mob_data.
     */
    public String build() throws Exception {
        mobData.put("mobile_id", Cons.mobileId);
        header.put("mob_data", mobData);
        return header.toString();
    }
}
