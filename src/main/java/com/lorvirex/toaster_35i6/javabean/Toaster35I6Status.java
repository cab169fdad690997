/*
 * Serializable snapshot of an appliance's state: work status, timing, upper and lower
 * temperatures, light, mode, appointment, error code, step progress, and the list of MakeSteps
 * making up the program. Every numeric field is a boxed Integer, so an unset value is null, and
 * unboxing it into an int throws NullPointerException. Fields are public and also have plain
 * getters and setters, none of which validate or convert values.
 */
package com.lorvirex.toaster_35i6.javabean;

import java.io.Serializable;
import java.util.List;

public class Toaster35I6Status implements Serializable {

    /**
     * Same fixed version id as MakeSteps; ids are per class, so the match has no effect, but
     * changing it stops previously serialized instances from being read.
     */
    public static final long serialVersionUID = -6069535815673134956L;

    public Integer menuCode;
    /**
     * 工作状态
     */
    public Integer workStatu;
    /**
     * 烹饪时长
     */
    public Integer cookingTime;

    /**
     * 底管温度
     */
    public Integer belowTemperature;

    /**
     * 上管温度
     */
    public Integer upTemperature;

    /**
     * 灯的状态
     */
    public Integer lightStatus;

    /**
     * 烹饪开始已执行时间
     */
    public Integer cookingSecond;

    /**
     * 烹饪模式
     */
    public Integer cookingMode;

    /**
     * 预约时间
     */
    public Integer appointmentTime;

    public Integer preheatingTime;

    /**
     * 异常
     */
    public Integer workexption;

    public Integer turningStatus;

    /**
     * 当前执行步骤
     */
    public Integer presentStep;

    /**
     * 总执行时长
     */
    public Integer totalCookingTime;

    /**
     * 总执行步骤
     */
    public Integer totalWorkStep;

    /**
     * The only non-numeric scalar field; this class does not interpret its format.
     */
    public String params;

    /**
     * 保温温度
     */
    public Integer warmTemperature;

    /**
     * 制作步骤
     */
    public List<MakeSteps> makeStepsList;

    public Integer getAppointmentTime() {
        return appointmentTime;
    }

    public Integer getBelowTemperature() {
        return belowTemperature;
    }


    public Integer getCookingMode() {
        return cookingMode;
    }

    public Integer getCookingSecond() {
        return cookingSecond;
    }

    /**
     * cookingTime, cookingSecond and totalCookingTime are separate values, with no unit conversion
     * or consistency check between them.
     */
    public Integer getCookingTime() {
        return cookingTime;
    }


    public Integer getLightStatus() {
        return lightStatus;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this object's
     * steps.
     */
    public List<MakeSteps> getMakeStepsList() {
        return makeStepsList;
    }

    public Integer getMenuCode() {
        return menuCode;
    }

    public String getParams() {
        return params;
    }

    public Integer getPreheatingTime() {
        return preheatingTime;
    }

    /**
     * presentStep and totalWorkStep are stored independently; nothing here keeps presentStep
     * within 1..totalWorkStep or ties totalWorkStep to the size of makeStepsList.
     */
    public Integer getPresentStep() {
        return presentStep;
    }

    public Integer getTotalCookingTime() {
        return totalCookingTime;
    }

    public Integer getTotalWorkStep() {
        return totalWorkStep;
    }

    public Integer getTurningStatus() {
        return turningStatus;
    }

    public Integer getUpTemperature() {
        return upTemperature;
    }


    public Integer getWarmTemperature() {
        return warmTemperature;
    }


    public Integer getWorkexption() {
        return workexption;
    }

    public Integer getWorkStatu() {
        return workStatu;
    }

    public void setAppointmentTime(Integer appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public void setBelowTemperature(Integer belowTemperature) {
        this.belowTemperature = belowTemperature;
    }

    public void setCookingMode(Integer cookingMode) {
        this.cookingMode = cookingMode;
    }


    public void setCookingSecond(Integer cookingSecond) {
        this.cookingSecond = cookingSecond;
    }

    public void setCookingTime(Integer cookingTime) {
        this.cookingTime = cookingTime;
    }

    public void setLightStatus(Integer lightStatus) {
        this.lightStatus = lightStatus;
    }

    /**
     * Keeps the given list reference as is; serializing this object succeeds only if that list
     * implementation is itself serializable, since MakeSteps already is.
     */
    public void setMakeStepsList(List<MakeSteps> makeStepsList) {
        this.makeStepsList = makeStepsList;
    }

    public void setMenuCode(Integer menuCode) {
        this.menuCode = menuCode;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPreheatingTime(Integer preheatingTime) {
        this.preheatingTime = preheatingTime;
    }

    public void setPresentStep(Integer presentStep) {
        this.presentStep = presentStep;
    }

    public void setTotalCookingTime(Integer totalCookingTime) {
        this.totalCookingTime = totalCookingTime;
    }

    public void setTotalWorkStep(Integer totalWorkStep) {
        this.totalWorkStep = totalWorkStep;
    }

    public void setTurningStatus(Integer turningStatus) {
        this.turningStatus = turningStatus;
    }

    public void setUpTemperature(Integer upTemperature) {
        this.upTemperature = upTemperature;
    }

    public void setWarmTemperature(Integer warmTemperature) {
        this.warmTemperature = warmTemperature;
    }

    public void setWorkStatu(Integer workStatu) {
        this.workStatu = workStatu;
    }

    public void setWorkexption(Integer workexption) {
        this.workexption = workexption;
    }

}
