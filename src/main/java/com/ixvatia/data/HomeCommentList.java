/*
 * Holds one comment's time, text, author image and author name as Strings, with plain accessors
 * and a toString for logging.
 */
package com.ixvatia.data;

public class HomeCommentList {

    public String comtime;
    public String content;
    public String userImg;
    public String userName;

    public String getComtime() {
        return comtime;
    }

    public String getContent() {
        return content;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setComtime(String comtime) {
        this.comtime = comtime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists all four fields in single quotes, and a null prints as the word null: comtime "a" with
     * content null starts "HomeCommentList{comtime='a', content='null'".
     */
    @Override
    public String toString() {
        return "HomeCommentList{" +
                "comtime='" + comtime + '\'' +
                ", content='" + content + '\'' +
                ", userImg='" + userImg + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
