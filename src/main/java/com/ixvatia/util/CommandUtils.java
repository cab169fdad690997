package com.ixvatia.util;

/**
 * Builds device command frames and their big-endian fields. A frame is
 * CC 00 00 01 00 | length(2) | 00 | product type(2) | command(2) | payload length(2) | payload,
 * where length counts the bytes after itself (the CommandConst templates have this layout).
 */
public class CommandUtils {

    /** Frame for the current device (Cons product type) with command cmd and payload (null: none). */
    public static byte[] buildPacket(byte[] payload, byte[] cmd) {
        byte[] p = payload == null ? new byte[0] : payload;
        byte[] c = cmd == null ? new byte[0] : cmd;
        int type;
        try {
            type = Integer.parseInt(Cons.getModuleInfo().getProductType());
        } catch (Exception e) {
            type = 0;
        }
        byte[] head = {(byte) 0xCC, 0, 0, 1, 0, 0, 0, 0, (byte) (type >> 8), (byte) type};
        byte[] frame = ConverUtils.concat(ConverUtils.concat(head, c), ConverUtils.concat(toTwoBytes(p.length), p));
        if (c.length == 0) { System.arraycopy(toTwoBytes(frame.length - 7), 0, frame, 5, 2); return frame; } // no command: payload length at 10-11 only
        return withLengths(frame);
    }

    public static byte[] buildCommand(byte[] payload, byte[] cmd) { return buildPacket(payload, cmd); }

    public static byte[] buildCmd(byte[] payload, byte[] cmd) { return buildPacket(payload, cmd); }

    /** A copy of template with payload appended and both length fields updated. */
    public static byte[] appendPayload(byte[] template, byte[] payload) {
        return withLengths(ConverUtils.concat(template, payload == null ? new byte[0] : payload));
    }

    private static byte[] withLengths(byte[] frame) {
        if (frame.length >= 7) System.arraycopy(toTwoBytes(frame.length - 7), 0, frame, 5, 2);
        if (frame.length >= 14) System.arraycopy(toTwoBytes(frame.length - 14), 0, frame, 12, 2);
        return frame;
    }

    /** The low n bytes of value, most significant first. */
    private static byte[] bigEndian(long value, int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (value >> (8 * (n - 1 - i)));
        return b;
    }

    public static byte[] toSingleByte(long value) { return bigEndian(value, 1); }

    public static byte[] intToByte(int value) { return bigEndian(value, 1); }

    public static byte[] intToSingleByte(int value) { return bigEndian(value, 1); }

    public static byte[] toSingleByteArray(byte value) { return new byte[]{value}; }

    public static byte[] toTwoBytes(long value) { return bigEndian(value, 2); }

    public static byte[] longToBytes(long value) { return bigEndian(value, 2); }

    public static byte[] valueToBytes(int value) { return bigEndian(value, 1); }

    public static byte[] toFourBytes(long value) { return bigEndian(value, 4); }

    public static byte[] intToBytes(int value) { return bigEndian(value, 4); }

    /**
     * Upper-case hex of the from-th to the to-th byte, counted from 1 and both inclusive, joined by
     * separator: (data, 11, 12, "") is the command field, data[10] and data[11].
     */
    public static String sliceToHex(byte[] data, int from, int to, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = from - 1; i <= to - 1 && i < data.length; i++) {
            if (i > from - 1) sb.append(separator);
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    /** Upper-case hex of all of data, the bytes joined by separator. */
    public static String joinHex(byte[] data, String separator) {
        return sliceToHex(data, 1, data.length, separator);
    }
}
