/*
 * Groups the four parts of an order-payment result: the OrderPayDetail order, its ProjectDetail,
 * the StaffDetail and the DiscountDetail coupon, each stored and returned as given.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;

import java.io.Serializable;

/**
 * @Description: 获取订单支付信息
 * @Project:dr.jing
 */
public class OrderPayRet implements Serializable {
	private OrderPayDetail order;
	private ProjectDetail project;
	private StaffDetail staff;
	/**
	 * Null until setCoupon is called, so readers should check it before use.
	 */
	private DiscountDetail coupon;

	public DiscountDetail getCoupon() {
		return coupon;
	}

	public void setCoupon(DiscountDetail coupon) {
		this.coupon = coupon;
	}

	public StaffDetail getStaff() {
		return staff;
	}

	public void setStaff(StaffDetail staff) {
		this.staff = staff;
	}

	public ProjectDetail getProject() {
		return project;
	}

	public void setProject(ProjectDetail project) {
		this.project = project;
	}

	public OrderPayDetail getOrder() {
		return order;
	}

	public void setOrder(OrderPayDetail order) {
		this.order = order;
	}
}
