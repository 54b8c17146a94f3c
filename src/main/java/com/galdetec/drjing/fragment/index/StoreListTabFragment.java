/*
 * Loads one tab's stores page by page from StoreApi into a ListView with pull-to-refresh. The
 * "type" argument is read in onCreate, and the views are bound in initFragmentView. The adapter,
 * listeners and response handler are set in onViewCreated, so onRefresh and onScroll rely on that
 * having run. onRefresh resets to page 1. onScroll asks for the next page when the last loaded row
 * becomes visible. Every response appends its stores to storeList, which onItemClick uses to open
 * the tapped store's detail screen.
 */
package com.galdetec.drjing.fragment.index;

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
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.activity.StoreDetailActivity;
import com.galdetec.drjing.adapter.StoreAdapter;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.StoreApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * Tab 门店 Fragment
 */
public class StoreListTabFragment extends BaseFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private ListView mListView;
    private StoreAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set from the "type" argument and sent as a string with every list request.
     */
    private int type;
    private StoreApi storeApi;
    private SimpleHandler simpleHandler;
    // 当前页数
    private int page = 1;
    // 页数大小
    private int pageSize = 5;
    /**
     * All stores loaded since the last refresh, in arrival order. Its index is what onItemClick
     * looks up with the row position.
     */
    private ArrayList<StoreEntity> storeList = new ArrayList<StoreEntity>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt("type");
        }
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.list_view, null);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipRl);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mListView.setOnScrollListener(this);
        adapter = new StoreAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.purple));
        storeApi = new StoreApi(AppContext.getInstance());

        initSimpleHandler();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 滚动到当前已加载数据的底部时加载下一页
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This fires only when the row count equals page*pageSize and the last row is visible.
        // With pageSize 5, a full first page gives 5 == 5*1, so page becomes 2 and page 2 is
        // requested. While that request is pending the rows stay at 5, which is not 10, so no
        // duplicate request fires. A short page such as 3 rows never matches again, which stops
        // further loads.
        if (totalItemCount == pageSize * page
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            page++;

            getStoreList(page, pageSize);

        }
    }

    @Override
    public void onRefresh() {
        // Returns early when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // When offline, only the spinner is stopped and the rows already shown stay.
        if (!AppContext.getInstance().isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Clears the adapter, page and storeList together so the new page 1 replaces the old rows
        // and stays aligned with storeList.
        adapter.clear();
        page = 1;
        storeList = new ArrayList<StoreEntity>();
        getStoreList(page, pageSize);
    }

    /**
     * 获取门店列表
     *
     * @param page
     * @param pageSize
     */
    private void getStoreList(int page, int pageSize) {
        try {
            JSONObject content = new JSONObject();
            content.put("", "");
            // Sends the user id, paging values, type, the user's stored longitude and latitude,
            // and two empty strings. The result arrives in simpleHandler.
            storeApi.getStoreList(application.getUserId_2(), page, pageSize, String.valueOf(this.type),
                    PublicId.user_location_lng, PublicId.user_location_lat, "", "", simpleHandler);
        } catch (HttpException | JSONException e) {
        }
    }


    /**
     * 初始化门店列表请求的回调
     */
    private void initSimpleHandler() {
        this.simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                // Each response adds to storeList, which holds every loaded page in order.
                // pageRows holds only this response's entries.
                JSONArray entityList = jsonObject.getJSONArray("store_list");
                Log.i("xyz", "store list: " + jsonObject.toString());
                ArrayList<StoreEntity> pageRows = new ArrayList<StoreEntity>();
                // Each element is turned back into a JSON string and parsed into a StoreEntity
                // with fastjson.
                for (int i = 0; i < entityList.size(); i++) {
                    JSONObject entityJson = entityList.getJSONObject(i);
                    StoreEntity entity = JSON.parseObject(entityJson.toJSONString(), StoreEntity.class);
                    storeList.add(entity);//StoreList
                    pageRows.add(entity);
                }
                adapter.setList(pageRows, true);
                // Stops the spinner for both pull-to-refresh and scroll loads.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                // page is not rolled back here. Because the row count no longer equals
                // page*pageSize, scroll loading only resumes after onRefresh resets it.
                StoreListTabFragment.this.toastor.showToast("获取失败");
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };
    }

    /**
     * 门店列表item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Looks up the store by row position in storeList. This relies on the rows and storeList
        // being filled in the same order.
        StoreEntity storeEntity = storeList.get(position);
        Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
        intent.putExtra("public_id_store_id", storeEntity.getId());
        // The store id, name and type 1 are also written to the static TempEntity, alongside the
        // intent extra, for later screens to read.
        TempEntity.setStoreId(storeEntity.getId());
        TempEntity.setStoreName(storeEntity.getName());
        TempEntity.setType(1);
        startActivity(intent);
    }


}
