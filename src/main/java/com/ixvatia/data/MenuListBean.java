/*
 * Holds one recipe-list entry as public fields with plain accessors, including a nested list of
 * ToptagListBean. It implements Serializable and declares no serialVersionUID, so the runtime
 * computes one from the class shape, and adding or removing members changes that value.
 */
package com.ixvatia.data;

import java.io.Serializable;
import java.util.List;

/**
 * 菜谱列表数据
 */
public class MenuListBean implements Serializable {

    public String content;
    public String id;
    /**
     * imageUrl and imgurl are two distinct fields that differ in case. Each has its own accessors,
     * and neither is copied into the other.
     */
    public String imageUrl;
    public String imgurl;
    public String menuid;
    public String name;
    public String sortnum;
    /**
     * tags is a single String while toptagList holds a list, and nothing here keeps the two in
     * step.
     */
    public String tags; // 标签
    public String targeturl;

    public List<ToptagListBean> toptagList;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getMenuid() {
        return menuid;
    }

    public String getName() {
        return name;
    }

    public String getSortnum() {
        return sortnum;
    }

    public String getTags() {
        return this.tags;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public List<ToptagListBean> getToptagList() {
        return toptagList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public void setToptagList(List<ToptagListBean> toptagList) {
        this.toptagList = toptagList;
    }
}
