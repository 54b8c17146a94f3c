/*
 * Runs one in-home service order from start to rating. The enter button moves the order from not
 * started, to running, to rated, and each step saves the order through OrderApi while progress is
 * kept in the shared static TempEntity. Starting stores the start time in TempEntity as Unix
 * seconds with status 2, and a Handler ticker then shows the elapsed time every second. If
 * TempEntity already holds status 2 when the view is built, the ticker resumes from the stored
 * start time. A heart rating enables the button, and a successful final save sets status 3, stops
 * the ticker and opens the share screen; isStart, isFinish and isLuckyDraw choose what the button
 * does next.
 */
package com.galdetec.drjing.fragment.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.Constants;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.ActivityShareWx;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.http.api.LottoApi;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.http.helper.URLs;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class DtdServiceFragment extends BaseFragment implements View.OnClickListener {

    private ImageView staffFaceIv, serveStateIv;
    private TextView staffNameTv, projectNameTv, dateTv, userNameAndPhoneTv, userAddressTv, projectName2Tv, projectRmbTV, totalRmbTv;
    private TextView startTv, arrowTv, finishTv, startTimeTv, durationTv, enterButtonTv;
    private LinearLayout commentLinearLayout, serveTimeLinearLayout;
    private CheckBox heart1, heart2, heart3, heart4, heart5;
    private EditText commentEt;

    /**
     * Both are created in time() when the service starts and stay null before that, which is why
     * onDestroyView checks the handler for null.
     */
    private Handler stepTimeHandler;
    private Runnable mTicker;

    private OrderApi mOrderApi;
    private SimpleHandler mSimpleHandler;

    /**
     * startTime and endTime are Unix seconds, not milliseconds. judge is 0 until a heart is
     * tapped, then 1 to 5.
     */
    private int userId, orderId, projectId, startTime, endTime, payType, insure, status, judge, couponId, wxShareStatus;
    private Double fee, lastFee;
    private int type, isFree, phoneReminder;
    private String mobile, address, insureIdentity, content, insured;
    private String judgeContent;

    /**
     * isStart turns true in start(). isFinish, isJudge and isLuckyDraw turn true together, and
     * only after the final save succeeds.
     */
    private boolean isStart, isFinish, isJudge, isLuckyDraw;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dtd_service, null);
        initView();
        // The button has three roles in order: start the service, submit the rating, then go home.
        // The flags, not the button text, decide which one runs.
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStart) {
                    // A start time already in TempEntity is reused, so a press after a failed save
                    // keeps the first start time instead of taking a new one.
                    startTime = TempEntity.getStartTime() > 0 ? TempEntity.getStartTime() : (int) (System.currentTimeMillis() / 1000);
                    TempEntity.setStatus(2);
                    TempEntity.setStartTime(startTime);
                    Log.i("xyz", "final startTime" + startTime);
                    // The view switches to the running state only in the save's success callback.
                    // On failure isStart stays false, so the next press tries again.
                    changeOrderStatus();
                } else if (isLuckyDraw) {
                    // Reached only after the final save succeeded, because that callback is the
                    // only place isLuckyDraw is set.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                } else {
                    postData();
                }
            }
        });
        return rootView;
    }

    private void initView() {
        commentLinearLayout = (LinearLayout) rootView.findViewById(R.id.service_comment_page_linearLayout);
        // Deferred with post because start() uses enterButtonTv, startTv and other views that are
        // looked up further down in initView; running it inline would hit fields still null.
        commentLinearLayout.post(new Runnable() {
            @Override
            public void run() {
                if (TempEntity.getStatus() == 2) {
                    // Resumes an order that was already running when this view was built, keeping
                    // the elapsed time measured from the stored start.
                    startTime = TempEntity.getStartTime() > 0 ? TempEntity.getStartTime() : (int) (System.currentTimeMillis() / 1000);
                    start();
                }
            }
        });
        serveTimeLinearLayout = (LinearLayout) rootView.findViewById(R.id.dtdService_serveTime_linearLayout);

        staffFaceIv = (ImageView) rootView.findViewById(R.id.dtdService_cosmetologistFace_imageView);
        if (!StringUtil.isEmpty(TempEntity.getStaffFaceImageUrl()))
            Picasso.with(getActivity()).load(TempEntity.getStaffFaceImageUrl()).into(staffFaceIv);
        serveStateIv = (ImageView) rootView.findViewById(R.id.dtdService_serveState_imageView);
        staffNameTv = (TextView) rootView.findViewById(R.id.dtdService_cosmetologistName_textView);
        // Prefixing "" turns any value into a String. A numeric value then avoids the setText(int)
        // overload, which reads an int as a resource id; a null prints as the text "null".
        staffNameTv.setText("" + TempEntity.getStaffName());
        projectNameTv = (TextView) rootView.findViewById(R.id.dtdService_projectName_textView);
        projectNameTv.setText("" + TempEntity.getProjectName());

        dateTv = (TextView) rootView.findViewById(R.id.dtdService_date_textView);
        dateTv.setText("" + TempEntity.getOrderTime());
        userNameAndPhoneTv = (TextView) rootView.findViewById(R.id.dtdService_userNameAndPhone_textView);
        userNameAndPhoneTv.setText(TempEntity.getName() + " " + TempEntity.getMobile());
        userAddressTv = (TextView) rootView.findViewById(R.id.dtdService_userAddress_textView);
        userAddressTv.setText(TempEntity.getAddress());
        projectName2Tv = (TextView) rootView.findViewById(R.id.dtdService_projectName2_textView);
        projectName2Tv.setText("" + TempEntity.getProjectName());

        projectRmbTV = (TextView) rootView.findViewById(R.id.dtdService_projectRmb_textView);
        projectRmbTV.setText("" + TempEntity.getProjectPrice());
        totalRmbTv = (TextView) rootView.findViewById(R.id.dtdService_totalRmb_textView);
        totalRmbTv.setText("" + TempEntity.getProjectPrice());

        startTv = (TextView) rootView.findViewById(R.id.dtdService_start_textView);
        arrowTv = (TextView) rootView.findViewById(R.id.dtdService_arrow_textView);
        finishTv = (TextView) rootView.findViewById(R.id.dtdService_finish_textView);
        startTimeTv = (TextView) rootView.findViewById(R.id.dtdService_startTime_textView);
        durationTv = (TextView) rootView.findViewById(R.id.dtdService_duration_textView);
        enterButtonTv = (TextView) rootView.findViewById(R.id.dtdService_enterButton_textView);

        heart1 = (CheckBox) rootView.findViewById(R.id.dtd_heart1);
        heart2 = (CheckBox) rootView.findViewById(R.id.dtd_heart2);
        heart3 = (CheckBox) rootView.findViewById(R.id.dtd_heart3);
        heart4 = (CheckBox) rootView.findViewById(R.id.dtd_heart4);
        heart5 = (CheckBox) rootView.findViewById(R.id.dtd_heart5);
        // All five hearts share this fragment's onClick, which treats them as one 1-to-5 rating.
        heart1.setOnClickListener(this);
        heart2.setOnClickListener(this);
        heart3.setOnClickListener(this);
        heart4.setOnClickListener(this);
        heart5.setOnClickListener(this);
        commentEt = (EditText) rootView.findViewById(R.id.dtdService_comment_editText);
    }

    private void start() {
        // The button stays disabled until a heart is tapped, so postData can only run with judge
        // between 1 and 5.
        enterButtonTv.setEnabled(false);
        enterButtonTv.setText("评价完成");
        startTv.setEnabled(true);
        isStart = true;
        commentLinearLayout.setVisibility(View.VISIBLE);
        serveTimeLinearLayout.setVisibility(View.VISIBLE);
        time();
    }

    /**
     * Formats a duration in milliseconds as HH:MM:SS by peeling off whole hours, then minutes,
     * then seconds. At 100 hours (360000000 ms) or more it returns a fixed placeholder, since the
     * hours would need three digits. Example: 3725000 ms gives 1 hour, then (3725000 − 3600000) /
     * 60000 = 2 minutes, then (125000 − 120000) / 1000 = 5 seconds, so "01:02:05".
     */
    public String showTimeCount(long time) {
        if (time >= 360000000) {
            return "88:88:88";
        }
        long hours = time / 3600000;
        String hour = "0" + hours;
        // Zero-pads to two digits by prefixing "0" and keeping the last two characters: 7 gives
        // "07" and 12 gives "012", which becomes "12".
        hour = hour.substring(hour.length() - 2, hour.length());

        long minutes = (time - hours * 3600000) / (60000);
        String minute = "0" + minutes;
        minute = minute.substring(minute.length() - 2, minute.length());

        long seconds = (time - hours * 3600000 - minutes * 60000) / 1000;
        String sec = "0" + seconds;
        sec = sec.substring(sec.length() - 2, sec.length());
        return hour + ":" + minute + ":" + sec;
    }

    private void time() {
        if (!isFinish) {
            durationTv.setText("00:00:00");
            // The no-argument Handler binds to the calling thread's Looper. Every caller here runs
            // on the UI thread, so the ticker can update views directly.
            stepTimeHandler = new Handler();
            if (startTime <= 0)
                startTime = (int) (System.currentTimeMillis() / 1000);
            startTimeTv.setText(DateUtil.getString(Integer.valueOf(startTime), DateUtil.SDFTime));

            // Updates the elapsed service time once per second, aligned to the full second
            mTicker = new Runnable() {
                public void run() {
                    // Elapsed time uses the wall clock against the stored start. startTime * 1000L
                    // is computed as a long, because an int product of epoch seconds times 1000
                    // would overflow.
                    String content = showTimeCount(System.currentTimeMillis() - startTime * 1000L);
                    Log.i("xyz", "i known time is" + (System.currentTimeMillis() - startTime * 1000L));
                    durationTv.setText(content);
                    Log.i("xyz", DateUtil.getString(Long.valueOf(System.currentTimeMillis() - startTime * 1000L), DateUtil.SDFTime));
                    long now = SystemClock.uptimeMillis();
                    // Rounds up to the next whole second of uptime. With now = 12345, next = 12345
                    // + (1000 − 345) = 13000. postAtTime expects the uptimeMillis clock, not the
                    // wall clock.
                    long next = now + (1000 - now % 1000);
                    // The runnable reschedules itself, so it keeps ticking until removeCallbacks
                    // is called, here or in onDestroyView.
                    stepTimeHandler.postAtTime(mTicker, next);
                }
            };
            mTicker.run();
        } else {
            // Only reached after isFinish is set, by which time start() has already created the
            // handler. The duration label keeps its last value.
            stepTimeHandler.removeCallbacks(mTicker);
        }
    }

    /**
     * The ticker goes with the view; a new view starts its own (initView).
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (stepTimeHandler != null) {
            stepTimeHandler.removeCallbacks(mTicker);
        }
    }

    @Override
    public void onClick(View v) {
        // Any heart tap, including a change of rating, enables the button and sets its label for
        // submitting.
        arrowTv.setEnabled(true);
        enterButtonTv.setEnabled(true);
        enterButtonTv.setText("完成服务");
        switch (v.getId()) {
            // judge takes the tapped heart's number. Hearts up to it are checked and the rest
            // cleared, which overrides the CheckBox's own toggle, so tapping an already checked
            // heart leaves it checked.
            case R.id.dtd_heart1:
                judge = 1;
                heart1.setChecked(true);
                heart2.setChecked(false);
                heart3.setChecked(false);
                heart4.setChecked(false);
                heart5.setChecked(false);
                break;
            case R.id.dtd_heart2:
                judge = 2;
                heart1.setChecked(true);
                heart2.setChecked(true);
                heart3.setChecked(false);
                heart4.setChecked(false);
                heart5.setChecked(false);
                break;
            case R.id.dtd_heart3:
                judge = 3;
                heart1.setChecked(true);
                heart2.setChecked(true);
                heart3.setChecked(true);
                heart4.setChecked(false);
                heart5.setChecked(false);
                break;
            case R.id.dtd_heart4:
                judge = 4;
                heart1.setChecked(true);
                heart2.setChecked(true);
                heart3.setChecked(true);
                heart4.setChecked(true);
                heart5.setChecked(false);
                break;
            case R.id.dtd_heart5:
                judge = 5;
                heart1.setChecked(true);
                heart2.setChecked(true);
                heart3.setChecked(true);
                heart4.setChecked(true);
                heart5.setChecked(true);
                break;
            default:
                break;
        }
    }

    private void changeOrderStatus() {
        // On success the view enters the running state through start(). On failure only a log line
        // is written.
        SimpleHandler simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "change the status" + jsonObject);
                start();
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                Log.i("xyz", "failed change the status" + msg);
            }
        };
        Log.v("ddd", "dddd");
        try {
            mOrderApi = new OrderApi(AppContext.getInstance());
            // An exception thrown while building the request is only logged. No callback fires, so
            // the button stays as it was and can be pressed again.
            mOrderApi.save(simpleHandler);
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
            Log.i("xyz", "change failed");
        }
    }

    private void postData() {
        // Status 3 follows the 2 stored when the service started.
        status = 3;
        judgeContent = "" + commentEt.getText().toString();
        // An empty comment is replaced by a fixed default comment, so judgeContent is never empty
        // when it is stored.
        if (judgeContent.isEmpty())
            judgeContent = "服务用心，手法很好，下次一定会再约的";
        // Unix seconds, the same unit as startTime.
        endTime = (int) (System.currentTimeMillis() / 1000);
        Log.i("xyz", "endTime is" + endTime + "judgeContent is " + judgeContent);

        wxShareStatus = 0;
        // The end time, rating, comment, share flag and status all go into TempEntity before save
        // is called.
        TempEntity.setEndTime(endTime);
        TempEntity.setJudge(judge);
        TempEntity.setJudgeContent(judgeContent);
        TempEntity.setWxShareStatus(wxShareStatus);
        TempEntity.setStatus(status);
        mOrderApi = new OrderApi(AppContext.getInstance());
        mSimpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "i success post service data " + jsonObject);
                enterButtonTv.setText("回到首页");
                // After this the next button press goes home, and time() with isFinish true stops
                // the ticker.
                isFinish = true;
                isJudge = true;
                isLuckyDraw = true;
                commentLinearLayout.setVisibility(View.GONE);
                finishTv.setEnabled(true);
                time();
                // The share screen opens only after a successful save; a failed save leaves the
                // rating form shown and the button active for another try.
                startActivity(new Intent(getActivity(), ActivityShareWx.class));
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
            }
        };
        try {
            mOrderApi.save(mSimpleHandler);

        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void wechatShare(int flag) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/id/id.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "test for WeChat share";
        msg.description = "hello, here is a share test";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_drj2);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    //抽奖
    private void luckyDraw() {
        LottoApi lottoApi = new LottoApi(getActivity());
        try {
            lottoApi.lotto(new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", jsonObject.toString());
                    // fastjson's getIntValue gives 0 when "result" is absent. The value rides along
                    // under "public_id_integer" to the gift page of this order.
                    int result = jsonObject.getIntValue("result");
                    Intent intent = new Intent(getActivity(), WebActivity_.class);
                    intent.putExtra("url", URLs.API_ROOT + URLs.ORDER_GIFT + "?userId=" + application.getUserId_2() + "&orderId=" + TempEntity.getOrderId());
                    intent.putExtra("public_id_integer", result);
                    startActivity(intent);
                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);
                    Log.i("xyz", jsonObject.toString());
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }


}
