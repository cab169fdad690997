package com.lorvirex.sdk.utils.encryptdecryptutil;

import android.util.Base64;

/**
 * Text forms of request bodies.
 */
public class MakeUUID {

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
