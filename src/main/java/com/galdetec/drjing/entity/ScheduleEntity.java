package com.galdetec.drjing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One time slot of a beautician's schedule (staff/getStaffScheduleList.do): day is its start in
 * epoch seconds, dayStr the day it belongs to; isExt 1 marks a slot not offered, a customerId above
 * 0 one already booked.
 */
public class ScheduleEntity implements Parcelable {

	private int id;
	private int day;
	private String dayStr;
	private Integer isExt;
	private int customerId;

	public ScheduleEntity() {
	}

	protected ScheduleEntity(Parcel in) {
		id = in.readInt();
		day = in.readInt();
		dayStr = in.readString();
		isExt = (Integer) in.readValue(Integer.class.getClassLoader());
		customerId = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(day);
		dest.writeString(dayStr);
		dest.writeValue(isExt);
		dest.writeInt(customerId);
	}

	public static final Creator<ScheduleEntity> CREATOR = new Creator<ScheduleEntity>() {
		@Override
		public ScheduleEntity createFromParcel(Parcel in) {
			return new ScheduleEntity(in);
		}

		@Override
		public ScheduleEntity[] newArray(int size) {
			return new ScheduleEntity[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getDayStr() {
		return dayStr;
	}

	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}

	public Integer getIsExt() {
		return isExt;
	}

	public void setIsExt(Integer isExt) {
		this.isExt = isExt;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}
}
