/*
 * Share dialog that sends a web link to WeChat, either to a chat or to the timeline. By default it
 * shares a coupon link built from the current user's id, with a fixed title and description. When
 * launched with public_id_url, as ShowHtml does, it shares that article instead. Each tap builds a
 * fresh WeChat API object, registers the app id from Constants and sends one request; cancel
 * injects a back key.
 */
package com.galdetec.drjing.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.Constants;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.DrJingApplication;

public class ActivityShareWx extends Activity {
	
	/**
	 * Field initialisers run when the activity object is built, before onCreate, so the link holds
	 * whatever user id the application reports at that moment, appended as the f query value.
	 */
	private String url = "http://api.example/API/M/c.do?f=" + DrJingApplication.getInstance().getUserId_2();
	private String title = "示例应用 优惠码";
	private String description = "点击立刻获取示例应用“上门美容优惠码”，试试手气怎么样！";
	private TextView chatTv, enterButtonTv;
	private ImageButton cancelIb;
	private String articleUrl;
	private TextView textTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		articleUrl = getIntent().getStringExtra("public_id_url");
		setContentView(R.layout.share_wx);
		// Forces the window to fill the screen in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		chatTv = (TextView) findViewById(R.id.chatButton_textView);
		chatTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 selects a chat session; any other value selects the timeline, as decided in
				// wechatShare.
				wechatShare(0);
			}
		});
		
		
		enterButtonTv = (TextView) findViewById(R.id.enterButton_textView);
		enterButtonTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechatShare(1);
			}
		});
		cancelIb = (ImageButton) findViewById(R.id.cancel_imageButton);
		cancelIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		
		textTv = (TextView) findViewById(R.id.textView);

		// An article URL replaces all three defaults; a missing or empty title falls back to the
		// recommend text, which also becomes the description.
		if (articleUrl != null) {
			url = articleUrl;
			title = getIntent().getStringExtra("public_id_title");
			if (StringUtil.isEmpty(title)) {
				title = "推荐你也看看哦～";
			}
			
			description = "推荐你也看看哦～";
			textTv.setText("分享本文到");
		}
		
	}

	/**
	 * 微信分享
	 */
	private void wechatShare(int flag) {
		
		IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
		// 将该app注册到微信
		wxApi.registerApp(Constants.getAppId());

		WXWebpageObject webpage = new WXWebpageObject();

		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		
		// The app icon is decoded on every share and attached as the thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request a time-based transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// For example, the chat button passes 0 and gets WXSceneSession, while the enter button
		// passes 1 and gets WXSceneTimeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
	
	}
	
	public void onBack() {
        // Same worker-thread BACK injection as in BMapActivity.
        new Thread() {           
            @Override         
            public void run() {              
                try {                  
                    Instrumentation inst = new Instrumentation();        
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);              
                } catch (Exception e) {                  
                    Log.e("Exception when onBack", e.toString());             
                }           
            }       
        }.start();   
    }
	
	
}
