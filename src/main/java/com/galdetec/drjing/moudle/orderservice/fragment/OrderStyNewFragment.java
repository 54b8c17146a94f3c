/*
 * Lists a store's available staff from the server, and below them a footer with up to three
 * recommended nearby stores and buttons to switch store, book elsewhere, change the time or drop
 * the time window. initViews reads the arguments, builds the list's header and footer views,
 * creates two response handlers, then starts the recommendation request and the first staff load
 * through onRefresh. Each networked refresh empties the list and detaches the header and footer;
 * the staff reply appends rows and re-attaches them depending on how many rows came back. The
 * timeChosen flag is shared by the query, the footer and the item click.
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
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceInfoActivity_;
import com.galdetec.drjing.moudle.orderservice.adapter.OrderStyAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendDetail;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendInfo;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendRet;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.StaffInfo;
import com.galdetec.drjing.moudle.orderservice.bean.StaffRet;
import com.galdetec.drjing.moudle.reservation.ArriveTimeSelectActivity;
import com.galdetec.drjing.moudle.reservation.ArriveTimeSelectActivity_;
import com.galdetec.drjing.moudle.reservation.ServiceWayActivity;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单服务美容师fragment
 */
@EFragment(R.layout.fragment_order_sty)
public class OrderStyNewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag used by every log line from both response handlers.
     */
    private static final String TAG = "OrderStyFragment";

    @ViewById(R.id.order_sty_swipRl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewById(R.id.order_sty_listView)
    ListView mListView;

    @Bean
    OrderStyAdapter orderStyAdapter;

    @App
    AppContext appContext;

    /**
     * Rows currently shown. The adapter is given this same list. It is cleared on each networked
     * refresh and appended to by each staff reply.
     */
    private List<StaffDetail> dataList=new ArrayList<>();
    private int storeId;
    /**
     * The initializer is always overwritten in initViews, where a missing "type" argument gives 0,
     * not 1. Only the value 1 changes the empty-list header text.
     */
    private int type = 1;
    private View headView;
    private View footView;
    private int userId;
    /**
     * Set from the "flag" argument. When true, the staff query carries the time window, the
     * footer's change section is shown, and a tapped row goes straight to order info.
     */
    private boolean timeChosen=false;
    /**
     * Raw values passed unchanged to the staff request and to order info; 0 when the arguments
     * lack them.
     */
    public long statTimeNoFormat=0;
    public long endTimeNoFormat=0;
    private String timeView="";
    private LinearLayout layoutRecommend;
    /**
     * Both are built once in initSimpleHandler and must exist before getStaffList or
     * getRecommendShops run, which is why initViews calls that method first.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler,jsonHttpResponseHandler_recommend;
    /**
     * Grows with each successful recommendation reply; showRecommend renders only its first three
     * entries.
     */
    private List<RecommendDetail> recommendDetailList=new ArrayList<>();
    private RecommendDetail recommendDetail;
    private String city,province;


    /**
     * Expects fragment arguments to be set, since the bundle is used without a null check.
     * Arguments are read before initListView because it reads timeChosen and type.
     */
    @AfterViews
    void initViews() {
        Bundle bundle = getArguments();
        city=appContext.getCity();
        province=appContext.getProvince();
        storeId = bundle.getInt("storeId", 0);
        type = bundle.getInt("type", 0);
        timeChosen = bundle.getBoolean("flag",false);
        timeView=bundle.getString("timeView");
        statTimeNoFormat=bundle.getLong("statTimeNoFormat",0);
        endTimeNoFormat=bundle.getLong("endTimeNoFormat",0);
        String strUserId = appContext.getUserId_2();
        // An empty user id becomes -1. A non-numeric one would make parseInt throw
        // NumberFormatException.
        if (!("".equals(strUserId)))
            userId = Integer.parseInt(strUserId);
        else
            userId = -1;
        initListView();
        initSimpleHandler();
        getRecommendShops();
        onRefresh();
    }

    /**
     * Builds the header and footer views once. They are only attached to the list later by the
     * staff response handler.
     */
    void initListView() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        recommendDetail= (RecommendDetail) getActivity().getIntent().getSerializableExtra("recommendDetail");
        mSwipeRefreshLayout.setColorSchemeColors(R.color.purple);
        mListView.setAdapter(orderStyAdapter);
        orderStyAdapter.setActivity(getActivity());
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_shop, null);
        LinearLayout layout_goto_shops = (LinearLayout) footView.findViewById(R.id.layout_goto_shops);
        LinearLayout layout_goto_order = (LinearLayout) footView.findViewById(R.id.layout_goto_order);

        LinearLayout layout_change = (LinearLayout) footView.findViewById(R.id.layout_change);
        // Visibility is set only here, from the flag at creation time. Pressing "change staff"
        // later clears timeChosen but leaves this section shown.
        if(timeChosen){
            layout_change.setVisibility(View.VISIBLE);
        }else{
            layout_change.setVisibility(View.GONE);
        }
        LinearLayout layout_change_time = (LinearLayout) footView.findViewById(R.id.layout_change_time);
        LinearLayout layout_change_staff = (LinearLayout) footView.findViewById(R.id.layout_change_staff);

        layoutRecommend= (LinearLayout) footView.findViewById(R.id.layoutRecommend);

        layout_goto_shops.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), StoresListActivity_.class));
            }
        });

        layout_goto_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SubscribeActivity_.class));
            }
        });

        // Finishing the host activity returns the user to the screen where the time was picked.
        layout_change_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        layout_change_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning timeChosen off makes the reload query without the time window. Item
                // clicks then lead to time selection instead of straight to order info.
                timeChosen=false;
                onRefresh();
            }
        });

        // Header used only when the staff reply has no rows. It explains the empty list.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_item, null);

        final TextView txt_tips = (TextView) headView.findViewById(R.id.txt_tips);
        // Other type values keep whatever text the layout defines.
        if (type == 1) {
            txt_tips.setText("该时段没有空闲美容师");
        }
        TextView txt_change_shop = (TextView) footView.findViewById(R.id.txt_change_shop);
        // This footer text is always set, whatever timeChosen and type are.
        txt_change_shop.setText("换个门店试试");

    }

    /**
     * Footer rows have positions at or past dataList.size(), so the bounds check ignores taps on
     * them. The header is attached only when the list is empty, so every position then returns
     * early.
     */
    @ItemClick(R.id.order_sty_listView)
    void listViewOnclick(int position) {
        Intent intent=new Intent();
        if(dataList==null||position>=dataList.size())return;
        intent.putExtra("staffDetail",dataList.get(position));
        // Without a time window, the user must first pick an arrival time for this store and staff
        // member. With a window, the chosen times travel straight to order info.
        if(!timeChosen) {
            intent.setClass(getActivity(), ArriveTimeSelectActivity_.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("flag2",true);
        }else {
            intent.putExtra("timeView", timeView);
            intent.putExtra("statTimeNoFormat", statTimeNoFormat);
            System.out.println("kkk+first+"+statTimeNoFormat);
            intent.putExtra("endTimeNoFormat", endTimeNoFormat);
            intent.setClass(getActivity(), OrderServiceInfoActivity_ .class);
        }
        startActivity(intent);

    }

    /**
     * Every success and failure path of both handlers turns off the refresh indicator, so a
     * pull-to-refresh never stays spinning after a reply.
     */
    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("aaaa"+response.toString());
                    StaffInfo staffInfo = (StaffInfo) JsonForMatUtil.ObjFromJson(response.toString(), StaffInfo.class);
                    if (staffInfo != null) {
                        if (staffInfo.getErrorcode()==1) {
                            StaffRet ret=staffInfo.getRet();
                            if(ret!=null) {
                                List<StaffDetail> list = ret.getStaff_list();
                                if (list != null) {
                                    // This appends rather than replaces, relying on onRefresh
                                    // having just cleared dataList. Two overlapping replies would
                                    // both be appended.
                                    dataList.addAll(list);
                                    orderStyAdapter.setList(dataList);
                                    orderStyAdapter.notifyDataSetChanged();
                                    // Footer rules by row count: 1 or 2 rows add the footer; 0
                                    // rows or a null list add both the footer and the empty
                                    // header. With 3 or more rows neither is added, so for example
                                    // 5 staff show no recommendations or change buttons.
                                    if ((list.size() == 2) || (list.size() == 1)) {
                                        mListView.addFooterView(footView);
                                    }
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
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }
        };

        // Handles the nearby-store reply. It also clears the refresh indicator, so whichever of
        // the two replies arrives first ends the spinner.
        jsonHttpResponseHandler_recommend=new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (!StringUtil.isEmpty(response.toString())) {
                    RecommendInfo recommendInfo= (RecommendInfo) JsonForMatUtil.ObjFromJson(response.toString(),RecommendInfo.class);
                    if(recommendInfo!=null){
                        RecommendRet ret=recommendInfo.getRet();
                        if(ret!=null){
                            List<RecommendDetail> list=ret.getList();
                            // getActivity() is null once the user has left before the reply.
                            if(list!=null&&list.size()>0&&getActivity()!=null){
                                // Appending means a second reply adds to earlier entries.
                                // showRecommend then rebuilds the rows from the whole list.
                                recommendDetailList.addAll(list);
                                showRecommend(recommendDetailList);
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }
        };
    }

    /**
     * Offline, it only stops the indicator and keeps the current rows. Online, it clears the data
     * and adapter and detaches the header and footer, so the staff handler can re-attach them
     * without adding duplicates.
     */
    @Override
    public void onRefresh() {
        if (!appContext.isNetworkConnected()) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            dataList.clear();
            orderStyAdapter.clear();
            if (headView != null)
                mListView.removeHeaderView(headView);
            if (footView != null)
                mListView.removeFooterView(footView);
            getStaffList(storeId);
        }
    }

    /**
     * 获取美容师列表
     *
     * @param storeId
     */
    public void getStaffList(int storeId) {
        // A new ProjectApi is built per call; the reply arrives later on jsonHttpResponseHandler,
        // not as a return value.
        ProjectApi projectApi = new ProjectApi(appContext);

        try {
            // When timeChosen is off, zero is sent for both times instead of the window taken from
            // the arguments.
            if(!timeChosen) {
                projectApi.getNewTeacherList(storeId, 1, type, userId, 0L, 0L, jsonHttpResponseHandler);
            }else{
                projectApi.getNewTeacherList(storeId, 1, type, userId, statTimeNoFormat, endTimeNoFormat, jsonHttpResponseHandler);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only HttpException and JSONException are caught here. A null or non-numeric location string
     * in PublicId would make parseDouble throw out of this method.
     */
    private void getRecommendShops(){
        ProjectApi projectApi=new ProjectApi(appContext);
        try {
            // Sends the user id, longitude, latitude, province and city; the reply is handled by
            // jsonHttpResponseHandler_recommend.
            projectApi.getRecommendShops(userId,Double.parseDouble(PublicId.user_location_lng),Double.parseDouble(PublicId.user_location_lat),province,city,jsonHttpResponseHandler_recommend);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any rows from an earlier reply, then inflates at most three store rows into the
     * footer's recommendation area.
     */
    private void showRecommend(List<RecommendDetail> list){
        if(layoutRecommend.getChildCount()>0)
            layoutRecommend.removeAllViews();
        for(int i=0;i<list.size()&&i<3;i++){
            RecommendDetail detail=list.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_recommend, null);
            ImageView imgHead= (ImageView) view.findViewById(R.id.imgHead);
            TextView txtStoreName= (TextView) view.findViewById(R.id.txtStoreName);
            TextView txtDistance= (TextView) view.findViewById(R.id.txtDistance);
            ImageLoader.getInstance().displayImage(detail.getHeadImage(),imgHead);
            // The distance is divided by 1000 before formatting and shown with the kilometre unit.
            // For example, 2350 becomes 2.35 before doubleToStringOne formats it.
            String distance= StringUtil.doubleToStringOne(detail.getDistance()/1000.0);
            txtDistance.setText("距离您"+distance+"公里");
            txtStoreName.setText(detail.getName());
            // Each row gets its own listener bound to its store entry, so taps open the matching
            // store.
            MyOnclickListener myOnclickListener=new MyOnclickListener(getActivity(),list.get(i));
            view.setOnClickListener(myOnclickListener);
            layoutRecommend.addView(view);
        }
    }
    /**
     * An inner class, so onClick can reach the fragment's getActivity and startActivity.
     */
    class MyOnclickListener implements View.OnClickListener{
        private Context context;
        private RecommendDetail recommendDetail;
        public MyOnclickListener(Context c,RecommendDetail detail){
            this.context=c;
            this.recommendDetail=detail;
        }


        @Override
        public void onClick(View v) {
            // ServiceWayActivity.instance is used without a null check, so this click expects that
            // screen to still exist. It is closed and reopened with the recommended store's id.
            ServiceWayActivity.instance.finish();
            Intent intent=new Intent(context, ServiceWayActivity_.class);
            intent.putExtra("storeId",recommendDetail.getId());
            // The time-selection screen may not be open, hence the null check before closing it.
            if(ArriveTimeSelectActivity.instance!=null) {
                ArriveTimeSelectActivity.instance.finish();
            }
            // The host activity is closed before the new screen starts, so going back does not
            // return to this staff list.
            getActivity().finish();
            startActivity(intent);

        }
    }
}
