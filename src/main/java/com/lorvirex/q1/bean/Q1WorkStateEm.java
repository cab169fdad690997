package com.lorvirex.q1.bean;

/**
 * Q1用电器工作状态
 * 
 *
 */
public enum Q1WorkStateEm {
	Q1_STANDBY("待机"), //待机
	Q1_SUBSCRIBE("预约"),  //预约
	Q1_COOKING("制浆中"),//制浆中
	Q1_COOKED("制浆结束"), //制浆结束
	Q1_KEEP_WARM("保温"),//保温
	Q1_KEEP_WARMED("保温结束"),//保温结束
	Q1_FAULT("故障"),//故障
	Q1_CLEANING("清洗中"),//清洗中
	Q1_CLEANOUT("清洗完成");// 清洗完成
	
    /**
     * The title is discarded, so the label text cannot be read back from a constant.
     */
    private Q1WorkStateEm(String title) {
	
    }
}
