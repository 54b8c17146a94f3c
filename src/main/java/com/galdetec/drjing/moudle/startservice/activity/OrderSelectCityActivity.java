/*
 * Lets the user choose a city from a list the server returns, shown in a grid under the currently
 * stored city. The list request is sent once the views are set up. The handler fills dataList and
 * creates or refreshes the adapter that shares it. Tapping a cell saves that entry's city and
 * province into AppContext and closes the screen.
 */
package com.galdetec.drjing.moudle.startservice.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.startservice.adapter.CityListAdapter;
import com.galdetec.drjing.moudle.startservice.bean.CityBean;
import com.galdetec.drjing.moudle.startservice.bean.CityDetail;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_orderselectcity)
public class OrderSelectCityActivity extends Activity {
    private static String TAG = "CANCEL_ORDER";

    @App
    AppContext appContext;

    @ViewById
    TextView txtCity;
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById
    GridView grid_city;

    private int userId;
    private List<CityDetail> dataList = new ArrayList<>();
    private CityListAdapter adapter;
    private JsonHttpResponseHandler jsonHttpResponseHandler;


    @AfterViews
    void initView() {
        activity_title.setText("请选择城市");
        // A user who is not auto-logged-in is sent as id 0, and no numeric parse is attempted in
        // that case.
        userId = appContext.getAutoLogin() ? Integer.parseInt(appContext.getUserId_2()) : 0;
        txtCity.setText(appContext.getCity());
        initHandler();
        getCityList(userId);

        // The position indexes dataList, the same list the adapter displays, so a tapped cell maps
        // to its own entry.
        grid_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                txtCity.setText(dataList.get(position).getCity());
                // The city and the province are saved together from the same entry, so the two
                // stay consistent.
                appContext.setCity(dataList.get(position).getCity());
                appContext.setProvince(dataList.get(position).getProvince());
                finish();
            }
        });

    }

    @Click
    void activity_back(){
        finish();
    }

    private void initHandler() {

        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("ssss" + response.toString());
                    CityBean cityBean = (CityBean) JsonForMatUtil.ObjFromJson(response.toString(), CityBean.class);
                    if (cityBean != null && cityBean.getErrorcode() == 1) {
                        // An empty or missing list leaves the grid as it was.
                        if (cityBean.getRet() != null && cityBean.getRet().getList() != null && cityBean.getRet().getList().size() > 0) {
                            List<CityDetail> cityList = cityBean.getRet().getList();
                            dataList.addAll(cityList);
                            // The adapter is created on the first non-empty reply and holds the
                            // dataList reference, so later addAll calls only need
                            // notifyDataSetChanged.
                            if (adapter == null) {
                                adapter = new CityListAdapter(OrderSelectCityActivity.this, dataList);
                                grid_city.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, org.json.JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }
        };
    }

    /**
     * Errors thrown while building the request are only printed, leaving the grid empty.
     */
    private void getCityList(int userId) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getCityList(userId, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
