/*
 * Assembles a menu request body as JSON text on two levels: top-level fields such as op_action,
 * the session key, paging, ordering and catalog go straight into params, while menu-related fields
 * go into a separate data object. Every data setter also raises hasData, and build attaches data
 * under the "data" key only when that flag is true, so a request that sets no data fields carries
 * no "data" entry. Setters return this, so calls chain in any order before build.
 */
package com.ixvatia.datarespository;

import com.ixvatia.util.Cons;

import org.json.JSONException;
import org.json.JSONObject;

public class Menu2Builder {
    public JSONObject params;
    public JSONObject data;
    /**
     * Becomes true once any data setter has stored a value; nothing resets it, so it stays true
     * for every later build.
     */
    public boolean hasData;



    public Menu2Builder(){
        params = new JSONObject();
        data = new JSONObject();
        hasData = false;
    }

    /**
     * Always pairs the action with the session key read from Cons.sessionKey at this moment, so a later
     * change there does not reach this builder.
     */
    public Menu2Builder setOpAction(String opAction) throws Exception {
        params.put("op_action", opAction);
        params.put("sessionkey", Cons.sessionKey);
        return this;
    }

    public Menu2Builder setPage(int start, int limit) throws Exception{
        JSONObject page = new JSONObject();
        page.put("start", start);
        page.put("limit", limit);
        params.put("page", page);
        return this;
    }


    public Menu2Builder setCode(String code) throws Exception {
        params.put("code", code);
        return this;
    }

    public Menu2Builder setContent(String content) throws Exception {
        params.put("content", content);
        return this;
    }

    public Menu2Builder setContentId(String contentId) throws Exception {
        params.put("contentId", contentId);
        return this;
    }

    public Menu2Builder setDcode(String dcode) throws Exception {
        // A null dcode is skipped entirely, leaving both data and hasData untouched, unlike the
        // other data setters.
        if (dcode!=null) {
            data.put("dcode", dcode);
            hasData = true;
        }
        return this;
    }

    public Menu2Builder setDiscussType(String discussType) throws Exception {
        params.put("discussType", discussType);
        return this;
    }

    public Menu2Builder setKeyword(String keyword) throws Exception{
        // Passing null here still sets hasData, but org.json drops the key, so build can emit an
        // empty "data":{} object.
        data.put("keyword", keyword);
        hasData = true;
        return this;
    }

    public Menu2Builder setMdcode(String mdcode) throws Exception {
        data.put("mdcode", mdcode);
        hasData = true;
        return this;
    }

    public Menu2Builder setMenucode(String menucode) throws Exception {
        data.put("menucode", menucode);
        hasData = true;
        return this;
    }

    public Menu2Builder setMenuId(String menuid) throws Exception {
        data.put("menuid", menuid);
        hasData = true;
        return this;
    }

    public Menu2Builder setMenuName(String menuName) throws Exception {
        data.put("menuName", menuName);
        hasData = true;
        return this;
    }

    public Menu2Builder setMenuCode(String menuCode) throws Exception {
        data.put("menu_code", menuCode);
        hasData = true;
        return this;
    }

    /**
     * Writes the snake_case "menu_id" key, which is separate from the "menuid" key written by
     * setMenuId, so both can appear in data at once.
     */
    public Menu2Builder setSnakeMenuId(String menuId) throws Exception {
        data.put("menu_id", menuId);
        hasData = true;
        return this;
    }

    public Menu2Builder setMicromartSource(String source) throws JSONException {
        data.put("micromart_sourse", source);
        hasData = true;
        return this;
    }

    public Menu2Builder setPid(String pid) throws Exception {
        params.put("pid", pid);
        return this;
    }

    public Menu2Builder setType(String type) throws Exception {
        // setType, setTypeValue and setMenuIdAndType all write the same "type" key in data, so
        // whichever runs last wins.
        data.put("type", type);
        hasData= true;
        return this;
    }

    public Menu2Builder setTypeValue(String type) throws Exception {
        data.put("type", type);
        hasData = true;
        return this;
    }

    public Menu2Builder setApiVersion(String apiVersion) throws Exception {
        params.put("api_version", apiVersion);
        return this;
    }

    /**
     * For example setOrderBy(1, 0) stores "orderby":{"isnew":1,"ishot":0}.
     */
    public Menu2Builder setOrderBy(int isnew, int ishot) throws Exception {
        JSONObject orderby = new JSONObject();
        orderby.put("isnew", isnew);
        orderby.put("ishot", ishot);
        params.put("orderby", orderby);
        return this;
    }

    public Menu2Builder setApp(String app) throws Exception {
        params.put("app", app);
        return this;
    }

    public Menu2Builder setMenuIdAndType(String menuid, String type) throws Exception {
        data.put("menuid", menuid);
        data.put("type", type);
        hasData = true;
        return this;
    }

    public Menu2Builder setMy(int ismy) throws Exception {
        data.put("ismy", ismy);
        hasData = true;
        return this;
    }

    /**
     * The catalog carries an int type and a string id as one nested object; calling this again
     * replaces the whole object.
     */
    public Menu2Builder setCatalog(int type, String id) throws Exception {
        JSONObject catalog = new JSONObject();
        catalog.put("type", type);
        catalog.put("id", id);
        params.put("catalog", catalog);
        return this;
    }


    /**
     * build writes data into params itself, so params keeps the "data" entry afterwards, and
     * because the same data object is stored, data setters called after build still appear in the
     * next build's output. For example setOpAction("list").setKeyword("soup") yields op_action,
     * sessionkey and "data":{"keyword":"soup"}, with key order not guaranteed.
     */
    public String build() throws Exception {
        if (hasData) {
            params.put("data", data);
        }
        return params.toString();
    }


}
