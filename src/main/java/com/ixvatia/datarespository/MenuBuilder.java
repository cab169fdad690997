/*
 * Assembles a JSON request body for menu and device operations, spread over three objects: params
 * for top-level fields, dev_data for device fields (mdcode, sn) and subscribe for schedule fields
 * (menucode, minute, switch, time). The setters for the two nested objects raise hasDevData or
 * hasSubscribe, and build nests each under "dev_data" or "subscribe" only when its flag is set.
 * Setters return this for chaining, and build must come last because it is the step that writes
 * the nested objects into params.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONObject;

public class MenuBuilder {

    public JSONObject params;
    public JSONObject dev_data;
    public JSONObject subscribe;


    public boolean hasDevData;
    /**
     * Both flags only ever go from false to true; no method clears them.
     */
    public boolean hasSubscribe;

    public MenuBuilder(){
        params = new JSONObject();
        dev_data = new JSONObject();
        subscribe = new JSONObject();
        hasDevData = false;
        hasSubscribe = false;
    }



    /**
     * As in the other menu builder, op_action is paired with the value Cons.sessionKey holds at
     * this call.
     */
    public MenuBuilder setOpAction(String opAction) throws Exception {
        params.put("op_action", opAction);
        params.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public MenuBuilder setAddFlag(String addflag) throws Exception {
        params.put("addflag", addflag);
        return this;
    }

    public MenuBuilder setCode(String code) throws Exception {
        params.put("code", code);
        return this;
    }

    public MenuBuilder setCookbookId(String cookbookId) throws Exception {
        params.put("cookbookid", cookbookId);
        return this;
    }

    public MenuBuilder setDcode(String dCode) throws Exception {
        params.put("dcode", dCode);
        return this;
    }

    public MenuBuilder setDevId(String devId) throws Exception {
        params.put("devid", devId);
        return this;
    }

    public MenuBuilder setDevSn(String devSn) throws Exception {
        params.put("devsn", devSn);
        return this;
    }

    public MenuBuilder setId(String id) throws Exception {
        params.put("id", id);
        return this;
    }

    /**
     * mdcode and sn are the only keys that fill dev_data, and it reaches the output only through
     * build.
     */
    public MenuBuilder setMdcode(String mdcode) throws Exception {
        dev_data.put("mdcode", mdcode);
        hasDevData = true;
        return this;
    }

    public MenuBuilder setMenucode(String menucode) throws Exception {
        subscribe.put("menucode", menucode);
        hasSubscribe = true;
        return this;
    }

    public MenuBuilder setMenuId(String menuid) throws Exception {
        params.put("menuid", menuid);
        return this;
    }

    public MenuBuilder setMinute(String minute) throws Exception {
        subscribe.put("minute", minute);
        hasSubscribe = true;
        return this;
    }

    public MenuBuilder setPid(String pid) throws Exception {
        params.put("pid", pid);
        return this;
    }


    public MenuBuilder setSn(String sn) throws Exception {
        dev_data.put("sn", sn);
        hasDevData = true;
        return this;
    }

    public MenuBuilder setSwitch(String switchStatus) throws Exception {
        subscribe.put("switch", switchStatus);
        hasSubscribe = true;
        return this;
    }

    public MenuBuilder setTagId(String tagId) throws Exception {
        // A null tag id or name is skipped, so the key stays absent or keeps its earlier value
        // rather than being removed.
        if (tagId!=null) {
            params.put("tag_id", tagId);
        }
        return this;
    }

    public MenuBuilder setTagName(String tagName) throws Exception {
        if (tagName!=null) {
            params.put("tag_name", tagName);
        }
        return this;
    }

    public MenuBuilder setTagIdRaw(String tagId) throws Exception {
            // The raw variants use the unseparated keys "tagid" and "tagname" and have no null
            // guard, so passing null removes any earlier value under that key.
            params.put("tagid", tagId);

        return this;
    }

    public MenuBuilder setTagNameRaw(String tagName) throws Exception {
        params.put("tagname", tagName);

        return this;
    }

    public MenuBuilder setTime(String time) throws Exception {
        subscribe.put("time", time);
        hasSubscribe=true;
        return this;
    }


    public MenuBuilder setType(String type) throws Exception {
        params.put("type", type);
        return this;
    }

    public MenuBuilder setApiVersion(String apiVersion) throws Exception {
        params.put("api_version", apiVersion);
        return this;
    }

    public MenuBuilder setAppType(String appType) throws Exception {
        params.put("app_type", appType);
        return this;
    }

    public MenuBuilder setPage(int start, int limit) throws Exception{
        JSONObject page = new JSONObject();
        page.put("start", start);
        page.put("limit", limit);
        params.put("page", page);
        return this;
    }



    /**
     * @return 返回构建好的 JSON 字符串
     * @throws Exception
     */
    public String build() throws Exception {
        // For example setOpAction("sub").setMenucode("m1").setTime("08:00") gives op_action,
        // sessionkey and "subscribe":{"menucode":"m1","time":"08:00"}, with no dev_data key
        // because hasDevData is still false.
        if (hasDevData) {
            params.put("dev_data", dev_data);
        }
        if (hasSubscribe) {
            params.put("subscribe", subscribe);
        }

        return params.toString();
    }

}
