package com.lorvirex.sweeper.bean;

import java.io.Serializable;

/**
 * The sweeper status that SweeperCMDResolve reads off a 5000/00b2 frame, cached in Cons.sweeperResponse.
 */
public class SweeperCMDResPonse implements Serializable {
    private int workStatus, workMode, cleanType, cleanArea, cleanTime, energy, suctionLevel, waterLevel, totalCleanArea, totalCleanCount, totalCleanTime, workState, workStage, yk, amount, warmRemainTimeSc, warmSetTime, cookbookCode, wm, km, pm, ylm, kbCc, dxzt;
    private long xz;

    public int getWorkStatus() { return workStatus; }
    public void setWorkStatus(int workStatus) { this.workStatus = workStatus; }
    public int getWorkMode() { return workMode; }
    public void setWorkMode(int workMode) { this.workMode = workMode; }
    public int getCleanType() { return cleanType; }
    public void setCleanType(int cleanType) { this.cleanType = cleanType; }
    public int getCleanArea() { return cleanArea; }
    public void setCleanArea(int cleanArea) { this.cleanArea = cleanArea; }
    public int getCleanTime() { return cleanTime; }
    public void setCleanTime(int cleanTime) { this.cleanTime = cleanTime; }
    public int getEnergy() { return energy; }
    public void setEnergy(int energy) { this.energy = energy; }
    public int getSuctionLevel() { return suctionLevel; }
    public void setSuctionLevel(int suctionLevel) { this.suctionLevel = suctionLevel; }
    public int getWaterLevel() { return waterLevel; }
    public void setWaterLevel(int waterLevel) { this.waterLevel = waterLevel; }
    public int getTotalCleanArea() { return totalCleanArea; }
    public void setTotalCleanArea(int totalCleanArea) { this.totalCleanArea = totalCleanArea; }
    public int getTotalCleanCount() { return totalCleanCount; }
    public void setTotalCleanCount(int totalCleanCount) { this.totalCleanCount = totalCleanCount; }
    public int getTotalCleanTime() { return totalCleanTime; }
    public void setTotalCleanTime(int totalCleanTime) { this.totalCleanTime = totalCleanTime; }
    public int getWorkState() { return workState; }
    public void setWorkState(int workState) { this.workState = workState; }
    public int getWorkStage() { return workStage; }
    public void setWorkStage(int workStage) { this.workStage = workStage; }
    public int getYk() { return yk; }
    public void setYk(int yk) { this.yk = yk; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getWarmRemainTimeSc() { return warmRemainTimeSc; }
    public void setWarmRemainTimeSc(int warmRemainTimeSc) { this.warmRemainTimeSc = warmRemainTimeSc; }
    public int getWarmSetTime() { return warmSetTime; }
    public void setWarmSetTime(int warmSetTime) { this.warmSetTime = warmSetTime; }
    public int getCookbookCode() { return cookbookCode; }
    public void setCookbookCode(int cookbookCode) { this.cookbookCode = cookbookCode; }
    public int getWm() { return wm; }
    public void setWm(int wm) { this.wm = wm; }
    public int getKm() { return km; }
    public void setKm(int km) { this.km = km; }
    public int getPm() { return pm; }
    public void setPm(int pm) { this.pm = pm; }
    public int getYlm() { return ylm; }
    public void setYlm(int ylm) { this.ylm = ylm; }
    public int getKbCc() { return kbCc; }
    public void setKbCc(int kbCc) { this.kbCc = kbCc; }
    public int getDxzt() { return dxzt; }
    public void setDxzt(int dxzt) { this.dxzt = dxzt; }
    public long getXz() { return xz; }
    public void setXz(long xz) { this.xz = xz; }
}
