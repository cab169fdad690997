/*
 * Describes one queued recipe for the cooker: the function or network recipe to run, soak and rest
 * times, taste, rice type, appointment, cooking and remaining times, keep-warm and rice-bin flags,
 * plus display data such as name, icon and target URL. Fields are public and also have
 * getter/setter pairs. The class implements Parcelable so instances can pass between Android
 * components: writeToParcel writes the fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The defaults declared here
 * (funcioncode -1, netMenuCode "0", keep-warm on) hold only for beans made with the no-arg
 * constructor.
 */
package com.lorvirex.t3ricecooker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirex.cooker.dto.Time;

/**
 * Description-- 队列菜谱对象 <br>
 */
@SuppressWarnings("serial")
public class T3MenuBean implements Parcelable {
    public String menuid;    //菜谱编码
    public String menuName;    //菜谱名称
    public int funcioncode= -1;    //所操作的功能编码，见工作状态与功能编码表
    public String netMenuCode="0";//所操作的网络菜谱编码，见工作状态与功能编码表
    public int waterTime=0;//吸水时间 (没有吸水时间传0)
    public int stuffyTime=0; //焖饭时间(没有焖饭时间传0)
    public boolean mRiceBarnState=false; //是否打开米仓
    public int taste=0; //味道(见下表A)
    public int ricekind=0;    //大米类型(见下表B)
    /**
     * Each bean gets its own Time instances from these initializers, so changing one bean's Time
     * objects in place never touches another bean.
     */
    public Time mAppointTime= new Time(0,0);    //预约时间 (当isAppointment为false时传0)
    public Time mCookingTime= new Time(0,0);   //烹饪时间 当isAppointment为false时传0)
    public boolean mKeepWarm=true;      //是否开启保温功能 (见枚举2)
    public int menuType=0;        //菜谱类型(见枚举1)
    public Time endTimer= new Time(0,0); //菜谱烹饪剩余结束时间 (保温:0;预约:预约剩余时间;完成:0)
    public boolean islocation=false;//菜谱判断
    public boolean isReservation;
    /**
     * The fields below have no explicit defaults, so strings start null and ints start 0. They are
     * still always written to and read from the parcel.
     */
    public String menuParm;
    public String menuiconUrl;
    public int locaimgId;
    public int suger=0;
    public String targeturl;

    /**
     * Android looks up this public static CREATOR to unparcel the class. createFromParcel
     * delegates to the Parcel constructor, and newArray lets the framework build typed arrays.
     */
    public static final Parcelable.Creator<T3MenuBean> CREATOR = new Parcelable.Creator<T3MenuBean>() {
        public T3MenuBean createFromParcel(Parcel in) {
            return new T3MenuBean(in);
        }

        public T3MenuBean[] newArray(int size) {
            return new T3MenuBean[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance; no new creator is made per call.
     */
    public static Creator<T3MenuBean> getCREATOR() {
        return CREATOR;
    }

    public boolean isReservation() {
        return isReservation;
    }

    public void setReservation(boolean reservation) {
        isReservation = reservation;
    }

    public String getMenuParm() {
        return menuParm;
    }

    public void setMenuParm(String menuParm) {
        this.menuParm = menuParm;
    }

    public boolean islocation() {
        return islocation;
    }

    public void setIslocation(boolean islocation) {
        this.islocation = islocation;
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public Time getEndTimer() {
        return endTimer;
    }

    public void setEndTimer(Time endTimer) {
        this.endTimer = endTimer;
    }

    public int getTaste() {
        return taste;
    }

    public void setTaste(int taste) {
        this.taste = taste;
    }

    public int getRicekind() {
        return ricekind;
    }

    public void setRicekind(int ricekind) {
        this.ricekind = ricekind;
    }

    public Time getmAppointTime() {
        return mAppointTime;
    }

    public void setmAppointTime(Time appointTime) {
        this.mAppointTime = appointTime;
    }

    public Time getmCookingTime() {
        return mCookingTime;
    }

    public void setmCookingTime(Time cookingTime) {
        this.mCookingTime = cookingTime;
    }

    public int getWaterTime() {
        return this.waterTime;
    }

    public void setWaterTime(int waterTime) {
        this.waterTime = waterTime;
    }

    public int getStuffyTime() {
        return this.stuffyTime;
    }

    public void setStuffyTime(int stuffyTime) {
        this.stuffyTime = stuffyTime;
    }

    public boolean ismKeepWarm() {
        return this.mKeepWarm;
    }

    public void setmKeepWarm(boolean mKeepWarm) {
        this.mKeepWarm = mKeepWarm;
    }

    public boolean ismRiceBarnState() {
        return this.mRiceBarnState;
    }

    public void setmRiceBarnState(boolean mRiceBarnState) {
        this.mRiceBarnState = mRiceBarnState;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getFuncioncode() {
        return funcioncode;
    }

    public void setFuncioncode(int funcioncode) {
        this.funcioncode = funcioncode;
    }

    public String getNetMenuCode() {
        return netMenuCode;
    }

    public void setNetMenuCode(String netMenuCode) {
        this.netMenuCode = netMenuCode;
    }


    public String getMenuiconUrl() {
        return menuiconUrl;
    }

    public void setMenuiconUrl(String menuiconUrl) {
        this.menuiconUrl = menuiconUrl;
    }

    public int getLocaimgId() {
        return locaimgId;
    }

    public void setLocaimgId(int locaimgId) {
        this.locaimgId = locaimgId;
    }

    public int getSuger() {
        return suger;
    }

    public void setSuger(int suger) {
        this.suger = suger;
    }

    public String getTargeturl() {
        return targeturl;
    }

    public void setTargeturl(String targeturl) {
        this.targeturl = targeturl;
    }

    /**
     * Keeps every declared field default. Fields the caller does not set keep values like
     * funcioncode -1 and mKeepWarm true.
     */
    public T3MenuBean() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Parcel data carries no field
     * names, so inserting, removing or reordering a read without the matching write shifts every
     * later value. For example, an int would be read as a string length.
     */
    public T3MenuBean(Parcel in) {
        menuid = in.readString();
        menuName = in.readString();
        funcioncode = in.readInt();
        netMenuCode=in.readString();
        waterTime = in.readInt();
        stuffyTime = in.readInt();
        // Booleans come back from one byte each, and any nonzero byte means true.
        mRiceBarnState = in.readByte() != 0;
        taste = in.readInt();
        ricekind =in.readInt();
        // Time's class loader lets the Parcel instantiate the nested Time. If a null Time was
        // written, this returns null, replacing the default Time object.
        mAppointTime = in.readParcelable(Time.class.getClassLoader());
        mCookingTime=in.readParcelable(Time.class.getClassLoader());
        mKeepWarm = in.readByte() != 0;
        menuType=in.readInt();
        endTimer=in.readParcelable(Time.class.getClassLoader());
        // From here the order is isReservation, menuParm, islocation, locaimgId, menuiconUrl,
        // suger, targeturl. This differs from the field declarations, where menuiconUrl comes
        // before locaimgId, so match writeToParcel, not the field list.
        isReservation=in.readByte() != 0;
        menuParm=in.readString();
        islocation=in.readByte() != 0;
        locaimgId=in.readInt();
        menuiconUrl=in.readString();
        suger=in.readInt();
        targeturl=in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuid);
        dest.writeString(menuName);
        dest.writeInt(funcioncode);
        dest.writeString(netMenuCode);
        dest.writeInt(waterTime);
        dest.writeInt(stuffyTime);
        // Written as one byte, 1 for true and 0 for false, which the constructor turns back into a
        // boolean with != 0.
        dest.writeByte((byte) (mRiceBarnState ? 1 : 0));  //米仓是否打开
        dest.writeInt(taste);
        dest.writeInt(ricekind);
        dest.writeParcelable(mAppointTime, flags);
        dest.writeParcelable(mCookingTime,flags);
        dest.writeByte((byte) (mKeepWarm ? 1 : 0));  //是否开启保温
        dest.writeInt(menuType);
        dest.writeParcelable(endTimer, flags);
        dest.writeByte((byte) (isReservation ? 1 : 0));
        dest.writeString(menuParm);
        dest.writeByte((byte) (islocation ? 1 : 0));
        dest.writeInt(locaimgId);
        dest.writeString(menuiconUrl);
        dest.writeInt(suger);
        dest.writeString(targeturl);
    }
}
