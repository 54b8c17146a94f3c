/*
 * Lists the user's interactive-score log in pages of five. Pulling to refresh reloads page 1, and
 * scrolling to the end of a full list fetches the next page. The customer id and the score total
 * come from the intent. initview wires the listeners, builds the response handler and then
 * triggers the first refresh. The page field is shared between the request and the handler: the
 * handler clears the list only when page is 1, so later pages are appended to the same list.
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
import com.galdetec.drjing.moudle.personalcenter.adapter.InteractAdapter;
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

/**
 * 互动积分详情
 */
@EActivity(R.layout.layout_nurse_activity)
public class InteractActivity extends Activity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG ="InteractActivity" ;
    private List<NurseDetail> mDatas;
    /**
     * The 1-based number of the last page requested; onRefresh resets it and onScroll increments
     * it.
     */
    private int page = 1;
    /**
     * Also used by onScroll to tell whether every page loaded so far was full.
     */
    private int pageSize = 5;
    private JsonHttpResponseHandler getListHttpResponseHandler;
    private String customerId;
    private String hdscorenum;
    @App
    AppContext appContext;
    @ViewById(R.id.fragment_nearby_listview)
    ListView mListView;
    @ViewById(R.id.fragment_nearby_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById
    ImageView imgReturn;
    @ViewById
    TextView mine_score_tv_allscore;
    @ViewById
    TextView interact;
    InteractAdapter adapter;

    @Click
    void imgReturn() {
        finish();
    }

    @AfterViews
    void initview() {
        customerId=getIntent().getStringExtra("customerId");
        // The score total is shown exactly as the caller passed it and is not refreshed from the
        // server here.
        hdscorenum=getIntent().getStringExtra("hdscore");
        mine_score_tv_allscore.setText(hdscorenum);
        interact.setText("互动积分");

        initListView();
        // The handler has to exist before onRefresh sends the first request; with the order
        // swapped, a null handler would be passed.
        initSimpleHander();
        onRefresh();
    }

    void initListView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.purple);
    }

    @Override
    public void onRefresh() {
        // When offline, only the spinner is stopped; the current list and page stay as they are.
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            page = 1;
            getScoreLog();
            // The spinner is cleared right after the request is sent, not when the reply arrives.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for more only when the item count equals pageSize times page and the last item is
        // visible. With page 2, 10 items, firstVisibleItem 5 and 5 visible items, page 3 is
        // requested. Because page rises at once, repeated onScroll calls before the reply see 15
        // against 10 and send nothing more. A short page, such as 8 items, stops further paging.
        if (totalItemCount == pageSize * page && firstVisibleItem + visibleItemCount == totalItemCount) {
            page++;
            getScoreLog();
        }
    }

    private void initSimpleHander() {
        getListHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                if (!TextUtils.isEmpty(response.toString())) {

                    // A null at any level of bean, ret or list leaves the shown data untouched.
                    NurseBean nurseBean = (NurseBean) JsonForMatUtil.ObjFromJson(response.toString(), NurseBean.class);
                    if (nurseBean != null ) {

                        NurseRet ret = nurseBean.getRet();
                        if (ret != null) {
                            List<NurseDetail> list = ret.getList();
                            if (list != null) {
                                if (mDatas == null) {
                                    mDatas = new ArrayList<>();
                                }
                                // Checks page at reply time, so a refresh replaces the list while
                                // later pages append to it.
                                if (page == 1) {

                                    mDatas.clear();
                                }
                                mDatas.addAll(list);

                                // The adapter is created once, on the first non-null list; later
                                // replies only notify it.
                                if (adapter == null) {
                                    adapter = new InteractAdapter(InteractActivity.this, mDatas);
                                    mListView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                }
            }

            // Failures only log, and page is not rolled back; after a failed next-page request the
            // onScroll check no longer matches until a refresh sets page back to 1.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }
    /**
     * 获取互动积分
     */
    private void getScoreLog() {
        MineCenterApi mineCenterApi = new MineCenterApi(appContext);
        try {
            // Requests the current page and size for the customer id taken from the intent;
            // request-building exceptions are printed and nothing is shown.
            mineCenterApi.getScoreLog(customerId,2,page, pageSize,getListHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
