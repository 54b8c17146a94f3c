/*
 * Hosts OrderCancelFragment, which cancels an order, in the single-fragment container. It then
 * sets the screen title and adds an order menu icon on the left of the title bar.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.order.OrderCancelFragment;

/**
 * OrderCancelActivity
 * 订单取消
 */
public class OrderCancelActivity extends SingleFragmentActivity {


    @Override
    protected Fragment createFragment() {
        // Each call returns a new fragment instance.
        return new OrderCancelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getString(R.string.title_order_cancel));
        addTitleBarLeftMenu(R.id.menu_order, R.drawable.icon_order, "");
        showTitleBar();
    }

}
