/*
 * Parcelable snapshot of the controller state that lets one status, with its nine fields, travel
 * between Android components inside a Bundle. writeToParcel and the private Parcel constructor
 * write and read the fields in one fixed order: int, byte, int, int, int, byte, int, int, int. The
 * two must always change together. CREATOR rebuilds instances through that constructor. The
 * presenter takes them from a message bundle under the key "data" and passes them to the view
 * unchanged. The public constructors and setters fill instances directly, and so do the public
 * fields.
 */
package com.lorvirex.et05.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description:线控器状态
 */

public class EWHStatus implements Parcelable {

    public int workCode;//工作代码 一级代码
    public byte workstate;//暂停开始状态（0关机，1开机）
    public int workModle;//工作模式:
    public int targetTemp;//目标温度
    public int currentTemp;//当前水温
    public byte hotWaterPercent;//剩余热液百分比*100
    public int power;//功率挡位
    public int exception;//异常
    /**
     * Only this field has an initializer, so the no-argument and eight-argument constructors leave
     * it at 0, while the nine-argument and Parcel constructors overwrite it.
     */
    public int heatingModle = 0;// 正在加热的模式 0 没有加热 1热水，2蓄热

    /**
     * Leaves every field at its Java default of 0; callers fill it afterwards through the setters
     * or the public fields.
     */
    public EWHStatus() {
    }

    /**
     * Sets eight fields and keeps heatingModle at its initializer value 0, so a status built this
     * way parcels a 0 in the last slot.
     */
    public EWHStatus(int workCode, byte workstate, int workModle, int targetTemp, int currentTemp, byte hotWaterPercent, int power, int exception) {
        this.workCode = workCode;
        this.workstate = workstate;
        this.workModle = workModle;
        this.targetTemp = targetTemp;
        this.currentTemp = currentTemp;
        this.hotWaterPercent = hotWaterPercent;
        this.power = power;
        this.exception = exception;
    }
    public EWHStatus(int workCode, byte workstate, int workModle, int targetTemp, int currentTemp, byte hotWaterPercent, int power, int exception, int heatingModle) {
        this.workCode = workCode;
        this.workstate = workstate;
        this.workModle = workModle;
        this.targetTemp = targetTemp;
        this.currentTemp = currentTemp;
        this.hotWaterPercent = hotWaterPercent;
        this.power = power;
        this.exception = exception;
        this.heatingModle = heatingModle;
    }




    /**
     * Required by the Parcelable contract: Android calls createFromParcel to rebuild one instance
     * and newArray to allocate typed arrays of them.
     */
    public static final Creator<EWHStatus> CREATOR = new Creator<EWHStatus>() {
        @Override
        public EWHStatus createFromParcel(Parcel source) {


            return new EWHStatus(source);
        }

        @Override
        public EWHStatus[] newArray(int size) {
            return new EWHStatus[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public int getException() {
        return exception;
    }

    public int getHeatingModle() {
        return heatingModle;
    }

    /**
     * Returned as a signed Java byte, so a stored value above 127 reads back negative.
     */
    public byte getHotWaterPercent() {
        return hotWaterPercent;
    }

    public int getPower() {
        return power;
    }

    public int getTargetTemp() {
        return targetTemp;
    }

    public int getWorkCode() {
        return workCode;
    }

    public int getWorkModle() {
        return workModle;
    }

    public byte getWorkstate() {
        return workstate;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public void setException(int exception) {
        this.exception = exception;
    }

    public void setHeatingModle(int heatingModle) {
        this.heatingModle = heatingModle;
    }

    public void setHotWaterPercent(byte hotWaterPercent) {
        this.hotWaterPercent = hotWaterPercent;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setTargetTemp(int targetTemp) {
        this.targetTemp = targetTemp;
    }

    public void setWorkCode(int workCode) {
        this.workCode = workCode;
    }

    public void setWorkModle(int workModle) {
        this.workModle = workModle;
    }

    public void setWorkstate(byte workstate) {
        this.workstate = workstate;
    }

    /**
     * Reads in exactly the order writeToParcel writes, using readByte for the two byte fields to
     * match writeByte; reordering any step would shift every later value into the wrong field.
     */
    private EWHStatus(Parcel in) {
        this.workCode = in.readInt();
        this.workstate = in.readByte();
        this.workModle = in.readInt();
        this.targetTemp = in.readInt();
        this.currentTemp = in.readInt();
        this.hotWaterPercent = in.readByte();
        this.power = in.readInt();
        this.exception = in.readInt();
        this.heatingModle = in.readInt();
    }

    /**
     * Writes seven ints and two bytes, nine values in all; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.workCode);
        dest.writeByte(this.workstate);
        dest.writeInt(this.workModle);
        dest.writeInt(this.targetTemp);
        dest.writeInt(this.currentTemp);
        dest.writeByte(this.hotWaterPercent);

        dest.writeInt(this.power);
        dest.writeInt(this.exception);
        dest.writeInt(this.heatingModle);
    }

}
