/*
 * Renders one OrderEntity as a list row: bind fills the row's type label and icon, store or
 * content line, address, time range and status button from the entity, using the Activity's
 * resources for drawables. The view fields stay null until the layout is inflated and each child
 * view is looked up by id, so bind needs that to have happened first. The nested GoProjectDetail
 * click listener opens DetailActivity_ with a ProjectDetail passed in the intent's extras.
 */
package com.galdetec.drjing.moudle.ordermanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.doorservice.activity.DetailActivity_;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;
import com.galdetec.drjing.util.SelectTimeUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.order_manage_item)
public class OrderManageItem extends LinearLayout {

    @ViewById
    TextView ordermanage_service_type;

    @ViewById
    TextView order_manage_time;

    @ViewById
    TextView order_manage_store;
    @ViewById
    LinearLayout order_manage_ll;

    @ViewById
    TextView order_manage_address;

    @ViewById
    Button order_manage_appraise_status;

    @ViewById
    Button order_manage_service_status;

    @ViewById
    ImageView order_manage_image;

    AppContext appContext;

    /**
     * The application context is cast to AppContext, so the app's Application object must be an
     * AppContext or construction throws ClassCastException.
     */
    public OrderManageItem(Context context) {
        super(context);
        appContext = (AppContext) context.getApplicationContext();
    }

    public void bind(Activity activity, OrderEntity item) {

        // Put in front of both service-type labels below.
        String space = appContext.getResources().getString(R.string.space);

        // Type 0 is the home-visit order, which shows the entity's content in the store line;
        // every other value is treated as in-store and shows the store name instead.
        if (item.getType() == 0) {
            ordermanage_service_type.setText(space + "喜鹊上门服务");
            Drawable left = activity.getResources().getDrawable(
                    R.drawable.order_manage_door);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set from its
            // minimum size first; with empty bounds the icon would not appear.
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            ordermanage_service_type.setCompoundDrawables(left, null, null,
                    null);
            order_manage_store.setText(item.getContent());
            order_manage_image.setImageResource(R.drawable.order_door);

        } else {
            Drawable left = activity.getResources().getDrawable(
                    R.drawable.order_manage_store);
            left.setBounds(0, 0, left.getMinimumWidth(),
                    left.getMinimumHeight());
            ordermanage_service_type.setText(space + "喜鹊到店服务");
            // The intrinsic-bounds variant sizes the icon from the drawable itself.
            ordermanage_service_type.setCompoundDrawablesWithIntrinsicBounds(
                    left, null, null, null);
            order_manage_store.setText(item.getStoreName());
            order_manage_image.setImageResource(R.drawable.order_shop);
        }
        // Prefixes the address with an "address:" label; a null address is concatenated as the
        // text null.
        order_manage_address.setText("地址：" + item.getAddress());

        String startDate = "";
        String startTime = "";
        String endTime = "";
        // Start and end times arrive in seconds; multiplying by 1000L widens to long before the
        // multiply, so 1,500,000,000 s becomes 1,500,000,000,000 ms with no int overflow. Null or
        // non-positive values leave the strings empty.
        if (item.getStartTime() != null && item.getStartTime() > 0) {
            long startTime_long = item.getStartTime() * 1000L;
            startDate = SelectTimeUtil.getFormatedDateTime("yyyy-MM-dd",
                    startTime_long);
            startTime = SelectTimeUtil.getFormatedDateTime("HH:mm",
                    startTime_long);
        }

        if (item.getEndTime() != null && item.getEndTime() > 0) {
            long endTime_long = item.getEndTime() * 1000L;
            endTime = SelectTimeUtil.getFormatedDateTime("HH:mm", endTime_long);
        }
        // With no end time the row reads "yyyy-MM-dd  |  HH:mm"; otherwise "-HH:mm" of the end is
        // appended. A missing start leaves blanks around the separator.
        if (TextUtils.isEmpty(endTime)) {
        	order_manage_time.setText(startDate + "  |  " + startTime);
        } else {
        	order_manage_time.setText(startDate + "  |  " + startTime + "-"
                    + endTime);
        }
        // Maps status to the service button's label and hides the appraise button in each listed
        // case: -2 cancellation under review, -1 cancelled, 0 unpaid, 1 waiting for service, 2 in
        // service, 3 finished. Any other status leaves both buttons as a previous bind set them.
        switch (item.getStatus()) {
            case -2:
                order_manage_appraise_status.setVisibility(View.GONE);
                order_manage_service_status.setText("取消订单审核中");

                break;
            case -1:
                order_manage_appraise_status.setVisibility(View.GONE);
                order_manage_service_status.setText("取消订单");
                break;
            case 0:
                order_manage_appraise_status.setVisibility(View.GONE);
                order_manage_service_status.setText("未支付");
                break;
            case 1:
                order_manage_appraise_status.setVisibility(View.GONE);
                order_manage_service_status.setText("待服务");
                break;
            case 2:
                order_manage_appraise_status.setVisibility(View.GONE);
                order_manage_service_status.setText("正在服务");
                break;
            case 3:
                order_manage_appraise_status.setVisibility(View.GONE);
                // For a finished order, judge 0 shows the awaiting-review label and any other
                // value shows the service-complete label.
                if (item.getJudge() == 0) {
                    order_manage_service_status.setText("待评价");
                } else {
                    order_manage_service_status.setText("服务完成");
                }
                break;
        }
    }

    // 前往项目详情
    class GoProjectDetail implements OnClickListener {

        /**
         * Serves both as the intent's source context and as the starter of the new screen.
         */
        Activity activity;

        ProjectDetail detail;

        public GoProjectDetail(Activity activity, ProjectDetail detail) {
            this.activity = activity;
            this.detail = detail;
        }

        /**
         * Wraps the held ProjectDetail in a Bundle under the key "projectDetail", so it must be
         * Serializable, and starts DetailActivity_ from the held activity.
         */
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("projectDetail", detail);
            intent.putExtras(bundle);
            intent.setClass(activity, DetailActivity_.class);
            activity.startActivity(intent);
        }

    }

}
