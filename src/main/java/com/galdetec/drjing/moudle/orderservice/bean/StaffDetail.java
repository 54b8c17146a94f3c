package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 技师（美容师）信息，staff_list 的一项，也是 ret.staff
 * @Project:dr.jing
 */
public class StaffDetail implements Serializable {
	private int id;
	private String name;
	private String summary;
	/**
	 * A JSON array of image URLs kept as text; callers parse it and show the first entry.
	 */
	private String avatar;
	/**
	 * Finished orders; the shown score is judgeScore / orderCount.
	 */
	private int orderCount;
	/**
	 * Sum of the judges given to this staff member.
	 */
	private double judgeScore;
	private int recentOrderCount;//30天内服务人数
	private String storeName;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSummary() {
		return summary;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public double getJudgeScore() {
		return judgeScore;
	}

	public int getRecentOrderCount() {
		return recentOrderCount;
	}

	public String getStoreName() {
		return storeName;
	}
}
