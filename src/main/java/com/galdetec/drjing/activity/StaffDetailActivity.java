/*
 * Hosts StaffDetailFragment under the shared title bar, titled from a string resource, with a home
 * button whose menu_index id the base class routes to the index tab.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.index.StaffDetailFragment;

public class StaffDetailActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {

		return new StaffDetailFragment();
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitleBarTitle(getString(R.string.title_staff_detail));
		addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
		showTitleBar();
	}
}
