/*
 * Stores a cooker's working state as public fields: menu code, preheat and stir flags, time and
 * temperature limits and steps, reservation settings, error text and cooking progress. Every
 * accessor only reads or writes its own field. Nothing here derives one value from another, checks
 * ranges or keeps related fields in step, so whoever fills the object owns that consistency.
 */
package com.lorvirex.airburst.bean;

public class WorkStatus {

    public String menuCode; //菜单编号
    /**
     * Accessors for the is-prefixed booleans drop the prefix, as in setPreheat and isPreheat, so
     * bean-style tools see a property named preheat while the field itself is isPreheat.
     */
    public boolean isPreheat;
    public int timeStep; //时间精度
    public int temperatureStep; //温度精度
    public boolean isStir;
    /**
     * The int preheat keep time here and the preheatKeep text below are separate fields; setting
     * one never updates the other.
     */
    public int preheatKeepTime;
    public int preheatTime;
    public String preheatKeep;
    /**
     * No check keeps min below max for temperature or time, and nothing clamps a value into these
     * bounds.
     */
    public int maxTemperature;
    public int minTemperature;
    public int maxTime;
    public int minTime;
    public String workStatu;//启动状态
    /**
     * These sign flags are kept apart from isPreheat and isSubscribe; their getters isPreheatSign
     * and isSubscribeSign read only these fields.
     */
    public boolean preheatSign;//预热符号标志位
    public boolean subscribeSign;//预约前缀标志位
    public boolean isSubscribe;
    /**
     * subscribeTime is held as given, independent of isSubscribe; a false flag does not clear it.
     */
    public int subscribeTime;
    public String errorText;
    /**
     * cookingTime and cookingSecond are independent ints; neither is computed from the other.
     */
    public int cookingTime;
    public int cavityTemperature;
    public int cookingSecond;//烹饪秒数
    public boolean isResult;//结果状态

    /**
     * Getters and setters add no logic, so writing the public fields directly has the same effect
     * as calling them.
     */
    public int getCavityTemperature() {
        return cavityTemperature;
    }

    public int getCookingSecond() {
        return cookingSecond;
    }

    public int getCookingTime() {
        return cookingTime;
    }

    public String getErrorText() {
        return errorText;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public int getMinTemperature() {
        return minTemperature;
    }

    public int getMinTime() {
        return minTime;
    }

    public String getPreheatKeep() {
        return preheatKeep;
    }

    public int getPreheatKeepTime() {
        return preheatKeepTime;
    }

    public int getPreheatTime() {
        return preheatTime;
    }

    public int getSubscribeTime() {
        return subscribeTime;
    }

    public int getTemperatureStep() {
        return temperatureStep;
    }

    public int getTimeStep() {
        return timeStep;
    }

    public String getWorkStatu() {
        return workStatu;
    }

    public boolean isPreheat() {
        return isPreheat;
    }

    public boolean isPreheatSign() {
        return preheatSign;
    }

    public boolean isResult() {
        return isResult;
    }

    public boolean isStir() {
        return isStir;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public boolean isSubscribeSign() {
        return subscribeSign;
    }

    public void setCavityTemperature(int cavityTemperature) {
        this.cavityTemperature = cavityTemperature;
    }

    public void setCookingSecond(int cookingSecond) {
        this.cookingSecond = cookingSecond;
    }

    public void setCookingTime(int cookingTime) {
        this.cookingTime = cookingTime;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public void setMaxTemperature(int maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public void setMinTemperature(int minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public void setPreheat(boolean preheat) {
        isPreheat = preheat;
    }

    public void setPreheatKeep(String preheatKeep) {
        this.preheatKeep = preheatKeep;
    }

    public void setPreheatKeepTime(int preheatKeepTime) {
        this.preheatKeepTime = preheatKeepTime;
    }

    public void setPreheatSign(boolean preheatSign) {
        this.preheatSign = preheatSign;
    }

    public void setPreheatTime(int preheatTime) {
        this.preheatTime = preheatTime;
    }

    public void setResult(boolean result) {
        isResult = result;
    }

    public void setStir(boolean stir) {
        isStir = stir;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

    public void setSubscribeSign(boolean subscribeSign) {
        this.subscribeSign = subscribeSign;
    }

    public void setSubscribeTime(int subscribeTime) {
        this.subscribeTime = subscribeTime;
    }

    public void setTemperatureStep(int temperatureStep) {
        this.temperatureStep = temperatureStep;
    }

    public void setTimeStep(int timeStep) {
        this.timeStep = timeStep;
    }

    public void setWorkStatu(String workStatu) {
        this.workStatu = workStatu;
    }
}
