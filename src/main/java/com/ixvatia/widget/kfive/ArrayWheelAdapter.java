/*
 * Adapts an array to the wheel: getItem turns an in-range index into the element's toString() and
 * any other index into null, while getItemsCount is simply the array length.
 */
package com.ixvatia.widget.kfive;

import com.lorvirex.kfive.widget.WheelAdapter;

/**
 * Wheel adapter over an array of items, shown with toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    /**
     * Returned by getMaximumLength when the one-argument constructor is used, so -1 means no
     * maximum was given.
     */
    public static final int DEFAULT_LENGTH = -1;
    public T[] items;
    public int length;

    public ArrayWheelAdapter(T[] items, int length) {
        this.items = items;
        this.length = length;
    }

    public ArrayWheelAdapter(T[] items) {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
