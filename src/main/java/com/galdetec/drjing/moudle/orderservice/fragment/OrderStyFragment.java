/*
 * Shows the staff who can be booked for the project and time held in the fragment's arguments, and
 * a footer of recommended stores. On start, initViews reads the user and region from AppContext,
 * builds the list, footer and header, and creates the two response handlers. It then sends the
 * store request once and the staff request through onRefresh. The staff handler fills
 * staffDetailList, which the adapter and the row-click listener both read, and adds the footer or
 * no-item header depending on how many staff came back. Tapping a staff row stores that staff in
 * userAppointInfo and opens the payment screen. Tapping a store opens the service-way screen for
 * that store.
 */
package com.galdetec.drjing.moudle.orderservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.orderservice.activity.OrderPayActivity_;
import com.galdetec.drjing.moudle.orderservice.adapter.OrderStyAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendDetail;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendInfo;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendRet;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.StaffInfo;
import com.galdetec.drjing.moudle.orderservice.bean.StaffRet;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
import com.galdetec.drjing.moudle.reservation.ServiceWayActivity_;
import com.galdetec.drjing.moudle.reservation.StoresListActivity_;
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

@EFragment(R.layout.fragment_order_sty)
public class OrderStyFragment extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "OrderStyFragment";

    @App
    AppContext appContext;

    @ViewById(R.id.order_sty_listView)
    ListView mListView;

    @ViewById(R.id.order_sty_swipRl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bean
    OrderStyAdapter orderStyAdapter;

    /**
     * Receives the staff-list reply sent by getStaffList.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Receives the recommended-store reply sent by getRecommendShops.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_recommend;

    //预约类型
    private int type = 1;

    /**
     * Read from the arguments in initListView; both onRefresh and the row-click listener need it.
     */
    private UserAppointInfo userAppointInfo;
    private int userId;
    private String city;
    private String province;
    /**
     * Filled only by the recommend handler and passed to showRecommend.
     */
    private List<RecommendDetail> recommendDetailList = new ArrayList<>();
    /**
     * Shared by the staff handler, the adapter and the row-click listener, so row positions match
     * this list's indexes.
     */
    private List<StaffDetail> staffDetailList = new ArrayList<>();
    /**
     * Inflated once and reused, so onRefresh can remove it and the staff handler can add it back.
     */
    private View footView;
    private View headView;
    /**
     * Container in the footer that showRecommend fills with store rows.
     */
    private LinearLayout layoutRecommend;
    //预约时间
    private long appointTime = 0l;

    @AfterViews
    void initViews() {
        // getUserId_2 must hold a decimal integer string, or parseInt throws.
        userId = Integer.parseInt(appContext.getUserId_2());
        city = appContext.getCity();
        province = appContext.getProvince();
        // initListView must run first because it loads userAppointInfo and appointTime, which
        // onRefresh reads. initSimpleHandler must come before both requests, since they pass its
        // handlers to ProjectApi.
        initListView();
        initSimpleHandler();
        getRecommendShops();
        onRefresh();
    }

    void initListView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        // The footer holds two links that close the host activity, a link to the store list, and
        // the recommended-store container.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend, null);
        LinearLayout layoutGoToList = (LinearLayout) footView.findViewById(R.id.layoutGoToList);
        LinearLayout layoutGotoInfo = (LinearLayout) footView.findViewById(R.id.layoutGotoInfo);
        LinearLayout layout_goto_shops = (LinearLayout) footView.findViewById(R.id.layout_goto_shops);
        layoutRecommend = (LinearLayout) footView.findViewById(R.id.layoutRecommend);
        layoutGoToList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        layoutGotoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        layout_goto_shops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoresListActivity_.class));
            }
        });

        // Shown as a header only when a refresh returns no staff.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_item, null);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.purple);
        mListView.setAdapter(orderStyAdapter);
        // The adapter is given the hosting activity for its own use.
        orderStyAdapter.setActivity(getActivity());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (staffDetailList != null && position < staffDetailList.size()) {
                    // Rows past the staff are ignored: the footer, or the no-item header that is
                    // the only row of an empty list.
                    userAppointInfo.setStaffDetail(staffDetailList.get(position));
                    // The same userAppointInfo object is reused on every click, so each tap
                    // replaces the staff set by an earlier tap.
                    intent.putExtra("userAppointInfo", userAppointInfo);
                    intent.setClass(getActivity(), OrderPayActivity_.class);
                    startActivity(intent);
                }

            }
        });
        // The fragment must be created with arguments, or getInt throws. type defaults to 1 when
        // the key is absent.
        Bundle bundle = getArguments();
        type = bundle.getInt("type", 1);
        TextView txt_tips = (TextView) headView.findViewById(R.id.txt_tips);
        if (type == 1) {
            // Only type 1 changes the tip; other types keep the text from layout_no_item.
            txt_tips.setText("该时段没有空闲美容师");
        }
        // The arguments must carry userAppointInfo, because the next line and onRefresh
        // dereference it.
        userAppointInfo = (UserAppointInfo) bundle.getSerializable("userAppointInfo");
        appointTime = userAppointInfo.getUserAppointTime();
    }

    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The spinner is stopped before any parsing, so it stops on every success path,
                // including replies that are not usable.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!StringUtil.isEmpty(response.toString())) {
                    StaffInfo staffInfo = (StaffInfo) JsonForMatUtil.ObjFromJson(response.toString(), StaffInfo.class);
                    // An errorcode of 1 is the only reply treated as a usable staff list; any
                    // other reply leaves the list empty and adds no footer or header.
                    if (staffInfo != null && staffInfo.getErrorcode() == 1) {
                        StaffRet staffRet = staffInfo.getRet();
                        if (staffRet != null) {
                            List<StaffDetail> list = staffRet.getStaff_list();
                            if (list != null) {
                                // onRefresh cleared staffDetailList before the request, so
                                // appending here gives just this reply's staff.
                                staffDetailList.addAll(list);
                                orderStyAdapter.setList(staffDetailList);
                                orderStyAdapter.notifyDataSetChanged();
                                // The footer appears only with one or two staff. For example, 2
                                // staff get the footer and 5 get none.
                                if (list.size() <= 2 && list.size() > 0) {
                                    mListView.addFooterView(footView);
                                }
                                // An empty list gets both the footer and the no-item header. A
                                // null list is treated the same way in the else branch below.
                                if (list.size() == 0) {

                                    mListView.addFooterView(footView);
                                    mListView.addHeaderView(headView);
                                }
                            } else {
                                mListView.addFooterView(footView);
                                mListView.addHeaderView(headView);
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            // Which failure overload runs depends on how the library parsed the error body. Each
            // one only stops the spinner and logs.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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
        // Unlike the staff handler, this one does not check errorcode before using the list.
        jsonHttpResponseHandler_recommend = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // This reply shares the spinner with the staff request, so whichever reply arrives
                // first stops it.
                mSwipeRefreshLayout.setRefreshing(false);
                if (!StringUtil.isEmpty(response.toString())) {
                    RecommendInfo recommendInfo = (RecommendInfo) JsonForMatUtil.ObjFromJson(response.toString(), RecommendInfo.class);
                    if (recommendInfo != null) {
                        RecommendRet recommendRet = recommendInfo.getRet();
                        if (recommendRet != null) {
                            List<RecommendDetail> list = recommendRet.getList();
                            // getActivity() is null once the user has left before the reply.
                            if (list != null && list.size() > 0 && getActivity() != null) {
                                recommendDetailList.addAll(list);
                                showRecommend(recommendDetailList);
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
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

    @Override
    public void onRefresh() {
        // When offline, the spinner is stopped and the current rows stay as they are.
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            // The footer and header are removed first so the staff handler can add them again
            // without showing them twice.
            if (footView != null)
                mListView.removeFooterView(footView);
            if (headView != null)
                mListView.removeHeaderView(headView);
            // The adapter and the list are emptied before the request, so the reply replaces the
            // old rows rather than adding to them.
            orderStyAdapter.clear();
            staffDetailList.clear();
            // The order location is used for this request. Its strings must parse as doubles, and
            // onCall is always sent as 0.
            getStaffList(userAppointInfo.getProjectDetail().getId(), appointTime, type, Double.parseDouble(PublicId.order_location_lng), Double.parseDouble(PublicId.order_location_lat), 0, userId);
        }

    }

    /**
     * 获取可以预约的员工信息
     *
     * @param projectId
     * @param bookingTime
     * @param bookingType
     * @param bookingLng
     * @param bookingLat
     * @param onCall
     * @param userId
     */
    private void getStaffList(int projectId, long bookingTime, int bookingType, double bookingLng, double bookingLat, int onCall, int userId) {
        // The user id is sent only inside the JSON body string. On HttpException or JSONException,
        // the error is only printed and the handler is never called.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            projectApi.getTeacherList(projectId, bookingTime, bookingType, bookingLng, bookingLat, onCall, json.toString(), jsonHttpResponseHandler);
        } catch (HttpException he) {
            he.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取推荐的门店
     */
    private void getRecommendShops() {
        // Unlike getStaffList, this request uses the user's location together with the province
        // and city read in initViews.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getRecommendShops(userId, Double.parseDouble(PublicId.user_location_lng), Double.parseDouble(PublicId.user_location_lat), province, city, jsonHttpResponseHandler_recommend);
        } catch (HttpException he) {
            he.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示推荐的门店信息
     *
     * @param list
     */
    private void showRecommend(List<RecommendDetail> list) {
        // shown counts the stores actually added, so skipped entries do not use up any of the four
        // slots.
        int shown = 0;
        // Old rows are removed so that a repeat call rebuilds the container rather than appending
        // to it.
        if (layoutRecommend.getChildCount() > 0) {
            layoutRecommend.removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            RecommendDetail detail = list.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_recommend, null);
            ImageView imgHead = (ImageView) view.findViewById(R.id.imgHead);
            TextView txtStoreName = (TextView) view.findViewById(R.id.txtStoreName);
            TextView txtDistance = (TextView) view.findViewById(R.id.txtDistance);
            ImageLoader.getInstance().displayImage(detail.getHeadImage(), imgHead);
            // The label is in kilometres, so the distance is divided by 1000 first. For example,
            // 2350 becomes 2.35 before it is formatted.
            String distance = StringUtil.doubleToStringOne((double) detail.getDistance() / 1000);
            txtDistance.setText("距离您" + distance + "公里");
            txtStoreName.setText(detail.getName());
            // Each row gets its own listener, which holds that row's store.
            MyOnclickListener myOnclickListener = new MyOnclickListener(getActivity(), list.get(i));
            view.setOnClickListener(myOnclickListener);
            // Stores whose companyid is 1 are skipped.
            if (detail.getCompanyid() != 1) {
                layoutRecommend.addView(view);
                shown++;
                // shown is checked after it is incremented, so the loop stops once the fourth view
                // is added. At most four stores are shown.
                if (shown > 3) {
                    break;
                }
            }
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state is only logged.
        Log.e(TAG, "onScrollStateChanged: scrollState is" + scrollState);
    }

    /**
     * Required by OnScrollListener and does nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * initListView reassigns type from the arguments, so only a call made after the views are
     * built changes the type used by the next onRefresh.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Opens ServiceWayActivity_ for the store given when the listener was created.
     */
    class MyOnclickListener implements View.OnClickListener {

        private Context context;
        private RecommendDetail recommendDetail;

        public MyOnclickListener(Context context, RecommendDetail recommendDetail) {
            this.context = context;
            this.recommendDetail = recommendDetail;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ServiceWayActivity_.class);
            // The store is passed under the "storeId" extra key.
            intent.putExtra("storeId", recommendDetail.getId());
            startActivity(intent);
        }
    }
}
