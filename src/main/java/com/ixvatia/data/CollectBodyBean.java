/*
 * Pairs the menu code and collect type under snake_case names, set only by the constructor.
 */
package com.ixvatia.data;

/**
 * Body of the collect-status query.
 */
public class CollectBodyBean {
    public String menu_code;
    public String collect_type;

    public CollectBodyBean(String menuCode, String collectType) {
        this.menu_code = menuCode;
        this.collect_type = collectType;
    }
}
