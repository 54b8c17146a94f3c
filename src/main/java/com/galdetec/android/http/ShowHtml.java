/*
 * Shows either a web page or a given HTML string in a WebView, chosen from the launching Intent's
 * public_id_url and text extras. In the page case the title bar gets a share button, and its click
 * opens ActivityShareWx with the same URL and the caller's public_id_title extra.
 */
package com.galdetec.android.http;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.ActivityShareWx;
import com.galdetec.drjing.activity.BaseActivity;

public class ShowHtml extends BaseActivity {

	private WebView tipsWebView;
	private String url;
	private String text;

	@Override
	public void initActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_html);
		tipsWebView = (WebView) findViewById(R.id.webView);
		
		findTitleBarById();
		addTitleBarLeftMenu(R.id.menu_back, R.drawable.icon_back, "");
		
		url = getIntent().getStringExtra("public_id_url");
		text = getIntent().getStringExtra("text");
		
		// Any url wins over text, and the page branch also runs when both extras are absent; only
		// text with no url takes the inline HTML branch.
		if(url != null || text == null){
			titleBar.setTitle("文章详情");
			addTitleBarRightMenu(R.id.menu_share, R.drawable.icon_share, "");
			showTitleBar();
			Log.i("xyz", "content" + url);
			readHtmlFormAssets(url);
		}else{
			// With a null base URL the text is rendered directly as HTML decoded as utf-8.
			tipsWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
			titleBar.setTitle("项目介绍");
			showTitleBar();
		}
	}

	@Override
	public void handleTitleBarMenuClickEvent(View v) {
		switch (v.getId()) {
		case R.id.menu_share:
			Intent intent = new Intent(this, ActivityShareWx.class);
			intent.putExtra("public_id_url", url);
			intent.putExtra("public_id_title", getIntent().getStringExtra("public_id_title"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	// 短信分享
	@SuppressWarnings("unused")
	private void sendSms() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "推荐你也看看哦～" + url);
		intent = Intent.createChooser(intent, "分享本文至");
		startActivity(intent);
	}
	
	/**
	 * Fits the page to the screen width through overview mode and a wide viewport, clears the
	 * background, enables JavaScript, then loads url as given.
	 */
	private void readHtmlFormAssets(String url) {
		tipsWebView.setVisibility(View.VISIBLE);
		WebSettings webSettings = tipsWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		tipsWebView.setBackgroundColor(0);
		
		tipsWebView.getSettings().setJavaScriptEnabled(true);
		tipsWebView.loadUrl(url);
		tipsWebView.setWebChromeClient(new WebChromeClient());
	}

}
