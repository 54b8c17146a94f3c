/*
 * Shows one staff member's profile from the staffDetail extra, namely name, summary, first avatar
 * and a clamped average score, then fetches that staff member's comments through ProjectApi. A
 * successful reply fills in the recent-service count and turns each comment's label into a checked
 * tag in tagView. initView builds the response handler before calling getCommentList, which hands
 * it to the API call.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.orderservice.adapter.OrderCommentAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.CommentDetail;
import com.galdetec.drjing.moudle.orderservice.bean.CommentInfo;
import com.galdetec.drjing.moudle.orderservice.bean.CommentRet;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.widget.Tag;
import com.galdetec.drjing.widget.TagListView;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 *
 */
@EActivity(R.layout.activity_ordercomment)
public class OrderCommentActivity extends Activity {
    private final static String TAG = "OrderCommentActivity";

    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById
    ImageView imgHead;
    @ViewById
    TextView txtName;
    @ViewById
    TextView txtIntroduction;
    @ViewById
    TagListView tagView;
    @ViewById
    TextView txtScore;
    @ViewById
    RatingBar ratingBarScore;
    @ViewById
    TextView txtService;

    @App
    AppContext appContext;

    @Bean
    OrderCommentAdapter orderCommentAdapter;

    /**
     * initView reads this at once, so the launching intent has to carry it.
     */
    @Extra
    StaffDetail staffDetail;

    private JsonHttpResponseHandler jsonHttpResponseHandler;

    /**
     * Tags are appended on each successful reply and never cleared.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();

    @AfterViews
    void initView() {
        activity_title.setText("评价");
        txtName.setText(staffDetail.getName());
        txtIntroduction.setText(staffDetail.getSummary());
        // The avatar field holds a JSON array string; only its first entry is shown, and nothing
        // is loaded when it parses to null or empty.
        JSONArray avatars = JSON.parseArray(staffDetail.getAvatar());
        if (avatars != null && avatars.size() > 0) {
            appContext.getImageLoader().displayImage(avatars.get(0).toString(),
                    imgHead, appContext.getOptions());
        }
        // Zero orders is replaced by 1 so the division below cannot divide by zero; the change is
        // written into the extra's object itself.
        if (0 == staffDetail.getOrderCount()) {
            staffDetail.setOrderCount(1);
        }
        // The cast happens before dividing, so 46 over 10 orders gives 4.6; after clamping, 60
        // over 10 shows 5 and 30 over 10 shows 4, keeping the score within 4 to 5.
        float score = (float) staffDetail.getJudgeScore()
                / staffDetail.getOrderCount();
        if (score >= 5)
            score = 5;
        if (score < 4)
            score = 4;
        txtScore.setText("" + StringUtil.formatFloat(score));
        ratingBarScore.setRating(score);
        // The handler has to exist before getCommentList passes it on.
        initSimpleHandler();
        getCommentList(staffDetail.getId());
    }

    @Click
    void activity_back() {
        finish();
    }

    private void initSimpleHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    CommentInfo commentInfo = (CommentInfo) JsonForMatUtil.ObjFromJson(response.toString(),
                            CommentInfo.class);
                    // Only errorcode 1 counts as success; any other code leaves the screen as it
                    // is.
                    if (commentInfo != null && 1 == commentInfo.getErrorcode()) {
                        CommentRet commentRet = commentInfo.getRet();
                        if (null != commentRet) {
                            // The recent count comes from the staff object inside the reply, not
                            // from the extra.
                            txtService.setText("30天内为" + commentRet.getStaff().getRecentOrderCount() + "人服务过");
                            List<CommentDetail> commentDetailList = commentRet.getJudge_list();
                            if (null != commentDetailList) {
                                initTagViews(commentDetailList);
                            }
                        }
                    }
                }
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, org.json.JSONArray jsonArray) {
                Log.e(TAG, "onFailure2: "
                        + (jsonArray == null ? "response is null" : jsonArray));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: "
                        + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: "
                        + (errorResponse == null ? "response is null"
                        : errorResponse));
            }
        };
    }

    private void initTagViews(List<CommentDetail> commentDetailList) {
        if (null != commentDetailList && commentDetailList.size() > 0) {

            for (int i = 0; i < commentDetailList.size(); i++) {
                CommentDetail commentDetail = commentDetailList.get(i);
                Tag tag = new Tag();
                // Tag ids are positions in this reply's list, so they start again at 0 on each
                // reply.
                tag.setId(i);
                tag.setChecked(true);
                tag.setTitle(commentDetail.getLabel());
                mTags.add(tag);
            }
            tagView.setTags(mTags);
        }
    }

    /**
     * @param staffId
     * @Description 获取评论标签集合
     */
    private void getCommentList(int staffId) {
        // A new ProjectApi is built on each call.
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getCommentList(staffId, jsonHttpResponseHandler);
        } catch (HttpException e) {
            // Failures are only printed; the screen keeps its profile without tags.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
