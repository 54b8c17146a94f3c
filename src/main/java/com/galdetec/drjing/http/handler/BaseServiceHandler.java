/*
 * Default response handler: success does nothing, while failures and alerts raised by the
 * ServiceJsonHttpResponseHandler base are shown as toasts using the stored context.
 */
package com.galdetec.drjing.http.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.android.http.ServiceJsonHttpResponseHandler;
import com.galdetec.drjing.util.Toastor;

import cz.msebera.android.httpclient.Header;

/**
 * 服务器请求基础处理类,如果没有特殊处理需求，均可使用该类
 * 
 */
public class BaseServiceHandler extends ServiceJsonHttpResponseHandler {

	protected Context context;

	public BaseServiceHandler(Context context) {
		this.context = context;
	}

	@Override
	protected void alert(String text) {
		new Toastor(context).showToast(text);
	}

	/**
	 * Left empty so that a plain instance only reports failures; subclasses override it to use the
	 * response.
	 */
	@Override
	public void doOnSuccess(int statusCode, Header[] headers, String msg,
			JSONObject ret) {
	}

	@Override
	public void doOnFailure(int statusCode, Header[] headers, int errorcode,
			String msg, JSONObject ret) {
		// Shows the server's msg as a toast.
		new Toastor(context).showToast(msg);
	}

}
