/*
 * Screen for an in-store order: it shows the OrderEntity passed in the "orderEntity" extra and
 * lets the user confirm arrival or cancel. initView fills the fields, builds the shared HTTP
 * handler and, by order status, enables confirmation or shows the cancel entry. Confirming sends
 * commitOrder through ProjectApi; a response with errorcode 1 opens the comment screen for the
 * same order and closes this one. Cancelling opens the cancel screen for a result, and a matching
 * result closes this screen.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.startservice.activity.OrderAddCommentActivity_;
import com.galdetec.drjing.moudle.startservice.activity.OrderServiceCancelActivity_;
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
 * 订单确认页面
 */
@EActivity(R.layout.activity_orderserviceconfirm)
public class OrderServiceConfirmActivity extends Activity {

    private static String TAG = OrderServiceConfirmActivity.class.getSimpleName();


    /** 标题 */
    @ViewById(R.id.activity_title)
    TextView activity_title;

    /** 返回 */
    @ViewById(R.id.activity_back)
    ImageView activity_back;
    @ViewById(R.id.button_sure)
    Button button_sure;

    /** 要约服务时间 */
    @ViewById(R.id.txtOrderTime)
    TextView txtOrderTime;

    /** 到店地址 */
    @ViewById(R.id.txtOrderAddress)
    TextView txtOrderAddress;

    /** 联系人姓名 */
    @ViewById(R.id.txtUserName)
    TextView txtUserName;

    /** 联系人电话 */
    @ViewById(R.id.txtUserPhone)
    TextView txtUserPhone;

    /** 订单编号 */
    @ViewById(R.id.txtOrderId)
    TextView txtOrderId;

    /** 店长姓名 */
    @ViewById(R.id.txtTeacherName)
    TextView txtTeacherName;

    @ViewById(R.id.txtStoreName)
    TextView txtStoreName;

    /** 预约商家图片 */
    @ViewById(R.id.img_banner)
    ImageView img_banner;

    @ViewById(R.id.layoutOrderCancel)
    LinearLayout layoutOrderCancel;

    /**
     * Application context; it supplies the user id and is passed to ProjectApi for each request.
     */
    @App
    AppContext appContext;
    /**
     * Stays 0 until initView parses the user id from appContext.
     */
    private int userId = 0;
    private OrderEntity orderEntity;

    private int status;

    private OrderEntity order;

    @Click
    void activity_back() {
        this.finish();
    }

    @AfterViews
    void initView(){

        activity_title.setText("到店订单详情");

        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer, and initView stops at this line.
        userId = Integer.parseInt(appContext.getUserId_2());
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("orderEntity");
        // Built before any view logic so the confirm button always has a handler to pass to
        // commitOrder.
        initHandler();
        if (orderEntity!=null){
            txtOrderId.setText(orderEntity.getCode()+"");
            txtUserName.setText(orderEntity.getCustomerName() + ":");
            txtUserPhone.setText(orderEntity.getMobile()+"");
            txtOrderAddress.setText(orderEntity.getAddress()+"");
            txtStoreName.setText(orderEntity.getStoreName()+"");
            txtTeacherName.setText(orderEntity.getStaffName()+"");
            String date = "";
            String startTime = "";
            String endTime = "";
            // Times are in seconds and are multiplied by 1000 to get milliseconds; the cast to
            // long comes first because 1,500,000,000 × 1000 would overflow an int.
            if (orderEntity.getStartTime()!=null&&orderEntity.getStartTime()>0) {
                 date = SelectTimeUtil.getFormatedDateTime(
                        "yyyy-MM-dd", (long)orderEntity.getStartTime() * 1000);
                 startTime = SelectTimeUtil.getFormatedDateTime(
                        "HH:mm", (long)orderEntity.getStartTime() * 1000);
            }
            if ( orderEntity.getEndTime()!=null&&orderEntity.getEndTime()>0){
                endTime = SelectTimeUtil.getFormatedDateTime(
                        "HH:mm", (long)orderEntity.getEndTime() * 1000);
            }
            // With only a start time the text reads "date  |  HH:mm", and with an end time it
            // reads "date  |  HH:mm-HH:mm". A missing start time leaves date and start empty,
            // giving "  |  -HH:mm".
            if (TextUtils.isEmpty(endTime)){
                txtOrderTime.setText(date+"  |  "+startTime);
            }else{
                txtOrderTime.setText(date+"  |  "+startTime+"-"+endTime);
            }

            // Status 1 disables and greys the confirm button and shows the cancel entry; status 2
            // enables the button and hides cancel, and any other status keeps the layout defaults.
            if (orderEntity.getStatus()==1){//状态为1时不能确认到店
                button_sure.setEnabled(false);
                button_sure.setBackgroundResource(R.color.gray);
                layoutOrderCancel.setVisibility(View.VISIBLE);
            }
            if (orderEntity.getStatus()==2){//状态为2时可以确认订单
                button_sure.setEnabled(true);
                layoutOrderCancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires orderEntity to be set; its id and the parsed userId are sent together.
     */
    @Click
    void button_sure(){
        commitOrder(userId, orderEntity.getId());
    }

    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * One handler is shared by every commitOrder call made from this screen.
     */
    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("zzzz+" + response.toString());
                    Base mBase = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    // Only errorcode 1 counts as success and opens the comment screen with the
                    // same orderEntity; any other code or a parse result of null only logs the
                    // response and the screen stays open.
                    if (mBase!=null&&mBase.getErrorcode() == 1) {
                        Intent intent = new Intent(OrderServiceConfirmActivity.this, OrderAddCommentActivity_.class);//跳转订单评价页面
                        intent.putExtra("orderEntity", orderEntity);
                        startActivity(intent);
                        finish();
                    }
                    Log.e(TAG , "onSuccess1: " + (response == null ? "response is null" : response));
                }
            }

            // Each failure overload only logs, so after a failed request the user remains on this
            // screen with no message.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                Log.e(TAG , "onFailure2: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                Log.e(TAG , "onFailure3: " + (e == null ? "response is null" : e));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                Log.e(TAG , "onFailure1: " + (response == null ? "response is null" : response));
            }

        };

    }
    //提交请求订单确认到店
    private void commitOrder(int userId, int  orderId) {

        // A new ProjectApi is created for each call; if it throws HttpException or JSONException,
        // the stack trace is printed and the handler is never called.
        ProjectApi api = new ProjectApi(appContext);
        try {
            api.commitOrder(userId,orderId,jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Opens the cancel screen with the order id as "orderId", under request code 2000, which
     * onActivityResult checks.
     */
    @Click
    void layoutOrderCancel(){
        Intent intent = new Intent(OrderServiceConfirmActivity.this, OrderServiceCancelActivity_.class);
        intent.putExtra("orderId",orderEntity.getId());
        startActivityForResult(intent,2000);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This screen closes only when the request code is 2000 and the result code is 1003; any
        // other result leaves it open.
        if(requestCode==2000&&resultCode==1003){

            finish();
        }
    }
}
