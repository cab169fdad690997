/*
 * Serializable snapshot of a device reply: a success flag, the function name and fault code,
 * electrical and mechanical readings, timing values for appointments and work, the overall work
 * state, and two progress values typed by P3WorkProgressEm. It holds data only, and every method
 * is a plain getter or setter with no checks. Values therefore keep whatever units and ranges the
 * code that fills them uses. Int fields stay 0, and the enum and String fields stay null, until
 * they are set.
 */
package com.lorvirex.p3.bean;

import java.io.Serializable;

public class P3Response implements Serializable {
    /**
     * Fixed serial version keeps serialized instances readable while the set of fields stays
     * compatible.
     */
    public static final long serialVersionUID = -4196305500106405243L;
    /**
     * result, function and faultCode describe the reply itself; the fields after them are readings
     * and timers.
     */
    public boolean result;
    public String function;
    public String faultCode;
    /**
     * Readings are plain ints, and no unit or range is enforced here.
     */
    public int voltage;
    public int electricCurrent;
    public int pressure;
    public int speed;
    public int remainingAppointmentTime;//剩余预约时间
    public int workTime;//工作时间
    public int canCancelTime;
    public int antiOverflow;//防溢出
    /**
     * This field name starts with a capital letter, while its accessors are getHeatingPower and
     * setHeatingPower.
     */
    public int HeatingPower;//加热功率
    public int fullWorkingFrequency;//满工作频率
    public int waterLevel;//水位
    public P3WorkStateEm workState;//工作状态
    public P3WorkProgressEm progress;//工作进度
    /**
     * Uses the same P3WorkProgressEm type as progress, so both take their values from the same set
     * of stage constants.
     */
    public P3WorkProgressEm pulpingState;
    public int temperature;//温度
    /**
     * Also capitalized; it is reached through getResidualTime and setResidualTime.
     */
    public int ResidualTime;//剩余时间
    public int allAppointmentTime;//总预约时间


    public int getAllAppointmentTime() {
        return allAppointmentTime;
    }

    public void setAllAppointmentTime(int allAppointmentTime) {
        this.allAppointmentTime = allAppointmentTime;
    }

    public P3WorkProgressEm getPulpingState() {
        return pulpingState;
    }

    public void setPulpingState(P3WorkProgressEm pulpingState) {
        this.pulpingState = pulpingState;
    }

    public int getResidualTime() {
        return ResidualTime;
    }

    public void setResidualTime(int residualTime) {
        ResidualTime = residualTime;
    }
    public void setHeatingPower(int heatingPower) {
        HeatingPower = heatingPower;
    }

    public int getFullWorkingFrequency() {
        return fullWorkingFrequency;
    }

    public void setFullWorkingFrequency(int fullWorkingFrequency) {
        this.fullWorkingFrequency = fullWorkingFrequency;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    public int getWorkTime() {
        return workTime;
    }
    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public int getAntiOverflow() {
        return antiOverflow;
    }

    public void setAntiOverflow(int antiOverflow) {
        this.antiOverflow = antiOverflow;
    }

    public int getRemainingAppointmentTime() {
        return remainingAppointmentTime;
    }

    public void setRemainingAppointmentTime(int remainingAppointmentTime) {
        this.remainingAppointmentTime = remainingAppointmentTime;
    }

    public int getHeatingPower() {
        return HeatingPower;
    }

    public int getCanCancelTime() {
        return canCancelTime;
    }

    public void setCanCancelTime(int canCancelTime) {
        this.canCancelTime = canCancelTime;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public int getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(int electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public P3WorkStateEm getWorkState() {
        return workState;
    }

    public void setWorkState(P3WorkStateEm workState) {
        this.workState = workState;
    }

    public P3WorkProgressEm getProgress() {
        return progress;
    }

    public void setProgress(P3WorkProgressEm progress) {
        this.progress = progress;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }
}
