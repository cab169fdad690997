package com.lorvirex.sweeper.bean;

/**
 * A point of the map in world units, as MapView keeps them in its coordinates list.
 */
public class Coordinate {
    public float x;
    public float y;
}
