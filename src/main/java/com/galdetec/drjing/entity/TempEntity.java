/*
 * Holds the parameters that order, payment and insurance screens send to the backend, all in
 * static fields. Every caller therefore shares one process-wide set, whichever instance or class
 * reaches it. initEntity resets that set to defaults and reloads the user id from the login stored
 * through DrJingApplication. The static getters and setters then read and write single fields
 * between steps. Instances carry no state of their own.
 */
package com.galdetec.drjing.entity;

import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.app.DrJingApplication;

//发送后台需要的参数存储

public class TempEntity implements TempEntityInterface {
    /**
     * Static fields start as 0, 0.0 and null when the class loads. The strings become empty
     * instead of null only after initEntity runs, so code that reads them before then must allow
     * for null.
     */
    private static int mobileCode;//手机验证码
    private static int userId;//用户id
    private static int staffId;//门店店长id
    private static int storeId;//门店id
    private static int status;//支付结果状态
    /**
     * The defaults that initEntity sets here are fixed coordinates, not the device position.
     */
    private static double lat;//纬度
    private static double lon;//经度
    private static int wxShareStatus;//是否分享成功
    private static String name;//用户姓名
    private static String address;//用户地址
    private static String mobile;//手机号
    private static String content;//内容
    /**
     * initEntity resets judge to 4, not to 0 like the other int fields.
     */
    private static int judge;
    private static String judgeContent;//内容
    private static String scheduledIds;//立即预约结果
    private static String storeName;//门店名称
    private static String storeAddress;//门店地址
    private static String staffFaceImageUrl;//门店店长图片地址
    private static String staffProfile;//门店店长简介
    private static String staffName;//门店店长姓名
    private static String projectName;//项目名称
    private static String projectSummary;//项目简介
    private static int projectId;//项目id
    private static int projectPrice;//项目价格
    private static int fee;//定金
    private static int lastFee;//尾款
    private static String orderTime;//下单日期和时间
    private static int startTime;//预约开始时间
    private static int endTime;//预约结束时间
    private static String orderCreateTime;//订单创建时间
    private static int isFree;//是否需要免费体验单，1是0否
    private static int insure;//是否医保
    private static String cancelReason;//取消原因
    private static String insured;//被保险人
    private static String insureIdentity;//被保险人身份证号
    private static String province;//被保险人省
    private static String city;//被保险人市
    private static String district;//被保险人区县

    /**
     * 优惠券Id
     */
    private static String couponId;
    //医保
    private static String addressDetail;//被保险人详细地址

    //0代表订单添加 1代表减少 2代表新增 3代表修改
    private static int addOrSave;

    /**
     * initEntity resets this to 0, the first code in the list below.
     */
    private static int payType;
//支付方式 0 余额 1 支付宝 2 微信

    private static int orderId;//订单付款id

    private static int phoneReminder;
    private static int type; //0代表服务 1代表体验  普通预约传入0


    /**
     * Needs DrJingApplication.onCreate to have finished: getInstance returns null before then, and
     * this call would throw NullPointerException.
     */
    public static void initEntity() {
        // userId is overwritten only when the stored login id is non-empty; otherwise it keeps
        // whatever it last held, or 0 if it was never set. A stored id that is not a decimal
        // integer, such as "12a", makes Integer.parseInt throw NumberFormatException.
        if (!StringUtil.isEmpty(DrJingApplication.getInstance().getUserId_2()))
            TempEntity.userId = Integer.parseInt(DrJingApplication.getInstance().getUserId_2());
        // Each id, price, status and flag below returns to 0, so values from a previous order do
        // not carry into the next request.
        TempEntity.staffId = 0;
        TempEntity.storeId = 0;
        TempEntity.projectId = 0;
        TempEntity.projectPrice = 0;
        TempEntity.fee = 0;
        TempEntity.lastFee = 0;
        TempEntity.status = 0;
        TempEntity.orderId = 0;
        TempEntity.judge = 4;

        TempEntity.type = 0;
        TempEntity.payType = 0;
        TempEntity.phoneReminder = 0;
        TempEntity.insure = 0;
        TempEntity.wxShareStatus = 0;
        TempEntity.endTime = 0;
        TempEntity.startTime = 0;
        TempEntity.startTime = 0;
        TempEntity.addOrSave = 0;
        TempEntity.mobileCode = 0;


        TempEntity.isFree = 0;
        // Fallback coordinates, longitude then latitude, kept until setLon and setLat are called.
        TempEntity.lon = 120.163418;
        TempEntity.lat = 30.273322;


        // Text fields become empty strings instead of null, so string building or equals calls on
        // them after a reset do not hit null.
        TempEntity.scheduledIds = "";//不能放0
        TempEntity.mobile = "";
        TempEntity.content = "";
        TempEntity.judgeContent = "";
        TempEntity.name = "";
        TempEntity.address = "";
        TempEntity.storeName = "";
        TempEntity.storeAddress = "";
        TempEntity.staffFaceImageUrl = "";
        TempEntity.staffName = "";
        TempEntity.staffProfile = "";
        TempEntity.projectName = "";
        TempEntity.projectSummary = "";
        TempEntity.orderTime = "";
        TempEntity.orderCreateTime = "";
        TempEntity.insured = "";
        TempEntity.insureIdentity = "";
        TempEntity.cancelReason = "";
        TempEntity.province = "";
        TempEntity.city = "";
        TempEntity.district = "";
        TempEntity.addressDetail = "";
        TempEntity.couponId = "";


    }

    @Override
    public void saveDataToTempEntity() {

    }

    @Override
    public void initTempEntity() {

    }

    public static int getMobileCode() {
        return mobileCode;
    }

    /**
     * The code is kept as an int and reset to 0 by initEntity.
     */
    public static void setMobileCode(int mobileCode) {
        TempEntity.mobileCode = mobileCode;
    }

    /**
     * Returns the value from initEntity or setUserId; it is not re-read from preferences on each
     * call.
     */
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

    public static void setStatus(int status) {
        TempEntity.status = status;
    }

    /**
     * Returns the empty string after initEntity, and never null from then on unless
     * setScheduledIds is passed null.
     */
    public static String getScheduledIds() {
        return scheduledIds;
    }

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

    /**
     * initEntity resets wxShareStatus to 0, and in the code shown only this setter changes it.
     */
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
     * orderTime and orderCreateTime are kept as text while startTime and endTime are ints, and
     * nothing here converts between them.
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

    public static int getProjectPrice() {
        return projectPrice;
    }

    public static void setProjectPrice(int projectPrice) {
        TempEntity.projectPrice = projectPrice;
    }

    /**
     * fee and lastFee are separate ints; nothing here checks that they add up to projectPrice.
     */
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

    /**
     * insured and insureIdentity are plain strings; no check is made here on the format of the
     * identity number.
     */
    public static String getInsureIdentity() {
        return insureIdentity;
    }

    public static void setInsureIdentity(String insureIdentity) {
        TempEntity.insureIdentity = insureIdentity;
    }

    public static int getAddOrSave() {
        return addOrSave;
    }

    /**
     * Accepts any int; the codes 0 to 3 listed at the field are not checked.
     */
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

    /**
     * Likewise, values outside 0, 1 and 2 are stored unchanged.
     */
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

    public static int getInsure() {
        return insure;
    }

    public static void setInsure(int insure) {
        TempEntity.insure = insure;
    }

    /**
     * initEntity clears cancelReason to empty, so it has to be set again after each reset.
     */
    public static String getCancelReason() {
        return cancelReason;
    }

    public static void setCancelReason(String cancelReason) {
        TempEntity.cancelReason = cancelReason;
    }


    /**
     * province, city, district and addressDetail here are TempEntity's own fields, separate from
     * the address values in DrJingUserPreferences; setting one does not change the other.
     */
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
     * Returns the fallback latitude after initEntity until setLat replaces it, and 0.0 if
     * initEntity has never run.
     */
    public static double getLat() {
        return lat;
    }

    public static void setLat(double lat) {
        TempEntity.lat = lat;
    }

    /**
     * Same as getLat: the fallback longitude after initEntity, and 0.0 before it runs.
     */
    public static double getLon() {
        return lon;
    }

    public static void setLon(double lon) {
        TempEntity.lon = lon;
    }
}
