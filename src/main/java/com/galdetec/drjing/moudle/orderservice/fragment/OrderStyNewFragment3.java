/*
 * Shows a pull-to-refresh list of staff loaded from a server request into OrderStyAdapter, and
 * loads further pages as the user scrolls to the bottom. After the views are bound, the list and
 * its header and footer views are set up, then the response handler, and finally a first refresh
 * sends the request. Each successful reply replaces the adapter's rows. When a reply holds two
 * rows or fewer, the layout_no_item header and a layout_recommend footer are also put on the
 * ListView. Refresh resets page to 1, and reaching the end of a full page advances it; both clear
 * the adapter before requesting again.
 */
package com.galdetec.drjing.moudle.orderservice.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.orderservice.adapter.OrderStyAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.StaffInfo;
import com.galdetec.drjing.moudle.orderservice.bean.StaffRet;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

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
public class OrderStyNewFragment3 extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener{
  private static final String TAG = "OrderStyFragment";
  @ViewById(R.id.order_sty_listView)
  ListView    mListView;
  @ViewById(R.id.order_sty_swipRl)
  SwipeRefreshLayout mSwipeRefreshLayout;
  @App
  AppContext appContext;
  @Bean
  OrderStyAdapter orderStyAdapter;

  /**
   * Both views are inflated once, with no parent, and stay detached until a reply with two rows or
   * fewer adds them. They are kept so a later reply can remove these same instances.
   */
  private View footView;
  private View headView;
  private JsonHttpResponseHandler jsonHttpResponseHandler;
  /**
   * One-based page counter: onRefresh resets it to 1 and onScroll increments it when the end of a
   * full page is reached.
   */
  private int page = 1;
  private int pageSize = 5;
  private String province = "浙江省";
  private String city     = "杭州市";


  /**
   * The handler must be built before onRefresh passes it to ProjectApi, or the request would carry
   * no handler.
   */
  @AfterViews
  void initViews(){
    initListView();
    initSimpleHandler();
    onRefresh();
  }

  void initListView(){
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mListView.setOnScrollListener(this);
    footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend, null);
    headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_no_item, null);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.purple);
    mListView.setAdapter(orderStyAdapter);
    orderStyAdapter.setActivity(getActivity());
  }

  private void initSimpleHandler() {
    jsonHttpResponseHandler = new JsonHttpResponseHandler(){
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Ends the pull indicator before parsing, so it stops even when the reply holds no usable
        // list.
        mSwipeRefreshLayout.setRefreshing(false);
        if (!StringUtil.isEmpty(response.toString())) {
          StaffInfo resultEntity = (StaffInfo) JsonForMatUtil.ObjFromJson(response.toString(), StaffInfo.class);
          if (resultEntity != null) {
            // Only errorcode 1 updates the list; any other code keeps the rows already shown.
            if (resultEntity.getErrorcode() == 1) {
              StaffRet staffRet = resultEntity.getRet();
              if (staffRet != null) {
                List<StaffDetail> listStaff = staffRet.getStaff_list();
                if (listStaff != null) {
                  orderStyAdapter.setList(listStaff);
                  orderStyAdapter.notifyDataSetChanged();
                  // Two rows or fewer: the layout_no_item header and the footer are added to the
                  // list, once; an earlier reply's are taken off first.
                  mListView.removeFooterView(footView);
                  mListView.removeHeaderView(headView);
                  if(listStaff.size()<=2){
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
        // Each failure overload only stops the spinner and logs, leaving the current rows in
        // place.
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
      // With no network nothing is cleared or requested; only the indicator is dismissed.
      if (!appContext.isNetworkConnected()) {
        mSwipeRefreshLayout.setRefreshing(false);
      } else {
        orderStyAdapter.clear();
        page = 1;
        getStaffList();
      }
  }

  private void getStaffList() {
    ProjectApi projectApi = new ProjectApi(appContext);
    try {
      // Sends fixed literal arguments on every call; the reply is handled by
      // jsonHttpResponseHandler.
      projectApi.getNewTeacherList(1, 1, 1, 6646, 2000L, 200L, jsonHttpResponseHandler);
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
    // With page 1 and pageSize 5, five rows with the last one visible move page to 2, clear the
    // adapter and request again. totalItemCount includes any header and footer rows.
    if (totalItemCount == pageSize * page && (firstVisibleItem + visibleItemCount == totalItemCount)) {
      page++;
      orderStyAdapter.clear();
      getStaffList();
    }
  }
}
