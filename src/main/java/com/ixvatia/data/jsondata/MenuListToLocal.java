/*
 * Serializable wrapper around a list of LocalBean entries; serializing it writes each LocalBean
 * along with its MenuModule data.
 */
package com.ixvatia.data.jsondata;

import java.io.Serializable;
import java.util.List;

/**本地缓存测试*/
public class MenuListToLocal implements Serializable{
    public List<LocalBean> menu_list;

    public List<LocalBean> getMenu_list() {
        return menu_list;
    }

    public void setMenu_list(List<LocalBean> menu_list) {
        this.menu_list = menu_list;
    }
}
