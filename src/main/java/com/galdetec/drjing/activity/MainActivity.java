package com.galdetec.drjing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.galdetec.drjing.R;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.fragment.discover.DiscoverFragment;
import com.galdetec.drjing.fragment.index.IndexFragment;
import com.galdetec.drjing.fragment.mine.MineFragment;
import com.galdetec.drjing.fragment.order.OrderFragment;
import com.galdetec.drjing.helper.PublicId;

/**
 * The old version's home: four tabs (PublicId.INDEX_FRAGMENT .. MINE_FRAGMENT), each in a container
 * of its own, one shown at a time. The tab comes from the int extra "public_id_activity", in
 * onCreate and onNewIntent; each tab's fragment is made the first time it is shown.
 */
public class MainActivity extends FragmentActivity {

	/** The unread badge on the Mine tab button. */
	public static ImageView redPoint;

	private static final int[] CONTAINERS = {R.id.main_index, R.id.main_order, R.id.main_discover, R.id.main_mine};
	private static final int[] BUTTONS = {R.id.main_index_button, R.id.main_order_button, R.id.main_discover_button,
			R.id.main_mine_button};

	private final Fragment[] tabs = new Fragment[CONTAINERS.length];
	private View welcome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		redPoint = (ImageView) findViewById(R.id.main_red_point);
		welcome = findViewById(R.id.main_welcome);
		for (int i = 0; i < BUTTONS.length; i++) {
			final int index = i;
			findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		int index = getIntent().getIntExtra(PublicId.ACTIVITY, PublicId.INDEX_FRAGMENT);
		// The welcome shows over the first start's home tab until that tab has loaded (hideWelcome).
		if (!DrJingApplication.isTheFirstStart || index != PublicId.INDEX_FRAGMENT) {
			hideWelcome();
		}
		showTab(index);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showTab(intent.getIntExtra(PublicId.ACTIVITY, PublicId.INDEX_FRAGMENT));
	}

	public void hideWelcome() {
		welcome.setVisibility(View.GONE);
	}

	/** The fragment of a tab. */
	private Fragment createTab(int index) {
		switch (index) {
		case PublicId.INDEX_FRAGMENT:
			return new IndexFragment();
		case PublicId.ORDER_FRAGMENT:
			// A new Orders tab loads its list through refreshIndex(): a pending login refresh would request it twice.
			DrJingApplication.needRefreshOrder = false;
			return new OrderFragment();
		case PublicId.DISCOVER_FRAGMENT:
			return new DiscoverFragment();
		case PublicId.MINE_FRAGMENT:
			return new MineFragment();
		default:
			return null;
		}
	}

	private void showTab(int index) {
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			getSupportFragmentManager().beginTransaction().add(CONTAINERS[index], tabs[index]).commit();
		}
		for (int i = 0; i < CONTAINERS.length; i++) {
			findViewById(CONTAINERS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
			((RadioButton) findViewById(BUTTONS[i])).setChecked(i == index);
		}
		refreshTab(index);
	}

	/** The order and discover tabs reload when shown (their refreshIndex()). */
	private void refreshTab(int index) {
		if (index == PublicId.ORDER_FRAGMENT) {
			((OrderFragment) tabs[index]).refreshIndex();
		} else if (index == PublicId.DISCOVER_FRAGMENT) {
			// Attached first: its request's handler is made with its activity.
			getSupportFragmentManager().executePendingTransactions();
			((DiscoverFragment) tabs[index]).refreshIndex();
		}
	}
}
