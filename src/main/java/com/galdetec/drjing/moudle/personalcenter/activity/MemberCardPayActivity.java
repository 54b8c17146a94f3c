/*
 * Completes a member-card payment that needs a verification code, using the order id, card id and
 * pay type passed in by the card list screen. initViews reads those extras, parses the user id and
 * builds two response handlers that the click methods later pass with their requests. Tapping
 * txtRelay sends a card-pay request with pay type 1 to get a code sent again; tapping btnSure
 * checks the typed code and sends it with the carried pay type. On a successful payment the screen
 * opens the home screen and finishes itself; any other server reply just shows its message, so the
 * user can retry.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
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
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.util.JsonForMatUtil;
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
 * 会员卡支付
 */
@EActivity(R.layout.content_member_card_pay)
public class MemberCardPayActivity extends AppCompatActivity {

    private static String TAG = "MemberCardPayActivity";

    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;

    @ViewById
    EditText txtCode;
    @ViewById
    TextView txtRelay;

    private Button btnSure;

    @App
    AppContext appContext;

    /**
     * Handles the resend request; it toasts the server message whether or not errorcode is 1.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_relay; // 回调
    /**
     * Handles the code payment; on errorcode 1 it leaves for the home screen, otherwise it toasts
     * and stays.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_pay;

    private int userId;
    private int memberCardId;
    private int orderId;
    /**
     * 3 or 4 as chosen on the card list; 3 if the extra is missing.
     */
    private int payType; //支付类型

    /**
     * 点击返回
     */
    @Click
    void activity_back() {
        this.finish();
    }

    @AfterViews
    void initViews() {
        activity_title.setText("会员卡");

        // Missing extras fall back to 0 for the order and card ids, and those zeros would be sent
        // as they are.
        orderId = getIntent().getIntExtra("orderId", 0);
        memberCardId = getIntent().getIntExtra("memberCardId", 0);
        payType = getIntent().getIntExtra("payType", 3);

        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer.
        userId = Integer.parseInt(appContext.getUserId_2());

        // The click methods pass these handler fields with their requests, so they must be created
        // here before any tap.
        initHandler();

    }

    @Click
    void btnSure() {
        // Trimming makes an input of only spaces count as empty.
        String code = txtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(MemberCardPayActivity.this, "验证码不能为空，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            // Only a minimum length is checked: "123" is rejected, while "1234" or any longer
            // text, digits or not, is sent.
            if (code.length() < 4) {
                Toast.makeText(MemberCardPayActivity.this, "验证码格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
            } else {
                cardPay(userId, orderId, memberCardId, payType, code);
            }
        }
    }

    @Click
    void txtRelay() {
        // Pay type 1 is sent here instead of the stored payType, and the reply goes to the resend
        // handler.
        cardGetCode(userId, orderId, memberCardId, 1);
    }

    private void initHandler() {
        jsonHttpResponseHandler_relay = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("kkkk" + response.toString());
                    Base result = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (result != null) {
                        if (result.getErrorcode() == 1) {
                            Toast.makeText(MemberCardPayActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MemberCardPayActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));

            }
        };

        jsonHttpResponseHandler_pay = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("kkkk" + response.toString());
                    Base result = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (result != null) {
                        if (result.getErrorcode() == 1) {
                            Toast.makeText(MemberCardPayActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                            // Finishing after starting the home screen means Back does not return
                            // to this paid order.
                            Intent intent = new Intent(MemberCardPayActivity.this, HomeBarActivity_.class);
                            MemberCardPayActivity.this.startActivity(intent);
                            MemberCardPayActivity.this.finish();
                        } else {
                            Toast.makeText(MemberCardPayActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            // Failures are only logged; the user gets no message and can tap again.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));

            }
        };
    }


    /**
     * Sends the same card-pay API call the list screen uses, but with the resend handler, so its
     * reply is shown here.
     */
    private void cardGetCode(int userId, int orderId, int memberCardId, int paytype) {
        ProjectApi api = new ProjectApi(appContext);
        try {
            api.cardPay(userId, orderId, memberCardId, paytype, jsonHttpResponseHandler_relay);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed code with the ids and pay type through cardCodePay; exceptions while
     * building the request are only printed.
     */
    private void cardPay(int userId, int orderId, int memberCardId, int paytype, String mobileCode) {
        ProjectApi api = new ProjectApi(appContext);
        try {
            api.cardCodePay(userId, orderId, memberCardId, paytype, mobileCode, jsonHttpResponseHandler_pay);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
