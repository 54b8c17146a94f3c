/*
 * Hosts DtdServiceFragment under a title_dtd_service title and an order menu. The back key is
 * intercepted: instead of closing, it shows a prompt whose only button opens MainActivity.
 */
package com.galdetec.drjing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.galdetec.android.common.utils.DialogUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.order.DtdServiceFragment;

public class DtdServiceActivity extends SingleFragmentActivity
{

	@Override
	protected Fragment createFragment() {
		return new DtdServiceFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarTitle(getString(R.string.title_dtd_service));
		addTitleBarLeftMenu(R.id.menu_order, R.drawable.icon_order, "");
		showTitleBar();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Other keys pass through to the normal handling.
		if((keyCode==KeyEvent.KEYCODE_BACK))
		{
			//重写onKeyDown，当按下键为KEYCODE_BACK时，不再执行Activity.onKeyDown()方法，所以也就不会finish()当前Activity了。
			DialogUtil.dialogBuilder(this, "温馨提示", "您可以通过 订单-待评价 回到服务页面").setPositiveButton("回到主页", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Starts MainActivity without finishing this screen, so it stays on the back
					// stack.
					startActivity(new Intent(DtdServiceActivity.this, MainActivity.class));
					
				}
			}).show();
			// Returning true consumes the key, so the user cannot close this screen with back.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
