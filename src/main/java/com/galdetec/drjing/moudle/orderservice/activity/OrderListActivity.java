/*
 * Hosts the order list screen with three tab views, each with an underline that marks the selected
 * tab. initFragments registers OrderStyFragment_ and gives the tab views, in order, to
 * FragmentTabAdapterForList with container R.id.tab_content. The adapter reports the checked index
 * through its callback, and changedBg hides all underlines before showing the one for that index,
 * so at most one is visible.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.fragment.FragmentTabAdapterForList;
import com.galdetec.drjing.moudle.orderservice.fragment.OrderStyFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_orderlist)
public class OrderListActivity extends AppCompatActivity {

    @App
    AppContext appContext;
    private static final String TAG = "ORDER_LIST_ACTIVITY";

    @ViewById
    ImageView activity_back;

    @Click
    void activity_back() {
        finish();
    }

    @ViewById
    TextView activity_title;
    @ViewById
    TextView lineOrderFinish, lineOrderIng, lineOrderComment;
    @ViewById
    TextView viewOrderFinish, viewOrderIng, viewOrderComment;

    /**
     * Fragments in tab order, handed to the tab adapter; a single entry is added here.
     */
    List<Fragment> m_fragments = new ArrayList<>();

    @AfterViews
    void initView() {
        initFragments();
    }

    void initFragments() {
        activity_title.setText("喜鹊上门美容");

        //喜鹊上门
        m_fragments.add(new OrderStyFragment_());

        // Shows the first underline before any callback, so the first tab starts out marked.
        changedBg(0);

        // The order of this array sets the index reported back: 0 for viewOrderFinish, 1 for
        // viewOrderIng, 2 for viewOrderComment.
        View[] tabs = {viewOrderFinish, viewOrderIng, viewOrderComment};
        FragmentTabAdapterForList fragmentTabAdapterForList = new FragmentTabAdapterForList(OrderListActivity.this, m_fragments, R.id.tab_content, tabs);
        fragmentTabAdapterForList.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapterForList.OnRgsExtraCheckedChangedListener() {

            @Override
            public void OnRgsExtraCheckedChanged(View view, int checkedId) {
                changedBg(checkedId);
                Log.e(TAG, "OnRgsExtraCheckedChanged: index is-->" + checkedId);
            }
        });
    }

    /**
     * Example: changedBg(1) hides all three underlines, then shows lineOrderIng. An index outside
     * 0 to 2 hits default and leaves the underlines unchanged.
     */
    void changedBg(int state) {
        switch (state) {
            case 0:
                clearLines();
                lineOrderFinish.setVisibility(View.VISIBLE);
                break;
            case 1:
                clearLines();
                lineOrderIng.setVisibility(View.VISIBLE);
                break;
            case 2:
                clearLines();
                lineOrderComment.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    void clearLines() {
        lineOrderFinish.setVisibility(View.GONE);
        lineOrderIng.setVisibility(View.GONE);
        lineOrderComment.setVisibility(View.GONE);
    }

}
