/*
 * Turns the raw callbacks of FastJsonHttpResponseHandler into two hooks, doOnSuccess and
 * doOnFailure, which subclasses override to update their screens. onSuccess reads errorcode, msg
 * and ret from the JSON reply and picks a hook. Both onFailure overloads pass the HTTP status code
 * as the errorcode argument. A broken envelope goes to alert instead, which by default only logs,
 * so in that case a subclass gets neither hook.
 */
package com.galdetec.android.http;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;

/**
 * Unpacks the platform envelope {errorcode, msg, ret}: errorcode 1 goes to doOnSuccess, any other
 * number to doOnFailure, as does a failed request or a reply that is not JSON; a malformed envelope
 * is only logged.
 */
public class ServiceJsonHttpResponseHandler extends FastJsonHttpResponseHandler {
    private static final String LOG_TAG = "ServiceJsonHttpResponseHandler";

    public ServiceJsonHttpResponseHandler() {
        super("UTF-8");
    }

    public ServiceJsonHttpResponseHandler(String encoding) {
        super(encoding);
    }

    // 若返回的数据不是json格式
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The HTTP status code is passed as errorcode, with no ret, so a non-JSON body looks to
        // subclasses like a server error with that number.
        doOnFailure(statusCode, headers, statusCode, "返回的数据不符合规范", null);
    }

    /**
     * 判断服务器接口返回的数据是否符合平台服务接口格式
     * 
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A failed request reaches doOnFailure too: with a JSON error body, or none (no network, a timeout).
        doOnFailure(statusCode, headers, statusCode, errorResponse != null ? "返回的数据不符合规范" : "网络异常，请稍后再试",
                errorResponse);
    }

    // 若返回的数据符合服务器接口规范
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (response == null) {
            alert("onSuccess(int statusCode, Header[] headers, JSONObject response) response 不能为null");
            return;
        }

        // fastjson's getString returns null for an absent key, which sends the reply to the final
        // else branch below.
        String errorcode = response.getString("errorcode");
        String msg = response.getString("msg");
        JSONObject ret = null;
        // ret stays null when the key is absent or empty; when getJSONObject throws
        // ClassCastException, ret becomes an empty JSONObject so the hooks still receive an
        // object.
        if (!StringUtil.isEmpty(response.getString("ret"))) {
            try {
                ret = response.getJSONObject("ret");
            } catch (ClassCastException e) {
                Log.e(LOG_TAG, "接口 response 中的 ret 格式不正确，不能解析为JSONObject :" + e.getLocalizedMessage());
                ret = new JSONObject();
            }
        }

        if (errorcode != null && msg != null) {
            int errorcodeInt;
            try {
                // errorcode arrives as text: "1" parses to 1 and success, while "ok" throws and
                // ends here with only an alert.
                errorcodeInt = Integer.parseInt(errorcode);
            } catch (NumberFormatException e) {
                alert("errorcode 格式不正确，应该为数字");
                return;
            }

            // Example: {errorcode:"0", msg:"x"} reaches doOnFailure with errorcode 0 and msg "x".
            if (1 == errorcodeInt) {
                doOnSuccess(statusCode, headers, msg, ret);
            } else {
                doOnFailure(statusCode, headers, errorcodeInt, msg, ret);
            }

        } else {
            alert("response 中 errorcode 或 msg 不存在");
            return;
        }
    }

    protected void alert(String text) {
        Log.e(LOG_TAG, text);
    }

    /**
     * Empty by default; subclasses override it to use msg and ret.
     */
    public void doOnSuccess(int statusCode, Header[] headers, String msg, JSONObject ret) {

    }

    /**
     * The default only logs msg; override it to react to errors.
     */
    public void doOnFailure(int statusCode, Header[] headers, int errorcode, String msg, JSONObject ret) {
        Log.e(LOG_TAG, msg);
    }

}
