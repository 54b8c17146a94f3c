/*
 * Hosts two tabs, the nearby-stores list and the booking history, inside the layout's tab_content
 * container through FragmentTabAdapterForList. Each tab switch comes back through a listener to
 * changedBg, which shows the underline under the chosen tab. Choosing the history tab while
 * appContext reports no auto-login opens the login screen with request code 1005, and
 * onActivityResult refreshes the history fragment when that login returns result 1005. initView
 * also publishes the activity through the static instance field.
 */
package com.galdetec.drjing.moudle.reservation;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.fragment.FragmentTabAdapterForList;
import com.galdetec.drjing.moudle.personalcenter.activity.LoginActivity_;
import com.galdetec.drjing.moudle.reservation.fragment.HistoryFragment;
import com.galdetec.drjing.moudle.reservation.fragment.HistoryFragment_;
import com.galdetec.drjing.moudle.reservation.fragment.NearbyFragment;
import com.galdetec.drjing.moudle.reservation.fragment.NearbyFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity__stores_list)
public class StoresListActivity extends AppCompatActivity {

    /**
     * Injected application object; its getAutoLogin flag decides whether opening the history tab
     * asks for login.
     */
    @App
    AppContext appContext;
    /**
     * 附近门店
     */
    @ViewById
    TextView viewOrderFinish;

    @ViewById
    TextView lineOrderFinish;

    /**
     * 历史预约
     */
    @ViewById
    TextView viewOrderIng;

    @ViewById
    TextView lineOrderIng;

    @ViewById
    TextView activity_title;


    /**
     * Both fragments are created in initFragments before any tab event, so onActivityResult can
     * call historyFragment without a null check.
     */
    private NearbyFragment nearbyFragment;
    private HistoryFragment historyFragment;
    /**
     * Fragment集合
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Set in initView, so it refers to the most recent activity whose views were bound.
     */
    public static StoresListActivity instance;



    @Click
    void activity_back() {
        finish();
    }

    @AfterViews
    void initView() {
        instance = this;
        activity_title.setText("预约到店服务");

        initFragments();
    }

    /**
     * List order fixes the tab indexes: index 0 is the nearby fragment and index 1 the history
     * fragment, matching the index that changedBg switches on.
     */
    void initFragments() {
        nearbyFragment = new NearbyFragment_();
        historyFragment = new HistoryFragment_();


        fragmentList.add(nearbyFragment);
        fragmentList.add(historyFragment);

        // Draws the first tab's underline at start, before any tab event arrives.
        changedBg(0);
        // The order of these views must match fragmentList, because the adapter reports one index
        // for both.
        View[] tabs = {viewOrderFinish, viewOrderIng};
        FragmentTabAdapterForList tabAdapter = new FragmentTabAdapterForList(this, fragmentList, R.id.tab_content, tabs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapterForList.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(View checkedView, int index) {
                changedBg(index);
                Log.e("StoresListActivity", "OnRgsExtraCheckedChanged: index is-->" + index);
            }
        });
    }

    /**
     * Only indexes 0 and 1 are handled; any other index leaves both underlines as they were.
     */
    void changedBg(int index) {
        switch (index) {
            case 0:
                clearLines();
                lineOrderFinish.setVisibility(View.VISIBLE);
                break;
            case 1:
                clearLines();
                lineOrderIng.setVisibility(View.VISIBLE);
                // Example: a logged-out user taps the history tab, so its underline shows and
                // login opens; a login that returns 1005 then triggers the refresh below.
                if (!appContext.getAutoLogin()) {
                    Intent intent = new Intent(StoresListActivity.this, LoginActivity_.class);
                    startActivityForResult(intent, 1005);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a login that returns result code 1005 to request 1005 reloads the history list,
        // the tab that asked for it.
        if (requestCode == 1005 && resultCode == 1005) {
            historyFragment.onRefresh();
        }

    }

    /**
     * Hiding both first means exactly one underline is visible after case 0 or 1.
     */
    void clearLines() {
        lineOrderFinish.setVisibility(View.GONE);
        lineOrderIng.setVisibility(View.GONE);
    }
}
