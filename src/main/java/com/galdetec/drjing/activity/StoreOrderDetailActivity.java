/*
 * Hosts StoreOrderDetailFragment under the shared title bar; its left button uses menu_order,
 * which the base class maps to goBackHome(PublicId.ORDER_FRAGMENT).
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.order.StoreOrderDetailFragment;

public class StoreOrderDetailActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {

		return new StoreOrderDetailFragment();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitleBarTitle(getString(R.string.title_store_order));
		addTitleBarLeftMenu(R.id.menu_order, R.drawable.icon_order, "");
		showTitleBar();
	}
}
