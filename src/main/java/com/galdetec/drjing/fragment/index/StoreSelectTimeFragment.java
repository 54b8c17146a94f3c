/*
 * Lets the user pick consecutive appointment slots for one staff member at one store. Both
 * entities are read from the host activity's intent, the header views are filled, and the staff
 * schedule for the next seven days is requested. The success handler groups slots by day into
 * dayList and scheduleMap. The day ListView then chooses which day's slots the GridView shows,
 * starting with the first day. ScheduleAdapter reports the chosen slot ids through
 * onOrderTimeClick, and the enter button is enabled only for two or more consecutive ids. Pressing
 * it passes the ids to StoreReservationActivity and TempEntity, while the checkbox writes the
 * phone-reminder flag to TempEntity.
 */
package com.galdetec.drjing.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.activity.StoreReservationActivity;
import com.galdetec.drjing.adapter.ScheduleAdapter;
import com.galdetec.drjing.adapter.ScheduleDaysAdapter;
import com.galdetec.drjing.entity.ScheduleEntity;
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.OrderApi;
import com.galdetec.drjing.http.api.StaffApi;
import com.galdetec.drjing.http.handler.SimpleHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.HttpException;

/**
 * 门店预约页面
 */

public class StoreSelectTimeFragment extends BaseFragment implements
        ScheduleAdapter.OnOrderTimeClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Intent extra keys that the host activity must supply. initView dereferences both entities.
     */
    public static final String STORE_DETAIL_FRAGMENT_STAFF = "store_detail_fragment_staff";
    public static final String STORE_DETAIL_FRAGMENT_STORE = "store_detail_fragment_store";
    private StaffEntity staffEntity;
    private StoreEntity storeEntity;
    private ImageView staffFaceIv;
    private TextView staffNameTv;
    private TextView storeNameTv;
    private TextView storeAddressTv;
    private TextView storeCallNumberTv;
    private TextView remindCallTv;
    private TextView careTv;
    private TextView enterButtonTv;
    private CheckBox remindCb;
    private GridView gridView;
    /**
     * Id of the slot last passed to onItemClick. It is set together with mPosition.
     */
    private int mId;//点击选中时间的id
    private int mPosition;//点击选中时间的position
    /**
     * Selected slot ids. onOrderTimeClick replaces this list with the adapter's list, and a day
     * switch clears it.
     */
    private ArrayList<Integer> mArrayList = new ArrayList<Integer>();
    /**
     * Slots of the day currently shown in the grid. The response loop also uses it as scratch
     * space before the first day is assigned.
     */
    private ArrayList<ScheduleEntity> mEntities;
    private OrderApi orderApi;
    private StaffApi staffApi;
    private SimpleHandler simpleHandler;
    private SimpleHandler orderSimpleHandle;


    private ScheduleDaysAdapter daysAdapter;
    private ScheduleAdapter scheduleAdapter;

    /**
     * Day strings in response order. Index i matches row i of the day list because daysAdapter is
     * given this list.
     */
    private ArrayList<String> dayList = new ArrayList<String>();
    private ListView listView;
    /**
     * Day string to that day's slots. It is null until the first successful response, and day rows
     * only exist after one.
     */
    private Map<String, ArrayList<ScheduleEntity>> scheduleMap;

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_store_select_time, null);

        // Read before initView because initView uses staffEntity and storeEntity immediately.
        this.staffEntity = getActivity().getIntent().getParcelableExtra(STORE_DETAIL_FRAGMENT_STAFF);
        this.storeEntity = getActivity().getIntent().getParcelableExtra(STORE_DETAIL_FRAGMENT_STORE);

        initView();
        orderApi = new OrderApi(AppContext.getInstance());
        staffApi = new StaffApi(getActivity());
        // The handler must exist before getStaffDetail passes it to the request.
        initSimpleHandler();

        getStaffDetail();


        remindCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Stores 1 when the reminder box is checked and 0 when it is unchecked.
                    TempEntity.setPhoneReminder(1);
                }else{
                    TempEntity.setPhoneReminder(0);
                }
            }
        });
        enterButtonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putIntegerArrayListExtra("public_id_array_list", mArrayList);
                // Stores the list's toString form, so ids 12 and 13 become "[12, 13]".
                TempEntity.setScheduledIds(String.valueOf(mArrayList));
                intent.setClass(getActivity(), StoreReservationActivity.class);
                startActivity(intent);
            }
        });
        return this.rootView;
    }

    private void initView() {
        staffFaceIv = (ImageView)rootView.findViewById(R.id.storeSelectTime_cosmetologistFace_imageView);
        staffNameTv = (TextView)rootView.findViewById(R.id.storeSelectTime_cosmetologistName_textView);
        storeNameTv = (TextView)rootView.findViewById(R.id.storeSelectTime_storeName_textView);
        storeAddressTv = (TextView)rootView.findViewById(R.id.storeSelectTime_storeAddress_textView);
        storeCallNumberTv = (TextView)rootView.findViewById(R.id.storeSelectTime_callNumber_textView);
        remindCallTv = (TextView)rootView.findViewById(R.id.storeSelectTime_remindCall_textView);
        careTv = (TextView)rootView.findViewById(R.id.storeSelectTime_care_textView);
        enterButtonTv = (TextView)rootView.findViewById(R.id.storeSelectTime_enterButton_textView);
        remindCb = (CheckBox)rootView.findViewById(R.id.storeSelectTime_remindCall_checkBox);

        String imageUrl = staffEntity.getThumbnail();
        // Appends a fixed query with 320 width and height parameters to the thumbnail URL before
        // Picasso loads it.
        imageUrl = imageUrl + "?imageView2/1/w/320/h/320/interlace/1";
        Picasso.with(getActivity()).load(imageUrl).into(staffFaceIv);
        staffNameTv.setText(staffEntity.getName());
        // The store name comes from staffEntity, while the address and phone come from
        // storeEntity.
        storeNameTv.setText(staffEntity.getStoreName());
        storeAddressTv.setText(storeEntity.getAddress());
        storeCallNumberTv.setText(storeEntity.getPhone());
        gridView = (GridView) rootView.findViewById(R.id.gridview);

        scheduleAdapter = new ScheduleAdapter(getActivity());
        gridView.setAdapter(scheduleAdapter);
        scheduleAdapter.setOnOrderTimeClickListener(this);


        listView = (ListView)rootView.findViewById(R.id.lv_day);
        daysAdapter = new ScheduleDaysAdapter(getActivity(), 0);
        listView.setAdapter(daysAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Highlights the tapped day, then shows that day's slots. The grid and the
                // selection are cleared first so no slot from another day stays selected.
                daysAdapter.setClickIndex(position);
                scheduleAdapter.clear();
                mArrayList.clear();
                mEntities = scheduleMap.get(dayList.get(position));
                scheduleAdapter.setList(mEntities, true);
            }
        });

    }


    private void getStaffDetail() {
        try {
            JSONObject content = new JSONObject();
            content.put("", "");
            Integer todayTime = DateUtil.getTodayInt();
            // 7*24*60*60 = 604800 is seven days in seconds, so the window runs from today to seven
            // days later.
            Integer day7Time = todayTime + 7 * 24 * 60 * 60;
            staffApi.getStaffScheduleList(0, 0, staffEntity.getId(),todayTime, day7Time, simpleHandler);
        } catch (HttpException e) {
        }

    }

    private void initSimpleHandler() {
        this.simpleHandler = new SimpleHandler(getActivity()) {

            @Override
            public void updateViewOnSuccess(String msg, JSONObject jsonObject) {
                // A null body shows the "no schedule in the next 7 days" toast. A body with an
                // empty list changes nothing.
                if (jsonObject != null) {
                    JSONArray entityList = jsonObject.getJSONArray("schedule_list");
                    // Both collections are rebuilt on each response, so days from an earlier
                    // response are dropped.
                    dayList = new ArrayList<String>();
                    scheduleMap = new HashMap<String, ArrayList<ScheduleEntity>>();

                    Log.i("xyz","entityList"+jsonObject.toString());
                    for (int i = 0; i < entityList.size(); i++) {
                        JSONObject entityJson = entityList.getJSONObject(i);
                        // A null day entry ends the outer loop, so later days are skipped.
                        if (entityJson == null) {
                            break;
                        } else {
                            String dayStr = entityJson.getString("dayStr");
                            Log.i("xyz",dayStr);
                        // If a dayStr repeats, dayList holds it twice and scheduleMap keeps only
                        // the later slot list for both rows.
                        dayList.add(dayStr);

                        mEntities = new ArrayList<ScheduleEntity>();
                        JSONArray list2 = entityJson.getJSONArray("list");
                        for (int j = 0;j < list2.size(); j++) {
                            JSONObject scheduleJson = list2.getJSONObject(j);

                                // A null slot ends only this day's inner loop, so that day keeps
                                // the slots read before it.
                                if (scheduleJson == null){
                                    break;
                                } else {
                                    ScheduleEntity entity = JSON.parseObject(scheduleJson.toJSONString(), ScheduleEntity.class);
                                    Log.i("xyzTime", entity.getId() + "");
                                    mEntities.add(entity);

                                }
                            }

                        scheduleMap.put(dayStr, mEntities);
                        }

                    }
                    Log.i("xyz", String.valueOf(dayList));


                    // The adapters are refreshed only when at least one day was parsed. Otherwise
                    // the previous contents stay.
                    if (dayList.size()>0 && scheduleMap.size()>0) {
                        daysAdapter.clear();
                        scheduleAdapter.clear();
                        daysAdapter.setList(dayList, true);//给daysadapter传值dayList，里面对应‘周几’，
                        // The first day's slots are shown by default, matching click index 0 given
                        // to daysAdapter.
                        mEntities = scheduleMap.get(dayList.get(0));
                        scheduleAdapter.setList(mEntities, true);
                    }

                    return;
                } else {
                    StoreSelectTimeFragment.this.toastor.showToast("该技师未来7天无排班");

                }
            }

            @Override
            public void updateViewOnFailure(int errorcode, String msg, JSONObject jsonObject) {

            }
        };
    }

    @Override
    public void onOrderTimeClick(ArrayList<Integer> arrayList) {
        mArrayList = arrayList;
        // Sorts the adapter's list in place, since mArrayList now refers to that same list.
        Collections.sort(mArrayList);
        boolean isRightForm = false;

        // 选中的时间段必须至少两个且连续
        if (mArrayList.size() >= 2) {
            // With distinct ids, a span of size-1 means there are no gaps. For example, [7,5,6]
            // sorts to [5,6,7], and 7-5 == 2 enables the button. [5,7] gives 2 != 1, so it stays
            // disabled, and one id is always disabled.
            if (mArrayList.get(mArrayList.size() - 1) - mArrayList.get(0) == mArrayList.size() - 1) {
                isRightForm = true;
            } else {
                isRightForm = false;
            }
        }

        if (isRightForm) {
            enterButtonTv.setEnabled(true);

        } else {
            enterButtonTv.setEnabled(false);
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("xyz", "mid" + mId + "position" + position);
        if (mEntities != null) {
            // Takes the slot at this position from the day currently shown. Nothing is recorded
            // before a schedule has loaded.
            this.mId = mEntities.get(position).getId();
            this.mPosition = position;
            Log.i("xyz", "mid" + mId + "position" + position);
        }


    }
}
