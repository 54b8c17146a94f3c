/*
 * Screen for a successfully added appointment; its view setup and its title-bar menu handler are
 * both empty.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.view.View;

/**
 * 预约添加成功
 */
public class OrderAddSuccessActivity extends BaseActivity {

    @Override
    public void initActivityView(Bundle savedInstanceState) {
    }

    @Override
    public void handleTitleBarMenuClickEvent(View v) {

    }
}
