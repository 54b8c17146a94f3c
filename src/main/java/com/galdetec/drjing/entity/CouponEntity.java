/*
 * A plain bean with one getter and setter per field and no logic of its own. Int fields that the
 * reply or caller never set read as 0, and code and couponName read as null.
 */
package com.galdetec.drjing.entity;

/**
 * A coupon of the user's coupon list (id: the user's binding), or the one coupon/checkCouponByCode.do
 * finds for a code.
 */
public class CouponEntity {

	private int id;
	private String code;
	/**
	 * Held as a whole number, so an amount with a fractional part cannot be kept here.
	 */
	private int price;
	private int type;
	private int consumeCountUse;
	/**
	 * A plain int, so it reads as 0 when unset rather than null.
	 */
	private int startTime;
	private int status;
	private String couponName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getConsumeCountUse() {
		return consumeCountUse;
	}

	public void setConsumeCountUse(int consumeCountUse) {
		this.consumeCountUse = consumeCountUse;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
}
