/*
 * Shared constants and mutable static fields: string keys for putting values into a Bundle and
 * reading them back, tab page indexes, a phone-call request code and a download address. It also
 * holds location strings and a background flag that any code can overwrite. BG_IMAGE is computed
 * once, when the class loads, from the external storage directory. The tab indexes are not in
 * declaration order: the order tab is 1 and discover is 2. putId fills a given Bundle with four
 * ids under USER_ID, STAFF_ID, PROJECT_ID and STORE_ID so the receiving screen can read them with
 * getInt.
 */
package com.galdetec.drjing.alipay;

import android.os.Bundle;
import android.os.Environment;

/**
 * <b>PublicId.java</b><br/>
 * <b>功能说明：</b>全局变量表<br/>
 *
 */
public class PublicId {

	/**********************************************************************
	*公共参数
	*********************************************************************/
	public static final String DISCOVER_ID = "public_id_discover_id";
	/**首页界面分类discover的id*/

	public static final String USER_ID = "public_id_user_id";
	/**用户的userid*/

	public static final String STAFF_ID = "public_id_staff_id";
	/**美容师员工的id*/

	public static final String PROJECT_ID = "public_id_project_id";
	/**项目产品的id*/

	public static final String STORE_ID = "public_id_store_id";
	/**美容店的id*/

	public static final String ACTIVITY = "public_id_activity";
	/**Activity类*/

	public static final String CONSTANTS = "public_id_constants";
	/**源数据*/

	public static final String ENTITY = "public_id_entity";
	/**源数据*/

	public static final String STORE_ENTITY = "public_id_store_entity";
	/**店铺对象*/

	public static final String PROJECT_ENTITY = "public_id_project_entity";
	/**项目对象*/

	public static final String ARRAY_LIST = "public_id_array_list";
	/**可序列化的对象数据集*/

	public static final String STRING = "public_id_string";
	/**String*/

	public static final String INTEGER = "public_id_integer";
	/**Integer*/

	public static final String TITLE = "public_id_title";
	/**标题数据*/

	public static final String URL = "public_id_url";
	/**网址URL*/

	public static final String BG_IMAGE = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/come_drjing_default_bg_image.jpg";
	/**默认背景*/

	public static Boolean isBgImageReturn = false;
	/**背景是否返回*/

	/**********************************************************************
	*用户位置
	*********************************************************************/
	public static String user_location_lat = "";
	/**
	 * Latitude and longitude are kept as text and start empty, so readers must treat an empty
	 * string as no position yet.
	 */
	public static String user_location_lng = "";


	/**********************************************************************
	*Fragment Tab对应位置
	*********************************************************************/
	/** 
	 * 首页对应的页码 
	 */
	public static final int INDEX_FRAGMENT = 0;
	/** 
	 * 发现对应的页码 
	 */
	public static final int DISCOVER_FRAGMENT = 2;
	/** 
	 * 点单对应的页码 
	 */
	public static final int ORDER_FRAGMENT = 1;
	/** 
	 * 我的对应的页码 
	 */
	public static final int MINE_FRAGMENT = 3;

	/**********************************************************************
	*请求常量
	*********************************************************************/
	/**
	 * 拨打电话的请求码
	 */
	public final static int REQUEST_PHONE_URI = 11;

	/**********************************************************************
	*下载
	*********************************************************************/
	/**
	 * 下载地址
	 */
	public static String DOWNLOAD_URL = "http://www.pgyer.com/ttgn";

	/**
	 * 存放Bundle 的方法
	 * @param bundle
	 * @param userId
	 * @param staffId
	 * @param projectId
	 * @param storeId
	 * @return
	 */
	public static Bundle putId(Bundle bundle, int userId, int staffId, int projectId, int storeId){
		// Writes into the caller's Bundle, not a new one; an id already stored under the same key
		// is replaced, and a null bundle throws here. Example: putId(b, 7, 0, 12, 3) leaves
		// b.getInt(PROJECT_ID) as 12.
		bundle.putInt(USER_ID, userId);
		bundle.putInt(STAFF_ID, staffId);
		bundle.putInt(PROJECT_ID, projectId);
		bundle.putInt(STORE_ID, storeId);

		// The same Bundle instance comes back, so the call can be nested in another expression.
		return bundle;
	}
}
