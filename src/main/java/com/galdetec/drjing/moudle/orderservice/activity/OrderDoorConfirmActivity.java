/*
 * Shows the details of an on-site order passed in as "orderEntity" and offers to confirm it,
 * cancel it, or book a follow-on order. initView fills most text fields straight from the entity,
 * then sends two asynchronous requests. The order-index response stores projectDetail,
 * discountDetail and staffDetail and fills in the service name, duration and discount text. The
 * follow-on check shows or hides layoutOrderMore. layoutOrderMore copies whatever the index
 * response has stored into a UserAppointInfo for SubscribeActivity_. Confirm opens
 * OrderServiceStartActivity_ and closes this screen with result 2000; cancel opens
 * OrderServiceCancelActivity_ and closes this screen when it returns 1003.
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

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity_;
import com.galdetec.drjing.moudle.doorservice.bean.OrderSeverInfo;
import com.galdetec.drjing.moudle.doorservice.bean.OrderSeverRet;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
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

//上门订单确认
@EActivity(R.layout.activity_orderdoorconfirm)
public class OrderDoorConfirmActivity extends Activity {
    /**
     * Set to the current activity in initView; each new instance overwrites it.
     */
    public static OrderDoorConfirmActivity instance;

    private static String TAG = "OrderServiceDetailActivity";

    @App
    AppContext appContext;

    @ViewById
    ImageView activity_back;

    @Click
    void activity_back() {
        finish();
    }

    @ViewById
    TextView activity_title, txtOrderId, txtUserName, txtUserPhone, txtOrderTime, txtOrderAddress,
            txtTeacherName, txtServiceName, txtServiceTime, txtDiscount, txtOrderPrice;
    @ViewById
    Button btnOrderConfirm;
    @ViewById
    LinearLayout layoutOrderMore, layoutOrderCancel, layoutInsure;

    //定义变量
    private JsonHttpResponseHandler jsonHttpResponseHandler_isMore, jsonHttpResponseHandler_getIndex;//简单的响应处理
    /**
     * Parsed from getUserId_2 in initView, where parseInt throws on non-numeric text; it is used
     * for the follow-on check.
     */
    private int userId = 0;
    /**
     * Read from the intent extra; when it is null, initView fills no fields and sends no requests.
     */
    private OrderEntity orderEntity;
    /**
     * Null until the order-index response arrives; it is then copied into UserAppointInfo by
     * layoutOrderMore.
     */
    private ProjectDetail projectDetail;
    /**
     * Null when the response carries no coupon, which hides txtDiscount.
     */
    private DiscountDetail discountDetail;
    /**
     * Filled from the same response as projectDetail and passed on with it for a follow-on
     * booking.
     */
    private StaffDetail staffDetail;


    @AfterViews
    void initView() {
        instance = this;
        activity_title.setText("上门订单详情");
        userId = Integer.parseInt(appContext.getUserId_2());
        initSimpleHandler();
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("orderEntity");
        if (orderEntity != null) {

            //根据订单ID查询订单详情
            getOrderIndex(orderEntity.getId());
            // Both requests run asynchronously and may finish in either order; each one updates
            // separate views.
            getIsMore(userId, orderEntity.getId());
            txtOrderId.setText(orderEntity.getCode() + "");
            txtUserName.setText(orderEntity.getCustomerName() + ":");
            txtUserPhone.setText(orderEntity.getMobile() + "");
            // The start time is in seconds and is scaled to milliseconds in long arithmetic; for
            // example, 3,000,000 s becomes 3,000,000,000 ms, which is past the int limit of
            // 2,147,483,647.
            long bookTimeLong = orderEntity.getStartTime() * 1000L;
            String bookTime = SelectTimeUtil.getFormatedDateTime("yyyy.MM.dd  |  HH:mm", bookTimeLong);
            txtOrderTime.setText(bookTime + "");

            txtOrderAddress.setText(orderEntity.getAddress() + "");
            txtTeacherName.setText(orderEntity.getStaffName() + "");
            // The last fee is shown as returned, prefixed with the yuan sign, with no rounding or
            // formatting.
            txtOrderPrice.setText("￥" + orderEntity.getLastFee());
            // An insure value of 0 hides the insurance row, and any other value shows it.
            if (orderEntity.getInsure() == 0) {
                layoutInsure.setVisibility(View.GONE);
            } else {
                layoutInsure.setVisibility(View.VISIBLE);
            }

        }


    }

    @Click
    void layoutOrderMore() {
        // The staff and project come from the order-index response, so a tap before it arrives
        // puts nulls into UserAppointInfo. The appointment time passed is the order's end time,
        // not its start time, and isAdd is set to true.
        Intent intent = new Intent(OrderDoorConfirmActivity.this, SubscribeActivity_.class);
        UserAppointInfo userAppointInfo = new UserAppointInfo();
        userAppointInfo.setStaffDetail(staffDetail);
        userAppointInfo.setProjectDetail(projectDetail);
        userAppointInfo.setUserName(orderEntity.getCustomerName());
        userAppointInfo.setUserAddress(orderEntity.getAddress());
        userAppointInfo.setUserAppointTime(orderEntity.getEndTime());
        userAppointInfo.setUserPhone(orderEntity.getMobile());
        userAppointInfo.setOrderId(orderEntity.getId());
        intent.putExtra("userAppointInfo", userAppointInfo);
        intent.putExtra("isAdd", true);
        startActivity(intent);
    }

    //订单确认
    @Click
    void btnOrderConfirm() {
        // The intent that starts the service screen, carrying orderEntity, is reused as the result
        // data; setResult must run before finish for the caller to receive code 2000.
        Intent intent = new Intent(this, OrderServiceStartActivity_.class);
        intent.putExtra("orderEntity", orderEntity);
        startActivity(intent);
        setResult(2000, intent);
        finish();
    }


    //订单取消
    @Click
    void layoutOrderCancel() {
        // Request code 2000 is the code onActivityResult checks to decide whether to close this
        // screen.
        Intent intent = new Intent(this, OrderServiceCancelActivity_.class);
        intent.putExtra("orderId", orderEntity.getId());
        startActivityForResult(intent, 2000);
    }

    private void initSimpleHandler() {
        // An errorcode of 1 shows the follow-on entry, and any other value hides it; on failure,
        // or on a null parse, the entry keeps its layout default visibility.
        jsonHttpResponseHandler_isMore = new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("aaaa" + response.toString());
                    Base info = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (info != null) {
                        if (info.getErrorcode() == 1) {
                            layoutOrderMore.setVisibility(View.VISIBLE);
                        } else {
                            layoutOrderMore.setVisibility(View.GONE);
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


        // Stores the three detail objects even when some are null, replacing any values from an
        // earlier response.
        jsonHttpResponseHandler_getIndex = new JsonHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    OrderSeverInfo orderSeverInfo = (OrderSeverInfo) JsonForMatUtil.ObjFromJson(response.toString(), OrderSeverInfo.class);
                    if (orderSeverInfo != null) {
                        OrderSeverRet orderSeverRet = orderSeverInfo.getRet();
                        if (orderSeverRet != null) {
                            projectDetail = orderSeverRet.getProject();
                            discountDetail = orderSeverRet.getCoupon();
                            staffDetail = orderSeverRet.getStaff();
                            if (projectDetail != null) {
                                txtServiceName.setText(projectDetail.getName());
                                // The duration text is takeTime followed by the minutes suffix;
                                // when projectDetail is null, both service fields keep their
                                // layout text.
                                txtServiceTime.setText(projectDetail.getTakeTime() + "分钟");
                            }


                            // With no coupon the discount text is hidden; otherwise it reads "已减"
                            // followed by the coupon price.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cancel screen's request code with result 1003 closes this screen; any other
        // result leaves it open.
        if (requestCode == 2000) {
            if (resultCode == 1003) {
                finish();
            }
        }
    }

    //根据订单ID查询订单详情
    private void getOrderIndex(int id) {
        // Asynchronous; the result lands in jsonHttpResponseHandler_getIndex, and exceptions
        // raised while building the request are only printed.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getOrderIndex(id, jsonHttpResponseHandler_getIndex);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //判断是否可以续单
    private void getIsMore(int userId, int id) {
        // Asynchronous; the result lands in jsonHttpResponseHandler_isMore, which sets the
        // visibility of layoutOrderMore.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.judgeIsMore(userId, id, jsonHttpResponseHandler_isMore);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
