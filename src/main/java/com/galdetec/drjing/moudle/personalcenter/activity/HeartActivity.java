/*
 * Lists the user's care-account messages, fetched page by page through one JsonHttpResponseHandler
 * built in initHandler. onRefresh resets page to 1 and onScroll moves it forward. Both then call
 * getHeartList, which requests that page with pageSize rows. When a reply lands, the handler reads
 * page: page 1 replaces mDatas and any later page is appended. The handler must exist before the
 * first onRefresh, because getHeartList passes the field as it stands.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.moudle.personalcenter.adapter.AccountListAdapter;
import com.galdetec.drjing.moudle.personalcenter.bean.AccountBean;
import com.galdetec.drjing.moudle.personalcenter.bean.AccountDetail;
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
 * 关爱账户: the account messages (card, payment, password, gift), ten per page, with
 * pull-to-refresh and loading of further pages on scroll. A tap opens HeartDetailActivity with the
 * message under "accountDetail"; when it answers 1006 (confirmed) the list is loaded again.
 */
@EActivity(R.layout.activity_msg_list)
public class HeartActivity extends Activity implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HeartActivity";
    /**
     * Request code for the detail screen; onActivityResult reloads only when a result carries this
     * code together with 1006.
     */
    private static final int REQUEST_DETAIL = 1;
    @App
    AppContext appContext;
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById(R.id.msg_swipRl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.msg_listView)
    ListView mListView;

    /**
     * Handed to the adapter at setup and afterwards only cleared or appended in place, with
     * notifyDataSetChanged after each change.
     */
    private List<AccountDetail> mDatas = new ArrayList<>();
    private AccountListAdapter adapter;
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Number of the last page requested, starting at 1; reply handling reads it to choose between
     * replacing and appending rows.
     */
    private int page = 1;
    /**
     * Rows per request; onScroll asks for more only when the row count equals pageSize * page.
     */
    private int pageSize = 10;

    @Click
    void activity_back() {
        finish();
    }

    @AfterViews
    void initViews() {
        activity_title.setText("关爱账户");
        adapter = new AccountListAdapter(this, mDatas);
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.purple);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HeartActivity.this, HeartDetailActivity_.class);
                // The tapped row's own object is sent, and the lines below change that same object
                // in mDatas.
                intent.putExtra("accountDetail", mDatas.get(position));
                startActivityForResult(intent, REQUEST_DETAIL);
                // The detail screen marks the message read on the server.
                mDatas.get(position).setIsread(1);
                adapter.notifyDataSetChanged();
            }
        });
        initHandler();
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out, keeps the current rows, including the isread flag
        // set locally on tap.
        if (requestCode == REQUEST_DETAIL && resultCode == 1006) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Offline, only the spinner is stopped; page and the rows stay as they were and no request
        // is sent.
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Back to the first page, so the reply replaces the rows instead of adding to them.
            page = 1;
            getHeartList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only full pages ask for more, so a short last page ends the loading.
        if (totalItemCount > 0 && totalItemCount == pageSize * page && firstVisibleItem + visibleItemCount == totalItemCount) {
            // Example: page 1 gave 10 rows and the last one is on screen, so page becomes 2 and
            // rows 11 to 20 are requested. Until that reply lands the count stays 10, which no
            // longer equals 10 * 2, so further scroll events send nothing. If page 2 brings 7
            // rows, 17 never equals 20.
            page = page + 1;
            getHeartList();
        }
    }

    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                // Stopped on every reply, whatever its error code, so a pull to refresh always
                // ends.
                mSwipeRefreshLayout.setRefreshing(false);
                if (response != null && !TextUtils.isEmpty(response.toString())) {
                    AccountBean accountBean = (AccountBean) JsonForMatUtil.ObjFromJson(response.toString(), AccountBean.class);
                    // A reply that is not errorcode 1, or lacks ret or its list, leaves the rows
                    // untouched.
                    if (accountBean != null && accountBean.getErrorcode() == 1 && accountBean.getRet() != null
                            && accountBean.getRet().getList() != null) {
                        if (page == 1) {
                            mDatas.clear();
                        }
                        mDatas.addAll(accountBean.getRet().getList());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Each failure overload only stops the spinner and logs; the rows already shown
                // are kept.
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    private void getHeartList() {
        MineCenterApi api = new MineCenterApi(appContext);
        try {
            // Sends the current page and pageSize; the reply reaches the one shared handler.
            api.getheartList(appContext.getUserId_2(), page, pageSize, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
