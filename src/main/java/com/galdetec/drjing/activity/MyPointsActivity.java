/*
 * Opens the points screen and requests the current user's score list once, while the view is being
 * set up. The success callback only logs the reply and no view is updated from it; a send error,
 * including a JSONException, is only printed.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * 我的积分
 */
public class MyPointsActivity extends BaseActivity{

    @Override
    public void initActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_points);
        //顶部导航条
        findTitleBarById();
        titleBar.setTitle("积分");
        addTitleBarLeftMenu(R.id.menu_mine, R.drawable.icon_mine, "");
        showTitleBar();
        MineCenterApi vipApi = new MineCenterApi(AppContext.getInstance());
        try {
            // The user id comes from the application object, and the request runs each time the
            // activity is created.
            vipApi.getScoreList(application.getUserId_2(), new SimpleHandler(this) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", "points "+ jsonObject.toString());
                }
            });
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTitleBarMenuClickEvent(View view) {

    }
}
