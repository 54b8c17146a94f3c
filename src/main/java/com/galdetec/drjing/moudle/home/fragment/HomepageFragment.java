/*
 * Shows the portal's home page in a WebView and lets that page open native screens. initWebView
 * enables JavaScript, keeps portal-host links inside the view, sends other links to the web screen
 * and hands downloads to the system. It also registers two bridges: mobilejs for the screen
 * shortcuts and webUrl for opening a link. The first load and refreshWeb send a header marking the
 * client as Android. Shortcuts that need an account go to the login screen when appContext reports
 * no auto-login.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity_;
import com.galdetec.drjing.moudle.home.bean.ArticleListEntity;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDiscountActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.HeartActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.moudle.personalcenter.activity.ScoreActivity_;
import com.galdetec.drjing.moudle.qrcode.activity.MipcaActivityCapture;
import com.galdetec.drjing.moudle.reservation.StoresListActivity_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.homepage_fragment)
public class HomepageFragment extends Fragment {

    private final String TAG = "HomepageFragment";
    @ViewById WebView home_page_web;

    @App AppContext appContext;

    @AfterViews
    void initViews(){
        initWebView();
        home_page_web.loadUrl("http://www.portal.example/index.htm",setHeader());
    }

    void initWebView() {
        home_page_web.getSettings().setJavaScriptEnabled(true);
        home_page_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        home_page_web.setWebViewClient(new WebViewClient() {
            // Returning true means this client handles every URL itself, either by loading it in
            // the same view or by passing it on.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the portal's own pages load here, beside the app's bridges; a link to any
                // other page opens in the web screen, as the portal's article links do.
                if ("www.portal.example".equals(Uri.parse(url).getHost())) {
                    // This loadUrl call sends no extra headers, so only the loads from initViews
                    // and refreshWeb carry the android header.
                    view.loadUrl(url);// 如果不需要其他对点击链接事件的处理返回true，否则返回false
                } else {
                    // Reuses the bridge method, so a toast with the link is shown before the web
                    // screen opens.
                    new LoadUrl().loadUrl(url);
                }
                return true;
            }
        });
        home_page_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 is only logged. The page's load state is not kept anywhere.
                if (newProgress == 100) {
                    Log.e(TAG, "onProgressChanged: 加载完毕");
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        home_page_web.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // The download is not done here. The URL goes out as a view intent for whichever
                // app handles it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Page scripts reach these objects as window.mobilejs and window.webUrl. Only the methods
        // marked @JavascriptInterface can be called from them.
        home_page_web.addJavascriptInterface(new ArriveShop(), "mobilejs");
        home_page_web.addJavascriptInterface(new LoadUrl(), "webUrl");
    }

    //添加请求头信息
    private Map<String, String> setHeader() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("llgj-ct", "android");
        return maps;
    }

    /**
     * Reloads the home page with the header. The null check lets this be called before the views
     * are injected, in which case it does nothing.
     */
    public void refreshWeb(){
        if(home_page_web != null){
            home_page_web.loadUrl("http://www.portal.example/index.htm",setHeader());
        }
    }

    //显示前端传递的url
    private class LoadUrl{
        /**
         * Called from page scripts as webUrl.loadUrl and from the link handler. An empty string
         * only shows the toast. Any other value becomes the sourceUrl of a new ArticleListEntity,
         * the same extra the web screen gets from the article lists.
         */
        @JavascriptInterface
        public void  loadUrl(String url){
            Toast.makeText(getActivity(),url,Toast.LENGTH_LONG).show();
            if(!"".equals(url)){
                ArticleListEntity article = new ArticleListEntity();
                article.setSourceUrl(url);
                Intent intent = new Intent(getActivity(), WebActivity_.class);
                intent.putExtra("entity", article);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Each method is a shortcut that a page script calls on mobilejs, and each opens its screen
     * from the host activity.
     */
    private class ArriveShop {

        @JavascriptInterface
        public void arriveShop(){
            //到店服务
            Intent intent = new Intent();
            intent.setClass(getActivity(), StoresListActivity_.class);
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void upDoor(){
            Intent intent = new Intent();
            intent.setClass(getActivity(),SubscribeActivity_.class);
            getActivity().startActivity(intent);
        }

        //积分兑换
        @JavascriptInterface
        public void jiFenDH(){
            Intent intent = new Intent();
            // Without auto-login the user is sent to LoginActivity_ instead of ScoreActivity_.
            // youHuiMa, woDeZH and bangDingCard follow the same check, each with its own target.
            if(!appContext.getAutoLogin()){
                intent.setClass(getActivity(), LoginActivity_.class);
            }else{
                intent.setClass(getActivity(), ScoreActivity_.class);
            }
            getActivity().startActivity(intent);
        }

        //优惠码
        @JavascriptInterface
        public void youHuiMa(){
            Intent intent = new Intent();
            if(!appContext.getAutoLogin()){
                intent.setClass(getActivity(), LoginActivity_.class);
            }else{
                intent.setClass(getActivity(), OrderDiscountActivity_.class);
            }
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void woDeZH(){
            Intent intent = new Intent();
            if(!appContext.getAutoLogin()){
                intent.setClass(getActivity(), LoginActivity_.class);
            }else{
                intent.setClass(getActivity(), HeartActivity_.class);
            }
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void bangDingCard(){
            Intent intent = new Intent();
            if(!appContext.getAutoLogin()){
                intent.setClass(getActivity(), LoginActivity_.class);
            }else{
                intent.setClass(getActivity(), MemberCardListActivity_.class);
            }
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void  close(){
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        }

        @JavascriptInterface
        public void scan(){
            Intent intent = new Intent();
            intent.setClass(getActivity(),MipcaActivityCapture.class);
            // If a scanner activity already sits in the task, CLEAR_TOP removes the activities
            // above it instead of stacking a new one on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started from the activity with request code 2000, so the scan result goes to the
            // activity's onActivityResult rather than this fragment's.
            getActivity().startActivityForResult(intent, 2000);
        }

    }

}
