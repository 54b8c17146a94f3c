package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.view.View;

/**
 * Bare BaseActivity subclass: it sets no content view and handles no extra menus.
 */
public class CardsActivity extends BaseActivity {

	@Override
	public void initActivityView(Bundle savedInstanceState) {
	}

	@Override
	public void handleTitleBarMenuClickEvent(View v) {

	}
}
