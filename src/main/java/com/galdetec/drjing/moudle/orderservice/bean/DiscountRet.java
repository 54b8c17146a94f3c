/*
 * Holds a coupon result: the DiscountDetail list plus judge_score and service_num, with the same
 * names and types as in CommentRet, each with a plain getter and setter.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.util.List;

/**
 * @Description: 优惠券
 * @Project:dr.jing
 */
public class DiscountRet {

	private List<DiscountDetail> coupon_list;

	private double judge_score;

	private int service_num;

	public List<DiscountDetail> getCoupon_list() {
		return coupon_list;
	}

	/**
	 * Keeps the list it is given, not a copy.
	 */
	public void setCoupon_list(List<DiscountDetail> coupon_list) {
		this.coupon_list = coupon_list;
	}

	public double getJudge_score() {
		return judge_score;
	}

	public void setJudge_score(double judge_score) {
		this.judge_score = judge_score;
	}

	public int getService_num() {
		return service_num;
	}

	public void setService_num(int service_num) {
		this.service_num = service_num;
	}
}
