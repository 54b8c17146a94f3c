package com.galdetec.drjing.http.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.HttpException;

/**
 * 员工Api
 * 
 */
public class StaffApi extends BaseApi {

	public StaffApi(Context context) {
		super(context);
	}

	/**
	 * 获取员工列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param type
	 *            技师类型
	 * @param content
	 *            检索条件{ "projectId": 0, "itemId": 0,"keyWords": "" }
	 * @param onCall
	 *            是否编排 1：是 0：否
	 * 
	 * @param handler
	 * @throws HttpException
	 */
	public void getStaff(int page, int pageSize, int type, JSONObject content,
			int onCall, AsyncHttpResponseHandler handler) throws HttpException {
		// content is nested as a JSON object, unlike PublicApi.upload, which nests a string.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("page", page);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("type", type);
		jsonObject.put("content", content);
		jsonObject.put("onCall", onCall);
		// 没有定位时不发请求
		if (!StringUtil.isEmpty(PublicId.user_location_lat)) {
			jsonObject
					.put("lat", PublicId.user_location_lat);
			jsonObject
					.put("lon", PublicId.user_location_lng);
			postOnlyData("API/staff/getStaff.do", jsonObject, handler);
		}

	}

	/**
	 * 获取员工主页
	 * 
	 * @param staffId
	 *            员工Id
	 * @param handler
	 * @throws HttpException
	 */
	public void getStaffIndex(int staffId, AsyncHttpResponseHandler handler)
			throws HttpException {
		// The staff profile, service, review and schedule lookups all use postOnlyData, so only
		// the staff id and paging fields identify the request.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("staffId", staffId);
		postOnlyData("API/staff/getStaffIndex.do", jsonObject, handler);
	}

	/**
	 * 获取某个员工的服务列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            页面显示个数
	 * @param staffId
	 *            员工Id
	 * @param handler
	 * @throws HttpException
	 */
	public void getStaffProject(int page, int pageSize, int staffId,
			AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("page", page);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("staffId", staffId);
		postOnlyData("API/staff/getStaffProject.do", jsonObject, handler);
	}

	/**
	 * 获取技师评论列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param staffId
	 *            员工Id
	 * @param handler
	 * @throws HttpException
	 */
	public void getStaffOrderJudgeList(int page, int pageSize, int staffId,
			AsyncHttpResponseHandler handler) throws HttpException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("page", page);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("staffId", staffId);
		postOnlyData("API/staff/getStaffOrderJudgeList.do", jsonObject, handler);
	}

	/**
	 * 获取某个技师的排班表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @param staffId
	 *            员工Id
	 * @param startDate
	 *            开始时间
	 * @param endDate
	 *            结束时间
	 * @param handler
	 * @throws HttpException
	 */
	public void getStaffScheduleList(int page, int pageSize, int staffId,
			int startDate, int endDate, AsyncHttpResponseHandler handler)
			throws HttpException {
		// page and pageSize page through the schedule entries between startDate and endDate, which
		// are sent as plain ints.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("page", page);
		jsonObject.put("pageSize", pageSize);
		jsonObject.put("staffId", staffId);
		jsonObject.put("startDate", startDate);
		jsonObject.put("endDate", endDate);
		postOnlyData("API/staff/getStaffScheduleList.do", jsonObject, handler);
	}

}
