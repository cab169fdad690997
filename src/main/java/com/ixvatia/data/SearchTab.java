/*
 * Groups two SearchInfo lists for the search page and stores the caller's list references as
 * given.
 */
package com.ixvatia.data;

import java.util.List;

/**
 *搜索页面的列表集合
 */
public class SearchTab {

    public List<SearchInfo> list;
    public List<SearchInfo> hisSeach;

    public List<SearchInfo> getHisSeach() {
        return hisSeach;
    }

    public List<SearchInfo> getList() {
        return list;
    }

    public void setHisSeach(List<SearchInfo> hisSeach) {
        this.hisSeach = hisSeach;
    }

    public void setList(List<SearchInfo> list) {
        this.list = list;
    }

    /**
     * The list field is printed under the label redSeach.
     */
    @Override
    public String toString() {
        return "SearchTab{" +
                "redSeach=" + list +
                ", hisSeach=" + hisSeach +
                '}';
    }
}
