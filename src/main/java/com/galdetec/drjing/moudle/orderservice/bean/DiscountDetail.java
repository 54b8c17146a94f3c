package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 优惠券，coupon_list 的一项，也是 ret.coupon
 * @Project:dr.jing
 */
public class DiscountDetail implements Serializable {
	/**
	 * Sent back as the order's couponId.
	 */
	private int id;
	private int price;
	/**
	 * Comma-separated names of the projects the coupon applies to.
	 */
	private String projectName;
	private int endTime;//秒

	public int getId() {
		return id;
	}

	public int getPrice() {
		return price;
	}

	public String getProjectName() {
		return projectName;
	}

	public int getEndTime() {
		return endTime;
	}
}
