/*
 * Checked exception, with or without a message, so throwing methods must declare or catch it.
 */
package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

@SuppressWarnings("serial")
public class LinkingCancelledException extends Exception {
    public LinkingCancelledException() {
    }

    public LinkingCancelledException(String message) {
        super(message);
    }
}
