package com.lorvirex.sdk.utils;

import com.lorvirex.sdk.utils.encryptdecryptutil.Md5Coder;

import java.nio.charset.StandardCharsets;

/**
 * Sign of the legacy and CMS requests: upper-case hex MD5 over the url (without &sign), the
 * encrypted body bytes and the session key.
 */
public class RequesUtil {

    public static String getSign(String url, byte[] data, String sessionkey) {
        try {
            byte[] u = url.getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[u.length + data.length];
            System.arraycopy(u, 0, all, 0, u.length);
            System.arraycopy(data, 0, all, u.length, data.length);
            return DataUtils.bytesToHexString(Md5Coder.encrypt(all, sessionkey.getBytes(StandardCharsets.UTF_8)), 16);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
