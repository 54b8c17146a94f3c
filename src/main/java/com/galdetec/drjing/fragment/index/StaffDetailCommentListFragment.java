/*
 * Lists a staff member's order reviews in a ListFragment, one page at a time. The staff id comes
 * from TempEntity in onCreate. onViewCreated attaches the adapter and scroll listener and requests
 * page 1 of 5 rows. Each successful response parses "judge_list" into OrderEntity rows and appends
 * them. onScroll asks for the next page when every page so far came back full and the last row is
 * visible. Failures are not handled, so an unanswered page ends further loading.
 */
package com.galdetec.drjing.fragment.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.drjing.adapter.StaffJudgeAdapter;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.http.api.StaffApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

public class StaffDetailCommentListFragment extends ListFragment implements AbsListView.OnScrollListener {
    private SimpleHandler simpleHandler;
    private StaffApi staffApi;
    private int staffId;
    /**
     * page is the 1-based number of the last page requested, and pageSize stays at 5.
     */
    private int page = 1, pageSize = 5;
    /**
     * Collects every row received across all pages.
     */
    private ArrayList<OrderEntity> orderList = new ArrayList<OrderEntity>();
    private StaffJudgeAdapter staffJudgeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staffId = TempEntity.getStaffId();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The adapter, API and handler must all exist before the first request, because the
        // callback writes into the adapter.
        getListView().setOnScrollListener(this);
        staffJudgeAdapter = new StaffJudgeAdapter(getActivity());
        setListAdapter(staffJudgeAdapter);
        staffApi = new StaffApi(getActivity());
        initSimpleHandler();
        getJudgeList(page, pageSize);
    }

    /**
     * The parameters shadow the fields of the same names, so the request uses the values passed
     * in.
     */
    private void getJudgeList(int page, int pageSize) {
        try {
            staffApi.getStaffOrderJudgeList(page, pageSize, staffId, simpleHandler);
        } catch (HttpException e) {

        }
    }

    private void initSimpleHandler() {
        simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                JSONArray entityList = jsonObject.getJSONArray("judge_list");
                Log.i("xyz评论", jsonObject.toString());
                Log.i("xyz哈哈哈", entityList.toJSONString());
                // Each page is appended to orderList, and the adapter, which appends too, gets the
                // page.
                ArrayList<OrderEntity> pageRows = new ArrayList<OrderEntity>();
                for (int i = 0; i < entityList.size(); i++) {
                    JSONObject entityJson = entityList.getJSONObject(i);
                    OrderEntity entity = JSON.parseObject(entityJson.toJSONString(), OrderEntity.class);
                    orderList.add(entity);
                    pageRows.add(entity);
                }
                staffJudgeAdapter.setList(pageRows, true);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {

            }
        };
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: after page 1 returns 5 rows, totalItemCount is 5, which equals 5 × 1. Once the
        // last row is visible, page becomes 2 and is requested. Until page 2 arrives the total
        // stays 5, not 10, so further scroll events do not request it again. A short page, say 3
        // rows, leaves the total at 8 instead of 10, which stops paging.
        if (totalItemCount == pageSize * page && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            page = page + 1;
            getJudgeList(page, pageSize);
        }
    }
}
