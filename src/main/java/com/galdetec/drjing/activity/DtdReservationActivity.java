/*
 * Reservation screen that hosts DtdReservationFragment under a title bar with a home button and a
 * text-only "更改技师" right menu. If no user id is stored, it opens LoginActivity on top of itself.
 * The right menu and the back key both clear TempEntity's stored order time, and the right menu
 * then opens StaffListActivity.
 */
package com.galdetec.drjing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.index.DtdReservationFragment;

/**
 * 上门预约页面，可更改技师
 */
public class DtdReservationActivity extends SingleFragmentActivity {
	private Fragment mFragment = null;

	@Override
	protected Fragment createFragment() {
		mFragment = new DtdReservationFragment();
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarTitle(getString(R.string.title_dtd_reservation));
		addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
		// A transparent color in the drawable slot leaves only the text visible.
		addTitleBarRightMenu(R.id.menu_right, R.color.transparent, "更改技师");
		showTitleBar();
		// This screen stays created under the login screen rather than finishing.
		if (StringUtil.isEmpty(DrJingApplication.getInstance().getUserId_2())) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void handleTitleBarMenuClickEvent(View v) {
		// SingleFragmentActivity's own handling runs first, and then menu_right is checked.
		super.handleTitleBarMenuClickEvent(v);
		if (v.getId() == R.id.menu_right) {
			TempEntity.setOrderTime("");
			Intent intent = new Intent(this, StaffListActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back still reaches super, so its normal handling runs after the order time is cleared.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK))
		{
			TempEntity.setOrderTime("");
		}
		return super.onKeyDown(keyCode, event);
	}
}
