/*
 * Shows the details of one order: the order id comes from TempEntity, OrderApi fetches the order
 * index, and on success the order, coupon, staff and store objects of the reply become entities.
 * initJsonView then fills the customer, time, address, staff, price and number views, writes the
 * same values into TempEntity, and picks the action buttons from the order status. The enter,
 * cancel and pay buttons open DtdServiceActivity, OrderCancelActivity and PayActivity, and status
 * 2 opens DtdServiceActivity at once.
 */
package com.galdetec.drjing.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.DtdServiceActivity;
import com.galdetec.drjing.activity.OrderCancelActivity;
import com.galdetec.drjing.activity.PayActivity;
import com.galdetec.drjing.entity.CouponEntity;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * 上门订单详情
 */
public class DtdOrderDetailFragment extends BaseFragment {


    private ImageView cosmetologistFaceIv;

    private TextView
            orderTimeTv,
            userNameTv,
            userAddressTv,
            cosmetologistNameTv,
            projectNameTv,
            projectRmbTv,
            couponRmbTv,
            finalRmbTv,
            orderNumberTv,
            orderCreateTimeTv;
    private TextView userPhoneTv;
    private TextView serveCallTv;
    private TextView enterButtonTv;
    private TextView cancelButtonTv;
    private TextView cancelingTv;
    private TextView canceledTv;
    private TextView payButtonTv;
    private LinearLayout buttonLl;
    /**
     * Built by initSimpleHandle in onViewCreated and passed to the one order-index request.
     */
    private SimpleHandler simpleHandler;

    /**
     * Filled from the order-index reply; a sub-object absent from the reply leaves its entity at
     * the earlier value, null on first load.
     */
    private OrderEntity mOrderEntity;
    private CouponEntity mCouponEntity;
    private StaffEntity mStaffEntity;
    private StoreEntity mStoreEntity;
    private SimpleHandler projectSimpleHandler;
    private int projectId;
    private ProjectApi projectApi;
    private OrderApi orderApi;
    /**
     * Copied from TempEntity in onViewCreated, so the screen that opens this one has to store the
     * id there first.
     */
    private int orderId;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dtd_order_detail,null);
        // initView assigns the button fields, so it has to run before the listeners below are
        // attached.
        initView();
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DtdServiceActivity.class));
            }
        });
        cancelButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OrderCancelActivity.class));
            }
        });
        payButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other buttons, pay puts no extras in its Intent; this screen's order
                // data is left in TempEntity by initJsonView.
                TempEntity.setAddOrSave(1);
                startActivity(new Intent(getActivity(), PayActivity.class));
            }
        });


        return rootView;
    }

    private void initView() {


        userNameTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_userName);
        userPhoneTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_userPhone);
        orderTimeTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_orderTime_textView);
        userAddressTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_userAddress_textView);
        cosmetologistNameTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_cosmetologistName_textView);
        projectNameTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_projectName_textView);
        projectRmbTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_projectRmb_textView);
        couponRmbTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_couponRmb_textView);
        finalRmbTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_finalRmb_textView);
        buttonLl = (LinearLayout) rootView.findViewById(R.id.dtdOrderDetail_button_linearLayout);
        enterButtonTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_enter_textView);
        payButtonTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_pay_textView);
        cancelButtonTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_cancel_textView);
        cancelingTv = (TextView) rootView.findViewById(R.id.item_orderDetail_canceling_textView);
        canceledTv = (TextView) rootView.findViewById(R.id.item_orderDetail_canceled_textView);
        serveCallTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_serveCall_textView);
        orderNumberTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_orderNumber_textView);
        orderCreateTimeTv = (TextView) rootView.findViewById(R.id.dtdOrderDetail_orderCreateTime_textView);
        cosmetologistFaceIv = (ImageView) rootView.findViewById(R.id.dtdOrderDetail_cosmetologistFace_imageView);

    }

    /**
     * Needs mOrderEntity non-null; staff and store may be missing (no beautician assigned yet).
     */
    private void initJsonView() {
        userNameTv.setText("" + mOrderEntity.getCustomerName());
        userPhoneTv.setText("" + mOrderEntity.getMobile());
        orderTimeTv.setText("" + mOrderEntity.getOrderTimeStr());
        userAddressTv.setText("" + mOrderEntity.getAddress());
        cosmetologistNameTv.setText("" + mOrderEntity.getStaffName());
        // The staff avatar field is parsed as a JSON array and only its first URL is used, with a
        // fixed resize query appended; no staff entity or an empty array leaves the image view and
        // TempEntity's staff face URL untouched.
        JSONArray ava = mStaffEntity == null ? null : JSON.parseArray(mStaffEntity.getAvatar());
        if (ava != null && ava.size() > 0) {
            String imageUrl = ava.get(0).toString();
            imageUrl = imageUrl + "?imageView2/1/w/200/h/200/interlace/1";
            Picasso.with(getActivity()).load(imageUrl).into(cosmetologistFaceIv);
            TempEntity.setStaffFaceImageUrl(imageUrl);
        }
        orderNumberTv.setText("" + mOrderEntity.getId());
        // The creation time is formatted with DateUtil.SDFDate both here and for TempEntity, so
        // both hold the same text.
        orderCreateTimeTv.setText("" + DateUtil.getString(mOrderEntity.getAddTime(), DateUtil.SDFDate));
        // The store address written below is null when the reply had no store.
        TempEntity.setName(mOrderEntity.getCustomerName());
        TempEntity.setMobile(mOrderEntity.getMobile());
        TempEntity.setOrderTime(mOrderEntity.getOrderTimeStr());
        TempEntity.setOrderCreateTime(DateUtil.getString(mOrderEntity.getAddTime(), DateUtil.SDFDate));
        TempEntity.setStoreAddress(mStoreEntity == null ? null : mStoreEntity.getAddress());
        TempEntity.setStaffName(mOrderEntity.getStaffName());
        TempEntity.setStartTime(mOrderEntity.getStartTime());
        TempEntity.setStatus(mOrderEntity.getStatus());
        TempEntity.setProjectName(mOrderEntity.getContent());
        TempEntity.setAddress(mOrderEntity.getAddress());
        TempEntity.setProjectPrice(mOrderEntity.getLastFee());
        int status = TempEntity.getStatus();

        // Buttons follow the status: 0 hides enter, leaving pay and cancel; 1 hides pay; 2 hides
        // pay and cancel and also opens the service screen below; -1 and -2 hide the whole row and
        // show the canceled or canceling label; 3 leaves the row as the layout sets it; any other
        // value shows the row untouched.
        if (status != 3) {
            buttonLl.setVisibility(View.VISIBLE);
        }
        if (status == 2) {
            payButtonTv.setVisibility(View.GONE);
            cancelButtonTv.setVisibility(View.GONE);
        }
        if (status == 1) {
            payButtonTv.setVisibility(View.GONE);
        }
        if (status == 0) {
            enterButtonTv.setVisibility(View.GONE);
        }
        if (status == -1) {
            buttonLl.setVisibility(View.GONE);
            canceledTv.setVisibility(View.VISIBLE);
        }
        if (status == -2) {
            buttonLl.setVisibility(View.GONE);
            cancelingTv.setVisibility(View.VISIBLE);
        }
        Log.i("xyz", "startTime from orderEntity" + mOrderEntity.getStartTime()+status+"888" );

        projectNameTv.setText(mOrderEntity.getContent());
        projectRmbTv.setText("RMB " + mOrderEntity.getFee());
        finalRmbTv.setText("" + mOrderEntity.getLastFee());
        // Replaces the enter listener set in initFragmentView with one that opens the same screen.
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DtdServiceActivity.class));
            }
        });


        // Status 2 opens the service screen without a tap, with a fade transition, each time a
        // reply is handled.
        if (status == 2) {
            startActivity(new Intent(getActivity(), DtdServiceActivity.class));
            getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        }


    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        orderId = TempEntity.getOrderId();

        orderApi = new OrderApi(AppContext.getInstance());
        // The handler has to exist before getIndex, which passes it to the request.
        initSimpleHandle();
        getIndex(orderId, simpleHandler);
    }


    /**
     * HttpException or JSONException thrown while sending is only printed, so the screen stays
     * unfilled with no toast; failures reported through the handler show the load-failed toast
     * instead.
     */
    private void getIndex(int orderId, SimpleHandler simpleHandler) {

        try {
            orderApi.getOrderIndex(orderId, simpleHandler);
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void initSimpleHandle() {
        simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                // A null body, or a screen already left, leaves the views unfilled.
                if (jsonObject != null && isAdded()) {
                    Log.i("xyz", "i got orderIndex" + jsonObject);

                    // Each sub-object is re-serialized and bound to its entity class with
                    // fastjson; a missing key gives null from getJSONObject, and that entity keeps
                    // its earlier value.
                    JSONObject order = jsonObject.getJSONObject("order");
                    JSONObject coupon = jsonObject.getJSONObject("coupon");
                    JSONObject staff = jsonObject.getJSONObject("staff");
                    JSONObject store = jsonObject.getJSONObject("store");
                    if (order != null) {
                        mOrderEntity = JSON.parseObject(order.toJSONString(), OrderEntity.class);
                    }

                    if (coupon != null) {
                        mCouponEntity = JSON.parseObject(coupon.toJSONString(), CouponEntity.class);
                    }

                    if (staff != null) {
                        mStaffEntity = JSON.parseObject(staff.toJSONString(), StaffEntity.class);
                    }

                    if (store != null) {
                        mStoreEntity = JSON.parseObject(store.toJSONString(), StoreEntity.class);
                    }
                    initJsonView();
                }


            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                // The base handler runs first, then the load-failed toast; the views keep their
                // layout content.
                toastor.showToast("数据加载失败");
            }
        };
    }
}
