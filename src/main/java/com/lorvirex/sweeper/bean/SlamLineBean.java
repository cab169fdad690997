package com.lorvirex.sweeper.bean;

/**
 * One horizontal run of map cells in a grid row: cell state (0 obstacle, 255 free, 121/122 zone
 * 1/2) and the start and end cell of the run, as MapView.buildSlamPaths collects them.
 */
public class SlamLineBean {
    private final int state;
    private final int start;
    private final int end;

    public SlamLineBean(int state, int start, int end) {
        this.state = state;
        this.start = start;
        this.end = end;
    }

    public int getState() {
        return state;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
