/*
 * Holds one parsed device status record. DevicesCMDResolve fills it through the fourteen-argument
 * constructor and sends it inside a Bundle with putSerializable; receivers read it back through
 * the public fields or the getters. It only stores values and makes no checks, so any int,
 * including negative ones set through a setter, is kept as given.
 */
package com.lorvirex.yz01;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and records serialized before the change can no longer be read.
 */
public class DevicesCMDResolvePonse implements Serializable{

    /**
     * The command code as four hex characters, such as "5000", not a parsed number.
     */
    public  String cmdType;

    /**
     * Filled from bytes 14 to 17 of the frame read as one big-endian value.
     */
    public  int  function;

    /**
     * This and the other fields filled from a single byte (the cup status, both gears, both
     * temperatures, taste and exception) hold values from 0 to 255.
     */
    public  int workstatus;

    public int cold_cupAndhot_cup_status;

    public int electrical_machinery_gears;

    public int hot_gears;

    public int nowadays_temperature;

    public int target_temperature;

    /**
     * Filled from two bytes, so the range is 0 to 65535; remain_work_time and
     * heat_preservation_time are also two-byte fields.
     */
    public int total_work_time;

    public int remain_work_time;

    /**
     * Filled from four bytes, 28 to 31, read as one big-endian value.
     */
    public int down_meunNo;

    public int taste;

    public int heat_preservation_time;

    public int exception;

    public String getCmdType() {
        return cmdType;
    }

    public int getCold_cupAndhot_cup_status() {
        return cold_cupAndhot_cup_status;
    }

    public int getDown_meunNo() {
        return down_meunNo;
    }

    public int getElectrical_machinery_gears() {
        return electrical_machinery_gears;
    }

    public int getException() {
        return exception;
    }

    public int getFunction() {
        return function;
    }

    public int getHeat_preservation_time() {
        return heat_preservation_time;
    }

    public int getHot_gears() {
        return hot_gears;
    }

    public int getNowadays_temperature() {
        return nowadays_temperature;
    }

    public int getRemain_work_time() {
        return remain_work_time;
    }

    public int getTarget_temperature() {
        return target_temperature;
    }

    public int getTaste() {
        return taste;
    }

    public int getTotal_work_time() {
        return total_work_time;
    }

    public int getWorkstatus() {
        return workstatus;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public void setCold_cupAndhot_cup_status(int cold_cupAndhot_cup_status) {
        this.cold_cupAndhot_cup_status = cold_cupAndhot_cup_status;
    }

    public void setDown_meunNo(int down_meunNo) {
        this.down_meunNo = down_meunNo;
    }

    public void setElectrical_machinery_gears(int electrical_machinery_gears) {
        this.electrical_machinery_gears = electrical_machinery_gears;
    }

    public void setException(int exception) {
        this.exception = exception;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public void setHeat_preservation_time(int heat_preservation_time) {
        this.heat_preservation_time = heat_preservation_time;
    }

    public void setHot_gears(int hot_gears) {
        this.hot_gears = hot_gears;
    }

    public void setNowadays_temperature(int nowadays_temperature) {
        this.nowadays_temperature = nowadays_temperature;
    }

    public void setRemain_work_time(int remain_work_time) {
        this.remain_work_time = remain_work_time;
    }

    public void setTarget_temperature(int target_temperature) {
        this.target_temperature = target_temperature;
    }

    public void setTaste(int taste) {
        this.taste = taste;
    }

    public void setTotal_work_time(int total_work_time) {
        this.total_work_time = total_work_time;
    }

    public void setWorkstatus(int workstatus) {
        this.workstatus = workstatus;
    }

    /**
     * Leaves every int field at 0 and cmdType null.
     */
    public DevicesCMDResolvePonse() {
    }

    /**
     * Thirteen int parameters follow one another, so swapping two of them still compiles; callers
     * must pass values in exactly this order, as both parsing methods in DevicesCMDResolve do.
     */
    public DevicesCMDResolvePonse(String cmdType, int function, int workstatus,
                                  int cold_cupAndhot_cup_status,
                                  int electrical_machinery_gears, int hot_gears,
                                  int nowadays_temperature, int target_temperature,
                                  int total_work_time, int remain_work_time,
                                  int down_meunNo, int taste, int heat_preservation_time,
                                  int exception) {
        this.cmdType = cmdType;
        this.function = function;
        this.workstatus = workstatus;
        this.cold_cupAndhot_cup_status = cold_cupAndhot_cup_status;
        this.electrical_machinery_gears = electrical_machinery_gears;
        this.hot_gears = hot_gears;
        this.nowadays_temperature = nowadays_temperature;
        this.target_temperature = target_temperature;
        this.total_work_time = total_work_time;
        this.remain_work_time = remain_work_time;
        this.down_meunNo = down_meunNo;
        this.taste = taste;
        this.heat_preservation_time = heat_preservation_time;
        this.exception = exception;

    }
}
