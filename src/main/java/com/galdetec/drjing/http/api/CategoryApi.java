/*
 * Fetches all categories by posting an empty JSON body through the inherited postWithUidAndToken
 * helper rather than postOnlyData.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.HttpException;

/**
 * 分类Api
 * 
 */
public class CategoryApi extends BaseApi {

	public CategoryApi(Context context) {
		super(context);
	}

	/**
	 * 获取所有分类
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void list(AsyncHttpResponseHandler handler) throws HttpException {
		// No fields are added; whatever the helper attaches is the whole request.
		JSONObject jsonObject = new JSONObject();
		postWithUidAndToken("API/category/list.do", jsonObject, handler);
	}
}
