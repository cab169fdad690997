package com.ixvatia.data;

/**
 * A user a device is shared with.
 */
public class MemberBean {
    public String uid;
    public String nickname;
    public String img_url;

    public String getId() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgUrl() {
        return img_url;
    }
}
