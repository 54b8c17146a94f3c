/*
 * Row view for one StaffDetail. bind shows the first avatar from a JSON array, the name, a clamped
 * average score as both text and rating, the summary and the recent order count. It also attaches
 * a GoStaffDetail listener to the choose button, which opens OrderCommentActivity_ with the detail
 * as a Serializable extra under "staffDetail".
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.activity.OrderCommentActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.util.StringUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.order_sty_item)
public class OrderStyItem extends LinearLayout{
    @ViewById
    RatingBar ratingBarScore;//评价
    @ViewById
    TextView order_sty_service;//服务数
    @ViewById
    ImageView subscibe_head_iv;//头像
    @ViewById
    TextView order_sty_points;//积分
    @ViewById
    TextView order_sty_content;//工作描述
    @ViewById
    TextView order_sty_checked;//选择理发师
    @ViewById
    TextView order_sty_name;//理发师名字
    AppContext appContext;

    public OrderStyItem(Context context) {
        super(context);
        appContext = (AppContext) context.getApplicationContext();
    }

    public void bind(StaffDetail detail, Activity activity){
        // The avatar field holds JSON array text. When the parse gives null or an empty array, the
        // image view keeps whatever it already showed.
        JSONArray avatars = JSON.parseArray(detail.getAvatar());
        //如果有头像
        if(avatars != null && avatars.size() > 0){
            appContext.getImageLoader().displayImage(avatars.get(0).toString(), subscibe_head_iv, appContext.getOptions());
        }
        order_sty_name.setText(detail.getName());
        float score = 0f;
        // The average is the judge score divided by the order count, and the float cast makes it
        // fractional, so 47 over 10 gives 4.7. With zero orders the division is skipped and the
        // score stays 0.
        if(detail.getOrderCount() != 0){
            score = (float)detail.getJudgeScore()/detail.getOrderCount();
        }
        // The score is clamped to the range 4 to 5 before display. For example, 35 over 10 orders
        // (3.5) shows as 4, 0 orders show as 4, and 6.0 shows as 5.
        if(score > 5f){
            score = 5f;
        }

        if(score < 4f){
            score = 4f;
        }
        order_sty_points.setText(StringUtil.formatFloat(score));
        ratingBarScore.setRating(score);
        order_sty_content.setText(detail.getSummary());
        order_sty_service.setText("30天内共为"+ detail.getRecentOrderCount() +"人服务过");
        // A new listener is created on each bind, so the button always opens the detail most
        // recently bound.
        order_sty_checked.setOnClickListener(new OrderStyItem.GoStaffDetail(activity, detail));
    }


    /**
     * Captures the activity and staff detail at bind time. A click packs the detail into an intent
     * bundle and starts OrderCommentActivity_ from that activity.
     */
    class GoStaffDetail implements View.OnClickListener {
        Activity activity;
        StaffDetail detail;
        public GoStaffDetail(Activity activity, StaffDetail detail){
            this.activity = activity;
            this.detail = detail;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("staffDetail", detail);
            intent.putExtras(bundle);
            Log.e("GoProjectDetail", "onClick: detail is" + detail.getName());
            intent.setClass(activity, OrderCommentActivity_.class);
            activity.startActivity(intent);
        }
    }

};
