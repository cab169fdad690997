/*
 * Represents a menu tag that owns a list of child MenuModule entries and accepts both the tag id
 * and the tag name under two spellings each. The getters reconcile the spellings: a non-null
 * underscored value overwrites the plain field, which is then returned.
 */
package com.lorvirex.cookingmachine.bean;

import com.ixvatia.smart.MenuModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * 类描述:标签信息
 * </P>
 */

public class TagInfo implements Serializable {

    public String num;
    public String name;
    public String tagid;
    public String tag_id;
    public String tagname;
    public String tag_name;
    /**
     * Starts empty, so getChildCount returns 0 rather than failing; passing null to setChildList
     * would make getChildCount throw NullPointerException.
     */
    public List<MenuModule> childList = new ArrayList<MenuModule>();

    /** 返回子菜单的个数 */
    public int getChildCount() {
        return childList.size();
    }

    public List<MenuModule> getChildList() {
        return childList;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getTagid() {
        // Reading has a side effect: a non-null tag_id replaces tagid, so setTagid has no lasting
        // effect while tag_id is set. Example: with tag_id "7" and tagid "3", the getter returns
        // "7" and tagid becomes "7".
        if (tag_id != null) {
            tagid = tag_id;
        }
        return tagid;
    }

    public String getTagname() {
        if (tag_name != null) {
            tagname = tag_name;
        }
        return tagname;
    }

    public void setChildList(List<MenuModule> childList) {
        this.childList = childList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
