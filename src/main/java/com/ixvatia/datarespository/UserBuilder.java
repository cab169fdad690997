/*
 * Collects user-request fields as top-level keys of one JSON header object through chained setters
 * that each return the builder. build() adds a "mob_data" object holding Cons.mobileId and returns
 * the serialized header. toJsonString() serializes the header as it stands, without adding
 * anything. setOpAction also stamps the current Cons.sessionKey, and setConfigs and setPage write
 * nested values instead of plain fields. Setting the same key twice keeps the last value. For
 * example, "start" is written by setStart, while setPage writes its own start inside a separate
 * "page" object.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBuilder {
    public JSONObject header = new JSONObject();
    /**
     * Gets its only entry, mobile_id, inside build(), so it stays empty until build runs.
     */
    public JSONObject mobData = new JSONObject();
    public boolean isSet = false;

    public UserBuilder setOpAction(String opAction) throws Exception {
        header.put("op_action", opAction);
        // Cons.sessionKey is copied at call time; a later change to the key is not reflected
        // unless this setter runs again.
        header.put("sessionkey", Cons.sessionKey);
        return this;
    }

    /**
     * Writes a top-level "start", independent of the "start" nested inside the object that setPage
     * builds.
     */
    public UserBuilder setStart(int start) throws Exception {
        header.put("start", start);
        return this;
    }

    public UserBuilder setCodeType(String codeType) throws Exception {
        header.put("codetype", codeType);
        return this;
    }

    public UserBuilder setContent(String content) throws Exception {
        header.put("content", content);
        return this;
    }

    public UserBuilder setContentId(String contentId) throws Exception {
        header.put("contentId", contentId);
        return this;
    }

    public UserBuilder setDcode(String dcode) throws Exception {
        header.put("dcode", dcode);
        return this;
    }

    public UserBuilder setDescription(String description) throws Exception {
        header.put("description", description);
        return this;
    }

    public UserBuilder setDevid(String devid) throws Exception {
        header.put("devid", devid);
        return this;
    }

    public UserBuilder setDid(String did) throws Exception {
        header.put("did", did);
        return this;
    }

    public UserBuilder setGender(String gender) throws Exception {
        header.put("gender", gender);
        return this;
    }

    public UserBuilder setId(String id) throws Exception {
        header.put("id", id);
        return this;
    }

    public UserBuilder setIdentifyingCode(String identifyingCode) throws Exception {
        header.put("identifyingcode", identifyingCode);
        return this;
    }

    public UserBuilder setImg(String img) throws Exception {
        header.put("img", img);
        return this;
    }

    public UserBuilder setMobileNum(String mobileNum) throws Exception {
        header.put("mobilenum", mobileNum);
        return this;
    }

    public UserBuilder setNewPasswd(String newPasswd) throws Exception {
        header.put("newpasswd", newPasswd);
        return this;
    }

    public UserBuilder setNickname(String nickname) throws Exception {
        header.put("nickname", nickname);
        return this;
    }

    public UserBuilder setOldPasswd(String oldPasswd) throws Exception {
        header.put("oldpasswd", oldPasswd);
        return this;
    }

    public UserBuilder setPasswd(String passwd) throws Exception {
        header.put("passwd", passwd);
        return this;
    }

    public UserBuilder setTagName(String tagName) throws Exception {
        header.put("tagname", tagName);
        return this;
    }

    public UserBuilder setType(String type) throws Exception {
        header.put("type", type);
        return this;
    }

    public UserBuilder setUid(String uid) throws Exception {
        header.put("uid", uid);
        return this;
    }

    public UserBuilder setUname(String uname) throws Exception {
        header.put("uname", uname);
        return this;
    }

    public UserBuilder setVcode(String vcode) throws Exception {
        header.put("vcode", vcode);
        return this;
    }

    public UserBuilder setBirthdate(String birthdate) throws Exception {
        header.put("birthdate", birthdate);
        return this;
    }

    /**
     * Top-level "limit", separate from the "limit" that setPage places inside "page".
     */
    public UserBuilder setLimit(int limit) throws Exception {
        header.put("limit", limit);
        return this;
    }

    /**
     * build() adds "mob_data" to the header itself, so this output includes mob_data only if
     * build() has already run on this builder.
     */
    public String toJsonString() {
        return header.toString();
    }

    /**
     * Turns each map entry into a {"name": key, "value": value} object, in the map's key iteration
     * order. For example, {"lang": "en"} becomes [{"name":"lang","value":"en"}], and an empty map
     * yields an empty array. A second call replaces the whole "configs" array instead of adding to
     * it.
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
     * Builds a fresh {"start", "limit"} object under "page". For example, (20, 10) gives
     * "page":{"start":20,"limit":10}, and the top-level start and limit keys are left untouched.
     */
    public UserBuilder setPage(int start, int limit) throws Exception {
        JSONObject page = new JSONObject();
        page.put("start", start);
        page.put("limit", limit);
        header.put("page", page);
        return this;
    }

    /**
     * Each call rewrites mobile_id from the current Cons.mobileId and then serializes, so repeated
     * builds pick up a changed mobile id.
     */
    public String build() throws Exception {
        mobData.put("mobile_id", Cons.mobileId);
        header.put("mob_data", mobData);
        return header.toString();
    }
}
