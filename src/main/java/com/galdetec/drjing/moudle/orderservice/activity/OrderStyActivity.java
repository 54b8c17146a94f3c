/*
 * Shows two OrderStyFragment tabs that share the UserAppointInfo taken from the launching intent
 * and differ only in their "type" argument. Once the views are bound, initView stores this
 * activity in the static instance field and builds both fragments. It then hands them, the
 * tab_content container and the two header views to FragmentTabAdapterForList. That adapter's
 * checked-change callback passes the selected index to changedBg, which recolours the two
 * underline views. The back button finishes the activity, and tapping the title opens
 * OrderPayActivity_.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.fragment.FragmentTabAdapterForList;
import com.galdetec.drjing.moudle.orderservice.bean.UserAppointInfo;
import com.galdetec.drjing.moudle.orderservice.fragment.OrderStyFragment;
import com.galdetec.drjing.moudle.orderservice.fragment.OrderStyFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_sty)
public class OrderStyActivity extends AppCompatActivity {

    private static final String TAG = "OrderStyActivity";
    @ViewById
    TextView order_sty_popularity;
    @ViewById
    View order_sty_popularity_line;
    @ViewById
    TextView order_sty_mine;
    @ViewById
    View order_sty_mine_line;
    @ViewById
    ImageView activity_back;
    @ViewById
    TextView activity_title;
    @App
    AppContext appContext;
    List<Fragment> m_fragments = new ArrayList<>();
    private UserAppointInfo userAppointInfo;
    /**
     * Holds the most recently initialized activity; it is assigned in initView and is not reset
     * anywhere in this class.
     */
    public static OrderStyActivity instance = null;

    @AfterViews
    void initView(){
        instance=this;
        initFragments();
    }

    @Click
    void activity_back(){
        finish();
    }

    @Click
    void activity_title(){
        Intent intent = new Intent(this,OrderPayActivity_.class);
        startActivity(intent);
    }

    void initFragments(){
        activity_title.setText("喜鹊上门美容");
        // If the intent carries no "userAppointInfo" extra, this is null, and null is what both
        // fragments receive.
        userAppointInfo = (UserAppointInfo) getIntent().getSerializableExtra("userAppointInfo");
        OrderStyFragment orderStyFragment1 = new OrderStyFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userAppointInfo",userAppointInfo);
        // The type value tells the two otherwise identical fragments apart: 1 for the first tab
        // and 2 for the second.
        bundle.putInt("type",1);
        orderStyFragment1.setArguments(bundle);

        OrderStyFragment orderStyFragment2 = new OrderStyFragment_();
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("userAppointInfo",userAppointInfo);
        bundle1.putInt("type",2);
        orderStyFragment2.setArguments(bundle1);

        m_fragments.add(orderStyFragment1);
        m_fragments.add(orderStyFragment2);
        // Highlights the first tab's underline before the adapter exists, so the first screen
        // matches index 0 without waiting for a callback.
        changedBg(0);
        //fragment adapter绑定
        View[] views = { order_sty_popularity,order_sty_mine };
        FragmentTabAdapterForList tabAdapter = new FragmentTabAdapterForList(this, m_fragments, R.id.tab_content,views);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapterForList.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(View radioGroup, int i) {
                changedBg(i);
                Log.e(TAG, "OnRgsExtraCheckedChanged: index is-->" + i);

            }
        });
    }

    /**
     * Index 0 paints the popularity underline purple and the mine underline in the service colour,
     * and index 1 swaps them; any other index leaves both colours unchanged.
     */
    void changedBg(int state){
        switch (state){
            case 0:
                order_sty_mine_line.setBackgroundResource(R.color.order_sty_service_color);
                order_sty_popularity_line.setBackgroundResource(R.color.common_purple);
                break;
            case 1:
                order_sty_popularity_line.setBackgroundResource(R.color.order_sty_service_color);
                order_sty_mine_line.setBackgroundResource(R.color.common_purple);
                break;
        }
    }
}
