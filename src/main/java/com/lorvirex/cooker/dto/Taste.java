/*
 * Taste levels with Chinese labels; CookerModel maps codes 0–3 to these explicitly.
 */
package com.lorvirex.cooker.dto;

/**
 * 口感
 */
public enum Taste implements StateInfo {

	CUSTOM("自定义"), FRAGRANCE("清香"), STANDARD("标准"), RICH("浓郁");

	public String mInfo;

	private Taste(String info) {
		mInfo = info;
	}

	@Override
	public String info() {
		return mInfo;
	}
}
