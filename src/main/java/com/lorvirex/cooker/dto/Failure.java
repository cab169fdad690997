/*
 * Lists fault states, each with a Chinese description returned by info(); NONE marks the no-fault
 * state.
 */
package com.lorvirex.cooker.dto;

/**
 * 故障信息
 */
public enum Failure implements StateInfo {

	NONE("无异常"), BOTTOM_TEMPER_OPEN("底部温度传感器开路"), BOTTOM_TEMPER_SHORT_CIRCUIT(
			"底部温度传感器短路"), PRESSURE_OPEN("压力开关开路"), PRESSURE_LEAK(
			"压力开关烧连/漏气"), BOTTOM_TEMPER_FAILURE("底部温度传感器失效"), TOP_TEMPER_OPEN(
			"顶部温度传感器开路"), COVER_FAILURE("合盖未到位"), TOP_TEMPER_SHORT_CIRCURT(
			"顶部温度传感器短路"), RELAYS_BURN("继电器烧连"), HEATING_OPEN("发热盘开路");

	public final String mInfo;

	private Failure(String info) {
		mInfo = info;
	}

	@Override
	public String info() {
		return mInfo;
	}
}
