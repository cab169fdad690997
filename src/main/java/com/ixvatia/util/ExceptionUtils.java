/*
 * Takes the byte at index 14 of a raw frame as a hex string, using NfcUtils.bytesToHexList, and
 * computes a one-byte additive checksum over a hex string. Both extract methods read the same
 * position; only extractSecondField accepts null input.
 */
package com.ixvatia.util;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public class ExceptionUtils {

    /**
     * The hex list must hold at least 15 entries, or get(14) throws.
     */
    public static String extractFirstField(byte[] data) {
        ArrayList<String> hexStringList = NfcUtils.bytesToHexList(data, data.length);
        ArrayList<String> selectedItems = pickFourteenth(hexStringList);

        return selectedItems.get(0);
    }

    public static ArrayList<String> pickFourteenth(ArrayList<String> hexStringList) {
        ArrayList<String> selectedItems = new ArrayList<>();
        selectedItems.add(hexStringList.get(14));
        return selectedItems;
    }


    public static String extractSecondField(@Nullable byte[] data) {
        if (data == null) {
            return null;
        }
        ArrayList<String> hexStringList = NfcUtils.bytesToHexList(data, data.length);
        ArrayList<String> selectedItems = pickFourteenthItem(hexStringList);

        return selectedItems.get(0);
    }

    public static ArrayList<String> pickFourteenthItem(ArrayList<String> hexStringList) {
        ArrayList<String> selectedItems = new ArrayList<>();
        selectedItems.add(hexStringList.get(14));
        return selectedItems;
    }

    /**
     * Adds each two-digit hex pair. "FF01" gives 255 + 1, which wraps to 0 and returns "0". "80"
     * leaves -128 and returns "ffffff80". An odd length or a non-hex pair returns the empty
     * string.
     */
    public static String checksum(String str) {
        if (str == null) {
            return null;
        }
        // the sum is kept in a byte, so it wraps around
        byte b = 0;
        try {
            for (int i = 0; i < str.length(); i += 2) {
                b += Integer.parseInt(str.substring(i, i + 2), 16);
            }
            return Integer.toHexString(b);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
