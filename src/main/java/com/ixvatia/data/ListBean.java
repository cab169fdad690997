package com.ixvatia.data;

/**
 * A recipe of a today-list banner page, e.g. {"mname":"八宝芋泥","menu_id":"2341415"}.
 */
public class ListBean {
    public String mname;
    public String menu_id;
    public String imgurl;

    public String getMname() {
        return mname;
    }

    public String getMenu_id() {
        return menu_id;
    }

    public String getImgurl() {
        return imgurl;
    }
}
