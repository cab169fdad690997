package com.ixvatia.data;

/**
 * Reply of the session check: effective is false once the session has expired.
 */
public class CheckSessionBean {
    public boolean effective;

    public boolean getEffective() {
        return effective;
    }
}
