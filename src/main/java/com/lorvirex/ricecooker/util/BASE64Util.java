/*
 * Turns a string into Base64-style text and back through an intermediate hex form: encode turns
 * the string's bytes into hex digit text and Base64-encodes the characters of that text, and
 * decode undoes both stages. The work is done on strings of 0 and 1 characters, six bits per
 * output symbol and eight per decoded character. Encode looks up symbols in indexToChar, which the
 * constructor fills, while decode searches alphabet directly.
 */
package com.lorvirex.ricecooker.util;

import java.util.HashMap;
import java.util.Map;

import org.apaches.commons.codec.binary.Hex;

public class BASE64Util {
	public static final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	/**
	 * Static, so every constructor call refills the same 64 entries.
	 */
	public static final Map<Integer, Character> indexToChar = new HashMap<Integer, Character>();
	public static BASE64Util instance;
	public static BASE64Util getInstance() {
		if (instance == null) {
			synchronized (BASE64Util.class) {
				if (instance == null) {
					instance = new BASE64Util();
				}
			}
		}
		return instance;
	}
	
	public BASE64Util() {
		for (int i = 0; i < alphabet.length(); i++) {
			indexToChar.put(i, alphabet.charAt(i));
		}
	}
	/**
	 * BASE64 encode
	 */
	public String encode(String source) {
		if (source == null) {
			return null;
		}
		if (source.length() == 0) {
			return "";
		}
		String target = "";
		// Uses the platform default charset.
		byte bytes[] = source.getBytes();
		String sourceString = source;
		try {
			sourceString = Hex.encodeHexString(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int sourceStringLength = sourceString.length();
		String temp = "";
		for (int i = 0; i < sourceStringLength; i++) {
			String binaryString = Integer.toBinaryString((int) sourceString.charAt(i));
			// Pads each character code to 8 bits: '6' (54) becomes 00110110.
			while (binaryString.length() < 8) {
				binaryString = "0" + binaryString;
			}
			temp += binaryString;
		}
		int beginIndex = 0;
		int endIndex = 6;
		do {
			String binaryString = temp.substring(beginIndex, endIndex);
			if (binaryString.length() <= 0) {
				break;
			}
			// The last group may be short, so it is filled with zero bits on the right.
			while (binaryString.length() < 6) {
				binaryString += "0";
			}
			int parseInt = Integer.parseInt(binaryString, 2);
			target += indexToChar.get(parseInt).charValue();
			beginIndex += 6;
			endIndex += 6;
			if (endIndex >= temp.length()) {
				endIndex = temp.length();
			}
		} while (endIndex >= beginIndex);
		// Padding follows the hex text's length: 2 hex characters are 16 bits, which make 3
		// symbols plus one =.
		int mod3 = sourceStringLength % 3;
		if (mod3 == 2) {
			target += "=";
		} else if (mod3 == 1) {
			target += "==";
		}
		return target;
	}
	/**
	 * BASE64 decode
	 */
	public String decode(String source) {
		if (source == null) {
			return null;
		}
		if (source.length() == 0) {
			return "";
		}
		String temp = "";
		int indexOfEquals = source.indexOf("=");
		String sourceCopy = source;
		String equalsString = "";
		// Everything from the first = onward counts as padding; an = at index 0 is not treated as
		// padding.
		if (indexOfEquals > 0) {
			source = sourceCopy.substring(0, sourceCopy.indexOf("="));
			equalsString = sourceCopy.substring(sourceCopy.indexOf("="));
		}
		String target = "";
		for (int i = 0; i < source.length(); i++) {
			// A character outside the alphabet gives index -1, whose binary form is 32 ones.
			int indexOfAlphabet = alphabet.indexOf((int) source.charAt(i));
			String binaryString = Integer.toBinaryString(indexOfAlphabet);
			while (binaryString.length() < 6) {
				String prefix = "0";
				binaryString = prefix + binaryString;
			}
			temp += binaryString;
		}
		// One = drops 2 filler bits and two drop 4, undoing encode's zero fill.
		if (equalsString.length() == 1) {
			temp = temp.substring(0, temp.length() - 2);
		}
		if (equalsString.length() == 2) {
			temp = temp.substring(0, temp.length() - 4);
		}
		int beginIndex = 0;
		int endIndex = 8;
		do {
			String binaryString = temp.substring(beginIndex, endIndex);
			// Reads 8 bits at a time; a shorter tail ends the loop.
			if (binaryString.length() == 8) {
				int parseInt = Integer.parseInt(binaryString, 2);
				target += ((char) parseInt);
			} else {
				break;
			}
			beginIndex += 8;
			endIndex += 8;
		} while (endIndex <= temp.length());
		try {
			// If the text is not valid hex, the exception is ignored and the hex-stage text is
			// returned as it is.
			target = new String(Hex.decodeHex(target.toCharArray()));
		} catch (Exception e) {
		}
		return target;
	}
}
