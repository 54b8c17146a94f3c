/*
 * Sends a lottery draw request for the current user and order. Unlike CouponApi, the user id
 * string is read from the application at call time rather than cached.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.http.helper.URLs;

import cz.msebera.android.httpclient.HttpException;

/**
 * 抽奖
 * 
 */
public class LottoApi extends BaseApi {

	public LottoApi(Context context) {
		super(context);
	}

	/**
	 * 抽奖
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void lotto(AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", DrJingApplication.getInstance().getUserId_2());
		// The order id is read from the static TempEntity holder now, so it reflects whatever
		// order was stored there last.
		jsonObject.put("orderId", TempEntity.getOrderId());
		// The path comes from the URLs constant rather than a literal.
		postWithUidAndToken(URLs.LOTTO, jsonObject, handler, true);
	}
}
