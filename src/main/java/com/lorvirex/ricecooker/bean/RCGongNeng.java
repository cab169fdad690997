/*
 * Holds the option values of one menu, which RCMenuFlowDialog reads and writes. For riceType,
 * kougao and yuyue, a value of 0 makes the dialog gray out and lock that option group; otherwise
 * the dialog stores 1 to 3 for the chosen rice type or kougao. keep is set to 1 or 0.
 */
package com.lorvirex.ricecooker.bean;

public class RCGongNeng {

    public int keep = 1;

    public int mode;

    public int kougao;

    public int riceType;

    public int yuyue;

    public RCGongNeng() {

    }

    public int getKeep() {
        return keep;
    }

    public int getMode() {
        return mode;
    }

    public int getKougao() {
        return kougao;
    }

    public int getRiceType() {
        return riceType;
    }

    public int getYuyue() {
        return yuyue;
    }

    public void setKeep(int keep) {
        this.keep = keep;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setKougao(int kougao) {
        this.kougao = kougao;
    }

    public void setRiceType(int riceType) {
        this.riceType = riceType;
    }

    public void setYuyue(int yuyue) {
        this.yuyue = yuyue;
    }

    /**
     * The arguments come in the order riceType, kougao, yuyue, mode, which differs from the field
     * order; keep stays at its default of 1.
     */
    public RCGongNeng(int riceType, int kougao, int yuyue, int mode) {
        this.riceType = riceType;
        this.kougao = kougao;
        this.yuyue = yuyue;
        this.mode = mode;
    }

}
