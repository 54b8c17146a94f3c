/*
 * Collects a contact name, phone, map-picked location and detail text, checks them, and submits
 * them through AddressApi.addAddress, whose reply handler closes the screen on success. When
 * started with the extra "type" equal to "edit", name, phone and customerAddressId are prefilled
 * from the intent and the id is sent with the submission. Otherwise the id stays null. The
 * location comes back from SelectOnMapActivity in onActivityResult and replaces mAddressEntity,
 * which the submit reads. initSimpleHandler has to run, in initViews, before any submission,
 * because its handler is passed to the API.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.http.api.AddressApi;
import com.galdetec.drjing.moudle.doorservice.bean.CustomerAddressEntity;
import com.galdetec.drjing.util.StringUtil;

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

@EActivity(R.layout.activity_add_addr)
public class AddCommonAddress extends Activity {

    private static final String TAG = "AddCommonAddress";
    /**
     * Null in add mode. Set only in edit mode, and sent as the id argument of addAddress.
     */
    private String customerAddressId = null;

    @Click
    void imgReturn() {
        finish();
    }

    @AfterViews
    void initViews() {
        String type = getIntent().getStringExtra("type");
        // The null check comes first so a missing extra does not throw. Any other value, such as
        // the "add" that CommonAddressSelect sends, leaves the fields empty.
        if (type != null && type.equals("edit")) {
            String name = getIntent().getStringExtra("name");
            String phone = getIntent().getStringExtra("phone");
            customerAddressId = getIntent().getStringExtra("customerAddressId");
            add_name.setText(name);
            add_phone.setText(phone);
        }

        // Built after the views are bound, so jsonHttpResponseHandler exists before the submit
        // button can pass it to the API.
        initSimpleHandler();
    }

    private JsonHttpResponseHandler jsonHttpResponseHandler;

    @ViewById
    EditText add_phone, add_name, add_detail;
    @ViewById
    TextView add_service_addr;
    @ViewById
    Button btn_add_address;
    @ViewById
    ImageView imgReturn;

    @App
    AppContext appContext;

    private void initSimpleHandler() {

        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String errorcode = jsonObject.optString("errorcode");
                    String msg = jsonObject.optString("msg");
                    // Success means errorcode is exactly the string "1". A missing errorcode is
                    // not "1", so it counts as failure and the server msg follows the failure
                    // prefix.
                    if(!errorcode.equals("1")){
                        Toast.makeText(AddCommonAddress.this, "操作失败:"+msg, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(AddCommonAddress.this, "操作成功", Toast.LENGTH_SHORT).show();
                        // The screen closes only on success. CommonAddressSelect then reloads its
                        // list in onResume.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //返回异常时的处理
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            //返回异常时的处理
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            // All three failure overloads only log, so a network or server error leaves the form
            // open with no message to the user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    @Click
    void add_service_addr() {
        Intent intent = new Intent(this, SelectOnMapActivity.class);
        Bundle bundle = new Bundle();
        // The key PublicId.ENTITY is the same one read back in onActivityResult.
        bundle.putParcelable(PublicId.ENTITY, mAddressEntity);
        intent.putExtras(bundle);
        // The request code is not compared in onActivityResult. Any data that comes back is
        // treated as the picked address.
        startActivityForResult(intent, 1);

    }

    @Click
    void btn_add_address() {
        // All four fields must be non-empty. add_service_addr is filled only by onActivityResult,
        // so this check also requires that a map location was picked before mAddressEntity is read
        // below.
        if (TextUtils.isEmpty(add_name.getText().toString())
                || TextUtils.isEmpty(add_phone.getText().toString())
                || TextUtils.isEmpty(add_service_addr.getText().toString())
                || TextUtils.isEmpty(add_detail.getText().toString())) {
            Toast.makeText(this, "请输入完整信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The phone check runs on the untrimmed text, while the submission sends the trimmed text.
        if (!StringUtil.isMobileNO(add_phone.getText().toString())) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        AddressApi addressApi = new AddressApi(appContext);
        try {
            // Address, city, district, lat, lon and province come from mAddressEntity, not from
            // the visible text. The user id comes from appContext.
            addressApi.addAddress(add_name.getText().toString().trim(), add_phone.getText().toString().trim(), mAddressEntity.getAddress(),
                    add_detail.getText().toString().trim(), mAddressEntity.getCity(), mAddressEntity.getDistrict(), mAddressEntity.getLat(),
                    mAddressEntity.getLon(), mAddressEntity.getProvince(), appContext.getUserId_2(), customerAddressId, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String lat;
    /**
     * Starts as an empty entity, so the map screen receives a non-null parcel on the first pick.
     */
    private CustomerAddressEntity mAddressEntity = new CustomerAddressEntity();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the previous entity and displayed text unchanged.
        if (data != null) {
            Bundle extras = data.getExtras();
            mAddressEntity = extras.getParcelable(PublicId.ENTITY);
            // The displayed text is city followed by address with no separator.
            add_service_addr.setText(mAddressEntity.getCity()+mAddressEntity.getAddress());
            lat = mAddressEntity.getLat();
        }

    }

}
