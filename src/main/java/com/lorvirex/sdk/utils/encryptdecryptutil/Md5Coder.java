/*
 * Computes MD5 digests over a slice of the input, optionally followed by a key, and every overload
 * funnels into the five-argument encrypt. With x2 set, the last 8 bytes of the digest are replaced
 * by the last 8 bytes of an MD5 taken over those same 8 bytes.
 */
package com.lorvirex.sdk.utils.encryptdecryptutil;

import java.security.MessageDigest;

public abstract class Md5Coder {

    /**
     * MD5加密
     *
     * @param data 签名或加密数据
     * @return byte[] 加密后摘要
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data) throws Exception {
        return encrypt(data, null, false);
    }

    public static byte[] encrypt(byte[] data, int off, int len) throws Exception {
        return encrypt(data, null, false, off, len);
    }

    public static byte[] encrypt(byte[] data, boolean x2) throws Exception {
        return encrypt(data, null, x2);
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return encrypt(data, key, false);
    }

    public static byte[] encrypt(byte[] data, byte[] key, boolean x2) throws Exception {
        return encrypt(data, key, x2, 0, data.length);
    }

    public static byte[] encrypt(byte[] data, byte[] key, boolean x2, int off, int len)
            throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(data, off, len);
        // The key is hashed after the data; a null or zero-length key is skipped, so the result
        // then matches a plain MD5 of the slice.
        if (key != null && key.length != 0)
            md5.update(key);
        byte[] md5data = md5.digest();

        if (x2) {
            // 重复两次
            md5.update(md5data, 8, 8);
            byte[] temp = md5.digest();
            System.arraycopy(temp, 8, md5data, 8, 8);
        }
        return md5data;
    }
}
