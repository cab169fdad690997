/*
 * Holds one snapshot of appliance work values as a serializable bean: each value is a boxed
 * Integer except params, which is a String, so any value never set stays null rather than zero.
 * Every field is public and also has a plain getter and setter, so callers may use either route
 * and both see the same value. In the dialog factory, a fresh instance is created when a start
 * button is clicked. Only pulpingCapacity and appointmentTotalTime are filled there before the
 * object goes to the selection callback; every other value stays null.
 */
package com.lorvirex.kfive_new.javabean;

import java.io.Serializable;

public class KFiveStatus implements Serializable {

    /**
     * Java serialization matches this exact static final long when reading back stored objects, so
     * changing it makes earlier serialized instances fail to deserialize with
     * InvalidClassException.
     */
    public static final long serialVersionUID = -6069535815673134956L;

    /**
     * Fields are public and boxed, so readers must allow for null; unboxing an unset value into an
     * int throws NullPointerException.
     */
    public Integer workStatu;
    public Integer workProgress;
    public Integer workTime;
    public Integer residualTime;
    public Integer waterLevel;
    public Integer motorSpeed;
    public Integer workexption;
    public Integer antiOverflow;
    public Integer electricCrrent;
    public Integer voltage;
    public Integer pressure;
    public Integer heatingPower;
    public Integer temperature;
    public Integer menuCode;
    /**
     * params is the only non-numeric value and is kept as an opaque string.
     */
    public String params;
    /**
     * Set by the start dialog to 0 for an immediate start, or to an appointment length in minutes
     * between 60 and 660 inclusive, for example 150 for 2 hours 30 minutes.
     */
    public Integer appointmentTotalTime;
    public Integer workFinishCount;
    public Integer appointmentResidualTime;
    /**
     * Set by the start dialog to 600, 800 or 1000, whichever capacity button was last checked,
     * with 600 as the default.
     */
    public Integer pulpingCapacity;
    public Integer preparationTime;
    public Integer pulpingState;

    /**
     * Getters and setters below only read or assign the matching public field, with no checks or
     * conversion.
     */
    public Integer getPulpingState() {
        return pulpingState;
    }

    public void setPulpingState(Integer pulpingState) {
        this.pulpingState = pulpingState;
    }

    public Integer getPreparationTime() {
        return preparationTime;
    }

    public void setPreparationTime(Integer preparationTime) {
        this.preparationTime = preparationTime;
    }

    public Integer getPulpingCapacity() {
        return pulpingCapacity;
    }

    public void setPulpingCapacity(Integer pulpingCapacity) {
        this.pulpingCapacity = pulpingCapacity;
    }




    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }


    public Integer getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(Integer menuCode) {
        this.menuCode = menuCode;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getHeatingPower() {
        return heatingPower;
    }

    public void setHeatingPower(Integer heatingPower) {
        this.heatingPower = heatingPower;
    }

    public Integer getPressure() {
        return pressure;
    }

    public void setPressure(Integer pressure) {
        this.pressure = pressure;
    }

    public Integer getVoltage() {
        return voltage;
    }

    public void setVoltage(Integer voltage) {
        this.voltage = voltage;
    }

    public Integer getElectricCrrent() {
        return electricCrrent;
    }

    public void setElectricCrrent(Integer electricCrrent) {
        this.electricCrrent = electricCrrent;
    }

    public Integer getAntiOverflow() {
        return antiOverflow;
    }

    public void setAntiOverflow(Integer antiOverflow) {
        this.antiOverflow = antiOverflow;
    }

    public Integer getWorkexption() {
        return workexption;
    }

    public void setWorkexption(Integer workexption) {
        this.workexption = workexption;
    }

    public Integer getMotorSpeed() {
        return motorSpeed;
    }

    public void setMotorSpeed(Integer motorSpeed) {
        this.motorSpeed = motorSpeed;
    }

    public Integer getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(Integer waterLevel) {
        this.waterLevel = waterLevel;
    }

    public Integer getResidualTime() {
        return residualTime;
    }

    public void setResidualTime(Integer residualTime) {
        this.residualTime = residualTime;
    }

    public Integer getWorkTime() {
        return workTime;
    }

    public void setWorkTime(Integer workTime) {
        this.workTime = workTime;
    }

    public Integer getWorkProgress() {
        return workProgress;
    }

    public void setWorkProgress(Integer workProgress) {
        this.workProgress = workProgress;
    }

    public Integer getWorkStatu() {
        return workStatu;
    }

    public void setWorkStatu(Integer workStatu) {
        this.workStatu = workStatu;
    }



    public Integer getAppointmentTotalTime() {
        return appointmentTotalTime;
    }

    public void setAppointmentTotalTime(Integer appointmentTotalTime) {
        this.appointmentTotalTime = appointmentTotalTime;
    }

    public Integer getWorkFinishCount() {
        return workFinishCount;
    }

    public void setWorkFinishCount(Integer workFinishCount) {
        this.workFinishCount = workFinishCount;
    }

    public Integer getAppointmentResidualTime() {
        return appointmentResidualTime;
    }

    public void setAppointmentResidualTime(Integer appointmentResidualTime) {
        this.appointmentResidualTime = appointmentResidualTime;
    }

    /**
     * Static accessor for the serialization constant; it does not depend on any instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
