/*
 * Builds the JSON bodies for coupon requests: binding a code, listing, deleting, checking a code
 * against a project and sharing. The user id is parsed once in the constructor and cached, so
 * every request that sends it uses the id the application held when this object was created.
 * checkCouponByCode sends no user id and goes through postOnlyData. The others go through
 * postWithUidAndToken, and getCoupon, del and share pass an extra true flag.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.app.DrJingApplication;

import cz.msebera.android.httpclient.HttpException;

/**
 * 优惠券Api
 * 
 * 
 */
public class CouponApi extends BaseApi {

	private int userId;

	public CouponApi(Context context) {
		super(context);
		// Integer.parseInt throws NumberFormatException for a null, empty or non-numeric id, so
		// construction fails before any request is built; for example, "42" becomes 42.
		userId = Integer.parseInt(DrJingApplication.getInstance().getUserId_2());
	}

	/**
	 * 绑定优惠券
	 * 
	 * @param code
	 *            优惠码
	 * @param handler
	 * @throws HttpException
	 */
	public void bind(String code, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("code", code);
		// userId is the cached int, so a later login change is not reflected until a new CouponApi
		// is made.
		jsonObject.put("userId", userId);
		postWithUidAndToken("API/coupon/bind.do", jsonObject, handler);
	}

	/**
	 * 获取优惠券列表
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void getCoupon(AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		postWithUidAndToken("API/coupon/getCoupon.do", jsonObject, handler, true);
	}

	/**
	 * 删除优惠券
	 * 
	 * @param couponCustomerId
	 *            优惠券绑定Id
	 * @param handler
	 * @throws HttpException
	 */
	public void del(String couponCustomerId, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("couponCustomerId", couponCustomerId);
		postWithUidAndToken("API/coupon/del.do", jsonObject, handler, true);
	}

	/**
	 * 验证优惠券有效性
	 * 
	 * @param code
	 *            优惠码
	 * @param projectId
	 *            项目Id
	 * @param handler
	 * @throws HttpException
	 */
	public void checkCouponByCode(String code, int projectId,
			AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("code", code);
		jsonObject.put("projectId", projectId);
		postOnlyData("API/coupon/checkCouponByCode.do", jsonObject, handler);
	}

	/**
	 * 分享优惠券
	 * 
	 * @param f
	 *            分享密文
	 * @param handler
	 */
	public void share(String f, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("f", f);
		jsonObject.put("userId", userId);
		// The path ends with a question mark, yet f travels in the JSON body next to userId, not
		// in the query string.
		postWithUidAndToken("API/M/c.do?", jsonObject, handler, true);
	}
}
