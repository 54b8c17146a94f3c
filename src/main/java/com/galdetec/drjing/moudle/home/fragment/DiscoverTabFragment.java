/*
 * Shows the articles of one discovery category in a list with pull-to-refresh and page-by-page
 * loading. onRefresh is started by the swipe gesture or by the parent pager; it clears the list
 * and requests page 1, while onScroll requests the next page when the last row shows. Every reply
 * goes to the single handler from initSimpleHandler, which appends the page to mArrayList and the
 * adapter and stops the refresh spinner. discoverId must be set before the first request, and the
 * views and handler from initViews must exist before onRefresh runs.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ArticleApi;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.doorservice.bean.ArticleInfo;
import com.galdetec.drjing.moudle.home.adapter.DiscoverAdapter;
import com.galdetec.drjing.moudle.home.bean.ArticleListEntity;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_discover_tab)
public class DiscoverTabFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DiscoverTabFragment";
    @ViewById(R.id.discover_swipRl)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewById(R.id.discover_listView)
    ListView mListView;
    @App
    AppContext appContext;
    private DiscoverAdapter mDiscoverAdapter;
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Number of the last page requested, starting at 1. onScroll compares it with the row count to
     * decide whether more pages may exist.
     */
    private int page = 1;
    private int pageSize = 10;
    private int discoverId;
    /**
     * Mirrors the adapter's rows in the same order, since both receive each page together, so a
     * list position indexes straight into it.
     */
    private ArrayList<ArticleListEntity> mArrayList = new ArrayList<ArticleListEntity>();


    @AfterViews
    void initViews() {
        // Asks the framework to keep this instance when its activity is re-created, so fields such
        // as page and mArrayList are not reset.
        setRetainInstance(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);//下拉刷新
        mSwipeRefreshLayout.setColorSchemeColors(getActivity().getResources().getColor(R.color.purple));//圆圈颜色

        //create adapter
        mListView.setOnItemClickListener(this);
        mDiscoverAdapter = new DiscoverAdapter(getActivity());
        mListView.setAdapter(mDiscoverAdapter);
        mListView.setOnScrollListener(this);//滑到底加载下一页
        // Tapping a row sends the entity at that position in mArrayList to the web screen under
        // the "entity" key.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(getActivity(), WebActivity_.class);
                mIntent.putExtra("entity", mArrayList.get(position));
                startActivity(mIntent);
            }
        });
        // The handler is built once and shared by every request, so it must exist before the first
        // getArticleList.
        initSimpleHandler();
    }


    @Override
    public void onRefresh() {
        // When offline, only the spinner is stopped and the rows already shown stay.
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Both lists and the page counter are reset together. Page 1 then refills an empty
            // list, and onScroll's count check starts again from 10 rows.
            mArrayList.clear();
            mDiscoverAdapter.clear();
            page = 1;
            getArticleList(page, pageSize);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleListEntity mArticleListEntity = mArrayList.get(position);
    }

    private void getArticleList(int page, int pageSize) {
        ArticleApi articleApi = new ArticleApi(appContext);
        try {
            // The reply arrives later on jsonHttpResponseHandler. Exceptions here come from
            // building or sending the request and are only printed, leaving the spinner as it was.
            articleApi.discover(discoverId, page, pageSize, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));

                // Every reply, whether success or failure, stops the spinner started by the pull
                // gesture.
                mSwipeRefreshLayout.setRefreshing(false);

                if (!StringUtil.isEmpty(response.toString())) {
                    ArticleInfo articleInfo = (ArticleInfo) JsonForMatUtil.ObjFromJson(response.toString(), ArticleInfo.class);
                    Log.e(TAG, "onSuccess: articleInfo is null--" + (articleInfo == null));
                    if (articleInfo != null) {

                        Log.e(TAG, "onSuccess:CategoryList().size() " + articleInfo.getRet().getArticleList().size());
                        // The page is appended, not swapped in, so scrolled pages pile up until
                        // onRefresh clears them.
                        mArrayList.addAll(articleInfo.getRet().getArticleList());
                        mDiscoverAdapter.setList(articleInfo.getRet().getArticleList(), true);
                    }
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                Log.e(TAG, "onFailure1: " + (object == null ? "response is null" : object));
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (responseString == null ? "response is null" : responseString));
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view,
                         final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

        // A full page means more may follow. With pageSize 10 and page 1, the call fires when 10
        // rows exist and the last one is visible, moving page to 2. Until page 2 arrives there are
        // still 10 rows, not 20, so no second request is sent. A page of fewer than 10 rows stops
        // further loading.
        if (totalItemCount == pageSize * page) {
            if (firstVisibleItem + visibleItemCount == totalItemCount) {
                page++;
                getArticleList(page, pageSize);
            }
        }
    }

    /**
     * Called by the parent pager before the page is shown. The id picks the category sent with
     * every request.
     */
    public void setDiscoverId(int discoverId) {
        this.discoverId = discoverId;
    }

}
