package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.app.DrJingApplication;

import cz.msebera.android.httpclient.HttpException;

/**
 * 通用API
 * 
 */
public class PublicApi extends BaseApi {

	public PublicApi(Context context) {
		super(context);
	}

	/**
	 * 上传文件
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void upload(String filePath, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		JSONObject data = new JSONObject();
		// The type is always image.
		data.put("type", "image");
		data.put("userId", DrJingApplication.getInstance().getUserId_2());
		// The inner object is serialized first and nested as a JSON string value, not as an
		// object.
		jsonObject.put("data", data.toJSONString());
		postWithUidAndToken("API/public/upload.do", jsonObject, handler, true);
	}
}
