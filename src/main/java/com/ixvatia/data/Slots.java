/*
 * Holds a single String field, special, with plain accessors.
 */
package com.ixvatia.data;

public class Slots {

    public String special;

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }
}
