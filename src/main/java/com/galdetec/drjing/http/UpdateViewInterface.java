/*
 * Callback contract a view implements to refresh itself when a request succeeds or fails.
 */
package com.galdetec.drjing.http;

import com.alibaba.fastjson.JSONObject;

/**
 * 更新界面接口
 * 
 */
public interface UpdateViewInterface {

	public void updateViewOnSuccess(String msg, JSONObject ret);

	public void updateViewOnFailure(int errorcode, String msg, JSONObject ret);

}
