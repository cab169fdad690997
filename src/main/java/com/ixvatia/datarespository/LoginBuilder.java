/*
 * Builds a flat JSON login request: each setter stores one string under a fixed key in params and
 * returns the builder for chaining, and build serializes params as it stands. Setting a key again
 * replaces its value, and org.json removes the key instead of writing null when the value is null.
 */
package com.ixvatia.datarespository;

import org.json.JSONObject;

public class LoginBuilder {

    public JSONObject params;

    public LoginBuilder() {
        params = new JSONObject();
    }

    public LoginBuilder setDcode(String dcode)  throws Exception{
       params.put("dcode", dcode);
        return this;
    }



    public LoginBuilder setIsChange(String ischange) throws Exception{
        params.put("ischange", ischange);
        return this;
    }

    public LoginBuilder setMobileNum(String mobilenum) throws Exception{
        params.put("mobilenum", mobilenum);
        return this;
    }

    public LoginBuilder setPasswd(String passwd) throws Exception{
        params.put("passwd", passwd);
        return this;
    }

    public LoginBuilder setUname(String uname) throws Exception{
        params.put("uname", uname);
        return this;
    }

    public LoginBuilder setVcode(String vcode) throws Exception{
        params.put("vcode", vcode);
        return this;
    }


    /**
     * Nests start and limit as one "page" object, e.g. setPage(0, 20) yields
     * "page":{"start":0,"limit":20}; a second call replaces the whole object.
     */
    public LoginBuilder setPage(int start, int limit) throws Exception{
        JSONObject page = new JSONObject();
        page.put("start", start);
        page.put("limit", limit);
        params.put("page", page);
        return this;
    }

    public String build() {
        return params.toString();
    }


}
