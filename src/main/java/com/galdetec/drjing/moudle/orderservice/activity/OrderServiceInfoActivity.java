/*
 * Collects the customer's name and phone for a booking with a chosen staff member and time slot,
 * then submits it as a shop order. initView reads the staff, the time range, the display text and
 * the flags from the intent. A contact picker can fill the name and phone. button_sure validates
 * the input and, if the user is logged in, sends commitOrder through ProjectApi. When the handler
 * sees error code 1, it closes the earlier booking screens through their static instance fields
 * and opens the home screen with "isOrder" set. txtChangeTeacher returns to staff selection,
 * either by reopening OrderStyNewActivity_ or by returning result code 1011.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.home.activity.HomeBarActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.reservation.ArriveTimeSelectActivity;
import com.galdetec.drjing.moudle.reservation.ServiceWayActivity;
import com.galdetec.drjing.moudle.reservation.StoresListActivity;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.util.Toastor;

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
 * @Description: 服务信息界面
 */
@EActivity(R.layout.activity_orderserviceinfo)
public class OrderServiceInfoActivity extends Activity{
    public static String TAG="OrderServiceInfoActivity";

    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById
    TextView txtChangeTeacher,txtServiceTime,txtStoreName,txtTeacherName,txtOtherUser;


    @ViewById
    EditText txtUserName,txtUserPhone;



    @ViewById
    Button button_sure;

    @App
    AppContext appContext;
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    @ViewById
    LinearLayout layoutIsRemind;
    @ViewById
    ImageView imgIsRemind;
    private StaffDetail staffDetail;
    /**
     * The start and end times come from the intent and are sent to the order request unchanged.
     */
    public long statTimeNoFormat = 0;
    public long endTimeNoFormat = 0;
    /**
     * Ready-made display text for the chosen time, shown in txtServiceTime and passed back when
     * staff selection is reopened.
     */
    private String timeView="";
    /**
     * isTime means the time-select screen is still open behind this one; isFast selects the reopen
     * path in txtChangeTeacher.
     */
    private boolean isTime=false;
    private boolean isFast=false;
    private int storeId=0;

    /**点击使用别人的手机*/
    @Click
    void txtOtherUser(){
        // Opens the contacts picker; the result is handled in onActivityResult, which switches
        // only on the result code.
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 0);
    }
    /**点击勾选*/
    @Click
    void layoutIsRemind(){
        // Only flips the selected state of the image.
        imgIsRemind.setSelected(!imgIsRemind.isSelected());
    }

    /**点击返回*/
    @Click
    void activity_back(){
        finish();
    }

    /**点击提交*/
    @Click
    void button_sure(){
        // The checks run in order, empty name, then empty phone, then mobile format, and the first
        // one that fails shows a centered toast and stops.
        if (TextUtils.isEmpty(txtUserName.getText().toString())) {
            Toastor.ShowToastCenter(OrderServiceInfoActivity.this, "姓名不能为空，请重新输入", Toast.LENGTH_SHORT);
        } else if(TextUtils.isEmpty(txtUserPhone.getText().toString())){
            Toastor.ShowToastCenter(OrderServiceInfoActivity.this, "电话不能为空，请重新输入",Toast.LENGTH_SHORT);
        }else{
            if (!StringUtil.isMobileNO(txtUserPhone.getText().toString())) {
                Toastor.ShowToastCenter(OrderServiceInfoActivity.this, "电话号码格式不对，请重新输入",Toast.LENGTH_LONG);
                return;
            }
            // A user who is not logged in is sent to the login screen with request code 1005, and
            // no order is sent on this path.
            if (!appContext.getAutoLogin()) {
                Intent intent = new Intent(OrderServiceInfoActivity.this, LoginActivity_.class);
                startActivityForResult(intent, 1005);
            } else {
                int userId = Integer.parseInt(appContext.getUserId_2());
                // Needs staffDetail from the intent; initView tolerates a null value, but this
                // line does not.
                int staffId=staffDetail.getId();
                // The remaining values are fixed for a shop order: onCall 1, the staff's store
                // name as the address, not free, no coupon, empty content, status 0 and no
                // insurance, so the insured name and ID are empty.
                int onCall=1;
                String address=staffDetail.getStoreName();
                int isFree=0;//是否免费
                int couponId=0;//卡卷ids
                String content="";
                int status=0;
                String mobile=txtUserPhone.getText().toString();
                String customerName=txtUserName.getText().toString();
                String insure="0";//是否有保险信息（是否购买保险）
                String insured="";//被保险人姓名，为购买保险的此项为空
                String insureIdentify="";//被保险人身份证号，为购买保险的此项为空
                commitOrder(userId, staffId, onCall, address, statTimeNoFormat, endTimeNoFormat, isFree, couponId,
                        content, status, mobile, customerName, insure, insured, insureIdentify);
            }
        }
    }

    /**
     * Finishes each earlier booking screen whose static instance is still set and skips the null
     * ones, so going back from the home screen does not land in the booking flow.
     */
    private void closeActivitys() {
        if (StoresListActivity.instance != null) {
            StoresListActivity.instance.finish();
        }
        if (ServiceWayActivity.instance != null) {
            ServiceWayActivity.instance.finish();
        }
        if (ArriveTimeSelectActivity.instance != null) {
            ArriveTimeSelectActivity.instance.finish();
        }
        if (OrderStyNewActivity.instance != null) {
            OrderStyNewActivity.instance.finish();
        }

    }
    /**点击返回按钮，重新选择技师*/
    @Click
    void txtChangeTeacher(){
        // The fast path starts OrderStyNewActivity_ again with the store, the time range and the
        // display text, so the chosen slot is kept while another staff member is picked.
        if(isFast){
            Intent intent=new Intent();
            intent.setClass(OrderServiceInfoActivity.this,OrderStyNewActivity_.class);
            intent.putExtra("storeId", storeId);
            intent.putExtra("flag", true);
            intent.putExtra("statTimeNoFormat", statTimeNoFormat);
            intent.putExtra("endTimeNoFormat", endTimeNoFormat);
            intent.putExtra("timeView", timeView);
            startActivity(intent);
            finish();
        }else{
            // Otherwise the time-select screen is also closed if it is open, and the caller
            // receives result code 1011 to show its staff list again.
            if (isTime && ArriveTimeSelectActivity.instance != null) {
                ArriveTimeSelectActivity.instance.finish();
            }
            setResult(1011);
            finish();
        }


    }
    @AfterViews
    void initView(){

        //禁止键盘顶起
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        activity_title.setText("请填写服务信息");
        staffDetail=(StaffDetail)getIntent().getSerializableExtra("staffDetail");
        isTime=getIntent().getBooleanExtra("isTime", false);
        isFast=getIntent().getBooleanExtra("isFast", false);
        storeId=getIntent().getIntExtra("storeId", 0);
        statTimeNoFormat = getIntent().getLongExtra("statTimeNoFormat", 0);
        endTimeNoFormat = getIntent().getLongExtra("endTimeNoFormat", 0);
        // The value may be absent, and in that case getStringExtra returns null.
        timeView=getIntent().getStringExtra("timeView");
        initHandler();
        // With no staffDetail the labels keep their layout text.
        if (staffDetail != null) {
            txtStoreName.setText(staffDetail.getStoreName());
            txtTeacherName.setText(staffDetail.getName());
            txtServiceTime.setText(timeView);
        }


    }
    private void initHandler(){
        jsonHttpResponseHandler=new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    Base base = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);
                    // Error code 1 means the order was created; the earlier screens are closed
                    // before the home screen opens, and then this screen finishes too.
                    if(base!=null&&base.getErrorcode()==1){
                        Intent intent = new Intent(OrderServiceInfoActivity.this, HomeBarActivity_.class);
                        intent.putExtra("isOrder",true);
                        closeActivitys();
                        startActivity(intent);
                        finish();
                    }else if(base!=null){
                        Toast.makeText(OrderServiceInfoActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray response) {
                Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Any RESULT_OK result that carries data is read as a contact URI, whatever the request
        // code.
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    ContentResolver contentResolver = getContentResolver();
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Looks up every phone number stored under that contact ID.
                    Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                    // The fields are set inside the loop, so with two numbers the second one stays
                    // in the field, and a contact with no numbers changes neither field.
                    while (phone.moveToNext()) {
                        String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        txtUserPhone.setText(usernumber);
                        txtUserName.setText(username);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 下单提交
     */
    private void commitOrder(int userId,int staffId,int onCall,String address,long startTime,long endTime,
                             int isFree,int couponId,String content,int status,String mobile,
                             String customerName,String insure,String insured,String insureIdentify){
        ProjectApi projectApi=new ProjectApi(appContext);
        try {
            // The request is asynchronous and its result arrives in jsonHttpResponseHandler;
            // exceptions are printed and swallowed, so the screen stays as it is with no message.
            projectApi.createOrderShops(userId, staffId, onCall, address, startTime, endTime,
                    isFree, couponId, content, status, mobile, customerName,
                    insure, insured, insureIdentify, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
