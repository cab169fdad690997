/*
 * Maps list positions to evenly spaced integers starting at minValue and labels each one, adding
 * the unit when one is given.
 */
package com.lorvirex.ricecooker.timepicker.wheel.adapter;

import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;

public class NumberWheelAdapter extends WheelAdapter {

    public int minValue;
    public int maxValue;
    public int step;
    public String unit;

    public NumberWheelAdapter(int minValue, int maxValue, int step, String unit) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.unit = unit;
    }

    /**
     * 有多少个item(延伸到外面的也算一个)
     */
    @Override
    public int getItemCount() {
        // Integer division of the range by step: min 0, max 60 and step 5 give 12 items, with
        // values 0 to 55.
        return (maxValue - minValue) / step;
    }

    @Override
    public int indexToValue(int index) {
        return minValue + (index * step);
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public int getMinValue() {
        return minValue;
    }

    @Override
    public void setMinValue(int minValue) {
        // Unlike setMinIndex, this does not notify; WheelView.setMinValue calls notifyDataChanged
        // afterwards.
        this.minValue = minValue;
    }

    /**
     * 这个方法传递的是index而已
     */
    public void setMinIndex(int index) {
        // The new minimum is index times step, not an offset from the old one: index 3 with step 5
        // sets 15.
        this.minValue = index * step;
        notifyDataChanged();
    }

    /**
     * 返回index对应的真正value的文字
     */
    @Override
    public String getItemText(int i) {
        int realValue = minValue + (i * step);
        if (TextUtil.isEmpty(unit)) {
            return String.valueOf(realValue);
        } else {
            // Value 15 with unit min reads 15 min.
            return realValue + " " + unit;
        }
    }

    @Override
    public int getMaxValue() {
        return maxValue;
    }

    @Override
    public int valueToIndex(int value) {
        // Truncates toward zero: min 0, step 5 and value 12 give index 2.
        return (value - minValue) / step;
    }

    @Override
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }


}
