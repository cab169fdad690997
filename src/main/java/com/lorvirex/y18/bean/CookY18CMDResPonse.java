/*
 * Carries one status snapshot of a cooking machine as plain fields: work code and state, cup
 * state, gears, temperatures, times, menu number, taste, grind and firepower. It can cross Android
 * component boundaries as a Parcelable. writeToParcel and the private Parcel constructor used by
 * CREATOR must handle the fields in the same order and with the same types. Parcel reads are
 * positional, so a reorder on one side shifts every later value without any error.
 */
package com.lorvirex.y18.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CookY18CMDResPonse implements Parcelable{
	public int workCode;// 工作码
	public int workstate;// 工作状态
	public int cupstate; //cup状态
	public int motor_gear; //电机档位
	public int heating_gear; //加热档位
	public int current_Temp; //实时温度
	public int target_Temperature; //目标温度
	public long work_time; //工作时间
	public long time_remaining; //剩余时间
	public int firepower; //火力
	public int down_meunNo;//下发的菜单号

	public int tast;//口味
	/**
	 * Held as a long and written with writeLong. The full constructor does not take it, so it
	 * stays 0 unless setKeep_temp is called.
	 */
	public long keep_temp;//保温温度
	public int grind_fun; //研磨功能

	public int getCupstate() {
		return cupstate;
	}

	public int getCurrent_Temp() {
		return current_Temp;
	}
	public int getDown_meunNo() {
		return down_meunNo;
	}
	public int getFirepower() {
		return firepower;
	}

	public int getGrind_fun() {
		return grind_fun;
	}

	public int getHeating_gear() {
		return heating_gear;
	}

	public long getKeep_temp() {
		return keep_temp;
	}

	public int getMotor_gear() {
		return motor_gear;
	}

	public int getTarget_Temperature() {
		return target_Temperature;
	}

	public int getTast() {
		return tast;
	}

	public long getTime_remaining() {
		return time_remaining;
	}

	public int getWorkCode() {
		return workCode;
	}

	public long getWork_time() {
		return work_time;
	}

	public int getWorkstate() {
		return workstate;
	}

	public void setCupstate(int cupstate) {
		this.cupstate = cupstate;
	}

	public void setCurrent_Temp(int current_Temp) {
		this.current_Temp = current_Temp;
	}
	public void setDown_meunNo(int down_meunNo) {
		this.down_meunNo = down_meunNo;
	}

	public void setFirepower(int firepower) {
		this.firepower = firepower;
	}

	public void setGrind_fun(int grind_fun) {
		this.grind_fun = grind_fun;
	}

	public void setHeating_gear(int heating_gear) {
		this.heating_gear = heating_gear;
	}

	public void setKeep_temp(long keep_temp) {
		this.keep_temp = keep_temp;
	}

	public void setMotor_gear(int motor_gear) {
		this.motor_gear = motor_gear;
	}

	public void setTarget_Temperature(int target_Temperature) {
		this.target_Temperature = target_Temperature;
	}

	public void setTast(int tast) {
		this.tast = tast;
	}

	public void setTime_remaining(long time_remaining) {
		this.time_remaining = time_remaining;
	}

	public void setWorkCode(int workCode) {
		this.workCode = workCode;
	}

	public void setWork_time(long work_time) {
		this.work_time = work_time;
	}

	public void setWorkstate(int workstate) {
		this.workstate = workstate;
	}


	public CookY18CMDResPonse(){

	}
	/**
	 * The argument order differs from both the field order and the parcel order: down_meunNo comes
	 * after time_remaining and firepower comes last. Callers must pass values in exactly this
	 * positional order.
	 */
	public CookY18CMDResPonse(int workCode, int workstate, int cupstate, int motor_gear, int heating_gear, int current_Temp,
							  int target_Temperature, long work_time, long time_remaining, int down_meunNo, int tast, int grind_fun, int firepower) {
		super();
		this.workCode = workCode;
		this.workstate = workstate;
		this.cupstate = cupstate;
		this.motor_gear = motor_gear;
		this.heating_gear = heating_gear;
		this.current_Temp = current_Temp;
		this.target_Temperature = target_Temperature;
		this.work_time = work_time;
		this.time_remaining = time_remaining;
		this.down_meunNo = down_meunNo;
		this.tast = tast;
		this.grind_fun = grind_fun;
		this.firepower = firepower;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only primitive values and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes 14 values, 11 ints and 3 longs, in the order the private constructor reads them
		// back.
		out.writeInt(workCode);
		out.writeInt(down_meunNo);
		out.writeInt(cupstate);
		out.writeInt(current_Temp);
		out.writeInt(target_Temperature);
		out.writeInt(motor_gear);
		out.writeInt(heating_gear);
		out.writeLong(work_time);
		out.writeLong(time_remaining);
		out.writeInt(tast);
		out.writeInt(workstate);
		out.writeInt(grind_fun);
		out.writeInt(firepower);
		out.writeLong(keep_temp);
	}

	/**
	 * Android rebuilds Parcelable objects through this static CREATOR field: createFromParcel
	 * delegates to the private constructor, and newArray allocates arrays for typed-array reads.
	 */
	public static final Parcelable.Creator<CookY18CMDResPonse> CREATOR = new Parcelable.Creator<CookY18CMDResPonse>() {
		@Override
		public CookY18CMDResPonse createFromParcel(Parcel in) {
			return new CookY18CMDResPonse(in);
		}

		@Override
		public CookY18CMDResPonse[] newArray(int size) {
			return new CookY18CMDResPonse[size];
		}

	};

	// Read order must match writeToParcel
	private CookY18CMDResPonse(Parcel in) {
		workCode = in.readInt();
		down_meunNo=in.readInt();
		cupstate=in.readInt();
		current_Temp=in.readInt();
		target_Temperature=in.readInt();
		motor_gear=in.readInt();
		heating_gear=in.readInt();
		// These two fields and keep_temp are read with readLong, matching writeLong; reading any
		// of them as an int would misalign every value after it.
		work_time=in.readLong();
		time_remaining=in.readLong();
		tast=in.readInt();
		workstate=in.readInt();
		grind_fun=in.readInt();
		firepower=in.readInt();
		keep_temp=in.readLong();
	}
}
