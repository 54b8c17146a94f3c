/*
 * Lets the user pick a service location in one of three ways: by typing a place name, by choosing
 * from live suggestions, or by taking a saved address. The user then adds a detail line. Opening
 * the screen resets TempEntity and copies the project from the intent into it. Each text change
 * queries a place suggestion service through JsonGetter, whose callback getDataUrl fills the
 * adapter. Picking a suggestion or a saved address sets city, district, addressFirst, lat and lng.
 * The confirm button stores these values in DrJingUserPreferences, writes the joined address to
 * TempEntity and finishes. Back instead resets TempEntity and opens MainActivity.
 */
package com.galdetec.drjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.http.helper.JsonGetter;
import com.galdetec.drjing.http.helper.JsonGetterListener;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.PlaceAdapter;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;
import com.galdetec.drjing.entity.ProjectEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.moudle.doorservice.activity.CommonAddressSelect_;
import com.galdetec.drjing.moudle.doorservice.bean.AddressInfo;

import java.util.ArrayList;

/**
 * PlaceSuggesstionActivity
 * 地点提示
 */
public class PlaceSuggesstionActivity extends BaseActivity implements JsonGetterListener, AdapterView.OnItemClickListener {

    /**
     * Application-wide holder of an earlier chosen address; initData prefills from it when its
     * latitude is set.
     */
    private DrJingApplication dp = DrJingApplication.getInstance(); // 地址
    private PlaceAdapter mPlaceAdapter;
    private EditText mEditText; // 显示地址
    private ImageButton mImageButton; // 删除
    private JsonGetter mJsonGetter; // 百度地址api
    private ListView mListView; // 地址选项

    /**
     * Text sent in the next suggestion request. It is set from the edit box on each text change,
     * on a keyboard action and when confirm is pressed without a pick.
     */
    private String query;
    /**
     * Raw suggestion objects from the latest non-empty response.
     */
    private ArrayList mArrayList;

    /**
     * Selection state. initData, onItemClick and onActivityResult each set lat and addressFirst
     * together, and a non-empty lat marks a location as chosen.
     */
    private String city;
    private String district;
    private String addressFirst;
    private String addressLast;
    private String lat;
    private String lng;
    private EditText detailEt;
    private TextView enterButtonTv; // 确定
    private LinearLayout mLinearLayout;
    private DrJingUserPreferences mUserPreferences;
    private DrJingApplication mApplication;
    @Override
    public void initActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_place_suggestion);
        //从Intent获取项目信息
        TempEntity.initEntity();
        // The project arrives as a Parcelable under public_id_project_entity. When it is absent,
        // TempEntity keeps only what initEntity reset.
        ProjectEntity projectEntity = getIntent().getParcelableExtra("public_id_project_entity");
        if (projectEntity != null) {
            TempEntity.setProjectId(projectEntity.getId());
            TempEntity.setProjectName(projectEntity.getName());
            TempEntity.setProjectPrice(projectEntity.getPrice());
            TempEntity.setProjectSummary(projectEntity.getSummary());
        }

        findTitleBarById();
        titleBar.setTitle("选择服务地点");
        addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
        addTitleBarRightMenu(R.id.menu_add, R.color.transparent, "我的地址");
        showTitleBar();
        detailEt = (EditText) findViewById(R.id.detail_editText);
        // Any edit of the detail line reveals the confirm button.
        detailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enterButtonTv.setVisibility(View.VISIBLE);
            }
        });
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        // 删除
        mImageButton = (ImageButton) findViewById(R.id.imageButton);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below, which sends a request with an empty
                // query.
                mEditText.setText("");
            }
        });
        // 地址显示
        mEditText = (EditText) findViewById(R.id.editText);
        // The keyboard action repeats the search with the current text and returns true to consume
        // the action.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                query = mEditText.getText().toString();
                mListView.setVisibility(View.VISIBLE);
                getJson();
                return true;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change issues a new request and shows the list again, including changes
                // made by setText in initView and onItemClick.
                query = s.toString();
                mListView.setVisibility(View.VISIBLE);
                getJson();
            }
        });
        // 确定
        enterButtonTv = (TextView) findViewById(R.id.enter_button);
        // 地址选项
        mListView = (ListView) findViewById(R.id.listView);
        mPlaceAdapter = new PlaceAdapter(this);
        mListView.setAdapter(mPlaceAdapter);
        // 确定按钮
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText.getText().toString() != null) {
                    // A pick counts as confirmed only if lat is set and addressFirst still equals
                    // the box text, so editing the name after picking sends the user back to
                    // searching. addressFirst is assigned wherever lat is, which is why the lat
                    // check comes first.
                    if (!StringUtil.isEmpty(lat) && addressFirst.equals(mEditText.getText().toString())) {
                        addressLast = detailEt.getText().toString();
                        if (StringUtil.isEmpty(addressLast) || StringUtil.isEmpty(addressFirst) || StringUtil.isEmpty(city) || StringUtil.isEmpty(district)) {
                            toastor.showToast("请填写完整");
                        } else {
                            // For example, city "A", district "B", place "C" and detail "D" give
                            // "AB C D".
                            String address = city + district + " " + addressFirst + " " + addressLast;
                            // The parts are saved separately, unlike the single joined string
                            // given to TempEntity.
                            mUserPreferences = DrJingUserPreferences.getInstance(context);
                            mUserPreferences.setAddressCity(city);
                            mUserPreferences.setAddressDistrict(district);
                            mUserPreferences.setAddressDetailFirst(addressFirst);
                            mUserPreferences.setAddressDetailLast(addressLast);
                            mUserPreferences.setAddressLat(lat);
                            mUserPreferences.setAddressLng(lng);
                            TempEntity.setAddress(address);
                            finish();
                        }
                    } else {
                        // Without a confirmed pick, the press runs the search again and relabels
                        // the button to ask for a choice; onItemClick restores 确认.
                        query = mEditText.getText().toString();
                        mListView.setVisibility(View.VISIBLE);
                        getJson();
                        enterButtonTv.setText("请选择一个地址");
                    }

                }
            }
        });
        initData();
    }

    private void initData() {
        // A non-empty latitude is taken to mean that the application holds a full earlier address.
        if (!StringUtil.isEmpty(dp.getLat())) {
            city = dp.getCity();
            district = dp.getDistrict();
            addressFirst = dp.getAddressFirst();
            addressLast = dp.getAddressLast();
            lat = dp.getLat();
            lng = dp.getLng();
            initView();
        }
    }

    private void initView() {
        // These setText calls fire both text watchers, so prefilling also sends a suggestion
        // request, shows the list and reveals the confirm button.
        mEditText.setText(addressFirst);
        detailEt.setText(addressLast);
        enterButtonTv.setVisibility(View.VISIBLE);
    }

    /**
     * 获得地址json
     */
    private void getJson() {
        // 请求百度地点输入提示接口
        String url = "http://api.map.baidu.com/place/v2/suggestion?query=" + query
                + "&region=杭州市&output=json&ak=YOUR_BAIDU_AK"
                + "&mcode=20:25:89:F9:CB:8E:A0:D6:AD:C6:30:35:A8:7F:B6:F7:C7:0A:F6:D1;com.galdetec.drjing";
        // JsonGetter is given this activity as its listener and delivers the response body to
        // getDataUrl. The previous mJsonGetter reference is simply replaced.
        mJsonGetter = (JsonGetter) new JsonGetter(url, this).execute();

    }

    /**
     * 解析地址json并绑定调用adapter
     */
    private void refreshView(String data) {
        JSONArray array;
        try {
            // The body is read as an object holding a "result" array. A parse failure is handled
            // like an empty result.
            JSONObject jsonObject = JSON.parseObject(data);
            array = jsonObject.getJSONArray("result");
            Log.i("xyz","array" + array);
        } catch (JSONException e) {
            array = null;
        }
        // An empty or unparsable response only shows a toast and leaves the previous suggestions
        // in the adapter.
        if (array == null || array.size() == 0) {
            toastor.showToast("未搜索到该地址，请重新输入");
        } else {
            // Elements are kept as raw JSONObjects; onItemClick reads uid, name, location, city
            // and district from them.
            mArrayList = new ArrayList();
            for (int i = 0; i < array.size(); i++) {
                JSONObject place = array.getJSONObject(i);
                mArrayList.add(place);
            }
            // Item clicks are enabled only once a non-empty list has arrived.
            mListView.setOnItemClickListener(this);
            mPlaceAdapter.clear();
            mPlaceAdapter.setList(mArrayList, true);
        }
    }

    /**
     * 设置按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        //判断是否为回退事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back resets the shared order draft and opens MainActivity without finishing this
            // screen.
            TempEntity.initEntity();
            startActivity(new Intent(PlaceSuggesstionActivity.this, MainActivity.class));
            result = true;
        }
        //响应其他按键
        else result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void handleTitleBarMenuClickEvent(View v) {
        switch (v.getId()) {

            case R.id.menu_add:
                Intent intent = new Intent(this, CommonAddressSelect_.class);
                intent.putExtra("public_id_integer", 2);
                // With flag true the address screen hands the picked address back (result code 2);
                // onActivityResult matches request code 1.
                intent.putExtra("flag", true);
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * 接收从我的地址选择的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 with request code 1 and an "addressInfo" address updates the fields. A
        // cancelled pick leaves them unchanged.
        if (resultCode == 2) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        // The address screen returns an AddressInfo serialized under
                        // "addressInfo".
                        AddressInfo addressEntity = (AddressInfo) extras.getSerializable("addressInfo");
                        if (addressEntity != null) {
                            // The contact name goes straight into TempEntity, while the location
                            // fields stay local until confirm.
                            TempEntity.setName(addressEntity.getName());
                            lat = addressEntity.getLatitude();
                            lng = addressEntity.getLongitude();
                            addressFirst = addressEntity.getAddress();
                            addressLast = addressEntity.getAddressDetail();
                            city = addressEntity.getCity();
                            district = addressEntity.getDistrict();
                            initView();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void getDataUrl(String dataJson) {
        // A null body is ignored without a toast, unlike an empty result.
        if (dataJson != null) {
            Log.i("xyz", "place" + dataJson);
            refreshView(dataJson);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject object = (JSONObject) mPlaceAdapter.getItem(position);
        Log.i("xyz","object" + object.toString());
        // Entries with an empty uid are rejected with a toast and change no state.
        if (StringUtil.isEmpty(object.getString("uid"))) {
            toastor.showToast("地址为空");
        } else {
            String name = object.getString("name");
            JSONObject location = object.getJSONObject("location");
            enterButtonTv.setText("确认");
            // lat and lng are kept as strings, the type the preference setters take.
            lat = location.getString("lat");
            lng = location.getString("lng");
            object.getString("uid");
            city = object.getString("city");
            district = object.getString("district");
            // Only the place name becomes addressFirst; the detail line keeps whatever the user
            // typed.
            addressFirst = name;
            mEditText.setText(name);
            // Hiding comes after setText because setText runs the text watcher at once, and the
            // watcher shows the list again.
            mListView.setVisibility(View.GONE);
        }
    }

}
