/*
 * Lists a customer's nursing-score records in pages of five, with pull-to-refresh and load-more on
 * scroll. The customer id and score total arrive as intent extras, and the total is shown as it
 * comes. Refresh and scrolling both go through getScoreLog(), which sends the current page and
 * pageSize to MineCenterApi with one shared response handler. That handler clears the rows when
 * page is 1 and appends otherwise, so the page field is the state that tells a reload from a next
 * page.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.moudle.personalcenter.adapter.NurseAdapter;
import com.galdetec.drjing.moudle.personalcenter.bean.NurseBean;
import com.galdetec.drjing.moudle.personalcenter.bean.NurseDetail;
import com.galdetec.drjing.moudle.personalcenter.bean.NurseRet;
import com.galdetec.drjing.util.JsonForMatUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//护理积分列表Activity
@EActivity(R.layout.layout_nurse_activity)
public class NurseActivity extends Activity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "NurseActivity";
    @App
    AppContext appContext;
    @ViewById
    ImageView imgReturn;
    @Click
    void imgReturn(){
        finish();
    }
    @ViewById
    TextView mine_score_tv_allscore;
    private String hlscorenum;
    private String   customerId;

    @AfterViews
    void initview(){
        // The keys must match those put by ScoreActivity.hlscore().
        customerId = getIntent().getStringExtra("customerId");
        hlscorenum = getIntent().getStringExtra("hlscore");
        mine_score_tv_allscore.setText(hlscorenum);
        initListView();
        // The handler must exist before onRefresh(), because getScoreLog() hands it to the request.
        initSimpleHander();
        onRefresh();
    }
    /**
     * Grows across pages; once created it is the same list instance the adapter holds, so cleared
     * or appended rows show after notifyDataSetChanged().
     */
    private List<NurseDetail> mDatas;
    private JsonHttpResponseHandler getListHttpResponseHandler;
    private NurseAdapter adapter;
    /**
     * The 1-based page to request next, with pageSize rows per page; their product is the row
     * count expected when every page so far came back full.
     */
    private int page = 1;
    private int pageSize = 5;
    @ViewById(R.id.fragment_nearby_listview)
    ListView mListView;
    @ViewById(R.id.fragment_nearby_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    void initListView(){
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.purple);
    }

    @Override
    public void onRefresh() {

        // Offline, the spinner is stopped and the old rows stay, with no request sent.
        if(appContext.isNetworkConnected()== false){
            mSwipeRefreshLayout.setRefreshing(false);
        }else{
            // Resetting to 1 makes the reply replace the rows instead of appending. The call is
            // asynchronous, so the spinner is turned off as soon as the request is sent, before
            // the reply.
            page = 1;
            getScoreLog();
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for the next page only when the last row is visible and the row count equals
        // pageSize * page, meaning the last page came back full. Example: page 1 with 5 rows and
        // row 5 visible requests page 2; page becomes 2 at once, so later scroll events see 5 !=
        // 10 and send nothing until the reply lands. If page 2 brings 3 rows, 8 != 10 and loading
        // stops.
        if(totalItemCount == pageSize * page && firstVisibleItem + visibleItemCount == totalItemCount){
            page = page + 1;
            getScoreLog();
        }
    }

    private void initSimpleHander() {
        getListHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                // Each nesting level (bean, ret, list) is checked for null; a reply missing any of
                // them leaves the rows as they were.
                if (! TextUtils.isEmpty(response.toString())){
                    NurseBean nurseBean = (NurseBean) JsonForMatUtil.ObjFromJson(response.toString(),NurseBean.class);
                    if (nurseBean != null) {
                        NurseRet nurseRet = nurseBean.getRet();
                        if (nurseRet != null) {
                            List<NurseDetail> nurselist = nurseRet.getList();
                            if (nurselist != null) {
                                //设置数据显示到界面
                                if (mDatas == null) {
                                    mDatas = new ArrayList<NurseDetail>();
                                }
                                // Page 1 means a refresh, so the old rows go before the new ones
                                // are added.
                                if (page == 1) {
                                    mDatas.clear();
                                }
                                mDatas.addAll(nurselist);
                                // The adapter is made once, over mDatas; later replies only notify
                                // it.
                                if (adapter == null) {
                                    adapter = new NurseAdapter(NurseActivity.this, mDatas);
                                    mListView.setAdapter(adapter);
                                }else{
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

            }

            // Failures are only logged; the rows stay as they were.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse) );
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) { // 返回字符串
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable ) );

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };

    }
    private void getScoreLog(){
        // Exceptions thrown while building the request are printed and swallowed, so no request
        // goes out and the screen does not change.
        MineCenterApi mineCenterApi = new MineCenterApi(appContext);
        try {
            mineCenterApi.getScoreLog(customerId,1,page,pageSize,getListHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
