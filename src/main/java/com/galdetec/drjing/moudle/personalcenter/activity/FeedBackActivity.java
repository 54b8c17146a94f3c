/*
 * Sends the user's typed feedback and closes the screen when the server accepts it. initViews
 * builds one JsonHttpResponseHandler before any click can happen, and every submit reuses it. A
 * submit disables the button and sends the trimmed text. The handler then re-enables the button on
 * every outcome: it closes the screen only when errorcode is 1, and otherwise shows a message.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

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
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.util.JsonForMatUtil;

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
 * 意见反馈: sends the typed text (no pictures) and closes on success.
 */
@EActivity(R.layout.activity_feedback)
public class FeedBackActivity extends Activity {
    private static final String TAG = "FeedBackActivity";
    @App
    AppContext appContext;
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById
    EditText txt_feedback;
    @ViewById
    Button btn_feedback;

    /**
     * Shared by every submit; it must be built before the first click, because btn_feedback passes
     * this field as it stands.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler;

    @Click
    void activity_back() {
        finish();
    }

    @AfterViews
    void initViews() {
        activity_title.setText("意见反馈");
        // Built after view injection, so its callbacks can safely use btn_feedback.
        initHandler();
    }

    @Click
    void btn_feedback() {
        String content = txt_feedback.getText().toString().trim();
        // The text was trimmed first, so input of only spaces counts as empty and sends nothing.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stays disabled until a reply or a synchronous exception, so repeated taps cannot send
        // the same feedback twice while one request is out.
        btn_feedback.setEnabled(false);
        MineCenterApi api = new MineCenterApi(appContext);
        try {
            api.addFeedback(content, "", jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
            // The call threw before returning, so the button is re-enabled here instead of in the
            // handler.
            btn_feedback.setEnabled(true);
        } catch (JSONException e) {
            e.printStackTrace();
            btn_feedback.setEnabled(true);
        }
    }

    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                btn_feedback.setEnabled(true);
                Base base = response == null ? null : (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                // Only errorcode 1 counts as success and closes the screen. Any other code, or a
                // reply that does not parse (base is null), keeps the screen open with the
                // server's msg if present, else a default text.
                if (base != null && base.getErrorcode() == 1) {
                    Toast.makeText(FeedBackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedBackActivity.this, base != null && !TextUtils.isEmpty(base.getMsg())
                            ? base.getMsg() : "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // All three failure overloads go through failed(), so every transport or parse
                // failure re-enables the button and shows the network message.
                failed();
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                failed();
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failed();
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    private void failed() {
        btn_feedback.setEnabled(true);
        Toast.makeText(this, "提交失败，请检查网络", Toast.LENGTH_SHORT).show();
    }
}
