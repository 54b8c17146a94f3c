/*
 * Opens the store-visit listing as two OrderStyNewFragment tabs built from the same launching
 * intent. initView copies storeId, the "flag" boolean, the start and end times and timeView from
 * the intent into fields, then initFragments writes them into two bundles that differ only in
 * "type" (1 or 2). Tab switching and underline colours work as in the other order activity:
 * changedBg is called with 0 first, then with each index the adapter reports. Outside code can
 * reach the activity through the static instance and call refresh to reload both fragments.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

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
import com.galdetec.drjing.moudle.orderservice.fragment.OrderStyNewFragment;
import com.galdetec.drjing.moudle.orderservice.fragment.OrderStyNewFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_order_sty)
public class OrderStyNewActivity extends AppCompatActivity {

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
    /**
     * Assigned in initView, which makes refresh reachable from other classes; it is not cleared
     * here.
     */
    public static OrderStyNewActivity instance = null;
    private int storeId;
    public long statTimeNoFormat = 0;
    public long endTimeNoFormat = 0;
    private String timeView = "";
    /**
     * Travels under the extra and argument key "flag" rather than under its own name.
     */
    private boolean timeChosen = false;
    /**
     * Kept as fields, rather than only inside m_fragments, so that refresh can call each fragment
     * directly.
     */
    private OrderStyNewFragment orderStyNewFragment1;
    private OrderStyNewFragment orderStyNewFragment2;
    @AfterViews
    void initView(){
        instance=this;
        // Missing extras fall back to storeId 0, timeChosen false and times 0. timeView becomes
        // null when absent, replacing its "" default.
        storeId = getIntent().getIntExtra("storeId",0);
        timeChosen = getIntent().getBooleanExtra("flag",false);
        statTimeNoFormat = getIntent().getLongExtra("statTimeNoFormat",0);
        endTimeNoFormat = getIntent().getLongExtra("endTimeNoFormat",0);
        // Writes the raw start time to standard output each time the views are initialized.
        System.out.println("kkk+time+"+statTimeNoFormat);
        timeView = getIntent().getStringExtra("timeView");
        initFragments();
    }

    @Click
    void activity_back(){
        finish();
    }

    void initFragments(){
        activity_title.setText("喜鹊到店护理");
        orderStyNewFragment1 = new OrderStyNewFragment_();
        orderStyNewFragment2 = new OrderStyNewFragment_();
        // Each fragment gets its own Bundle; the two carry the same store and time values and
        // differ only in "type".
        Bundle bundle = new Bundle();
        bundle.putInt("storeId",storeId);
        bundle.putInt("type",1);
        bundle.putBoolean("flag", timeChosen);
        bundle.putLong("statTimeNoFormat", statTimeNoFormat);
        bundle.putLong("endTimeNoFormat", endTimeNoFormat);
        bundle.putString("timeView", timeView);
        orderStyNewFragment1.setArguments(bundle);

        Bundle bundle1 = new Bundle();
        bundle1.putInt("storeId",storeId);
        bundle1.putInt("type",2);
        bundle1.putBoolean("flag", timeChosen);
        bundle1.putLong("statTimeNoFormat", statTimeNoFormat);
        bundle1.putLong("endTimeNoFormat", endTimeNoFormat);
        bundle1.putString("timeView", timeView);
        orderStyNewFragment2.setArguments(bundle1);

        m_fragments.add(orderStyNewFragment1);
        m_fragments.add(orderStyNewFragment2);
        // Sets the initial underline state to the first tab before the adapter reports any
        // selection.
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
    /**
     * Works only after initFragments has run; before that both fragment fields are null and this
     * throws a NullPointerException.
     */
    public void refresh() {
        orderStyNewFragment1.onRefresh();
        orderStyNewFragment2.onRefresh();
    }
}
