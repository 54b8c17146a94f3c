/*
 * Form for adding a customer's saved address. The location comes from SelectOnMapActivity, the
 * name, phone and detail come from text fields, and the result is posted through AddressApi.
 * Tapping the address field sends the current CustomerAddressEntity to the map screen, and
 * onActivityResult replaces it with the one returned, also taking its latitude. The enter button
 * submits only once a latitude is known and the three text fields are non-empty; a successful
 * reply closes the screen.
 */
package com.galdetec.drjing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.http.helper.JsonGetter;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.Select;
import com.galdetec.drjing.entity.CustomerAddressEntity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.AddressApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class AddAddressActivity extends BaseActivity implements Select{

	/**
	 * Swapped for the map screen's returned object, so the values set on submit always go into the
	 * latest one.
	 */
	private CustomerAddressEntity mAddressEntity;
	private TextView queryEt, enterButtonTv;
	private String query, name, phone, lat, lng, addressDetail;
	private EditText nameEt, phoneNumberEt, detailEt;
	private JsonGetter mJsonGetter;
	private String province, city, district, address;
	private int staffId, projectId;
	private Button enterButton;

	@Override
	public void initActivityView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_address);
		findTitleBarById();
		titleBar.setTitle("添加常用地址");
		addTitleBarLeftMenu(R.id.menu_mine, R.drawable.icon_mine, "");
		showTitleBar();
		
		mAddressEntity = new CustomerAddressEntity();
		nameEt = (EditText) findViewById(R.id.name_editText);
		detailEt = (EditText) findViewById(R.id.detail_editText);
		phoneNumberEt = (EditText) findViewById(R.id.phoneNumber_editText);
		queryEt = (TextView) findViewById(R.id.address_editText);
		queryEt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAddressActivity.this, SelectOnMapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("public_id_entity", mAddressEntity);
				intent.putExtras(bundle);
				// onActivityResult accepts any reply that carries data, whatever this request code
				// or the result code.
				startActivityForResult(intent, 1);
			}
		});
		enterButtonTv = (TextView) findViewById(R.id.enter_button);
		
		enterButtonTv = (TextView) findViewById(R.id.enter_button);
		enterButtonTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name = nameEt.getText().toString();
				phone = phoneNumberEt.getText().toString();
				addressDetail = detailEt.getText().toString();
				// A non-empty lat marks that a map location was picked, since only
				// onActivityResult sets it; e.g. all three fields typed but no map pick leaves lat
				// null and shows the toast.
				if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(name) && !StringUtil.isEmpty(phone)
						&& !StringUtil.isEmpty(addressDetail)) {
					
					mAddressEntity.setName(name);
					mAddressEntity.setMobile(phone);
					mAddressEntity.setAddressDetail(addressDetail);
					addAddress();
					
				} else {
					toastor.showToast("请填写完整");
				}
			}
		});
		
	}

	private void addAddress() {
		// Everything except name, mobile and detail comes from the entity the map screen returned.
		AddressApi addressApi = new AddressApi(AppContext.getInstance());

		try {
			addressApi.addAddress(mAddressEntity.getName(), mAddressEntity.getMobile(), mAddressEntity.getAddress(),
					mAddressEntity.getAddressDetail(), mAddressEntity.getCity(), mAddressEntity.getDistrict(), mAddressEntity.getLat(),
					mAddressEntity.getLon(), mAddressEntity.getProvince(), application.getUserId_2(), null, new SimpleHandler(this) {
				@Override
				public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
					// The SimpleHandler default runs first, and finish is reached only on this
					// success path.
					super.updateViewOnSuccess(msg, jsonObject);
					Log.i("xyz", "addAddress" + jsonObject.toString());
					finish();
				}
			});
			
		} catch (HttpException | JSONException e) {
			e.printStackTrace();
			toastor.showToast("网络开小差了，添加失败...");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void handleTitleBarMenuClickEvent(View v) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the map screen closes without setting a result, which keeps the
		// previous entity and lat.
		if (data != null) {
			mAddressEntity = data.getExtras().getParcelable("public_id_entity");
			// Prefixing "" turns a null address into the text "null".
			queryEt.setText("" + mAddressEntity.getAddress());
			lat = mAddressEntity.getLat();
		}
	}

	@Override
	public void onSelect(String province, String city, String district, String lat, String lng, String address) {

	}

}
