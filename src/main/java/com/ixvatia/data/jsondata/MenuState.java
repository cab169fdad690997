/*
 * Pairs a recipe id with an int state, flowstatus; any int is accepted, and values other than
 * those named in its comment are stored as given.
 */
package com.ixvatia.data.jsondata;

/**厨房电器 - 管理*/
public class MenuState {
    /**菜谱id*/
    public String id;
    /**缩小模式: 0, 非收藏; 1, 收藏; 2, 正在烹饪*/
    public int flowstatus;

    public int getFlowstatus() {
        return flowstatus;
    }

    public String getId() {
        return id;
    }

    public void setFlowstatus(int flowstatus) {
        this.flowstatus = flowstatus;
    }

    public void setId(String id) {
        this.id = id;
    }

}
