/*
 * Holds one search keyword entry as five String fields with plain accessors.
 */
package com.ixvatia.data;

/**
 * 搜索热键数据
 */
public class SearchInfo {
    public String menuid;
    public String mname;
    /**
     * is_recommend and sort are text, so flag tests and numeric ordering need explicit parsing or
     * string comparison.
     */
    public String is_recommend;
    public String keyword;
    public String sort;

    public String getIs_recommend() {
        return is_recommend;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getMenuid() {
        return menuid;
    }

    public String getMname() {
        return mname;
    }

    public String getSort() {
        return sort;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Prints only menuid and mname; keyword, sort and is_recommend do not appear in the output.
     */
    @Override
    public String toString() {
        return "SearchInfo{" +
                "menuid='" + menuid + '\'' +
                ", mname='" + mname + '\'' +
                '}';
    }
}
