/*
 * Carries one set of menu results: two counts, a list of MenuModule entries and a list of TagInfo
 * tags, all through plain getters and setters. The counts are separate fields, not derived from
 * the list sizes, so they can differ from them.
 */
package com.lorvirex.cookingmachine.bean;

import com.ixvatia.smart.MenuModule;

import java.util.List;

public class MenuBean {

    public int menucount;
    public int newcount;
    /**
     * Unlike the lists in MyMenu, both lists here start as null, so callers must check before
     * iterating.
     */
    public List<MenuModule> menu_list;
    public List<TagInfo> tag_list;

    public List<MenuModule> getMenu_list() {
        return menu_list;
    }

    public int getMenucount() {
        return menucount;
    }

    public int getNewcount() {
        return newcount;
    }

    public List<TagInfo> getTag_list() {
        return tag_list;
    }

    public void setMenu_list(List<MenuModule> menu_list) {
        this.menu_list = menu_list;
    }

    public void setMenucount(int menucount) {
        this.menucount = menucount;
    }

    public void setNewcount(int newcount) {
        this.newcount = newcount;
    }

    public void setTag_list(List<TagInfo> tag_list) {
        this.tag_list = tag_list;
    }


}
