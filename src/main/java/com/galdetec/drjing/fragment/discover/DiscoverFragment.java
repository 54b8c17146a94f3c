/*
 * Builds a tabbed article browser with one tab per category. refreshIndex starts one category
 * request through ArticleApi.list. The response is parsed into ArticleEntity objects, and setTab
 * creates one DiscoverTabFragment per category, passing the category id in its arguments. A
 * ViewPager with a PagerSlidingTabStrip shows the tabs. pageNeedRefresh flags each tab until
 * onPageScrolled first calls its onRefresh, so a tab's articles load only once it is laid out. The
 * layout must already be inflated when the response arrives, because setTab uses viewPager and
 * tabs.
 */
package com.galdetec.drjing.fragment.discover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.astuetz.PagerSlidingTabStrip;
import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.ArticleEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.PagerSlidingTabStripHelper;
import com.galdetec.drjing.http.api.ArticleApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.HttpException;

import org.json.JSONException;

public class DiscoverFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    private OrderFragmentTabAdapter adapter;
    /**
     * fragments and tabTitles are parallel arrays indexed by tab position. setTab rebuilds them,
     * and OrderFragmentTabAdapter reads them for the count, pages and titles.
     */
    private DiscoverTabFragment[] fragments;
    private ArrayList<ArticleEntity> mArrayList = new ArrayList<>();
    private String[] tabTitles;
    private Integer index = 0;
    /**
     * Maps a tab position to 1 while that tab still needs its first load and to 0 afterwards.
     * setTab fills it for every position.
     */
    private Map<Integer,Integer> pageNeedRefresh = new HashMap<>();
    /**
     * Stays true until the first refreshIndex call, so the category request is sent at most once
     * per fragment instance.
     */
    private boolean needLoadTab = true;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_discover, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.discover_viewPager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.discover_tabs);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Sends the category request. Any HttpException or JSONException thrown while issuing it is
     * only printed, so no tabs are built.
     */
    private void getList() {
        ArticleApi articleApi = new ArticleApi(AppContext.getInstance());
        try {
            articleApi.list(new SimpleHandler(getActivity()) {
                @Override
                public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                    super.updateViewOnSuccess(msg, jsonObject);
                    Log.i("xyz", "getList" + jsonObject.toString());
                    // Each successful response replaces the list rather than adding to it.
                    mArrayList = new ArrayList<>();
                    JSONArray categoryList = jsonObject.getJSONArray("categoryList");
                    if (categoryList != null) {
                        for (int i = 0; i < categoryList.size(); i++) {
                            JSONObject category = (JSONObject) categoryList.get(i);
                            ArticleEntity articleEntity = JSON.parseObject(category.toJSONString(), ArticleEntity.class);
                            mArrayList.add(articleEntity);
                        }
                        // An empty categoryList reaches setTab, which builds nothing because the
                        // list size is 0. A missing categoryList shows the no-data toast instead.
                        setTab();
                    } else {
                        toastor.showToast("＊无数据＊");
                    }
                }

                @Override
                public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {
                    super.updateViewOnFailure(errorcode, msg, jsonObject);
                    toastor.showToast("数据获取失败，请检查网络");
                }
            });
        } catch (HttpException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void setTab() {
        if (mArrayList.size() > 0) {
            Log.i("xyz", "i get arrayList" + mArrayList.toString());
            fragments = new DiscoverTabFragment[mArrayList.size()];
            tabTitles = new String[mArrayList.size()];

            for (int i = 0; i < mArrayList.size(); i++) {
                DiscoverTabFragment tabFragment = new DiscoverTabFragment();
                tabTitles[i] = mArrayList.get(i).getName();
                Bundle bundle = new Bundle();
                // This key must match the one DiscoverTabFragment.onCreate reads to get its
                // category id.
                bundle.putInt("public_id_discover_id", mArrayList.get(i).getId());
                fragments[i] = tabFragment;
                fragments[i].setArguments(bundle);

                // Marks the new tab for one initial refresh in onPageScrolled.
                pageNeedRefresh.put(i, 1);
            }
            // Uses the tab count as the offscreen limit, so the pager keeps every tab's fragment
            // and view alive instead of destroying off-screen pages. A tab loaded once keeps its
            // list.
            viewPager.setOffscreenPageLimit(tabTitles.length);
            // Tab fragments are nested inside this fragment, so the child fragment manager owns
            // them.
            adapter = new OrderFragmentTabAdapter(getChildFragmentManager());

            viewPager.setAdapter(adapter);

            PagerSlidingTabStripHelper.customizationSetting(tabs, resources);

            tabs.setViewPager(viewPager);
            // The listener is registered on the strip, which passes the pager's scroll events on
            // to this fragment.
            tabs.setOnPageChangeListener(this);
        }
    }

    public void refreshIndex() {
        // The flag is cleared right after the request is sent, so later calls do nothing whatever
        // the outcome.
        if (needLoadTab) {
            getList();
            needLoadTab = false;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left-most visible page. The pager's first layout after setTab reports
        // page 0, once the pages have their views.
        index = position;
        // Tab 0 is refreshed on the first layout after setTab, and any other tab when it becomes
        // the left-most visible page during a swipe. Clearing the flag keeps each tab to a single
        // automatic refresh. Later reloads come from the user's pull-to-refresh.
        if (pageNeedRefresh.get(index).equals(1)) {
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


}
