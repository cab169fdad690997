/*
 * Serializable recipe record that GeneralDialog reads to build device commands: type picks the
 * path, cookbookCode or param1 supplies the bytes, temperatureType sets one flag byte, and
 * isSubscribe controls a launch statistic. The constructors fill different subsets of fields, and
 * the three-argument one also presets code and payload bytes for types 3 and 4. Every field is
 * public and mutable, so fields can be set directly or through the setters.
 */
package com.lorvirex.g3.bean;

import com.lorvirex.bribenex.R;

import java.io.Serializable;

public class G3Cookbook implements Serializable {

  /**
   * Changing this value makes previously serialized instances unreadable by this class.
   */
  public static final long serialVersionUID = 1303429342277926833L;
  public String id;
  public String menuname;

  public G3Cookbook() {
  }

  /**
   * GeneralDialog sends param1 as a payload for 1 and -1, copies cookbookCode into a command for 0
   * and 2, and sends nothing for other values. It shows the detail-link hint only for 1.
   */
  public int type;

  public G3Cookbook(String id, String menuname, int type, byte[] cookbookCode) {
    this.id = id;
    this.menuname = menuname;
    this.type = type;
    this.cookbookCode = cookbookCode;
  }

  public int temperatureType;
  public boolean isSubscribe = false;
  /**
   * Appended to a command template for types 1 and -1. It stays null unless the three-argument
   * constructor or setParam1 sets it.
   */
  public byte[] param1;
  public byte[] param2;
  public boolean isKeepWarm;

  public boolean isKeepWarm() {
    return isKeepWarm;
  }

  public void setKeepWarm(boolean keepWarm) {
    isKeepWarm = keepWarm;
  }

  /**
   * GeneralDialog copies exactly four bytes from this array, so a replacement shorter than four
   * bytes makes that copy throw.
   */
  public byte[] cookbookCode = new byte[4];

  /**
   * Null means no local image resource has been chosen, while timeIconRes starts out at a drawable
   * id.
   */
  public Integer imgRes = null;

  public Integer timeIconRes = R.drawable.icon_time;

  public String imgUrl;

  public String content;

  public G3Cookbook(String id, String menuname, int type, byte[] cookbookCode,
      int temperatureType,
      boolean isSubscribe, boolean isKeepWarm) {
    this.id = id;
    this.menuname = menuname;
    this.type = type;
    this.temperatureType = temperatureType;
    this.isSubscribe = isSubscribe;
    this.cookbookCode = cookbookCode;
    this.isKeepWarm = isKeepWarm;
  }

  public byte[] getParam1() {
    return param1;
  }

  public byte[] getParam2() {
    return param2;
  }

  public void setParam1(byte[] param1) {
    this.param1 = param1;
  }

  public void setParam2(byte[] param2) {
    this.param2 = param2;
  }

  /**
   * Sets type to 1, so the dialog takes the param1 payload path, which this constructor leaves
   * null.
   */
  public G3Cookbook(String id, String menuname) {
    this.id = id;
    this.menuname = menuname;
    this.type = 1;
  }

  public G3Cookbook(String id, String menuname, int type) {
    this.id = id;
    this.menuname = menuname;
    this.type = type;
    // Each payload set here begins with the same four bytes as its cookbookCode, so changing one
    // without the other leaves them out of step.
    if (type == 4) {
      this.cookbookCode = new byte[] { 0x00, 0x00, 0x0, 10 };
      this.param1 = new byte[] { 0x00, 0x00, 0x0, 10,
          0x00, 0x24, 0x05, 0x60,
          0x00, 0x00, 0x50, 0x00,
          0x0A, (byte) 0xA0, 0x02, 0x04,
          0x71, (byte) 0x92, 0x00, 0x50,
          0x00, 0x03, 0x71, (byte) 0x92,
          0x00, 0x50, 0x00, 0x0A,
          (byte) 0xA0, 0x02, 0x03, 0x71,
          0x56, 0x00, 0x50, 0x00,
          0x07, 0x71, 0x56, 0x00,
          0x60, 0x1, 0x3C, 0x55,
          0x00, 0x00, 0x00, 0x00,
      };
    }
    if (type == 3) {
      this.cookbookCode = new byte[] { 0x00, 0x00, 0x0, 11 };
      this.param1 = new byte[] { 0x0, 0x0, 0x0, 11,
          0x00, 0x18, 0x05, 0x60,
          0x00, 0x00, 0x21, 0x0A,
          0x20, 0x50, 0x00, 0x02,
          0x71, (byte) 0x91, 0x00, 0x10,
          0x34, (byte) 0xA2, 0x11, 0x3E,
          (byte) 0xA2, 0x22, 0x3C, 0x00,
          0x60, 0x1, 0x3C, 0x55,
          0x00, 0x00, 0x00, 0x00,
      };
      this.isKeepWarm = false;
    }
  }

  public String getId() {
    return id;
  }

  public String getMenuname() {
    return menuname;
  }

  public int getType() {
    return type;
  }

  public boolean isSubscribe() {
    return isSubscribe;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMenuname(String menuname) {
    this.menuname = menuname;
  }

  public void setType(int type) {
    this.type = type;
  }

  public byte[] getCookbookCode() {
    return cookbookCode;
  }

  public void setCookbookCode(byte[] cookbookCode) {
    this.cookbookCode = cookbookCode;
  }

  public int getTemperatureType() {
    return temperatureType;
  }

  public void setTemperatureType(int temperatureType) {
    this.temperatureType = temperatureType;
  }

  public void setSubscribe(boolean subscribe) {
    isSubscribe = subscribe;
  }

  public Integer getImgRes() {
    return imgRes;
  }

  public void setImgRes(Integer imgRes) {
    this.imgRes = imgRes;
  }

  public Integer getTimeIconRes() {
    return timeIconRes;
  }

  public void setTimeIconRes(Integer timeIconRes) {
    this.timeIconRes = timeIconRes;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
