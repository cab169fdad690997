/*
 * Groups a list of DateListBean entries and a list of TagListBean entries; the getters return the
 * stored lists themselves, and each is null until set.
 */
package com.ixvatia.data;

import java.util.List;

public class HomeDateListBean {

    public List<DateListBean> dateList;
    public List<TagListBean> tagList;

    public List<DateListBean> getDateList() {
        return dateList;
    }

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public void setDateList(List<DateListBean> dateList) {
        this.dateList = dateList;
    }

    public void setTagList(List<TagListBean> tagList) {
        this.tagList = tagList;
    }
}
