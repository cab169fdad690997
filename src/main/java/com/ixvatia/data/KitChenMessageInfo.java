/*
 * Holds one kitchen message as nine String fields with plain getters and setters. Nothing is
 * validated or converted, so every value stays exactly as set and defaults to null.
 */
package com.ixvatia.data;

/**
 * 厨房消息代码模型对象接口
 */
public class KitChenMessageInfo {
    public String id;
    public String content;
    public String title;
    /**
     * pushtime is kept as text, so any time ordering or arithmetic must parse it first.
     */
    public String pushtime;
    public String pushuser;
    public String uid;
    public String mobileid;
    public String imageurl;//标题图片
    public String targeturl;//超链接

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getMobileid() {
        return mobileid;
    }

    public String getPushtime() {
        return pushtime;
    }

    public String getPushuser() {
        return pushuser;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public String getTitle() {
        return title;
    }

    public String getUid() {
        return uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public void setMobileid(String mobileid) {
        this.mobileid = mobileid;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public void setPushuser(String pushuser) {
        this.pushuser = pushuser;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Prints all nine fields in declaration order, each quoted, so a null shows as 'null' in
     * quotes. Content, title and the two URL fields are printed as stored, with no escaping.
     */
    @Override
    public String toString() {
        return "KitChenMessageInfo{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", pushtime='" + pushtime + '\'' +
                ", pushuser='" + pushuser + '\'' +
                ", uid='" + uid + '\'' +
                ", mobileid='" + mobileid + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", targeturl='" + targeturl + '\'' +
                '}';
    }
}
