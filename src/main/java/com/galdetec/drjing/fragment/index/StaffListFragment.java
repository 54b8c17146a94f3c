/*
 * Hosts a tabbed pager of StaffListTabFragment pages, one per entry of the staff_list_tabs string
 * array, with a PagerSlidingTabStrip for the titles. Every page receives the project id from the
 * activity's intent and a type code chosen by its tab position. Pages load lazily: pageNeedRefresh
 * marks every tab with 1, and the first onPageScrolled callback for a position calls that page's
 * onRefresh and sets the mark to 0. Because of this, each tab starts its first load through this
 * path only once.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.PlaceSuggesstionActivity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.PagerSlidingTabStripHelper;

import java.util.HashMap;
import java.util.Map;

public class StaffListFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static String TAG = StaffListFragment.class.getSimpleName();
    private TextView selectTimeTv;
    private ViewPager viewPager;
    private String[] tabTitles;
    private StaffListTabFragment[] fragments;
    private OrderFragmentTabAdapter adapter;
    private Integer index = 0;
    /**
     * Maps tab position to 1 while that tab has not yet been told to load, and to 0 afterwards.
     */
    private Map<Integer, Integer> pageNeedRefresh = new HashMap<>();
    private int projectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the starting intent has no project id; initFragmentView copies this
        // value into every tab's arguments, so it must be read here first.
        projectId = getActivity().getIntent().getIntExtra("public_id_project_id", 0);
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_master_list, null);
        tabTitles = resources.getStringArray(R.array.staff_list_tabs);
        fragments = new StaffListTabFragment[tabTitles.length];

        for (int i = 0; i < tabTitles.length; i++) {
            StaffListTabFragment staffListTabFragment = new StaffListTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("public_id_project_id", projectId);
            // Tab position picks the type code: position 0 gets 0, position 1 gets 2, and every
            // later position gets 1. StaffListTabFragment sends this code with its requests, and
            // for code 1 it adds lat and lon fields.
            switch (i) {
                case 0:
                    bundle.putInt("type", 0);
                    break;
                case 1:
                    bundle.putInt("type", 2);
                    break;
                default:
                    bundle.putInt("type", 1);
                    break;
            }
            fragments[i] = staffListTabFragment;
            fragments[i].setArguments(bundle);
            pageNeedRefresh.put(i, 1);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.master_list_viewPager);
        // With the limit equal to the tab count, the pager keeps every page's fragment alive, so a
        // page marked 0 still holds the rows it loaded.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new OrderFragmentTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        selectTimeTv = (TextView) rootView.findViewById(R.id.master_list_selectTime_textView);
        selectTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PlaceSuggesstionActivity.class));
            }
        });

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.master_list_tabs);
        PagerSlidingTabStripHelper.customizationSetting(tabs, resources);
        tabs.setViewPager(viewPager);
        // The strip is bound to the pager first, and page-change events reach this fragment
        // through the listener registered on the strip.
        tabs.setOnPageChangeListener(this);
        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        index = position;
        // During a swipe the position reported is the left page of the pair on screen. For
        // example, moving from tab 0 to tab 1 reports 0 until tab 1 fully arrives, then 1, which
        // triggers tab 1's first load.
        if (pageNeedRefresh.get(index).equals(1)) {
            // onRefresh is called directly, so the tab's view, adapter and refresh layout must
            // already exist when it runs.
            fragments[index].onRefresh();
            pageNeedRefresh.put(index, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
    }

    private class OrderFragmentTabAdapter extends FragmentPagerAdapter {
        public OrderFragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initFragmentView, so the pager shows exactly the
            // objects held in fragments and marked in pageNeedRefresh.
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
}
