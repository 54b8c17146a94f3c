/*
 * Logs a user in with a phone number and a four-digit SMS code. login_get_code checks the number
 * and asks the server for a code. When the server answers with error code 1, a Timer counts down
 * 60 seconds on that button and keeps it disabled until the count ends. btn_login checks the
 * number and code, toggles the keyboard and sends both for verification. On success it stores the
 * returned session in AppContext and SharedPreferences, sets the auto-login flag and finishes with
 * result Constants.Login. startTimeTask, stopTimeTask and TimeTask share the timer fields and
 * timeCount.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.personalcenter.bean.AppSession;
import com.galdetec.drjing.moudle.personalcenter.bean.UserBean;
import com.galdetec.drjing.util.Constants;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.SharedPrefsUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.util.Toastor;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AppCompatActivity {
    public static String TAG = "LoginActivity";
    @ViewById
    TextView activity_title;
    @ViewById
    EditText login_phone_number;
    @ViewById
    EditText login_sign_number;
    @ViewById
    TextView login_get_code;
    @ColorRes
    int login_text;
    /**
     * The color restored to the code button when the countdown stops.
     */
    @ColorRes
    int home_head_text_color;
    /**
     * Both the timer and the task are set to null on stop, because a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    private TimeTask mTimeTask;
    private Timer mTimer;
    /**
     * Ticks since the countdown last started; the label shows 60 minus this value.
     */
    private int timeCount;
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    private JsonHttpResponseHandler jsonHttpResponseHandler_verify;
    @App
    AppContext appContext;

    @AfterViews
    void initViews() {
        activity_title.setText("登录");
        initHandler();
    }

    @Click
    void activity_back() {
        finish();
    }

    @Click
    void login_get_code() {
        // Blank input is checked before format, so an empty field gets the "enter a number"
        // message rather than the format message.
        if (TextUtils.isEmpty(login_phone_number.getText().toString())) {
            Toastor.ShowToastCenter(this, "请输入号码", Toast.LENGTH_SHORT);
        } else if (!StringUtil.isMobileNO(login_phone_number.getText().toString())) {
            Toastor.ShowToastCenter(this, "请输入正确的电话号码", Toast.LENGTH_SHORT);
        } else {
            getCode();
        }
    }

    @Click
    void btn_login() {
        if (TextUtils.isEmpty(login_phone_number.getText().toString())) {
            Toast.makeText(this, "请输入号码", Toast.LENGTH_SHORT).show();
        } else if (!StringUtil.isMobileNO(login_phone_number.getText().toString())) {
            Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(login_sign_number.getText().toString())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (!(login_sign_number.getText().toString().length() == 4)) {
            Toast.makeText(this, "请输入正确的四位验证码", Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager imm = (InputMethodManager)LoginActivity.this.getSystemService(Context. INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            verifyCode(login_phone_number.getText().toString(),login_sign_number.getText().toString());
        }
    }

    /**
     * Resets the count, then calls stopTimeTask to cancel any running countdown before it creates
     * fresh instances. stopTimeTask re-enables the button, so the disable and recolor below must
     * come after it.
     */
    private void startTimeTask() {
        timeCount = 0;
        stopTimeTask();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimeTask == null) {
            mTimeTask = new TimeTask();
        }
        // The delay is 0 and the period is 1000 ms, so the first tick runs at once and the label
        // shows 59 almost immediately. Nothing is scheduled once the activity is finishing.
        if (mTimer != null && !this.isFinishing()) {
            login_get_code.setEnabled(false);
            mTimer.schedule(mTimeTask, 0, 1000);
        }
        login_get_code.setTextColor(login_text);
    }

    /**
     * Called from startTimeTask and from the task's own tick. The view is only touched while the
     * activity is not finishing.
     */
    private void stopTimeTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        if (!this.isFinishing()) {
            login_get_code.setEnabled(true);
            login_get_code.setTextColor(home_head_text_color);
        }
    }

    /**
     * Runs on the Timer's own background thread; each tick touches the views on the main thread.
     */
    class TimeTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
            if (!LoginActivity.this.isFinishing()) {
                // Counts 60 ticks; once 60 is reached the original label is restored and the
                // button can ask for a new code.
                if (timeCount >= 60) {
                    login_get_code.setText("获取验证码");
                    stopTimeTask();
                } else {
                    // Trace: ticks 1 to 60 show 59 down to 0; tick 61 sees 60, restores the label
                    // and stops, so the button is locked for about a minute.
                    timeCount++;
                    login_get_code.setText(String.valueOf(60 - timeCount));
                    if (60 - timeCount == 50) {

                    }
                }
            } else {
                // Stops the timer once the activity is finishing, so no more ticks reach its
                // views.
                stopTimeTask();
            }
                }
            });
        }
    }

    private void initHandler() {
        // Handles the code-request reply. Error code 1 shows a sent notice and starts the
        // countdown; any other code shows the server's message.
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                if (!StringUtil.isEmpty(object.toString())) {
                    Base base = (Base) JsonForMatUtil.ObjFromJson(object.toString(), Base.class);
                    if (base != null && base.getErrorcode() == 1) {
                        Toast.makeText(LoginActivity.this, "短信已发送，请查收", Toast.LENGTH_SHORT).show();
                        startTimeTask();
                    } else if (base != null) {
                        Toast.makeText(LoginActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                Log.e(TAG, "onSuccess1: " + (object == null ? "response is null" : object));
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
        jsonHttpResponseHandler_verify = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                if (!StringUtil.isEmpty(object.toString())) {
                    Base base = (Base) JsonForMatUtil.ObjFromJson(object.toString(), Base.class);
                    // After error code 1, the same JSON is parsed again as UserBean to reach the
                    // session inside ret.
                    if (base.getErrorcode()==1) {
                        UserBean userBean = (UserBean) JsonForMatUtil.ObjFromJson(object.toString(), UserBean.class);
                        if (null != userBean) {
                            // The session is saved only when ret carries an AppSession; the result
                            // is set and the screen closes either way.
                            if (userBean.getRet().getAppSession() != null) {
                                AppSession appSession = userBean.getRet().getAppSession();
                                // The user id is kept as a String in AppContext but as an int
                                // under "UserId" in preferences.
                                appContext.setUserId("" + appSession.getUserId());
                                appContext.setSessionCode(appSession.getSessionCode());
                                SharedPrefsUtil.getInstance().putIntValue(appContext, "UserId", appSession.getUserId());
                                SharedPrefsUtil.getInstance().putStringValue(appContext, "SessionCode", appSession.getSessionCode());
                                SharedPrefsUtil.getInstance().putStringValue(appContext, "UserName",userBean.getRet().getUser().getMobile());
                                // Marks the stored credentials for automatic login on later
                                // starts.
                                SharedPrefsUtil.getInstance().putBooleanValue(appContext, Constants.AutoLogin, true);
                            }

                        }
                        // Tells the activity that started this one for a result that login
                        // succeeded.
                        LoginActivity.this.setResult(Constants.Login);
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                Log.e(TAG, "onSuccess1: " + (object == null ? "response is null" : object));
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

    /**
     * Sends the typed number for a code with a fresh ProjectApi; request-building exceptions are
     * printed and no message is shown.
     */
    private void getCode() {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getMobileCode(login_phone_number.getText().toString(), jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the number and code with jsonHttpResponseHandler_verify, which handles the session on
     * success.
     */
    private void verifyCode(String phoneNumbers,String code) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.verifyCode(phoneNumbers, code, jsonHttpResponseHandler_verify);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
