package com.ixvatia.data.jsondata;

import java.util.List;

/**
 * A page of recipe search results.
 */
public class DataMenuListBean {
    public int count;
    public List<MenuListItem> list;

    public static class MenuListItem {
        public String id;
        public String name;
        public String imgurl;
    }
}
