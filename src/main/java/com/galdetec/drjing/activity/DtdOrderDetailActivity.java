/*
 * Hosts DtdOrderDetailFragment through SingleFragmentActivity; after super.onCreate it sets the
 * title_dtd_order title and a left menu_order button, which BaseActivity routes to the home
 * screen's order fragment.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.order.DtdOrderDetailFragment;

public class DtdOrderDetailActivity extends SingleFragmentActivity
{

	@Override
	protected Fragment createFragment() {
		return new DtdOrderDetailFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarTitle(getString(R.string.title_dtd_order));
		addTitleBarLeftMenu(R.id.menu_order, R.drawable.icon_order, "");
		showTitleBar();
	}
}
