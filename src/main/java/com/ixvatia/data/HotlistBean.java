/*
 * Holds one home-page dish entry as four String fields with plain accessors.
 */
package com.ixvatia.data;

/**
 * 首页菜品
 */
public class HotlistBean {

    public String imageUrl;
    public String menuName;
    /**
     * sort is text, so comparing it directly orders "10" before "9"; parse it first when a numeric
     * order is needed.
     */
    public String sort;
    public String targetUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getMenuName() {
        return this.menuName;
    }

    public String getSort() {
        return this.sort;
    }

    public String getTargetUrl() {
        return this.targetUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

}
