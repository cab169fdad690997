/*
 * Holds one page of recipe comments: a list of CommentDetial items and a count kept as text.
 * CommentDetial is a non-static inner class, so each instance needs an enclosing
 * RecipeCommentData. This matters to any code that builds items by reflection or with new outside
 * the class.
 */
package com.ixvatia.data;

import java.util.List;

/**
 *菜谱评论数据实体列表
 */
public class RecipeCommentData {

    public List<CommentDetial> items;
    /**
     * count is a String and is never checked against items.size(), so the two can differ, and
     * either may be null.
     */
    public String count;

    public String getCount() {
        return count;
    }

    public List<CommentDetial> getItems() {
        return items;
    }

    /**
     * Because the class is an inner one, code outside must write outer.new CommentDetial() to
     * create it.
     */
    public class CommentDetial{
        /**
         * isshow is the only field with a starting value. A new item reads "0" until setIsshow
         * replaces it, while every other field starts null.
         */
        public String isshow = "0";
        public String content;
        public String discussant;
        /**
         * commentORreply and discusstype are separate text fields with no check tying their values
         * together.
         */
        public String commentORreply;
        public String discusstime;
        public String discusstype;
        public String headurl;
        public String id;
        public String pid;
        public String pname;

        public String targeturl;

        public String getCommentORreply() {
            return commentORreply;
        }

        public String getContent() {
            return content;
        }

        public String getDiscussant() {
            return discussant;
        }

        public String getDiscusstime() {
            return discusstime;
        }

        public String getDiscusstype() {
            return discusstype;
        }

        public String getHeadurl() {
            return headurl;
        }

        public String getId() {
            return id;
        }

        public String getIsshow() {
            return isshow;
        }

        public String getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public String getTargeturl() {
            return targeturl;
        }

        public void setCommentORreply(String commentORreply) {
            this.commentORreply = commentORreply;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDiscussant(String discussant) {
            this.discussant = discussant;
        }

        public void setDiscusstime(String discusstime) {
            this.discusstime = discusstime;
        }

        public void setDiscusstype(String discusstype) {
            this.discusstype = discusstype;
        }

        public void setHeadurl(String headurl) {
            this.headurl = headurl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsshow(String isshow) {
            this.isshow = isshow;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setTargeturl(String targeturl) {
            this.targeturl = targeturl;
        }
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setItems(List<CommentDetial> items) {
        this.items = items;
    }

    /**
     * Prints items through each CommentDetial's default toString, since the inner class does not
     * override it. Each item therefore shows only its class name and hash.
     */
    @Override
    public String toString() {
        return "RecipeCommentData{" +
                "items=" + items +
                ", count='" + count + '\'' +
                '}';
    }
}
