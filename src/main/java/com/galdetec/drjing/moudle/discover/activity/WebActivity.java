/*
 * Shows a web page in a WebView with JavaScript enabled and lets the user share it to WeChat. The
 * page comes either from an article passed as a serializable "entity" extra or from a "url" extra.
 * initViews runs once the views are bound and decides which page loads and which title shows.
 * img_share opens the share panel, and view_blank or any completed share closes it. Back either
 * just finishes, or, when no article was shown, finishes several order screens and the home screen
 * through their static instance fields and opens a new home screen.
 */
package com.galdetec.drjing.moudle.discover.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.home.bean.ArticleListEntity;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDoorConfirmActivity;
import com.galdetec.drjing.moudle.startservice.activity.OrderAddCommentActivity;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceStartActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_web)
public class WebActivity extends Activity {

	@ViewById
	WebView webView;

	@ViewById
	ImageView img_share, activity_back;

	@ViewById
	TextView activity_title;

	@ViewById
	View view_blank;

	@ViewById
	LinearLayout layout_relationship, layout_friend, layout_parent;

	/**
	 * Set only after an article URL loads without throwing. activity_back reads it to choose its
	 * exit path.
	 */
	private boolean articleShown = false;

	/**
	 * url holds whatever initViews last assigned, and the share handlers reuse it when there is no
	 * article.
	 */
	private String url = "", title = "";

	private ArticleListEntity articleEntity;

	@AfterViews
	void initViews() {
		// Null when the activity was started without an entity extra, which skips the article
		// branch.
		articleEntity = (ArticleListEntity) getIntent().getSerializableExtra("entity");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		if (articleEntity != null) {
			try {
				url = articleEntity.getSourceUrl();
				webView.loadUrl(url);
				activity_title.setText("文章详情");
				img_share.setVisibility(View.VISIBLE);
				articleShown = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs even after an article has loaded. A url extra then replaces the page and sets the
		// gift title, while a missing extra leaves url null. For example, with both extras
		// present, the article loads first and is then replaced by the url page.
		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(url)) {
			try {
				webView.loadUrl(url);
				activity_title.setText("礼包");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A non-empty title extra overrides either title set above.
		if (!TextUtils.isEmpty(title)) {
			activity_title.setText(title);
		}
	}

	@Click
	void activity_back() {
		// articleShown is true only when an article entity loaded without an exception. Otherwise back
		// returns to a fresh home screen with isOrder set.
		if (articleShown) {
			finish();
		} else {
			Intent intent = new Intent(WebActivity.this, HomeBarActivity_.class);
			// Finishes the order screens and the old home screen before the new home screen
			// starts, so they are not left on the back stack beneath it.
			closeActivity();
			intent.putExtra("isOrder", true);
			startActivity(intent);
			finish();
		}
	}

	@Click
	void view_blank() {
		// layout_parent is the share panel, and tapping the blank area outside it hides the panel.
		layout_parent.setVisibility(LinearLayout.GONE);
	}

	@Click
	void img_share() {
		layout_parent.setVisibility(LinearLayout.VISIBLE);
	}

	@Click
	void layout_friend() {
		// Reads the article URL again, because initViews may have replaced url with the url extra
		// or set it to null.
		if (articleEntity != null) {
			url = articleEntity.getSourceUrl();
			// Flag 0 sends to a chat session. The app name goes in the title and the article title
			// goes in the description.
			wechatShare(0, url, "喜鹊来了", articleEntity.getTitle());
		} else {
			wechatShare(0, url, "喜鹊来了", "来自喜鹊app的大礼包");
		}
		layout_parent.setVisibility(LinearLayout.GONE);
	}

	@Click
	void layout_relationship() {
		if (articleEntity != null) {
			url = articleEntity.getSourceUrl();
			// Flag 1 posts to the timeline. Here the article title is the message title and the
			// app name is the description, the reverse of the chat share.
			wechatShare(1, url, articleEntity.getTitle(), "喜鹊来了");
		} else {
			wechatShare(1, url, "喜鹊来了", "来自喜鹊app的大礼包");
		}
		layout_parent.setVisibility(LinearLayout.GONE);
	}

	/**
	 * 微信分享网页
	 * 
	 * @param flag
	 *            0 分享给好友，其他 分享到朋友圈
	 */
	private void wechatShare(int flag, String url, String title, String desc) {
		// A new API object is created and registered on every share, and nothing is kept between
		// calls.
		final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// The app icon is decoded again on every share and used as the thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so two shares made in the
		// same millisecond get the same id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	/**
	 * Each of these screens exposes a static instance field, and the null checks skip any screen
	 * that is not open.
	 */
	private void closeActivity() {
		if (OrderDoorConfirmActivity.instance != null) {
			OrderDoorConfirmActivity.instance.finish();
		}
		if (OrderServiceStartActivity.instance != null) {
			OrderServiceStartActivity.instance.finish();
		}
		if (OrderAddCommentActivity.instance != null) {
			OrderAddCommentActivity.instance.finish();
		}
		if(HomeBarActivity.instance != null){
			HomeBarActivity.instance.finish();
		}
	}
}
