/*
 * Shows the in-store service summary for the current order, lets the user rate it with one to five
 * hearts and an optional comment, and submits the rating. Order details live in the static
 * TempEntity store: onViewCreated fills the header from it, and postData writes the rating back
 * into it before the save request. One enter button drives a small state machine over isLuckyDraw,
 * isShared and isFinish. The first press posts the order, a successful post starts a lucky draw
 * that opens the gift page, and later presses return to MainActivity. Heart taps set score and
 * re-enable the button.
 */
package com.galdetec.drjing.fragment.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.Constants;
import com.galdetec.drjing.R;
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

public class StoreServiceFragment extends BaseFragment implements View.OnClickListener {
    private ImageView cosmetologistFaceIv = null;
    private TextView arrowTv = null;
    private TextView finishTv = null;
    private TextView cosmetologistNameTv = null;
    private TextView projectNameTv = null;
    private TextView dateTv = null;
    private TextView userNameAndPhoneTv = null;
    private TextView storeAddressTv = null;
    private TextView couponNameTv = null;
    private TextView couponRmbTv = null;
    private TextView couponNumberTv = null;
    private TextView couponTextTv = null;
    private TextView enterButtonTv = null;
    private CheckBox heart1Cb = null;
    private CheckBox heart2Cb = null;
    private CheckBox heart3Cb = null;
    private CheckBox heart4Cb = null;
    private CheckBox heart5Cb = null;
    private EditText commentInputEt = null;
    private LinearLayout commentPageLl = null;
    private LinearLayout couponPageLl = null;
    /**
     * Never changed in the shown code, so postData always writes 0 to TempEntity as the end time.
     */
    private int endTime = 0;
    private String mobile = null;
    private int status = 0;
    /**
     * Read once when the fragment object is built, not when the order is posted; postData writes
     * this captured value back to TempEntity unchanged.
     */
    private int startTime = TempEntity.getStartTime();
    private int type = 0;
    private String address = null;
    private int judge = 0;
    private String judgeContent = null;
    private int projectId = 0;
    private int payType = 0;
    private int isFree = 0;
    private String insured = null;
    private String insureIdentity = null;
    private int insure = 0;
    private int wxShareStatus = 0;
    private int phoneReminder = 0;
    private int userId = 0;
    private int couponId = 0;
    private String content = null;
    private int orderId = 0;

    /**
     * Stays 0 until a heart is tapped, so a post made without tapping any heart sends judge 0.
     */
    private int score = 0;
    private boolean isCommented = false;
    private boolean isFinish = false;  //判断是否已经进入完成此次服务界面
    private boolean isJudged = false;
    private boolean isShared = false;
    private boolean isLuckyDraw = false;  //判断是否已经抽过奖

    private Double lastFee;
    private Double fee;

    private OrderApi mOrderApi = null;
    private SimpleHandler mSimpleHandler = null;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container.
        rootView =  inflater.inflate(R.layout.fragment_store_service, null);
        // Runs before the view is returned, so every field is bound by the time onViewCreated
        // fills them with order data.
        initView();
        return rootView;
    }

    private void initView(){
        cosmetologistFaceIv = (ImageView)rootView.findViewById(R.id.storeService_face_imageView);
        arrowTv = (TextView)rootView.findViewById(R.id.storeService_serviceArrow_imageView);
        finishTv = (TextView)rootView.findViewById(R.id.storeService_serviceFinish_imageView);
        cosmetologistNameTv = (TextView)rootView.findViewById(R.id.storeService_name_textView);
        projectNameTv  = (TextView)rootView.findViewById(R.id.storeService_projectName_textView);
        dateTv = (TextView)rootView.findViewById(R.id.storeService_date_textView);
        userNameAndPhoneTv = (TextView)rootView.findViewById(R.id.storeService_userNameAndPhone_textView);
        storeAddressTv  = (TextView)rootView.findViewById(R.id.storeService_storeAddress);
        couponNameTv = (TextView)rootView.findViewById(R.id.storeService_couponTitle_textView);
        couponRmbTv = (TextView)rootView.findViewById(R.id.storeService_couponRmb_textView);
        couponNumberTv = (TextView)rootView.findViewById(R.id.storeService_couponNumber_textView);
        couponTextTv = (TextView)rootView.findViewById(R.id.storeService_text_textView);
        enterButtonTv  = (TextView)rootView.findViewById(R.id.storeService_enterButton_textView);
        heart1Cb = (CheckBox)rootView.findViewById(R.id.storeService_heart1);
        heart2Cb = (CheckBox)rootView.findViewById(R.id.storeService_heart2);
        heart3Cb = (CheckBox)rootView.findViewById(R.id.storeService_heart3);
        heart4Cb = (CheckBox)rootView.findViewById(R.id.storeService_heart4);
        heart5Cb = (CheckBox)rootView.findViewById(R.id.storeService_heart5);
        commentInputEt = (EditText)rootView.findViewById(R.id.storeService_comment_editText);
        commentPageLl = (LinearLayout)rootView.findViewById(R.id.storeService_commentPage_LinearLayout);
        couponPageLl = (LinearLayout)rootView.findViewById(R.id.storeService_couponPage_LinearLayout);
        // Called last because the listeners need the heart boxes and the enter button already
        // found.
        bindAction();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Picasso is called only for a non-empty URL; otherwise the face view keeps whatever the
        // layout gives it.
        if(!StringUtil.isEmpty(TempEntity.getStaffFaceImageUrl())){
            Picasso.with(getActivity()).load(TempEntity.getStaffFaceImageUrl()).into(cosmetologistFaceIv);
        }
        cosmetologistNameTv.setText(TempEntity.getStaffName());
        dateTv.setText(TempEntity.getOrderTime());
        // Name and mobile are joined with no separator between them.
        userNameAndPhoneTv.setText(TempEntity.getName()+TempEntity.getMobile());
        storeAddressTv.setText(TempEntity.getStoreAddress());
    }

    private void bindAction(){
        heart1Cb.setOnClickListener(this);
        heart2Cb.setOnClickListener(this);
        heart3Cb.setOnClickListener(this);
        heart4Cb.setOnClickListener(this);
        heart5Cb.setOnClickListener(this);
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Press sequence after a successful post (isLuckyDraw and isShared true): this
                // press opens MainActivity, then the isLuckyDraw branch sets isFinish. Each later
                // press opens MainActivity again and only re-sets isShared.
                if(isShared){
                    startActivity(new Intent(getActivity(), MainActivity.class));
                }
                // Branches are checked after the navigation above, so one press can both open
                // MainActivity and change state.
                if (isFinish) {
                    isShared = true;
                } else if(isLuckyDraw){
                    isShared = true;
                    enterButtonTv.setText("回到首页");
                    commentPageLl.setVisibility(View.GONE);
                    isFinish = true;
                }else{
                    // Disabled while the order is posted, so a second press posts no second order.
                    enterButtonTv.setEnabled(false);
                    postData();
                }
            }
        });
    }

    /**
     * Only makes the coupon block visible; it does not hide the comment page or touch the button
     * state.
     */
    public void showCouponPage() {
        couponPageLl.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Every tap handled here re-enables the enter button, including ids that fall to the
        // default case.
        enterButtonTv.setEnabled(true);
        switch (v.getId()) {
            // Each heart n sets score to n and checks hearts 1 to n while clearing the rest.
            // Tapping heart 3 gives score 3 with hearts 1–3 checked and 4–5 cleared, so the boxes
            // always show a filled prefix.
            case R.id.storeService_heart1:
                score = 1;
                heart1Cb.setChecked(true);
                heart2Cb.setChecked(false);
                heart3Cb.setChecked(false);
                heart4Cb.setChecked(false);
                heart5Cb.setChecked(false);
                break;
            case R.id.storeService_heart2:
                score = 2;
                heart1Cb.setChecked(true);
                heart2Cb.setChecked(true);
                heart3Cb.setChecked(false);
                heart4Cb.setChecked(false);
                heart5Cb.setChecked(false);
                break;
            case R.id.storeService_heart3:
                score = 3;
                heart1Cb.setChecked(true);
                heart2Cb.setChecked(true);
                heart3Cb.setChecked(true);
                heart4Cb.setChecked(false);
                heart5Cb.setChecked(false);
                break;
            case R.id.storeService_heart4:
                score = 4;
                heart1Cb.setChecked(true);
                heart2Cb.setChecked(true);
                heart3Cb.setChecked(true);
                heart4Cb.setChecked(true);
                heart5Cb.setChecked(false);
                break;
            case R.id.storeService_heart5:
                score = 5;
                heart1Cb.setChecked(true);
                heart2Cb.setChecked(true);
                heart3Cb.setChecked(true);
                heart4Cb.setChecked(true);
                heart5Cb.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Collects the order fields, mostly fixed zeros and empty strings plus user, order, address,
     * mobile and project from TempEntity and the rating from the UI. It stores part of them on
     * TempEntity, then sends the save request.
     */
    private void postData() {
        //上传的数据
        userId = TempEntity.getUserId();
        orderId = TempEntity.getOrderId();
        content = "";
        status = 3;
        judge = score;
        // The leading "" turns the Editable's text into a fresh String before the empty check.
        judgeContent = "" + commentInputEt.getText().toString();
        // An empty comment is replaced by a fixed default text, so judgeContent is never empty
        // when posted.
        if (judgeContent.isEmpty()) {
            judgeContent = "服务用心，手法很好，下次一定会再约的";
        }
        isFree = 0;
        insure = 0;
        couponId = 0;
        wxShareStatus = 0;
        type = 0;
        address = TempEntity.getAddress();
        mobile = TempEntity.getMobile();
        payType = 0;
        phoneReminder = 0;
        insured = "";
        insureIdentity = "";
        projectId = TempEntity.getProjectId();

        // These writes happen before save is called; save itself is given only the handler.
        TempEntity.setStatus(status);
        TempEntity.setStartTime(startTime);
        TempEntity.setEndTime(endTime);
        TempEntity.setWxShareStatus(wxShareStatus);
        TempEntity.setJudge(judge);
        TempEntity.setJudgeContent(judgeContent);

        mOrderApi = new OrderApi(AppContext.getInstance());
        // The handler is created anew for each post, so each request gets its own callbacks.
        mSimpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "i success post service data " + jsonObject);
                // The draw request starts before the UI updates below; its gift page opens later,
                // when the draw response arrives.
                luckyDraw();
                enterButtonTv.setEnabled(true);
                finishTv.setEnabled(true);
                arrowTv.setEnabled(true);
                isLuckyDraw = true;
                // Setting isShared here means the next enter press opens MainActivity instead of
                // posting again.
                isShared = true;
                enterButtonTv.setText("回到首页");
                commentPageLl.setVisibility(View.GONE);
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                enterButtonTv.setEnabled(true);
            }
        };
        try {
            mOrderApi.save(mSimpleHandler);
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a webpage share message with a fixed title, description and app-icon thumbnail and
     * hands it to the WeChat client.
     */
    private void wechatShare(int flag) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getActivity(), Constants.APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/id/id.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "test for WeChat share";
        msg.description = "hello, here is the sharer";
        //以图标为例
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_drj2);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels this request so a response can be matched to it.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // flag 0 sends to a chat session; any other value posts to the timeline.
        req.scene = flag == 0 ?
                SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Requests a draw. On success it opens the gift page of this order (the result code rides along).
     */
    private void luckyDraw() {
        LottoApi lottoApi = new LottoApi(getActivity());
        try {
            lottoApi.lotto(new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", jsonObject.toString());
                    // fastjson's getIntValue yields 0 when "result" is missing, so the gift page
                    // always receives an int.
                    int result = jsonObject.getIntValue("result");
                    Intent intent = new Intent(getActivity(), WebActivity_.class);
                    // The gift URL carries the user id from application.getUserId_2() and the
                    // order id from TempEntity as query parameters.
                    intent.putExtra("url", URLs.API_ROOT + URLs.ORDER_GIFT + "?userId=" + application.getUserId_2() + "&orderId=" + TempEntity.getOrderId());
                    intent.putExtra("public_id_integer",result);
                    startActivity(intent);
                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);
                    // A failed draw is only logged; no page opens and the button stays as the save
                    // handler left it.
                    Log.i("xyz", jsonObject.toString());
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single no-op showCouponPage satisfies both interfaces at once, since they declare the same
     * signature.
     */
    private class EmptyTurntableListener implements OnTurntableFinishListener,
            OnTurntableStartListener {
        @Override
        public void showCouponPage() {
        }
    }

    /**
     * Shares its one method signature with OnTurntableStartListener, so one implementation can
     * serve both.
     */
    public interface OnTurntableFinishListener {
        public void showCouponPage();
    }


    public interface OnTurntableStartListener {
        public void showCouponPage();
    }
}
