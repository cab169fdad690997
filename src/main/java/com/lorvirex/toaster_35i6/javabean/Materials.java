package com.lorvirex.toaster_35i6.javabean;

/**
 * 食材模型: one ingredient of a recipe detail, its name and its amount as text.
 */
public class Materials {
	public String name;
	public String unit;
	public int seq;

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public int getSeq() {
		return seq;
	}
}
