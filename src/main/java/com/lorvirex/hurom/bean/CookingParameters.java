/*
 * Holds seven integer cooking settings (water amount, texture, sweetness, cooking time, and flags
 * for reminder, keep-warm and rating) as public fields, each with a plain getter and setter.
 */
package com.lorvirex.hurom.bean;

public class CookingParameters {

 /**
  * Every field starts at -1 instead of Java's default 0, so a getter returns -1 for any setting
  * that no setter has assigned yet.
  */
 public int rice = -1; // 水量
 public int palate = -1;//口感
 public int sweet  = -1;//  甜度
 public int cooktime = -1;// 烹饪时间
 public int isremind = -1;// 是否提醒
 public int iskeeptemp = -1;//保温
 public int isscore = -1;// 是否评分

 public int getCooktime() {
  return cooktime;
 }

 public int getIskeeptemp() {
  return iskeeptemp;
 }

 public int getIsremind() {
  return isremind;
 }

 public int getIsscore() {
  return isscore;
 }

 public int getPalate() {
  return palate;
 }

 public int getRice() {
  return rice;
 }

 public int getSweet() {
  return sweet;
 }

 public void setCooktime(int cooktime) {
  this.cooktime = cooktime;
 }

 public void setIskeeptemp(int iskeeptemp) {
  this.iskeeptemp = iskeeptemp;
 }

 public void setIsremind(int isremind) {
  this.isremind = isremind;
 }

 public void setIsscore(int isscore) {
  this.isscore = isscore;
 }

 public void setPalate(int palate) {
  this.palate = palate;
 }

 public void setRice(int rice) {
  this.rice = rice;
 }

 public void setSweet(int sweet) {
  this.sweet = sweet;
 }
}
