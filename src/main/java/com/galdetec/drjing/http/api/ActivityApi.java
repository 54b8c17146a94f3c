/*
 * Requests the activity list by posting an empty JSON body through the inherited postOnlyData
 * helper, so no user id or token is added by this class.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.HttpException;

/**
 * 活动api
 * 
 */
public class ActivityApi extends BaseApi {

	public ActivityApi(Context context) {
		super(context);
	}

	/**
	 * 获取活动列表
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void getActivity(AsyncHttpResponseHandler handler)
			throws HttpException {
		// The body stays empty; the endpoint gets no parameters from this call.
		JSONObject jsonObject = new JSONObject();
		postOnlyData("API/activity/getActivity.do", jsonObject, handler);
	}

}
