/*
 * Shows the detail of one order, either a home-visit order or a shop order, depending on the
 * "isShop" extra. initView fills the views at once from the OrderEntity passed in the intent, then
 * calls getOrderIndex to request the full record from ProjectApi. The getIndex handler then fills
 * userAppointInfo and refines the service, insurance and discount views. The pay button hands that
 * userAppointInfo to the pay screen. The cancel row opens the cancel screen for request code 2000,
 * and this screen closes when that screen returns result code 1003. initSimpleHandler must run
 * before getOrderIndex, because the handler object is passed along with the request.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.orderservice.bean.OrderPayDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderPayInfo;
import com.galdetec.drjing.moudle.orderservice.bean.OrderPayRet;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardInfo;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceCancelActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceStartActivity_;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.SelectTimeUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的订单详情、到店订单详情
 */
@EActivity(R.layout.activity_orderservicedetail)
public class OrderServiceDetailActivity extends Activity {
    /**
     * Log tag used by every callback in the response handler.
     */
    private static String TAG = "OrderServiceDetailActivity";
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;

    @App
    AppContext appContext;

    @ViewById
    TextView txtServiceName, txtServiceTime, txtUserName, txtUserPhone, txtOrderTime, txtOrderAddress, txtOrderPrice, txtTeacherName;
    @ViewById
    Button btnOrderCancel, btnOrderPay;

    @ViewById
    TextView txt_type_service;
    @ViewById
    TextView txtDiscount;
    @ViewById
    LinearLayout layout_pay_info, layoutOrderCancel, layoutInsure;
    @ViewById
    TextView txtOrderId;
    @ViewById
    ImageView img_time;

    /**
     * The getIndex handler is built in initSimpleHandler; both handler fields start null.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_getIndex, jsonHttpResponseHandler_card;
    private OrderEntity order;
    /**
     * Order passed in by the caller; it is the source for the first fill of the views, for the
     * start-service screen and for the cancel request.
     */
    private OrderEntity orderEntity;

    private DiscountDetail discountDetail;
    private OrderPayDetail orderPayDetail;
    private ProjectDetail project;
    private StaffDetail staff;
    /**
     * Booking data handed to the pay screen; initView sets only the start time, and the getIndex
     * response sets the rest.
     */
    private UserAppointInfo userAppointInfo;//记录下预约订单所需要用到的东东
    private int userId = 0;
    private boolean isShop = false;

    @Click
    void activity_back() {
        finish();
    }

    @AfterViews
    void initView() {
        isShop = getIntent().getBooleanExtra("isShop", false);
        userAppointInfo = new UserAppointInfo();
        // The stored user id is parsed as a decimal int, so a non-numeric string makes parseInt
        // throw NumberFormatException here.
        userId = Integer.parseInt(appContext.getUserId_2());
        // Must come before getOrderIndex below, which passes jsonHttpResponseHandler_getIndex
        // along with the request.
        initSimpleHandler();
        // The index extra defaults to 0, and 0 or any other unlisted value keeps the layout's own
        // visibility; -1, -2 and 3 each hide the pay button and the cancel row.
        int index = getIntent().getIntExtra("index", 0);
        if (index == -1) {
            btnOrderCancel.setVisibility(View.VISIBLE);
            btnOrderPay.setVisibility(View.GONE);
            layoutOrderCancel.setVisibility(View.GONE);
        }
        if (index == -2) {
            btnOrderCancel.setVisibility(View.VISIBLE);
            btnOrderPay.setVisibility(View.GONE);
            layoutOrderCancel.setVisibility(View.GONE);
            // For -2 the cancel button stays visible but only shows that a cancellation is under
            // review.
            btnOrderCancel.setText("取消订单审核中");
        }
        if (index == 3) {
            btnOrderCancel.setVisibility(View.VISIBLE);
            btnOrderPay.setVisibility(View.GONE);
            layoutOrderCancel.setVisibility(View.GONE);
            // For 3 the cancel button was just made visible and is hidden again, so both action
            // buttons end up hidden.
            btnOrderCancel.setVisibility(View.GONE);
        }
        orderEntity=(OrderEntity)getIntent().getSerializableExtra("orderEntity");
        // Without an orderEntity no request is sent and the views keep their layout text.
        if(orderEntity!=null){
            // The request is asynchronous, so the fields set below appear first and the handler
            // may overwrite some of them later, such as txtServiceName.
            getOrderIndex(orderEntity.getId());
            txtOrderId.setText(orderEntity.getCode() + "");
            txtUserName.setText(orderEntity.getCustomerName() + ":");
            txtUserPhone.setText(orderEntity.getMobile() + "");
            // startTime is in seconds and is scaled to milliseconds in long arithmetic, e.g. 3600
            // gives 3600000; multiplying by 1000L avoids int overflow for large second counts.
            long millis = orderEntity.getStartTime().intValue()*1000L;
            // The pay screen receives the time in seconds, unscaled.
            userAppointInfo.setUserAppointTime(orderEntity.getStartTime().intValue());
            // Formats as four-digit year, month and day separated by dots, then a bar, then hour
            // and minute on a 24-hour clock.
            String time=SelectTimeUtil.getFormatedDateTime("yyyy.MM.dd  |  HH:mm", millis);
            txtOrderTime.setText(time+"");
            txtOrderAddress.setText(orderEntity.getAddress() + "");
            txtTeacherName.setText(orderEntity.getStaffName()+"");
            txtOrderPrice.setText("￥" + orderEntity.getLastFee());
            // Shop orders hide the pay block, the clock icon and the duration; both branches show
            // the store name until a project name replaces it.
            if (isShop) {
                txt_type_service.setText("喜鹊到店服务:");
                txtServiceName.setText(orderEntity.getStoreName());
                activity_title.setText("到店订单详情");
                layout_pay_info.setVisibility(View.GONE);
                img_time.setVisibility(View.GONE);
                txtServiceTime.setVisibility(View.GONE);
            } else {
                txtServiceName.setText(orderEntity.getStoreName());
                activity_title.setText("上门订单详情");
            }
        }

    }

    /**
     * 支付
     */
    @Click
    void btnOrderPay() {
        Intent intent = new Intent(this, OrderPayActivity_.class);
        // The "isTwo" flag tells the pay screen it was opened from an existing order rather than
        // from a new booking.
        intent.putExtra("isTwo",true);
        // If the detail response has not arrived yet, userAppointInfo holds only the start time.
        intent.putExtra("userAppointInfo", userAppointInfo);
        startActivity(intent);
        // Finishing here means going back from the pay screen does not return to this detail.
        finish();
    }

    /**
     * 开始服务
     */
    @Click
    void btnOrderConfirm() {
        Intent intent = new Intent(this, OrderServiceStartActivity_.class);
        // Passes the order as received from the caller, not the refreshed detail.
        intent.putExtra("orderEntity",orderEntity);
        startActivity(intent);
    }

    /**
     * 取消订单
     */
    @Click
    void layoutOrderCancel() {
        Intent intent = new Intent(this, OrderServiceCancelActivity_.class);
        intent.putExtra("orderId", orderEntity.getId());
        // Request code 2000 is matched in onActivityResult, where result code 1003 closes this
        // screen as well.
        startActivityForResult(intent, 2000);
    }

    private void initSimpleHandler() {
        jsonHttpResponseHandler_getIndex = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("ssss" + response.toString());
                    // The response is parsed into OrderPayInfo; a null result, ret or order (a
                    // refusal's empty ret) leaves every field as initView set it.
                    OrderPayInfo orderPayInfo = (OrderPayInfo) JsonForMatUtil.ObjFromJson(response.toString(), OrderPayInfo.class);
                    // Project, coupon and staff may each be null; they are stored as given, and
                    // only the order itself is required.
                    if (orderPayInfo != null) {
                        OrderPayRet ret = orderPayInfo.getRet();
                        if (ret != null && ret.getOrder() != null) {
                            orderPayDetail = ret.getOrder();
                            project = ret.getProject();
                            discountDetail = ret.getCoupon();
                            staff = ret.getStaff();
                            userAppointInfo.setProjectDetail(project);
                            userAppointInfo.setOrderId(orderPayDetail.getId());
                            userAppointInfo.setUserName(orderPayDetail.getCustomerName());
                            userAppointInfo.setUserPhone(orderPayDetail.getMobile());
                            userAppointInfo.setStaffDetail(staff);
                            userAppointInfo.setUserAddress(orderPayDetail.getAddress());
                            userAppointInfo.setDiscountDetail(discountDetail);
                            userAppointInfo.setOrderPayDetail(orderPayDetail);

                            // With no project, the store name set in initView stays in place.
                            if (project != null) {
                                txtServiceName.setText(project.getName());
                                txtServiceTime.setText(project.getTakeTime() + "分钟");
                            }
                            if (orderPayDetail != null) {
                                // An insure value of 0 hides the insurance row, and any other
                                // value shows it.
                                if (orderPayDetail.getInsure() == 0) {
                                    layoutInsure.setVisibility(View.GONE);
                                } else {
                                    layoutInsure.setVisibility(View.VISIBLE);
                                }
                            }
                            // With no coupon the discount text is hidden; otherwise it shows the
                            // coupon price after a fixed prefix, e.g. a price of 10 shows the
                            // prefix followed by 10.
                            if (discountDetail == null) {
                                txtDiscount.setVisibility(View.GONE);
                            } else {
                                txtDiscount.setText("已减" + discountDetail.getPrice());
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            // Each failure callback only logs, so a failed request leaves the screen as initView
            // filled it.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && data != null) {
            MemberCardInfo memberCardInfo = (MemberCardInfo) data.getSerializableExtra("memberCardInfo");
            if (memberCardInfo == null) {
                Toast.makeText(this, "会员卡为空，请重新选择", Toast.LENGTH_SHORT).show();
            } else {
                cardPay(userId, order.getId(), memberCardInfo.getId(), 1);
            }
        }
        // 1003 is the result code the cancel screen returns after a cancellation.
        if (requestCode == 2000 && resultCode == 1003) {
            finish();
        }
    }

    /**
     * 使用会员卡支付
     */
    private void cardPay(int userId, int orderId, int cardId, int choice) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.cardPay(userId, orderId, cardId, choice, jsonHttpResponseHandler_card);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 获得单个订单详情
     */
    private void getOrderIndex(int orderId) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            // Exceptions are printed and swallowed, with no message to the user.
            projectApi.getOrderIndex(orderId, jsonHttpResponseHandler_getIndex);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
