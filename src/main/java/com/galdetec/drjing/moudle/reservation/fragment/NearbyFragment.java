/*
 * Fetches stores from StoreApi with the literal "0" and the user's stored location, lists them
 * with pull-to-refresh and paging, and opens the service screen for a tapped row. The flow runs
 * from initViews through getStoreListRequest to the asynchronous JSON callback, then parseJson,
 * then a Handler message that updates the adapter. parseJson and the Handler share the list field,
 * and the page field ties the request, the adapter choice and the scroll check together. The first
 * request is sent only after the response handler exists.
 */
package com.galdetec.drjing.moudle.reservation.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.StoreApi;
import com.galdetec.drjing.moudle.reservation.ServiceWayActivity_;
import com.galdetec.drjing.moudle.reservation.adapter.StoreListAdapter;
import com.galdetec.drjing.moudle.reservation.entity.StoreEntity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约附近门店列表
 */
@EFragment(R.layout.fragment_nearby)
public class NearbyFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    @ViewById(R.id.fragment_nearby_listview)
    ListView mListView;
    @ViewById(R.id.fragment_nearby_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @App
    AppContext appContext;

    private StoreListAdapter adapter;

    /**
     * A pageSize of 1000 is sent to the server and also sets the row count at which the scroll
     * listener asks for the next page.
     */
    private int page = 1, pageSize = 1000;
    /**
     * Loaded from appContext in initViews and sent unchanged with every request, including
     * refreshes and later pages.
     */
    private String city = "", province = "";
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    private String TAG = "NearbyFragment";
    /**
     * Hand-off between parseJson and the Handler; it holds one parsed page, not the rows already
     * shown.
     */
    private List<StoreEntity> list = new ArrayList<>();

    @AfterViews
    void initViews() {
        // Read before getStoreListRequest runs, since the request sends them.
        city = appContext.getCity();
        province = appContext.getProvince();
        initListView();//初始化列表操作
        initSimpleHandler();//初始化Json解析
        getStoreListRequest();//获取门店列表
        itemClick();
    }

    /**
     * 列表特性，刷新，分页
     */
    void initListView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(R.color.purple);
    }

    /**
     * 列表点击转到下一页
     */
    void itemClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ServiceWayActivity_.class);
                // The id comes from the adapter's row at the tapped position; it is 0 when the
                // reply had no usable id.
                intent.putExtra("storeId", adapter.getList().get(position).getId());
                startActivity(intent);
            }
        });
    }
    /**
     * 获取店铺接口
     */
    private void getStoreListRequest() {
        StoreApi storeApi = new StoreApi(appContext);
        // The coordinates are read from the static PublicId fields on each call, so a refresh
        // sends the latest stored location.
        final String lat = PublicId.user_location_lat;
        final String lng = PublicId.user_location_lng;
        try {
            // A refresh or a page load reuses this call with the current page value. Exceptions
            // raised while building the request are printed, and no message reaches the Handler.
            storeApi.getStoreList(appContext.getUserId_2(), page, pageSize, "0", lng, lat, province, city, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口操作出现结果后反馈的消息
     */
    private void initSimpleHandler() {
        // Failures are only logged; only a successful JSON object reply reaches parseJson.
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                parseJson(response.toString());
            }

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
     * 解析Json
     */
    private void parseJson(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            // A missing errorcode reads as an empty string and ends in the failure toast.
            String errorcode = jsonObject.optString("errorcode");
            Log.e(TAG, "errorcode" + errorcode);
            if (errorcode.equals("1")) {
                List<StoreEntity> nList = new ArrayList<>();
                JSONObject jsonObjectRet = jsonObject.optJSONObject("ret");
                JSONArray jsonArray = jsonObjectRet.optJSONArray("store_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    String addTime = object.optString("addTime");
                    String updateTime = object.optString("updateTime");
                    String del = object.optString("del");
                    String thumbnail = object.optString("thumbnail");
                    String imgArray = object.optString("imgArray");
                    String companyid = object.optString("companyid");
                    String coverImage = object.optString("coverImage");
                    String phone = object.optString("phone");
                    String province = object.optString("province");
                    String city = object.optString("city");
                    String district = object.optString("district");
                    String longitude = object.optString("longitude");
                    String latitude = object.optString("latitude");
                    String headImage = object.optString("headImage");
                    String userList = object.optString("userList");
                    String distance = object.optString("distance");
                    String address = object.optString("address");
                    String name = object.optString("name");
                    // optInt yields 0 for a missing or non-numeric id.
                    int id = object.optInt("id");
                    StoreEntity store = new StoreEntity(imgArray, addTime, updateTime, del, thumbnail, companyid, coverImage, phone, province, city, district, longitude, latitude, headImage, userList, distance, address, name, id);
                    nList.add(store);
                    // Reassigned on each pass, so after the loop the field points at the complete
                    // new page.
                    list = nList;

                }
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(-1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the creating thread's looper, so adapter and toast work happen there rather than in
     * parseJson.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the user left the screen has no activity to show it on.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;

                case 1:
                    Log.e(TAG, list.size() + "返回数据size");
                    // A new adapter on page 1 makes a pull-to-refresh discard old rows. On later
                    // pages the parsed rows join the shown ones, and list is emptied before the
                    // redraw.
                    if (adapter == null || page == 1) {
                        adapter = new StoreListAdapter(getActivity());
                        adapter.clear();
                        adapter.setList(list);
                        mListView.setAdapter(adapter);
                    } else {
                        adapter.getList().addAll(list);
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 刷新事件
     */
    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped and page stays as it was.
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            page = 1;
            getStoreListRequest();
            // The spinner is hidden right after sending, since the reply comes asynchronously.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * ListView 滚动状态事件
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * ListView 滚动状态事件
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for another page only if the total is exactly pageSize × page and the last row is
        // visible. For example, 2000 rows after two full pages with rows 1985–1999 showing gives
        // 1985 + 15 = 2000, so page becomes 3. A short page stops further requests.
        if (totalItemCount == pageSize * page && firstVisibleItem + visibleItemCount == totalItemCount) {
            page++;
            getStoreListRequest();//分页加载
        }
    }

}
