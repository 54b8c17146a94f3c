/*
 * Shows the signed-in user's member cards in a list, lets the user bind a card only while none is
 * listed, and deletes a card after a long-press confirmation. Each onResume fetches the list
 * through ProjectApi. The success callback rebuilds mArrayList, sets isNoCard and refills the
 * adapter. The add menu reads isNoCard and the long-press handler reads mArrayList by position, so
 * both depend on the last completed fetch. A successful delete fetches the list again, which
 * refreshes both.
 */
package com.galdetec.drjing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import android.util.Log;
import com.galdetec.android.common.utils.DialogUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.VipAdapter;
import com.galdetec.drjing.entity.MemberCardEntity;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

/**
 * 我的会员卡
 */
public class MyVipActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {

    private ListView mListView;
    private VipAdapter mVipAdapter;
    /**
     * Cards from the latest successful fetch, in server order. The long-press handler indexes this
     * list by list position, so it must match what the adapter shows.
     */
    private ArrayList mArrayList;
    /**
     * True when the last fetch returned no cards. It keeps its default of false until a fetch
     * completes, so before the first response the add menu shows the one-card toast instead of
     * opening the bind screen.
     */
    private boolean isNoCard;

    @Override
    public void initActivityView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_vip);
        findTitleBarById();
        titleBar.setTitle("会员卡");
        addTitleBarLeftMenu(R.id.menu_mine, R.drawable.icon_mine, "");
        addTitleBarRightMenu(R.id.menu_add, R.drawable.icon_add, "");
        showTitleBar();
        //适配器
        mVipAdapter = new VipAdapter(this);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(mVipAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means that returning from BindVipActivity shows a newly bound
        // card.
        getCards();
    }

    /**
     * 获得会员卡列表
     */
    private void getCards() {
        ProjectApi vipApi = new ProjectApi(AppContext.getInstance());
        try {
            // The stored user id string is parsed into the int that the API takes.
            vipApi.getMemberCardList(Integer.parseInt(application.getUserId_2()), new SimpleHandler(this) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", " getCards" + jsonObject.toString());
                    // Each element of the response's "list" array is mapped onto a
                    // MemberCardEntity by fastjson, field by field.
                    JSONArray list = jsonObject.getJSONArray("list");
                    mArrayList = new ArrayList();
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject card = list.getJSONObject(i);
                        MemberCardEntity cardEntity = JSON.parseObject(card.toJSONString(), MemberCardEntity.class);
                        mArrayList.add(cardEntity);
                    }
                    // For example, an empty "list" array leaves mArrayList empty, so isNoCard
                    // becomes true and the add menu opens the bind screen.
                    if (mArrayList == null || mArrayList.size() < 1) {
                        isNoCard = true;
                    } else {
                        isNoCard = false;
                    }
                    // The adapter is cleared and then given the new list, so it reflects only this
                    // response.
                    mVipAdapter.clear();
                    mVipAdapter.setList(mArrayList, true);
                    // The long-press listener is attached only after data arrives, so long presses
                    // before the first response do nothing.
                    mListView.setOnItemLongClickListener(MyVipActivity.this);
                }
            });
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTitleBarMenuClickEvent(View v) {
        // Other menu ids are ignored by this method.
        if (v.getId() == R.id.menu_add) {
            if (isNoCard) {
                startActivity(new Intent(this, BindVipActivity.class));
            } else {
                toastor.showLongToast("目前只能绑定一张会员卡\n长按当前会员卡可删除");
            }
        }
    }

    /**
     * 长按会员卡，确认后删除
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mArrayList directly, which relies on the adapter holding the same
        // list in the same order.
        final MemberCardEntity entity = (MemberCardEntity) mArrayList.get(position);
        // The id is captured before the dialog opens, so the confirm button deletes the card that
        // was pressed.
        final String cardId = entity.getCardId();
        AlertDialog.Builder builder = DialogUtil.dialogBuilder(this, "温馨提示", "是否删除该会员卡？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCard(cardId);
            }
        });
        builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        // Returning true consumes the long press.
        return true;
    }

    /**
     * 删除会员卡
     * @param cardId 会员卡Id
     */
    private void deleteCard(String cardId) {
        ProjectApi vipApi = new ProjectApi(AppContext.getInstance());
        try {
            // Deletion is keyed by both the user id and the card id.
            vipApi.deleteMemberCard(Integer.parseInt(application.getUserId_2()), cardId, new SimpleHandler(this) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    toastor.showToast("会员卡删除成功");
                    // Fetching again after the delete updates isNoCard, so once the card is gone
                    // the add menu opens the bind screen again.
                    getCards();
                }
            });
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }

    }

}
