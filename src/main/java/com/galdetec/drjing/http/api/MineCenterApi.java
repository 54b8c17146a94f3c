/*
 * Requests for the user's own area. Most methods go through BaseApi's signed post, where the
 * userId in the data is replaced by the signed-in user's id and a token is added. getDiscountList
 * and getNewTeacherList use the unsigned post and send their int arguments exactly as given. Paths
 * come from URLs constants, except for the profile request.
 */
package com.galdetec.drjing.http.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.helper.URLs;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的模块对应的Api接口类
 *
 */

public class MineCenterApi extends BaseApi {

	/**
	 * Hands the context to BaseApi, which keeps it and fetches the AsyncHttpHelper used for all
	 * posts.
	 */
	public MineCenterApi(AppContext appContext) {
		super(appContext);
	}
	/*
	 * 消息中心
	 */
	public void getmsgList(String userId,int page,int pagesize,AsyncHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		// wrapParamWithUidAndToken overwrites this userId argument with appContext.getUserId_2()
		// before sending.
		paramData.put("userId", userId);
		paramData.put("page", page);
		paramData.put("pageSize", pagesize);
		postWithUidAndToken(URLs.GET_MSGLIST_LIST, paramData, handler);
	}
	/*
	 * 积分明细
	 */
	public void getScoreLog(String customerid,int type,int page,int pagesize,JsonHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		// customerId is a separate key; the signed post still adds userId from the app context.
		paramData.put("customerId", customerid);
		paramData.put("type", type);
		paramData.put("page", page);
		paramData.put("pageSize", pagesize);
		postWithUidAndToken(URLs.GET_SCORE_LOG, paramData, handler);
	}
	/*
	 * 消息详情
	 */
	public void getMsgDetail(String userId,Integer msgId,JsonHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		paramData.put("userId", userId);
		// A null msgId is dropped from the data by org.json rather than sent.
		paramData.put("msgId", msgId);
		postWithUidAndToken(URLs.GET_MSG_DETAIL, paramData, handler);
	}
	/*
	 * 我的心愿单
	 */
	public void getheartList(String userId,int page,int pagesize,JsonHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		paramData.put("userId", userId);
		paramData.put("page", page);
		paramData.put("pageSize", pagesize);
		postWithUidAndToken(URLs.GET_HEART_LIST, paramData, handler);
	}
	/*
	 * 积分
	 */
	public void getScoreList(String userId,AsyncHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		paramData.put("userId", userId);
		postWithUidAndToken(URLs.GET_SCORE_LIST, paramData,handler);
	}
	/*
	 * 个人资料
	 */
	public void getUserMsg(String userId,AsyncHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		paramData.put("userId", userId);
		// Posts to a literal path rather than a URLs constant.
		postWithUidAndToken("API/user/me.do", paramData,handler);
	}
	
	/*
	 * 评论接口
	 */
	public void getCommentList(int staffId,AsyncHttpResponseHandler handler)throws HttpException,JSONException{
	}
	/*
	 * 反馈记录
	 */
	public void addFeedback(String content,String pics,JsonHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		// Reads the id from the shared context directly; the signed post writes the same value
		// anyway.
		paramData.put("userId", appContext.getUserId_2());
		paramData.put("pics", pics);
		paramData.put("content", content);
		postWithUidAndToken(URLs.ADD_FEEDBACK,paramData, handler);
	}
	
	/**
	 * 获取可用优惠劵
	 * @param userId
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @throws HttpException
	 * @throws JSONException
	 */
	public void getDiscountList(int userId,int page,int pageSize,AsyncHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		// Unsigned post: this int goes out as a JSON number and is not replaced by the context's
		// id.
		paramData.put("userId", userId);
		paramData.put("page", page);
		paramData.put("pageSize", pageSize);
		postOnlyData(URLs.GET_DISCOUNT_LIST, paramData, handler);
	}
	
	/**
     * 首次光临自考新老师系列
     * @param storeId
     * @param onCall
     * @param type
     * @param userId
     * @param appointTime
     * @param handler
     * @throws HttpException
     * @throws JSONException
     */
    public void getNewTeacherList(int storeId,int onCall,int type,int userId,int appointTime,AsyncHttpResponseHandler handler)throws HttpException,JSONException{
        JSONObject paramData = new JSONObject();
        // All five values are ints and are sent unsigned, with no token.
        paramData.put("storeId", storeId);
        paramData.put("onCall" , onCall);
        paramData.put("type", type);
        paramData.put("userId", userId);
        paramData.put("appointTime", appointTime);
        postOnlyData(URLs.GET_NEW_TEACHER_LIST, paramData, handler);
    }
    /*
	 * 积分商城活动列表
	 */
	public void getScoreActivityList(String companyId,JsonHttpResponseHandler handler)throws HttpException,JSONException{
		JSONObject paramData = new JSONObject();
		paramData.put("companyId", companyId);
		// companyId is sent together with the userId and token that the signed post adds.
		postWithUidAndToken(URLs.GET_ACTIVITY_LIST, paramData, handler);
	}
}
