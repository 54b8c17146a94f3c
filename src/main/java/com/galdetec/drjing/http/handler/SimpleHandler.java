package com.galdetec.drjing.http.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.http.UpdateViewInterface;

import cz.msebera.android.httpclient.Header;

/**
 * Hands a server reply to the screen: errorcode 1 to updateViewOnSuccess, any other errorcode to
 * updateViewOnFailure, which by default shows the server message. A reply without ret is handed on
 * as an empty JSONObject, so callbacks can read it without a null check.
 */
public class SimpleHandler extends BaseServiceHandler implements UpdateViewInterface {

	public SimpleHandler(Context context) {
		super(context);
	}

	@Override
	public void doOnSuccess(int statusCode, Header[] headers, String msg, JSONObject ret) {
		updateViewOnSuccess(msg, ret != null ? ret : new JSONObject());
	}

	@Override
	public void doOnFailure(int statusCode, Header[] headers, int errorcode, String msg, JSONObject ret) {
		updateViewOnFailure(errorcode, msg, ret != null ? ret : new JSONObject());
	}

	@Override
	public void updateViewOnSuccess(String msg, JSONObject ret) {
	}

	@Override
	public void updateViewOnFailure(int errorcode, String msg, JSONObject ret) {
		alert(msg);
	}
}
