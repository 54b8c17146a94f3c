/*
 * Shows a staff member's detail page: a profile header above a ViewPager whose two tabs, projects
 * and comments, are driven by a PagerSlidingTabStrip. The staff id is read from TempEntity in
 * onCreate and passed to both child fragments in one shared argument bundle. onViewCreated
 * requests the staff index, and the success callback fills the header views. Tab titles and page
 * fragments are parallel arrays indexed by the same position.
 */
package com.galdetec.drjing.fragment.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.astuetz.PagerSlidingTabStrip;
import com.squareup.picasso.Picasso;
import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.PagerSlidingTabStripHelper;
import com.galdetec.drjing.http.api.StaffApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpException;

public class StaffDetailFragment extends BaseFragment {
    private ListView mMasterListView;
    private SimpleHandler simpleHandler;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    private String[] tabTitles;// tab名称列表
    private Fragment[] fragments;
    private OrderFragmentTabAdapter adapter;
    private StaffApi staffApi;
    private ImageView masterFaceIv, bannerIv, storeThumbnailIv;
    private TextView masterNameTv, masterExperienceTv, masterProfileTv;
    private TextView ordersNumberTv, serveAreaTv, connectionNumberTv;
    private ArrayList<Integer> mArrayList;
    /**
     * Created fresh in every initFragmentView call. fragments holds them in tab order.
     */
    private ListFragment projectListFragment, commentListFragment;
    private int staffId;
    private ArrayList<StaffEntity> staffList = new ArrayList<StaffEntity>();
    private ImageButton goHereIb;
    private TextView addressTv, phoneNumberTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        staffId = TempEntity.getStaffId();
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_list, null);
        initView();
        // getPageTitle indexes this array with the same positions as fragments, so it needs at
        // least as many entries as there are fragments.
        tabTitles = resources.getStringArray(R.array.project_list_tabs);
        projectListFragment = new StaffDetailProjectListFragment();
        commentListFragment = new StaffDetailCommentListFragment();
        // Array order is tab order: position 0 is the project list and position 1 is the comment
        // list.
        fragments = new Fragment[]{projectListFragment, commentListFragment};
        // One Bundle instance is shared by both children. The comment list shown here reads its
        // staff id from TempEntity rather than from these arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("public_id_staff_id", staffId);
        for (int i = 0; i < fragments.length; i++) {
            fragments[i].setArguments(bundle);
        }
        // 设置ViewPager的缓存页面数
        viewPager.setOffscreenPageLimit(tabTitles.length);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        adapter = new OrderFragmentTabAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        PagerSlidingTabStripHelper.customizationSetting(tabs, resources);
        // Styling is applied before the strip is attached to the pager.
        tabs.setViewPager(viewPager);
        return rootView;
    }

    private void initView() {
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.projectList_tabs);
        serveAreaTv = (TextView) rootView.findViewById(R.id.projectList_serviceArea_textView);
        viewPager = (ViewPager) rootView.findViewById(R.id.projectList_viewPager);
        masterFaceIv = (ImageView) rootView.findViewById(R.id.projectList_face_imageView);
        masterNameTv = (TextView) rootView.findViewById(R.id.projectList_name_textView);
        masterExperienceTv = (TextView) rootView.findViewById(R.id.projectList_experience_textView);
        masterProfileTv = (TextView) rootView.findViewById(R.id.projectList_profile_textView);
        ordersNumberTv = (TextView) rootView.findViewById(R.id.projectList_ordersNumber_textView);
        connectionNumberTv = (TextView) rootView.findViewById(R.id.projectList_connectionNumber_textView);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        staffApi = new StaffApi(getActivity());
        initSimpleHandler();
        // The API and handler are created here, after the header views were looked up, because the
        // callback writes straight into those views.
        getStaffDetail();
    }

    private void getStaffDetail() {
        try {
            staffApi.getStaffIndex(staffId, simpleHandler);
        } catch (HttpException e) {

        }
    }

    private void initSimpleHandler() {
        simpleHandler = new SimpleHandler(getActivity()) {
            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                // The staff record sits under the "index" key and is re-serialised so fastjson can
                // map it onto StaffEntity.
                JSONObject staffJson = (JSONObject) jsonObject.get("index");
                StaffEntity entity = JSON.parseObject(staffJson.toJSONString(), StaffEntity.class);
                // The avatar field holds a JSON array of image URLs as text. Only the first URL is
                // loaded into the face image.
                JSONArray ava = JSON.parseArray(entity.getAvatar().toString());
                if (ava != null && ava.size() > 0)
                    Picasso.with(getActivity()).load(ava.get(0).toString()).into(masterFaceIv);
                // Concatenating with "" passes a String to setText, so a numeric value is shown as
                // text rather than read as a string resource id.
                masterNameTv.setText("" + entity.getName());
                int year = entity.getWorkYear();
                // Experience is written only for a positive work-year count. Otherwise the
                // layout's default text stays.
                if (year > 0) {
                    masterExperienceTv.setText("" + entity.getWorkYear());
                }
                ordersNumberTv.setText("" + entity.getOrderCount());
                serveAreaTv.setText("" + entity.getWorkArea());
                connectionNumberTv.setText("" + entity.getJudgeScore());
                masterProfileTv.setText("" + entity.getSummary());
            }

            // A failed request changes nothing, so the header keeps its layout defaults.
            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {

            }
        };
    }


    /**
     * Serves the outer fragments and tabTitles arrays by position, returning the same fragment
     * instances each time the pager asks.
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

        // Tab标题
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
