/*
 * Mutable booking state that each page of the booking flow fills in through setters and hands on
 * whole as one Serializable extra. A later page reads what earlier pages set, so a field left
 * unset arrives as null for objects or 0 for numbers. Every nested object stored here must itself
 * be Serializable. Otherwise, writing this object into an Intent fails whenever that field is
 * non-null.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;

import java.io.Serializable;

/**
 * @Description: 预约信息，在预约流程的各页面之间以 "userAppointInfo" 传递
 * @Project:dr.jing
 */
public class UserAppointInfo implements Serializable {
	private String userName;
	private String userPhone;
	private long userAppointTime;//秒
	private String userAddress;
	private ProjectDetail projectDetail;
	private StaffDetail staffDetail;
	private DiscountDetail discountDetail;
	/**
	 * Set when an unpaid order is paid again.
	 */
	private OrderPayDetail orderPayDetail;
	/**
	 * The parent order when a project is added to a running order.
	 */
	private int orderId;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public long getUserAppointTime() {
		return userAppointTime;
	}

	/**
	 * Takes seconds, matching the field; a value in milliseconds would be 1000 times too large for
	 * anything reading it as seconds.
	 */
	public void setUserAppointTime(long userAppointTime) {
		this.userAppointTime = userAppointTime;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public ProjectDetail getProjectDetail() {
		return projectDetail;
	}

	public void setProjectDetail(ProjectDetail projectDetail) {
		this.projectDetail = projectDetail;
	}

	public StaffDetail getStaffDetail() {
		return staffDetail;
	}

	public void setStaffDetail(StaffDetail staffDetail) {
		this.staffDetail = staffDetail;
	}

	public DiscountDetail getDiscountDetail() {
		return discountDetail;
	}

	public void setDiscountDetail(DiscountDetail discountDetail) {
		this.discountDetail = discountDetail;
	}

	public OrderPayDetail getOrderPayDetail() {
		return orderPayDetail;
	}

	public void setOrderPayDetail(OrderPayDetail orderPayDetail) {
		this.orderPayDetail = orderPayDetail;
	}

	public int getOrderId() {
		return orderId;
	}

	/**
	 * An int defaults to 0, so a booking that never calls this carries orderId 0 rather than a
	 * parent order.
	 */
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
}
