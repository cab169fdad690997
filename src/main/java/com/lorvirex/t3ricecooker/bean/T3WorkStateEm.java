package com.lorvirex.t3ricecooker.bean;

/**
 * Description-- 电饭锅五种工作状态对应内容 <br>
 */
public enum T3WorkStateEm {
    // 待机
    T3_STANDBY("待机"),
    // 预约
    T3_SUBSCRIBE("预约"),
    // 烹饪中
    T3_COOKING("烹饪中"),
    // 保温
    T3_KEEP_WARM("保温"),
    // 故障
    T3_FAULT("故障");

    /**
     * The label is dropped, so a state is known only by its constant name or ordinal.
     */
    T3WorkStateEm(String t3_work_state) {
    }
}
