/*
 * Cancels an order after the user gives a reason, either typed in or taken from one of three
 * preset reason labels. Submitting requires a non-empty reason, sends the request, and disables
 * the button until a reply arrives. Every reply path re-enables the button. A reply with errorcode
 * 1 sets result code 1003 for the caller and closes the screen, and any other reply shows a
 * message.
 */
package com.galdetec.drjing.moudle.startservice.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_orderservicecancel)
public class OrderServiceCancelActivity extends Activity {
    private static String TAG = "CANCEL_ORDER";

    @App
    AppContext appContext;

    @ViewById
    EditText txtReason;
    @ViewById
    TextView txtReason1;
    @ViewById
    TextView txtReason2;
    @ViewById
    TextView txtReason3;
    @ViewById
    ImageView activity_back;
    @ViewById
    Button btn_sure;
    @ViewById
    TextView activity_title;

    /**
     * userId comes from AppContext and orderId from the launching intent, both set in initView
     * before any submit.
     */
    private int userId, orderId;
    private JsonHttpResponseHandler jsonHttpResponseHandler;

    @Click
    void txtReason1(){
        // A preset replaces whatever the user typed rather than adding to it.
        txtReason.setText("");
        txtReason.setText(txtReason1.getText().toString());
    }

    @Click
    void txtReason2(){
        txtReason.setText("");
        txtReason.setText(txtReason2.getText().toString());
    }

    @Click
    void txtReason3(){
        txtReason.setText("");
        txtReason.setText(txtReason3.getText().toString());
    }

    @Click
    void activity_back(){
        finish();
    }

    @Click
    void btn_sure(){
        // TextUtils.isEmpty checks only length, so a reason made of spaces passes.
        if(TextUtils.isEmpty(txtReason.getText().toString())){
            Toast.makeText(OrderServiceCancelActivity.this, "请输入取消原因", Toast.LENGTH_SHORT).show();
        }else {
            cancelOrder(userId, orderId, txtReason.getText().toString());
            // The button is disabled after the request is sent to block a second submit while this
            // one is pending; each handler callback below restores it.
            btn_sure.setBackgroundResource(R.color.gray);
            btn_sure.setEnabled(false);
            btn_sure.setText("正在取消中，请稍后");
        }
    }

    @AfterViews
    void initView() {
        activity_title.setText("取消订单");
        userId = Integer.parseInt(appContext.getUserId_2());
        // Falls back to 0 when the caller passed no "orderId" extra.
        orderId = getIntent().getIntExtra("orderId", 0);
        System.out.println("zzzz" + orderId);
        initHandler();
    }

    private void initHandler(){
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    // The button is restored before the reply is parsed, so the user can retry
                    // after an error message.
                    btn_sure.setBackgroundResource(R.color.common_purple);
                    btn_sure.setEnabled(true);
                    btn_sure.setText("提交");
                    Base baseInfo = (Base)JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (baseInfo != null && baseInfo.getErrorcode() == 1) {
                        // Result code 1003 tells the launching screen that the cancel succeeded;
                        // it is set only for errorcode 1.
                        setResult(1003);
                        finish();
                    }else {
                        if(baseInfo != null && !TextUtils.isEmpty(baseInfo.getMsg())){
                            Toast.makeText(OrderServiceCancelActivity.this, baseInfo.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(OrderServiceCancelActivity.this, "输入有误，或者网络连接问题，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Reached when the reply body is empty, which is reported as a network
                    // problem.
                    Toast.makeText(OrderServiceCancelActivity.this, "网络连接错误，请检查网络后重试", Toast.LENGTH_SHORT).show();
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Each failure variant restores the button the same way, with no message to the
                // user, only a log entry.
                btn_sure.setBackgroundResource(R.color.common_purple);
                btn_sure.setEnabled(true);
                btn_sure.setText("提交");
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, org.json.JSONArray errorResponse) {
                btn_sure.setBackgroundResource(R.color.common_purple);
                btn_sure.setEnabled(true);
                btn_sure.setText("提交");
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                btn_sure.setBackgroundResource(R.color.common_purple);
                btn_sure.setEnabled(true);
                btn_sure.setText("提交");
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }
        };

    }

    /**
     * Errors thrown while building the request are only printed, with no message to the user.
     */
    private void cancelOrder(int userId, int orderid, String cancelReason){
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.cancelOrder(userId, orderid, cancelReason, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
