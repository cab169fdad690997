package com.ixvatia.data.ret;

/**
 * The user's integral total.
 */
public class Integrate {
    public int integral;
}
