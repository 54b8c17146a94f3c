/*
 * Holds shared HTTP connect and response timeout values and the charset name.
 */
package com.galdetec.android.http;

/**
 * 网络常量
 * 
 */
public class HttpConstant {
	
	public static final int CONNECT_TIMEOUT = 10000;

	public static final int RESPONSE_TIMEOUT = 30000;

	public static final String CHARSET = "utf-8";

}
