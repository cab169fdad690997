// Stand-in for the repackaged commons-codec (org.apaches.commons.codec): hands on to the served commons-codec 1.15.
package org.apaches.commons.codec;

public class DecoderException extends Exception {
    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }
}
