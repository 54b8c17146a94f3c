/*
 * Holds the order record inside an order-payment result, reached through OrderPayRet.getOrder.
 * Each field has one getter and one setter that read or assign it with no checks or conversion, so
 * any rule on the values lives with the code that fills it. Times come in two shapes, int fields
 * such as startTime and addTime and String fields such as orderTime and clockTimeStart, and money
 * comes in two, the int fee and the double lastFee. Unset ints read 0 and unset Strings read null,
 * so a field that was never set looks the same as one set to 0 or null.
 */
package com.galdetec.drjing.moudle.orderservice.bean;

import java.io.Serializable;

/**
 * @Description: 获取订单支付信息
 * @Project:dr.jing
 */
public class OrderPayDetail implements Serializable {
	private String code;//订单号

	private int creater;

	/**
	 * Kept separate from orderType below; the class ties the two codes together in no way.
	 */
	private int type;

	private int companyid;

	/**
	 * Held as an int while orderTimeStart and orderTimeEnd hold Strings; nothing here parses one
	 * into the other or checks that endTime follows startTime.
	 */
	private int endTime;

	private int insure;

	private int scheduleNum;

	private int startTime;

	private int updateTime;

	private int hasread;

	private String mobile;

	/**
	 * A bare int code with no constants in the class, so the meaning of each value rests with the
	 * code that sets it.
	 */
	private int status;

	private String customerName;

	private int customerId;

	private String orderTime;

	private String serviceMemo;//技师建议

	/**
	 * A String, next to the int insure above and insureIdentity below; the three are set one by
	 * one with no link between them.
	 */
	private String insured;

	private String insureIdentity;

	private String content;

	private String refundMemo;

	private int judge;

	private String judgeContent;

	/**
	 * One of several status ints, along with status, memberPayStatus and refundStatus; each is set
	 * on its own and none is derived from another.
	 */
	private int payStatus;

	private String storeName;

	private int addTime;

	/**
	 * A single String rather than a list, so any split into separate ids is left to callers.
	 */
	private String proids;

	/**
	 * Text kept beside the orderExtMap object; setting one never updates the other.
	 */
	private String orderExt;

	private int storeId;

	private String clockTimeStart;//钟点开始时间

	private int id;

	private String clockTimeEnd;//钟点结束时间

	private int payType;

	//后台优惠券算过后的价格
	private double lastFee;

	private int orderType;

	private int isvip;

	private int staffId;

	private String staffName;

	private int phoneReminder;

	private int couponId;

	private String address;

	/**
	 * An int, while the coupon-adjusted lastFee is a double; a comparison such as fee 100 against
	 * lastFee 80.0 promotes fee to 100.0 and gives a difference of 20.0.
	 */
	private int fee;
	//优惠券标识
	private String couponEntity;

	private String orderTimeStr;

	// 是否免费
	private int isFree;

	/**
	 * Null until setOrderExtMap is called; OrderExtMap declares no fields of its own.
	 */
	private OrderExtMap orderExtMap;
	// 取消原因
	private String cancelReason;
	//会员支付状态
	private int memberPayStatus;
	//支付记录
	private String payLog;
	//微信支付标记
	private String weixinPayRequest;
	//卡号
	private String cardNumber;

	private int del;

	private int wxShareStatus;

	/**
	 * String forms of the order time range, stored apart from the int startTime and endTime.
	 */
	private String orderTimeStart;
	private String orderTimeEnd;

	private int refundStatus;

	public String getOrderTimeStart() {
		return orderTimeStart;
	}

	public void setOrderTimeStart(String orderTimeStart) {
		this.orderTimeStart = orderTimeStart;
	}

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEndTime() {
		return endTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * Accessor pair for customerNewId, whose field is declared just after them; Java lets members
	 * of a class use a field declared later in the body.
	 */
	public int getCustomerNewId() {
		return customerNewId;
	}

	public void setCustomerNewId(int customerNewId) {
		this.customerNewId = customerNewId;
	}

	/**
	 * An id field distinct from customerId; nothing in the class keeps the two equal.
	 */
	private int customerNewId;

	public String getCancelReason() {
		return cancelReason;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

	public int getPhoneReminder() {
		return phoneReminder;
	}

	public void setPhoneReminder(int phoneReminder) {
		this.phoneReminder = phoneReminder;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getInsureIdentity() {
		return insureIdentity;
	}

	public void setInsureIdentity(String insureIdentity) {
		this.insureIdentity = insureIdentity;
	}

	public String getWeixinPayRequest() {
		return weixinPayRequest;
	}

	public void setWeixinPayRequest(String weixinPayRequest) {
		this.weixinPayRequest = weixinPayRequest;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public String getCouponEntity() {
		return couponEntity;
	}

	public void setCouponEntity(String couponEntity) {
		this.couponEntity = couponEntity;
	}

	public int getMemberPayStatus() {
		return memberPayStatus;
	}

	public void setMemberPayStatus(int memberPayStatus) {
		this.memberPayStatus = memberPayStatus;
	}

	public String getPayLog() {
		return payLog;
	}

	public void setPayLog(String payLog) {
		this.payLog = payLog;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Stores the order number as given; a null or empty code is accepted without any check.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFee() {
		return fee;
	}

	/**
	 * Takes an int, so any fraction must be dropped by the caller before this call; only lastFee
	 * keeps fractions.
	 */
	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getInsured() {
		return insured;
	}

	public void setInsured(String insured) {
		this.insured = insured;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public String getOrderTimeStr() {
		return orderTimeStr;
	}

	public void setOrderTimeStr(String orderTimeStr) {
		this.orderTimeStr = orderTimeStr;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getClockTimeStart() {
		return clockTimeStart;
	}

	public void setClockTimeStart(String clockTimeStart) {
		this.clockTimeStart = clockTimeStart;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getIsvip() {
		return isvip;
	}

	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getAddTime() {
		return addTime;
	}

	public void setAddTime(int addTime) {
		this.addTime = addTime;
	}

	public int getHasread() {
		return hasread;
	}

	public void setHasread(int hasread) {
		this.hasread = hasread;
	}

	public int getInsure() {
		return insure;
	}

	public void setInsure(int insure) {
		this.insure = insure;
	}

	public String getOrderTimeEnd() {
		return orderTimeEnd;
	}

	public void setOrderTimeEnd(String orderTimeEnd) {
		this.orderTimeEnd = orderTimeEnd;
	}

	/**
	 * Accessor pair for projectId, again declared after its accessors; this id is held apart from
	 * the proids String.
	 */
	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	private int projectId;

	public int getScheduleNum() {
		return scheduleNum;
	}

	public void setScheduleNum(int scheduleNum) {
		this.scheduleNum = scheduleNum;
	}

	public String getProids() {
		return proids;
	}

	public void setProids(String proids) {
		this.proids = proids;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderExt() {
		return orderExt;
	}

	public void setOrderExt(String orderExt) {
		this.orderExt = orderExt;
	}

	public OrderExtMap getOrderExtMap() {
		return orderExtMap;
	}

	/**
	 * Keeps the reference it is given, so later changes to that object show through
	 * getOrderExtMap.
	 */
	public void setOrderExtMap(OrderExtMap orderExtMap) {
		this.orderExtMap = orderExtMap;
	}

	public String getClockTimeEnd() {
		return clockTimeEnd;
	}

	public void setClockTimeEnd(String clockTimeEnd) {
		this.clockTimeEnd = clockTimeEnd;
	}

	public double getLastFee() {
		return lastFee;
	}

	/**
	 * Stores the value with no rounding, so a double such as 79.9 is held as the nearest binary
	 * value and may print with extra digits after arithmetic.
	 */
	public void setLastFee(double lastFee) {
		this.lastFee = lastFee;
	}

	public int getCustomerId() {
		return customerId;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	/**
	 * Returns 0 when no refund status was ever set, the same as an explicit 0.
	 */
	public int getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(int refundStatus) {
		this.refundStatus = refundStatus;
	}

	public String getServiceMemo() {
		return serviceMemo;
	}

	public void setServiceMemo(String serviceMemo) {
		this.serviceMemo = serviceMemo;
	}

	public int getJudge() {
		return judge;
	}

	public void setJudge(int judge) {
		this.judge = judge;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public int getDel() {
		return del;
	}

	public void setDel(int del) {
		this.del = del;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getJudgeContent() {
		return judgeContent;
	}

	public void setJudgeContent(String judgeContent) {
		this.judgeContent = judgeContent;
	}

	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getWxShareStatus() {
		return wxShareStatus;
	}

	public void setWxShareStatus(int wxShareStatus) {
		this.wxShareStatus = wxShareStatus;
	}

	public String getRefundMemo() {
		return refundMemo;
	}

	public void setRefundMemo(String refundMemo) {
		this.refundMemo = refundMemo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	/**
	 * Stores the card number String as given, with no format or length check.
	 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
}
