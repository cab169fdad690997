/*
 * Holds one decoded toaster status as boxed Integer fields with plain getters and setters and no
 * logic of its own. CmdResolveUtils fills it from a hex-string message. Fields its chosen layout
 * skips stay null, and so do param and code, which neither parse method sets. Being Serializable,
 * the whole object can be written to an object stream as one value.
 */
package com.lorvirex.toaster_38i95.javabean;

import java.io.Serializable;

/**
 * 设备状态
 *
 */

public class Toaster38I95Status implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the class shape stays
     * compatible; changing it makes earlier serialized data fail with InvalidClassException.
     */
    public static final long serialVersionUID = -6069535815673134956L;

    /**
     * Neither parse method writes param or code, so they stay null unless a caller sets them.
     */
    public String param;
    public Integer code;
    /*** 工作状态*/
    public Integer workStatu;
    /*** 菜单代码*/
    public Integer menuCode;
    /*** 上管温度*/
    public Integer upTemperature;
    /*** 下管温度*/
    public Integer belowTemperature;
    /*** 温度最低值*/
    public Integer minTemperature;
    /*** 温度最高值*/
    public Integer maxTemperature;
    /*** 温度间隔值*/
    public Integer temperatureStep;
    /*** 烹饪时长*/
    public Integer cookingTime;
    /*** 时间最小值*/
    public Integer minTime;
    /*** 时间最大值*/
    public Integer maxTime;
    /*** 时间间隔值*/
    public Integer timeStep;
    /*** 是否支持预约*/
    public Integer isSubscribe;
    /*** 是否支持预热*/
    public Integer isPreheat;
    /*** 预约标志位*/
    public Integer subscribeSign;
    /*** 预约时间*/
    public Integer subscribeTime;
    /*** 预热标志位*/
    public Integer preheatSign;
    /*** 预热时间*/
    public Integer preheatTime;
    /*** 预热恒温状态*/
    public Integer preheatKeep;
    /*** 转向状态*/
    public Integer turningStatus;
    /*** 照明灯状态*/
    public Integer lightStatus;
    /***保温时间*/
    public Integer preheatKeepTime;
    /*** 故障代码*/
    public Integer exption;

    /**
     * Getters return the boxed field as is, so a field never filled returns null, and unboxing
     * that to int throws NullPointerException.
     */
    public Integer getBelowTemperature() {
        return belowTemperature;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getCookingTime() {
        return cookingTime;
    }

    /**
     * The fault code comes from the last elements of the message, joined in a different order by
     * each parse method.
     */
    public Integer getExption() {
        return exption;
    }

    public Integer getIsPreheat() {
        return isPreheat;
    }

    public Integer getIsSubscribe() {
        return isSubscribe;
    }

    /**
     * Light status is a single element, so with two-digit elements it ranges 0–255.
     */
    public Integer getLightStatus() {
        return lightStatus;
    }

    public Integer getMaxTemperature() {
        return maxTemperature;
    }

    public Integer getMaxTime() {
        return maxTime;
    }

    /**
     * Menu code is built from four message elements, up to eight hex digits that must fit an int.
     */
    public Integer getMenuCode() {
        return menuCode;
    }

    public Integer getMinTemperature() {
        return minTemperature;
    }

    public Integer getMinTime() {
        return minTime;
    }

    public String getParam() {
        return param;
    }

    public Integer getPreheatKeep() {
        return preheatKeep;
    }

    /**
     * Only initStatus fills this, from element size()-4; after initStatusDIY it stays null on a
     * fresh object.
     */
    public Integer getPreheatKeepTime() {
        return preheatKeepTime;
    }

    public Integer getPreheatSign() {
        return preheatSign;
    }

    public Integer getPreheatTime() {
        return preheatTime;
    }

    public Integer getSubscribeSign() {
        return subscribeSign;
    }

    public Integer getSubscribeTime() {
        return subscribeTime;
    }

    public Integer getTemperatureStep() {
        return temperatureStep;
    }

    public Integer getTimeStep() {
        return timeStep;
    }

    public Integer getTurningStatus() {
        return turningStatus;
    }

    public Integer getUpTemperature() {
        return upTemperature;
    }

    /**
     * Work status is set only by initStatus, from elements 15 and 16.
     */
    public Integer getWorkStatu() {
        return workStatu;
    }

    /**
     * Setters store whatever they receive, null included; the parser always passes parseInt
     * results.
     */
    public void setBelowTemperature(Integer belowTemperature) {
        this.belowTemperature = belowTemperature;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setCookingTime(Integer cookingTime) {
        this.cookingTime = cookingTime;
    }

    public void setExption(Integer exption) {
        this.exption = exption;
    }

    public void setIsPreheat(Integer isPreheat) {
        this.isPreheat = isPreheat;
    }

    public void setIsSubscribe(Integer isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setLightStatus(Integer lightStatus) {
        this.lightStatus = lightStatus;
    }

    public void setMaxTemperature(Integer maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMaxTime(Integer maxTime) {
        this.maxTime = maxTime;
    }

    public void setMenuCode(Integer menuCode) {
        this.menuCode = menuCode;
    }

    public void setMinTemperature(Integer minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMinTime(Integer minTime) {
        this.minTime = minTime;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setPreheatKeep(Integer preheatKeep) {
        this.preheatKeep = preheatKeep;
    }

    public void setPreheatKeepTime(Integer preheatKeepTime) {
        this.preheatKeepTime = preheatKeepTime;
    }

    public void setPreheatSign(Integer preheatSign) {
        this.preheatSign = preheatSign;
    }

    public void setPreheatTime(Integer preheatTime) {
        this.preheatTime = preheatTime;
    }

    public void setSubscribeSign(Integer subscribeSign) {
        this.subscribeSign = subscribeSign;
    }

    public void setSubscribeTime(Integer subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public void setTemperatureStep(Integer temperatureStep) {
        this.temperatureStep = temperatureStep;
    }

    public void setTimeStep(Integer timeStep) {
        this.timeStep = timeStep;
    }

    public void setTurningStatus(Integer turningStatus) {
        this.turningStatus = turningStatus;
    }

    public void setUpTemperature(Integer upTemperature) {
        this.upTemperature = upTemperature;
    }

    public void setWorkStatu(Integer workStatu) {
        this.workStatu = workStatu;
    }
}
