/*
 * Groups a user's MenuModule entries into four lists: collected, custom, recent and drafts. Each
 * list starts as an empty ArrayList, so its getter returns a non-null list unless null is
 * assigned. Setters store the passed reference rather than a copy, so later edits to that list by
 * the caller also change this object.
 */
package com.lorvirex.cookingmachine.bean;

import com.ixvatia.smart.MenuModule;

import java.util.ArrayList;
import java.util.List;

public class MyMenu {
    /**
     * 拟 我的OS收藏菜单
     */
    public List<MenuModule> collectlist = new ArrayList<MenuModule>();
    /**
     * 拟 我的OS自定义菜单
     */
    public List<MenuModule> diylist = new ArrayList<MenuModule>();
    /**
     * 拟 我的OS最近菜单
     */
    public List<MenuModule> latelylist = new ArrayList<MenuModule>();
    /**
     * 草稿箱
     */
    public List<MenuModule> draftList = new ArrayList<MenuModule>();
    /**
     * Getters return the live list, so adding to or removing from the result changes this object's
     * state directly.
     */
    public List<MenuModule> getCollectlist() {
        return collectlist;
    }
    public List<MenuModule> getDiylist() {
        return diylist;
    }
    public List<MenuModule> getDraftList() {
        return draftList;
    }
    public List<MenuModule> getLatelylist() {
        return latelylist;
    }
    public void setCollectlist(List<MenuModule> collectlist) {
        this.collectlist = collectlist;
    }
    public void setDiylist(List<MenuModule> diylist) {
        this.diylist = diylist;
    }
    public void setDraftList(List<MenuModule> draftList) {
        this.draftList = draftList;
    }
    public void setLatelylist(List<MenuModule> latelylist) {
        this.latelylist = latelylist;
    }

    @Override
    public String toString() {
        return "MyMenu{" +
                "collectlist=" + collectlist +
                ", diylist=" + diylist +
                ", latelylist=" + latelylist +
                ", draftList=" + draftList +
                '}';
    }
}
