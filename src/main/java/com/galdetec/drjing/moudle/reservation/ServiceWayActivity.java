/*
 * Shows the store service-way menu: one row opens the arrival-time picker and another opens the
 * order screen, each passing on the storeId this activity was started with, or 0 if the extra is
 * missing.
 */
package com.galdetec.drjing.moudle.reservation;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.activity.OrderStyNewActivity_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_service_way)
public class ServiceWayActivity extends AppCompatActivity {

    @ViewById
    TextView activity_title;
    @ViewById
    RelativeLayout service_layout_time;
    @App
    AppContext appContext;
    private int storeId;
    /**
     * Static handle to the running activity; initView sets it and this class never clears it.
     */
    public static ServiceWayActivity instance=null;
    @Click
    void activity_back(){
        finish();
    }
    @Click
    void service_layout_time(){
        Intent intent = new Intent(this, ArriveTimeSelectActivity_.class);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }
    @Click
    void service_layout_teacher(){
        Intent intent = new Intent(this, OrderStyNewActivity_.class);
        intent.putExtra("storeId",storeId);
        startActivity(intent);
    }
    @AfterViews
    void initView(){
        activity_title.setText("喜鹊到店护理");
        instance = this;
        // Read once after the views are bound; both click handlers forward this value unchanged.
        storeId = getIntent().getIntExtra("storeId",0);
        Log.e("ServiceWayActivity",storeId+"id");
    }
}
