/*
 * Shows the signed-in user's coupons, loaded from the server one page at a time, and lets the user
 * either pick a coupon to hand back to the calling screen or redeem a typed coupon code. initView
 * sets up the scroll listener and both response handlers before sending the first page request,
 * because each request passes a handler field to ProjectApi. The list handler merges each page
 * into dataList and clears it first when the page is 1. An idle scroll that reaches the last row
 * raises page and requests the next page. A successful code redemption resets page to 1 and
 * reloads the list. Tapping a row returns that DiscountDetail as "discountDetail" with result code
 * 2000 and closes the screen.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.orderservice.adapter.OrderDiscountAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountInfo;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountRet;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//优惠券
@EActivity(R.layout.activity_orderdiscount)
public class OrderDiscountActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Injected by AndroidAnnotations; it supplies the user id and is handed to every ProjectApi
     * built here.
     */
    @App
    AppContext appContext;

    private static final String TAG = "ORDER_DISCOUNT_ACTIVITY";

    @ViewById
    ImageView activity_back;

    @Click
    void activity_back() {
        finish();
    }

    @ViewById
    TextView txtCommit;
    @ViewById
    TextView txtCodeDiscount;

    /**
     * Reads the user id again on each tap instead of using the userId field; an empty or
     * whitespace-only code shows a toast and sends no request.
     */
    @Click
    void txtCommit() {
        // Integer.parseInt throws NumberFormatException unless getUserId_2 returns a decimal
        // integer string.
        int userId = Integer.parseInt(appContext.getUserId_2());
        if (TextUtils.isEmpty(txtCodeDiscount.getText().toString().trim())) {
            Toast.makeText(OrderDiscountActivity.this, "优惠码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed text is sent, so " AB12 " goes out as "AB12".
        AddDiscount(userId,txtCodeDiscount.getText().toString().trim());

    }

    @ViewById
    TextView activity_title;
    @ViewById
    ListView listDiscount;
    @Bean
    OrderDiscountAdapter orderDiscountAdapter;

    //定义变量
    private JsonHttpResponseHandler jsonHttpResponseHandler,jsonHttpResponseHandler_code;//简单的响应处理
    /**
     * Stays -1 until initView parses the stored id; initView treats -1 as not signed in.
     */
    private int userId = -1;
    /**
     * One-based number of the last requested page; when it is 1, the list handler replaces
     * dataList instead of appending to it.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Holds every coupon received across pages, in display order; the item click relies on list
     * positions indexing into it.
     */
    private List<DiscountDetail> dataList = new ArrayList<DiscountDetail>();
    /**
     * False until the first scroll-triggered load. After that, new pages refresh the adapter in
     * place, because setting the adapter again would send the list back to its top.
     */
    private boolean isDown = false;

    @AfterViews
    void initView() {
        activity_title.setText("优惠券");
        // Registered before any data arrives, so reaching the bottom is detected from the first
        // page on.
        listDiscount.setOnScrollListener(this);
        // Both handlers must exist before any request; getDiscountList and AddDiscount pass these
        // fields to ProjectApi, so a request sent earlier would pass null.
        initSimpleHandler();
        initCodeHandler();
        listDiscount.setAdapter(orderDiscountAdapter);
        orderDiscountAdapter.setActivity(this);
        userId = Integer.parseInt(appContext.getUserId_2());
        // With -1 the login screen is opened and no list is requested; this activity is not
        // finished, so it stays beneath the login screen.
        if (userId == -1) {
            Toast.makeText(OrderDiscountActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(OrderDiscountActivity.this, LoginActivity_.class));
        } else {
            getDiscountList(userId, page, pageSize);
            // The click listener is attached only on the signed-in path.
            listDiscount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // The clicked position indexes dataList, so the adapter must show dataList in
                    // the same order.
                    intent.putExtra("discountDetail", dataList.get(position));
                    // Result code 2000 tells the caller, in its onActivityResult, that a coupon
                    // was chosen.
                    setResult(2000,intent);
                    finish();
                }
            });
        }
    }

    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The JSON is parsed into DiscountInfo; an errorcode of 1 means success, and any
                // other value, a null ret or a null coupon_list leaves the list unchanged.
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("zzzz+" + response.toString());
                    DiscountInfo info = (DiscountInfo) JsonForMatUtil.ObjFromJson(response.toString(), DiscountInfo.class);
                    if (info != null) {
                        if (info.getErrorcode() == 1) {
                            DiscountRet discountRet = info.getRet();
                            if (discountRet != null) {
                                List<DiscountDetail> discountDetailList = discountRet.getCoupon_list();
                                if (discountDetailList != null) {
                                    // Example: page 1 returns 20 coupons, so dataList holds 20;
                                    // after a scroll to the bottom, page 2 returns 5 and dataList
                                    // grows to 25.
                                    if (page == 1) {
                                        dataList.clear();
                                    }
                                    dataList.addAll(discountDetailList);
                                    orderDiscountAdapter.setList(dataList);
                                    // Before any scroll the adapter is set again; after scrolling
                                    // it is only notified, which keeps the visible rows where they
                                    // are.
                                    if(isDown){
                                        orderDiscountAdapter.notifyDataSetChanged();
                                    }else{
                                        listDiscount.setAdapter(orderDiscountAdapter);
                                    }
                                }

                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            // Failures are only logged; a page number already raised by scrolling stays raised, so
            // the next bottom scroll asks for the page after it.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println("zzzz code" + statusCode);
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

        };
    }

    //获取优惠券列表
    private void getDiscountList(int userId, int page, int pageSize) {
        // A new ProjectApi is built per call; the request is asynchronous and its result arrives
        // in jsonHttpResponseHandler. The parameters shadow the fields of the same names, so the
        // page sent is the one the caller passes.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            System.out.println("zzzz" + userId);
            projectApi.getDiscountList(userId, page, pageSize, jsonHttpResponseHandler);
        } catch (HttpException e) {
            // Exceptions raised while building the request are only printed, and the list stays as
            // it was.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initCodeHandler() {
        jsonHttpResponseHandler_code = new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("zzzz code+" + response.toString());
                    Base info = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (info != null) {
                        // On success the server message is shown and the list reloads, so the
                        // newly added coupon appears.
                        if (info.getErrorcode() == 1) {
                            Toast.makeText(OrderDiscountActivity.this, info.getMsg(), Toast.LENGTH_SHORT).show();

                            // The reload starts again at page 1, so the list is replaced.
                            page = 1;
                            getDiscountList(userId, page, pageSize);

                        } else {
                            // Any errorcode other than 1 shows the server's message and leaves the
                            // list unchanged.
                            Toast.makeText(OrderDiscountActivity.this, info.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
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
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

        };
    }

    //填写优惠码添加优惠券
    private void AddDiscount(int userId,String code) {
        // Sends the code with jsonHttpResponseHandler_code; the outcome appears only as a toast
        // and a possible list reload.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.addDiscountByCode(userId,code,jsonHttpResponseHandler_code);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Example: with 20 rows loaded, getCount is 20, and an idle stop with row 19 visible
        // requests page 2. Each idle stop with the last row visible requests one more page.
        if (scrollState == this.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            page ++;
            isDown = true;
            getDiscountList(userId, page, pageSize);
        }

    }

    /**
     * Left empty; only the scroll-state callback drives paging.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
