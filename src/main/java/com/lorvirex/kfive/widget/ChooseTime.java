/*
 * Pads numbers below ten with one leading zero: 7 gives "07", 12 gives "12".
 */
package com.lorvirex.kfive.widget;

public class ChooseTime {
	public static String chang2str(int num) {
		String ret = "";
		if (num < 10) {
			ret = "0" + num;
		} else {
			ret = "" + num;
		}
		return ret;
	}
}
