package com.galdetec.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Reads the reply as text in the given encoding and parses it with fastjson. A body that is a JSON
 * object goes to onSuccess(int, Header[], JSONObject); a failed request goes to
 * onFailure(int, Header[], Throwable, JSONObject), with its body when that is a JSON object and null
 * when there is no body; any other body goes to onFailure(int, Header[], String, Throwable).
 */
public class FastJsonHttpResponseHandler extends TextHttpResponseHandler {

    public FastJsonHttpResponseHandler(String encoding) {
        super(encoding);
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        JSONObject json;
        try {
            json = JSON.parseObject(responseString);
        } catch (RuntimeException e) {
            onFailure(statusCode, headers, responseString, e);
            return;
        }
        onSuccess(statusCode, headers, json);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
        String body = getResponseString(responseBytes, getCharset());
        if (body == null || body.trim().isEmpty()) {
            onFailure(statusCode, headers, throwable, (JSONObject) null);
            return;
        }
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            onFailure(statusCode, headers, body, throwable);
            return;
        }
        onFailure(statusCode, headers, throwable, json);
    }
}
