/*
 * Serializable value object for one tag: an int id, a title, drawable resource ids for left, right
 * and background, and a checked flag. Every field is a plain get/set property with no checks. The
 * two-argument constructor sets only id and title, leaving the resource ids at 0 and isChecked
 * false.
 */
package com.galdetec.drjing.widget;

import java.io.Serializable;

public class Tag implements Serializable {
	/**
	 * Set explicitly so that adding fields keeps older serialized instances readable. Changing
	 * this number makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	private int id;
	private String title;
	private int leftDrawableResId;
	private int rightDrawableResId;
	private int backgroundResId;

	public Tag() {
		super();
	}

	public Tag(int id, String title) {
		super();
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	/**
	 * Declared after the accessors but serialized like every other field. It defaults to false.
	 */
	private boolean isChecked;

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
