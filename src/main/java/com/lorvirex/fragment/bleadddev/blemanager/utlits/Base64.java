package com.lorvirex.fragment.bleadddev.blemanager.utlits;

/**
 * Standard Base64 without line breaks, for the XXTea helpers of the BLE link.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
    }
}
