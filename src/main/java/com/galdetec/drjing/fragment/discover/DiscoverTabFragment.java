/*
 * Shows a paged article list for one category whose id comes from the fragment arguments. A single
 * SimpleHandler, built once the views exist, takes every response. It parses articleList, adds the
 * rows to both mArrayList and the adapter, and stops the refresh spinner. onRefresh, called by
 * pull-to-refresh or by the parent DiscoverFragment, clears everything and requests page 1.
 * onScroll requests the next page when the last row is visible and the previous page came back
 * full. Tapping a row opens ShowHtml with that article's URL and title.
 */
package com.galdetec.drjing.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.android.http.ShowHtml;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.DiscoverAdapter;
import com.galdetec.drjing.entity.ArticleEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ArticleApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class DiscoverTabFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Category id from the arguments, sent with every discover request.
     */
    private int discoverId;

    private DiscoverAdapter mDiscoverAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    /**
     * 1-based number of the most recently requested page. onScroll compares it with pageSize and
     * the row count to decide whether to load more.
     */
    private int page = 1;
    private int pageSize = 5;
    /**
     * Holds the same rows, in the same order, as the adapter, so a click position maps straight to
     * an entity. onRefresh clears both together.
     */
    private ArrayList<ArticleEntity> mArrayList = new ArrayList<>();
    private SimpleHandler mSimpleHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id under the key that DiscoverFragment.setTab uses. The fragment needs
        // arguments to be set before it is created.
        discoverId = getArguments().getInt("public_id_discover_id");
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_discover_tab, null);
        mListView = (ListView) v.findViewById(R.id.discover_listView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.discover_swipRl);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.purple));
        mDiscoverAdapter = new DiscoverAdapter(getActivity());
        mListView.setAdapter(mDiscoverAdapter);
        mListView.setOnScrollListener(this);
        // The handler is built after the views because its callbacks use mDiscoverAdapter,
        // mListView and mSwipeRefreshLayout.
        initSimpleHandler();
        return v;
    }


    private void getArticleList(int page, int pageSize) {
        ArticleApi articleApi = new ArticleApi(AppContext.getInstance());
        try {
            articleApi.discover(discoverId, page, pageSize, mSimpleHandler);
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }

    }

    private void initSimpleHandler() {
        mSimpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                Log.i("xyz", "articleList" + jsonObject.toString());
                super.updateViewOnSuccess(msg, jsonObject);
                JSONArray articleList = jsonObject.getJSONArray("articleList");
                // A missing or empty page adds no rows, but the spinner is still stopped below.
                if (articleList != null && articleList.size() > 0) {

                    ArrayList<ArticleEntity> pageRows = new ArrayList<>();
                    for (int i = 0; i < articleList.size(); i++) {
                        JSONObject article = articleList.getJSONObject(i);
                        ArticleEntity entity = JSON.parseObject(article.toJSONString(), ArticleEntity.class);
                        mArrayList.add(entity);
                        pageRows.add(entity);
                    }

                    mDiscoverAdapter.setList(pageRows, true);
                    // Item clicks are enabled only after at least one non-empty page has arrived.
                    mListView.setOnItemClickListener(DiscoverTabFragment.this);
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                toastor.showToast("获取失败");
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with pageSize 5: after page 1 returns 5 rows, the total is 5 = 5×1, so showing
        // the last row moves page to 2 and fetches it. While that request is pending, 5 ≠ 10, so
        // repeated scroll events send nothing. If a page returns fewer than 5 rows, the total
        // never matches again and loading stops.
        if (
                totalItemCount == pageSize * page
                        && firstVisibleItem + visibleItemCount == totalItemCount) {


            page++;
            getArticleList(page, pageSize);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleEntity articleEntity = mArrayList.get(position);
        Intent i = new Intent(getActivity(), ShowHtml.class);
        i.putExtra("public_id_url", articleEntity.getSourceUrl());
        i.putExtra("public_id_title", articleEntity.getTitle());
        this.startActivity(i);
    }

    /**
     * With no network, only the spinner is stopped and the current rows stay. Otherwise the list
     * and the page counter are reset and page 1 is requested.
     */
    @Override
    public void onRefresh() {
        if (!AppContext.getInstance().isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mDiscoverAdapter.clear();
            mArrayList.clear();
            page = 1;
            getArticleList(page, pageSize);
        }
    }

}
