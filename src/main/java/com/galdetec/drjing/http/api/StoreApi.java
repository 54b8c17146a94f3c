package com.galdetec.drjing.http.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.helper.URLs;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the store endpoints. Each method builds a JSON body and passes it to postOnlyData with a
 * path from URLs.
 */
public class StoreApi extends BaseApi {
	public StoreApi(AppContext appContext) {
		super(appContext);
	}

	/**
	 * 门店分页显示
	 * 
	 * @param userId
	 *            用户id
	 * @param page
	 *            当前页数
	 * @param pageSize
	 *            一页加载个数
	 * @param type
	 *            类型
	 * @param lon
	 *            经度，为空字符串时不传经纬度
	 * @param lat
	 *            维度
	 * @param province
	 * @param city
	 * @param handler
	 * @throws JSONException
	 * @throws HttpException
	 */
	public void getStoreList(String userId, int page, int pageSize,
			String type, String lon, String lat, String province,
			String city, AsyncHttpResponseHandler handler)
			throws HttpException, JSONException {
		// Paging and type go at the top level. Province, city, user and location go in a nested
		// "content" object.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("page", page);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("type", type);
		JSONObject contentObject = new JSONObject();
		contentObject.put("province", province);
		contentObject.put("city", city);
		contentObject.put("userId", userId);
		// Only an empty lon drops location, and it drops lat with it; lat is never checked on its
		// own. A null lon is not equal to "", so it still enters this branch.
		if (!"".equals(lon)) {
			contentObject.put("lon", lon);
			contentObject.put("lat", lat);
		}
		jsonObject.put("content", contentObject);
		postOnlyData(URLs.GET_STORE_LIST, jsonObject, handler);
	}

	/**
	 * 获取可预约时间
	 * 
	 * @param storeId
	 * @param handler
	 * @throws JSONException
	 * @throws HttpException
	 */
	public void getServiceTime(int storeId, AsyncHttpResponseHandler handler)
			throws HttpException, JSONException {
		// Sends only the store id; the overload below adds a staff id and a date range.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("storeId", storeId);
		postOnlyData(URLs.GET_SERVICE_TIME, jsonObject, handler);
	}
	
	
	/**
	 * 获取员工可预约时间
	 * 
	 * @param storeId
	 * @param staffId
	 * @param startTime
	 * @param endDate
	 * @param handler
	 * @throws JSONException
	 * @throws HttpException
	 */
	public void getServiceTime(int storeId, int staffId, long  startTime, long endDate ,AsyncHttpResponseHandler handler)
			throws HttpException, JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("storeId", storeId);
		jsonObject.put("staffId", staffId);
		// The startTime argument is sent under the key "startDate".
		jsonObject.put("startDate", startTime);
		jsonObject.put("endDate", endDate);
		// This overload always sends onCall as 1.
		jsonObject.put("onCall", 1);
		postOnlyData(URLs.GET_SERVICE_TIME_STAFF, jsonObject, handler);
	}

	/**
	 * 门店首页
	 * 
	 * @param storeId
	 * @param handler
	 * @throws JSONException
	 * @throws HttpException
	 */
	public void getStoreIndex(int storeId, AsyncHttpResponseHandler handler)
			throws HttpException, JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("storeId", storeId);
		postOnlyData(URLs.STORE_GET_STORE_INDEX, jsonObject, handler);
	}

	/**
	 * 门店人员分页显示
	 * 
	 * @param page
	 * @param pageSize
	 * @param storeId
	 * @param onCall
	 *            1：到店 0：上门
	 * @param handler
	 * @throws JSONException
	 * @throws HttpException
	 */
	public void getStoreStaff(int page, int pageSize, int storeId, int onCall, AsyncHttpResponseHandler handler)
			throws HttpException, JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("page", page);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("storeId", storeId);
		jsonObject.put("onCall", onCall);
		postOnlyData(URLs.STORE_GET_STORE_STAFF, jsonObject, handler);
	}
}
