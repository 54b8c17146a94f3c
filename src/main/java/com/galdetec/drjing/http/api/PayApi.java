package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.http.helper.URLs;

import cz.msebera.android.httpclient.HttpException;

/**
 * 支付
 * 
 */
public class PayApi extends BaseApi {

	public PayApi(Context context) {
		super(context);
	}

	/**
	 * 会员卡支付: the first call has a code sent to the card's phone; the second carries that code
	 * (TempEntity's mobileCode, set by the screen before it) and pays. A code goes out once.
	 * 
	 * @param orderId
	 * @param handler
	 * @throws HttpException
	 */
	public void cardPay(int orderId, AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("orderId", orderId);
		if (TempEntity.getMobileCode() != 0) {
			jsonObject.put("mobileCode", TempEntity.getMobileCode());
			TempEntity.setMobileCode(0);
		}
		postWithUidAndToken(URLs.PAY_CARD_PAY, jsonObject, handler, true);
	}
}
