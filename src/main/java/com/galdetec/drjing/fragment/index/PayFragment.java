/*
 * Shows the order confirmation and payment screen, submits the order and starts the payment the
 * user picked. Order data, the full fee, the coupon-reduced fee and the payment choices live in
 * static TempEntity state, which onCreate seeds and onResume, the listeners and the response
 * handlers read back. The confirm button submits through OrderApi (save or add), and
 * initSimpleHandler's success callback then finishes the order. It goes to Alipay, WeChat or card
 * pay, or straight to the order list when nothing is owed. Card pay takes two rounds: the first
 * response switches the screen to a four-character SMS code entry, and the confirm button then
 * sends cardPay again.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdetec.drjing.helper.AppContext;
import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.Constants;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.MainActivity;
import com.galdetec.drjing.activity.MyCouponActivity;
import com.galdetec.drjing.activity.PayActivity;
import com.galdetec.drjing.alipay.AliPay;
import com.galdetec.drjing.entity.CouponEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.http.api.CouponApi;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.api.PayApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.helper.PublicId;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * Fields mirror the pending order held in TempEntity, plus the payment choice, the coupon result
 * and the views filled by initView and inputIc.
 */
public class PayFragment extends BaseFragment {
    /**
     * Scratch slot for the character being copied into a code box by the text watcher in inputIc.
     */
    private char c;
    private TextView tv1, tv2, tv3, tv4;
    /**
     * Starts false and is set true by the first successful cardPay response, which switches the
     * confirm button from submitting the order to sending the SMS code.
     */
    private boolean isVip;
    /**
     * When true, the confirm button writes status 1 into TempEntity before submitting the order.
     */
    private boolean isPay;
    private String mobileCode;

    private TextView couponNumberEt;
    private TextView safeFreeTv;
    private TextView clauseTv;
    private FrameLayout icFl;
    private LinearLayout payLl;

    private LinearLayout insuranceDetailLl;
    private CheckBox insuranceSwitchCb;

    private TextView enterButtonTv;

    private RadioGroup payWaysRg;
    private ImageButton couponRefreshIb;
    private String couponContent = "请输入优惠券";

    private String staffFaceUrl, insured, insureIdentity;
    private ImageView staffFaceIv;
    private TextView userNameTv, userPhoneNumberTv, orderTimeTv, orderAddressTv, staffNameTv, projectNameTv, rmbTv,
            reduceRmbTv, finalRmbTv;
    private EditText safeUserNameEt, safeUserIdEt, mEditText;
    private TextView projectSummaryTv;
    private LinearLayout couponDetailLl;

    private Constants constants;
    private SimpleHandler mSimpleHandler, couponSimpleHandler;
    private String customerName;
    private String address;
    private String mobile;
    private OrderApi mOrderApi;
    private int userId;
    private int isFree, judge, endTime, fee, startTime;
    private String content, scheduledIds;
    private CouponApi mCouponApi;
    private int insure;
    private int status, type;
    private String judgeContent;
    private String couponId;
    private CouponEntity mCouponEntity;
    /**
     * Amount actually charged after any coupon, never below 0. A value of 0 makes the order
     * handler finish without starting any payment.
     */
    private int lastFee;
    /**
     * 0 means no payment way chosen yet, which blocks submission. 1 is Alipay, 2 WeChat and 3
     * card, set by the radio group.
     */
    private int payType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fee and lastFee start at the project price and are written back to TempEntity, so
        // onResume shows no discount until TempEntity gets a lower lastFee and a coupon id.
        super.onCreate(savedInstanceState);

        staffFaceUrl = TempEntity.getStaffFaceImageUrl();
        mOrderApi = new OrderApi(AppContext.getInstance());
        userId = 0;
        scheduledIds = TempEntity.getScheduledIds();
        Log.i("xyz payfragment", scheduledIds);
        content = "";
        status = TempEntity.getStatus();
        fee = TempEntity.getProjectPrice();
        lastFee = fee;
        TempEntity.setLastFee(lastFee);
        TempEntity.setFee(fee);
        judgeContent = "";
        couponId = "";
        address = TempEntity.getAddress();
        customerName = TempEntity.getName();
        mobile = TempEntity.getMobile();
        insured = "";
        insureIdentity = "";
    }

    @Override
    public void onResume() {
        super.onResume();
        int lastFee = TempEntity.getLastFee();
        int fee = TempEntity.getFee();
        // The discount row is shown only when TempEntity holds a final fee below the full fee and
        // a non-empty coupon id. For example, fee 200 and lastFee 150 show 50 off and 150 to pay.
        // The locals shadow the fields; without a discount the field lastFee is the full fee again.
        if (lastFee < fee && !StringUtil.isEmpty(TempEntity.getCouponId())) {
            couponDetailLl.setVisibility(View.VISIBLE);
            reduceRmbTv.setText(fee - lastFee + "");
            finalRmbTv.setText(TempEntity.getLastFee() + "");
            this.lastFee = TempEntity.getLastFee();
        } else {
            couponDetailLl.setVisibility(View.GONE);
            this.lastFee = fee;
        }
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // initView also posts initData, so the text fields are filled after this method returns.
        rootView = inflater.inflate(R.layout.fragment_pay, null);
        initView();
        // Add-or-save value 1 hides the coupon section here and makes the confirm button call
        // OrderApi.save instead of OrderApi.add.
        if (TempEntity.getAddOrSave() == 1) {
            LinearLayout couponLl = (LinearLayout) rootView.findViewById(R.id.couponLl);
            couponLl.setVisibility(View.GONE);
        }
        // 优惠券
        couponRefreshIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the coupon by putting the full fee back as lastFee and emptying the
                // coupon id. The direct onResume call then takes its else branch, hides the
                // discount row and resets this.lastFee.
                TempEntity.setLastFee(fee);
                TempEntity.setCouponId("");
                onResume();
            }

        });
        // 保险
        insuranceSwitchCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The insure flag in TempEntity decides whether the confirm button copies the
                // insured name and ID inputs into TempEntity.
                if (isChecked) {
                    insuranceDetailLl.setVisibility(View.VISIBLE);
                    TempEntity.setInsure(1);
                } else {
                    TempEntity.setInsure(0);
                    insuranceDetailLl.setVisibility(View.GONE);
                }
            }
        });
        // 确认付款
        enterButtonTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the first card pay round, isVip makes this button send the code typed in
                // mEditText rather than a new order.
                if (isVip) {
                    mobileCode = mEditText.getText().toString();
                    // Only a code of exactly four characters is sent; other lengths do nothing and
                    // show no message.
                    if (mobileCode.length() == 4) {
                        TempEntity.setMobileCode(Integer.parseInt(mobileCode));
                        // Uses the order id that the order success handler stored in TempEntity.
                        cardPay(TempEntity.getOrderId());
                    }
                } else {
                    // 保险
                    if (TempEntity.getInsure() == 1) {
                        TempEntity.setInsured(safeUserNameEt.getText().toString());
                        TempEntity.setInsureIdentity(safeUserIdEt.getText().toString());
                    }
                    // 验证支付方式
                    if (payType != 0) {
                        if (!AppContext.getInstance().isNetworkConnected()) {
                            toastor.showToast("请检查网络");
                        } else {
                            if (isPay) {
                                TempEntity.setStatus(1);
                            }
                            // A new mSimpleHandler is built right before each request, so every
                            // submission gets its own callback reading the current payType and
                            // lastFee.
                            if (TempEntity.getAddOrSave() == 1) {
                                initSimpleHandler();
                                try
                                {
                                    mOrderApi.save(mSimpleHandler);
                                } catch (HttpException | JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    initSimpleHandler();
                                    mOrderApi.add(mSimpleHandler);
                                } catch (HttpException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        toastor.showToast("请选择支付方式");
                    }
                }
            }
        });
        // 选择付款方式
        payWaysRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch keeps the field and TempEntity's pay type equal, because the order
                // success handler reads the field.
                switch (checkedId) {
                // 支付宝
                case R.id.pay_alipay_radioButton:
                    payType = 1;
                    TempEntity.setPayType(payType);
                    break;
                // 微信
                case R.id.pay_wechat_radioButton:
                    payType = 2;
                    TempEntity.setPayType(payType);
                    break;
                case R.id.pay_vip_radioButton:
                    payType = 3;
                    TempEntity.setPayType(payType);
                    break;
                default:
                    break;
                }
            }
        });
        return rootView;
    }

    private void initView() {
        staffFaceIv = (ImageView) rootView.findViewById(R.id.pay_staffFace_imageView);
        // View.post defers initData until the view is attached and the UI queue reaches it, so it
        // runs after inflation has finished.
        staffFaceIv.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }

        });
        payWaysRg = (RadioGroup) rootView.findViewById(R.id.pay_payWays_radioGroup);
        couponNumberEt = (TextView) rootView.findViewById(R.id.pay_couponInput_editText);
        couponNumberEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the coupon field opens MyCouponActivity with public_id_activity 1
                // instead of accepting typed input.
                Intent intent = new Intent(getActivity(), MyCouponActivity.class);
                intent.putExtra("public_id_activity", 1);
                startActivity(intent);
            }
        });
        safeUserNameEt = (EditText) rootView.findViewById(R.id.pay_insuranceUserName_editText);
        safeUserIdEt = (EditText) rootView.findViewById(R.id.pay_insuranceUserId_editText);
        userNameTv = (TextView) rootView.findViewById(R.id.pay_userName_textView);
        userPhoneNumberTv = (TextView) rootView.findViewById(R.id.pay_userPhoneNumber_textView);
        orderTimeTv = (TextView) rootView.findViewById(R.id.pay_orderTime_textView);
        orderAddressTv = (TextView) rootView.findViewById(R.id.pay_serveAddress_textView);
        staffNameTv = (TextView) rootView.findViewById(R.id.pay_staffName_textView);
        projectNameTv = (TextView) rootView.findViewById(R.id.pay_projectName_textView);
        rmbTv = (TextView) rootView.findViewById(R.id.pay_rmb_textView);
        projectSummaryTv = (TextView) rootView.findViewById(R.id.pay_projectSummary_textView);
        reduceRmbTv = (TextView) rootView.findViewById(R.id.pay_reduceRmb_textView);
        finalRmbTv = (TextView) rootView.findViewById(R.id.pay_finalRmb_textView);
        safeFreeTv = (TextView) rootView.findViewById(R.id.pay_insuranceFreeText_textView);
        clauseTv = (TextView) rootView.findViewById(R.id.pay_insuranceClause_textView);
        enterButtonTv = (TextView) rootView.findViewById(R.id.pay_enterButton_textView);
        couponDetailLl = (LinearLayout) rootView.findViewById(R.id.pay_couponDetail_linearLayout);
        insuranceDetailLl = (LinearLayout) rootView.findViewById(R.id.pay_insuranceDetail_linearLayout);
        insuranceSwitchCb = (CheckBox) rootView.findViewById(R.id.pay_insuranceSwitch_checkBox);
        couponRefreshIb = (ImageButton) rootView.findViewById(R.id.pay_refresh_imageButton);

    }

    private void initData() {
        // Picasso is only asked to load the staff photo when a URL is present; otherwise the
        // ImageView keeps its layout default.
        if (!StringUtil.isEmpty(staffFaceUrl)) {
            Picasso.with(getActivity()).load(staffFaceUrl).into(staffFaceIv);
        }
        userNameTv.setText(TempEntity.getName());
        userPhoneNumberTv.setText(TempEntity.getMobile());
        orderTimeTv.setText(TempEntity.getOrderTime());
        orderAddressTv.setText(TempEntity.getAddress());
        staffNameTv.setText(TempEntity.getStaffName());
        projectNameTv.setText(TempEntity.getProjectName());
        // Always shows the full project price; any reduction appears only in the separate discount
        // row.
        rmbTv.setText(TempEntity.getProjectPrice() + "");
        projectSummaryTv.setText(TempEntity.getProjectSummary());
    }

    /**
     * 订单提交简单处理器
     */
    private void initSimpleHandler() {
        // Builds the callback for order submission. On success it stores the order id, locks the
        // button and picks the next step from lastFee and payType.
        mSimpleHandler = new SimpleHandler(getActivity()) {

            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "order" + jsonObject.toString());
                JSONObject order = jsonObject.getJSONObject("order");

                // TempEntity keeps the new order id for the Alipay call and for a later card pay
                // code submission.
                TempEntity.setOrderId(order.getInteger("id"));
                String weixinPayRequestStr = order.getString("weixinPayRequest");
                Log.i("xyz", "haha str" + weixinPayRequestStr);
                JSONObject weixinPayRequest = null;
                // The text "0" means the server sent no WeChat request. weixinPayRequest then
                // stays null, and a WeChat choice falls through to the final branch that asks the
                // user to pay later.
                if (!weixinPayRequestStr.equals("0")) {
                    weixinPayRequest = JSON.parseObject(weixinPayRequestStr);
                }
                // Disabling the button after success keeps the same order from being submitted
                // twice.
                enterButtonTv.setEnabled(false);
                enterButtonTv.setText("订单已提交");
                ((PayActivity) getActivity()).returnOrder();
                // The zero-fee check comes first, so a coupon that brings the price to 0 skips
                // every payment way and goes straight to the order list.
                if (lastFee == 0) {
                    toastor.showToast("订单提交成功");
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("public_id_activity", PublicId.ORDER_FRAGMENT);
                    startActivity(intent);
                } else if (payType == 1) {
                    // 支付宝支付
                    AliPay aliPay = new AliPay(getActivity(), "静博士:" + TempEntity.getProjectName(),
                            TempEntity.getProjectName(), lastFee + "", TempEntity.getOrderId() + "");
                    aliPay.pay();
                } else if (payType == 2 && weixinPayRequest != null) {
                    wxPay(weixinPayRequest);
                } else if (payType == 3) {
                    // Card pay here takes the id from the response itself rather than from
                    // TempEntity.
                    cardPay(order.getInteger("id"));
                } else {
                    toastor.showToast("订单提交成功，请及时支付");
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("public_id_activity", PublicId.ORDER_FRAGMENT);
                    startActivity(intent);
                }
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
            }
        };
    }

    /**
     * 提交优惠券到服务器校验
     */
    private void getCouponDetail() {
        try {
            // Sends the coupon code and project id for checking; the result goes to
            // couponSimpleHandler.
            mCouponApi.checkCouponByCode(couponId, TempEntity.getProjectId(), couponSimpleHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交优惠券简单处理器
     */
    private void initCouponSimpleHandler() {
        // Builds the callback that checks a coupon. Type 0 with a coupon applies the discount;
        // types 1, 2 and 3 pick a matching toast text.
        couponSimpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "数据已传送至服务器，优惠券信息：" + jsonObject.toString());
                // Type 1 means a wrong code, 2 an expired coupon and 3 a spend not yet reached,
                // which shows consumePrice. Any other nonzero type repeats the last couponContent,
                // which starts as the prompt to enter a coupon.
                int type = jsonObject.getInteger("type");

                JSONObject coupon = jsonObject.getJSONObject("coupon");
                if (type == 1) {
                    couponContent = "请输入正确的优惠券";
                }
                if (type == 2) {
                    couponContent = "该优惠券已过期";
                }
                if (type == 3) {
                    couponContent = "该优惠券消费满" + coupon.getInteger("consumePrice") + "方可使用";
                }
                if (type == 0 && coupon != null) {
                    mCouponEntity = JSON.parseObject(coupon.toJSONString(), CouponEntity.class);

                    if (mCouponEntity != null) {
                        couponDetailLl.setVisibility(View.VISIBLE);
                        int reducePrice = mCouponEntity.getPrice();
                        reduceRmbTv.setText(reducePrice + "");
                        // Example: fee 200 and coupon price 50 give lastFee 150. A price of 300
                        // gives -100, which Math.max clamps to 0, and that order is then submitted
                        // without payment.
                        lastFee = fee - reducePrice;
                        lastFee = Math.max(lastFee, 0);
                        finalRmbTv.setText(lastFee + "");
                    } else {
                        couponDetailLl.setVisibility(View.GONE);
                    }
                    // onResume keeps this reduced fee only while TempEntity also holds a non-empty
                    // coupon id; otherwise it resets lastFee to the full fee.
                    TempEntity.setLastFee(lastFee);
                } else {
                    toastor.showToast(couponContent);
                }
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                // Dropping the parsed coupon on failure keeps a stale discount entity from
                // surviving a failed check.
                mCouponEntity = null;
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                Log.i("xyz", "数据，优惠券信息：" + jsonObject.toString());
                toastor.showToast("优惠券检测失败");
            }
        };
    }

    /**
     * Copies the server's signed request fields into Constants, then reads them back into a
     * PayReq. It reads the keys appid, partnerid, prepayid, noncestr, timestamp, package and sign.
     */
    private void wxPay(JSONObject weixinPayRequest) {
        Log.i("xyz", "haha jo" + weixinPayRequest.toString());
        Constants.setAppId(weixinPayRequest.getString("appid"));
        Constants.setSIGN(weixinPayRequest.getString("sign"));
        Constants.setTIMESTAMP(weixinPayRequest.getString("timestamp"));
        Constants.setNonceStr(weixinPayRequest.getString("noncestr"));
        Constants.setPartnerId(weixinPayRequest.getString("partnerid"));
        Constants.setPrepayId(weixinPayRequest.getString("prepayid"));
        Constants.setPACKAGE(weixinPayRequest.getString("package"));

        // The API is created without an app id and then registered with the app id supplied in the
        // server response.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
        msgApi.registerApp(Constants.getAppId());
        Log.i("xyz", "appid" + Constants.getAppId());
        PayReq req = new PayReq();
        req.appId = Constants.getAppId();
        req.partnerId = Constants.getPartnerId();
        req.prepayId = Constants.getPrepayId();
        req.nonceStr = Constants.getNonceStr();
        req.timeStamp = Constants.getTIMESTAMP();
        req.packageValue = Constants.getPACKAGE();
        req.sign = Constants.getSIGN();
        Log.i("xyz", "wxpay" + req.appId + req.partnerId + req.timeStamp);
        // Only hands the request to the WeChat SDK; this method does not handle the payment
        // result.
        msgApi.sendReq(req);
    }

    /**
     * The same request serves both rounds. While isVip is false, a successful response turns on
     * code entry. A response whose message equals the payment success text opens the order list.
     */
    private void cardPay(final int orderId) {
        PayApi payApi = new PayApi(getActivity());
        try {
            payApi.cardPay(orderId, new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", msg);
                    // The message is compared as exact text, so any other wording leaves the user
                    // on this screen.
                    if (msg.equals("支付成功")) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("public_id_activity", PublicId.ORDER_FRAGMENT);
                        startActivity(intent);
                    }
                    // Only the first successful response switches the UI. Later ones leave isVip
                    // true and the code entry in place.
                    if (!isVip) {
                        isVip = true;
                        enterButtonTv.setEnabled(true);
                        enterButtonTv.setText("输入验证码完成支付");
                        toastor.showToast("短信验证码已发送至您的手机");
                        inputIc();
                    }
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the payment layout and shows a four-box code layout that mirrors whatever is typed
     * into mEditText.
     */
    private void inputIc() {
        payLl = (LinearLayout) rootView.findViewById(R.id.pay_lL);
        icFl = (FrameLayout) rootView.findViewById(R.id.ic_fL);
        payLl.setVisibility(View.GONE);
        icFl.setVisibility(View.VISIBLE);
        tv1 = (TextView) rootView.findViewById(R.id.tv1);
        tv2 = (TextView) rootView.findViewById(R.id.tv2);
        tv3 = (TextView) rootView.findViewById(R.id.tv3);
        tv4 = (TextView) rootView.findViewById(R.id.tv4);

        // 监听输入框的变化，从而改变text组件中的text
        mEditText = (EditText) rootView.findViewById(R.id.editText);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // All four boxes are cleared, then refilled from position 0. So "12" shows 1 and 2
                // with the last two boxes empty, deleting a character empties its box, and any
                // character past the fourth is ignored.
                initTv();
                for (int i = 0; i < s.length(); i++) {
                    c = s.charAt(i);
                    switch (i) {
                    case 0:
                        tv1.setText(c + "");
                        break;
                    case 1:
                        tv2.setText(c + "");
                        break;
                    case 2:
                        tv3.setText(c + "");
                        break;
                    case 3:
                        tv4.setText(c + "");
                        break;
                    default:
                        break;
                    }
                }
            }

        });
    }

    /**
     * Blanks all four code boxes so the text watcher can refill them from scratch on each change.
     */
    private void initTv() {
        tv1.setText("");
        tv2.setText("");
        tv3.setText("");
        tv4.setText("");
    }
}
