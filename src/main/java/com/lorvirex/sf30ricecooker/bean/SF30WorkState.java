/*
 * Carries one decoded device status snapshot as public fields with getters and setters. The
 * snapshot holds the function code and running function, work state, taste, and work time split
 * into hour and minute parts. It also holds soak and rest values, keep-warm and appointment flags,
 * menu and error codes, and a schedule. It is Serializable so it can travel inside a Bundle; the
 * fragment in this document reads it back under the "workState" key and shows its hour and minute
 * parts.
 */
package com.lorvirex.sf30ricecooker.bean;

import com.lorvirex.t3ricecooker.bean.T3FunctionEm;
import com.lorvirex.t3ricecooker.bean.T3WorkSchedule;
import com.lorvirex.t3ricecooker.bean.T3WorkStateEm;

import java.io.Serializable;

public class SF30WorkState implements Serializable {
    /**
     * A fixed value keeps earlier serialized instances readable after compatible class changes;
     * changing it makes such data fail to deserialize.
     */
    public static final long serialVersionUID = 7429065106306382848L;

    public String functionCode;  // 功能码

    public T3FunctionEm runFunction; // 运行的功能

    public T3WorkStateEm workstate; // 工作状态

    public int stuffyRice;  //闷饭

    public String taste;    //米的口感

    /**
     * Minute part only, shown beside workTime_hour; the fragment pads each part to two digits.
     */
    public int workTime_min;  //工作时间-分钟

    public boolean isKeepWarm = false; //保温

    public boolean isAppointment = false; // 预约

    public String netMenuCode; //网络版菜单代码

    public String error_code; //故障码

    public int waterAbsorption; //吸水浸泡

    public int workTime_hour;  //工作时间-小时

    /**
     * Non-transient, so serialization succeeds only when this value is null or itself
     * Serializable; the enum fields always are.
     */
    public T3WorkSchedule workSchedule;


    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getNetMenuCode() {
        return netMenuCode;
    }

    public void setNetMenuCode(String netMenuCode) {
        this.netMenuCode = netMenuCode;
    }

    public T3FunctionEm getRunFunction() {
        return runFunction;
    }

    public void setRunFunction(T3FunctionEm runFunction) {
        this.runFunction = runFunction;
    }

    public int getWorkTime_min() {
        return workTime_min;
    }

    public void setWorkTime_min(int workTime_min) {
        this.workTime_min = workTime_min;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public T3WorkStateEm getWorkstate() {
        return workstate;
    }

    public void setWorkstate(T3WorkStateEm workstate) {
        this.workstate = workstate;
    }

    public int getStuffyRice() {
        return stuffyRice;
    }

    public void setStuffyRice(int stuffyRice) {
        this.stuffyRice = stuffyRice;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public boolean isKeepWarm() {
        return isKeepWarm;
    }

    public void setKeepWarm(boolean keepWarm) {
        isKeepWarm = keepWarm;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    public int getWaterAbsorption() {
        return waterAbsorption;
    }

    public void setWaterAbsorption(int waterAbsorption) {
        this.waterAbsorption = waterAbsorption;
    }

    public int getWorkTime_hour() {
        return workTime_hour;
    }

    public void setWorkTime_hour(int workTime_hour) {
        this.workTime_hour = workTime_hour;
    }

    public T3WorkSchedule getWorkSchedule() {
        return workSchedule;
    }

    public void setWorkSchedule(T3WorkSchedule workSchedule) {
        this.workSchedule = workSchedule;
    }
}
