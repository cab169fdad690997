/*
 * Holds a status snapshot reported by the cooker. It covers work state, running function,
 * appointment flag, work time in hours and minutes, soak and rest times, taste and sweetness
 * strings, rice-bin and keep-warm flags, network recipe code, function code, error code and
 * cooking stage. It is a plain Serializable bean with public fields and getter/setter pairs, and
 * it does no validation or derivation: whatever a caller sets is returned unchanged. Enum fields
 * refer to T3WorkStateEm, T3FunctionEm and T3WorkSchedule and stay null until set; ints start at 0
 * and booleans at false.
 */
package com.lorvirex.t3ricecooker.bean;

import java.io.Serializable;

/**
 * Description-- 电饭锅返回回来工作状态参数 <br>
 */
public class T3WorkState implements Serializable {
    /**
     * Java serialization compares this value with the one in a stream. Changing it makes
     * previously serialized instances fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = 7429065106306382848L;
    /**
     * 工作状态 T3WorkStateEm
     */
    public T3WorkStateEm workstate;
    /**
     * 进行功能 T3FunctionEm
     */
    public T3FunctionEm runFunction;
    /**
     * 当功能为预约功能时,判断是否真的预约了 true预约了 false :没预约
     */
    public boolean isAppointment;
    /**
     * 工作时间 (小时, 分钟)
     */
    public int workTime_hour;
    /**
     * Minutes are kept apart from hours with no normalization. Setting 1 hour and 75 minutes stays
     * exactly that; nothing carries into the hour field.
     */
    public int workTime_min;
    /**
     * 吸水时间
     */
    public int waterAbsorption;
    /**
     * 口感
     */
    public String taste;
    /**
     * 焖饭时长
     */
    public int stuffyRice;
    /**
     * 米仓是否打开; 米仓状态 true: 打开 false: 关闭
     */
    public boolean ricebarnState;
    /**
     * 甜味
     */
    public String sweet;
    /**
     * 是否为保温
     */
    public boolean isKeepWarm;
    /**
     * 网络菜谱code
     */
    public String netMenuCode;
    /**
     * 功能编码
     */
    public String functionCode;
    /**
     * 错误码
     */
    public String error_code;
    /**
     * 工作进度
     */
    public T3WorkSchedule workSchedule;
    public String getError_code() {
        return error_code;
    }
    public void setError_code(String error_code) {
        this.error_code = error_code;
    }
    /**
     * functionCode is a String here, while T3MenuBean holds funcioncode as an int. Converting
     * between the two is left to callers.
     */
    public String getFunctionCode() {
        return functionCode;
    }
    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public int getWorkTime_hour() {
        return workTime_hour;
    }

    public void setWorkTime_hour(int workTime_hour) {
        this.workTime_hour = workTime_hour;
    }

    public int getWorkTime_min() {
        return workTime_min;
    }

    public void setWorkTime_min(int workTime_min) {
        this.workTime_min = workTime_min;
    }

    /**
     * Returns null until setWorkstate is called, so callers that switch on the result must handle
     * null first.
     */
    public T3WorkStateEm getWorkstate() {
        return workstate;
    }

    public T3FunctionEm getRunFunction() {
        return runFunction;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public int getWaterAbsorption() {
        return waterAbsorption;
    }

    /**
     * taste is a String here but an int in T3MenuBean; no conversion is done in this class.
     */
    public String getTaste() {
        return taste;
    }

    public int getStuffyRice() {
        return stuffyRice;
    }

    public boolean isRicebarnState() {
        return ricebarnState;
    }

    /**
     * With the getter named isKeepWarm and the setter setKeepWarm, JavaBeans introspection sees a
     * property named keepWarm, not isKeepWarm.
     */
    public boolean isKeepWarm() {
        return isKeepWarm;
    }

    public void setWorkstate(T3WorkStateEm workstate) {
        this.workstate = workstate;
    }

    public void setRunFunction(T3FunctionEm runFunction) {
        this.runFunction = runFunction;
    }

    public void setAppointment(boolean isAppointment) {
        this.isAppointment = isAppointment;
    }

    public void setWaterAbsorption(int waterAbsorption) {
        this.waterAbsorption = waterAbsorption;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public void setStuffyRice(int stuffyRice) {
        this.stuffyRice = stuffyRice;
    }

    public void setRicebarnState(boolean ricebarnState) {
        this.ricebarnState = ricebarnState;
    }

    public void setKeepWarm(boolean isKeepWarm) {
        this.isKeepWarm = isKeepWarm;
    }

    public String getSweet() {
        return sweet;
    }

    public void setSweet(String sweet) {
        this.sweet = sweet;
    }

    public String getNetMenuCode() {
        return netMenuCode;
    }

    public void setNetMenuCode(String netMenuCode) {
        this.netMenuCode = netMenuCode;
    }

    /**
     * Like the other enum fields, this stays null until set.
     */
    public T3WorkSchedule getWorkSchedule() {
        return workSchedule;
    }

    public void setWorkSchedule(T3WorkSchedule workSchedule) {
        this.workSchedule = workSchedule;
    }
}
