/*
 * Lists the user's saved addresses and lets the user pick, add, edit or delete them. onResume
 * rebuilds the handlers and fetches the list through AddressApi.getAddressList. Each successful
 * reply replaces addressList and installs a new AddressListAdapter, so returning from the add or
 * edit screen reloads the list. When started with the boolean extra "flag" set to true, tapping a
 * row returns that AddressInfo as "addressInfo" with result code 2 and finishes. The adapter calls
 * back clickDelete and clickUpdate with the row position stored in the clicked view's tag.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.AddressApi;
import com.galdetec.drjing.moudle.doorservice.adapter.AddressListAdapter;
import com.galdetec.drjing.moudle.doorservice.bean.AddressEntity;
import com.galdetec.drjing.moudle.doorservice.bean.AddressInfo;
import com.galdetec.drjing.moudle.doorservice.bean.AddressListRet;
import com.galdetec.drjing.util.GsonUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_common_addr)
public class CommonAddressSelect extends Activity
        implements AdapterView.OnItemClickListener, AddressListAdapter.Callback {

    private static final String TAG = "CommonAddressSelect";
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    @ViewById
    ImageView imgReturn;

    @ViewById
    ListView addr_listView;
    @ViewById
    RelativeLayout add_addr_btn;

    @App
    AppContext appContext;
    /**
     * Read once in initView from the "flag" extra. It stays false when the caller does not set it.
     */
    private boolean selectMode = false;

    @Click
    void imgReturn() {
        finish();
    }

    @AfterViews
    void initView() {
        selectMode = getIntent().getBooleanExtra("flag", false);
        addr_listView.setOnItemClickListener(this);
    }

    /**
     * Replaced wholesale by each list reply. The positions used in onItemClick, clickDelete and
     * clickUpdate index into this list, so they match the screen only while the list and the
     * adapter come from the same reply.
     */
    private List<AddressInfo> addressList = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The list handler must exist before the request is sent, so initSimpleHandler has to run
        // before getAddressListRequest.
        initSimpleHandler();
        getAddressListRequest();
        initDeleteHandler();
    }

    private void initSimpleHandler() {

        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                AddressEntity entity = GsonUtil.getInstance().json2Bean(response.toString(), AddressEntity.class);
                AddressListRet ret = entity.getRet();
                addressList = ret.getList();
                // A new adapter is built per reply instead of updating the old one. This activity
                // is passed as the adapter's Callback for delete and edit clicks.
                addressListAdapter = new AddressListAdapter(CommonAddressSelect.this, addressList, CommonAddressSelect.this);
                addr_listView.setAdapter(addressListAdapter);
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    private void getAddressListRequest() {
        AddressApi addressApi = new AddressApi(appContext);
        try {
            addressApi.getAddressList(appContext.getUserId_2(), jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Click
    void add_addr_btn() {

        Intent intent = new Intent(this, AddCommonAddress_.class);
        // The "add" type leaves AddCommonAddress's fields empty and its customerAddressId null.
        intent.putExtra("type", "add");
        startActivity(intent);
    }

    private AddressListAdapter addressListAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // A tap does nothing unless select mode is on. Result code 2 is what the calling screen
        // receives.
        if (selectMode) {
            // AddressInfo goes into the intent as a parcelable or serializable extra under
            // "addressInfo".
            intent.putExtra("addressInfo", addressList.get(position));
            Log.i(TAG, addressList.get(position).getCity()+addressList.get(position).getAddress()+"address");
            setResult(2, intent);
            finish();
        }
    }

    @Override
    public void clickDelete(View v) {
        AddressApi addressApi = new AddressApi(appContext);
        // The adapter stores the row position as the view's tag, and it is parsed back from its
        // string form. For example, tag 3 gives position 3.
        deletePosition = Integer.parseInt(v.getTag().toString());
        // Each delete gets a handler of its own, tagged with its row, so a second delete sent
        // before the first reply does not change the row the first reply removes.
        initDeleteHandler();
        deleteHttpResponseHandler.setTag(addressList.get(deletePosition));
        try {
            // The server call deletes by the row's id, not by its position.
            addressApi.deleteAddress(addressList.get(deletePosition).getId(), deleteHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            e.printStackTrace();
        }
    }

    /**
     * Replaced by every clickDelete and every onResume. A request already sent keeps the handler
     * it was given.
     */
    private JsonHttpResponseHandler deleteHttpResponseHandler;
    private int deletePosition;

    private void initDeleteHandler() {

        deleteHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));

                try {
                    // getString throws when "msg" is absent, which lands in the catch below with
                    // no toast.
                    String result = response.getString("msg");
                    // Success is recognised only by this exact msg text, which means "deleted
                    // successfully". Any other text shows the delete-failed toast.
                    if (result.equals("删除成功")) {
                        // getTag() returns the AddressInfo set in clickDelete, so remove(Object)
                        // removes that entry by equality rather than by a position that may have
                        // shifted.
                        addressList.remove(getTag());
                        addressListAdapter = new AddressListAdapter(CommonAddressSelect.this, addressList, CommonAddressSelect.this);
                        addr_listView.setAdapter(addressListAdapter);
                    } else {
                        Toast.makeText(CommonAddressSelect.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    Log.i(TAG, "result" + result);
                } catch (JSONException e) {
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

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    @Override
    public void clickUpdate(View v) {
        // Edit mode passes only name, phone and id. Address and detail must be entered again on
        // the edit screen.
        int editPosition = Integer.parseInt(v.getTag().toString());
        Intent intent = new Intent(this, AddCommonAddress_.class);
        intent.putExtra("type", "edit");
        intent.putExtra("name", addressList.get(editPosition).getName());
        intent.putExtra("phone", addressList.get(editPosition).getMobile());
        intent.putExtra("customerAddressId", addressList.get(editPosition).getId());
        startActivity(intent);
    }

}
