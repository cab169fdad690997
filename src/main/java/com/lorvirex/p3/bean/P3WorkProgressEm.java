/*
 * Cooking progress stages used by P3Response. Each constant passes a Chinese label that the empty
 * constructor does not store.
 */
package com.lorvirex.p3.bean;

public enum P3WorkProgressEm {
    P3_SUBSCRIBE("预约等待中"),
    P3_COOKING("烹饪中"),
    P3_MMYM("灭酶预磨"),
    P3_ZTCQ("灶火萃取"),
    P3_PBJM("破壁精磨"),
    P3_JZCH("均质醇化"),
    P3_YRXS("预热吸水"),
    P3_JMRH("精磨乳化"),
    P3_WHZF("文火煮沸"),
    P3_CM("初磨"),
    P3_JZ("均质");

    P3WorkProgressEm(String content){

    }
}
