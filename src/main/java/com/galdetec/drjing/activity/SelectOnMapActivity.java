/*
 * Lets the user search for a place by typing, lists suggestions from a remote place-suggestion
 * service, and returns the picked place to the caller. Every text change, editor action or button
 * press copies the text into query and calls getJson, which starts a JsonGetter. Its callback
 * getDataUrl passes the response to refreshView, which fills PlaceAdapter and enables item clicks.
 * onItemClick writes the name, city, district and coordinates into the CustomerAddressEntity
 * received under "public_id_entity" and hands it back with RESULT_OK.
 */
package com.galdetec.drjing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.util.Toastor;
import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.http.helper.JsonGetter;
import com.galdetec.drjing.http.helper.JsonGetterListener;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.PlaceAdapter;
import com.galdetec.drjing.app.Select;
import com.galdetec.drjing.entity.CustomerAddressEntity;

import java.util.ArrayList;

public class SelectOnMapActivity extends Activity implements JsonGetterListener,AdapterView.OnItemClickListener{

	
    private EditText mEditText;
    private ImageButton mImageButton;
    private ListView mListView;
    private PlaceAdapter mPlaceAdapter;
    private JsonGetter mJsonGetter;
    /**
     * Rebuilt on each non-empty response; holds the JSONObjects of the result array in response
     * order.
     */
    private ArrayList mArrayList;
    
    /**
     * query holds the latest search text; lat and lng are the strings from the picked suggestion's
     * location object, copied unchanged into the entity.
     */
    private String lat,lng,addressFirst,city,district,province,query;
    private Select mInterface;
    
    /**
     * Comes from the caller's extras and is changed in place before being sent back, so the caller
     * must supply extras containing this key.
     */
    private CustomerAddressEntity mAddressEntity;
    private Toastor toastor;
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		toastor = new Toastor(this);
		setContentView(R.layout.activity_select_on_map);

	       // Makes the window fill the screen and clears the not-focusable flags so the EditText
	       // can take input and the soft keyboard opens on entry.
	       getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        getWindow().clearFlags(
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
	                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	        getWindow().setSoftInputMode(
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        mAddressEntity = getIntent().getExtras().getParcelable("public_id_entity");
	        mImageButton = (ImageButton)findViewById(R.id.imageButton);
	        // The listener reads mEditText, which is assigned just below; this works because
	        // clicks only arrive after onCreate has returned.
	        mImageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					query = mEditText.getText().toString();
					mListView.setVisibility(View.VISIBLE);
					getJson();
				}
			});
	        
	        mEditText = (EditText)findViewById(R.id.editText);
	        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					query = mEditText.getText().toString();
					mListView.setVisibility(View.VISIBLE);
					getJson();
					return true;
				}
			});

	        // A search starts on every edit, so typing sends one request per keystroke; the
	        // setText in onItemClick also fires this watcher, just before the activity finishes.
	        mEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					query = s.toString();
					mListView.setVisibility(View.VISIBLE);
					getJson();
				}
			});
	        
	        mListView = (ListView)findViewById(R.id.listView);
	        mPlaceAdapter = new PlaceAdapter(this);
	        mListView.setAdapter(mPlaceAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // Asks for the keyboard on the search field each time the activity resumes, alongside the
        // SOFT_INPUT_STATE_VISIBLE mode set in onCreate.
        InputMethodManager im = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(mEditText, 0);
	}
	
	private void getJson(){
		// query is appended as typed, and the region parameter fixes the search area; each call
		// starts a new JsonGetter and overwrites mJsonGetter without touching the previous one.
		String url = "http://api.map.baidu.com/place/v2/suggestion?query="+query+"&region=杭州市&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_CERT_SHA1;com.galdetec.drjing";
		mJsonGetter = (JsonGetter) new JsonGetter(url, this)
		.execute();	
	}
	
	/**
	 * Expects an object holding a "result" array; a parse failure, a missing array or an empty
	 * array all end in the toast branch and leave the old list on screen.
	 */
	private void refreshView( String result ) {
		JSONArray jsonArray = null;
		try {
			
			JSONObject response = JSON.parseObject(result);
			jsonArray = response.getJSONArray("result");
			Log.i("xyz", "array"+jsonArray);
		} catch ( JSONException e ) {
			jsonArray = null;
		}
		if ( jsonArray != null && jsonArray.size() != 0 ) {
			// Copies the items one by one, so a three-element result array yields three rows in
			// the same order.
			mArrayList = new ArrayList<JSONObject>();
				for ( int i = 0 ; i < jsonArray.size() ; i++ ) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					mArrayList.add(jsonObject);
				}
				// Registered on each successful refresh; registering again only replaces the same
				// listener.
				mListView.setOnItemClickListener(this);
				mPlaceAdapter.clear();
				mPlaceAdapter.setList(mArrayList, true);
		} else {
			toastor.showToast( "未搜索到该地址，请重新输入" );
		}
	}
	
	@Override
	public void getDataUrl( String str ) {
		// A null result is ignored without a toast.
		if (str!= null) {
			Log.i("xyz", "place"+str);
			refreshView(str);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A suggestion without a uid only shows a toast and keeps the screen open; one with a uid
		// but an empty lat does nothing visible.
		JSONObject object = (JSONObject)mPlaceAdapter.getItem(position);
		Log.i("xyz", "object"+object.toString());
		String uid = object.getString("uid");
		if (StringUtil.isEmpty(uid)) {
			toastor.showToast("地址为空");
		}else {
			String name = object.getString("name");
			JSONObject location = object.getJSONObject("location");
			lat = location.getString("lat");
			lng = location.getString("lng");
			// Only a suggestion with a latitude is accepted; province is set to an empty string
			// rather than taken from the suggestion.
			if (!StringUtil.isEmpty(lat)) {
				addressFirst = name;
				city = object.getString("city");
				district = object.getString("district");
				mEditText.setText(addressFirst);
				mListView.setVisibility(View.GONE);
				
				mAddressEntity.setAddress(addressFirst);
				mAddressEntity.setCity(city);
				mAddressEntity.setDistrict(district);
				mAddressEntity.setProvince("");
				mAddressEntity.setLatitude(lat);
				mAddressEntity.setLongitude(lng);
				// The entity goes back under the same key it arrived with, so the caller reads it
				// from the result with "public_id_entity".
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("public_id_entity",mAddressEntity);
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK,intent);
				finish();
				overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
			}
		}
	}

	/**
	 * Back finishes with the same popup animation as a selection but sets no result, so the caller
	 * gets the default canceled result; other keys go to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean cancel = false;
         if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            cancel = true;
        }
        if (!cancel) {
            cancel = super.onKeyDown(keyCode, event);
        }

        return cancel;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
