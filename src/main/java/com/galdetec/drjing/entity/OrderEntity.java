/*
 * A plain bean that holds one order, with one getter and setter per field and no logic of its own.
 * Primitive int fields read as 0 when the reply leaves them out, while the Integer fields read as
 * null. Times come in two forms: startTime, addTime and updateTime are numbers, while endTime and
 * orderTimeStr are already text. Code that formats times must use the numeric fields and unbox the
 * Integer ones only after checking for null.
 */
package com.galdetec.drjing.entity;

/**
 * An order as order/getOrder.do and order/getOrderIndex.do give it (type 1: in store, else at the door;
 * status -2/-1 cancelled, 0 unpaid, 1 paid, 2 in service, 3 finished); times in epoch seconds.
 */
public class OrderEntity {

	private int id;
	private int type;
	private int status;
	private int judge;
	/**
	 * An int of epoch seconds, ready for DateUtil.getString(int), which multiplies by 1000L before
	 * building the Date, so large values do not overflow int; for example, 1000 seconds becomes
	 * 1,000,000 ms.
	 */
	private int startTime;
	private int lastFee;
	/**
	 * Boxed, so null means the reply carried no value; comparing it with an int unboxes it and
	 * throws on null.
	 */
	private Integer isFree;
	/**
	 * Passing a null addTime or updateTime to an int parameter such as DateUtil.getString(int)
	 * throws a NullPointerException.
	 */
	private Integer addTime;
	private Integer updateTime;
	/**
	 * Text, unlike startTime, so it is shown as given and not passed to DateUtil.
	 */
	private String endTime;
	/**
	 * The fee is kept as text while lastFee is an int, so arithmetic uses lastFee, or fee only
	 * after parsing.
	 */
	private String fee;
	private String judgeContent;
	private String customerName;
	private String mobile;
	private String orderTimeStr;
	private String staffName;
	private String storeName;
	private String content;
	private String address;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getJudge() {
		return judge;
	}

	public void setJudge(int judge) {
		this.judge = judge;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getLastFee() {
		return lastFee;
	}

	public void setLastFee(int lastFee) {
		this.lastFee = lastFee;
	}

	public Integer getIsFree() {
		return isFree;
	}

	public void setIsFree(Integer isFree) {
		this.isFree = isFree;
	}

	public Integer getAddTime() {
		return addTime;
	}

	public void setAddTime(Integer addTime) {
		this.addTime = addTime;
	}

	public Integer getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Integer updateTime) {
		this.updateTime = updateTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getJudgeContent() {
		return judgeContent;
	}

	public void setJudgeContent(String judgeContent) {
		this.judgeContent = judgeContent;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
