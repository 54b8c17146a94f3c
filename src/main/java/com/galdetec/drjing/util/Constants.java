/*
 * Holds the string keys and integer codes the app shares: a preference file name, key strings for
 * user, address and login values, plain camelCase keys for passing objects, a block of distinct
 * int codes from 1001 to 1011, and upload states 1 to 3. There is no state or behaviour here.
 * Every member is a static final compile-time constant, so the compiler copies its value into the
 * code that reads it. After changing a value, recompile that code as well.
 */
package com.galdetec.drjing.util;

public class Constants {
	/** preference */
	public static final String USER_PREFERENCE_NAME = "jing_user_preferences";

	/**
	 * These keys share the prefix "drjing_user_preferences_", while the login keys below use the
	 * shorter "jing_" prefix. Keep each new key in the family that matches its group.
	 */
	public static final String PREFERENCE_KEY_USER_REALNAME = "drjing_user_preferences_user_realname";
	public static final String PREFERENCE_KEY_USER_BG_IMAGE = "drjing_user_preferences_user_bg_image";

	public static final String PREFERENCE_KEY_ADDRESS_CITY = "drjing_user_preferences_address_city";

	public static final String PREFERENCE_KEY_ADDRESS_PROVINCE = "drjing_user_preferences_address_province";
	public static final String PREFERENCE_KEY_ADDRESS_DISTRICT = "drjing_user_preferences_address_district";
	public static final String PREFERENCE_KEY_ADDRESS_DETAIL_FIRST = "drjing_user_preferences_address_detail_first";
	public static final String PREFERENCE_KEY_ADDRESS_DETAIL_LAST = "drjing_user_preferences_address_detail_last";
	public static final String PREFERENCE_KEY_ADDRESS_LAT = "drjing_user_preferences_address_lat";
	public static final String PREFERENCE_KEY_ADDRESS_LNG = "drjing_user_preferences_address_lng";

	public static final String PREFERENCE_KEY_AUTO_LOGIN = "jing_auto_login";

	public static final String PREFERENCE_KEY_LOGIN_TOKEN = "jing_login_token";
	public static final String PREFERENCE_KEY_LOGIN_USERID = "jing_login_userId";
	public static final String PREFERENCE_KEY_LOGIN_USER = "jing_login_user";
	public static final String PREFERENCE_KEY_LOGIN_STAFF_SESSION = "jing_login_staff_session";
	public static final String PREFERENCE_KEY_LOGIN_USERNAME = "jing_login_username";
	
	
	/**
	 * The key text ends with a trailing space. Always refer to it through this constant, because
	 * retyping the literal would produce a different key.
	 */
	public static final String PREFERENCE_KEY_BUSINESS_SERVER = "jing_login_business_server ";
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * PROJECT_DETAIL, STAFF_DETAIL and USER_APPOINT_INFO are plain camelCase keys with no
	 * preference prefix, so they sit apart from the stored-preference keys.
	 */
	public static final String PROJECT_DETAIL = "projectDetail";
	
	public static final String AutoLogin = "AutoLogin";

	public static final String PREFERENCE_KEY_USER_HEAD = "user_head";
	public static final String PREFERENCE_KEY_USER_NAME = "user_name";

	public static final String PREFERENCE_KEY_USER_PROVINCE = "user_province";
	public static final String PREFERENCE_KEY_USER_CITY = "user_city";
	
	/**
	 * Each of these values differs from the others and from the other int groups in this class. A
	 * comparison against one of them therefore picks out exactly one case. A new code should take
	 * the next unused number, 1012.
	 */
	public final static int MEMBER_CARD =1001;
	public final static int START_SERVICE =1002;
	public final static int DELETE_SUCCESS =1003;
	public final static int GET_CARD_CODE =1004;
	public final static int Login =1005;
	public final static int Add_Card =1006;
	public final static int Camera =1007;
	public final static int Galley = 1008;
	public final static int Crop = 1009;
	public final static int MODIFY_NAME = 1010;
	public final static int CHANGE_STAFF = 1011;
	
	public static final String STAFF_DETAIL = "staffDetail";
	
	/**
	 * Upload states use 1 to 3. This range cannot clash with the 1001-and-up codes above.
	 */
	public static final int UPLOAD_FILE_DONE = 1;
	public static final int UPLOAD_INIT_PROCESS = 2;
	public static final int UPLOAD_IN_PROCESS = 3;
	
	public static final String UPLOAD_FILE_TYPE_IMAGE = "image";

	public static final String USER_APPOINT_INFO = "userAppointInfo";
	
}
