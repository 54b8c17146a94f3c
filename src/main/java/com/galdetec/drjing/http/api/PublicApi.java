/*
 * Uploads an image file as a multipart POST. The type and user id are serialized into a JSON
 * string under the key data. That object is wrapped with the uid and token by the inherited
 * helper, and then the file is attached and posted.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.http.helper.AsyncHttpHelper;

import cz.msebera.android.httpclient.HttpException;

import java.io.File;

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
		data.put("type", "image");
		data.put("userId", DrJingApplication.getInstance().getUserId_2());
		// data is stored as a string, not a nested object, so it is serialized once here and again
		// by toJson.
		jsonObject.put("data", data.toJSONString());
		// The file goes with the data and token as the multipart part "file".
		try {
			RequestParams params = wrapParamWithUidAndToken(appContext, toJson(jsonObject), true);
			params.put("file", new File(filePath));
			AsyncHttpHelper.getInstance(appContext).post("API/public/upload.do", params, handler);
		} catch (Exception e) {
			// Any failure, such as RequestParams.put throwing FileNotFoundException for a missing
			// file, surfaces as HttpException.
			throw new HttpException("网络请求错误");
		}
	}
}
