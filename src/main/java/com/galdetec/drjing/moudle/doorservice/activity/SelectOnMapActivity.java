/*
 * Searches place suggestions for the text the user types and lets them pick one to fill a
 * CustomerAddressEntity received through the intent. Typing, the search button and the keyboard
 * action each store the text in query and call getJson. getJson's JsonGetter reports back through
 * getDataUrl, and refreshView loads the "result" array into the list. A list tap copies name,
 * city, district and coordinates into the entity, and the commit button returns that entity with
 * result code 2.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.http.helper.JsonGetter;
import com.galdetec.drjing.http.helper.JsonGetterListener;
import com.galdetec.drjing.moudle.doorservice.adapter.PlaceAdapter;
import com.galdetec.drjing.moudle.doorservice.bean.CustomerAddressEntity;
import com.galdetec.drjing.util.Toastor;

import java.util.ArrayList;

public class SelectOnMapActivity extends Activity implements JsonGetterListener, AdapterView.OnItemClickListener {

    private EditText mEditText;
    private ImageButton mImageButton;
    private ListView mListView;
    private PlaceAdapter mPlaceAdapter;
    /**
     * JSON objects from the last non-empty response, used to fill the adapter.
     */
    private ArrayList mArrayList;
    private JsonGetter mJsonGetter;
    private String query;//查询的地址关键字
    private String addressFirst;
    private String addressLast;
    /**
     * Taken from the starting intent and changed in place by onItemClick; commit sends it back and
     * refuses only when it is null.
     */
    private CustomerAddressEntity mAddressEntity;
    private ImageView imgReturn;
    private Button commit;
    private EditText editText;
    private Toastor toastor;
    private String lat;
    private String lng;
    private String city;
    private String district;
    private String province;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toastor = new Toastor(this);
        setContentView(R.layout.activity_select_on_map);
        //设置窗口大小
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The caller must supply extras; the entity under PublicId.ENTITY may still be absent,
        // which commit checks.
        mAddressEntity = getIntent().getExtras().getParcelable(PublicId.ENTITY);
        mImageButton = (ImageButton) findViewById(R.id.imageButton);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query = mEditText.getText().toString();
                mListView.setVisibility(View.VISIBLE);
                getJson();
            }
        });

        // editText and mEditText are looked up by the same id, so both refer to one widget.
        editText = (EditText) findViewById(R.id.editText);
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddressEntity != null) {
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(PublicId.ENTITY, mAddressEntity);
                    returnIntent.putExtras(bundle);
                    // Result code 2, with the entity stored under PublicId.ENTITY.
                    setResult(2, returnIntent);
                    finish();
                } else {
                    Toast.makeText(SelectOnMapActivity.this, "请填写地址", 3000).show();
                }
            }
        });

        mEditText = (EditText) findViewById(R.id.editText);
        imgReturn = (ImageView) findViewById(R.id.imgReturn);
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectOnMapActivity.this.finish();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //搜索操作
                query = mEditText.getText().toString();
                mListView.setVisibility(View.VISIBLE);
                getJson();
                return true;
            }
        });

        // Every text change starts a new request, including changes made by setText in
        // onItemClick.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                mListView.setVisibility(View.VISIBLE);
                getJson();
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mPlaceAdapter = new PlaceAdapter(this);
        mListView.setAdapter(mPlaceAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard for the search field is requested again on every resume, in addition to the
        // window's soft-input mode set in onCreate.
        imm.showSoftInput(mEditText, 0);
    }


    private void getJson() {
        // The search region is fixed in the URL, and query is inserted percent-encoded, so a space,
        // an ampersand or Chinese text stays part of the searched text.
        String url = "http://api.map.baidu.com/place/v2/suggestion?query=" + Uri.encode(query) + "&region=杭州市&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1_FINGERPRINT;com.galdetec.drjing";
        // JsonGetter runs with this activity as listener, and its response arrives through
        // getDataUrl.
        mJsonGetter = (JsonGetter) new JsonGetter(url, this).execute();
    }


    //刷新
    private void refreshView(String string) {
        JSONObject jsonObject;
        JSONArray jsonArray = null;
        try {
            // A body that is not valid JSON throws fastjson's JSONException, which is treated like
            // an empty result.
            jsonObject = JSON.parseObject(string);
            jsonArray = jsonObject.getJSONArray("result");
            Log.i("xyz", "array" + jsonArray);
        } catch (JSONException ex) {
            jsonArray = null;
        }
        // A missing or empty "result" array shows a message and leaves the current list as it was.
        if (jsonArray != null && jsonArray.size() != 0) {
            mArrayList = new ArrayList();
            for (int i = 0; i < jsonArray.size(); i++) {
                mArrayList.add(jsonArray.getJSONObject(i));
            }

            // The item listener is attached only once some results exist.
            mListView.setOnItemClickListener(this);
            mPlaceAdapter.clear();
            mPlaceAdapter.setList(mArrayList, true);
        } else {
            toastor.showToast("未搜索到该地址，请重新输入");
        }
    }

    @Override
    public void getDataUrl(String string) {
        // A null body is ignored without any message.
        if (string != null) {
            Log.i("xyz", "place" + string);
            refreshView(string);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are fastjson JSONObject suggestions, whose getString and getJSONObject return null
        // when a key is absent.
        JSONObject obj = (JSONObject) mPlaceAdapter.getItem(position);
        Log.i("xyz", "object" + obj.toString());
        String uid = obj.getString("uid");
        // A suggestion without a uid cannot be chosen.
        if (!(uid == null || uid.equals(""))) {
            String name = obj.getString("name");
            JSONObject latlng = obj.getJSONObject("location");
            // A suggestion without a location, or without its lat or lng, cannot be chosen either.
            if (!(latlng == null || latlng.getString("lat") == null || latlng.getString("lng") == null)) {
                lat = latlng.getString("lat");
                lng = latlng.getString("lng");

                if (lat == null) {
                    return;
                }

            } else {
                toastor.showToast("请选择一个正确地址");
                return;
            }

            //具体地址
            addressFirst = name;

            // City and district are copied as given; the province is always set to "".
            city = obj.getString("city");
            district = obj.getString("district");


            // This setText fires the text watcher, which starts another search and shows the list;
            // the next line hides the list again.
            mEditText.setText(name);
            //隐藏搜索结果列表
            mListView.setVisibility(View.GONE);

            mAddressEntity.setAddress(name);
            mAddressEntity.setCity(city.toString());
            mAddressEntity.setDistrict(district);
            mAddressEntity.setProvince("");

            mAddressEntity.setLatitude(lat);
            mAddressEntity.setLongitude(lng);

            // Same widget as mEditText, so the field ends up showing the city followed by the
            // name, and the text watcher runs once more.
            editText.setText(city + name);

        } else {
            toastor.showToast("请选择一个正确地址");
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with the popup animations and returns true, so the default back handling
        // does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
