/*
 * Keeps process-wide static values with paired static getters and setters, so a value set by one
 * screen is seen by every other; ActivityShareWx reads the WeChat app id from here when it
 * registers with WeChat. Every value other than the app id starts as an empty string. A nested
 * class holds extra-key names for a message screen.
 */
package com.galdetec.drjing;

import com.galdetec.drjing.moudle.home.bean.IndexLetter;

public class Constants extends IndexLetter {
	
	/**
	 * Public and mutable, so both setAppId and direct assignment change the id that wechatShare
	 * registers.
	 */
	public static String APP_ID = "YOUR_WECHAT_APP_ID";
	private static String SIGN = "";
	private static String TIMESTAMP = "";
	private static String NONCE_STR = "";
	private static String PARTNER_ID = "";
	private static String PREPAY_ID = "";
	private static String PACKAGE = "";

	public static String getSIGN() {
		return SIGN;
	}

	public static void setSIGN(String SIGN) {
		Constants.SIGN = SIGN;
	}

	public static String getTIMESTAMP() {
		return TIMESTAMP;
	}

	public static void setTIMESTAMP(String TIMESTAMP) {
		Constants.TIMESTAMP = TIMESTAMP;
	}

	public static String getNonceStr() {
		return NONCE_STR;
	}

	public static void setNonceStr(String nonceStr) {
		NONCE_STR = nonceStr;
	}

	public static String getPartnerId() {
		return PARTNER_ID;
	}

	public static void setPartnerId(String partnerId) {
		PARTNER_ID = partnerId;
	}

	public static String getPrepayId() {
		return PREPAY_ID;
	}

	public static void setPrepayId(String prepayId) {
		PREPAY_ID = prepayId;
	}

	public static String getPACKAGE() {
		return PACKAGE;
	}

	public static void setPACKAGE(String PACKAGE) {
		Constants.PACKAGE = PACKAGE;
	}

	public static String getAppId() {
		return APP_ID;
	}

	public static void setAppId(String appId) {
		APP_ID = appId;
	}

	/**
	 * Holds key strings only; it needs no instances.
	 */
	public static class ShowMsgActivity {
		public static final String STitle = "showmsg_title";
		public static final String SMessage = "showmsg_message";
		public static final String BAThumbData = "showmsg_thumb_data";
	}
}
