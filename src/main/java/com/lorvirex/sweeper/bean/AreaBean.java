/*
 * Holds one area as an int id, a float array of coordinates and an int state, exposed both as
 * public fields and through accessors.
 */
package com.lorvirex.sweeper.bean;

public class AreaBean {
    /**
     * 区域ID
     */
    public int areaId;
    /**
     * 坐标点
     */
    public float[] points;
    /**
     * 状态
     */
    public int state;

    /**
     * Keeps the array reference as given without copying, so later changes to the caller's array
     * show up here too.
     */
    public AreaBean(int areaId, float[] points, int state) {
        this.areaId = areaId;
        this.points = points;
        this.state = state;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] points) {
        this.points = points;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
