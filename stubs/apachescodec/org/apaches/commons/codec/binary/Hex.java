// Stand-in for the repackaged commons-codec (org.apaches.commons.codec): hands on to the served commons-codec 1.15.
package org.apaches.commons.codec.binary;

import org.apaches.commons.codec.DecoderException;

public final class Hex {
    private Hex() {
    }

    public static String encodeHexString(byte[] data) {
        return org.apache.commons.codec.binary.Hex.encodeHexString(data);
    }

    public static byte[] decodeHex(char[] data) throws DecoderException {
        try {
            return org.apache.commons.codec.binary.Hex.decodeHex(data);
        } catch (org.apache.commons.codec.DecoderException e) {
            throw new DecoderException(e.getMessage(), e);
        }
    }
}
