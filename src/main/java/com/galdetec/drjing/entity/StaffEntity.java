/*
 * A Parcelable bean for one beautician, with plain getters and setters. writeToParcel and the
 * Parcel constructor must keep the same field order, ints and strings interleaved, ending with
 * distance; a swap or an insert on one side only shifts every later value. distance is the one
 * boxed field, so its null case is carried through writeValue and readValue, while the int fields
 * read as 0 when they are unset.
 */
package com.galdetec.drjing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A beautician as the staff lists, staff/getStaffIndex.do and an order's detail give one;
 * avatar is a JSON array of image URLs, distance is in metres (null when unknown).
 */
public class StaffEntity implements Parcelable {

	private int id;
	private String name;
	/**
	 * Kept as raw JSON array text and parcelled as a single string; the reader parses it to get
	 * the URLs.
	 */
	private String avatar;
	private int workYear;
	private String summary;
	private int orderCount;
	/**
	 * A whole int, so a score with a fractional part cannot be held here.
	 */
	private int judgeScore;
	private String workArea;
	private String thumbnail;
	private String storeName;
	/**
	 * Boxed so that null can stand for an unknown distance; unboxing it without a null check
	 * throws, and writeInt could not parcel it.
	 */
	private Integer distance;

	public StaffEntity() {
	}

	protected StaffEntity(Parcel in) {
		// Order: int, string, string, int, string, int, int, three strings, then one value; this
		// must match writeToParcel line for line.
		id = in.readInt();
		name = in.readString();
		avatar = in.readString();
		workYear = in.readInt();
		summary = in.readString();
		orderCount = in.readInt();
		judgeScore = in.readInt();
		workArea = in.readString();
		thumbnail = in.readString();
		storeName = in.readString();
		// readValue pairs with writeValue at the end of writeToParcel and gives back null when
		// null was written.
		distance = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		// 0 because only ints, strings and one boxed Integer are written, with no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeInt(workYear);
		dest.writeString(summary);
		dest.writeInt(orderCount);
		dest.writeInt(judgeScore);
		dest.writeString(workArea);
		dest.writeString(thumbnail);
		dest.writeString(storeName);
		dest.writeValue(distance);
	}

	/**
	 * Rebuilds a StaffEntity through the protected Parcel constructor when the framework unparcels
	 * one, for example from an Intent extra.
	 */
	public static final Creator<StaffEntity> CREATOR = new Creator<StaffEntity>() {
		@Override
		public StaffEntity createFromParcel(Parcel in) {
			return new StaffEntity(in);
		}

		@Override
		public StaffEntity[] newArray(int size) {
			return new StaffEntity[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getWorkYear() {
		return workYear;
	}

	public void setWorkYear(int workYear) {
		this.workYear = workYear;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public int getJudgeScore() {
		return judgeScore;
	}

	public void setJudgeScore(int judgeScore) {
		this.judgeScore = judgeScore;
	}

	public String getWorkArea() {
		return workArea;
	}

	public void setWorkArea(String workArea) {
		this.workArea = workArea;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}
}
