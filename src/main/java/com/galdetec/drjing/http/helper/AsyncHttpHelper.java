/*
 * Keeps one AsyncHttpClient for the process and posts form parameters to paths under
 * URLs.API_ROOT, reporting each result to the caller's handler. The first getInstance call fixes
 * the AppContext, the timeouts and the proxy. Later calls return the same object whatever they
 * pass.
 */
package com.galdetec.drjing.http.helper;

import android.content.Context;

import com.galdetec.drjing.helper.AppContext;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 说明：异步http请求，相对路径拼在URLs.API_ROOT之后。
 * JVM设置了http.proxyHost/http.proxyPort时，请求经该代理发出。
 */
public class AsyncHttpHelper {

    /**
     * Created lazily under the class lock in getInstance and never replaced.
     */
    private static AsyncHttpHelper instance;

    private final AppContext appContext;
    private final AsyncHttpClient client = new AsyncHttpClient() {
        // AsyncHttpClient hands one HttpContext to every request, and HttpClient keeps each request's
        // connection in it: two requests at once could read each other's, already released, and fail
        // with "Connection has been shut down". Each request gets its own context over the shared one.
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

    /**
     * Timeouts and proxy are set only here, so changing the proxy properties after the first
     * getInstance has no effect.
     */
    private AsyncHttpHelper(AppContext appContext) {
        this.appContext = appContext;
        client.setConnectTimeout(HttpConstant.CONNECT_TIMEOUT);
        client.setResponseTimeout(HttpConstant.RESPONSE_TIMEOUT);
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && !proxyHost.isEmpty()) {
            // The port defaults to 80 when only the host is set. A non-numeric port throws
            // NumberFormatException here, so getInstance fails.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
    }

    public static synchronized AsyncHttpHelper getInstance(AppContext appContext) {
        if (instance == null) {
            instance = new AsyncHttpHelper(appContext);
        }
        return instance;
    }

    public void post(String relativeUrl, RequestParams params, AsyncHttpResponseHandler handler) {
        // The relative path is concatenated as is: "user/codeVerify.do" becomes API_ROOT directly
        // followed by that text, so any separating slash must come from one side.
        client.post(appContext, URLs.API_ROOT + relativeUrl, params, handler);
    }
}
