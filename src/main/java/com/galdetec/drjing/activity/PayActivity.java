/*
 * Hosts PayFragment to pay for an order, and wraps the back key in a confirmation dialog. The
 * order menu starts hidden, and returnOrder swaps the back menu for it. What confirming does
 * depends on TempEntity.getAddOrSave(). A value of 1 closes this screen, and any other value opens
 * MainActivity at the order fragment.
 */
package com.galdetec.drjing.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.index.PayFragment;
import com.galdetec.drjing.helper.PublicId;

/**
 * PayActivity
 * 订单支付
 */
public class PayActivity extends SingleFragmentActivity{

    @Override
    protected Fragment createFragment() {
        return new PayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(getString(R.string.title_pay));
        addTitleBarLeftMenu(R.id.menu_back, R.drawable.icon_back, "");
        addTitleBarLeftMenu(R.id.menu_order, R.drawable.icon_order, "");
        showTitleBar();
        // Both menus are added first and then the order menu is hidden, so only back shows until
        // returnOrder is called.
        findViewById(R.id.menu_order).setVisibility(View.GONE);
    }

    /**
     * 隐藏返回按钮，显示订单按钮
     */
    public void returnOrder() {
        // Public, so code holding this activity can switch which left menu is visible.
        findViewById(R.id.menu_back).setVisibility(View.GONE);
        findViewById(R.id.menu_order).setVisibility(View.VISIBLE);
    }

    /**
     * 设置按键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否为回退事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付订单");
            String posStr = "返回订单列表";
            // Read once and made final, so the click listener below sees the same value the
            // message was chosen from.
            final int addOrSave = TempEntity.getAddOrSave();
            // For example, addOrSave 1 gives the button 暂不支付 and the unpaid warning, while 0 or
            // any other value keeps 返回订单列表.
            if (addOrSave == 1) {
                posStr = "暂不支付";
                builder.setMessage("您的订单尚未支付，是否离开？");
            } else {
                builder.setMessage("是否返回 订单列表？");
            }
            builder.setPositiveButton(posStr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (addOrSave == 1) {
                        finish();
                    } else {
                        // context is inherited from BaseActivity. This activity is not finished
                        // here, so it stays on the back stack beneath MainActivity.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("public_id_activity", PublicId.ORDER_FRAGMENT);
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("点错了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        //响应其他按键
        else return super.onKeyDown(keyCode, event);
        // Back is always consumed, so the key itself never closes the screen; only the dialog's
        // choices act.
        return true;
    }
}
