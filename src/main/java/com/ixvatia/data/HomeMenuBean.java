/*
 * Wraps one list of TagMenuListBean. The accessors are named menuList while the field keeps the
 * name menu_list.
 */
package com.ixvatia.data;

import java.util.List;

/**
 *标签菜单
 */
public class HomeMenuBean {
    public List<TagMenuListBean> menu_list;

    public List<TagMenuListBean> getMenuList() {
        return menu_list;
    }

    public void setMenuList(List<TagMenuListBean> menu_list) {
        this.menu_list = menu_list;
    }
}
