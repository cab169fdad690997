package com.lorvirex.toaster_35i6.javabean;

/**
 * 工具模型: one kitchen tool a recipe detail lists.
 */
public class Bytools {
	public String name;
	public int seq;

	public String getName() {
		return name;
	}

	public int getSeq() {
		return seq;
	}
}
