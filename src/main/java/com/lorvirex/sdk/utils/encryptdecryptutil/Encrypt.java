package com.lorvirex.sdk.utils.encryptdecryptutil;

import com.lorvirex.sdk.utils.DataUtils;

import java.nio.charset.StandardCharsets;

/**
 * Digests of text.
 */
public class Encrypt {

    /** Upper-case hex MD5 of the UTF-8 text. */
    public static String MD5(String text) {
        try {
            return DataUtils.bytesToHexString(Md5Coder.encrypt(text.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            return "";
        }
    }
}
