/*
 * Shows the details of one store order, whose id is read from TempEntity when the view is created.
 * onViewCreated asks OrderApi.getOrderIndex for that id. The success handler parses the order,
 * coupon, staff and store objects of the reply into entities. initJsonView then fills the views,
 * wires the call, map, enter and cancel actions, and copies order fields into TempEntity. The
 * order status decides which buttons and labels show, and status 2 goes straight on to
 * StoreServiceActivity, as pressing enter does after sending OrderApi.save through
 * changeOrderStatus.
 */
package com.galdetec.drjing.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.BMapActivity;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.OrderCancelActivity;
import com.galdetec.drjing.activity.StoreServiceActivity;
import com.galdetec.drjing.entity.CouponEntity;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class StoreOrderDetailFragment extends BaseFragment {

    private TextView userNameTv,userPhoneTv,orderTimeTv,
            storeNameTv,storeAddressTv,cosmetologistNameTv,
            experienceTv,enterButtonTv,profileTv;

    private LinearLayout buttonLl;

    private TextView cancelButtonTv,serveCallTv;

    private TextView orderNumberTv,orderCreateTimeTv;
    /**
     * The store phone number from the last render, read again when the call text is tapped.
     */
    private String callNum;

    private ImageButton openMapIb;
    private ImageView storeImageIv,faceIv;
    /**
     * Entities parsed from the getOrderIndex reply; a section missing from the reply leaves its
     * field as it was.
     */
    private StoreEntity mStoreEntity;
    private OrderEntity mOrderEntity;
    private StaffEntity mStaffEntity;
    private CouponEntity mCouponEntity;
    private OrderApi orderApi;
    private SimpleHandler simpleHandler;

    /**
     * The id copied from TempEntity when the view is created and sent with getOrderIndex.
     */
    private int orderId;

    private TextView cancelingTv,canceledTv;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_detail,null);
        initView();
        return rootView;
    }

    private void changeOrderStatus() {

        // This local handler is separate from the field that renders the page, so the save reply
        // only logs and never re-renders the screen.
        SimpleHandler simpleHandler = new SimpleHandler(getActivity()){

            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz","change the status" + jsonObject);
            }
        };

        Log.v("ddd","dddd");

        try {
            // A new OrderApi replaces the field. Errors are printed and logged, and the screen
            // carries on.
            orderApi = new OrderApi(AppContext.getInstance());
            orderApi.save(simpleHandler);
        }catch (HttpException | JSONException e){

            e.printStackTrace();
            Log.i("xyz","change failed");
        }
    }

    /**
     * Looks up each view once. This must run right after inflation, because initJsonView writes to
     * these fields.
     */
    private void initView() {
        userNameTv = (TextView)rootView.findViewById(R.id.orderDetail_userName_textView);
        userPhoneTv = (TextView)rootView.findViewById(R.id.orderDetail_phoneNumber_textView);
        orderTimeTv = (TextView)rootView.findViewById(R.id.orderDetail_orderTime_textView);
        storeNameTv = (TextView)rootView.findViewById(R.id.orderDetail_storeName_textView);
        storeAddressTv = (TextView)rootView.findViewById(R.id.orderDetail_storeAddress_textView);
        openMapIb = (ImageButton)rootView.findViewById(R.id.storeDetails_goHere_imageButton);
        cosmetologistNameTv = (TextView)rootView.findViewById(R.id.orderDetail_cosmetologistName_textView);
        experienceTv = (TextView)rootView.findViewById(R.id.orderDetail_experience_textView);
        profileTv = (TextView)rootView.findViewById(R.id.orderDetail_profile_textView);
        enterButtonTv = (TextView)rootView.findViewById(R.id.orderDetail_enterButton_textView);
        buttonLl = (LinearLayout)rootView.findViewById(R.id.orderDetail_botton_LinearLayout);
        cancelButtonTv = (TextView)rootView.findViewById(R.id.orderDetail_cancelButton_textView);
        canceledTv =  (TextView)rootView.findViewById(R.id.item_orderDetail_canceled_textView);
        cancelingTv = (TextView)rootView.findViewById(R.id.item_orderDetail_canceling_textView);
        serveCallTv = (TextView)rootView.findViewById(R.id.orderDetail_serveCall_textView);
        orderNumberTv = (TextView)rootView.findViewById(R.id.orderDetail_orderNumber_textView);
        orderCreateTimeTv  = (TextView)rootView.findViewById(R.id.orderDetail_createTime_textView);
        storeImageIv = (ImageView)rootView.findViewById(R.id.orderDetail_storeImage_imageView);
        faceIv = (ImageView)rootView.findViewById(R.id.orderDetail_face_imageView);
    }

    /**
     * Needs mOrderEntity, mStoreEntity and mStaffEntity to be set, and is called only from the
     * success handler after parsing.
     */
    private void initJsonView(){

        userNameTv.setText(""+mOrderEntity.getCustomerName());
        userPhoneTv.setText(""+mOrderEntity.getMobile());
        orderTimeTv.setText(""+mOrderEntity.getOrderTimeStr());
        storeNameTv.setText(""+mStoreEntity.getName());
        // City, district and address are joined with no separator.
        storeAddressTv.setText(mStoreEntity.getCity()+mStoreEntity.getDistrict()+mStoreEntity.getAddress());
        cosmetologistNameTv.setText(""+mOrderEntity.getStaffName());
        int workYear = mStaffEntity.getWorkYear();
        // A work year of 0 leaves the experience text as the layout had it.
        if (workYear !=0){
        experienceTv.setText(workYear +"年工作经验");
        }
        profileTv.setText(""+mStaffEntity.getSummary());
        callNum = mStoreEntity.getPhone();
        serveCallTv.setText("点击拨打门店电话："+callNum);
        serveCallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                Uri number = Uri.parse("tel:" + callNum);
                Intent intent = new Intent(Intent.ACTION_DIAL, number);
                startActivity(intent);
            }
        });
        openMapIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BMapActivity.class);
                Bundle bundle = new Bundle();
                // The whole store entity goes to the map screen as a Parcelable under this key.
                bundle.putParcelable("public_id_store_entity", mStoreEntity);
                i.putExtras(bundle);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out_time);
            }
        });
        // Concatenation passes a String to setText, so a numeric id is never taken as a string
        // resource id.
        orderNumberTv.setText(""+mOrderEntity.getId());
        // addTime is narrowed to int before DateUtil formats it.
        orderCreateTimeTv.setText(""+ DateUtil.formatTime(mOrderEntity.getAddTime().intValue()));
        // coverImage holds a JSON array as text, and only its first element is loaded, as an image
        // URL; when it parses to null or to an empty array, nothing is loaded.
        if (JSON.parseArray(mStoreEntity.getCoverImage())!=null&&JSON.parseArray(mStoreEntity.getCoverImage()).size()>0){
            Picasso.with(getActivity()).load(JSON.parseArray(mStoreEntity.getCoverImage()).get(0).toString()).into(storeImageIv);
        }
        // The avatar is handled the same way, and its first URL is also stored in TempEntity.
        if (JSON.parseArray(mStaffEntity.getAvatar())!=null&&JSON.parseArray(mStaffEntity.getAvatar()).size()>0) {
            Picasso.with(getActivity()).load(JSON.parseArray(mStaffEntity.getAvatar()).get(0).toString()).into(faceIv);
            TempEntity.setStaffFaceImageUrl(JSON.parseArray(mStaffEntity.getAvatar()).get(0).toString());
        }
        // Copies this order's details into TempEntity's static state, overwriting what an earlier
        // order left there.
        TempEntity.setName(mOrderEntity.getCustomerName());
        TempEntity.setMobile(mOrderEntity.getMobile());
        TempEntity.setOrderTime(mOrderEntity.getOrderTimeStr());
        TempEntity.setStoreAddress(mStoreEntity.getAddress());
        TempEntity.setStaffName(mOrderEntity.getStaffName());
        TempEntity.setStartTime(mOrderEntity.getStartTime());


           // Status 3 leaves the button bar as the layout set it; every other status shows it.
           if (mOrderEntity.getStatus() != 3){
               buttonLl.setVisibility(View.VISIBLE);
           }
           // Status -1 replaces both buttons with the canceled label, and -2 replaces them with
           // the canceling label.
           if (mOrderEntity.getStatus()==-1){
               cancelButtonTv.setVisibility(View.GONE);
               enterButtonTv.setVisibility(View.GONE);
               canceledTv.setVisibility(View.VISIBLE);
           }
          if (mOrderEntity.getStatus()==-2){
               cancelButtonTv.setVisibility(View.GONE);
               enterButtonTv.setVisibility(View.GONE);
               cancelingTv.setVisibility(View.VISIBLE);
           }
          enterButtonTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {

                  // Marks the order as status 2 in TempEntity. When no start time above 0 is
                  // recorded, the current time in seconds is used, e.g. 123456000 ms gives 123456.
                  TempEntity.setStatus(2);
                  if (TempEntity.getStartTime() <= 0){
                      TempEntity.setStartTime((int) (System.currentTimeMillis() / 1000));
                  }
                  // The save is sent before the service screen opens, and its result is not waited
                  // for.
                  changeOrderStatus();
                  startActivity(new Intent(getActivity(),StoreServiceActivity.class));
              }
          });
          // Status 2 opens the service screen with a fade as soon as the details render, and this
          // screen stays beneath it.
          if (mOrderEntity.getStatus() == 2){
              cancelButtonTv.setVisibility(View.GONE);
              startActivity(new Intent(getActivity(),StoreServiceActivity.class));
              getActivity().overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
          }
          cancelButtonTv.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  startActivity(new Intent(getActivity(),OrderCancelActivity.class));
              }
          });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the order id from TempEntity's static state, which the order list sets when a row
        // is tapped.
        orderId = TempEntity.getOrderId();
        orderApi = new OrderApi(AppContext.getInstance());
        // The handler must exist before getOrderIndex, which passes it to the request.
        initSimpleHandle();
        getOrderIndex(orderId);
    }

    private void getOrderIndex(int orderId) {

     try {
         orderApi.getOrderIndex(orderId,simpleHandler);
     }catch (HttpException | JSONException e){
         e.printStackTrace();

     }

    }

    private void initSimpleHandle() {
        simpleHandler = new SimpleHandler(getActivity()){
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                // A null response body, or a screen already left, leaves the screen unrendered.
                if (jsonObject != null && isAdded()){
                    Log.i("xyz","i got orderIndex" + jsonObject);
                    // Each section is read by key; a missing one comes back null, and its entity
                    // keeps its previous value.
                    JSONObject order = jsonObject.getJSONObject("order");
                    JSONObject coupon = jsonObject.getJSONObject("coupon");
                    JSONObject staff = jsonObject.getJSONObject("staff");
                    JSONObject store = jsonObject.getJSONObject("store");

                    Log.i("xyz","i got storeIndex" + store.toString());

                    if (order != null){
                        mOrderEntity = JSON.parseObject(order.toJSONString(), OrderEntity.class);
                    }
                    if (coupon!= null){
                        mCouponEntity = JSON.parseObject(coupon.toJSONString(), CouponEntity.class);
                    }
                    if (staff != null){
                        mStaffEntity = JSON.parseObject(staff.toJSONString(), StaffEntity.class);
                    }
                    if (store != null){
                        mStoreEntity = JSON.parseObject(store.toJSONString(), StoreEntity.class);
                    }

                    // Rendering runs only after all four sections have been parsed.
                    initJsonView();


                }

            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                // Failures go only to the base handler; nothing on screen changes here.
                super.updateViewOnFailure(errorcode, msg, jsonObject);

            }
        };

    }

}
