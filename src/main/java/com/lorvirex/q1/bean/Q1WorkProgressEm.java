/*
 * Enumerates work progress stages used by Q1Response; the empty constructor discards each title,
 * so constants hold no text.
 */
package com.lorvirex.q1.bean;

/**
 * 
 * Q1制浆用电器进度
 * 
 *
 */
public enum Q1WorkProgressEm {
	Q1_SUBSCRIBE("预约等待中"), // 预约等待中
	Q1_COOKING("烹饪中"), // 烹饪中
	Q1_MMYM("灭酶预磨"), // 灭酶预磨
	Q1_ZTCQ("灶火萃取"),
	Q1_PBJM("破壁精磨"),
	Q1_JZCH("均质醇化"),
	Q1_YRXS("预热吸水"),
	Q1_JMRH("精磨乳化"),
	Q1_WHZF("文火煮沸"),
	Q1_CM("初磨"),
	Q1_JZ("均质");
	 
    private Q1WorkProgressEm(String title) {
	
    }
}
