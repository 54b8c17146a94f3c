/*
 * Builds a tabbed order list with one OrderTabFragment per title in the order_list_tabs array,
 * held in a ViewPager and driven by a PagerSlidingTabStrip. pageNeedRefresh records which tabs
 * still owe their first load. refreshIndex() loads the current tab, or waits for a post on the
 * pager when called before the view exists. Scrolling onto any later tab loads that tab once.
 */
package com.galdetec.drjing.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.galdetec.drjing.R;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.PagerSlidingTabStripHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单列表
 *
 */
public class OrderFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	public static String TAG = OrderFragment.class.getSimpleName();

	private String[] tabTitles;
	private OrderTabFragment[] fragments;
	private OrderFragmentTabAdapter adapter;
	private ViewPager viewPager;
	private Integer index = 0;
 
	private boolean isNew = false;

    /**
     * Maps a tab index to 1 while that tab has not loaded yet and to 0 after; every tab is reset
     * to 1 each time the view is built.
     */
    private Map<Integer, Integer> pageNeedRefresh = new HashMap<Integer, Integer>();

	@Override
	public View initFragmentView(LayoutInflater inflater,
			@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_order_old, null);
		
		tabTitles = resources.getStringArray(R.array.order_list_tabs);
		
		fragments = new OrderTabFragment[tabTitles.length];
		
        for (int i = 0; i < tabTitles.length; i++) {
            OrderTabFragment orderFragment = new OrderTabFragment();
            Bundle bundle = new Bundle();
            // Tab 0 is requested with status 5, tab 1 with 6, and every further tab with 2.
            if (i ==0){
            	bundle.putInt("status", 5);
            } else if (i == 1){
            	bundle.putInt("status", 6);
            } else {
            	bundle.putInt("status", 2);
            }
            
            fragments[i] = orderFragment;
            fragments[i].setArguments(bundle);

			pageNeedRefresh.put(i, 1);
        }
        
        viewPager = (ViewPager)rootView.findViewById(R.id.tabs_viewPager);
        // A limit equal to the tab count keeps every tab alive, so loaded tabs keep their rows
        // while the user switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        adapter = new OrderFragmentTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        
		/**
		 * Runs a refresh requested through refreshIndex() before the tabs existed,
		 * once the pager has been laid out.
		 */
		viewPager.post(new Runnable() {
			@Override
			public void run() {
				if (isNew) {
					refreshIndex();
					isNew = false;
				}
			}
		});

		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		PagerSlidingTabStripHelper.customizationSetting(tabs, resources);
		tabs.setViewPager(viewPager);
		// The strip becomes the pager's listener and forwards page events here, which is how
		// onPageScrolled gets called.
		tabs.setOnPageChangeListener(this);

		return rootView;
	}

	/**
	 * 刷新当前界面
	 */
	public void refreshIndex() {
		if (fragments == null) {
			isNew = true;
		} else {
			// Only the tab at index is loaded, and only while its flag is 1; clearing the flag
			// turns later calls into no-ops until the view is rebuilt.
			if (pageNeedRefresh.get(index).equals(1)) {
				fragments[index].onRefresh();
				pageNeedRefresh.put(index, 0);
			}
		}
	}
	
	
	
	private class OrderFragmentTabAdapter extends FragmentPagerAdapter {
		public OrderFragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the pager's left edge; any tab above 0 loads the first time it
		// gets there, while tab 0 loads only through refreshIndex().
		index = position;
		if (index > 0) {
			if (pageNeedRefresh.get(index).equals(1)) {
				fragments[index].onRefresh();
				pageNeedRefresh.put(index, 0);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

}
