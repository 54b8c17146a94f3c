/*
 * Member card binding screen. The enter button reads the card number, phone and password, and only
 * if all three are non-empty does it send them with the current user id through
 * ProjectApi.addMemberCard. On success the response is logged, a toast is shown, a result code is
 * set for the caller and the screen finishes.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * 绑定会员卡
 */
public class BindVipActivity extends BaseActivity {

	private TextView enterButtonTv;

	/**
	 * 卡号
	 */
	private EditText vipNumberEt;

	/**
	 * 手机号
	 */
	private EditText phoneEt;

	/**
	 * 密码
	 */
	private EditText pwdEt;

	/**
	 * These three fields hold the values read on the latest enter click, and bindVip sends them
	 * from here.
	 */
	private String vip;

	private String phone;

	private String pwd;

	@Override
	public void initActivityView(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_bind_vip);
		findTitleBarById();
		titleBar.setTitle("会员卡");
		// menu_mine sends the user to the home screen with tab index 3 through BaseActivity.
		addTitleBarLeftMenu(R.id.menu_mine, R.drawable.icon_mine, "");
		showTitleBar();
		vipNumberEt = (EditText) findViewById(R.id.vipNumber_editText);
		phoneEt = (EditText) findViewById(R.id.phone_editText);
		pwdEt = (EditText) findViewById(R.id.password_editText);
		enterButtonTv = (TextView) findViewById(R.id.enter_button);
		enterButtonTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vip = vipNumberEt.getText().toString();
				phone = phoneEt.getText().toString();
				pwd = pwdEt.getText().toString();
				// An empty field in any of the three inputs stops the request and only shows a
				// toast.
				if (!StringUtil.isEmpty(vip) && !StringUtil.isEmpty(phone)&&!StringUtil.isEmpty(pwd)){
					bindVip();
				}else{
					toastor.showToast("请填写完整");
				}

			}
		});
	}

	/**
	 * No own menus: menu_mine is among the ids BaseActivity handles itself.
	 */
	@Override
	public void handleTitleBarMenuClickEvent(View v) {
	}

	private void bindVip() {

		// 绑定会员卡:
		ProjectApi userApi = new ProjectApi(AppContext.getInstance());
		try {
			// parseInt needs getUserId_2 to hold a decimal integer string, or
			// NumberFormatException leaves bindVip; note that the arguments go in the order card,
			// password, phone.
			userApi.addMemberCard(Integer.parseInt(AppContext.getInstance().getUserId_2()), vip, pwd, phone, new SimpleHandler(this) {

				@Override
				public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
					super.updateViewOnSuccess(msg, jsonObject);
					Log.i("xyz", "bindVip" + jsonObject.toString());
					toastor.showToast("会员卡绑定成功");
					// Only a successful bind closes the screen, with result 1006 so the card list
					// reloads. A failure leaves the entered values in place.
					setResult(Constants.Add_Card);
					finish();
				}

			});
		} catch (HttpException | JSONException e) {
			// A failure to build the request is only logged, and the screen stays open with no
			// toast.
			e.printStackTrace();
		}
	}
}
