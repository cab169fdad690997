/*
 * Holds a minute range with a current value and an enabled flag; the dialog stores its picked
 * times in current, for example cook time as hour * 60 + minute, and uses start and end to bound
 * its cook-time picker.
 */
package com.lorvirex.ricecooker.bean;

public class TimeScope {

    public boolean enabled;

    public int start;

    public int end;

    public int current;

    public TimeScope() {
    }

    public int getCurrent() {
        return current;
    }

    public int getEnd() {
        return end;
    }

    public int getStart() {
        return start;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TimeScope(int start, int end) {
        this.start = start;
        this.end = end;
        // current starts at start, so an untouched scope reports its lower bound; for example, new
        // TimeScope(30, 120) gives current 30.
        this.current = start;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
