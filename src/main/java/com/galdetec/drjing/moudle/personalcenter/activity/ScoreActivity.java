/*
 * Shows a user's score accounts, one per company, with total, nursing and other scores, and a list
 * of score news for the selected company. After the views are bound, initSimpleHandler() requests
 * the accounts for the current user. The first account fills the labels and sets companyId,
 * customerId and the score strings, then getScoreActivityList() loads that company's news into
 * listview. Tapping the company name opens a popup over the same scoreList, and choosing an entry
 * repeats the fill and reload for it. Row taps open PointDetailActivity_, and the nursing-score
 * area opens NurseActivity_ with the selected account's customerId and score.
 */
package com.galdetec.drjing.moudle.personalcenter.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.MineCenterApi;
import com.galdetec.drjing.moudle.personalcenter.adapter.GroupAdapter;
import com.galdetec.drjing.moudle.personalcenter.adapter.PointInfoAdapter;
import com.galdetec.drjing.moudle.personalcenter.bean.PointEntity;
import com.galdetec.drjing.moudle.personalcenter.bean.PointList;
import com.galdetec.drjing.moudle.personalcenter.bean.PointRet;
import com.galdetec.drjing.moudle.personalcenter.bean.ScoreRet;
import com.galdetec.drjing.moudle.personalcenter.bean.ScoreEntity;
import com.galdetec.drjing.moudle.personalcenter.bean.ScoreAccount;
import com.galdetec.drjing.util.GsonUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//积分列表，点击公司名称弹出相对应 的公司信息选项对话框

@EActivity(R.layout.activity_mine_score)
public class ScoreActivity extends AppCompatActivity {
    public static final String TAG = "ScoreActivity";
    @ViewById
    TextView mine_score_tv_allscore,mine_score_tv_hlscore,mine_score_tv_hdscore;
    @ViewById
    TextView companytxt;
    /**
     * These are the click targets handled by hlscore() and hdscore() below, matched by name.
     */
    @ViewById
    RelativeLayout hlscore;
    @ViewById
    RelativeLayout hdscore;
    @App
    AppContext appContext;
    @ViewById
    ImageView imgReturn;
    @Click
    void imgReturn(){
        finish();
    }
    /**
     * Created on the first open and reused; lv_group and view belong to it.
     */
    private PopupWindow popupWindow;
    private ListView lv_group;
    private View view;
    @AfterViews
    void initViews() {
        // The account request is sent here; the click wiring below does not depend on its reply.
        initSimpleHandler();
        initActivityListClick();
        initCompanyClick();
    }

    void initCompanyClick(){
        companytxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow(v);
            }
        });
    }

    //积分动态消息的ListView 点击事件 即查看详情
    @ViewById
    ListView listview;
    /**
     * Rows of the news list currently shown; the row click reads from this same list, so positions
     * line up with the adapter built over it.
     */
    private List<PointList> list;
    PointInfoAdapter adapter;
    void initActivityListClick(){
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The underscore class is the AndroidAnnotations-generated subclass that runs the
                // @ViewById and @AfterViews wiring, so it is the one to start.
                intent.setClass(ScoreActivity.this,PointDetailActivity_.class);
                // The keys must match those read in PointDetailActivity.initview().
                intent.putExtra("title",list.get(position).getTitle());
                intent.putExtra("updateTime",list.get(position).getUpdateTime());
                intent.putExtra("author",list.get(position).getAuthor());
                intent.putExtra("content",list.get(position).getContent());
                startActivity(intent);
            }
        });
    }

    //点击公司名称  弹出一个对话框 显示相对应的 公司信息 showPopwindow 弹出对话框的方法
    void showPopwindow(View v){
        // The popup is built only on the first open; its GroupAdapter is built on every open, over
        // the scoreList loaded by then (a tap before the list arrived found none).
        if(popupWindow == null){
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_popwindow_list, null);

            lv_group = (ListView) view.findViewById(R.id.pop_listview);
            // The width is a fixed 250 pixels; the height wraps the list.
            popupWindow = new PopupWindow(view,250, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        GroupAdapter groupAdapter = new GroupAdapter(ScoreActivity.this, scoreList);
        lv_group.setAdapter(groupAdapter);

        // Focusable lets the popup list take taps and the back key; outside-touchable with a
        // background drawable lets a tap elsewhere close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //获取手机屏幕宽度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // This is an offset from the anchor's left edge, not a screen position. Example: on a
        // 1080-pixel-wide screen, 1080 / 2 - 250 / 2 = 540 - 125 = 415.
        int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        //显示在控件下方
        popupWindow.showAsDropDown(v, xPos, 0);

        // Set on each open, replacing the previous listener; position indexes scoreList, the same
        // list the adapter was just built over.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no accounts loaded the tap does nothing and the popup stays open.
                if(scoreList!=null) {
                    mine_score_tv_allscore.setText("" + scoreList.get(position).getScore());
                    mine_score_tv_hlscore.setText(""+scoreList.get(position).getHlscore());
                    mine_score_tv_hdscore.setText(""+scoreList.get(position).getHdscore());
                    companytxt.setText("" + scoreList.get(position).getGname());
                    companyId = scoreList.get(position).getCompanyid();
                    customerId = scoreList.get(position).getId();
                    hlscorenum = scoreList.get(position).getHlscore();
                    hdscorenum = scoreList.get(position).getHdscore();
                    // Without a company id the news list keeps the previous company's rows.
                    if (companyId != null) {
                        getScoreActivityList();
                    }
                    //点击后dismiss
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
    }
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    /**
     * Each call makes a new handler and a new request; the reply replaces list and sets a new
     * adapter over it.
     */
    private void getScoreActivityList(){
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                // The JSON object is turned back into a string and parsed into PointEntity; each
                // level is checked for null before the adapter is replaced.
                PointEntity pointEntity = GsonUtil.getInstance().json2Bean(response.toString(),PointEntity.class);
                if(pointEntity!=null) {
                    PointRet pointRet = pointEntity.getRet();
                    if (pointRet != null) {
                        list = pointRet.getList();

                        if(list!=null){
                            //设置适配器显示
                            adapter = new PointInfoAdapter(ScoreActivity.this,list);
                            listview.setAdapter(adapter);
                        }
                    }
                }


            }

            // Failures are only logged; the shown rows stay.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse) );
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) { // 返回字符串
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable ) );

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };

        MineCenterApi mineCenterApi = new MineCenterApi(appContext);
        try {
            mineCenterApi.getScoreActivityList(companyId,jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These are shared between the account reply, the popup selection and the two click handlers;
     * whichever account was picked last sets them.
     */
    private JsonHttpResponseHandler scoreHttpResponseHandler;
    private List<ScoreAccount> scoreList;
    private  String companyId;
    private  String customerId;
    private  String hlscorenum;
    private  String hdscorenum;
    /**
     * Besides building the handler, this sends the account request for appContext.getUserId_2();
     * it runs once, so scoreList is loaded once per screen.
     */
    private void initSimpleHandler() {

        scoreHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
               ScoreEntity scoreEntity = GsonUtil.getInstance().json2Bean(response.toString(), ScoreEntity.class);
                // A reply that does not parse, or has no ret, leaves no list.
                ScoreRet ret = scoreEntity == null ? null : scoreEntity.getRet();
                        scoreList = ret == null ? null : ret.getList();

                // An empty or missing list leaves the labels as laid out and loads no news.
                if(scoreList != null && scoreList.size() > 0) {
                    // Concatenating with an empty string turns each value into text; a null value
                    // shows as "null".
                    mine_score_tv_allscore.setText(""+scoreList.get(0).getScore());
                    mine_score_tv_hlscore.setText(""+scoreList.get(0).getHlscore());
                    mine_score_tv_hdscore.setText(""+scoreList.get(0).getHdscore());
                    //设置公司名称的内容
                    companytxt.setText("" + scoreList.get(0).getGname());
                    // Account 0 is the default selection; the popup can change these values later.
                    companyId = scoreList.get(0).getCompanyid();
                    customerId = scoreList.get(0).getId();
                    hlscorenum = scoreList.get(0).getHlscore();
                    hdscorenum = scoreList.get(0).getHdscore();
                    if (companyId != null) {
                        getScoreActivityList();
                    }
                }
            }

            // Failures only log, so scoreList stays null and popup taps do nothing.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONArray errorResponse) {
                Log.e(TAG, "onFailure2: " + (errorResponse == null ? "response is null" : errorResponse) );
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable
                    throwable) { // 返回字符串
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable ) );

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };

        MineCenterApi mineCenterApi = new MineCenterApi(appContext);
        try {
            mineCenterApi.getScoreList(appContext.getUserId_2(),scoreHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Click
    void hlscore(){
        // Passes the selected account's customerId and nursing score string; both are still null
        // before any account has loaded.
        Intent intent = new Intent();
        intent.setClass(ScoreActivity.this,NurseActivity_.class);
        intent.putExtra("customerId",customerId);
        intent.putExtra("hlscore",hlscorenum);
        startActivity(intent);
    }
    @Click
    void hdscore(){
        // Only shows a short notice; no screen is opened.
        Toast.makeText(ScoreActivity.this,"敬请期待",3000).show();
    }
}
