/*
 * Holds one recipe entry as a plain mutable record that can be passed between Android components
 * as a Parcelable. The same object also works as a Comparator that orders entries by rank. Callers
 * fill it through one of three constructors or the setters, and writeToParcel plus the Parcel
 * constructor carry it across. Only some fields are parceled, so the field list, the write order
 * and the read order must change together.
 */
package com.lorvirex.y18.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirex.cooker.dto.Time;

import java.util.Comparator;

/**
 * Because the bean itself implements raw Comparator, any instance can be passed as the comparator,
 * as in Collections.sort(list, anyCookbook), and that instance's own fields play no part in the
 * result.
 */
public class Y18Cookbook implements Parcelable, Comparator {
    public String id;
    public int mId;
    public int menuType;
    public int funType;
    public String mTitle;
    public String mIconPath;
    public int mIconId;
    public boolean islocal;
    public Time appointment_time;
    public int temperature;
    public int tast;
    /**
     * Boolean subscription flag, separate from the int subscribe field. It is not written to the
     * Parcel, so it reads back as false after unparceling.
     */
    public boolean isSubscribe = false;
    public String parm;
    /**
     * Sort key used by compare. It is not parceled, so it is 0 on an object rebuilt from a Parcel.
     */
    public int rank;
    public String optype;
    public int menucode;
    public String targeturl;
    public String imgurl;
    /**
     * Int subscription value behind setSubscribe(int) and getSubscribe(). Unlike isSubscribe, this
     * one is parceled.
     */
    public int subscribe;
    public String content;

    public Y18Cookbook() {
    }

    /**
     * Orders by rank ascending: ranks 3 and 5 give -1, 5 and 3 give 1, and equal ranks give 0.
     * Comparing instead of subtracting means extreme ranks cannot overflow. Both arguments are
     * cast, so a non-Y18Cookbook argument throws ClassCastException.
     */
    @Override
    public int compare(Object o, Object t1) {
        Y18Cookbook y18Cookbook = (Y18Cookbook) o;
        Y18Cookbook y18Cookbook1 = (Y18Cookbook) t1;
        if (y18Cookbook.getRank() > y18Cookbook1.getRank()) {
            return 1;
        }
        return y18Cookbook.getRank() < y18Cookbook1.getRank() ? -1 : 0;
    }

    public Time getAppointment_time() {
        return appointment_time;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getTast() {
        return tast;
    }

    public String getParm() {
        return parm;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setIslocal(boolean islocal) {
        this.islocal = islocal;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public void setAppointment_time(Time appointment_time) {
        this.appointment_time = appointment_time;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public void setTast(int tast) {
        this.tast = tast;
    }

    /**
     * Touches only the boolean flag and leaves the int subscribe field as it was, so the two
     * setSubscribe overloads never update each other.
     */
    public void setSubscribe(boolean subscribe) {
        if (subscribe) {
            isSubscribe = true;
        } else {
            isSubscribe = false;
        }
    }

    public void setParm(String parm) {
        this.parm = parm;
    }

    public int getmIconId() {
        return mIconId;
    }

    public String getId() {
        return id;
    }

    public String getmTitle() {
        return mTitle;
    }

    public boolean isIslocal() {
        return islocal;
    }

    public int getFunType() {
        return funType;
    }

    public int getmId() {
        return mId;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public int getMenucode() {
        return menucode;
    }

    public void setMenucode(int menucode) {
        this.menucode = menucode;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getmIconPath() {
        return mIconPath;
    }

    public void setmIconPath(String mIconPath) {
        this.mIconPath = mIconPath;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    /**
     * Builds an entry from a numeric id, so mId 7 yields id "7" and menucode 7. Fields not taken
     * here, such as rank, temperature and appointment_time, keep their defaults.
     */
    public Y18Cookbook(int mId, String mTitle, int funType, int menuType, boolean islocal, int mIconId, String content) {
        this.id = String.valueOf(mId);
        this.mId = mId;
        this.mTitle = mTitle;
        this.funType = funType;
        this.menuType = menuType;
        this.islocal = islocal;
        this.mIconId = mIconId;
        this.menucode = mId;
        this.content = content;
    }

    /**
     * Copies each argument as given, and id is not derived from mId. menucode, subscribe, rank,
     * optype, targeturl and imgurl keep their defaults.
     */
    public Y18Cookbook(String id, int mId, String mTitle, int funType, int menuType, boolean islocal, int mIconId, String mIconPath
            , Time appointment_time, int temperature, int tast, boolean isSubscribe, String parm, String content) {
        this.id = id;
        this.mId = mId;
        this.mTitle = mTitle;
        this.funType = funType;
        this.menuType = menuType;
        this.islocal = islocal;
        this.mIconId = mIconId;
        this.mIconPath = mIconPath;
        this.appointment_time = appointment_time;
        this.temperature = temperature;
        this.tast = tast;
        this.isSubscribe = isSubscribe;
        this.parm = parm;
        this.content = content;

    }

    /**
     * Reads in exactly the order writeToParcel writes, because any mismatch in order or type
     * shifts every later read. rank and isSubscribe are never read.
     */
    public Y18Cookbook(Parcel in) {
        id = in.readString();
        mId = in.readInt();
        mIconId = in.readInt();
        islocal = in.readByte() == 1;
        mTitle = in.readString();
        funType = in.readInt();
        mIconPath = in.readString();
        // Time's class loader lets the nested Parcelable be instantiated while reading.
        appointment_time = in.readParcelable(Time.class.getClassLoader());
        temperature = in.readInt();
        tast = in.readInt();
        parm = in.readString();
        menuType = in.readInt();
        subscribe = in.readInt();
        menucode = in.readInt();
        targeturl = in.readString();
        imgurl = in.readString();
        optype = in.readString();
        content = in.readString();
    }


    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(mId);
        dest.writeInt(mIconId);
        // The flag is stored as byte 1 or 0, and the reader treats only 1 as true.
        dest.writeByte((byte) (islocal ? 1 : 0));
        dest.writeString(mTitle);
        dest.writeInt(funType);
        dest.writeString(mIconPath);
        dest.writeParcelable(appointment_time, flags);
        dest.writeInt(temperature);
        dest.writeInt(tast);
        dest.writeString(parm);
        dest.writeInt(menuType);
        dest.writeInt(subscribe);
        dest.writeInt(menucode);
        dest.writeString(targeturl);
        dest.writeString(imgurl);
        dest.writeString(optype);
        dest.writeString(content);
    }

    /**
     * Android finds this static CREATOR to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array filled with nulls.
     */
    public static final Parcelable.Creator<Y18Cookbook> CREATOR = new Parcelable.Creator<Y18Cookbook>() {
        public Y18Cookbook createFromParcel(Parcel in) {
            return new Y18Cookbook(in);
        }

        public Y18Cookbook[] newArray(int size) {
            return new Y18Cookbook[size];
        }
    };
}
