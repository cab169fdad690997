// Stand-in for the repackaged commons-codec (org.apaches.commons.codec): hands on to the served commons-codec 1.15.
package org.apaches.commons.codec.binary;

public final class Base64 {
    private Base64() {
    }

    public static byte[] encodeBase64(byte[] binaryData) {
        return org.apache.commons.codec.binary.Base64.encodeBase64(binaryData);
    }

    public static byte[] decodeBase64(byte[] base64Data) {
        return org.apache.commons.codec.binary.Base64.decodeBase64(base64Data);
    }
}
