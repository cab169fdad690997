/*
 * Builds a byte packet carrying an SSID and a password for sending over BLE, and offers the
 * checksum and hex-text helpers used to check and show such bytes. buildPacket truncates both
 * strings with toTruncatedBytes, writes fixed header bytes, a length field and length-prefixed
 * fields into a ByteBuffer, then overwrites the last byte with sumChecksum over the whole packet.
 */
package com.lorvirex.fragment.bleadddev.blemanager.utlits;

import android.text.TextUtils;

import java.nio.ByteBuffer;

/**
 * BLE组包工具
 */
public class PackUtil {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    // SSID、password最大长度
    public static final int CONTENT_MAX_LENGTH = 64;
    public static final int NAME_MAX_LENGTH = 32;
    
    /**
     * Sums bytes from start up to but not including end, then returns the two's complement
     * negation. Adding it to that sum gives 0 mod 256: bytes 0x01, 0x02 sum to 3, and (~3 + 1) &
     * 0xFF is 0xFD.
     */
    public static byte sumChecksum(byte[] data, int start, int end) {
        int sum = 0;
        for (int i = start; i < end; i++) {
            sum += data[i] & 0xFF;
        }
        
        return (byte)((~sum + 1) & 0xFF);
    }
    
    /**
     * Folds bytes from start up to but not including end with XOR; 0x0F and 0xF0 give 0xFF.
     */
    public static byte xorChecksum(byte[] data, int start, int end) {
        int cs = 0;
        for (int i = start; i < end; i++) {
            cs ^= data[i] & 0xFF;
        }
        
        return (byte)cs;
    }
    
    public static String toHex(byte[] data) {
        char[] buffer = new char[data.length*2];
        for (int i = 0; i < data.length; ++i) {
            int v = data[i] & 0xFF;
            buffer[i * 2] = HEX_DIGITS[v >>> 4];
            buffer[i * 2 + 1] = HEX_DIGITS[v & 0xF];
        }
        return new String(buffer);
    }
    
    /**
     * Without the empty check, length 3*0-1 would make a negative array size. Two bytes 0x0A, 0xFF
     * give "0A FF", with no trailing space.
     */
    public static String toSpacedHex(byte[] data) {
        if (data.length == 0) {
            return "";
        }
        char[] buffer = new char[data.length*3-1];
        for (int i = 0; i < data.length; ++i) {
            int v = data[i] & 0xFF;
            buffer[i * 3] = HEX_DIGITS[v >>> 4];
            buffer[i * 3 + 1] = HEX_DIGITS[v & 0xF];
            if (i != (data.length - 1)) {
                buffer[i * 3 + 2] = ' ';
            }
        }
        return new String(buffer);
    }
    
    public static byte[] toBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        } else {
            // Encodes with the platform default charset.
            return str.getBytes();
        }
    }
    
    /**
     * Limits by encoded byte count, not by character count, so a multi-byte character at the limit
     * is cut part way.
     */
    public static byte[] toTruncatedBytes(String str, int maxLen) {
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        } else {
            byte[] bytes = str.getBytes();
            if (bytes.length > maxLen) {
                byte[] truncated = new byte[maxLen];
                System.arraycopy(bytes, 0, truncated, 0, maxLen);
                return truncated;
            } else {
                return bytes;
            }
        }
    }

    /**
     * Returns a new array on each call, so a caller that edits it does not change later results.
     */
    public static byte[] getFixedFrame() {
        return new byte[]{
                (byte) 0xCC,
                (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x00, (byte) 0x00,
                (byte) 0x07, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0xDD,
                (byte) 0x02, (byte) 0x00, (byte) 0x00
        };
    }

    public static byte[] buildPacket(String ssid, String password) {
        final byte[] FRAME_HEAD = new byte[] {
                (byte) 0xFA, (byte) 0xFB
        };
        final byte[] appNumber = new byte[]{(byte) 0X00};
        final byte[] isencrypt = new byte[]{(byte) 0X00};
        final byte[] packmode = new byte[]{(byte) 0X00};
        final byte[] cmdn = new byte[]{(byte) 0X40};
        final byte[] basicVersion = new byte[] {(byte) 0xDE, (byte) 0x01};
        final byte[] ssidByteArr = toTruncatedBytes(ssid, NAME_MAX_LENGTH);
        final int ssidLen = ssidByteArr.length;

        final byte[] passwordByteArr = toTruncatedBytes(password, CONTENT_MAX_LENGTH);
        final int passwordLen = passwordByteArr.length;

        final byte[] payLoadLen = new byte[2];
        // One length byte plus the SSID bytes, plus one length byte plus the password bytes. An
        // SSID "ab" and a password "1234" give 8.
        final int payloadLenVal = 1 + ssidLen + 1 + passwordLen;
        // Big-endian, high byte first: 8 is written as 0x00, 0x08.
        payLoadLen[0] = (byte) ((payloadLenVal >> 8) & 0xff);
        payLoadLen[1] = (byte) ((payloadLenVal) & 0xff);

        final byte[] check = new byte[]{(byte) 0X00};
        final byte[] end = new byte[]{(byte) 0X00};

        // The ten header bytes, the two length-prefixed fields and one trailing byte; the example
        // from the length field gives 10 + 3 + 5 + 1 = 19 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(FRAME_HEAD.length + appNumber.length +
                isencrypt.length + packmode.length + cmdn.length + basicVersion.length + payLoadLen.length +
                1 + ssidLen +
                1 + passwordLen +
                check.length);

        buffer.put(FRAME_HEAD);
        buffer.put(appNumber);
        buffer.put(isencrypt);
        buffer.put(packmode);
        buffer.put(cmdn);
        buffer.put(basicVersion);
        buffer.put(payLoadLen);
        // SSIDs are capped at 32 bytes and passwords at 64, so each length fits in one byte.
        buffer.put((byte) (ssidLen & 0xff));
        if (ssidLen > 0) {
            buffer.put(ssidByteArr);
        }
        buffer.put((byte) (passwordLen & 0xff));
        if (passwordLen > 0) {
            buffer.put(passwordByteArr);
        }
        buffer.put(end);

        // 最后一个字节写入整包的校验和
        byte[] buf = buffer.array();
        if (buf.length > 0) {
            // The trailing byte is still 0x00 when the sum is taken, so after it is written every
            // byte of the packet sums to 0 mod 256.
            buf[buf.length - 1] = sumChecksum(buf, 0, buf.length);
        }
        return buf;
    }
}
