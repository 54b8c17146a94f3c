/*
 * Displays one message handed in as the serializable "MsgDetail" extra: its subject name, content
 * and add time, which is stored as epoch seconds. After filling the views it also requests that
 * message from the server by user id and message id. The response is logged and parsed, but the
 * views keep the values taken from the extra. A missing extra shows a failure text and skips the
 * request.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.moudle.personalcenter.bean.MsgDetail;
import com.galdetec.drjing.util.JsonForMatUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.msg_detail_activity)
public class MsgDetailActivity extends AppCompatActivity {
    public static final String TAG = "MsgDetailActivity";
    @App
    AppContext appContext;

    @ViewById
    ImageView imgReturn;

    @ViewById
    TextView title;

    @ViewById
    TextView content;
    @ViewById
    TextView time;

    /**
     * Null when the intent carries no "MsgDetail" extra; getDetail relies on this to skip the
     * request.
     */
    private MsgDetail msgDetail;
    private JsonHttpResponseHandler jsonHttpResponseHandler;

    @Click
    void imgReturn() {
        finish();
    }


    @AfterViews
    void initViews() {
        msgDetail = (MsgDetail) getIntent().getSerializableExtra("MsgDetail");
        if (msgDetail != null) {
            title.setText(msgDetail.getSubName());
            content.setText(msgDetail.getContent());
            // addTime is in seconds; resultTime scales it to milliseconds before formatting.
            time.setText(resultTime(msgDetail.getAddTime()));
        } else {
            content.setText("获取数据失败");
        }
        // The handler must exist before getDetail passes it with the request.
        initHandler();
        getDetail();
    }

    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                System.out.println("kkkk" + response.toString());
                // Views are not updated from this response; they keep what was set from the extra.
                if (!TextUtils.isEmpty(response.toString())) {
                    Base result = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                }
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
    }

    private void getDetail() {
        // Without a message there is no id to request
        if (msgDetail == null) {
            return;
        }
        MineCenterApi api = new MineCenterApi(appContext);
        try {
            // The user id is passed here as the string from the app context, with no integer
            // parsing.
            api.getMsgDetail(appContext.getUserId_2(), msgDetail.getId(), jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Multiplies seconds by 1000 to get the milliseconds Date expects, then formats with a literal
     * " | " between date and time in the device's default time zone; with a UTC zone, 60 gives
     * "1970-01-01 | 00:01".
     */
    private String resultTime(long time) {
        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
        Long s = time * 1000L;
        Date dt = new Date(s);
        String addtime = SDFTimeMD.format(dt);
        System.out.print(addtime.toString());
        return addtime.toString();
    }
}
