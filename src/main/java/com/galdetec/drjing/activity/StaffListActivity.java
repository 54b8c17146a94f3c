/*
 * Hosts StaffListFragment under the shared title bar with a string-resource title and a home
 * button that the base class routes to the index tab.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.index.StaffListFragment;

public class StaffListActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {

		return new StaffListFragment();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitleBarTitle(getString(R.string.title_staff_list));
		addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
		showTitleBar();
	}
}
