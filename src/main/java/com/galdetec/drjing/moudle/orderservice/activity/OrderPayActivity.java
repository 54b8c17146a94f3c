/*
 * Shows an appointment passed in the launching intent, works out the payable price from the
 * project price minus an optional coupon, and lets the user pick one of four pay types and
 * optionally enter insurance details. Pressing pay sends one of three order requests, chosen by
 * the isAdd and isTwo extras. All three requests share one response handler, built at the end of
 * initView, so initView must run before btnPay. The handler reads the order the server returns and
 * then either skips payment when nothing is owed, or passes it to the Alipay helper, the WeChat
 * SDK or the member-card list, based on the pay type the server echoes back. After handing off,
 * closeActivity finishes the other booking screens through their static instance fields.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galdetec.drjing.R;
import com.galdetec.drjing.alipay.AliPay;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.activity.DetailActivity;
import com.galdetec.drjing.moudle.doorservice.activity.ServiceInfoActivity;
import com.galdetec.drjing.moudle.doorservice.activity.SubscribeActivity;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderPayDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderPayInfo;
import com.galdetec.drjing.moudle.orderservice.bean.OrderPayRet;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
import com.galdetec.drjing.moudle.personalcenter.activity.MemberCardListActivity_;
import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardInfo;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.SelectTimeUtil;
import com.galdetec.drjing.util.SharedPrefsUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.util.Toastor;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付
 */

@EActivity(R.layout.activity_orderpay)
public class OrderPayActivity extends Activity {

    /**
     * Assigned in initViews and finished in closeActivity, so closeActivity acts on the most
     * recently laid-out instance of this screen.
     */
    public static OrderPayActivity instance;
    public static String TAG = "OrderPayActivity";

    @ViewById
    TextView activity_title, txtUserName, txtUserId,
            txtNamePhone, txtAppointTime, txtAddress, txtServiceName, txtServiceTime,
            txtOriginalPrice, txtTeacherName, txtPresentPrice, txtDiscountNum;
    @ViewById
    ImageView activity_back, imgSelectAli, imgSelectWx, imgSelectCard, imgMore, imgSelectCard2,
            imgAddDiscount, img_pay_banner;
    @ViewById
    Button btnPay;
    @ViewById
    LinearLayout layoutInsurance, layoutMore, layoutAddDiscount, layoutAliPay, layoutWxPay, layoutCardPay, layoutCardPay2;

    @App
    AppContext appContext;

    private int userId = 0;
    /**
     * Pay type code sent to the server: 1 Alipay, 2 WeChat, 3 and 4 the two card rows. It starts
     * at 1 and is replaced by each row click or by the previous order's type in initView.
     */
    private int payType = 1;
    /**
     * From the isAdd extra. When true, btnPay sends the add-on request, and this check wins over
     * isTwo.
     */
    private boolean isAdd = false;
    /**
     * Stays -1 until initView finds a project price. Otherwise it holds the project price minus
     * any coupon, clamped at zero, and btnPay sends it as the fee.
     */
    private double price = -1;
    /**
     * From the isTwo extra. When true, the coupon row is disabled, an existing coupon's amount is
     * shown, and btnPay uses the second-order request.
     */
    private boolean isTwo = false;
    /**
     * Coupon taken from the appointment or returned by the coupon picker. Its id becomes couponId
     * in btnPay, where 0 means no coupon.
     */
    private DiscountDetail discountDetail;
    private UserAppointInfo userAppointInfo;
    private MemberCardInfo memberCardInfo;
    /**
     * One handler shared by addOrder, addTwoOrder and addAddOrder, so every order request ends in
     * the same payment dispatch.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Order detail from the latest successful response. The response handler uses its last fee,
     * pay type and id to choose how to pay.
     */
    private OrderPayDetail orderPayDetail;

    @Click
    void activity_back() {
        finish();
    }

    /**
     * Request code 2 is the one onActivityResult checks for the picked coupon.
     */
    @Click
    void layoutAddDiscount() {
        Intent intent = new Intent(this, OrderDiscountActivity_.class);
        startActivityForResult(intent, 2);
    }

    /**
     * The panel's selected state is the switch that btnPay checks to decide whether insurance
     * fields are required and sent.
     */
    @Click
    void layoutMore() {
        layoutMore.setSelected(!layoutMore.isSelected());
        if (layoutMore.isSelected()) {
            layoutInsurance.setVisibility(View.VISIBLE);
            imgMore.setBackgroundResource(R.drawable.img_more_up);
        } else {
            layoutInsurance.setVisibility(View.GONE);
            imgMore.setBackgroundResource(R.drawable.img_more_dowm);
        }
    }

    /**
     * Runs once the views are injected. It sets the static instance before initView so
     * closeActivity can finish this screen later.
     */
    @AfterViews
    void initViews() {
        instance = this;
        initView();
    }

    /**
     * Each pay-row handler clears all four check marks and then shows its own, so exactly one mark
     * matches payType.
     */
    @Click
    void layoutAliPay() {
        clearPayType();
        payType = 1;
        imgSelectAli.setVisibility(View.VISIBLE);
    }

    @Click
    void layoutWxPay() {
        clearPayType();
        payType = 2;
        imgSelectWx.setVisibility(View.VISIBLE);
    }

    @Click
    void layoutCardPay() {
        clearPayType();
        payType = 3;
        imgSelectCard.setVisibility(View.VISIBLE);
    }

    @Click
    void layoutCardPay2() {
        clearPayType();
        payType = 4;
        imgSelectCard2.setVisibility(View.VISIBLE);
    }

    /**
     * Hides every pay-type check mark. Callers show the chosen one right after.
     */
    private void clearPayType() {
        imgSelectAli.setVisibility(View.GONE);
        imgSelectWx.setVisibility(View.GONE);
        imgSelectCard.setVisibility(View.GONE);
        imgSelectCard2.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from the userAppointInfo extra and sets price. It ends by building the
     * response handler that btnPay's requests depend on.
     */
    void initView() {
        activity_title.setText("喜鹊上门美容");
        // 附加套餐支付
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        // 两次支付
        isTwo = getIntent().getBooleanExtra("isTwo", false);
        userAppointInfo = (UserAppointInfo) getIntent().getSerializableExtra("userAppointInfo");
        if (userAppointInfo != null) {
            // 姓名电话
            txtNamePhone.setText(userAppointInfo.getUserName() + "：" + userAppointInfo.getUserPhone());
            // The appointment time is in seconds and is scaled to milliseconds for formatting. The
            // 1000L keeps the multiply in long, since 1,700,000,000 × 1000 is far above the int
            // limit of 2,147,483,647.
            String time = SelectTimeUtil.getFormatedDateTime("yyyy-MM-dd HH:mm", userAppointInfo.getUserAppointTime() * 1000L);
            // 预约时间
            txtAppointTime.setText(time + "");
            // 服务地址
            txtAddress.setText("预约地址：" + userAppointInfo.getUserAddress());
            // 服务名称
            if (userAppointInfo.getProjectDetail() != null) {
                // 项目名
                txtServiceName.setText(userAppointInfo.getProjectDetail().getName());
                // 耗时
                txtServiceTime.setText(userAppointInfo.getProjectDetail().getTakeTime() + "分钟");
                // 原价
                txtOriginalPrice.setText("￥" + userAppointInfo.getProjectDetail().getPrice());
                // 现价
                price = userAppointInfo.getProjectDetail().getPrice();

                // The advert image field holds a JSON array string. Only its first element is
                // loaded into the banner.
                if (userAppointInfo.getProjectDetail().getAdvertImage() != null) {
                    JSONArray advert = JSON.parseArray(userAppointInfo.getProjectDetail().getAdvertImage());
                    if (advert != null && advert.size() > 0) {
                        Log.e(TAG, "initView: advert is "+advert.get(0));
                        ImageLoader.getInstance().displayImage(advert.get(0).toString(), img_pay_banner);
                    }
                }
            }
            if (userAppointInfo.getStaffDetail() != null) {
                // 美容师名字
                txtTeacherName.setText("美容师：" + userAppointInfo.getStaffDetail().getName());
            }
            // For a second payment, disabling the row blocks the coupon picker, so the coupon from
            // the first order stays in force.
            if (isTwo) {
                // 不能再次添加
                layoutAddDiscount.setEnabled(false);
            }
            // 优惠券，存在就显示
            if (userAppointInfo.getDiscountDetail() != null) {
                discountDetail = userAppointInfo.getDiscountDetail();
                // Coupon applied to the original price. For example, 100 − 120 = −20, which the
                // next line clamps to 0, so a zero fee is sent.
                price = userAppointInfo.getProjectDetail().getPrice() - userAppointInfo.getDiscountDetail().getPrice();
                price = Math.max(0, price);
                // Only a second payment shows the existing coupon's amount in place of the add
                // icon. Otherwise the coupon is applied silently and can still be replaced.
                if (isTwo) {
                    // 是两次支付就不能再添加
                    imgAddDiscount.setVisibility(View.GONE);
                    txtDiscountNum.setVisibility(View.VISIBLE);
                    txtDiscountNum.setText("立减" + userAppointInfo.getDiscountDetail().getPrice());
                }

            }
            // 显示现价
            txtPresentPrice.setText("￥" + price);
        }

        // 记录上一次选择的支付方式
        if (userAppointInfo.getOrderPayDetail() != null) {
            // Restores the pay type of the earlier order. Any code other than 2, 3 or 4 falls back
            // to Alipay.
            if (userAppointInfo.getOrderPayDetail().getPayType() == 2) {
                clearPayType();
                payType = 2;
                imgSelectWx.setVisibility(View.VISIBLE);
            } else if (userAppointInfo.getOrderPayDetail().getPayType() == 3) {
                clearPayType();
                payType = 3;
                imgSelectCard.setVisibility(View.VISIBLE);
            } else if (userAppointInfo.getOrderPayDetail().getPayType() == 4) {
                clearPayType();
                payType = 4;
                imgSelectCard2.setVisibility(View.VISIBLE);
            } else {
                clearPayType();
                payType = 1;
                imgSelectAli.setVisibility(View.VISIBLE);
            }
        }
        // Resets the arrow to the collapsed icon, matching the insurance panel's unselected state.
        imgMore.setBackgroundResource(R.drawable.img_more_dowm);

        // Must run before any pay click, because every request method passes
        // jsonHttpResponseHandler.
        initHandler();
    }

    @Click
    void btnPay() {
        // Pay type 4 stops here with a "coming soon" toast, and no request is sent.
        if (payType == 4) {
            Toast.makeText(this, "敬请期待", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the stored user id, or −1 if none was saved. The value is sent unchecked.
        userId = SharedPrefsUtil.getInstance().getIntValue(appContext, "UserId", -1);
        int staffId = userAppointInfo.getStaffDetail().getId();
        int projectId = userAppointInfo.getProjectDetail().getId();
        int oncall = 0;
        String address = userAppointInfo.getUserAddress();
        // Start and end time are the same appointment second, cast to int for the request.
        int startTime = (int) userAppointInfo.getUserAppointTime();
        int endTime = startTime;
        // 是否是套餐，0是普通，1是套餐
        int isFree = 0;
        // 优惠ID
        int couponId = 0;
        if (discountDetail != null)
            couponId = discountDetail.getId();
        System.out.println("kkkk" + couponId);
        //项目名称
        String content = userAppointInfo.getProjectDetail().getName();
        int status = 0;
        // Fee is the price currently shown, already reduced by any coupon and never below zero
        // unless price is still −1.
        double fee = price;
        String mobile = userAppointInfo.getUserPhone();
        String customerName = userAppointInfo.getUserName();
        // Defaults for a request without insurance. They change only when the insurance panel is
        // open and its fields pass the checks.
        String insure = "0";
        String insured = "";
        String insureIdentify = "";
        // 添加附加套餐的时候，默认使用上一个订单ID
        int orderId = userAppointInfo.getOrderId();

        // 如果保险栏打开，就必须填写
        if (layoutMore.isSelected()) {
            // Checks run in order: name not empty, ID not empty, ID exactly 18 characters. The
            // first failure shows a centred toast and returns before any request is made.
            if (TextUtils.isEmpty(txtUserName.getText().toString())) {
                Toastor.ShowToastCenter(this, "投保人姓名不能为空，请重新输入", 0);
                return;
            } else if (TextUtils.isEmpty(txtUserId.getText().toString())) {
                Toastor.ShowToastCenter(this, "投保人的身份证号不能为空，请重新输入", 0);
                return;
            } else if (txtUserId.getText().toString().length() != 18) {
                Toastor.ShowToastCenter(this, "投保人的身份证号格式不对，请重新输入", 0);
                return;
            } else {
                insure = "1";
                insured = txtUserName.getText().toString();
                insureIdentify = txtUserId.getText().toString();
            }
        }

        // isAdd is tested first, so if both extras are true the add-on request is sent. A second
        // payment passes the previous order's pay-detail id.
        if (isAdd) {
            // 附加套餐
            addAddOrder(userId, orderId, projectId, couponId, payType, fee);
        } else if (isTwo) {
            // 另外一个支付
            addTwoOrder(userAppointInfo.getOrderPayDetail().getId(), userId, staffId, projectId, oncall, address,
                    startTime, endTime, isFree, couponId, content, status, fee, mobile, customerName, payType, insure, insured, insureIdentify);
        } else {
            // 正常添加
            addOrder(userId, staffId, projectId, oncall, address,
                    startTime, endTime, isFree, couponId, content, status, fee, mobile, customerName, payType, insure, insured, insureIdentify);
        }

    }


    /**
     * Handles results from the coupon picker (code 2) and the member card list (code 1001). A
     * missing data intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && data != null) {
            discountDetail = (DiscountDetail) data.getSerializableExtra("discountDetail");
            if (discountDetail != null) {
                imgAddDiscount.setVisibility(View.GONE);
                txtDiscountNum.setVisibility(View.VISIBLE);
                txtDiscountNum.setText("立减" + discountDetail.getPrice());

                // The price is recomputed from the original project price rather than the current
                // price, so a newly picked coupon replaces the old one instead of stacking. For
                // example, 88 − 20 = 68.
                price = userAppointInfo.getProjectDetail().getPrice() - discountDetail.getPrice();
                price = Math.max(0, price);
                txtPresentPrice.setText("￥" + price);
            }
        }


        // Stores the member card returned under request code 1001.
        if (requestCode == 1001 && data != null) {
            memberCardInfo = (MemberCardInfo) data.getSerializableExtra("memberCardInfo");
            if (memberCardInfo != null) {
            }


        }
    }

    /**
     * Builds the shared callback. A success is only acted on when errorcode is 1 and the body
     * parses down to an order detail. Failures are only logged.
     */
    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    // The same body is parsed twice: first as Base to read errorcode and msg, then
                    // as OrderPayInfo for the order.
                    Base base = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    if (base != null && base.getErrorcode() == 1) {
                        OrderPayInfo orderPayInfo = (OrderPayInfo) JsonForMatUtil.ObjFromJson(response.toString(), OrderPayInfo.class);
                        if (orderPayInfo != null && orderPayInfo.getRet() != null) {
                            OrderPayRet ret = orderPayInfo.getRet();
                            if (ret != null) {
                                orderPayDetail = ret.getOrder();
                                if (orderPayDetail != null) {
                                    // 不需要支付
                                    if (orderPayDetail.getLastFee() == 0) {
                                        Intent intent = new Intent(OrderPayActivity.this, HomeBarActivity_.class);
                                        intent.putExtra("isOrder", true);
                                        startActivity(intent);
                                        closeActivity();
                                        return;
                                    }
                                    // Switches on the pay type in the server's order, not on the
                                    // local payType field.
                                    switch (orderPayDetail.getPayType()) {
                                        // The Alipay helper gets a title and body from the project
                                        // name, plus the last fee and the order id, both as
                                        // strings.
                                        case 1:
                                            // 支付宝
                                            AliPay aliPay = new AliPay(OrderPayActivity.this,
                                                    "样例店:" + userAppointInfo.getProjectDetail().getName(),
                                                    userAppointInfo.getProjectDetail().getName(),
                                                    orderPayDetail.getLastFee() + "",
                                                    orderPayDetail.getId() + "");
                                            aliPay.pay();
                                            break;
                                        case 2:
                                            // 微信
                                            if (!TextUtils.isEmpty(orderPayDetail.getWeixinPayRequest())) {
                                                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(orderPayDetail.getWeixinPayRequest());
                                                wxPay(jsonObject);
                                            }
                                            break;
                                        // Card payment moves to the member-card list with the
                                        // order id and isPay, then closes this flow.
                                        case 3:
                                            // 会员卡支付
                                            Intent intent = new Intent(OrderPayActivity.this, MemberCardListActivity_.class);
                                            intent.putExtra("orderId", orderPayDetail.getId());
                                            intent.putExtra("isPay", true);
                                            startActivity(intent);
                                            closeActivity();
                                            break;
                                        // Same as case 3, plus the isFour flag for the second card
                                        // option.
                                        case 4:
                                            Intent intent2 = new Intent(OrderPayActivity.this, MemberCardListActivity_.class);
                                            intent2.putExtra("orderId", orderPayDetail.getId());
                                            intent2.putExtra("isPay", true);
                                            intent2.putExtra("isFour", true);
                                            startActivity(intent2);
                                            closeActivity();
                                            break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Any errorcode other than 1 shows the server's message.
                        Toastor.ShowToastCenter(OrderPayActivity.this, base.getMsg(), 0);
                    }
                }
                // Logs every success callback, whether or not it led to payment.
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            // Failure overloads only log. The user gets no message and the screen stays as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, org.json.JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            /**
             * Fired when a request fails and the response can be parsed as String
             *
             * @param statusCode     the status code of the response
             * @param headers        return headers, if any
             * @param responseString the response string returned by server
             * @param throwable      the underlying cause of the failure
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }
        };
    }


    /**
     * Creates a new ProjectApi for each call. HttpException or JSONException raised while sending
     * is only printed, so the screen stays put with no feedback.
     */
    private void addOrder(int userId, int staffId, int projectId, int oncall, String address, int startTime, int endTime, int isFree, int couponId, String content, int status, double fee, String mobile, String customerName, int payType, String insure, String insured, String insureIdentify) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.createOrder(userId, staffId, projectId, oncall, address, startTime, endTime, isFree, couponId, content, status, fee, mobile, customerName, payType,
                    insure, insured, insureIdentify, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fields as addOrder, led by the previous order's pay-detail id, and sent through
     * createTwoOrder.
     */
    private void addTwoOrder(int orderId, int userId, int staffId, int projectId, int oncall, String address, int startTime, int endTime, int isFree, int couponId, String content, int status, double fee, String mobile, String customerName, int payType, String insure, String insured, String insureIdentify) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.createTwoOrder(orderId, userId, staffId, projectId, oncall, address, startTime, endTime, isFree, couponId, content, status, fee, mobile, customerName, payType,
                    insure, insured, insureIdentify, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The add-on request needs only the user, the earlier order id, project, coupon, pay type and
     * fee. It has no address, time or insurance fields.
     */
    private void addAddOrder(int userId, int orderId, int projectId, int couponId, int payType, double fee) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.addOrderPay(userId, orderId, projectId, couponId, payType, fee, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the seven lower-case keys of the server's WeChat payload into a PayReq and sends it
     * through the WeChat SDK. A missing key yields a null field.
     */
    private void wxPay(com.alibaba.fastjson.JSONObject jo) {
        Log
                .i("xyz", "haha jo" + jo.toString());
        String appId, sign, timeStamp, nonceStr, partnerId, prepayId, packageValue;

        appId = jo.getString("appid");
        sign = jo.getString("sign");
        timeStamp = jo.getString("timestamp");
        nonceStr = jo.getString("noncestr");
        partnerId = jo.getString("partnerid");
        prepayId = jo.getString("prepayid");
        packageValue = jo.getString("package");
        // The API is created without an app id, and registerApp then uses the appid from the
        // server payload. This must happen before sendReq.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp(appId);

        PayReq req = new PayReq();

        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;

        Log.i("xyz", "wxpay" + req.appId + req.partnerId + req.timeStamp);
        msgApi.sendReq(req);
    }

    /**
     * Finishes each booking screen whose static instance is non-null, then this screen, so back
     * navigation does not return into the booking flow.
     */
    private void closeActivity() {
        if (SubscribeActivity.instance != null)
            SubscribeActivity.instance.finish();
        if (DetailActivity.instance != null)
            DetailActivity.instance.finish();
        if (OrderStyActivity.instance != null)
            OrderStyActivity.instance.finish();
        if (ServiceInfoActivity.instance != null)
            ServiceInfoActivity.instance.finish();
        instance.finish();
    }
}
