/*
 * Hosts StoreListFragment and resets the shared TempEntity state both on a fresh start and when
 * the back key is pressed, with a home button routed to the index tab.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.index.StoreListFragment;

public class StoreListActivity extends SingleFragmentActivity{

	@Override
	protected Fragment createFragment() {
		// createFragment runs only when there is no saved state, so a recreated activity keeps its
		// TempEntity contents.
		TempEntity.initEntity();
		return new StoreListFragment();
	}

	@Override
	public boolean onKeyDown( int keyCode , KeyEvent event ) {
		
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			TempEntity.initEntity();
		}
		return super.onKeyDown( keyCode , event );
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setTitleBarTitle(getString(R.string.title_store_list));
		addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
		showTitleBar();
	}
}
