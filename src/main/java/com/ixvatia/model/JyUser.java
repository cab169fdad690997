/*
 * Holds one user's account and profile data as public fields, most of them strings, and can be
 * written with Java serialization or read and written as JSON by Gson. Many string fields start as
 * the empty string, while the others start as null, so code that reads them must handle both.
 * Getters and setters only read and write the fields, which stay public and can also be changed
 * directly. The inner Ask and Answer types form a small question-and-reply structure that only a
 * JyUser instance can create.
 */
package com.ixvatia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so every field that is not static or transient, including passwd and
 * sessionKey, goes into the serialized form.
 */
public class JyUser implements Serializable {
    /**
     * A static accessor for the constant below; it needs no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Java serialization compares this value when reading a stream, so changing it makes JyUser
     * objects written earlier fail to deserialize.
     */
    public static final long serialVersionUID = 8634967511613563809L;

    public String op_action;

    /**
     * Starts as "vendor" rather than null, so a new instance that is never given an id still
     * reports that value.
     */
    public String id = "vendor";

    /**
     * Starts as the empty string, as do passwd, mobilenum, email, note and the other fields given
     * "" here, so these read as "" rather than null until they are set.
     */
    public String uname = "";

    public String passwd = "";

    /**
     * Kept as a string; a new instance starts with the text "-1", not a number.
     */
    public String sourcetype = "-1";

    public String nickname; // nickname

    public String openid3rd;

    public int familySize;

    public int version;// 版本号

    public String mobile_id;

    public String mobilenum = "";

    public int gender;

    public String birthdate;

    public String email = "";

    public String note = "";

    /**
     * Gson fills this field from either the "uimgUrl" or the "uimgurl" JSON key, but always writes
     * it back under "uimgUrl".
     */
    @SerializedName(value = "uimgUrl", alternate = { "uimgurl" })
    public String uimgUrl = ""; // 头像

    public String ubid;

    public String identifyingcode = "";

    public String sessionKey = "";

    public String isModifyNickname = "";

    public String createtime;

    public String sessionId;

    public String dataKey;

    public boolean deleted;

    public String unionid;

    /**
     * A non-static inner class: each Answer is tied to an enclosing JyUser and cannot be built
     * without one. Its createtime is a nullable Long, unlike the String createtime of JyUser.
     */
    public class Answer {
        public String content;
        public Long createtime;
    }

    /**
     * Also non-static and tied to an enclosing JyUser; each Ask holds its replies in the answer
     * list.
     */
    public class Ask {
        public String content;
        public Long createtime;
        /**
         * Starts as an empty list, so a new Ask never has a null answer list.
         */
        public List<Answer> answer = new ArrayList<>();
    }

    /**
     * Lets code outside this class get an Ask bound to this JyUser without writing the outer.new
     * Ask() syntax; getInstanceAnswer below does the same for Answer.
     */
    public Ask getInstanceAsk() {
        return new Ask();
    }

    public Answer getInstanceAnswer() {
        return new Answer();
    }

    public int valid;

    public String getBirthdate() {
        return birthdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDataKey() {
        return dataKey;
    }

    public String getEmail() {
        return email;
    }

    public int getFamilySize() {
        return familySize;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getIdentifyingcode() {
        return identifyingcode;
    }

    public String getIsModifyNickname() {
        return isModifyNickname;
    }

    public String getMobile_id() {
        return mobile_id;
    }

    public String getMobilenum() {
        return mobilenum;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNote() {
        return note;
    }

    public String getOp_action() {
        return op_action;
    }

    public String getOpenid3rd() {
        return openid3rd;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public String getUbid() {
        return ubid;
    }

    public String getUimgUrl() {
        return uimgUrl;
    }

    public String getUname() {
        return uname;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * Boxes the primitive int, so the result is never null; an unset field gives 0.
     */
    public Integer getValid() {
        return valid;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFamilySize(int familySize) {
        this.familySize = familySize;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentifyingcode(String identifyingcode) {
        this.identifyingcode = identifyingcode;
    }

    public void setIsModifyNickname(String isModifyNickname) {
        this.isModifyNickname = isModifyNickname;
    }

    public void setMobile_id(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public void setMobilenum(String mobilenum) {
        this.mobilenum = mobilenum;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOp_action(String op_action) {
        this.op_action = op_action;
    }

    public void setOpenid3rd(String openid3rd) {
        this.openid3rd = openid3rd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public void setUbid(String ubid) {
        this.ubid = ubid;
    }

    public void setUimgUrl(String uimgUrl) {
        this.uimgUrl = uimgUrl;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    /**
     * With a plain int argument, Java picks this overload over the Integer one below.
     */
    public void setValid(int valid) {
        this.valid = valid;
    }

    /**
     * Unboxes its argument, so passing null throws a NullPointerException instead of clearing the
     * field.
     */
    public void setValid(Integer status) {
        this.valid = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Joins the fields by plain concatenation, so null fields print as the text null. The
        // output includes passwd and sessionKey and leaves out unionid.
        return "JyUser{" + "op_action='" + op_action + '\'' + ", id='" + id + '\'' + ", uname='" + uname + '\''
                + ", passwd='" + passwd + '\'' + ", sourcetype='" + sourcetype + '\'' + ", nickname='" + nickname + '\''
                + ", openid3rd='" + openid3rd + '\'' + ", familySize=" + familySize + ", version=" + version
                + ", mobile_id='" + mobile_id + '\'' + ", mobilenum='" + mobilenum + '\'' + ", gender=" + gender
                + ", birthdate='" + birthdate + '\'' + ", email='" + email + '\'' + ", note='" + note + '\''
                + ", uimgUrl='" + uimgUrl + '\'' + ", ubid='" + ubid + '\'' + ", identifyingcode='" + identifyingcode
                + '\'' + ", valid=" + valid + ", sessionKey='" + sessionKey + '\'' + ", isModifyNickname='"
                + isModifyNickname + '\'' + ", createtime='" + createtime + '\'' + ", sessionId='" + sessionId + '\''
                + ", dataKey='" + dataKey + '\'' + ", deleted=" + deleted + '}';
    }
}
