/*
 * Lists the available service projects in pages of five, with pull-to-refresh to reload from page
 * one and a stop at the list bottom to load more. Every request uses one shared JSON handler,
 * which replaces or extends dataList depending on page. When launched with isAdd, the list holds
 * the projects of the staff member in the passed UserAppointInfo, and tapping a row puts that
 * project into the booking and opens payment. Otherwise the list holds projects for the app's
 * province and city, and tapping opens the project detail screen.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.CustomExceptionHandler;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.adapter.SubscribeAdapter;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectInfo;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectRet;
import com.galdetec.drjing.moudle.orderservice.activity.OrderPayActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预订喜鹊上门界面
 */
@EActivity(R.layout.activity_subscribe)
public class SubscribeActivity extends Activity implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "SubscribeActivity";
    @App
    AppContext appContext;
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @Bean
    SubscribeAdapter subscribeAdapter;
    public static SubscribeActivity instance;
    @ViewById(R.id.subscibe_swipRl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.subscibe_listView)
    ListView mListView;


    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Page numbers start at 1; scrolling raises the number and a failed request lowers it again.
     */
    private int page = 1;
    private int pageSize = 5;

    /**
     * Defaults only; initViews replaces both with the values held by appContext.
     */
    private String province = "浙江省";
    private String city = "杭州市";
    /**
     * Holds every row loaded so far; the adapter is given this same list.
     */
    private List<ProjectDetail> dataList = new ArrayList<>();
    private UserAppointInfo userAppointInfo;//上一页传入的预约信息
    private boolean isAdd = false;

    @AfterViews
    void initViews() {
        instance = this;
        province = appContext.getProvince();
        city = appContext.getCity();
        // When true, the intent must also carry a UserAppointInfo with staff details, because
        // loading and item taps read them.
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        userAppointInfo = (UserAppointInfo) getIntent().getSerializableExtra(Constants.USER_APPOINT_INFO);
        System.out.println("ssss" + isAdd);
        // Installs a process-wide handler for uncaught exceptions on every view setup of this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
        initListView();
        initSimpleHandler();
        // Starts the first load at once, in the same way as a pull-down.
        onRefresh();
    }

    @Click
    void activity_back() {
        finish();

    }

    void initListView() {
        activity_title.setText("预约喜鹊上门");
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.purple);
        mListView.setAdapter(subscribeAdapter);
        subscribeAdapter.setActivity(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                if (isAdd) {
                    intent.putExtra("isAdd", isAdd);
                    // Changes the received booking object in place before passing it on.
                    userAppointInfo.setProjectDetail(dataList.get(position));
                    intent.putExtra(Constants.USER_APPOINT_INFO, userAppointInfo);
                    intent.setClass(SubscribeActivity.this, OrderPayActivity_.class);
                    startActivity(intent);

                } else {
                    bundle.putSerializable(Constants.PROJECT_DETAIL, dataList.get(position));
                    intent.putExtras(bundle);
                    intent.setClass(SubscribeActivity.this, DetailActivity_.class);
                    startActivity(intent);
                }

            }
        });


    }

    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (!StringUtil.isEmpty(response.toString())) {
                    ProjectInfo projectInfo = (ProjectInfo) JsonForMatUtil.ObjFromJson(response.toString(), ProjectInfo.class);
                    // Only an error code of 1 is used; any other reply, or one that doesn't map,
                    // leaves the list unchanged.
                    if (projectInfo != null && projectInfo.getErrorcode() == 1) {
                        ProjectRet ret = projectInfo.getRet();
                        if (ret != null) {
                            // Page 1 replaces the list, so a refresh never keeps stale rows; later
                            // pages are appended.
                            if (page == 1) {
                                dataList.clear();
                            }
                            dataList.addAll(ret.getProject_list());
                            if (null != dataList) {
                                subscribeAdapter.setList(dataList);
                                subscribeAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response_data) {
                // Failures stop the spinner and leave the list as it is; the page that failed is
                // asked for again at the next stop at the bottom.
                page--;
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure2: " + (response_data == null ? "response is null" : response_data));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same handling as the JSON-array failure above, for a failure whose body is text.
                page--;
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response_data) {
                // Same handling again, for a failure with a JSON object body.
                page--;
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure1: " + (response_data == null ? "response is null" : response_data));
            }
        };
    }

    @Override
    public void onRefresh() {
        // With no network only the spinner stops; the list and page number stay as they were.
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            subscribeAdapter.clear();
            // Resetting to page 1 makes the reply clear dataList before adding rows.
            page = 1;
            if (isAdd) {
                getStaffProjectList(page, pageSize, userAppointInfo.getStaffDetail().getId());

            } else {
                getProjectList(page, pageSize);
            }
        }
    }

    /**
     * The parameters hide the fields of the same name. A thrown HttpException or JSONException is
     * only printed, and the handler isn't called for it.
     */
    private void getProjectList(int page, int pageSize) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getProject(province, city, page, pageSize, 0, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getStaffProjectList(int page, int pageSize, int staffId) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getStaffProject(page, pageSize, staffId, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e(TAG, "onScrollStateChanged: scrollState is" + scrollState);

        // An idle stop with the last row visible requests the next page once every page asked for
        // has come in full: not while one is on its way, nor after a short last page.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (view.getLastVisiblePosition() == view.getCount() - 1) && dataList.size() == page * pageSize) {
            page++;

            if (isAdd) {
                getStaffProjectList(page, pageSize, userAppointInfo.getStaffDetail().getId());

            } else {
                getProjectList(page, pageSize);
            }

        }
    }

    /**
     * Left empty; the interface requires it, and loading depends only on the scroll state.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }


}
