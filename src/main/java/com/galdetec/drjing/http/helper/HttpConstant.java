/*
 * Shared HTTP settings: the request character encoding, plus the connect and response timeouts in
 * milliseconds.
 */
package com.galdetec.drjing.http.helper;

public class HttpConstant {
	// http请求编码
	public final static String CHARSET = "utf-8";
	// http请求连接超时时间
	public final static int CONNECT_TIMEOUT = 10*1000;
	// http请求回应超时时间
	public final static int RESPONSE_TIMEOUT = 30*1000;

}
