/*
 * A Parcelable bean for one service project. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them: id, name, the four ints price, marketPrice, takeTime and
 * saleCount, then six strings. A field added to one side must go in at the same place on the
 * other, or every later value is read into the wrong field. The getters and setters only store and
 * return values.
 */
package com.galdetec.drjing.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service project as project/getProjectBy.do, project/getProjectIndex.do and
 * staff/getStaffProject.do give one; advertImage, steps and products are JSON arrays of image
 * URLs, content is the HTML detail, takeTime in minutes.
 */
public class ProjectEntity implements Parcelable {

	private int id;
	private String name;
	/**
	 * price and marketPrice are both whole ints, so any comparison or difference between them is
	 * exact.
	 */
	private int price;
	private int marketPrice;
	private int takeTime;
	private int saleCount;
	private String summary;
	private String image;
	/**
	 * Kept as the raw JSON array text, not a list, so it travels through a Parcel as one string
	 * and each reader parses it when it needs the URLs.
	 */
	private String advertImage;
	private String steps;
	private String products;
	private String content;

	public ProjectEntity() {
	}

	protected ProjectEntity(Parcel in) {
		// Reads must match the writes in writeToParcel one for one; readString returns null where
		// null was written, so empty fields survive the trip.
		id = in.readInt();
		name = in.readString();
		price = in.readInt();
		marketPrice = in.readInt();
		takeTime = in.readInt();
		saleCount = in.readInt();
		summary = in.readString();
		image = in.readString();
		advertImage = in.readString();
		steps = in.readString();
		products = in.readString();
		content = in.readString();
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds only ints and strings, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(price);
		dest.writeInt(marketPrice);
		dest.writeInt(takeTime);
		dest.writeInt(saleCount);
		dest.writeString(summary);
		dest.writeString(image);
		dest.writeString(advertImage);
		dest.writeString(steps);
		dest.writeString(products);
		dest.writeString(content);
	}

	/**
	 * Used by the framework to rebuild a ProjectEntity from a Parcel, for example from an Intent
	 * extra.
	 */
	public static final Creator<ProjectEntity> CREATOR = new Creator<ProjectEntity>() {
		@Override
		public ProjectEntity createFromParcel(Parcel in) {
			return new ProjectEntity(in);
		}

		@Override
		public ProjectEntity[] newArray(int size) {
			return new ProjectEntity[size];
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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(int marketPrice) {
		this.marketPrice = marketPrice;
	}

	public int getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(int takeTime) {
		this.takeTime = takeTime;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAdvertImage() {
		return advertImage;
	}

	public void setAdvertImage(String advertImage) {
		this.advertImage = advertImage;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getProducts() {
		return products;
	}

	public void setProducts(String products) {
		this.products = products;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
