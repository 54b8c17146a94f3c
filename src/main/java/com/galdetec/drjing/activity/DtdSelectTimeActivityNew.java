package com.galdetec.drjing.activity;

import android.support.v4.app.Fragment;
import android.view.ViewGroup.LayoutParams;

import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.index.DtdSelectTimeFragment;

/**
 * Shows DtdSelectTimeFragment in the activity_fragment_dtd_select_time layout, with the window
 * filling the screen and a down-arrow right button whose menu_back id makes BaseActivity finish
 * the screen.
 */
public class DtdSelectTimeActivityNew extends SingleFragmentActivity
{

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_fragment_dtd_select_time;
	}

	@Override
	protected Fragment createFragment() {
		// The title bar calls here use titleBar, so findTitleBarById must already have run when
		// SingleFragmentActivity calls createFragment.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setTitleBarTitle("选择上门时间");
		addTitleBarRightMenu(R.id.menu_back, R.drawable.arrow_down, "");
		showTitleBar();
		return new DtdSelectTimeFragment();
	}

}
