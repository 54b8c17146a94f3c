package com.galdetec.drjing.http.api;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdetec.drjing.helper.AppContext;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ArticleApi 
 * @Description: 发现频道与文章相关接口 
 *
 */
public class ArticleApi extends BaseApi {

	public ArticleApi(AppContext appContext) {
		super(appContext);
	}
	
	/**
	 * 发现频道内容
	 * 描述：
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void list(AsyncHttpResponseHandler handler) throws HttpException,JSONException {
		
		JSONObject paramData = new JSONObject();							
			
		String url = "API/category/list.do";								
		postWithUidAndToken(url, paramData, handler);									
		
	}
	
	/**
	 * 具体咨询详情
	 * @param categoryId
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void discover(int categoryId, int page, int pageSize, AsyncHttpResponseHandler handler) throws HttpException, JSONException {

		JSONObject paramData = new JSONObject();		
		paramData.put("categoryId", categoryId);
		paramData.put("page", page);
		paramData.put("pageSize", pageSize);

		String url = "API/user/discover.do";
		postOnlyData(url, paramData, handler);
	}
	
	/**
	 * 文章列表
	 * @param page
	 * @param pageSize
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void articleList(int page, int pageSize, AsyncHttpResponseHandler handler) throws HttpException, JSONException {
		JSONObject paramData = new JSONObject();		
		paramData.put("page", page);
		paramData.put("pageSize", pageSize);
		String url = "API/user/articleList.do";
		postOnlyData(url, paramData, handler);
	}
		
	/**
	 * 文章详情
	 * @param articleId
	 * @param handler
	 * @throws cz.msebera.android.httpclient.HttpException
	 * @throws JSONException
	 */
	public void discoverDetail(int articleId, AsyncHttpResponseHandler handler) throws HttpException, JSONException {
		JSONObject paramData = new JSONObject();		
		paramData.put("articleId", articleId);
		String url = "API/user/discoverDetail.do";
		postOnlyData(url, paramData, handler);
	}
}
