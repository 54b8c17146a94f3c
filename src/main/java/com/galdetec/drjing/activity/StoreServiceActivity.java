/*
 * Hosts StoreServiceFragment under a title bar with an order menu on the left. The back key is
 * replaced by a dialog that points the user to the orders awaiting evaluation and has a button
 * that opens MainActivity.
 */
package com.galdetec.drjing.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.galdetec.android.common.utils.DialogUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.order.StoreServiceFragment;

/**
 * <p>
 * Description: 门店服务页面 Activity
 * </p>
 * 
 */
public class StoreServiceActivity extends SingleFragmentActivity {
	
    @Override
    protected Fragment createFragment() {
        return new StoreServiceFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getString(R.string.title_store_service));
        addTitleBarLeftMenu(R.id.menu_order, R.drawable.icon_order,"");
        showTitleBar();
    }
	/** 点击物理返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always consumed and returns true, so the back key never finishes this activity.
        // The user leaves through the dialog button or other navigation, and every other key goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
        	DialogUtil.dialogBuilder(this, "温馨提示", "您可以通过 订单-待评价 回到服务页面").setPositiveButton("回到主页", new DialogInterface.OnClickListener() {
            	@Override
            	public void onClick(DialogInterface dialog, int which) {
            		Intent intent = new Intent(StoreServiceActivity.this, MainActivity.class);
            		startActivity(intent);   
            	}
        	}).show();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
