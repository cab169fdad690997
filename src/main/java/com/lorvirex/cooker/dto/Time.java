/*
 * Mutable hour and minute pair that can travel in a Bundle as a Parcelable; no range is checked.
 */
package com.lorvirex.cooker.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 时间（小时、分钟）：压力锅状态帧里的加压、预约、保温时间（放进Bundle传给界面），饭煲的预约、完成时间
 */
public class Time implements Parcelable {
	public int hour;
	public int minute;

	public Time(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hour);
		dest.writeInt(minute);
	}

	public static final Creator<Time> CREATOR = new Creator<Time>() {
		@Override
		public Time createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readInt is the hour, matching
			// the write order in writeToParcel; the two orders must stay in step.
			return new Time(in.readInt(), in.readInt());
		}

		@Override
		public Time[] newArray(int size) {
			return new Time[size];
		}
	};
}
