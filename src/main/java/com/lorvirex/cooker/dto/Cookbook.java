/*
 * Enumerates the cooker's work modes, each with a Chinese label returned by info(); CookerModel
 * stores a mode as its ordinal.
 */
package com.lorvirex.cooker.dto;

/**
 * 电压力锅工作模式
 */
public enum Cookbook implements StateInfo {

	/**
	 * Declaration order fixes ordinals; CookerModel expects RICE_PUDDING through CAKE at 3 to 17
	 * in this exact sequence.
	 */
	NULL("没食谱"), INSULATION("保温"), NOT_DEFINE("未定义"), RICE_PUDDING("八宝粥"), BEEF_MUTTON(
			"牛羊肉"), SPARERIBS("排骨"), BEANS_TENDONS("豆蹄筋"), POULTRY_MEAT("鸡鸭肉"), SOUP(
			"煲汤"), WHITE_RICE("白米饭"), RICE_GRAINS("杂粮饭"), FRAGRANT_RICE("香米饭"), FINE_COOKING(
			"精煮饭"), BROWN_RICE("糙米饭"), PORRIDGE("熬粥"), FAST_COOKING("快煮饭"), BABY_FOOD(
			"宝宝饭"), CAKE("蛋糕"), CLOUD_COOKBOOK("云菜谱");

	public String mInfo;

	private Cookbook(String info) {
		mInfo = info;
	}

	@Override
	public String info() {
		return mInfo;
	}
}
