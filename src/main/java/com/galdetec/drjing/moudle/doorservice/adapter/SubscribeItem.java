/*
 * Draws one bookable service project as a card with its first advert image, duration, price with
 * sale count, and name. The views are bound by field name from subscribe_item by the annotation
 * framework, and bind fills them from a ProjectDetail.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.subscribe_item)
public class SubscribeItem extends LinearLayout {

    @ViewById
    ImageView subscibe_iv;
    @ViewById
    RelativeLayout subscibe_rl;
    @ViewById
    TextView subscribe_name;
    @ViewById
    TextView subscribe_time;
    @ViewById
    TextView subscribe_price;
    /**
     * Not injected; the constructor takes it from the context's application object, which must be
     * an AppContext or the cast fails.
     */
    AppContext appContext;

    public SubscribeItem(Context context) {
        super(context);
         appContext=(AppContext)context.getApplicationContext();
    }
public void bind(ProjectDetail projectDetail, Activity activity){
    // advertImage is a JSON array string; only its first element is shown.
    JSONArray advert= JSON.parseArray(projectDetail.getAdvertImage());
    // With a null or empty array no image is loaded, so a reused card keeps whatever image it
    // showed before.
    if (advert!=null&&advert.size()>0) {
        appContext.getImageLoader().displayImage(advert.get(0).toString(), subscibe_iv, appContext.getOptions());
    }
    // The space resource pads the duration on both sides.
    String space=appContext.getResources().getString(R.string.space);
    subscribe_time.setText(space+ projectDetail.getTakeTime()+space);
    // For price 99 and sale count 12, this shows "￥99元|人气12".
    subscribe_price.setText("￥"+projectDetail.getPrice() +"元"+"|"+"人气"+projectDetail.getSaleCount());
    subscribe_name.setText(projectDetail.getName());


}
}
