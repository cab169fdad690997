/*
 * Holds one snapshot of the cooker's working state, built by valueOf from fixed offsets of a
 * device frame and passed on by the resolver classes as msg.obj. getInstance keeps a lazily
 * created shared instance that is separate from the objects valueOf returns, so parsed frames
 * never update it. equals and hashCode compare only progress and status.
 */
package com.lorvirex.ricecooker.rccmd;

import com.ixvatia.util.ConverUtils;

import java.io.Serializable;

/**
 * 电饭煲当前工作状态实体类
 */
public class RCQueryStatus implements Serializable {
	
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * unreadable.
	 */
	public static final long serialVersionUID = 1L;

	/* 查询成功/失败 */
	public boolean result;

	/**
	 * Starts at 1 for objects from the constructor or getInstance; valueOf always overwrites it
	 * with byte 16.
	 */
	public byte status = (byte) 0x1;

	/* 当前功能 */
	public int function;

	/* 当前执行阶段 */
	public byte progress;

	/* 时间－－时 */
	public byte hour;

	/* 时间－－分 */
	public byte minute;

	/* 功率（瓦特w） */
	public int power;

	/* 转速 */
	public int rotationRate;

	/* IGBT */
	public byte igbt;

	/* 电压（伏特V） */
	public int voltage;

	/* 电流（安培I） */
	public int electricCurrent;

	/* 上盖温度 */
	public byte topTemp;

	/* 底盖温度 */
	public byte bottomTemp;

	/* 已工作次数 */
	public int workedCount;

	/**
	 * Created on the first getInstance call. It is public and not final, so any caller can replace
	 * or modify the shared instance.
	 */
	public static RCQueryStatus queryStatus;

	public static RCQueryStatus getInstance() {
		if (queryStatus == null) {
			queryStatus = new RCQueryStatus();
		}
		return queryStatus;
	}

	/**
	 * Reads fixed offsets 14 to 34, so b must hold at least 35 bytes or this throws. Two-byte
	 * fields are bytes (n, n+1) combined by ConverUtils.combineBytes. Single-byte fields keep Java's
	 * signed byte, so raw 0xC8 reads as -56.
	 */
	public static RCQueryStatus valueOf(byte b[]) {
		RCQueryStatus status = new RCQueryStatus();
		// True only when the combined code is zero; any other code, for example 1, gives false.
		status.setResult(ConverUtils.combineBytes(b[14], b[15]) == 0);
		status.setStatus(b[16]);
		status.setFunction(ConverUtils.combineBytes(b[17], b[18]));
		status.setProgress(b[19]);
		status.setHour(b[20]);
		status.setMinute(b[21]);
		status.setPower(ConverUtils.combineBytes(b[22], b[23]));
		status.setRotationRate(ConverUtils.combineBytes(b[24], b[25]));
		status.setIgbt(b[26]);
		status.setVoltage(ConverUtils.combineBytes(b[27], b[28]));
		status.setElectricCurrent(ConverUtils.combineBytes(b[29], b[30]));
		status.setTopTemp(b[31]);
		status.setBottomTemp(b[32]);
		status.setWorkedCount(ConverUtils.combineBytes(b[33], b[34]));
		return status;
	}

	public byte getBottomTemp() {
		return bottomTemp;
	}

	public int getElectricCurrent() {
		return electricCurrent;
	}

	public int getFunction() {
		return function;
	}

	public byte getHour() {
		return hour;
	}

	public byte getIgbt() {
		return igbt;
	}

	public byte getMinute() {
		return minute;
	}

	public int getPower() {
		return power;
	}

	public byte getProgress() {
		return progress;
	}

	public int getRotationRate() {
		return rotationRate;
	}

	public byte getStatus() {
		return status;
	}

	public byte getTopTemp() {
		return topTemp;
	}

	public int getVoltage() {
		return voltage;
	}

	public int getWorkedCount() {
		return workedCount;
	}

	public boolean isResult() {
		return result;
	}

	public void setBottomTemp(byte bottomTemp) {
		this.bottomTemp = bottomTemp;
	}

	public void setElectricCurrent(int electricCurrent) {
		this.electricCurrent = electricCurrent;
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public void setHour(byte hour) {
		this.hour = hour;
	}

	public void setIgbt(byte igbt) {
		this.igbt = igbt;
	}

	public void setMinute(byte minute) {
		this.minute = minute;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setProgress(byte progress) {
		this.progress = progress;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setRotationRate(int rotationRate) {
		this.rotationRate = rotationRate;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public void setTopTemp(byte topTemp) {
		this.topTemp = topTemp;
	}

	public void setVoltage(int voltage) {
		this.voltage = voltage;
	}

	public void setWorkedCount(int workedCount) {
		this.workedCount = workedCount;
	}

	/**
	 * Uses only the fields that equals compares, so snapshots that differ in time or temperature
	 * share a hash. For progress 2 and status 1: 31*1+2 = 33, then 31*33+1 = 1024.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + progress;
		return prime * result + status;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals an RCQueryStatus.
		if (RCQueryStatus.class != object.getClass())
			return false;
		RCQueryStatus other = (RCQueryStatus) object;
		if (progress != other.progress)
			return false;
		if (status != other.status)
			return false;
		return true;
	}
}
