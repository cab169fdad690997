/*
 * Holds the per-menu settings that RCMenuFlowDialog parses from a menu's extattr JSON and hands
 * back on confirm. The mode picks which panel is shown: 1 or 7 show the option groups, and any
 * other value shows the cook-time picker. The dialog parses the note string as its tint color. The
 * object also carries the function values and two TimeScopes counted in minutes.
 */
package com.lorvirex.ricecooker.bean;

public class RCExtraParam {

    public int mode;

    public String note;

    public RCGongNeng function;

    public TimeScope yuyueTime;

    public TimeScope cookTime;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public RCGongNeng getFunction() {
        return function;
    }

    public int getMode() {
        return mode;
    }

    public String getNote() {
        return note;
    }

    public TimeScope getYuyueTime() {
        return yuyueTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setYuyueTime(TimeScope yuyueTime) {
        this.yuyueTime = yuyueTime;
    }

    public void setFunction(RCGongNeng function) {
        this.function = function;
    }

    public TimeScope getCookTime() {
        return cookTime;
    }

    public void setCookTime(TimeScope cookTime) {
        this.cookTime = cookTime;
    }
}
