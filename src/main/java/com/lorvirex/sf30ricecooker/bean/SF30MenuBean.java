/*
 * Holds one cooker menu entry as public fields with matching accessors, and moves it between
 * Android components as a Parcelable. The entry covers identifiers, name, function and type codes,
 * taste, rice kind, appointment, cooking and end times, keep-warm and reservation flags, and icon
 * and target data. writeToParcel writes the fields in a fixed sequence, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence. The no-argument
 * constructor instead leaves every field at its declared default.
 */
package com.lorvirex.sf30ricecooker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirex.cooker.dto.Time;

public class SF30MenuBean implements Parcelable {
    public String menuid;
    public String menuName;
    /**
     * Defaults to -1 rather than 0; a bean rebuilt from a Parcel takes whatever value was written,
     * including -1.
     */
    public int funcioncode = -1;
    public int menuType = 0;
    /**
     * Defaults to the string "0", not null, so a fresh bean writes a non-null string for this
     * slot.
     */
    public String netMenuCode = "0";
    public int taste = 0;
    public int ricekind = 0;
    /**
     * Each bean gets its own 0:0 Time instances, so beans never share these objects unless a
     * setter assigns the same one to two beans.
     */
    public Time mAppointTime= new Time(0, 0);
    public Time mCookingTime= new Time(0, 0);
    public boolean mKeepWarm = false;
    public Time endTimer = new Time(0, 0);

    public String menuParm;

    public boolean islocation = false;
    public int locaimgId;

    public String menuiconUrl; //网络url

    public String targeturl;
    public boolean isReservation;


    public static final Creator<SF30MenuBean> CREATOR = new Creator<SF30MenuBean>() {
        @Override
        public SF30MenuBean createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which relies on writeToParcel's field order.
            return new SF30MenuBean(in);
        }

        @Override
        public SF30MenuBean[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable.Creator expects.
            return new SF30MenuBean[size];
        }
    };

    public static Creator<SF30MenuBean> getCREATOR() {
        return CREATOR;
    }

    public Time getEndTimer() {
        return endTimer;
    }

    public void setEndTimer(Time endTimer) {
        this.endTimer = endTimer;
    }

    public int getFuncioncode() {
        return funcioncode;
    }

    public void setFuncioncode(int funcioncode) {
        this.funcioncode = funcioncode;
    }

    public SF30MenuBean() {
    }

    /**
     * Reads strictly in writeToParcel's order: strings, ints, Time parcelables and boolean bytes
     * must line up one for one, or every later field is misread. A new field must be added at the
     * same position in both methods.
     */
    public SF30MenuBean(Parcel in) {
        this.menuid = in.readString();
        this.menuName = in.readString();
        this.funcioncode = in.readInt();
        this.menuType = in.readInt();
        this.netMenuCode = in.readString();
        this.taste = in.readInt();
        this.ricekind = in.readInt();
        // If null was written for a Time, readParcelable returns null here, replacing the 0:0
        // default.
        this.mAppointTime = in.readParcelable(Time.class.getClassLoader());
        this.mCookingTime = in.readParcelable(Time.class.getClassLoader());
        // Each boolean travels as a single byte, and any non-zero byte reads back as true.
        this.mKeepWarm = in.readByte() != 0;
        this.endTimer = in.readParcelable(Time.class.getClassLoader());
        this.menuParm = in.readString();
        this.islocation = in.readByte() != 0;
        this.locaimgId = in.readInt();
        this.menuiconUrl = in.readString();
        this.targeturl = in.readString();
        this.isReservation = in.readByte() != 0;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public int getRicekind() {
        return ricekind;
    }

    public void setRicekind(int ricekind) {
        this.ricekind = ricekind;
    }

    public String getNetMenuCode() {
        return netMenuCode;
    }

    public void setNetMenuCode(String netMenuCode) {
        this.netMenuCode = netMenuCode;
    }

    public String getMenuParm() {
        return menuParm;
    }

    public void setMenuParm(String menuParm) {
        this.menuParm = menuParm;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public int getLocaimgId() {
        return locaimgId;
    }

    public void setLocaimgId(int locaimgId) {
        this.locaimgId = locaimgId;
    }

    public String getMenuiconUrl() {
        return menuiconUrl;
    }

    public void setMenuiconUrl(String menuiconUrl) {
        this.menuiconUrl = menuiconUrl;
    }

    public boolean islocation() {
        return islocation;
    }

    public void setIslocation(boolean islocation) {
        this.islocation = islocation;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public int getTaste() {
        return taste;
    }

    public void setTaste(int taste) {
        this.taste = taste;
    }

    public Time getmAppointTime() {
        return mAppointTime;
    }

    public void setmAppointTime(Time mAppointTime) {
        this.mAppointTime = mAppointTime;
    }

    public Time getmCookingTime() {
        return mCookingTime;
    }

    public void setmCookingTime(Time mCookingTime) {
        this.mCookingTime = mCookingTime;
    }

    public boolean ismKeepWarm() {
        return mKeepWarm;
    }

    public void setmKeepWarm(boolean mKeepWarm) {
        this.mKeepWarm = mKeepWarm;
    }

    public void setReservation(boolean reservation) {
        isReservation = reservation;
    }

    public boolean isReservation() {
        return isReservation;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.menuid);
        dest.writeString(this.menuName);
        dest.writeInt(this.funcioncode);
        dest.writeInt(this.menuType);
        dest.writeString(this.netMenuCode);
        dest.writeInt(this.taste);
        dest.writeInt(this.ricekind);
        dest.writeParcelable(this.mAppointTime, flags);
        dest.writeParcelable(this.mCookingTime, flags);
        // Writes 1 for true and 0 for false, matching the != 0 test used when reading.
        dest.writeByte(this.mKeepWarm ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.endTimer, flags);
        dest.writeString(this.menuParm);
        dest.writeByte(this.islocation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.locaimgId);
        dest.writeString(this.menuiconUrl);
        dest.writeString(this.targeturl);
        dest.writeByte(this.isReservation ? (byte) 1 : (byte) 0);
    }
}
