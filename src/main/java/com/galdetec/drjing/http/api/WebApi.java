/*
 * Asks the server for the current user's Alipay payment result through postWithUidAndToken, with
 * an empty JSON body.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.http.helper.URLs;

import cz.msebera.android.httpclient.HttpException;

/**
 * 支付结果api
 * 
 */
public class WebApi extends BaseApi {

	public WebApi(Context context) {
		super(context);
	}

	/**
	 * 检测支付宝支付结果（当前用户的支付宝订单）
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void checkAliPay(AsyncHttpResponseHandler handler)
			throws HttpException {
		// The body is empty; the user is identified only by what postWithUidAndToken adds.
		postWithUidAndToken(URLs.CHECK_ALI_LAY, new JSONObject(), handler);
	}

}
