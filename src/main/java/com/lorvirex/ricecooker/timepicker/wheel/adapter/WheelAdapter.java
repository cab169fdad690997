/*
 * Abstract data source for WheelView: subclasses map between item indexes, integer values and
 * label text. The base class keeps a reference back to the view so that data changes can trigger
 * recalculation and a redraw.
 */
package com.lorvirex.ricecooker.timepicker.wheel.adapter;

import android.graphics.Paint;

import com.lorvirex.ricecooker.timepicker.wheel.WheelView;

public abstract class WheelAdapter {

    /**
     * Set by setWheelView, which WheelView.setAdapter calls; notifyDataChanged needs it to be
     * non-null.
     */
    public WheelView wheelView;

    /**
     * Item的个数
     */
    public abstract int getItemCount();

    public abstract int indexToValue(int index);

    public abstract int getStep();

    public abstract int getMinValue();

    public abstract void setMinValue(int minValue);

    public abstract int valueToIndex(int value);

    /**
     * 获取选项的字符串值
     */
    public abstract String getItemText(int index);

    /**
     * 获取最长字符串的宽度
     */
    public float maxTextWidth(Paint paint) {
        float maxWidth = 0;
        // Only the first and last labels are measured, so the result is the widest label only when
        // one of those two is the widest.
        String first = getItemText(0);
        float lastWidth = paint.measureText(first);
        String last = getItemText(getItemCount() - 1);
        float tempWidth = paint.measureText(last);
        maxWidth = Math.max(lastWidth, tempWidth);
        return maxWidth;
    }

    public abstract int getMaxValue();

    /**
     * 通知外部数据的数据发生了改变
     */
    public void notifyDataChanged() {
        // Recomputes content height and baseline before the redraw.
        wheelView.runNextStep();
        wheelView.redraw();
    }

    public abstract void setMaxValue(int maxValue);

    /**
     * 绑定父View
     */
    public void setWheelView(WheelView wheelView) {
        this.wheelView = wheelView;
    }

}
