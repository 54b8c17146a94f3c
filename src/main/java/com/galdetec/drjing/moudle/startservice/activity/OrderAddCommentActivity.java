/*
 * Lets the user rate the staff member who served an order, with a star score, free text and
 * optional labels. On setup it reads the user id and the order from the intent, then asks the
 * server for this staff member's label list and profile. The returned labels become checkable tags
 * whose ids are their indices in dataList, and commentDetailList tracks the checked ones.
 * Submitting joins the text and checked labels into one string, checks that a score and some
 * content exist, and posts them. On success it opens a web page for the order and closes itself.
 */
package com.galdetec.drjing.moudle.startservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.bean.Base;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.helper.URLs;
import com.galdetec.drjing.moudle.discover.activity.WebActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.CommentDetail;
import com.galdetec.drjing.moudle.orderservice.bean.CommentInfo;
import com.galdetec.drjing.moudle.orderservice.bean.CommentRet;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.widget.Tag;
import com.galdetec.drjing.widget.TagListView;
import com.galdetec.drjing.widget.TagView;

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

/**
 * 评论
 */
@EActivity(R.layout.activity_orderaddcomment)
public class OrderAddCommentActivity extends Activity {
    private static String                    TAG          = "CANCEL_ORDER";

    /**
     * Assigned in initView, so it points at the most recently set-up instance of this screen.
     */
    public static OrderAddCommentActivity    instance     = null;

    @App
    AppContext appContext;
    @ViewById
    ImageView img_staff_head;
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @ViewById
    EditText txtComment;
    @ViewById
    RatingBar ratingBarScore;
    @ViewById
    Button btnSure;
    @ViewById
    TextView txtName;
    @ViewById
    TextView txtIntroduction;
    @ViewById
    TagListView tagListView;

    private int userId;
    private OrderEntity orderEntity;
    /**
     * Labels as returned by the server, in server order; a tag's id is its index into this list.
     */
    private List<CommentDetail> dataList    = new ArrayList<>();
    /**
     * The checked subset of dataList, in the order the user tapped the labels; it is read when the
     * comment is submitted.
     */
    private List<CommentDetail> commentDetailList    = new ArrayList<>();

    /**
     * One Tag per dataList entry, built in initTagViews and handed to tagListView.
     */
    private final List<Tag> mTags = new ArrayList<>();

    /**
     * The first handler serves the label and profile load and the second serves the comment
     * submit; both are created in initHandler before any request is sent.
     */
    private JsonHttpResponseHandler jsonHttpResponseHandler, jsonHttpResponseHandler_add;

    @AfterViews
    void initView() {
        instance = this;
        activity_title.setText("评价");
        // Expects a logged-in user whose id string is numeric, because parseInt throws otherwise.
        userId = Integer.parseInt(appContext.getUserId_2());
        // The caller must put a serializable OrderEntity under the extra "orderEntity", since its
        // staff id and order id are used right away and again on submit.
        orderEntity = (OrderEntity) getIntent().getSerializableExtra("orderEntity");
        int staffId = orderEntity.getStaffId();
        txtName.setText(orderEntity.getStaffName());
        // Must run before getCommentList, because that request is given the handler field this
        // call fills in.
        initHandler();
        getCommentList(staffId);
    }

    @Click
    void btnSure(){
        // Builds the content as the free text followed by "#label" for each checked label. For
        // example, text "good" with labels A then B gives "good#A#B", and no text with label A
        // gives "#A".
        StringBuffer sb = new StringBuffer();
        if(!TextUtils.isEmpty(txtComment.getText().toString())){
            sb.append(txtComment.getText().toString());
        }
        if(commentDetailList != null && commentDetailList.size() > 0){
            for(CommentDetail commentDetail: commentDetailList){
                sb.append("#").append(commentDetail.getLabel());
            }
        }

        float judge = ratingBarScore.getRating();
        // The score is checked first, so a zero-star rating shows the score message even when text
        // was entered.
        if(judge <= 0){
            Toast.makeText(OrderAddCommentActivity.this, "评价分数不能为空，请重新输入", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(sb.toString())){
            Toast.makeText(OrderAddCommentActivity.this, "评价不能为空，请重新输入", Toast.LENGTH_SHORT).show();
        }else {
            addComment(userId, orderEntity.getId(), judge, sb.toString());
        }

    }

    @Click
    void activity_back(){
        finish();
    }

    private void initHandler(){
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("zzzz+" + response.toString());
                    // An errorcode of 1 is the only case treated as success; any other reply
                    // leaves the screen unchanged and is just logged below.
                    CommentInfo commentInfo = (CommentInfo)JsonForMatUtil.ObjFromJson(response.toString(), CommentInfo.class);

                    if(commentInfo != null && commentInfo.getErrorcode() == 1){
                        CommentRet ret = commentInfo.getRet();
                        if(ret != null){
                            List<CommentDetail> list = ret.getJudge_list();
                            if(list != null){
                                // Appends rather than replaces; with the single request made from
                                // initView the list starts empty, so tag indices match list
                                // indices.
                                dataList.addAll(list);
                                initTagViews(dataList);
                            }

                            StaffDetail staffDetail = ret.getStaff();
                            if(staffDetail != null){
                                txtIntroduction.setText(staffDetail.getSummary());

                                // The avatar field holds a JSON array string, and only its first
                                // entry is shown as the staff head image.
                                JSONArray avatars = JSON.parseArray(staffDetail.getAvatar());
                                if(avatars != null && avatars.size() > 0){
                                    Log.e(TAG, "initView: advert is " + avatars.get(0));
                                    appContext.getImageLoader().displayImage(avatars.get(0).toString(), img_staff_head, appContext.getOptions());
                                }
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

        jsonHttpResponseHandler_add = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                if (!StringUtil.isEmpty(response.toString())) {
                    // Parses the submit reply into Base; errorcode 1 means the comment was
                    // accepted.
                    Base base = (Base) JsonForMatUtil.ObjFromJson(response.toString(), Base.class);

                    if(base != null && base.getErrorcode() == 1){
                        Intent intent = new Intent(OrderAddCommentActivity.this, WebActivity_.class);
                        // Adds the user and order ids as query parameters, for example userId 12
                        // and orderId 34 give "?userId=12&orderId=34".
                        String url = "http://www.app-server.example/" + URLs.ORDER_GIFT + "?userId=" + userId + "&orderId=" + orderEntity.getId();
                        System.out.println("zzzz url" + url);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        // Closing here means going back from the web page skips this finished
                        // form.
                        finish();
                    }else {
                        // Shows the server's message when it sent one, otherwise a generic retry
                        // prompt.
                        if(base != null && !TextUtils.isEmpty(base.getMsg())){
                            Toast.makeText(OrderAddCommentActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(OrderAddCommentActivity.this, "输入有误，或者网络连接问题，请重试", Toast.LENGTH_SHORT).show();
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
     * Errors thrown while building the request are only printed, so the label list and profile
     * simply stay empty.
     */
    private void getCommentList(int staffId){
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.getCommentList(staffId, jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the rating and the joined content for this order, and the reply goes to
     * jsonHttpResponseHandler_add.
     */
    private void addComment(int userId, int orderId, float judge, String judgeContent){
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            projectApi.AddComment(userId, orderId, judge, judgeContent, jsonHttpResponseHandler_add);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one unchecked tag per label with id set to its index, then maps each check change
     * back to dataList through that id.
     */
    private void initTagViews(List<CommentDetail> dataList){
        if(dataList != null && dataList.size() > 0){
            for(int i = 0; i < dataList.size(); i ++){
                CommentDetail commentDetail = dataList.get(i);
                final Tag tag = new Tag();
                tag.setId(i);
                // Unchecked, like commentDetailList, which holds only the labels tapped on.
                tag.setChecked(false);
                tag.setTitle(commentDetail.getLabel());
                mTags.add(tag);
            }
            tagListView.setTags(mTags);

            tagListView.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
                @Override
                public void onTagCheckedChanged(TagView tagView, Tag tag) {
                    if(tagView.isChecked()){
                        // A tag with id 2 adds dataList.get(2); unchecking removes that same
                        // object again, which remove finds through equals.
                        commentDetailList.add(dataList.get(tag.getId()));
                    }else {
                        commentDetailList.remove(dataList.get(tag.getId()));
                    }
                    System.out.println("zzzz size" + commentDetailList.size());
                }
            });
        }
    }
}
