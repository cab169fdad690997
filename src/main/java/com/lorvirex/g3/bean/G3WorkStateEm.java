/*
 * Overall device states. As in G3WorkProgressEm, the labels are passed in but never stored.
 */
package com.lorvirex.g3.bean;

public enum G3WorkStateEm {
  G3_STANDBY("待机"),

  G3_SUBSCRIBE("预约"),

  G3_COOKING("制浆中"),

  G3_COOKED("制浆结束"),

  G3_KEEP_WARM("保温"),

  G3_KEEP_WARMED("保温结束"),

  G3_FAULT("故障"),

  G3_CLEANING("清洗中"),

  G3_CLEANOUT("清洗完成");

  private G3WorkStateEm(String label) {
  }
}
