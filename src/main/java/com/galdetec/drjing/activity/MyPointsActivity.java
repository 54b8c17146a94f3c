package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.android.common.log.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.http.api.VipApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import org.apache.http.HttpException;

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
        VipApi vipApi = new VipApi(this);
        try {
            // The points response is only logged and never shown in the layout. Send errors are
            // only printed.
            vipApi.points(new SimpleHandler(this) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", "points "+ jsonObject.toString());
                }
            });
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTitleBarMenuClickEvent(View view) {

    }
}
