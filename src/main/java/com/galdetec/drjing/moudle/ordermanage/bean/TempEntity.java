/*
 * Holds one draft order as process-wide static state: every field and accessor is static, so all
 * callers read and write the same values and a change made anywhere is seen everywhere. initEntity
 * resets the draft to defaults and fills userId from the logged-in user, so calling it first gives
 * a new draft known values; the getter and setter pairs then carry fields between callers. The two
 * TempEntityInterface methods are instance methods with empty bodies, so calling them leaves the
 * shared draft unchanged.
 */
package com.galdetec.drjing.moudle.ordermanage.bean;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.util.StringUtil;

public class TempEntity implements TempEntityInterface{

     /**用户id*/
     private static int userId;
     /**员工id*/
     private static int staffId;
     /**门店id*/
     private static int storeId;
     /**项目id*/
     private static int projectId;
     /**状态, 0:未支付, 1:待服务, 2: 正在服务, 3: 服务完成, -1: 用户取消, -2: 审核中*/
     private static int status;
     /**商机主键id*/
     private static int orderId;
     /**追加或者保存*/
     private static int addOrSave;
     /**评价状态*/
     private static int judge;
     /**0:上门, 其他:到店*/
     private static int type;
     /**支付方式 默认 0*/
     private static int payType;
     /**下单的时间刻度集合*/
     private static String scheduledIds;
     /**手机号*/
     private static String mobile;
     /**短信验证码*/
     private static int mobileCode;
     /**是否免服务费*/
     private static int isFree;
     /**用户填写信息*/
     private static String content;
     /**用户评价内容*/
     private static String judgeContent;
     /**是否分享*/
     private static int wxShareStatus;
     /**用户填写名字*/
     private static String name;
     /**动态获取地址*/
     private static String address;
     /**门店地址*/
     private static String storeAddress;
     /**门店名称*/
     private static String storeName;
     /**员工姓名*/
     private static String staffName;
     /**员工头像*/
     private static String staffFaceImageUrl;
     /**员工简介*/
     private static String staffProfile;
     /**项目名称*/
     private static String projectName;
     /**项目简介*/
     private static String projectSummary;
     /**下单时间*/
     private static String orderTime;
     /**创建时间*/
     private static String orderCreateTime;
     /**开始的时间刻度*/
     private static int startTime;
     /**结束时间刻度*/
     private static int endTime;
     /**手机提醒*/
     private static int phoneReminder;
     /**被保险人*/
     private static String insured;
     /**保险身份证号*/
     private static String insureIdentity;
   /**项目总费用*/
     private static int projectPrice;
     /**用户实付*/
     private static int fee;
     /**优惠金额*/
     private static int lastFee;
     /**是否投保（默认不投保 0：否, 1: 是)*/
     private static int insure;
     /**取消原因*/
     private static String cancelReason;
     
     /**
      * Address parts, coupon id and coordinates are reset by initEntity like the rest; the coupon
      * id is held as a String, unlike the int ids above.
      */
     private static String province;     // 动态获取省份
     private static String city;         // 动态获取市
     private static String district;     // 动态获取区
     private static String addressDetail;// 动态获取详细地址
     private static String couponId;     // 优惠券id
     /**
      * Coordinates are doubles; initEntity gives them fixed non-zero defaults rather than 0.
      */
     private static double lat;          // 纬度
     private static double lon;          // 经度
     
     
     /**
      * 初始化temp，部分需要默认值
      */
  	public static void initEntity(){
  		// userId changes only when the stored user id is non-empty; otherwise it keeps whatever
  		// value it held, so an earlier id survives a reset. Integer.parseInt throws
  		// NumberFormatException on non-numeric text.
  		if(!StringUtil.isEmpty(AppContext.getInstance().getUserId_2())){
			userId = Integer.parseInt(AppContext.getInstance().getUserId_2());
  			
  		}
  		
  		// Ids, money fields and status go back to 0, which the status list calls unpaid.
  		staffId = 0;
  		storeId = 0;
  		projectId = 0;
  		projectPrice = 0;
  		fee = 0; 
  		lastFee = 0;
  		status = 0;
  		orderId = 0;
  		// judge alone defaults to 4 rather than 0.
  		judge = 4;
  		type = 0;
  		payType = 0;
  		
  		phoneReminder = 0;
  		insure = 0;
  		wxShareStatus = 0;
  		endTime = 0;
  		startTime = 0;
  		startTime = 0;
  		addOrSave = 0;
  		mobileCode = 0;
  		isFree = 0;
  		
  		// Default coordinates stay in place until setLat and setLon store a real location.
  		lon = 120.163418;/**经度*/
  		lat = 30.273322;/**纬度*/
  		// Strings reset to empty rather than null, so their getters return non-null until a setter
  		// stores null.
  		scheduledIds = "";
  		mobile = "";
  		content = "";
  		judgeContent = "";
  		name = "";
  		address = "";
  		storeName = "";
  		storeAddress = "";
  		staffFaceImageUrl = "";
  		staffName = "";
  		staffProfile = "";
  		projectName = "";
  		projectSummary = "";
  		orderTime = "";
  		orderCreateTime = "";
  		insured = "";
  		insureIdentity = "";
  		cancelReason = "";
  		province = "";
  		city = "";
  		district = "";
  		addressDetail = "";
  		couponId = "";
  	} 
     
     /**
      * Every accessor reads or writes the shared static field directly with no checks; any value,
      * including null strings or negative ids, is stored as given and seen by all callers.
      */
     public static int getMobileCode() {
		return mobileCode;
	}
	public static void setMobileCode(int mobileCode) {
		TempEntity.mobileCode = mobileCode;
	}
	
	public static int getUserId() {
		return userId;
	}
	public static void setUserId(int userId) {
		TempEntity.userId = userId;
	}
	public static int getStaffId() {
		return staffId;
	}
	public static void setStaffId(int staffId) {
		TempEntity.staffId = staffId;
	}
	public static int getStoreId() {
		return storeId;
	}
	public static void setStoreId(int storeId) {
		TempEntity.storeId = storeId;
	}
	public static int getProjectId() {
		return projectId;
	}
	public static void setProjectId(int projectId) {
		TempEntity.projectId = projectId;
	}
	public static int getStatus() {
		return status;
	}
	/**
	 * Not checked against the status codes -2 to 3 listed on the field.
	 */
	public static void setStatus(int status) {
		TempEntity.status = status;
	}
	
	public static String getScheduledIds() {
		return scheduledIds;
	}
	/**
	 * Time slots are kept as one String, stored exactly as passed.
	 */
	public static void setScheduledIds(String scheduledIds) {
		TempEntity.scheduledIds = scheduledIds;
	}
	public static String getMobile() {
		return mobile;
	}
	public static void setMobile(String mobile) {
		TempEntity.mobile = mobile;
	}
	public static String getContent() {
		return content;
	}
	public static void setContent(String content) {
		TempEntity.content = content;
	}
	public static int getJudge() {
		return judge;
	}
	public static void setJudge(int judge) {
		TempEntity.judge = judge;
	}
	public static String getJudgeContent() {
		return judgeContent;
	}
	public static void setJudgeContent(String judgeContent) {
		TempEntity.judgeContent = judgeContent;
	}
	public static int getWxShareStatus() {
		return wxShareStatus;
	}
	public static void setWxShareStatus(int wxShareStatus) {
		TempEntity.wxShareStatus = wxShareStatus;
	}
	public static String getName() {
		return name;
	}
	public static void setName(String name) {
		TempEntity.name = name;
	}
	public static String getAddress() {
		return address;
	}
	public static void setAddress(String address) {
		TempEntity.address = address;
	}
	
	public static String getStoreAddress() {
		return storeAddress;
	}
	public static void setStoreAddress(String storeAddress) {
		TempEntity.storeAddress = storeAddress;
	}
	
	public static String getStoreName() {
		return storeName;
	}
	public static void setStoreName(String storeName) {
		TempEntity.storeName = storeName;
	}
	
	public static String getStaffFaceImageUrl() {
		return staffFaceImageUrl;
	}
	public static void setStaffFaceImageUrl(String staffFaceImageUrl) {
		TempEntity.staffFaceImageUrl = staffFaceImageUrl;
	}
	
	public static String getStaffName() {
		return staffName;
	}
	public static void setStaffName(String staffName) {
		TempEntity.staffName = staffName;
	}
	
	public static String getStaffProfile() {
		return staffProfile;
	}
	public static void setStaffProfile(String staffProfile) {
		TempEntity.staffProfile = staffProfile;
	}
	
	public static String getProjectName() {
		return projectName;
	}
     public static String getProjectSummary() {
		return projectSummary;
	}
	public static void setProjectSummary(String projectSummary) {
		TempEntity.projectSummary = projectSummary;
	}
	public static String getOrderTime() {
		return orderTime;
	}
	public static void setOrderTime(String orderTime) {
		TempEntity.orderTime = orderTime;
	}
	
	/**
	 * Start and end are ints that initEntity sets to 0, which is how an unset time reads.
	 */
	public static int getStartTime() {
		return startTime;
	}
	public static void setStartTime(int startTime) {
		TempEntity.startTime = startTime;
	}
	public static int getEndTime() {
		return endTime;
	}
	public static void setEndTime(int endTime) {
		TempEntity.endTime = endTime;
	}
	
	public static String getOrderCreateTime() {
		return orderCreateTime;
	}
	public static void setOrderCreateTime(String orderCreateTime) {
		TempEntity.orderCreateTime = orderCreateTime;
	}
	public static void setProjectName(String projectName) {
		TempEntity.projectName = projectName;
	}
	/**
	 * Price, fee and discount are separate ints with no fraction part; nothing here derives one
	 * from another, so callers keep them consistent.
	 */
	public static int getProjectPrice() {
		return projectPrice;
	}
	public static void setProjectPrice(int projectPrice) {
		TempEntity.projectPrice = projectPrice;
	}
	public static int getFee() {
		return fee;
	}
	public static void setFee(int fee) {
		TempEntity.fee = fee;
	}
	public static int getLastFee() {
		return lastFee;
	}
	public static void setLastFee(int lastFee) {
		TempEntity.lastFee = lastFee;
	}
	public static String getInsured() {
		return insured;
	}
	public static void setInsured(String insured) {
		TempEntity.insured = insured;
	}
	public static String getInsureIdentity() {
		return insureIdentity;
	}
	public static void setInsureIdentity(String insureIdentity) {
		TempEntity.insureIdentity = insureIdentity;
	}
	public static int getAddOrSave() {
		return addOrSave;
	}
	public static void setAddOrSave(int addOrSave) {
		TempEntity.addOrSave = addOrSave;
	}
	
	public static int getOrderId() {
		return orderId;
	}
	public static void setOrderId(int orderId) {
		TempEntity.orderId = orderId;
	}
	
	public static int getPayType() {
		return payType;
	}
	public static void setPayType(int payType) {
		TempEntity.payType = payType;
	}
	
	public static int getPhoneReminder() {
		return phoneReminder;
	}

	public static void setPhoneReminder(int phoneReminder) {
		TempEntity.phoneReminder = phoneReminder;
	}

	public static int getIsFree() {
		return isFree;
	}

	public static void setIsFree(int isFree) {
		TempEntity.isFree = isFree;
	}

	public static int getType() {
		return type;
	}
	public static void setType(int type) {
		TempEntity.type = type;
	}
	
	
	/**
	 * Documented as 0 or 1, but any int is accepted.
	 */
	public static int getInsure() {
		return insure;
	}

	public static void setInsure(int insure) {
		TempEntity.insure = insure;
	}
	
	public static String getCancelReason() {
		return cancelReason;
	}

	public static void setCancelReason(String cancelReason) {
		TempEntity.cancelReason = cancelReason;
	}
	
	public static String getProvince() {
		return province;
	}
	public static void setProvince(String province) {
		TempEntity.province = province;
	}
	
	public static String getCity() {
		return city;
	}
	public static void setCity(String city) {
		TempEntity.city = city;
	}
	
	public static String getDistrict() {
		return district;
	}
	public static void setDistrict(String district) {
		TempEntity.district = district;
	}
	
	public static String getAddressDetail() {
		return addressDetail;
	}
	public static void setAddressDetail(String addressDetail) {
		TempEntity.addressDetail = addressDetail;
	}
	
	public static String getCouponId() {
		return couponId;
	}
	public static void setCouponId(String couponId) {
		TempEntity.couponId = couponId;
	}
	/**
	 * Returns the default from initEntity until setLat runs, or 0.0 if initEntity never ran.
	 */
	public static double getLat() {
		return lat;
	}
	public static void setLat(double lat) {
		TempEntity.lat = lat;
	}
	public static double getLon() {
		return lon;
	}
	public static void setLon(double lon) {
		TempEntity.lon = lon;
	}
	/**
	 * Both bodies are empty: all state is static, so these instance calls neither reset nor save
	 * the draft; initEntity is the method that resets it.
	 */
	@Override
	public void initTempEntity() {
		
	}
	@Override
	public void saveDataToTempEntity() {
		
	}
 
	
}
