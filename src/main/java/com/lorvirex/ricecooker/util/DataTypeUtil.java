/*
 * Parses color and integer strings, returning 0 or -1 instead of throwing on bad digits, and pads
 * integers to two digits.
 */
package com.lorvirex.ricecooker.util;

import java.text.DecimalFormat;

public class DataTypeUtil {

	/**
	 * 使用Long解析
	 */
	public static int parseColor(String colorStr) {
		long parseLong;
        // The string must not be empty, because charAt(0) on an empty string throws.
        if (colorStr.charAt(0) == '#') {
			try {
				parseLong = Long.parseLong(colorStr.substring(1), 16);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
            if (colorStr.length() == 7) {
                // Six digits get an opaque alpha, so #FF0000 becomes 0xFFFF0000; eight digits
                // (#AARRGGBB) are kept as given.
                parseLong |= 0x00000000ff000000;
            } else if (colorStr.length() != 9) {
                // Lengths other than 7 or 9 return 0, the same result #00000000 gives.
                return 0;
            }
			return (int) parseLong;
        }
        // The same rules apply with a 0x prefix, so the accepted lengths are 8 and 10.
        if (colorStr.startsWith("0x")) {
			try {
				parseLong = Long.parseLong(colorStr.substring(2), 16);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return 0;
			}
            if (colorStr.length() == 8) {
                parseLong |= 0x00000000ff000000;
            } else if (colorStr.length() != 10) {
                return 0;
            }
			return (int) parseLong;
        }
        return 0;
    }

	/**
	 * 使用Integer解析字符串,如果失败,返回-1
	 */
	public static int parseIntOrDefault(String string) {
		int value;
		try {
			// A null string also throws NumberFormatException here, so it maps to -1, the same as
			// the input -1.
			value = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			value = -1;
		} 
		return value;
	}

	/**
	 * 格式化为2位字符
	 */
	public static String formatTwoDigits(int value) {
		// Pads to at least two digits: 7 gives 07, and 123 stays 123.
		DecimalFormat decimalFormat = new DecimalFormat("00");
		return decimalFormat.format(value);
	}
}
