/*
 * Quick login screen with a phone number and an SMS code. The code button asks
 * UserApi.getMobileCode to send a code; the login button checks both fields and calls codeVerify.
 * On success the response's session and user are parsed and saved to DrJingUserPreferences and
 * SharedPrefsUtil, RESULT_OK is returned and the screen finishes. The back key opens MainActivity
 * instead of closing the screen.
 */
package com.galdetec.drjing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.entity.AppSessionEntity;
import com.galdetec.drjing.entity.SysUserEntity;
import com.galdetec.drjing.http.api.UserApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.http.handler.UserLoginHandler;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.SharedPrefsUtil;

import cz.msebera.android.httpclient.HttpException;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	public static String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Set in initActivityView before any click can reach the login success handler that writes to
	 * it.
	 */
	private DrJingUserPreferences drJingUserPreferences;
	private Button loginBtn;
	private TextView getMessageTv;
	private TextView statementTv;
	private String strPhoneNum;
	private TextView tvForgetPwd;
	private TextView tvRegister;
	private EditText etLoginMobile;
	private EditText etLoginMobileCode;
	
	private String loginMobile;
	private String loginMobileCode;

	@Override
	public void initActivityView(Bundle savedInstState) {
		setContentView(R.layout.activity_login_new);
		// 窗口铺满屏幕，并允许获取焦点和弹出输入法
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// These flags are cleared together with the visible soft input mode so the code fields can
		// take typing at once.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		findTitleBarById();
		titleBar.setTitle("快捷登录");
		addTitleBarLeftMenu(R.id.menu_home, R.drawable.icon_home, "");
		hideStatusBar();
		showTitleBar();
		
		drJingUserPreferences = DrJingUserPreferences.getInstance(context);
		
		initView();
		bindAction();
	}

	/**
	 * An empty phone number only shows a toast; otherwise the request is sent, and both callbacks
	 * dismiss the loading dialog, which dimissDialog tolerates when hidden.
	 */
	private void sendSms() {
		strPhoneNum = etLoginMobile.getText().toString();
		if (StringUtil.isEmpty(strPhoneNum))
		{
			toastor.showToast("请输入手机号码");
		} else
		{

			// 发送验证码
			UserApi userApi = new UserApi(this);
			try {
				userApi.getMobileCode(strPhoneNum, new SimpleHandler(this) {

					@Override
					public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
						toastor.showLongToast(R.string.captcha_send_success);
						dimissDialog();
					}

					@Override
					public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
						toastor.showLongToast(msg);
						dimissDialog();
					}

				});
			} catch (HttpException e) {
				// A request that cannot be built is only logged, with no message to the user.
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.btn_login);
		
		etLoginMobile = (EditText) findViewById(R.id.et_login_mobile);
		etLoginMobileCode = (EditText) findViewById(R.id.et_login_mobile_code);
	
		getMessageTv = (TextView) findViewById(R.id.login_getMessage_textView);
		getMessageTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSms();
			}
		});
		statementTv = (TextView) findViewById(R.id.login_statement_textView);
		statementTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void bindAction() {
		// Only the login button uses this activity as its click listener; the other views get
		// their own anonymous listeners.
		loginBtn.setOnClickListener(this);
	}

	@Override
	public void handleTitleBarMenuClickEvent(View v) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			loginMobile = etLoginMobile.getText().toString();
			loginMobileCode = etLoginMobileCode.getText().toString();
			// Values are read at click time, so whatever the fields hold at that moment is
			// submitted.
			doLogin(loginMobile, loginMobileCode);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in order: an empty phone number shows require_mobile first, and only then is an
	 * empty code reported with require_captcha.
	 */
	private void doLogin(String loginMobile, String loginMobileCode)
	{
		if (TextUtils.isEmpty(loginMobile))
		{
			toastor.showToast(R.string.require_mobile);

		} else {
			if (TextUtils.isEmpty(loginMobileCode)) {
				toastor.showToast(R.string.require_captcha);
			} else {
				UserApi userApi = new UserApi(this);

				try {
					userApi.codeVerify(loginMobile, loginMobileCode, "", new UserLoginHandler(this)
					{

						@Override
						public void updateViewOnSuccess(String msg, JSONObject jsonObject)
						{

							toastor.showLongToast(R.string.login_success);
							
							DrJingApplication.needRefreshOrder = true;
							// fastjson's getJSONObject returns null for a missing key, so a
							// success response without "appSession" or "user" throws
							// NullPointerException at toJSONString.
							JSONObject appSessionJson = jsonObject.getJSONObject("appSession");
							AppSessionEntity appSessionEntity = JSON.parseObject(appSessionJson.toJSONString(),
									AppSessionEntity.class);
							JSONObject userJson = jsonObject.getJSONObject("user");
							SysUserEntity userEntity = JSON.parseObject(userJson.toJSONString(), SysUserEntity.class);

							// The user id is stored twice: as a string in DrJingUserPreferences
							// and as an int under "UserId" in SharedPrefsUtil.
							String userId = String.valueOf(userEntity.getId());
							String sessionCode = appSessionEntity.getSessionCode();
							drJingUserPreferences.setLoginUsername(loginMobile);
							drJingUserPreferences.setLoginUserId(userId);
							drJingUserPreferences.setLoginStaffSession(sessionCode);
							// 是否自动登录
							drJingUserPreferences.setAutoLogin(true);
							// The current screens read the login from these keys (AppContext.getAutoLogin).
							SharedPrefsUtil.getInstance().putIntValue(context, "UserId", userEntity.getId());
							SharedPrefsUtil.getInstance().putBooleanValue(context, Constants.AutoLogin, true);
							Intent intent = new Intent();
							// Success does not dismiss the dialog here; finish leads to
							// BaseActivity.onDestroy, which does.
							setResult(RESULT_OK, intent);
							finish();
						}

						@Override
						public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject)
						{
							toastor.showLongToast(msg);
							dimissDialog();
						}
					});
				} catch (HttpException e) {
					// A request that fails to build shows the network message and hides the
					// dialog, leaving the entered values in place.
					toastor.showToast(R.string.network_exception);
					dimissDialog();
				}
			}
		}

	}

	/*
	 * 返回键回到主页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only back is intercepted: it opens MainActivity and does not finish this screen, and
		// other keys pass through.
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			//重写onKeyDown，当按下键为KEYCODE_BACK时，不再执行Activity.onKeyDown()方法，所以也就不会finish()当前Activity了。
			startActivity(new Intent(this, MainActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
