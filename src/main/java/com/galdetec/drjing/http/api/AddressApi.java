/*
 * Builds address requests: each method packs its arguments into an org.json object and sends it
 * through BaseApi.postOnlyData. No token is added, and the userId sent is the one the caller
 * passes.
 */
package com.galdetec.drjing.http.api;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.helper.AppContext;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址接口
 *
 *
 */
public class AddressApi extends BaseApi {

	/**
	 * Hands the context to BaseApi, which keeps it and fetches the AsyncHttpHelper used by every
	 * post below.
	 */
	public AddressApi(AppContext appContext) {
		super(appContext);
	}
		
	/**
	 * 添加地址，addcustomerid不为空时带上地址Id
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void addAddress(String name, String mobile, String address, String addressDetail, String city, String district,
			String lat, String lon, String province, String userId, String addcustomerid,
			AsyncHttpResponseHandler handler) throws HttpException, JSONException {
		
		// org.json drops a key whose value is put as null, so null arguments are absent from the
		// sent data.
		JSONObject paramData = new JSONObject();		
		paramData.put("name", name);
		paramData.put("mobile", mobile);
		paramData.put("address", address);
		paramData.put("addressDetail", addressDetail);
		paramData.put("city", city);
		paramData.put("district", district);
		paramData.put("lat", lat);
		paramData.put("lon", lon);
		paramData.put("province", province);
		paramData.put("userId", userId);
		// The Id key is added only for a non-null, non-empty addcustomerid; otherwise the data
		// carries no id at all.
		if (addcustomerid!=null && !"".equals(addcustomerid)){
			paramData.put("Id", addcustomerid);
		}
		String url = "API/customerAddress/addCustomerAddress.do";								
		// The relative path goes unchanged to AsyncHttpHelper.post; any failure while posting
		// surfaces as an HttpException from postOnlyData.
		postOnlyData(url, paramData, handler);
	}
	
	/**
	 * 地址列表
	 * @param userId
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void getAddressList(String userId,
			AsyncHttpResponseHandler handler) throws HttpException, JSONException {
		
		JSONObject paramData = new JSONObject();		
		paramData.put("userId", userId);
		String url = "API/customerAddress/getCustomerAddress.do";								
		postOnlyData(url, paramData, handler);
	}
	
	/**
	 * 删除地址
	 * @param customerAddressId
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void deleteAddress(String customerAddressId, AsyncHttpResponseHandler handler) throws HttpException,JSONException {
		
		JSONObject paramData = new JSONObject();		
		Log.d("AddressApi",customerAddressId);	
		paramData.put("customerAddressId", customerAddressId);
		String url = "API/customerAddress/deleteCustomerAddress.do";								
		postOnlyData(url, paramData, handler);
	}
		
}
