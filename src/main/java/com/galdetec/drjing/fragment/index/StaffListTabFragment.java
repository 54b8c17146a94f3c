/*
 * Shows one tab of staff members as a paged list with pull-to-refresh, and opens a reservation or
 * staff detail screen for a member within range. initFragmentView binds the list and refresh
 * views, and onViewCreated attaches listeners, adapter and the response handler but sends no
 * request. The first load comes from onRefresh, called by the hosting pager or by a pull gesture.
 * The handler appends each page to staffList and the adapter and stops the spinner. onScroll
 * fetches further pages, while onRefresh resets the page number, the adapter and staffList
 * together.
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
import com.galdetec.drjing.activity.DtdReservationActivity;
import com.galdetec.drjing.activity.StaffDetailActivity;
import com.galdetec.drjing.adapter.StaffAdapter;
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.StaffApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

public class StaffListTabFragment extends BaseFragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    ArrayList<Integer> mArrayList;
    private StaffAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private SimpleHandler simpleHandler;
    private StaffApi staffApi;
    private int page = 1;
    /**
     * Rows per full page; a shorter page ends paging because the row count stops matching page *
     * pageSize.
     */
    private int pageSize = 7;
    /**
     * Sent as the request's type and also decides whether lat and lon fields go into the request
     * body; it stays 0 when no arguments were given.
     */
    private int type;
    private int projectId;
    private int staffId;
    /**
     * Every staff member loaded since the last refresh, in row order; onItemClick reads it by list
     * position.
     */
    private ArrayList<StaffEntity> staffList = new ArrayList<StaffEntity>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The project id comes from TempEntity, not from the arguments; a non-zero value sends
        // taps to DtdReservationActivity.
        projectId = TempEntity.getProjectId();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, type stays 0.
            type = bundle.getInt("type");
        }
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.list_view, null);
        mListView = (ListView) rootView.findViewById(R.id.listView);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipRl);
        return rootView;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mListView.setOnScrollListener(this);
        adapter = new StaffAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(resources.getColor(R.color.purple));
        staffApi = new StaffApi(getActivity());
        // The handler is created here but no request is sent; loading waits for onRefresh.
        initSimpleHandler();
    }

    private void getStaffList(int page, int pageSize) {
        Log.i("xyz", "get");
        JSONObject content = new JSONObject();
        // Only type 1 gets "lat" and "lon" keys, both set to empty strings; every other type sends
        // an empty object.
        if (type == 1) {
            content.put("lat", "");
            content.put("lon", "");
        }
        try {
            staffApi.getStaff(page, pageSize, type, content, 0, simpleHandler);
            Log.i("xyz", "执行至xyz" + page + " ps" + pageSize + "type" + type);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }


    private void initSimpleHandler() {
        simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                Log.i("xyz", "数据获取成功xyz" + jsonObject);
                JSONArray entityList = jsonObject.getJSONArray("staff_list");
                ArrayList<StaffEntity> pageRows = new ArrayList<StaffEntity>();
                Log.i("TTT", entityList.toString());
                for (int i = 0; i < entityList.size(); i++) {
                    JSONObject entityJson = entityList.getJSONObject(i);
                    // Each element is serialised back to a string and bound to StaffEntity by
                    // fastjson.
                    StaffEntity entity = JSON.parseObject(entityJson.toJSONString(), StaffEntity.class);
                    staffList.add(entity);
                    pageRows.add(entity);
                }
                // Only the new page is passed to the adapter, which appends it, so adapter rows
                // line up with staffList.
                adapter.setList(pageRows, true);
                // The spinner is cleared on both success and failure, so a pull never leaves it
                // spinning once a response arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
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
        // Example with pageSize 7: after page 1 returns 7 rows and the last one is visible, 7 == 7
        // * 1 requests page 2. After 14 rows, 14 == 7 * 2 requests page 3. A page of 5 rows leaves
        // 12 rows, and 12 != 21, which stops paging.
        if (totalItemCount == pageSize * page && (firstVisibleItem + visibleItemCount == totalItemCount)) {
            page++;
            getStaffList(page, pageSize);
        }
    }

    @Override
    public void onRefresh() {
        // Without a network connection the spinner is dismissed and the rows already shown are
        // kept.
        if (!AppContext.getInstance().isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // Adapter, page and staffList are reset together; if only some were reset, positions
            // in onItemClick would point at rows from before the refresh.
            adapter.clear();
            page = 1;
            staffList = new ArrayList<StaffEntity>();
            getStaffList(page, pageSize);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes staffList, which matches the adapter because both received
        // the same pages in the same order.
        StaffEntity staffEntity = staffList.get(position);
        staffId = staffEntity.getId();
        Integer distance = staffEntity.getDistance();

        // A null distance or one above 8000 shows the out-of-range toast instead of opening
        // anything. For example, 7999 proceeds and 8001 does not.
        if ((distance != null) && (distance <= 8000)) {
            Intent intent = new Intent();
            intent.putExtra("public_id_staff_id", staffId);
            intent.putExtra("public_id_project_id", projectId);

            // The avatar is stored as a JSON array string, and the first element becomes the face
            // image URL. A null or empty array leaves the URL already held in TempEntity
            // unchanged.
            JSONArray avatar = JSON.parseArray(staffEntity.getAvatar());
            if (avatar!= null && avatar.size()> 0 ) {
                String staffFaceUrl = avatar.get(0).toString();
                TempEntity.setStaffFaceImageUrl(staffFaceUrl);
            }
            TempEntity.setType(0);
            TempEntity.setStaffName(staffEntity.getName());
            TempEntity.setStaffId(staffId);
            // A project id of 0 means no project was chosen, so the staff detail screen opens
            // instead of a reservation.
            if (projectId != 0) {
                intent.setClass(getActivity(), DtdReservationActivity.class);
            } else {
                intent.setClass(getActivity(), StaffDetailActivity.class);
            }
            startActivity(intent);
        } else {
            toastor.showToast("很遗憾，您已超出服务范围");
        }
    }
}
