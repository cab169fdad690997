package com.ixvatia.model;

/**
 * Integral earned by an action; msg is the text shown to the user.
 */
public class Integrals {
    public String msg;
    public int integral;
}
