/*
 * Holds one snapshot of the Q1 device's reported state: work state and progress enums, sensor
 * readings, timers, a fault code and a result flag. Every field is public and also exposed through
 * plain getters and setters. Nothing is derived or validated here, so values are whatever the
 * caller assigns. Unset ints read 0, the boolean reads false, and enum and String fields read
 * null.
 */
package com.lorvirex.q1.bean;

import java.io.Serializable;

/**
 * q1状态解析类
 *
 */
public class Q1Response implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable across compatible class changes.
	 */
	public static final long serialVersionUID = -4196305500106405243L;
	public Q1WorkStateEm workState;
	/**
	 * Null until set, so code that compares stages must handle that case.
	 */
	public Q1WorkProgressEm progress;
	public int temperature;
	public int waterLevel;
	public int speed;
	/**
	 * Kept as a String, so it reads null rather than zero when no code has been set.
	 */
	public String faultCode;
	/**
	 * Typed as Q1WorkProgressEm like progress, so pulping stages and general progress share one
	 * set of constants.
	 */
	public Q1WorkProgressEm pulpingState;
	/**
	 * Capitalised field name; setResidualTime assigns it without this because its parameter
	 * differs in case.
	 */
	public int ResidualTime;
	public int pressure;// 压力
	public int remainingAppointmentTime;// 剩余预约时间
	public int allAppointmentTime;// 总时间
	public int antiOverflow;// 防溢出
	/**
	 * Capitalised; setHeatingPower can assign it unqualified because its parameter name is
	 * lower-case.
	 */
	public int HeatingPower;// 加热功率
	public int electricCurrent;// 电流值
	public int voltage;// 电压
	public int canCancelTime;
	public int fullWorkingFrequency;// 工作频率
	public int workTime;
	/**
	 * Reads false until setResult is called.
	 */
	public boolean result;
	public String function;
	public int getAllAppointmentTime() {
		return allAppointmentTime;
	}
	public int getAntiOverflow() {
		return antiOverflow;
	}
	public int getCanCancelTime() {
		return canCancelTime;
	}
	public int getElectricCurrent() {
		return electricCurrent;
	}
	public String getFaultCode() {
		return faultCode;
	}
	public int getFullWorkingFrequency() {
		return fullWorkingFrequency;
	}
	public String getFunction() {
		return function;
	}
	public int getHeatingPower() {
		return HeatingPower;
	}
	public int getPressure() {
		return pressure;
	}
	public Q1WorkProgressEm getProgress() {
		return progress;
	}
	public Q1WorkProgressEm getPulpingState() {
		return pulpingState;
	}
	public int getRemainingAppointmentTime() {
		return remainingAppointmentTime;
	}
	public int getResidualTime() {
		return ResidualTime;
	}
	public int getSpeed() {
		return speed;
	}
	public int getTemperature() {
		return temperature;
	}
	public int getVoltage() {
		return voltage;
	}
	public int getWaterLevel() {
		return waterLevel;
	}
	public Q1WorkStateEm getWorkState() {
		return workState;
	}
	public int getWorkTime() {
		return workTime;
	}
	public boolean isResult() {
		return result;
	}
	public void setAllAppointmentTime(int allAppointmentTime) {
		this.allAppointmentTime = allAppointmentTime;
	}
	public void setAntiOverflow(int antiOverflow) {
		this.antiOverflow = antiOverflow;
	}
	public void setCanCancelTime(int canCancelTime) {
		this.canCancelTime = canCancelTime;
	}
	public void setElectricCurrent(int electricCurrent) {
		this.electricCurrent = electricCurrent;
	}
	public void setFaultCode(String faultCode) {
		this.faultCode = faultCode;
	}
	public void setFullWorkingFrequency(int fullWorkingFrequency) {
		this.fullWorkingFrequency = fullWorkingFrequency;
	}
	public void setFunction(String function) {
		this.function = function;
	}
	public void setHeatingPower(int heatingPower) {
		HeatingPower = heatingPower;
	}
	public void setPressure(int pressure) {
		this.pressure = pressure;
	}
	public void setProgress(Q1WorkProgressEm progress) {
		this.progress = progress;
	}
	public void setPulpingState(Q1WorkProgressEm pulpingState) {
		this.pulpingState = pulpingState;
	}
	public void setRemainingAppointmentTime(int remainingAppointmentTime) {
		this.remainingAppointmentTime = remainingAppointmentTime;
	}
	public void setResidualTime(int residualTime) {
		ResidualTime = residualTime;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}
	public void setWaterLevel(int waterLevel) {
		this.waterLevel = waterLevel;
	}
	public void setWorkState(Q1WorkStateEm workState) {
		this.workState = workState;
	}
	public void setWorkTime(int workTime) {
		this.workTime = workTime;
	}

}
