/*
 * Loads a staff member's schedule for a seven-day window and shows it as one swipeable tab per
 * day. onViewCreated takes the staff id from TempEntity, builds the API client and the response
 * handler, then sends the request; the handler must exist first because the request is given it.
 * On success the handler groups the returned slots by their day string into dayList (tab order)
 * and mMap (day to slots), then setTab builds one DtdSelectTimeTabFragment per day, passing that
 * day's slots as a parcelable list argument. The pager adapter serves those prebuilt fragments and
 * titles by position.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.astuetz.PagerSlidingTabStrip;
import com.galdetec.drjing.util.Toastor;
import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.ScheduleEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.PagerSlidingTabStripHelper;
import com.galdetec.drjing.http.api.StaffApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.HttpException;

/**
 * 上到店时间选择
 */
public class DtdSelectTimeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Map<Integer, Integer> pageNeedRefresh = new HashMap<Integer, Integer>();
    /**
     * Serves the prebuilt fragments; created again by each setTab call.
     */
    private OrderFragmentTabAdapter adapter;
    private String[] tabTitles;
    /**
     * Parallel to tabTitles: index i in both is the page for dayList.get(i).
     */
    private DtdSelectTimeTabFragment[] fragments;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    //获取技师排班
    private StaffApi staffApi;
    private ScheduleEntity scheduleEntity;
    private List<ScheduleEntity> scheduleEntityList;
    private SimpleHandler staffSimpleHandler;
    private boolean needLoadTab = true;
    private int staffId;
    /**
     * Day strings in the order of the response's schedule_list, which fixes the tab order.
     */
    private ArrayList<String> dayList;
    private ArrayList mArrayList;
    /**
     * Maps each day string to its list of ScheduleEntity; rebuilt on every successful response.
     */
    private Map mMap;
    /**
     * 604800 = 7 × 24 × 3600, the seconds in seven days. TodayTime and day7Time bound the schedule
     * query.
     */
    private final Integer todayTime = DateUtil.getTodayInt();
    /**
     * todayTime is declared above so it is already initialised here; for a todayTime of T, the
     * query runs from T to T + 604800.
     */
    private final Integer day7Time = todayTime + 604800;
    private Toastor toastor;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the discover layout, which supplies the pager and tab strip.
        rootView = inflater.inflate(R.layout.fragment_discover, null);
        viewPager = (ViewPager) rootView.findViewById(R.id.discover_viewPager);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.discover_tabs);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toastor = new Toastor(getActivity());
        staffId = TempEntity.getStaffId();
        staffApi = new StaffApi(getActivity());
        // The handler has to exist before getSchedule, which passes it to the API call.
        initSimpleHandler();
        getSchedule();
        setRetainInstance(true);

    }

    private void setTab() {

        // With no days returned, no adapter is attached and the pager stays empty.
        if (dayList.size() > 0) {
            Log.i("xyz", "i get arrayList" + dayList.toString());
            fragments = new DtdSelectTimeTabFragment[dayList.size()];
            tabTitles = new String[dayList.size()];
            for (int i = 0; i < dayList.size(); i++) {
                DtdSelectTimeTabFragment tabFragment = new DtdSelectTimeTabFragment();
                // The tab label is dayStr minus its first five characters; a day string shorter
                // than five characters would throw StringIndexOutOfBoundsException.
                tabTitles[i] = dayList.get(i).substring(5);
                Bundle bundle = new Bundle();
                ArrayList<ScheduleEntity> daySchedules = (ArrayList) mMap.get(dayList.get(i));
                // The key must match the one DtdSelectTimeTabFragment.onCreate reads.
                bundle.putParcelableArrayList("public_id_array_list", daySchedules);
                fragments[i] = tabFragment;
                fragments[i].setArguments(bundle);
            }
            // Limit equals the tab count, so every day page stays created while swiping.
            viewPager.setOffscreenPageLimit(tabTitles.length);
            // Pages are nested in this fragment, so they are managed by the child fragment
            // manager.
            adapter = new OrderFragmentTabAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            PagerSlidingTabStripHelper.customizationSetting(tabs, resources);

            // setViewPager reads the pager's adapter, so the adapter is set first.
            tabs.setViewPager(viewPager);
            //设置页面切换监听
            tabs.setOnPageChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns fragments built ahead in setTab instead of creating them in getItem, so its count
     * and titles follow the fragments and tabTitles arrays.
     */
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

    private void getSchedule() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("", "");
            // Asks for this staff member's slots between todayTime and day7Time; the result
            // arrives in staffSimpleHandler's callbacks.
            staffApi.getStaffScheduleList(1, 12, staffId, todayTime, day7Time, staffSimpleHandler);
        } catch (HttpException e) {

        }
    }

    private void initSimpleHandler() {
        staffSimpleHandler = new SimpleHandler(getActivity()) {

            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {

                // A null body shows the no-schedule toast and builds no tabs.
                if (jsonObject != null) {
                    Log.i("xyz", "dtd-select " + jsonObject);
                    JSONArray scheduleList;
                    // Each element of schedule_list holds a dayStr and a list of slot objects.
                    scheduleList = jsonObject.getJSONArray("schedule_list");
                    Log.i("xyz", "entity.size " + scheduleList.size());
                    mArrayList = new ArrayList();
                    dayList = new ArrayList<>();
                    mMap = new HashMap();

                    for (int i = 0; i < scheduleList.size(); i++) {
                        JSONObject obj = scheduleList.getJSONObject(i);
                        String dayStr = obj.getString("dayStr");
                        dayList.add(dayStr);
                        // A fresh list per day, so each mMap entry owns its own slots.
                        scheduleEntityList = new ArrayList<>();
                        Log.i("xyz", "haah ,时间获取成功");
                        JSONArray array = obj.getJSONArray("list");
                        for (int j = 0; j < array.size(); j++) {
                            JSONObject object = array.getJSONObject(j);
                            // Each slot object is converted to a ScheduleEntity through fastjson.
                            ScheduleEntity scheduleEntity = JSON.parseObject(object.toJSONString(), ScheduleEntity.class);
                            scheduleEntityList.add(scheduleEntity);
                        }
                        // Keyed by day string: if two entries share a dayStr, the later list
                        // replaces the earlier in mMap while dayList keeps both, so both tabs show
                        // the later slots.
                        mMap.put(dayList.get(i), scheduleEntityList);
                    }
                    setTab();
                } else {
                    toastor.showToast("该技师未来4天无排班");
                }
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {

            }

        };
    }
}
