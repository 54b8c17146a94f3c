/*
 * Order tab that switches between three order lists hosted in order_content through the child
 * fragment manager. Each tab tap runs changeFragment and then changedBg with the same index, 0 to
 * 2. changeFragment hides every list already created, then either adds the chosen list on its
 * first visit (with status 5, 2 or 3) or shows and refreshes it on later visits. changedBg colours
 * the chosen tab's text and cursor with home_head_text_color and the other two with
 * order_sty_service_color. The three list fields keep the lists alive across switches, and
 * refreshFragments lets a caller reload every list created so far.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.ordermanage.fragment.OrderManageFragment;
import com.galdetec.drjing.moudle.ordermanage.fragment.OrderManageFragment_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.fragment_order)
public class OrderFragment extends Fragment {

    private static final String TAG = "OrderFragment";

    @App
    AppContext appContext;

    @ViewById(R.id.tv_guid1)
    TextView view1;
    @ViewById(R.id.tv_guid2)
    TextView view2;
    @ViewById(R.id.tv_guid3)
    TextView view3;

    @ViewById
    View cursor1;
    @ViewById
    View cursor2;
    @ViewById
    View cursor3;

    /**
     * Injected as resolved colour ints, which is why they go straight to setTextColor and
     * setBackgroundColor.
     */
    @ColorRes
    int home_head_text_color;
    @ColorRes
    int order_sty_service_color;

    List<Fragment> m_fragments = new ArrayList<>();

    /**
     * Set in initView, which must run before any call to changeFragment.
     */
    private FragmentManager fragmentManager;
    /**
     * Each list field stays null until its tab is first chosen; a non-null field means that list
     * has already been added to order_content.
     */
    private OrderManageFragment orderManageFragment1;
    private OrderManageFragment orderManageFragment2;
    private OrderManageFragment orderManageFragment3;


    @AfterViews
    void initView() {
        fragmentManager = getChildFragmentManager();
        // Lists the manager restored after a restart (rotation, process restore) are dropped, as
        // the fields no longer hold them; changeFragment adds them afresh.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentManager.beginTransaction().remove(restored).commit();
        }
        // The first tab is selected on entry.
        changeFragment(0);
        changedBg(0);
    }

    @Click
    void tv_guid1(){
        changeFragment(0);
        changedBg(0);
    }

    @Click
    void tv_guid2(){
        changeFragment(1);
        changedBg(1);
    }

    @Click
    void tv_guid3(){
        changeFragment(2);
        changedBg(2);
    }

    // 切换订单列表，首次进入时创建并添加，否则显示并刷新
    void changeFragment(int position){

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding comes first so only one list is visible. For example, choosing tab 1 after tab 0
        // hides list 1 and then adds list 2 in the same transaction.
        hideFragment(transaction);
        // An index outside 0 to 2 still hides every list and commits, leaving the content area
        // empty.
        switch (position){
            case 0:
                if (orderManageFragment1 == null){
                    orderManageFragment1 = new OrderManageFragment_();
                    // setStatus is called before the list is added, so the value is set before
                    // that fragment starts.
                    orderManageFragment1.setStatus(5);
                    transaction.add(R.id.order_content, orderManageFragment1);
                }else {
                    transaction.show(orderManageFragment1);
                    // onRefresh is called directly, before this transaction's commit has taken
                    // effect.
                    orderManageFragment1.onRefresh();
                }
                break;
            case 1:
                if (orderManageFragment2 == null){
                    orderManageFragment2 = new OrderManageFragment_();
                    orderManageFragment2.setStatus(2);
                    transaction.add(R.id.order_content, orderManageFragment2);
                }else {
                    transaction.show(orderManageFragment2);
                    orderManageFragment2.onRefresh();
                }
                break;
            case 2:
                if (orderManageFragment3 == null){
                    orderManageFragment3 = new OrderManageFragment_();
                    orderManageFragment3.setStatus(3);
                    transaction.add(R.id.order_content, orderManageFragment3);
                }else {
                    transaction.show(orderManageFragment3);
                    orderManageFragment3.onRefresh();
                }
                break;
        }
        // commit schedules the transaction rather than running it at once.
        transaction.commit();
    }

    void hideFragment(FragmentTransaction transaction){
        if (orderManageFragment1!=null){
            transaction.hide(orderManageFragment1);
        }
        if (orderManageFragment2!=null){
            transaction.hide(orderManageFragment2);
        }
        if (orderManageFragment3!=null){
            transaction.hide(orderManageFragment3);
        }
    }

    /**
     * Any state outside 0 to 2 leaves every colour unchanged.
     */
    void changedBg(int state){
        switch (state){
            case 0:
                view1.setTextColor(home_head_text_color);
                cursor1.setBackgroundColor(home_head_text_color);
                view2.setTextColor(order_sty_service_color);
                cursor2.setBackgroundColor(order_sty_service_color);
                view3.setTextColor(order_sty_service_color);
                cursor3.setBackgroundColor(order_sty_service_color);
                break;
            case 1:
                view1.setTextColor(order_sty_service_color);
                cursor1.setBackgroundColor(order_sty_service_color);
                view2.setTextColor(home_head_text_color);
                cursor2.setBackgroundColor(home_head_text_color);
                view3.setTextColor(order_sty_service_color);
                cursor3.setBackgroundColor(order_sty_service_color);
                break;
            case 2:
                view1.setTextColor(order_sty_service_color);
                cursor1.setBackgroundColor(order_sty_service_color);
                view2.setTextColor(order_sty_service_color);
                cursor2.setBackgroundColor(order_sty_service_color);
                view3.setTextColor(home_head_text_color);
                cursor3.setBackgroundColor(home_head_text_color);
                break;
        }
    }

    /**
     * Hidden lists are refreshed too; lists never opened are skipped.
     */
    public void refreshFragments(){

        if (orderManageFragment1!=null){
            orderManageFragment1.onRefresh();
        }
        if (orderManageFragment2!=null){
            orderManageFragment2.onRefresh();
        }
        if (orderManageFragment3!=null){
            orderManageFragment3.onRefresh();
        }
    }

    /**
     * Only delegates to the superclass; no request code is handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
