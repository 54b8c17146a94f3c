/*
 * Collects a contact name and phone number for an in-store reservation and submits it as an order.
 * The phone field starts from the mobile saved in TempEntity or the login username, and the
 * contact picker can overwrite both fields. On confirm, the typed values are written into
 * TempEntity. postData then reads them back, along with the scheduled ids and the address already
 * stored there, and calls OrderApi.add with a handler built just before. A successful submit opens
 * MainActivity with the order fragment extra, and a failure shows a toast.
 */
package com.galdetec.drjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.entity.SysUserEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.helper.PublicId;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * <p>
 * Description: 门店预约页面 Activity
 * </p>
 * 
 */
public class StoreReservationActivity extends BaseActivity {
	private TextView enterButtonTv; // 确认
	private EditText nameEt; // 姓名
	private EditText phoneNumberEt; // 电话号码
	private Button forOtherBtn; // 给他人
	private int storeId;  //服务店铺的id
	private int userId;
	private SysUserEntity user;
	private int judge;  //接受服务后评估
	private String judgeContent;  //评分内容
	private int payType;  //支付方式
	private String scheduledIds;  //预约列表id
	private int staffId;  //技师id
	private String couponId;  //用户优惠劵id
	private int type;   //预约方式
	private int projectId;  //项目id
	private String content;    //预约备注内容
	private Double fee;   //预约费用
	private int startTime;
	private int orderId;
	private int status;
	private SimpleHandler   simpleHandler;
	private OrderApi orderApi;
	private String address;  //用户地址
	private int isFree;
	private String idsText;
	private int lastFee;
	/**
	 * Ids passed in under the extra "public_id_array_list". When the extra is absent this is null,
	 * and idsText then becomes the string "null".
	 */
	private ArrayList<Integer> mArrayList;
	private String mobile;
	private String customerName;
	private int phoneReminder;
	private int endTime;
	private String insured;
	private String insureIdentity;
	private int insure;
	private int wxShareStatus;

	@Override
	public void handleTitleBarMenuClickEvent(View v) {
	    
	}

	@Override
	public void initActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_store_reservation);
        // 判断用户是否登录
        if(StringUtil.isEmpty(DrJingApplication.getInstance().getUserId_2())) {
            // Starting login does not stop this method: the page is still built, which is why the
            // confirm button checks login again.
            startActivity(new Intent(this, LoginActivity.class));
        }
		
        // initView has to follow setContentView, because its findViewById calls resolve against
        // this layout.
        initView();
        mArrayList=getIntent().getIntegerArrayListExtra("public_id_array_list");
        user = new SysUserEntity();
        // 确认并提交订单
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Empty fields are checked before login, so an incomplete form only shows a toast.
                if( StringUtil.isEmpty(nameEt.getText().toString())||StringUtil.isEmpty(phoneNumberEt.getText().toString())){
                    toastor.showToast("请填写联系人与手机号");
                
                }else if(StringUtil.isEmpty(DrJingApplication.getInstance().getUserId_2())) {
                    // Still logged out (back from the login page without logging in): login again.
                    startActivity(new Intent(StoreReservationActivity.this, LoginActivity.class));
                }else{
                // String form of the id list, for example [3, 7] becomes "[3, 7]". Here it is only
                // logged.
                idsText=String.valueOf(mArrayList);
                Log.i("xyz", idsText);
                //保存用户姓名与手机号
                TempEntity.setName(nameEt.getText().toString());
                // Name and mobile are saved before postData runs, because postData reads
                // customerName and mobile back from TempEntity.
                TempEntity.setMobile(phoneNumberEt.getText().toString());
                // A new OrderApi and a new handler are made on every valid tap, and
                // initSimpleHandler has to run before postData hands simpleHandler to add.
                orderApi = new OrderApi(AppContext.getInstance());
                //初始化handler
                initSimpleHandler();
                postData();
                }
            }
        });
        // 选择通讯录名单
        forOtherBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, PublicId.REQUEST_PHONE_URI);
            }
        });
	}
	/**
	 * 提交订单
	 */
	private void postData() {
	    try {
            // parseInt throws NumberFormatException for a non-numeric user id, and this try does
            // not catch it; the button sends a logged-out user to login before this.
            userId = Integer.parseInt(DrJingApplication.getInstance().getUserId_2());
            // Scheduled ids and address come from TempEntity, not from this form. Fields not taken
            // from the form or TempEntity get fixed empty or zero values.
            scheduledIds = TempEntity.getScheduledIds();
            content = "";
            status = 0;
            judgeContent = "";
            couponId = "";
            address = TempEntity.getAddress();
            customerName = TempEntity.getName();
            mobile = TempEntity.getMobile();
            insured = "";
            insureIdentity = "";
            type = 1; // 订单类型：预约到店
            orderApi.add(simpleHandler);
        } catch (HttpException | JSONException e) {
            // Only HttpException and JSONException are caught. They are printed, and no toast is
            // shown for them.
            e.printStackTrace();
        }
	
	}
	
	/**
	 * 初始化简单的异步Handler
	 */
	private void initSimpleHandler() {
	
	    // The handler is built with this activity as its context. Each override calls super first
	    // and then adds this page's toast or navigation.
	    simpleHandler = new SimpleHandler(this) {
	
	        @Override
	        public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
	            super.updateViewOnSuccess(msg, jsonObject);
	            toastor.showToast("订单提交成功");
	            Intent intent = new Intent(StoreReservationActivity.this, MainActivity.class);
	            // Sends PublicId.ORDER_FRAGMENT under the key "public_id_activity" along with the
	            // MainActivity intent.
	            intent.putExtra("public_id_activity", PublicId.ORDER_FRAGMENT);
	            startActivity(intent);
	        }
	
	        @Override
	        public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
	            super.updateViewOnFailure(errorcode, msg, jsonObject);
	            toastor.showToast("提交失败，请检查网络");
	            Log.i("xyz","数据木有送至服务器");
	        }
	
	    };
	}
	
	/**
	 * 初始化 View
	 */
	private void initView() {
		enterButtonTv = (TextView) findViewById(R.id.storeReservation_enter_TextView);
		nameEt = (EditText) findViewById(R.id.storeReservation_name_editText);
		// 获取手机号码（无则用登录用户名），赋值在手机号码输入框
        String mobile = TempEntity.getMobile();
        if (StringUtil.isEmpty(mobile)) {
            mobile = DrJingUserPreferences.getInstance(this).getLoginUsername();
        }
		phoneNumberEt = (EditText) findViewById(R.id.storeReservation_phoneNumber_editText);
		phoneNumberEt.setText(mobile);
		forOtherBtn  = (Button) findViewById(R.id.storeReservation_forOther_button);
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化标题栏
        findTitleBarById();
        setTitleBarTitle(getString(R.string.title_store_reservation));
        addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home,"");
        showTitleBar();
    }
    
    @Override
	protected void onResume() {
    	// On every resume, an empty phone field, including one the user cleared, is refilled with
    	// the application's login username.
    	super.onResume();
    	// 初始化时，赋值默认用户手机号码 
        if(StringUtil.isEmpty(phoneNumberEt.getText().toString())) {
        	phoneNumberEt.setText(DrJingApplication.getInstance().getLoginUsername());
        }
    }
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful pick for REQUEST_PHONE_URI is handled. A cancelled pick leaves both fields
    // unchanged.
    if (resultCode == Activity.RESULT_OK) {
    // 选择联系人返回
    if (requestCode == PublicId.REQUEST_PHONE_URI) {
        // 得到联系人的URI
        Uri contactData = data.getData();
        
        // The picked URI is queried twice, each time for one column: once for the number and once
        // for the display name.
        String[] numberProjection = {Phone.NUMBER};
        String[] nameProjection={Phone.DISPLAY_NAME};
        
        // 查询操作,先得到第一个字段的Cursor
        Cursor cursor = getContentResolver().query(contactData, numberProjection, null,null, null);
        
        // 然后再查询第二个
        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            Cursor nameCursor = getContentResolver().query(contactData, nameProjection, null,null, null);
            if (nameCursor.getCount() == 0) {
                cursor.close();
                nameCursor.close();
            } else {
                // Only the first row of each cursor is read.
                cursor.moveToFirst();
                nameCursor.moveToFirst();         
                // 赋值 电话
                String phoneNum = cursor.getString(0);
                // 得到姓名
                String contactName = nameCursor.getString(0);
                cursor.close();
                nameCursor.close();
                Log.i("xyz", "name"+contactName+phoneNum);
                // An empty name or number from the contact does not overwrite what is already in
                // the field.
                if (!StringUtil.isEmpty(contactName)) {
                    // 显示姓名
                    nameEt.setText(contactName);
                }
                if (!StringUtil.isEmpty(phoneNum)) {
                    // 显示号码
                    phoneNumberEt.setText(phoneNum);
                }
            }
        }
    }
  }   
 }
}
