/*
 * Shows the coupon code passed in by the caller and lets the user share it through WeChat or any
 * app that accepts plain text. Each tap first reports the share to the server through CouponApi,
 * then builds a message from the code, the amount and a link carrying the current user's id.
 */
package com.galdetec.drjing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdetec.drjing.Constants;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.http.api.CouponApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import cz.msebera.android.httpclient.HttpException;

public class ShareCouponActivity extends BaseActivity implements View.OnClickListener{

	private String couponCode;
	private String price;
	/**
	 * Built in the constructor, so the user id is read from the application singleton before
	 * onCreate and stays fixed for this instance.
	 */
	private String url;
	public ShareCouponActivity(){
		url = "http://share.example/API/M/c.do?f="+DrJingApplication.getInstance().getUserId_2();
		
	}
	
	@Override
	public void initActivityView( Bundle savedInstanceState ) {
		setContentView( R.layout.activity_share_coupon );
		findTitleBarById();
		couponCode = getIntent().getStringExtra("public_id_string");
		// The leading space separates the amount in the message text: an amount of 20 becomes "
		// 20", and a missing extra becomes " 0".
		price = " "+getIntent().getIntExtra("public_id_integer",0);
		setTitleBarTitle(getString(R.string.title_share_coupon));
		addTitleBarLeftMenu(R.id.menu_back, R.drawable.icon_back, "");
		showTitleBar();
		TextView code = (TextView)findViewById(R.id.couponCode_textView);
		code.setText(couponCode);
		findViewById(R.id.wx_textView).setOnClickListener(this);
		findViewById(R.id.msm_textView).setOnClickListener(this);
		
	}

	@Override
	public void handleTitleBarMenuClickEvent(View view) {
		
	}
	@Override
	public void onClick(View v) {
		// Either share is reported to the server (M/c.do).
		share();
		switch (v.getId()) {
		case R.id.wx_textView:
			wechatShare(0);
			break;

		case R.id.msm_textView:
			sendSms();
			break;
		
		}
	}
	
	private void share(){
		CouponApi couponApi = new CouponApi(ShareCouponActivity.this);
		try {
			// Both handler overrides only call the base behavior; a HttpException is printed, and
			// the share itself still proceeds because onClick calls the sender next.
			couponApi.share("17",new SimpleHandler(this) {
				
				@Override
				public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
					super.updateViewOnSuccess(msg, jsonObject);
				}
				
				@Override
				public void updateViewOnFailure(int errorcode, String msg,
						JSONObject jsonObject) {
					super.updateViewOnFailure(errorcode, msg, jsonObject);
				}
			});
		} catch (HttpException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * flag 0 targets a chat session and any other value the timeline; onClick passes 0. The
	 * current time in milliseconds serves as the request's transaction id.
	 */
	private void wechatShare( int flag ) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);  
		api.registerApp(Constants.getAppId());  
		WXWebpageObject webpage = new WXWebpageObject();  
		webpage.webpageUrl = url;  
		WXMediaMessage msg = new WXMediaMessage(webpage);  
		msg.title = "示例到家 优惠码 ";  
		msg.description = "这是我在示例到家的优惠码"+couponCode+"，可以抵扣"+price+"元，绑定至示例到家app或点此领取 "+url;  
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);  
		msg.setThumbImage(thumb);   
		 
		SendMessageToWX.Req req = new SendMessageToWX.Req(); 
		req.transaction = String. valueOf(System. currentTimeMillis());  
		req.message = msg;  
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;  
		api.sendReq(req);  
	}
	
	private void sendSms(){
		// Opens a system chooser for any app that handles text/plain, with the same text as the
		// WeChat description.
		Intent intent = new Intent(Intent.ACTION_SEND);  
        intent.setType("text/plain");  
        intent.putExtra(Intent.EXTRA_TEXT, "这是我在示例到家的优惠码"+couponCode+"，可以抵扣"+price+"元，绑定至示例到家app或点此领取 "+url);  
        intent=Intent.createChooser(intent, "示例到家优惠码");
        startActivity(intent);
	}
}
