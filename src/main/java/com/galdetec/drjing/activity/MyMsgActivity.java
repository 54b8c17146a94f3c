/*
 * Lists the user's push messages in a pull-to-refresh list and opens a tapped message in its
 * detail screen, passing the whole entity along. getMsgList asks for page mPage of size mPageSize
 * for the current user id, parses the reply's "list" into PushMessageEntity objects, and replaces
 * both mEntities and the adapter's rows, so list positions match mEntities indices. mPage is never
 * advanced, so a pull to refresh reloads the same first page.
 */
package com.galdetec.drjing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.helper.AppContext;
import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.MessageAdapter;
import com.galdetec.drjing.entity.PushMessageEntity;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.http.handler.SimpleHandler;
import com.galdetec.drjing.moudle.personalcenter.activity.MsgDetailActivity_;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * 我的消息
 */
public class MyMsgActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Messages from the latest successful load; tapped positions index into it.
     */
    private ArrayList<PushMessageEntity> mEntities;
    private MessageAdapter mMessageAdapter;
    private ListView mListView;
    /**
     * Paging values for the request. They are set to 1 and 10 in initActivityView and not changed
     * afterwards, so every load asks for the first ten messages.
     */
    private int mPage, mPageSize;

    @Override
    public void initActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message);
        //顶部导航条
        findTitleBarById();
        titleBar.setTitle("我的消息");
        addTitleBarLeftMenu(R.id.menu_back, R.drawable.icon_back, "");
        showTitleBar();

        mPage = 1;
        mPageSize = 10;

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipRl);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(resources.getColor(R.color.purple));

        mListView = (ListView) findViewById(R.id.listView);

        // The request is sent before mMessageAdapter is created, and the success callback uses it.
        // This relies on the response coming back after this method returns.
        getMsgList();

        mMessageAdapter = new MessageAdapter(this);
        mListView.setAdapter(mMessageAdapter);
        // A message opens in the message page, which marks it read.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entity is passed whole as the "MsgDetail" extra, so PushMessageEntity must
                // be Serializable or Parcelable for putExtra to accept it.
                startActivity(new Intent(MyMsgActivity.this, MsgDetailActivity_.class).putExtra("MsgDetail", mEntities.get(position)));
            }
        });

    }

    private void getMsgList (){
        Log.i("xyz", "getMessage begin");
        // The API is built with the application context rather than this activity.
        MineCenterApi msgApi = new MineCenterApi(AppContext.getInstance());
        SimpleHandler simpleHandler = new SimpleHandler(this) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                super.updateViewOnSuccess(msg, jsonObject);
                Log.i("xyz", "getMessage"+jsonObject.toString());
                JSONArray msgList = jsonObject.getJSONArray("list");
                // A new list is built on each load, and the adapter is then emptied and refilled
                // from it, so rows and mEntities stay aligned.
                mEntities = new ArrayList<>();
                for (int i = 0; i < msgList.size(); i++) {
                    JSONObject message = msgList.getJSONObject(i);
                    PushMessageEntity msgEntity = JSONObject.parseObject(message.toJSONString(), PushMessageEntity.class);
                    mEntities.add(msgEntity);
                }
                mRefreshLayout.setRefreshing(false);
                mMessageAdapter.clear();
                mMessageAdapter.setList(mEntities, true);
            }
            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                super.updateViewOnFailure(errorcode, msg, jsonObject);
                mRefreshLayout.setRefreshing(false);
            }

        };
        try {
            // The user id comes from the application object. A send error, including a
            // JSONException thrown while the request is built, stops the spinner so a pull still
            // ends.
            msgApi.getmsgList(application.getUserId_2(), mPage, mPageSize, simpleHandler);
        } catch (HttpException | JSONException e) {
            mRefreshLayout.setRefreshing(false);
            e.printStackTrace();
        }
    }

    @Override
    public void handleTitleBarMenuClickEvent(View view) {
    }

    @Override
    public void onRefresh() {
        // 无网络
        if (!AppContext.getInstance().isNetworkConnected()) {
            mRefreshLayout.setRefreshing(false);
        } else {
            getMsgList();
        }
    }
}
