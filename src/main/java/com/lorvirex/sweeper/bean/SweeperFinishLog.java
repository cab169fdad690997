/*
 * Pairs a list of CleanLogBean entries with a separate count; count is set on its own and is not
 * computed from the list's size.
 */
package com.lorvirex.sweeper.bean;

import java.util.List;

public class SweeperFinishLog {
    public List<CleanLogBean> cleanLogs;
    public int count;

    public void setCleanLogs(List<CleanLogBean> cleanLogs) {
        this.cleanLogs = cleanLogs;
    }

    public List<CleanLogBean> getCleanLogs() {
        return cleanLogs;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
