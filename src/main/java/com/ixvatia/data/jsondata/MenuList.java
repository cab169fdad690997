/*
 * Wraps a list of MenuModule entries under menu_list; the list stays null until it is set, and
 * nothing here copies or checks it.
 */
package com.ixvatia.data.jsondata;

import com.ixvatia.smart.MenuModule;

import java.util.List;

/**菜谱列表内容
 * @PackageName :com.ixvatia.data.jsondata
 */
public class MenuList {
    /** 菜谱s列表*/
    public List<MenuModule> menu_list;

    public List<MenuModule> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<MenuModule> menu_list) {
        this.menu_list = menu_list;
    }
}
