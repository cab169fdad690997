package com.lorvirex.kfive.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
    /**
     * Total number of wheel items that getItem can return.
     */
    int getItemsCount();
    String getItem(int index);
    /**
     * @return the maximum length of item text (can be lower than length of real items)
     */
    int getMaximumLength();
}
