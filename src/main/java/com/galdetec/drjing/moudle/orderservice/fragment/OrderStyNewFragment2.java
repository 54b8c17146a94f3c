/*
 * Shows a pull-to-refresh list of staff loaded from a server request, plus up to three recommended
 * shops in a footer that is shown only when the staff list is short. After the views are bound,
 * the list, its header and footer views, and the two response handlers are set up; then the
 * recommendation request and a first staff refresh are sent. Replies arrive in the handlers, which
 * fill OrderStyAdapter or the footer's layoutRecommend and add or remove the header and footer on
 * the ListView. Pull-to-refresh resets page to 1, and scrolling to the end of a full page advances
 * it; both clear the adapter and send the staff request again. Tapping a recommended shop opens
 * OrderStyNewActivity_ with that shop's details.
 */
package com.galdetec.drjing.moudle.orderservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.doorservice.activity.DoorServiceSelectTime_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderStyNewActivity_;
import com.galdetec.drjing.moudle.orderservice.adapter.OrderStyAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendDetail;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendInfo;
import com.galdetec.drjing.moudle.orderservice.bean.RecommendRet;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.StaffInfo;
import com.galdetec.drjing.moudle.orderservice.bean.StaffRet;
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

/**
 * 技师服务列表
 */
@EFragment(R.layout.fragment_order_sty)
public class OrderStyNewFragment2 extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
  private static final String TAG = "OrderStyFragment";
  @ViewById(R.id.order_sty_listView)
  ListView    mListView;
  @ViewById(R.id.order_sty_swipRl)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @App
  AppContext appContext;
  /**
   * Injected by AndroidAnnotations; its list is replaced by each successful staff reply.
   */
  @Bean
  OrderStyAdapter orderStyAdapter;

  /**
   * Inflated once in initListView and reused, so the handler can remove it by identity before it
   * adds it again.
   */
  private View footView;
  /**
   * Row container inside footView; showRecommend empties and refills it.
   */
  private LinearLayout layoutRecommend;

  private View headView;
  private JsonHttpResponseHandler jsonHttpResponseHandler;
  private JsonHttpResponseHandler jsonHttpResponseHandler_recommend;
  /**
   * One-based page counter: onRefresh sets it back to 1 and onScroll increments it; together with
   * pageSize it decides when the next page is due.
   */
  private int page = 1;
  private int pageSize = 5;
  private String province = "浙江省";
  private String city     = "杭州市";

  /**
   * Grows with every recommendation reply and is never cleared; showRecommend reads only its first
   * three entries.
   */
  private List<RecommendDetail> recommendDetailList = new ArrayList<RecommendDetail>();
  private List<StaffDetail> staffDetailList = new ArrayList<StaffDetail>();

  /**
   * The handlers must exist before getRecommendShops and onRefresh pass them to ProjectApi. The
   * swipe layout and adapter must also be wired first, because a reply can touch them.
   */
  @AfterViews
  void initViews(){
    initListView();
    initSimpleHandler();
    getRecommendShops();
    onRefresh();
  }

  void initListView(){
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mListView.setOnScrollListener(this);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.purple);
    mListView.setAdapter(orderStyAdapter);
    orderStyAdapter.setActivity(getActivity());
    // Inflated with no parent, so it stays detached until a staff reply with two rows or fewer
    // adds it as a list footer.
    footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend, null);
    LinearLayout layoutGoToList = (LinearLayout)footView.findViewById(R.id.layoutGoToList);
    LinearLayout layoutGotoInfo = (LinearLayout)footView.findViewById(R.id.layoutGotoInfo);
    layoutRecommend = (LinearLayout)footView.findViewById(R.id.layoutRecommend);
    layoutGoToList.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Request codes 2 here and 1 for the time screen tell the two results apart when they
        // return to this fragment.
        startActivityForResult(new Intent(getActivity(), CommonAddressSelect_.class), 2);
      }
    });
    layoutGotoInfo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivityForResult(new Intent(getActivity(), DoorServiceSelectTime_.class), 1);
      }
    });
    headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_item, null);
  }

  private void initSimpleHandler() {
    jsonHttpResponseHandler = new JsonHttpResponseHandler(){
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Stopped before any parsing, so the spinner ends even when the body has no usable list.
        mSwipeRefreshLayout.setRefreshing(false);
        if (!StringUtil.isEmpty(response.toString())) {
          // The JSON object is turned back into a string and parsed into a StaffInfo; a null
          // result skips the update.
          StaffInfo resultEntity = (StaffInfo) JsonForMatUtil.ObjFromJson(response.toString(), StaffInfo.class);
          if (resultEntity != null) {
            // Only errorcode 1 counts as success; any other code leaves the list showing as it
            // was.
            if (resultEntity.getErrorcode() == 1) {
              StaffRet staffRet = resultEntity.getRet();
              if (staffRet != null) {
                List<StaffDetail> listStaff = staffRet.getStaff_list();
                if (listStaff != null) {
                  // Replaces the adapter's rows with this reply's list rather than appending to
                  // them.
                  orderStyAdapter.setList(listStaff);
                  orderStyAdapter.notifyDataSetChanged();
                  // Two rows or fewer: the layout_no_item header and the recommendation footer are
                  // added to the list, once; an earlier reply's are taken off first.
                  mListView.removeFooterView(footView);
                  mListView.removeHeaderView(headView);
                  if(listStaff.size() <= 2){
                    mListView.addFooterView(footView);
                    mListView.addHeaderView(headView);
                  }
                }
              }
            }
          }
        }
        Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
        // Every failure overload only ends the spinner and logs, so the rows already shown stay.
        mSwipeRefreshLayout.setRefreshing(false);
        Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
        mSwipeRefreshLayout.setRefreshing(false);
        Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        mSwipeRefreshLayout.setRefreshing(false);
        Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
      }
    };

    jsonHttpResponseHandler_recommend = new JsonHttpResponseHandler(){
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        mSwipeRefreshLayout.setRefreshing(false);
        if (!StringUtil.isEmpty(response.toString())) {
          RecommendInfo recommendInfo = (RecommendInfo) JsonForMatUtil.ObjFromJson(response.toString(), RecommendInfo.class);
          if (recommendInfo != null) {
              RecommendRet recommendRet = recommendInfo.getRet();
              if (recommendRet != null) {
                List<RecommendDetail> listRecommend = recommendRet.getList();
                // getActivity() is null once the user has left before the reply.
                if (listRecommend != null && listRecommend.size() >0 && getActivity() != null) {
                  // Appended, not replaced, and then redrawn from the start of the list, so rows
                  // from the first reply keep their place.
                  recommendDetailList.addAll(listRecommend);
                  showRecommend(recommendDetailList);
                }
              }
            }
          }
        Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
        mSwipeRefreshLayout.setRefreshing(false);
        Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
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
      // Without a network the list and page are left untouched; only the pull indicator is
      // dismissed.
      if (!appContext.isNetworkConnected()) {
        mSwipeRefreshLayout.setRefreshing(false);
      } else {
        // Cleared before the request so the old rows are gone while the first page loads.
        orderStyAdapter.clear();
        page = 1;
        getStaffList();
      }
  }

  private void getStaffList() {
    ProjectApi projectApi = new ProjectApi(appContext);
    try {
      // The same fixed literal arguments are sent on every call; the reply is handled by
      // jsonHttpResponseHandler.
      projectApi.getNewTeacherList(1, 1, 1, 6646, 2000L, 2000L, jsonHttpResponseHandler);
    } catch (HttpException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void getRecommendShops() {
    ProjectApi projectApi = new ProjectApi(appContext);
    try {
      // Fixed coordinates, province and city literals are sent; the reply goes to the
      // recommendation handler.
      projectApi.getRecommendShops(6646, 120.178, 30.259, "浙江省", "杭州市", jsonHttpResponseHandler_recommend);
    } catch (HttpException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    Log.e(TAG, "onScrollStateChanged: scrollState is" + scrollState);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // ListView counts header and footer rows in totalItemCount. With page 1 and pageSize 5, a
    // count of 5 with items 2 to 4 visible (2 + 3 = 5) moves page to 2, clears the adapter and
    // requests again. A short list that also carries the header and footer has at most 4 rows, so
    // it never matches.
    if (totalItemCount == pageSize * page && (firstVisibleItem + visibleItemCount == totalItemCount)) {
      page++;
      orderStyAdapter.clear();
      getStaffList();
    }
  }
  private void showRecommend(List<RecommendDetail> list){
    // Clearing first keeps repeated replies from stacking duplicate rows.
    if(layoutRecommend.getChildCount()>0){
      layoutRecommend.removeAllViews();
    }
    for(int i =0;i<list.size();i++){
      RecommendDetail detail = list.get(i);
      // At most three shops are drawn, at indices 0 to 2.
      if(i>=3)
        break;
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_recommend, null);
      ImageView imgHead = (ImageView)view.findViewById(R.id.imgHead);
      TextView txtStoreName = (TextView)view.findViewById(R.id.txtStoreName);
      TextView txtDistance = (TextView)view.findViewById(R.id.txtDistance);
      ImageLoader.getInstance().displayImage(detail.getHeadImage(), imgHead);
      // The raw distance is divided by 1000 before formatting. For example, 2500 becomes 2.5 and
      // is shown inside the kilometre label.
      String distance = StringUtil.doubleToStringOne(detail.getDistance()/1000.0);
      txtDistance.setText("距离您"+distance+"公里");
      txtStoreName.setText(detail.getName());
      // Each row gets its own listener bound to its own detail, so a tap opens the shop that row
      // shows.
      MyOnclickListener listener = new MyOnclickListener(getActivity(), list.get(i));
      view.setOnClickListener(listener);
      layoutRecommend.addView(view);
    }
  }
  /**
   * 推荐商家点击监听
   */
  class MyOnclickListener implements View.OnClickListener{
    /**
     * Used only to build the Intent; the launch goes through the enclosing fragment's
     * startActivity.
     */
    private Context context;
    private RecommendDetail recommendDetail;
    public MyOnclickListener(Context context, RecommendDetail recommendDetail){
      super();
      this.context= context;
      this.recommendDetail = recommendDetail;
    }
    @Override
    public void onClick(View v) {
      Intent intent = new Intent(context, OrderStyNewActivity_.class);
      // Passing the object as an extra requires RecommendDetail to be Serializable or Parcelable.
      intent.putExtra("recommendDetail", recommendDetail);
      startActivity(intent);
    }
  }
}
