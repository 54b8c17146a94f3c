/*
 * Shows a paged list of the user's orders for one status filter, fetched through OrderApi and
 * collected in dataList, which the adapter renders. initViews builds the API, sets up the list and
 * creates the single shared response handler before asking for page 1, so the handler exists
 * before any getOrderList call. Pull-to-refresh, and returning from any order screen opened here,
 * reload from page 1. Stopping a scroll on the last row asks for the next page while more is set.
 * Tapping a row opens a screen chosen from the order's status, type and judge values, always with
 * request code 1002.
 */
package com.galdetec.drjing.moudle.ordermanage.fragment;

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
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.moudle.ordermanage.adapter.OrderManageAdapter;
import com.galdetec.drjing.moudle.orderservice.activity.OrderDoorConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceConfirmActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceDetailActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.orderservice.bean.OrderInfo;
import com.galdetec.drjing.moudle.startservice.activity.OrderAddCommentActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceStartActivity_;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_order_manage)
public class OrderManageFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "OrderManageFragment";
    /**
     * Filled in by the annotation processor before initViews runs, so it is usable from initViews
     * onward.
     */
    @ViewById(R.id.order_manage_swipRl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.order_manage_listView)
    ListView mListView;

    @App
    AppContext appContext;

    /**
     * Receives dataList through setList after every successful load.
     */
    @Bean
    OrderManageAdapter orderManageAdapter;

    private OrderApi orderApi;

    private JsonHttpResponseHandler jsonHttpResponseHandler;

    /**
     * One-based page number sent to the server; set back to 1 by onRefresh and raised by one on
     * each end-of-list load.
     */
    private int page = 1;
    /**
     * Also the full-page test: a reply holding exactly this many orders sets more, and fewer
     * clears it.
     */
    private int pageSize = 5;
    /**
     * The last reply was a full page, so another may follow. It is off while the next page loads;
     * a failed load turns it back on and page back to the one loaded.
     */
    private boolean more;
    /**
     * Status filter sent with every request; the first request uses whatever value is set when
     * initViews runs, and status 3 also strips judged orders.
     */
    private int status = 0;

    /**
     * Holds all loaded pages in order; tapped row positions index straight into it.
     */
    private List<OrderEntity> dataList = new ArrayList<>();

    @AfterViews
    void initViews()
    {
        // The API and the handler are created first because getOrderList passes
        // jsonHttpResponseHandler on to the request.
        orderApi = new OrderApi(appContext);
        initListView();
        initSimpleHandler();
        getOrderList(page, pageSize);
    }

    /**
     * 获取订单信息
     *
     * @param indexPage
     * @param size
     */
    private void getOrderList(int indexPage, int size) {
        try {
            // With a null or empty user id no request is sent, so no handler callback runs and the
            // spinner is left as it was.
            String userId = appContext.getUserId_2();
            Log.i("xyz", "userId is " + userId);
            if (userId != null && !"".equals(userId))
                orderApi.getOrder(indexPage, size, Integer.parseInt(userId), status, jsonHttpResponseHandler);
        } catch (HttpException e) {
            Log.i("xyz", "e is-->" + e.getMessage());
        } catch (JSONException e) {
            Log.i("xyz", "e is-" + e.getMessage());
        }

    }

    /**
     * @Description 初始化简单的请求响应的回调函数
     */
    private void initSimpleHandler() {
        // One handler instance serves every page request, so its callbacks read the current page
        // field rather than the page that was asked for.
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                // The spinner stops on every reply, whether or not the body parses.
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                if (!StringUtil.isEmpty(response.toString())) {
                    OrderInfo orderInfo = (OrderInfo) JsonForMatUtil.ObjFromJson(response.toString(),
                            OrderInfo.class);
                    // A reply without ret or order_list leaves both dataList and more unchanged.
                    if (orderInfo != null && orderInfo.getRet() != null && orderInfo.getRet().getOrder_list() != null) {
                        // A page 1 reply replaces the list; later pages append to it.
                        if (page == 1){

                            dataList.clear();
                        }
                        List<OrderEntity> list = orderInfo.getRet().getOrder_list();
                        // With pageSize 5, a reply of 5 orders sets more, so the next stop at the
                        // end asks for page+1; a reply of 3 clears it and paging stops.
                        more = list.size() == pageSize;
                        dataList.addAll(list);
                        // For status 3, judged orders are taken out of the whole accumulated list,
                        // so a page can add fewer rows than it returned while more still follows
                        // the raw reply count.
                        if(status == 3)
                        {
                            removeJudged(dataList);
                        }
                        orderManageAdapter.setList(dataList);
                        orderManageAdapter.notifyDataSetChanged();
                    }


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray jsonArray) {
                mSwipeRefreshLayout.setRefreshing(false);
                // For example, a failed page 3 request puts page back to 2, so the next stop at
                // the end asks for page 3 again; page 1 is never lowered.
                if (page > 1 && !more) { page--; more = true; }
                Log.e(TAG, "onFailure2: "
                        + (jsonArray == null ? "response is null" : jsonArray));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Same rollback as in the JSONArray failure path.
                if (page > 1 && !more) { page--; more = true; }
                Log.e(TAG, "onFailure3: "
                        + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Same rollback as in the JSONArray failure path.
                if (page > 1 && !more) { page--; more = true; }
                Log.e(TAG, "onFailure1: "
                        + (errorResponse == null ? "response is null"
                        : errorResponse));
            }
        };
    }


    // 移除已评价的订单
    private void removeJudged(List<OrderEntity> list)
    {
        // Matches are collected first and removed afterwards, because removing while indexing
        // forward would skip the element after each removal.
        List<OrderEntity> judged = new ArrayList<>();
        if(list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                OrderEntity orderEntity = list.get(i);
                // Any nonzero judge counts as judged; null entries stay in the list.
                if(orderEntity != null && orderEntity.getJudge() != 0){
                    judged.add(orderEntity);
                }
            }
        }
        // removeAll compares with equals and drops every list element equal to a collected one.
        list.removeAll(judged);
    }

    /**
     *
     * @Description 初始化listview
     *
     */
    void initListView()
    {

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView.setOnScrollListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.purple);

        mListView.setAdapter(orderManageAdapter);

        // The adapter is handed the host activity at view setup time.
        orderManageAdapter.setActivity(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The tapped position is used directly as an index into dataList, and the whole
                // OrderEntity travels as the orderEntity extra.
                intent.putExtra("orderEntity", dataList.get(position));
                // Status picks the screen: 0 opens detail, 1 a confirm screen by type, 2 start or
                // confirm with isStart, 3 comment or detail by judge, and -1 and -2 detail with a
                // matching index; any other status opens nothing.
                switch (dataList.get(position).getStatus()) {
                    case 0:
                        intent.setClass(getActivity(), OrderServiceDetailActivity_.class);
                        startActivityForResult(intent, 1002);
                        break;
                    case 1:
                        // Type 0 goes to the door confirm screen; every other type goes to service
                        // confirm.
                        if (dataList.get(position).getType() == 0) {

                            intent.setClass(getActivity(), OrderDoorConfirmActivity_.class);
                            startActivityForResult(intent, 1002);
                        } else
                        {
                            intent.setClass(getActivity(), OrderServiceConfirmActivity_.class);
                            startActivityForResult(intent,1002);
                        }
                        break;
                    case 2:
                        if (dataList.get(position).getType() == 0) {
                            intent.putExtra("isStart",true);
                            intent.setClass(getActivity(), OrderServiceStartActivity_.class);
                            startActivityForResult(intent,1002);
                        } else
                        {
                            intent.putExtra("isStart",true);
                            intent.setClass(getActivity(), OrderServiceConfirmActivity_.class);
                            startActivityForResult(intent,1002);
                        }
                        break;
                    case 3:
                        // An unjudged order opens the comment screen; a judged one opens detail
                        // with index 3, plus isShop when its type is 1.
                        if (dataList.get(position).getJudge() == 0)
                        {
                            intent.setClass(getActivity(), OrderAddCommentActivity_.class);
                            startActivityForResult(intent,1002);
                        }
                        else {
                            intent.putExtra("index", 3);
                            if(dataList.get(position).getType() == 1)
                                intent.putExtra("isShop",true);
                            intent.setClass(getActivity(), OrderServiceDetailActivity_.class);
                            startActivityForResult(intent,1002);
                        }
                        break;
                    case -1:
                        intent.putExtra("index", -1);
                        if(dataList.get(position).getType() == 1)
                            intent.putExtra("isShop",true);
                        intent.setClass(getActivity(), OrderServiceDetailActivity_.class);
                        startActivityForResult(intent,1002);
                        break;
                    case -2:
                        if (dataList.get(position).getType() == 1)
                            intent.putExtra("isShop", true);
                        intent.putExtra("index", -2);
                        intent.setClass(getActivity(), OrderServiceDetailActivity_.class);
                        startActivityForResult(intent, 1002);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("zzzz+back");
        // Every request code 1002 result reloads from page 1, whatever the resultCode, so changes
        // made on the opened screen appear in the list.
        switch (requestCode) {
            case 1002:
                onRefresh();
                break;
        }
    }


    /**
     *
     * @Description 下拉刷新, 重新加载第一页
     *
     */
    @Override
    public void onRefresh() {
        // When offline, the spinner stops and the current list stays as it is.
        if (!appContext.isNetworkConnected()){
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        // Both the backing list and the adapter are emptied before page 1 is fetched, so the list
        // shows nothing until the reply arrives.
        dataList.clear();
        orderManageAdapter.clear();
        // With page at 1, the failure rollback cannot fire for this request.
        page = 1;
        getOrderList(page, pageSize);

    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        Log.e(TAG,"onScrollStateChanged: scrollState is" + scrollState );
        if (scrollState == SCROLL_STATE_IDLE) {
            // An idle stop with the last row visible advances page and requests it, once the
            // last reply was a full page and no next page is on its way.
            boolean isEnd = absListView.getLastVisiblePosition() == absListView.getCount() - 1;
            // getCount counts every row, so with 10 rows isEnd holds once row 9 is the last one
            // visible.
            if(isEnd && more)
            {
                // Clearing more before the request keeps further idle stops from asking for the
                // same page again while it is loading.
                more = false;
                page ++;
                getOrderList(page, pageSize);
            }
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Only changes the filter; nothing reloads until the next request.
     */
    public void setStatus(int mStatus){

        this.status = mStatus;
    }
}
