/*
 * Cooking stages of a run. The constructor discards each label, so only constant names and
 * ordinals exist at runtime.
 */
package com.lorvirex.g3.bean;

public enum G3WorkProgressEm {
  G3_SUBSCRIBE("预约等待中"), G3_COOKING("烹饪中"), G3_MMYM("灭酶预磨"), G3_ZTCQ(
      "灶火萃取"), G3_PBJM(
      "破壁精磨"), G3_JZCH("均质醇化"), G3_YRXS("预热吸水"), G3_JMRH("精磨乳化"), G3_WHZF(
      "文火煮沸"), G3_CM("初磨"), G3_JZ("均质");


  private G3WorkProgressEm(String label) {
  }

}
