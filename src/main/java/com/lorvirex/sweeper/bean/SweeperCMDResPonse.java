package com.lorvirex.sweeper.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The sweeper status that SweeperCMDResolve reads off a 5000/00b2 frame, cached in Cons.sweeperResponse.
 * The resolver names the frame fields by position (setWorkState ... setDxzt); the pages read the
 * same fields by meaning. Byte (5000 layout): 14 work status (1 休眠 2 待机 3 暂停 4 异常 5 清洁中 8 充电中
 * 9 回充中 ...), 15 work mode (0 全屋 1 划区 3 定点), 16 clean type (0 扫拖 1 扫地 2 拖地), 17 suction
 * (0 标准 1 安静 2 强劲), 18 water (0 轻缓 1 标准 2 强劲), 19-22 clean area (1/100 ㎡), 23-26 clean time
 * (min), 27-28 battery %, 29-30 total clean count, 31-34 total area (1/100 ㎡), 35 break wash (0 on),
 * 36 total clean time (h), 37-39 reserved.
 */
public class SweeperCMDResPonse implements Serializable, Parcelable {
    private int workStatus, workMode, cleanType, cleanArea, cleanTime, energy, suctionLevel, waterLevel, totalCleanArea, totalCleanCount, totalCleanTime, breakWash, ylm, kbCc, dxzt;

    public SweeperCMDResPonse() {
    }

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
    public int getBreakWash() { return breakWash; }
    public void setBreakWash(int breakWash) { this.breakWash = breakWash; }

    // The resolver's positional names for the same fields.
    public int getWorkState() { return workStatus; }
    public void setWorkState(int workState) { this.workStatus = workState; }
    public int getWorkStage() { return workMode; }
    public void setWorkStage(int workStage) { this.workMode = workStage; }
    public int getYk() { return cleanType; }
    public void setYk(int yk) { this.cleanType = yk; }
    public int getAmount() { return suctionLevel; }
    public void setAmount(int amount) { this.suctionLevel = amount; }
    public int getWarmRemainTimeSc() { return cleanArea; }
    public void setWarmRemainTimeSc(int warmRemainTimeSc) { this.cleanArea = warmRemainTimeSc; }
    public int getWarmSetTime() { return cleanTime; }
    public void setWarmSetTime(int warmSetTime) { this.cleanTime = warmSetTime; }
    public int getCookbookCode() { return energy; }
    public void setCookbookCode(int cookbookCode) { this.energy = cookbookCode; }
    public long getXz() { return totalCleanCount; }
    public void setXz(long xz) { this.totalCleanCount = (int) xz; }
    public int getWm() { return totalCleanArea; }
    public void setWm(int wm) { this.totalCleanArea = wm; }
    public int getKm() { return breakWash; }
    public void setKm(int km) { this.breakWash = km; }
    public int getPm() { return totalCleanTime; }
    public void setPm(int pm) { this.totalCleanTime = pm; }
    public int getYlm() { return ylm; }
    public void setYlm(int ylm) { this.ylm = ylm; }
    public int getKbCc() { return kbCc; }
    public void setKbCc(int kbCc) { this.kbCc = kbCc; }
    public int getDxzt() { return dxzt; }
    public void setDxzt(int dxzt) { this.dxzt = dxzt; }

    // Parcelable, so the resolver can hand it to the page in a Message bundle.
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<SweeperCMDResPonse> CREATOR = new Creator<SweeperCMDResPonse>() {
        @Override
        public SweeperCMDResPonse createFromParcel(Parcel in) { return (SweeperCMDResPonse) in.readSerializable(); }

        @Override
        public SweeperCMDResPonse[] newArray(int size) { return new SweeperCMDResPonse[size]; }
    };
}
