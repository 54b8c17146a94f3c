/*
 * Base for the request classes: it keeps one AppContext and one AsyncHttpHelper, and offers two
 * ways to post a JSON object as the form field data. postOnlyData sends just that field.
 * postWithUidAndToken first writes the signed-in userId into the object and adds a token field,
 * the MD5 of the JSON text (optionally URL-encoded) followed by the session code. The fastjson
 * overloads convert their input to org.json and reuse the same paths.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.helper.AsyncHttpHelper;
import com.galdetec.drjing.util.MD5Util;

import cz.msebera.android.httpclient.HttpException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：api的基类
 * 实现Http请求的两种提交，
 * 1、请求body只包含data，即只添加参数，不采用user验证
 * 2、请求body包含data和token，从AppContext中获取userId、sessionCode，
 * 	  userId放入data，token为data与sessionCode的MD5
 */

public class BaseApi {
	
	private static final String TAG = "UtilHttp";
	protected AppContext appContext;
	private AsyncHttpHelper asyncHttpHelper = null;
	/** The screen an old-style API class was made for. */
	protected Context context;
	
	public BaseApi(AppContext appContext){
		setAppContext(appContext);
	}

	/** The old-style API classes' form: the application is the one AppContext. */
	public BaseApi(Context context) {
		this(AppContext.getInstance());
		this.context = context;
	}
	
	public void setAppContext(AppContext appContext) {
		// Only the first non-null context is kept; a later call cannot replace it, but it still
		// reaches setAsyncHttpHelper.
		if (this.appContext == null) {
			this.appContext = appContext;
		}
		setAsyncHttpHelper();
	}
	
	public void setAsyncHttpHelper() {
		// The helper is fetched once, with whatever appContext is set at that moment, and reused
		// for every post.
		if(asyncHttpHelper == null){
			asyncHttpHelper = AsyncHttpHelper.getInstance(appContext);
		}
	}

	/**
	 * 
	 * 描述：输入参数，只有data，没有userId
	 * @param paramData
	 */
	protected static RequestParams wrapParamOnlyData(JSONObject paramData) {
		RequestParams params = new RequestParams();
		params.put("data", paramData.toString());
		
		return params;
	}
	
	/**
	 * 
	 * 描述：输入参数有data和token
	 * @param paramData
	 */
	protected static RequestParams wrapParamWithUidAndToken(AppContext appContext, JSONObject paramData,
			boolean needURLEncode) throws UnsupportedEncodingException, JSONException{
		RequestParams params = new RequestParams();
		String userId = appContext.getUserId_2();
		String sessionKey = appContext.getSessionCode();
		
		// This changes the caller's object and overwrites any userId already in it before
		// serializing, so the id is covered by the token.
		paramData.put("userId", userId);
		
		
		String token = "";
		if (needURLEncode){
			// With encoding, the hash covers the URL-encoded JSON while data still carries the
			// plain JSON; for example {"a":1} becomes %7B%22a%22%3A1%7D before the session code is
			// appended.
			token = MD5Util.md5(URLEncoder.encode(paramData.toString(), "UTF-8") + sessionKey);
		} else {
			token = MD5Util.md5(paramData.toString() + sessionKey);
		}
		
		// The object is not changed between hashing and here, so the sent text matches the text
		// that was hashed.
		params.put("data", paramData.toString());
		params.put("token", token);
		return params;
	}
	
	/**
	 * 使用默认的appContext提交异步请求
	 * @param url
	 * @param paramData
	 * @param handler
	 */
	public void postWithUidAndToken(String url, JSONObject paramData, AsyncHttpResponseHandler handler) throws HttpException {
		// Uses this instance's context and no URL-encoding.
		this.postWithUidAndToken(appContext, url, paramData, handler, false);
	}
	
	/**
	 * 使用AppContext实例执行POST请求
	 * 使用AppContext中的userId和token验证并提交
	 * @param appContext
	 * @param url url的相对路径
	 * @param paramData
	 * @param handler
	 * @param needURLEncode
	 * @throws cz.msebera.android.httpclient.HttpException
	 */
	public void postWithUidAndToken(AppContext appContext, String url, JSONObject paramData,
			AsyncHttpResponseHandler handler, boolean needURLEncode) throws HttpException {
		try {
			// An encoding failure is only logged, so nothing is sent and the handler gets no
			// callback; any other error becomes an HttpException with a generic message.
			asyncHttpHelper.post(url, BaseApi.wrapParamWithUidAndToken(appContext, paramData, needURLEncode), handler);
		} catch (UnsupportedEncodingException usee) {
			Log.e(TAG, "URLEncode时出错：" + usee.getMessage());
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
			throw new HttpException("网络请求错误");
		}
	}
	
	public void postOnlyData(String url, JSONObject paramData, AsyncHttpResponseHandler handler) throws HttpException{
		try {
			// Any failure while wrapping or posting becomes an HttpException.
			asyncHttpHelper.post(url, BaseApi.wrapParamOnlyData(paramData), handler);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			throw new HttpException("网络请求错误");
		}
	}

	/** The old-style API classes' forms, with fastjson data. */
	public void postWithUidAndToken(String url, com.alibaba.fastjson.JSONObject paramData, AsyncHttpResponseHandler handler) throws HttpException {
		postWithUidAndToken(url, paramData, handler, false);
	}

	public void postWithUidAndToken(String url, com.alibaba.fastjson.JSONObject paramData, AsyncHttpResponseHandler handler,
			boolean needURLEncode) throws HttpException {
		postWithUidAndToken(appContext, url, toJson(paramData), handler, needURLEncode);
	}

	public void postOnlyData(String url, com.alibaba.fastjson.JSONObject paramData, AsyncHttpResponseHandler handler) throws HttpException {
		postOnlyData(url, toJson(paramData), handler);
	}

	protected static JSONObject toJson(com.alibaba.fastjson.JSONObject paramData) throws HttpException {
		try {
			// Round-trips through JSON text; a parse failure becomes an HttpException.
			return new JSONObject(paramData.toJSONString());
		} catch (JSONException e) {
			throw new HttpException("网络请求错误");
		}
	}
}
