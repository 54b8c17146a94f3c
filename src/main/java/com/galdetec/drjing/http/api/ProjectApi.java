package com.galdetec.drjing.http.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.helper.URLs;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目
 */
public class ProjectApi extends BaseApi {

    public ProjectApi(AppContext appContext) {
        super(appContext);
    }

    /**
     * 获取商品列表
     * @param province
     * @param city
     * @param type
     * @param responseHandler
     * @throws HttpException
     */
    public void getProject(String province, String city, int page, int pageSize,int type,
                           AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("page",page);
        json.put("pageSize",pageSize);
        // A null province or city drops its key, leaving only paging and type in the request.
        json.put("province", province);
        json.put("city",city);
        json.put("type",type);
        postOnlyData("API/project/getProjectBy.do", json, responseHandler);
    }


    /**
     * 获取员工信息
     * @param page
     * @param pageSize
     * @param staffId
     * @param responseHandler
     * @throws HttpException
     */
    public void getStaffProject(int page, int pageSize, int staffId,
                           AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("page",page);
        json.put("pageSize",pageSize);
        json.put("staffId",staffId);
        // onCall is always 0 here, whatever the caller wants, as in getDoorTime.
        json.put("onCall",0);
        postOnlyData("API/staff/getStaffProject.do", json, responseHandler);
    }

    /**
     * 获取项目详情
     * @param projectId
     * @param responseHandler
     * @throws HttpException
     */
    public void getProjectIndex(int projectId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("projectId", projectId);
        postOnlyData("API/project/getProjectIndex.do", json, responseHandler);
    }

    /**
     * 获取师资列表
     * @param projectId
     * @param type
     * @param responseHandler
     * @throws HttpException
     */
    public void getProjectUser(int page,int pageSize,int projectId, int type, JSONObject content,
                               AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("page", page);
        json.put("pageSize",pageSize);
        json.put("projectId", projectId);
        json.put("type", type);
        // content is nested as a JSON object, not as a string. A null content removes the key.
        json.put("content",content);
        postOnlyData("API/project/getProjectUser.do", json, responseHandler);
    }

    /**
     * 获取师资列表
     * @param projectId
     * @param appointTime
     * @param type
     * @param responseHandler
     * @throws HttpException
     */
    public void getTeacherList(int projectId, long appointTime, int type,
                               double lon, double lat,int onCall,String content,
                               AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("projectId", projectId);
        json.put("appointTime", appointTime);
        json.put("type", type);
        // A NaN or infinite coordinate makes put throw JSONException. A null content drops that
        // key.
        json.put("lon", lon);
        json.put("lat", lat);
        json.put("content",content);
        json.put("onCall",onCall);
        postOnlyData(URLs.GET_TEACHER_LIST, json, responseHandler);
    }

    public void getCommentList(int staffId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("staffId", staffId);
        postOnlyData(URLs.GET_COMMENT_LIST, json, responseHandler);
    }


    /**
     * 优惠券列表
     * @param userId
     * @param page
     * @param pageSize
     * @param responseHandler
     * @throws HttpException
     */
    public void getDiscountList(int userId, int page,int pageSize, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("page",page);
        json.put("pageSize",pageSize);
        postOnlyData(URLs.GET_DISCOUNT_LIST,json,responseHandler);
    }

    /**
     * 获取师资列表
     * @param storeId
     * @param appointTime
     * @param onCall
     * @param responseHandler
     * @throws HttpException
     */
    public void getNewTeacherList(int storeId, int onCall, int type, int userId,
                                  long appointTime, long endTime, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("storeId", storeId);
        json.put("onCall", onCall);
        json.put("type", type);
        json.put("userId", userId);
        // appointTime 0 means no time filter. Both appointTime and endTime are then left out, so
        // an endTime passed with appointTime 0 is never sent.
        if (appointTime != 0) {
            json.put("appointTime", appointTime);
            json.put("endTime", endTime);
        }
        postOnlyData(URLs.GET_NEW_TEACHER_LIST, json, responseHandler);
    }

    /**
     * 优惠券code兑换
     * @param userId
     * @param code
     * @param responseHandler
     * @throws HttpException
     */
    public void addDiscountByCode(int userId, String code, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("code",code);
        postOnlyData(URLs.ADD_DISCOUNT_BY_CODE,json,responseHandler);
    }

    /**
     * 下单后查询订单是否已经结束
     * @param userId
     * @param orderId
     * @param responseHandler
     * @throws HttpException
     */
    public void judgeIsMore(int userId, int orderId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("orderId",orderId);
        postOnlyData(URLs.JUDGE_IS_MORE,json,responseHandler);
    }

    /**
     * 开始服务
     * @param userId
     * @param orderId
     * @param responseHandler
     * @throws HttpException
     */
    public void startOrder(int userId, int orderId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("orderId",orderId);
        postOnlyData(URLs.START_ORDER,json,responseHandler);
    }

    /**
     * 结束服务
     * @param userId
     * @param orderId
     * @param responseHandler
     * @throws HttpException
     */
    public void endOrder(int userId, int orderId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("orderId",orderId);
        postOnlyData(URLs.END_ORDER,json,responseHandler);
    }

    /**
     * 取消服务
     * @param userId
     * @param orderId
     * @param responseHandler
     * @throws HttpException
     */
    public void cancelOrder(int userId, int orderId,String cancelReason ,AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("orderId",orderId);
        json.put("cancelReason",cancelReason);
        // startOrder and endOrder send the same userId and orderId pair through postOnlyData, but
        // cancelling goes through postWithUidAndToken.
        postWithUidAndToken(URLs.CANCEL_ORDER,json,responseHandler);
    }

    /**
     * 获取城市列表
     * @param userId
     * @param responseHandler
     * @throws HttpException
     */
    public void getCityList(int userId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        postOnlyData(URLs.GET_CITY_LIST,json,responseHandler);
    }

    /**
     * 订单详情
     * @param orderId
     * @param responseHandler
     * @throws HttpException
     */
    public void getOrderIndex(int orderId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("orderId",orderId);
        // Posts through postOnlyData to URLs.GET_ORDER_INDEX. OrderApi.getOrderIndex sends the
        // same orderId through postWithUidAndToken to API/order/getOrderIndex.do.
        postOnlyData(URLs.GET_ORDER_INDEX,json, responseHandler);
    }

    /**
     * 提交评论
     * @param userId
     * @param orderId
     * @param judge
     * @param judgeContent
     * @param responseHandler
     * @throws HttpException
     */
    public void AddComment(int userId, int orderId, float judge, String judgeContent, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("orderId",orderId);
        // judge is a float and is widened to double by put. 4.1f goes out as 4.099999904632568,
        // while 4.5f stays 4.5.
        json.put("judge",judge);
        json.put("judgeContent",judgeContent);
        postOnlyData(URLs.ADD_COMMENT,json,responseHandler);
    }

    /**
     * 下单接口
     * @param userId
     * @param staffId
     * @param projectId
     * @param onCall
     * @param address
     * @param startTime
     * @param endTime
     * @param isFree
     * @param couponId
     * @param content
     * @param status
     * @param fee
     * @param mobile
     * @param customerName
     * @param payType     /支付状态 0 现场消费 1 线上消费 默认0
     * @param insure      /保险状态 0 不要保险 1 要保险 默认0
     * @param responseHandler
     * @throws HttpException
     */
    public void createOrder(int userId,int staffId,int projectId,int onCall,String address,
                            int startTime,int endTime,int isFree,int couponId,String content
                            ,int status,double fee,String mobile,String customerName,int payType
                            ,String insure,String insured,String insureIdentify,
                            AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("staffId",staffId);
        json.put("projectId",projectId);
        json.put("onCall",onCall);
        json.put("address",address);
        // startTime and endTime are int here but long in createOrderShops and getNewTeacherList. A
        // value above 2147483647 cannot be passed to this method.
        json.put("startTime",startTime);
        json.put("endTime",endTime);
        json.put("isFree",isFree);
        // couponId 0 means no coupon, and the key is left out rather than sent as 0.
        if(couponId!=0) {
            json.put("couponId",couponId);
        }
        json.put("content",content);
        json.put("status",status);
        // put throws JSONException for a NaN or infinite double, so a bad fee fails here, before
        // any request is made.
        json.put("fee",fee);
        json.put("mobile",mobile);
        json.put("customerName",customerName);

        json.put("payType",payType);
        // insure is a String here, unlike the int flag OrderApi sends. insured and insureIdentify
        // are put whatever its value. A null value drops the key under Android's JSONObject.put.
        json.put("insure",insure);
        json.put("insured",insured);
        // The key here is insureIdentify, while OrderApi sends insureIdentity.
        json.put("insureIdentify",insureIdentify);

        postWithUidAndToken(URLs.ADD_ORDER,json,responseHandler);
    }

    /**
     * 下单接口
     * @param userId
     * @param staffId
     * @param projectId
     * @param onCall
     * @param address
     * @param startTime
     * @param endTime
     * @param isFree
     * @param couponId
     * @param content
     * @param status
     * @param fee
     * @param mobile
     * @param customerName
     * @param payType     /支付状态 0 现场消费 1 线上消费 默认0
     * @param insure      /保险状态 0 不要保险 1 要保险 默认0
     * @param responseHandler
     * @throws HttpException
     */
    public void createTwoOrder(int orderId,int userId,int staffId,int projectId,int onCall,String address,
                               int startTime,int endTime,int isFree,int couponId,String content
            ,int status,double fee,String mobile,String customerName,int payType
            ,String insure,String insured,String insureIdentify,
                               AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        // Same body as createOrder with orderId added first, but posted to API/neworder/save.do
        // instead of URLs.ADD_ORDER.
        JSONObject json = new JSONObject();
        json.put("orderId",orderId);
        json.put("userId",userId);
        json.put("staffId",staffId);
        json.put("projectId",projectId);
        json.put("onCall",onCall);
        json.put("address",address);
        json.put("startTime",startTime);
        json.put("endTime",endTime);
        json.put("isFree",isFree);
        // Same coupon rule as createOrder: 0 leaves the key out.
        if(couponId!=0) {
            json.put("couponId",couponId);
        }
        json.put("content",content);
        json.put("status",status);
        json.put("fee",fee);
        json.put("mobile",mobile);
        json.put("customerName",customerName);

        json.put("payType",payType);
        json.put("insure",insure);
        json.put("insured",insured);
        json.put("insureIdentify",insureIdentify);

        postWithUidAndToken("API/neworder/save.do",json,responseHandler);
    }

    public void createOrderShops(int userId,int staffId,int onCall,String address,
                                 long startTime,long endTime,int isFree,int couponId,String content
            ,int status,String mobile,String customerName
            ,String insure,String insured,String insureIdentify,
                                 AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        // The request holds only the keys below, with no projectId, fee or payType, yet it posts
        // to URLs.ADD_ORDER like createOrder.
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("staffId",staffId);
        json.put("onCall",onCall);
        json.put("address",address);
        json.put("startTime",startTime);
        json.put("endTime",endTime);
        json.put("isFree",isFree);
        if(couponId!=0) {
            json.put("couponId",couponId);
        }
        json.put("content",content);
        json.put("status",status);
        json.put("mobile",mobile);
        json.put("customerName",customerName);

        json.put("insure",insure);
        json.put("insured",insured);
        json.put("insureIdentify",insureIdentify);

        postWithUidAndToken(URLs.ADD_ORDER,json,responseHandler);
    }


    /**
     * 获取会员卡列表
     * @param userId
     * @param responseHandler
     * @throws HttpException
     */
    public void getMemberCardList(int userId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        postOnlyData(URLs.GET_CARDS_LIST,json,responseHandler);
    }


    /**
     * 删除会员卡
     * @param userId
     * @param cardId
     * @param responseHandler
     * @throws HttpException
     */
    public void deleteMemberCard(int userId,String cardId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("cardId",cardId);
        postOnlyData(URLs.DELETE_CARD,json,responseHandler);
    }

    /**
     * 添加会员卡
     * @param userId
     * @param cardId
     * @param password
     * @param mobile
     * @param responseHandler
     * @throws HttpException
     */
    public void addMemberCard(int userId, String cardId, String password, String mobile, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("cardId",cardId);
        json.put("password",password);
        json.put("mobile",mobile);
        postOnlyData(URLs.ADD_CARD,json,responseHandler);
    }

    /**
     * 获取推荐商家
     * @param userId
     * @param lon
     * @param lat
     * @param province
     * @param city
     * @param responseHandler
     * @throws HttpException
     */
    public void getRecommendShops(int userId, double lon, double lat, String province, String city,
                                  AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId",userId);
        json.put("lon",lon);
        json.put("lat",lat);
        json.put("province",province);
        json.put("city",city);
        postOnlyData(URLs.GET_RECOMMEND_SHOPS,json,responseHandler);
    }

    /**
     * 注册接口
     * @param mobile
     * @param password
     * @param realname
     * @param responseHandler
     * @throws HttpException
     */
    public void register(String mobile, String password, String realname,AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile",mobile);
        json.put("password",password);
        json.put("realname",realname);
        postOnlyData(URLs.REGISTER,json,responseHandler);
    }

    /**
     * 获取手机验证码
     * @param mobile
     * @param responseHandler
     * @throws HttpException
     */
    public void getMobileCode(String mobile, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile",mobile);
        postOnlyData(URLs.GET_MOBILE_CODE,json,responseHandler);
    }

    /**
     * 验证手机验证码
     * @param mobile
     * @param mobileCode
     * @param responseHandler
     * @throws HttpException
     */
    public void verifyCode(String mobile, String mobileCode,AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("mobileCode",mobileCode);
        postOnlyData(URLs.VERIFY_MOBILE_CODE,json,responseHandler);
    }

    /**
     * 登录接口
     * @param mobile
     * @param password
     * @param responseHandler
     * @throws HttpException
     */
    public void login(String mobile, String password,AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("password",password);
        postOnlyData(URLs.LOGIN,json,responseHandler);
    }

    /**
     * 确认订单为完成状态
     * @param userId
     * @param orderId
     * @param responseHandler
     */
    public void commitOrder(int userId, int orderId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("orderId", orderId);
        // Confirming completion goes through postOnlyData, unlike cancelOrder.
        postOnlyData(URLs.COMMIT_ORDER, json, responseHandler);
    }

    /**
     * 会员卡支付无密码
     * @param userId
     * @param orderId
     * @param memberCardId
     * @param type
     * @param responseHandler
     * @throws HttpException
     */
    public void cardPay(int userId, int orderId, int memberCardId, int type, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("orderId", orderId);
        json.put("memberCardId", memberCardId);
        json.put("type", type);
        // Sent through postWithUidAndToken, while the card list, add and delete calls use
        // postOnlyData.
        postWithUidAndToken(URLs.CARD_PAY, json, responseHandler);
    }

    /**
     * 直接付款接口
     * @param userId
     * @param orderId
     * @param projectId
     * @param couponId
     * @param payType
     * @param fee
     * @param responseHandle
     * @throws HttpException
     * @throws JSONException
     */
    public void addOrderPay(int userId, int orderId, int projectId, int couponId, int payType, double fee,
                          AsyncHttpResponseHandler responseHandle) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("orderId", orderId);
        json.put("projectId", projectId);
        // A couponId of 0 leaves the key out.
        if (couponId != 0) {
            json.put("couponId", couponId);
        }
        json.put("payType", payType);
        // A NaN or infinite fee throws JSONException here.
        json.put("fee", fee);
        postWithUidAndToken(URLs.ADD_ORDER_PAY, json, responseHandle);
     }


    /**
     * 会员卡支付交易码
     * @param userId
     * @param orderId
     * @param memberCardId
     * @param type
     * @param mobileCode
     * @param responseHandler
     * @throws HttpException
     */
    public void cardCodePay(int userId, int orderId, int memberCardId, int type, String mobileCode, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("orderId", orderId);
        json.put("memberCardId", memberCardId);
        json.put("type", type);
        // Same fields as cardPay plus mobileCode, posted to URLs.CARD_PAY_CODE.
        json.put("mobileCode",mobileCode);
        postWithUidAndToken(URLs.CARD_PAY_CODE, json, responseHandler);
    }

    /**
     * 更新个人信息
     * @param userId
     * @param avatar
     * @param realname
     * @param responseHandler
     * @throws HttpException
     * @throws JSONException
     */
    public void update(int userId, String avatar,String realname,
                             AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("avatar", avatar);
        json.put("realname", realname);
        // Uses a literal path rather than a URLs constant, and goes through postWithUidAndToken.
        postWithUidAndToken("API/user/update.do", json, responseHandler);
    }

    /**
     * 确认消息通知
     * @param userId
     * @param msgId
     * @param responseHandler
     * @throws HttpException
     * @throws JSONException
     */
    public void commitMsg(String userId, int msgId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        // userId is a String in commitMsg and isRead, so it goes out as a JSON string, e.g. "12"
        // rather than the number 12 the int methods send.
        json.put("userId", userId);
        json.put("msgId", msgId);
        postOnlyData("API/user/confirmmsg.do", json, responseHandler);
    }


    /**
     * 提交已读消息
     * @param userId
     * @param msgId
     * @param responseHandler
     * @throws HttpException
     * @throws JSONException
     */
    public void isRead(String userId, int msgId, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        // As in commitMsg, userId is sent as a JSON string.
        json.put("userId", userId);
        json.put("msgId", msgId);
        postOnlyData(URLs.IS_READ, json, responseHandler);
    }


    /**
     * 获取上门时间
     * @param projectId
     * @param startTime
     * @param lon
     * @param lat
     * @param responseHandler
     * @throws HttpException
     * @throws JSONException
     */
    public void getDoorTime(int projectId, int startTime, double lon, double lat, AsyncHttpResponseHandler responseHandler) throws HttpException, JSONException {
        JSONObject json = new JSONObject();
        json.put("projectId", projectId);
        json.put("startTime", startTime);
        json.put("lon", lon);
        json.put("lat", lat);
        // onCall is always 0 for this request.
        json.put("onCall", 0);
        postOnlyData(URLs.GET_DOOR_TIME, json, responseHandler);
    }

}
