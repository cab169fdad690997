/*
 * Holds one wall as an int number, a float array of coordinates, an optional RectF for a delete
 * icon and an int state.
 */
package com.lorvirex.sweeper.bean;

import android.graphics.RectF;

import java.util.Arrays;

public class VirtualWallBean {
    public int number;
    public float[] points;
    public RectF deleteIcon;
    public int state;

    /**
     * Sets only number, points and state; deleteIcon stays null until setDeleteIcon, and the array
     * is kept by reference, not copied.
     */
    public VirtualWallBean(int number, float[] pointfs, int state) {
        this.number = number;
        this.points = pointfs;
        this.state = state;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float[] getPoints() {
        return points;
    }

    public int getState() {
        return state;
    }

    /**
     * Arrays.toString prints the array contents, or "null" for a null array; the label reads
     * pointfs for the points field.
     */
    @Override
    public String toString() {
        return "VirtualWallBean{" +
                "number=" + number +
                ", pointfs=" + Arrays.toString(points) +
                ", deleteIcon=" + deleteIcon +
                ", state=" + state +
                '}';
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public RectF getDeleteIcon() {
        return deleteIcon;
    }

    public void setDeleteIcon(RectF deleteIcon) {
        this.deleteIcon = deleteIcon;
    }
}
