package com.galdetec.drjing.http.helper;

import com.galdetec.drjing.helper.AppContext;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 说明：异步http请求，相对路径拼在URLs.API_ROOT之后。
 * JVM设置了http.proxyHost/http.proxyPort时，请求经该代理发出。
 */
public class AsyncHttpHelper {

    private static AsyncHttpHelper instance;

    private final AppContext appContext;
    private final AsyncHttpClient client = new AsyncHttpClient();

    private AsyncHttpHelper(AppContext appContext) {
        this.appContext = appContext;
        client.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
        client.setResponseTimeout(HttpConstant.RESPONSE_TIMEOUT);
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && !proxyHost.isEmpty()) {
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }

    public static synchronized AsyncHttpHelper getInstacne(AppContext appContext) {
        if (instance == null) {
            instance = new AsyncHttpHelper(appContext);
        }
        return instance;
    }

    public void post(String relativeUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        client.post(appContext, URLs.API_ROOT + relativeUrl, params, handler);
    }
}
