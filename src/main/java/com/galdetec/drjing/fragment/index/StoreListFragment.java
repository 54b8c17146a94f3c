/*
 * Shows a paged store list in which every tab is a StoreListTabFragment. Each tab is built from
 * the store_list_tabs string array and gets a "type" argument. The pages sit in a ViewPager with a
 * PagerSlidingTabStrip. Page-scroll events tell each tab to call its onRefresh() the first time
 * its position is reached. The pageNeedRefresh map records which tabs have already loaded, and it
 * is shared between building and scrolling.
 */
package com.galdetec.drjing.fragment.index;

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
 * 门店列表 Fragment
 */
public class StoreListFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static String TAG = StoreListFragment.class.getSimpleName();
    private StoreListFragmentTabAdapter adapter;
    private ViewPager viewPager;
    private StoreListTabFragment[] fragments;
    private String[] tabTitles;
    /**
     * Last position reported by onPageScrolled. It is boxed because it is used as the key into
     * pageNeedRefresh.
     */
    private Integer index = 0;
    /**
     * Maps each tab position to 1 while the tab still needs its first load and to 0 once onRefresh
     * has been called. Keys 0 to length-1 are all filled in initFragmentView before any scroll
     * event can read them.
     */
    private Map<Integer,Integer> pageNeedRefresh = new HashMap<>();
    
    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.activity_store_list, null);
        
        tabTitles=resources.getStringArray(R.array.store_list_tabs);
        
        //初始化所有fragment页面，同时指定页面类型
        fragments = new StoreListTabFragment[tabTitles.length];
        for (int i = 0; i < tabTitles.length; i++) {
            StoreListTabFragment storeFragment = new StoreListTabFragment();
            Bundle bundle = new Bundle();
            // The first tab gets type 1 and every other tab gets type 2. The tab fragment reads
            // this in onCreate and sends it with its list request.
            if (i == 0) {
                bundle.putInt("type", 1);
            } else {
                bundle.putInt("type", 2);
            }
            fragments[i] = storeFragment;
            fragments[i].setArguments(bundle);
            pageNeedRefresh.put(i,1);//页面默认从未刷新过
        }
        
        //初始化viewPager
        viewPager = (ViewPager)rootView.findViewById(R.id.storeList_viewPager);
        // An offscreen limit equal to the tab count keeps every page alive. That way a tab loaded
        // once keeps its rows instead of being rebuilt.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new StoreListFragmentTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        
        //初始化tabStrip
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip)rootView.findViewById(R.id.storeList_tabs);
        PagerSlidingTabStripHelper.customizationSetting(tabs,resources);
        tabs.setViewPager(viewPager);
        // The strip takes over the pager's listener in setViewPager and forwards page events here.
        // That is why the listener is set on the strip rather than on the ViewPager.
        tabs.setOnPageChangeListener(this);
        
        return this.rootView;
    }

    @Override
    public void onClick(View view) {
    }


    private class StoreListFragmentTabAdapter extends FragmentPagerAdapter {

        public StoreListFragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance, so positions map one-to-one onto the fragments array.
            // That array has the same length as tabTitles.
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


    //每个tab只在第一次滚动到时刷新一次，之后使用缓存
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost visible page. Swiping from tab 0 to tab 1 reports 0 while
        // dragging and 1 when it settles, so tab 1 refreshes on arrival.
        index = position;
        //还需要刷新的页面就刷新，否则用缓存
        if(pageNeedRefresh.get(index).equals(1)){
            fragments[index].onRefresh();
            pageNeedRefresh.put(index,0); //刷新了一次就不需要了
        }
    }

    /**
     * Tab 切换
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
