/*
 * Wraps one list of FeedbackItemContent entries; the getter returns that list itself, which is
 * null until set.
 */
package com.ixvatia.data;

import java.util.List;

public class FeedBackHistoryInfo {
    public List<FeedbackItemContent> listInfo;

    public List<FeedbackItemContent> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<FeedbackItemContent> listInfo) {
        this.listInfo = listInfo;
    }
}
