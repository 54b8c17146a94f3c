/*
 * Hosts StoreDetailFragment and titles the bar with the store name held in TempEntity, which must
 * be set before launch; a null name leaves the title unchanged.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.index.StoreDetailFragment;

public class StoreDetailActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		return new StoreDetailFragment();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitleBarTitle(TempEntity.getStoreName());
		addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
		showTitleBar();
	}
}
