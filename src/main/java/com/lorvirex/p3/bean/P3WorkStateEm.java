/*
 * Overall machine states from standby through cooking, keep-warm, fault and cleaning. The
 * constructor does not keep the label argument.
 */
package com.lorvirex.p3.bean;

public enum P3WorkStateEm {

    /**
     * 工作状态
     */

    P3_STANDBY("待机"),
    P3_SUBSCRIBE("预约"),
    P3_COOKING("制浆中"),
    P3_COOKED("制浆结束"),
    P3_KEEP_WARM("保温"),
    P3_KEEP_WARMED("保温结束"),
    P3_FAULT("故障"),
    P3_CLEANING("清洗中"),
    P3_CLEANOUT("清洗完成");

    P3WorkStateEm(String content){

    }

}
