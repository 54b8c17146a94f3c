/*
 * Builds JSON request bodies for order endpoints and sends each one through BaseApi's
 * postWithUidAndToken helpers, with the reply going to the caller's AsyncHttpResponseHandler.
 * getOrder, getOrderIndex and getProjectUser take every field as a parameter. save and add instead
 * read the current order draft from TempEntity's static getters, so TempEntity must be filled in
 * before either is called. The userId field is read once from AppContext at construction and is
 * sent only by add and swapDataToJsonObject.
 */
package com.galdetec.drjing.http.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderApi extends BaseApi {

    /**
     * Stays 0 when AppContext returns an empty id, so add would then send userId 0 to the server.
     */
    private int userId; // 用户ID

    public OrderApi(AppContext appContext) {
        super(appContext);
        // The stored id is a string; for example "42" becomes userId 42.
        String id = appContext.getUserId_2();
        if (!StringUtil.isEmpty(id)) {
            // Integer.parseInt throws NumberFormatException for a non-empty, non-numeric id, so
            // construction fails instead of falling back to 0.
            userId = Integer.parseInt(id);
        }
    }

    /**
     * 获取订单列表
     * @param page
     * @param pageSize
     * @param userId
     * @param status
     * @param responseHandler
     * @throws HttpException
     */
    public void getOrder(int page, int pageSize, int userId, int status, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("page", page);
        json.put("pageSize", pageSize);
        // This is the userId parameter, which shadows the field, so the caller's value is sent
        // rather than the one read from AppContext.
        json.put("userId", userId);
        json.put("status", status);
        postWithUidAndToken(appContext, "API/order/getOrder.do", json, responseHandler, true);
    }

    /**
     * 订单详情
     * @param orderId
     * @param responseHandler
     * @throws HttpException
     */
    public void getOrderIndex(int orderId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId", orderId);
        postWithUidAndToken(appContext, "API/order/getOrderIndex.do", json, responseHandler, true);
    }

    /**
     * 下单
     */
    public void getProjectUser(int userId, String scheduledIds, String content, int status, int fee, int lastFee,
                              int judge, String judgeContent, int isFree, int startTime, int endTime, int insure,
                              int couponId, int wxShareStatus, int type, String address, String mobile,
                              AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        // Posts to the same API/neworder/add.do endpoint as add, but every parameter is sent
        // unconditionally, including couponId and the insurance flag. It also uses the
        // three-argument postWithUidAndToken overload rather than the one taking appContext and
        // true.
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("scheduledIds", scheduledIds);
        json.put("content", content);
        json.put("status", status);
        json.put("fee", fee);
        json.put("lastFee", lastFee);
        json.put("judge", judge);
        json.put("judgeContent", judgeContent);
        json.put("isFree", isFree);
        json.put("startTime", startTime);
        json.put("endTime", endTime);
        json.put("insure", insure);
        json.put("couponId", couponId);
        json.put("wxShareStatus", wxShareStatus);
        json.put("type", type);
        json.put("address", address);
        json.put("mobile", mobile);
        postWithUidAndToken("API/neworder/add.do", json, responseHandler);
    }


    // 订单结束提交评价数据
    public void save(AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        // Every value comes from TempEntity, so the completed order's id, rating, times and
        // payment data must already be stored there.
        json.put("orderId", TempEntity.getOrderId());
        json.put("judge", TempEntity.getJudge());// 评分
        json.put("judgeContent", TempEntity.getJudgeContent()); // 评价内容
        json.put("startTime", TempEntity.getStartTime()); // 开始时间
        Log.i("xyz", "startTime is " + TempEntity.getStartTime());
        json.put("endTime", TempEntity.getEndTime()); // 结束时间
        json.put("wxShareStatus", TempEntity.getWxShareStatus()); // 是否分享
        json.put("cancelReason", TempEntity.getCancelReason()); // 取消原因
        // The insure flag itself is not sent; it only gates the two policy-holder keys. Any value
        // other than 1 omits both keys.
        if (TempEntity.getInsure() == 1) {
            json.put("insured", TempEntity.getInsured());// 投保人
            json.put("insureIdentity", TempEntity.getInsureIdentity());
        }
        json.put("payType", TempEntity.getPayType());// 支付状态
        json.put("status", TempEntity.getStatus());
        postWithUidAndToken(appContext, "API/neworder/save.do", json, responseHandler, true);
    }

    private JSONObject wrapDataJsonObject(int userId, int orderId, String content, int status, int fee,
                                          int lastFee, int judge, String judgeContent, int isFree,
                                          int startTime, int endTime, int insure, int couponId,
                                          int wxShareStatus, int type, String address, String mobile,
                                          int payType, int phoneReminder, String insured, String insureIdentity,
                                          int projectId) {
        JSONObject json = new JSONObject();
        return json;
    }

    // 提交订单
    public void add(AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        // Combines the constructor-derived userId with the draft held in TempEntity.
        JSONObject json = new JSONObject();
        json.put("userId", userId);//用户id
        json.put("scheduledIds", TempEntity.getScheduledIds());//排班的ids
        json.put("projectId", TempEntity.getProjectId());//项目id
        json.put("staffId", TempEntity.getStaffId());//员工id
        json.put("storeId", TempEntity.getStoreId());//门店id
        json.put("payType",TempEntity.getPayType());////支付方式,0:现场,1:微信  2:余额
        json.put("content",TempEntity.getProjectName());//项目名称
        // The coupon key is left out entirely when the coupon id string is empty, rather than
        // sending an empty value.
        if (!StringUtil.isEmpty(TempEntity.getCouponId())) { //优惠券id
            json.put("couponId",TempEntity.getCouponId());
        }
        json.put("fee",TempEntity.getFee());//费用
        json.put("lastFee",TempEntity.getLastFee());//最后一次支付费用
        json.put("status",TempEntity.getStatus());//状态
        // Always sent, unlike the two keys below. For example, insure 0 produces "insure":0 with
        // no insured or insureIdentity keys in the body.
        json.put("insure", TempEntity.getInsure());//是否保险 0不要 1需要
        if (TempEntity.getInsure() == 1) { // 如果需要保险才上传以下字段
            json.put("insured",TempEntity.getInsured());//被保人姓名
            json.put("insureIdentity",TempEntity.getInsureIdentity());//被保人身份证
        }
        json.put("type",TempEntity.getType());//状态 0 预约 1 进行中
        json.put("phoneReminder",TempEntity.getPhoneReminder()); // 是否 电话提醒
        json.put("address", TempEntity.getAddress());
        json.put("customerName", TempEntity.getName());//顾客名字
        json.put("mobile", TempEntity.getMobile());//顾客电话
        postWithUidAndToken(appContext, "API/neworder/add.do", json, responseHandler, true);
    }

     // 构造通用订单数据
    private JSONObject swapDataToJsonObject() throws JSONException {
        // Builds the subset of add's fields shared by every order (ids, type, phone reminder,
        // address and customer contact), without payment, coupon, fee or insurance keys.
        // JSONException is declared because JSONObject.put can throw it.
        JSONObject json = new JSONObject();
        json.put("userId", userId);//用户id
        json.put("scheduledIds", TempEntity.getScheduledIds());//排班的ids
        json.put("projectId", TempEntity.getProjectId());//项目id
        json.put("staffId", TempEntity.getStaffId());//员工id
        json.put("storeId", TempEntity.getStoreId());//门店id
        json.put("type",TempEntity.getType());//状态 0 预约 1 进行中 2取消
        json.put("phoneReminder",TempEntity.getPhoneReminder()); // 是否 电话提醒
        json.put("address", TempEntity.getAddress());
        json.put("customerName", TempEntity.getName());//顾客名字
        json.put("mobile", TempEntity.getMobile());//顾客电话

        // The caller receives a new object on each call, so it can add request-specific keys
        // without affecting other requests.
        return json;
    }


}
