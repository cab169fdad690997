/*
 * Holds a user name, a code, an existence value and a message as public String fields, with plain
 * accessors and a toString for logging.
 */
package com.ixvatia.data;

public class CodeResult {

    /**
     * uname : 用户名
     * identifyingcode : 识别码
     * userIsExist : 用户是否已存在
     */
    public String uname;
    public String identifyingcode;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test it as a flag.
     */
    public String userIsExist;
    public String msg;

    public String getIdentifyingcode() {
        return identifyingcode;
    }

    public String getMsg() {
        return msg;
    }

    public String getUname() {
        return uname;
    }

    public String getUserIsExist() {
        return userIsExist;
    }

    public void setIdentifyingcode(String identifyingcode) {
        this.identifyingcode = identifyingcode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUserIsExist(String userIsExist) {
        this.userIsExist = userIsExist;
    }

    /**
     * Prints uname, identifyingcode and userIsExist, each in single quotes, and leaves msg out; a
     * null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "CodeResult{" +
                "uname='" + uname + '\'' +
                ", identifyingcode='" + identifyingcode + '\'' +
                ", userIsExist='" + userIsExist + '\'' +
                '}';
    }
}
