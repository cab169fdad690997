/*
 * Holds one page of comments: a PageBean with a count and a list of ItemsBean entries, each with
 * an author name, image url, content, time, id, a flag and a like count. The accessors return and
 * store values unchanged.
 */
package com.ixvatia.data;

import java.util.List;

/**
 * 评论bean
 */

public class HTComment {

    /**
     * Null until set, so reading page.count directly throws NullPointerException when no page
     * object was stored.
     */
    public PageBean page;
    public List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public PageBean getPage() {
        return page;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * Separate from items; nothing makes it equal items.size(), so it may count more comments
         * than this page holds.
         */
        public int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    public static class ItemsBean {

        public String nickname;
        /**
         * An int flag that reads 0 when unset; its values are not defined here.
         */
        public int pflag;
        public String imgurl;
        public String content;
        /**
         * Kept as a raw String, unparsed.
         */
        public String cdtime;
        public String id;
        /**
         * Primitive int, so a missing like count reads as 0.
         */
        public int likenum;

        public String getCdtime() {
            return cdtime;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getImgurl() {
            return imgurl;
        }

        public int getLikenum() {
            return likenum;
        }

        public String getNickname() {
            return nickname;
        }

        public int getPflag() {
            return pflag;
        }

        public void setCdtime(String cdtime) {
            this.cdtime = cdtime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setLikenum(int likenum) {
            this.likenum = likenum;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPflag(int pflag) {
            this.pflag = pflag;
        }
    }
}
