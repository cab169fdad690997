/*
 * Wraps one Slots value in a public field with plain accessors.
 */
package com.ixvatia.data;

public class Semantic {
    public Slots slots;

    public Slots getSlots() {
        return slots;
    }

    public void setSlots(Slots slots) {
        this.slots = slots;
    }

}
