/*
 * Implements the XXTEA block cipher on 32-bit words and wraps it with byte methods that pack bytes
 * little-endian into ints. Byte encryption appends the original byte length as an extra word
 * before ciphering. Byte decryption reads that word back from the last position to drop the
 * padding. Keys are packed without a length, and the int methods zero-fill them to four words.
 */
package com.lorvirex.sdk.utils.encryptdecryptutil;

public class XXTea {

    /**
     * 解密
     *
     * @param encryptedData
     * @param key           16 bytes; shorter keys are zero-padded
     */
    public static byte[] decrypt(byte[] encryptedData, byte[] key) {
        // Empty input is returned as the same array, without decrypting.
        if (encryptedData.length == 0) {
            return encryptedData;
        }
        return toByteArray(decrypt(toIntArray(encryptedData, false), toIntArray(key, false)), true);
    }

    /**
     * 加密
     *
     * @param data
     * @param key  16 bytes; shorter keys are zero-padded
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        if (data.length == 0) {
            return data;
        }
        return toByteArray(encrypt(toIntArray(data, true), toIntArray(key, false)), false);
    }

    public static byte[] toByteArray(int[] data, boolean includeLength) {

        int n;
        // With includeLength, n is the byte count stored in the final word; otherwise each int
        // yields four bytes.
        if (includeLength) { // the last element holds the original byte length
            n = data[data.length - 1];
        } else {
            n = data.length << 2;
        }

        byte[] result = new byte[n];

        for (int i = 0; i < n; i++) {
            // Little-endian unpacking: byte i comes from word i/4, shifted right by 8*(i%4), so
            // i=5 reads bits 8..15 of data[1].
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }

        return result;

    }

    public static int[] toIntArray(byte[] data, boolean includeLength) {
        // Rounds up to whole words, e.g. 5 bytes need 2 ints.
        int n = (((data.length & 3) == 0) ? (data.length >>> 2) : ((data.length >>> 2) + 1));
        int[] result;

        if (includeLength) {
            result = new int[n + 1];
            // The length word goes right after the data words, e.g. 5 bytes give int[3] with
            // result[2]=5.
            result[n] = data.length;
        } else {
            result = new int[n];
        }

        n = data.length;

        for (int i = 0; i < n; i++) {
            // The 0xff mask stops negative bytes from sign-extending over the other three bytes of
            // the word; the OR relies on the new array starting at zero.
            result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
        }

        return result;

    }

    public static int[] decrypt(int[] v, int[] k) {
        int n = v.length - 1;

        // Arrays with fewer than two words come back unchanged; the length word added by the byte
        // encrypt gives any non-empty input at least two words.
        if (n < 1) {
            return v;
        }
        // A short key is copied into a zeroed 4-word array; any words past the fourth are never
        // read, because p&3^e is always 0..3.
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum, e;
        int DELTA = 0x9e3779b9;
        // Round count shrinks with block size, e.g. 2 words give 6+26=32 rounds.
        int q = 6 + 52 / (n + 1);
        // sum starts at q*DELTA (wrapping in int) and steps back to 0, undoing the encrypt rounds
        // in reverse order.
        for (sum = q * DELTA; sum != 0; sum -= DELTA) {
            e = sum >>> 2 & 3;
            int p;
            // Words are undone from last to first, mirroring encrypt; p ends at 0, so the
            // wrap-around step for v[0] uses k[0^e].
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ (y << 2)) + (y >>> 3 ^ (z << 4))
                        ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
            }
            z = v[n];
            y = v[0] -= (z >>> 5 ^ (y << 2)) + (y >>> 3 ^ (z << 4))
                    ^ (sum ^ y)
                    + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

    public static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;

        if (n < 1) {
            return v;
        }
        if (k.length < 4) {
            int[] key = new int[4];
            System.arraycopy(k, 0, key, 0, k.length);
            k = key;
        }
        int z = v[n], y = v[0], sum = 0, e;
        int DELTA = 0x9e3779b9;
        int q = 6 + 52 / (n + 1);
        while (q-- > 0) {
            sum += DELTA;
            e = sum >>> 2 & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                // v is modified in place and also returned, so callers' arrays are overwritten.
                z = v[p] += (z >>> 5 ^ (y << 2)) + (y >>> 3 ^ (z << 4))
                        ^ (sum ^ y)
                        + (k[p & 3 ^ e] ^ z);
            }
            y = v[0];
            z = v[n] += (z >>> 5 ^ (y << 2)) + (y >>> 3 ^ (z << 4))
                    ^ (sum ^ y)
                    + (k[p & 3 ^ e] ^ z);
        }
        return v;
    }

}
