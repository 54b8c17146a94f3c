/*
 * Shows one message handed over in the intent as an AccountDetail extra, asks the server to mark
 * it read as soon as the screen opens, and lets the user submit it with the commit button.
 * initViews builds both response handlers before it reads the extra. If there is no extra, the
 * screen keeps its layout defaults and no read request goes out. The commit handler closes the
 * screen with result code 1006 when the server answers with error code 1. The read handler only
 * logs what comes back.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.personalcenter.bean.AccountDetail;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.SelectTimeUtil;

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

@EActivity(R.layout.activity_heart_detail)
public class HeartDetailActivity extends AppCompatActivity {
    public static final String TAG = "HeartDetailActivity";
    @ViewById
    TextView activity_title;
    @ViewById
    TextView txt_content;
    @ViewById
    TextView txt_title;
    @ViewById
    Button btn_commit;
    @ViewById
    ImageView activity_back;
    @ViewById
    ImageView img_msg;
    @ViewById
    TextView txt_time;
    /**
     * Receives the answer to the commit request; it is created in initHandler and passed by
     * commitMsg.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Receives the answer to the mark-read request sent by markRead.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler_isRead;
    @App
    AppContext appContext;
    /**
     * The message shown on screen, or null when the intent carried no extra; commitMsg and
     * markRead read its id.
     */
    private AccountDetail accountDetail;

    @AfterViews
    void initViews() {
        activity_title.setText("消息");
        // Must run before markRead() below, which passes jsonHttpResponseHandler_isRead. If the
        // order is swapped, that handler is still null when the request is sent.
        initHandler();
        accountDetail = (AccountDetail) getIntent().getSerializableExtra("accountDetail");
        if (accountDetail != null) {
            markRead();
            txt_title.setText(accountDetail.getSubName());
            txt_content.setText(accountDetail.getContent());
            // The add time is multiplied by 1000L, so the product is computed as a long in
            // milliseconds; for example, 1500000000 seconds becomes 1500000000000 without int
            // overflow.
            String time = SelectTimeUtil.getFormatedDateTime("yyyy-MM-dd  HH:mm", accountDetail.getAddTime() * 1000L);
            txt_time.setText(time);
            // Types 1 to 4 each get their own icon, except that type 2 and every value outside 1
            // to 4 share the pay icon.
            switch (accountDetail.getMsgtype()) {
                case 4://礼品
                    img_msg.setImageResource(R.drawable.icon_gift);
                    break;
                case 3://密码修改
                    img_msg.setImageResource(R.drawable.icon_password);
                    break;
                case 2:
                    img_msg.setImageResource(R.drawable.icon_pay);
                    break;
                case 1:
                    img_msg.setImageResource(R.drawable.icon_card);
                    break;
                default:
                    img_msg.setImageResource(R.drawable.icon_pay);
                    break;
            }

        }
    }

    @Click
    void activity_back() {
        finish();
    }

    @Click
    void btn_commit() {
        commitMsg();
    }

    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: "+(response == null ? "response is null":response));
                System.out.println("kkkk" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {
                    // The reply is parsed as Base, and only error code 1 counts as success; any
                    // other code, or a reply that fails to parse, is dropped without a toast.
                    Base base = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (base != null && base.getErrorcode() == 1) {
                        Toast.makeText(HeartDetailActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();

                        if (base.getErrorcode() == 1) {
                            // Sets result code 1006 for the activity that started this one for a
                            // result, then closes the screen.
                            HeartDetailActivity.this.setResult(1006);
                            finish();
                        }

                    }

                }
            }

            // The HTTP library calls whichever failure overload matches the body it received, so
            // all three are overridden; each one only logs.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: "+(errorResponse == null ? "response is null":errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: "+(throwable == null ? "response is null":throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: "+(errorResponse == null ? "response is null":errorResponse));
            }


        };
        // The mark-read reply is logged but never parsed, so the message stays on screen whether
        // or not the server accepted it.
        jsonHttpResponseHandler_isRead = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: "+(response == null ? "response is null":response));
                System.out.println("kkkk" + response.toString());
                if (!TextUtils.isEmpty(response.toString())) {

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: "+(errorResponse == null ? "response is null":errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: "+(throwable == null ? "response is null":throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: "+(errorResponse == null ? "response is null":errorResponse));
            }


        };
    }

    /**
     * Builds a fresh ProjectApi for each call and sends the user id from AppContext with the
     * message id; request-building exceptions are printed and the user sees nothing.
     */
    private void commitMsg() {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.commitMsg(appContext.getUserId_2(), accountDetail.getId(), jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as commitMsg, but for the read flag, answered through
     * jsonHttpResponseHandler_isRead.
     */
    private void markRead() {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.isRead(appContext.getUserId_2(), accountDetail.getId(), jsonHttpResponseHandler_isRead);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
