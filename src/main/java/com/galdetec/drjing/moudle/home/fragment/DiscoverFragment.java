/*
 * Loads the list of article categories once the views are injected and turns it into one swipeable
 * tab per category. Each tab is a DiscoverTabFragment that fetches its own articles. getList sends
 * the request, and its success callback checks the reply and hands the category list to setTab,
 * which builds the pages, titles, adapter and tab strip. The pageNeedRefresh map, keyed by page
 * position, holds 1 while a page still needs its first load and 0 after it. setTab loads the
 * current page at once, and onPageScrolled loads each other page the first time it is reached.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.PagerSlidingTabStripHelper;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.http.api.ArticleApi;
import com.galdetec.drjing.moudle.home.bean.ArticleEntity;
import com.galdetec.drjing.moudle.home.bean.ArticleInfo;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_discover)
public class DiscoverFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "DiscoverFragment";

    private DiscoverTabAdapter adapter;
    /**
     * Built by setTab, one per category in reply order. The adapter serves these same instances
     * and onPageScrolled calls onRefresh on them, so positions in fragments, tabTitles and
     * pageNeedRefresh all line up.
     */
    private DiscoverTabFragment[] fragments;

    private String[] tabTitles;

    @App
    AppContext appContext;

    @ViewById(R.id.discover_viewPager)
    ViewPager viewPager;
    @ViewById(R.id.discover_tabs)
    PagerSlidingTabStrip tabs;
    private List<ArticleEntity> mArrayList = new ArrayList<ArticleEntity>();

    /**
     * Position of the page last reported by the pager. It starts at 0, so setTab loads the first
     * tab.
     */
    private Integer index = 0;
    private Map<Integer, Integer> pageNeedRefresh = new HashMap<>();

    /**
     * Runs once the annotated views are injected, so viewPager and tabs are set before any reply
     * can reach setTab.
     */
    @AfterViews
    void initData() {
        refreshIndex();
    }

    private void setTab(List<ArticleEntity> mArrayList) {

        // An empty category list leaves the pager without an adapter, so no tabs appear.
        if (mArrayList.size() > 0) {
            Log.i("xyz", "i get arrayList" + mArrayList.toString());
            fragments = new DiscoverTabFragment[mArrayList.size()];
            tabTitles = new String[mArrayList.size()];
            for (int i = 0; i < mArrayList.size(); i++) {
                // The underscore subclass is the one whose views get injected, so it is used here.
                // The category id is given both through the setter and in the arguments Bundle
                // under PublicId.DISCOVER_ID.
                DiscoverTabFragment tabFragment = new DiscoverTabFragment_();
                tabFragment.setDiscoverId(mArrayList.get(i).getId());
                tabTitles[i] = mArrayList.get(i).getName();

                Bundle bundle = new Bundle();
                bundle.putInt(PublicId.DISCOVER_ID, mArrayList.get(i).getId());
                fragments[i] = tabFragment;
                fragments[i].setArguments(bundle);
                // Every rebuild marks each page as not yet loaded.
                pageNeedRefresh.put(i, 1);
            }

            // A limit equal to the tab count keeps every page alive while swiping. A page loaded
            // once keeps its list and is not loaded again when the user returns to it.
            viewPager.setOffscreenPageLimit(tabTitles.length);
            // The pages belong to this fragment's own manager, so its pager never takes up pages
            // of another pager found there by tag.
            adapter = new DiscoverTabAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            PagerSlidingTabStripHelper.customizationSetting(tabs, getActivity().getResources());
            tabs.setViewPager(viewPager);
            // The strip is bound to the pager first. The listener set on the strip then receives
            // the pager's page events, which drive onPageScrolled.
            tabs.setOnPageChangeListener(this);


            // The page showing now is loaded here because onPageScrolled skips position 0. For
            // example, on the first load index is 0, so tab 0 fetches its articles and its flag
            // drops to 0.
            if (pageNeedRefresh.get(index).equals(1)) {
                fragments[index].onRefresh();
                pageNeedRefresh.put(index, 0);
            }
        }
    }

    /**
     * Public entry that repeats the category request. A successful reply rebuilds all tabs and
     * pages.
     */
    public void refreshIndex() {
        getList();
    }

    private void getList() {

        ArticleApi articleApi = new ArticleApi(appContext);

        try {
            articleApi.list(new JsonHttpResponseHandler() {

                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                    // A reply that arrives after the tab has left its screen sets up no tabs.
                    if (getActivity() != null && !StringUtil.isEmpty(response.toString())) {
                        // The reply is mapped onto ArticleInfo. Tabs are built only when errorcode
                        // is 1 and both ret and its category list are present, so any other reply
                        // leaves the current tabs as they are.
                        ArticleInfo articleInfo = (ArticleInfo) JsonForMatUtil.ObjFromJson(response.toString(), ArticleInfo.class);
                        if (articleInfo != null && articleInfo.getRet() != null && articleInfo.getErrorcode() == 1 && articleInfo.getRet().getCategoryList() != null) {
                            setTab(articleInfo.getRet().getCategoryList());
                        }

                    }
                }

                // Failures are only logged. No tabs are built and nothing retries.
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                    Log.e(TAG, "onFailure1: " + (object == null ? "response is null" : object));
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure3: " + (responseString == null ? "response is null" : responseString));
                }
            });
        } catch (JSONException e) {
            Log.e(TAG, "getList: " + e.getMessage());
        } catch (HttpException e) {
            Log.e(TAG, "getList: " + e.getMessage());
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires many times during a swipe, with the position of the leftmost visible page. The
        // flag means each page after the first loads only on the first such event: reaching tab 2
        // loads it once, and later scrolls over it do nothing.
        index = position;
        if (index > 0 && pageNeedRefresh.get(index).equals(1)) {
            Log.e(TAG, "onPageScrolled: index is->" + index);
            fragments[index].onRefresh();
            pageNeedRefresh.put(index, 0);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A FragmentPagerAdapter over the prebuilt fragments and titles. It reads the outer arrays at
     * call time, so they must be filled before setAdapter, as setTab does.
     */
    private class DiscoverTabAdapter extends FragmentPagerAdapter {


        public DiscoverTabAdapter(FragmentManager fm) {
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
