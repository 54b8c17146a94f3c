/*
 * Builds request bodies for user actions: login, requesting and verifying an SMS code, fetching a
 * user, logging out, checking whether a mobile number is registered and updating the profile.
 * Login, getMobileCode, codeVerify and check go through postOnlyData, so they need no stored
 * session. get, logout and update go through postWithUidAndToken, and update also passes true. The
 * password is hashed on the device before it is sent.
 */
package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.android.common.utils.DigestUtil;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;

import cz.msebera.android.httpclient.HttpException;

/**
 * 用户模块
 * 
 */
public class UserApi extends BaseApi {

	public UserApi(Context context) {
		super(context);
	}

	/**
	 * 用户登录
	 * 
	 * @param mobile
	 *            手机号
	 * @param password
	 *            密码
	 * @param handler
	 * @throws HttpException
	 */
	public void login(String mobile, String password, String androidToken,
			AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		// Only the SHA-256 digest from DigestUtil.Encrypt goes into the body, never the plain
		// password.
		jsonObject.put("password", DigestUtil
				.Encrypt(password, "SHA-256"));
		// Unlike codeVerify, login sends the androidToken argument as given.
		jsonObject.put("androidToken", androidToken);
		postOnlyData("API/user/login.do", jsonObject, handler);
	}

	/**
	 * 获取手机短信验证码
	 * 
	 * @param mobile
	 *            手机号
	 * @param handler
	 * @throws HttpException
	 */
	public void getMobileCode(String mobile, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		postOnlyData("API/user/getMobileCode.do", jsonObject, handler);
	}

	/**
	 * 核对手机验证码
	 * 
	 * @param mobile
	 *            手机号
	 * @param mobileCode
	 *            验证码
	 * @param handler
	 * @throws HttpException
	 */
	public void codeVerify(String mobile, String mobileCode,
			String androidToken, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		jsonObject.put("mobileCode", mobileCode);
		// The token sent is the one saved in DrJingUserPreferences for the inherited context, not
		// the androidToken argument.
		jsonObject.put("androidToken", DrJingUserPreferences.getInstance(
				context).getToken());
		postOnlyData("API/user/codeVerify.do", jsonObject, handler);
	}

	/**
	 * Fetches a user record, sending both the id and mobile in the body through the uid-and-token
	 * helper.
	 */
	public void get(Integer userId, String mobile,
			AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userId", userId);
		jsonObject.put("mobile", mobile);
		postWithUidAndToken("API/user/get.do", jsonObject, handler);
	}

	/**
	 * 用户注销
	 * 
	 * @param userId
	 *            用户Id
	 * @param handler
	 * @throws HttpException
	 */
	public void logout(Integer userId, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		// The id is the Integer argument, not read from the application as update does.
		jsonObject.put("userId", userId);
		postWithUidAndToken("API/user/logout.do", jsonObject, handler);
	}

	/**
	 * 判断用户手机号是否被注册（激活或未激活状态）
	 * 
	 * @param mobile
	 *            手机号
	 * @param handler
	 * @throws HttpException
	 */
	public void check(String mobile, AsyncHttpResponseHandler handler)
			throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("mobile", mobile);
		postOnlyData("API/user/check.do", jsonObject, handler);
	}

	/**
	 * 
	 * @Description: 修改用户信息
	 * @param: realname 真实姓名
	 * @param: avatar 头像地址
	 * @return void
	 * @throws HttpException
	 */
	public void update(String realname, String avatar,
			AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		// The user id is taken from the application at call time as a string, while get and logout
		// take it as an Integer argument.
		jsonObject.put("userId", DrJingApplication.getInstance().getUserId_2());
		jsonObject.put("realname", realname);
		jsonObject.put("avatar", avatar);
		// The extra true flag is passed as in CouponApi's getCoupon.
		postWithUidAndToken("API/user/update.do", jsonObject, handler, true);
	}

}
