/*
 * Read-only order record, exposed through getters only and Serializable, so a whole order can be
 * put into an Intent or Bundle. Most fields are primitives and read as 0 or false when a reply
 * leaves them out. startTime and endTime are boxed and read as null instead.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 订单，order_list 的一项，也是 getOrderIndex 的 ret.order
 * @Project:dr.jing
 */
public class OrderEntity implements Serializable {
	private int id;
	private String code;//订单号
	/**
	 * 0 door service, 1 in-store.
	 */
	private int type;
	/**
	 * -2 cancel under review, -1 cancelled, 0 unpaid, 1 waiting, 2 in service, 3 finished.
	 */
	private int status;
	private int judge;
	private String content;
	private String storeName;
	private String address;
	/**
	 * Epoch seconds, boxed: callers test them for null before use.
	 */
	private Integer startTime;
	/**
	 * Boxed like startTime, so an unset value is null where an int would read as 0; unbox it only
	 * after a null check.
	 */
	private Integer endTime;
	private String customerName;
	private String mobile;
	private int staffId;
	private String staffName;
	/**
	 * Held as a double, so fractional amounts such as 99.5 are kept as sent.
	 */
	private double lastFee;
	private int insure;
	private String orderTimeStr;
	/**
	 * A plain int, unlike startTime, so a missing value reads as 0 rather than null.
	 */
	private int clockTimeStart;//钟点开始时间，秒

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getJudge() {
		return judge;
	}

	public String getContent() {
		return content;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getAddress() {
		return address;
	}

	public Integer getStartTime() {
		return startTime;
	}

	public Integer getEndTime() {
		return endTime;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getMobile() {
		return mobile;
	}

	public int getStaffId() {
		return staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public double getLastFee() {
		return lastFee;
	}

	public int getInsure() {
		return insure;
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public int getClockTimeStart() {
		return clockTimeStart;
	}
}
