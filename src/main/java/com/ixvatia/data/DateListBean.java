/*
 * Groups a named entry with two time strings, remarks and a list of MenuListBean entries; the
 * accessors store and return each value unchanged.
 */
package com.ixvatia.data;

import java.util.List;

public class DateListBean {

    /**
     * Both times are kept as raw Strings; no parsing or format check happens here.
     */
    public String cdtime;
    public String mdtime;
    public String name;
    public String remarks;
    public List<MenuListBean> menuList;

    public String getCdtime() {
        return cdtime;
    }

    public String getMdtime() {
        return mdtime;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * until set.
     */
    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setCdtime(String cdtime) {
        this.cdtime = cdtime;
    }

    public void setMdtime(String mdtime) {
        this.mdtime = mdtime;
    }

    public void setMenuList(List<MenuListBean> menuList) {
        this.menuList = menuList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
