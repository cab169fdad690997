/*
 * Eight pressure levels; info() returns each level's ordinal as a digit, from "0" for ZERO to "7".
 */
package com.lorvirex.cooker.dto;

/**
 * 压力档位，序号即设备协议里的压力码（0x00~0x07），ZERO只给蛋糕用
 */
public enum Pressure implements StateInfo {

	ZERO("0"), ONE("1"), TWO("2"), THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7");

	public final String mInfo;

	private Pressure(String info) {
		mInfo = info;
	}

	@Override
	public String info() {
		return mInfo;
	}
}
