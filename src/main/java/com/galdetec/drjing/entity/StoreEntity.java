/*
 * Holds one store's fields and carries them between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances from a parcel. The getters and setters only read and write the fields.
 */
package com.galdetec.drjing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A store as store/getStore.do, store/getStoreIndex.do and an order's detail give it;
 * coverImage is a JSON array of image URLs, distance is in metres (null when unknown).
 */
public class StoreEntity implements Parcelable {

	private int id;
	private String name;
	private String city;
	private String district;
	private String address;
	private String phone;
	private String coverImage;
	private String headImage;
	/**
	 * Boxed so that null can stand for an unknown distance, which a primitive double cannot hold.
	 */
	private Double distance;
	private double latitude;
	private double longitude;

	public StoreEntity() {
	}

	/**
	 * Each read must match writeToParcel field for field and type for type. Adding, dropping or
	 * reordering a field on one side only shifts every later read and yields wrong values.
	 */
	protected StoreEntity(Parcel in) {
		id = in.readInt();
		name = in.readString();
		city = in.readString();
		district = in.readString();
		address = in.readString();
		phone = in.readString();
		coverImage = in.readString();
		headImage = in.readString();
		// readValue pairs with writeValue, which records a type marker before the value, so a null
		// distance comes back as null; writeDouble and readDouble cannot carry null.
		distance = (Double) in.readValue(Double.class.getClassLoader());
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(city);
		dest.writeString(district);
		dest.writeString(address);
		dest.writeString(phone);
		dest.writeString(coverImage);
		dest.writeString(headImage);
		dest.writeValue(distance);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	/**
	 * Required by Parcelable: the platform finds this static field by name to rebuild StoreEntity
	 * instances and arrays of them.
	 */
	public static final Creator<StoreEntity> CREATOR = new Creator<StoreEntity>() {
		@Override
		public StoreEntity createFromParcel(Parcel in) {
			return new StoreEntity(in);
		}

		@Override
		public StoreEntity[] newArray(int size) {
			return new StoreEntity[size];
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
