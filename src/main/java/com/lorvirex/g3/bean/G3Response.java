/*
 * Serializable snapshot of device status values: work state, progress stages, heating, pressure,
 * timing, electrical readings and fault code. It is a plain holder with no validation or
 * conversion. Every field is public, so direct field access and the getters and setters read and
 * write the same values. Unset fields keep Java defaults (0, false or null), so a reader cannot
 * tell an unreported value from a real zero.
 */
package com.lorvirex.g3.bean;

import java.io.Serializable;

public class G3Response implements Serializable {

  /**
   * Changing this value makes previously serialized instances unreadable by this class.
   */
  public static final long serialVersionUID = -4196305500106405243L;
  public boolean result;
  /**
   * Null until set, and a switch on a null enum throws NullPointerException, so readers must check
   * it first.
   */
  public G3WorkStateEm workState;
  /**
   * The field name starts with a capital letter, unlike its accessors, so code that uses the field
   * directly must use this exact spelling.
   */
  public int HeatingPower;
  public int pressure;
  //记录当前制浆进度
  public G3WorkProgressEm progress;
  /**
   * Held as text rather than a number, so an unset fault stays null instead of 0.
   */
  public String faultCode;
  public int waterLevel;
  /**
   * 记录下时间
   */
  public int workTime;
  //功能信息
  public String function;
  //当前预约时总用时
  public int allAppointmentTime;
  //是否满频
  public int fullWorkingFrequency;
  //当前剩余预约时间
  public int remainingAppointmentTime;
  //可取消时间
  public int canCancelTime;
  //电流
  public int electricCurrent;
  //电压
  public int voltage;
  //磨浆状态
  public G3WorkProgressEm pulpingState;
  public int antiOverflow;
  //剩余时间
  public int ResidualTime;
  //速度
  public int speed;
  //溫度
  public int temperature;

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

  public G3WorkProgressEm getProgress() {
    return progress;
  }

  public G3WorkProgressEm getPulpingState() {
    return pulpingState;
  }

  public int getRemainingAppointmentTime() {
    return remainingAppointmentTime;
  }

  /**
   * Reads the capitalized ResidualTime field. setResidualTime writes it without this. because the
   * parameter name differs in case.
   */
  public int getResidualTime() {
    return ResidualTime;
  }

  /**
   * Boolean getter in bean style. result stays false until setResult is called.
   */
  public boolean isResult() {
    return result;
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

  public G3WorkStateEm getWorkState() {
    return workState;
  }

  public int getWorkTime() {
    return workTime;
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

  /**
   * No this. is needed because the field HeatingPower and the parameter heatingPower differ in
   * case.
   */
  public void setHeatingPower(int heatingPower) {
    HeatingPower = heatingPower;
  }

  public void setPressure(int pressure) {
    this.pressure = pressure;
  }

  public void setProgress(G3WorkProgressEm progress) {
    this.progress = progress;
  }

  public void setPulpingState(G3WorkProgressEm pulpingState) {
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

  public void setWorkState(G3WorkStateEm workState) {
    this.workState = workState;
  }

  public void setWorkTime(int workTime) {
    this.workTime = workTime;
  }

}
