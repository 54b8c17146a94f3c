/*
 * Lets the user pick an arrival date and a run of consecutive half-hour slots at a store, then
 * passes the chosen range on to the ordering or staff screens. initView reads the intent extras,
 * builds the fixed slot grid and the date list, attaches both adapters and asks the server for
 * free times. parseJson then groups the returned epoch seconds into a map from each date to its
 * free "HH:mm" slots. A date tap loads that day's free slots, and slot taps set startPosition and
 * then endPosition, with the range kept only when every slot in it is free. commit and
 * service_layout_door both need a full range and route on staffChosen, either directly or through
 * a staff lookup, and a 1011 result from the opened screen closes this one too.
 */
package com.galdetec.drjing.moudle.reservation;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.http.api.StoreApi;
import com.galdetec.drjing.moudle.orderservice.activity.OrderServiceInfoActivity_;
import com.galdetec.drjing.moudle.orderservice.activity.OrderStyNewActivity_;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;
import com.galdetec.drjing.moudle.orderservice.bean.StaffInfo;
import com.galdetec.drjing.moudle.orderservice.bean.StaffRet;
import com.galdetec.drjing.moudle.reservation.adapter.StoreSelectTimeAdapter;
import com.galdetec.drjing.moudle.reservation.adapter.storeSelectDateAdapter;
import com.galdetec.drjing.util.JsonForMatUtil;
import com.galdetec.drjing.util.SelectTimeUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_service_time_select)
public class ArriveTimeSelectActivity extends AppCompatActivity {

    /**
     * Exposes the running activity through a static field; initView sets it and only activity_back
     * clears it.
     */
    public static ArriveTimeSelectActivity instance = null;

    @App
    AppContext appContext;
    @ViewById
    TextView activity_title, door_starTime, door_endTime;
    @ViewById
    RelativeLayout service_layout_door;
    @ViewById
    GridView gridview1,gridview2;
    /**
     * Backs gridview1, the row of dates; its click index marks the selected date.
     */
    StoreSelectTimeAdapter dateAdapter;
    /**
     * Filled by initDate from SelectTimeUtil.getTimes; each entry is a key of map and also the day
     * text that dateFormatDay puts after the year.
     */
    private List<String> dateList = new ArrayList<String>();
    /**
     * Free "HH:mm" slots of the selected day, taken from map; a grid cell can be chosen only when
     * its timeList entry is contained here.
     */
    private List<String> times = new ArrayList<String>();
    /**
     * Fixed grid of 24 half-hour slots from 09:30 to 21:00, built by initTime; positions in
     * gridview2 index straight into this list.
     */
    private List<String> timeList = new ArrayList<String>();
    /**
     * Display strings; endTime ends up holding the shown end, which is the last slot plus 29
     * minutes.
     */
    private String starTime = "", endTime = "";
    /**
     * Both are epoch seconds from dateFormatDay; endTimeNoFormat is the start of the last chosen
     * slot, without the 29 minutes added for display.
     */
    public long statTimeNoFormat = 0, endTimeNoFormat = 0;   //开始时间、结束时间
    /**
     * Selected date string; parseJson sets it to the first date and a date tap replaces it.
     */
    private String day = "";
    private int saveClickState = 100;
    /**
     * Text such as "<day> 10:00-11:29" handed to the next screens alongside the two epoch values.
     */
    private String timeView = "";
    private String TAG = "ArriveTimeSelectActivity";

    private int storeId;
    private JsonHttpResponseHandler jsonHttpResponseHandler, jsonHttpResponseHandler_getStaff;

    /**
     * Built only in parseJson, with one entry per dateList item; a date with no free slots maps to
     * an empty list.
     */
    private Map<String, List<String>> map;

    /**
     * Read from the "flag2" extra; when true the "staffDetail" extra must be present, because its
     * id is used in the time request and it is forwarded to later screens.
     */
    private boolean staffChosen = false;
    private StaffDetail staffDetail;

    /**
     * Epoch-second window set by dateFormat and sent only with the per-staff time request.
     */
    private long staffStartTime = 0,staffEndTime=0;

    @Click
    void activity_back() {
        instance = null;
        finish();
    }

    @AfterViews
    void initView() {
        instance = this;
        activity_title.setText("到店时间选择");
        // Must run before getServiceTime, which reads the staff window it fills in.
        dateFormat();
        storeId = getIntent().getIntExtra("storeId", 0);
        staffChosen = getIntent().getBooleanExtra("flag2", false);
        staffDetail = (StaffDetail) getIntent().getSerializableExtra("staffDetail");
        Log.e(TAG, "服务时间选择 storeId=" + storeId);
        // The slot grid has to exist before the adapters receive it and before any click indexes
        // into it.
        initTime();
        dateAdapter = new StoreSelectTimeAdapter(appContext, 0);
        gridview1.setAdapter(dateAdapter);
        timeAdapter = new storeSelectDateAdapter(appContext, 0);
        gridview2.setAdapter(timeAdapter);
        // The dates and both handlers must be ready before the request, because parseJson walks
        // dateList and the request uses the handler.
        initDate();
        initSimpleHandler();
        getServiceTime();
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dateAdapter.setClickIndex(position);
                    day = dateList.get(position);
                    saveClickState = 100;
                    // A new adapter is set for the newly chosen day and then filled with that
                    // day's free slots and the fixed slot list.
                    timeAdapter = new storeSelectDateAdapter(appContext, -1);
                    gridview2.setAdapter(timeAdapter);
                    timeAdapter.clear();
                    times = map.get(dateList.get(position));
                    timeAdapter.setList(times,true);
                    timeAdapter.setTimeList(timeList);
                    // Clearing both positions and both labels means the user must pick a new start
                    // on the new day.
                    startPosition = -1;
                    endPosition = -1;
                    door_starTime.setText("");
                    door_endTime.setText("");
            }
        });

        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap only counts on a free slot; a tap on a busy slot is ignored.
                if (startPosition < 0) { //第一次点击
                    if (times.contains(timeList.get(position))) {
                        startPosition = position;
                        door_starTime.setText(timeList.get(position));
                        timeAdapter.setStarTime(startPosition);
                    }
                } else {
                    //第二次点击
                    if (times.contains(timeList.get(position))) {
                        // Tapping the current start again keeps it as the start.
                        if (startPosition == position) {  //重复点击
                            timeAdapter.setStarTime(startPosition);
                        } else if (position > startPosition) {  //点击结束
                            endPosition = position;
                            // The range is kept only if every slot from start to end is free;
                            // otherwise the tapped slot becomes the new start.
                            if (judgeIsChoice()) {
                                // 在起始位置之间
                                timeAdapter.setStarTime(startPosition);
                                timeAdapter.setEndTime(endPosition);
                                starTime = timeList.get(startPosition);
                                door_starTime.setText(starTime+"-");
                                statTimeNoFormat= dateFormatDay(starTime);
                                endTime = timeList.get(position);
                                endTimeNoFormat = dateFormatDay(endTime);
                                // 显示的结束时间为最后一个时段开始后29分钟
                                long realTime = (endTimeNoFormat + 29 * 60) * 1000;
                                // Example: a last slot of 11:00 gives endTimeNoFormat plus 1740
                                // seconds, turned into milliseconds, which displays as "11:29".
                                endTime = SelectTimeUtil.getFormatedDateTime("HH:mm", realTime);
                                door_endTime.setText(endTime);
                                timeView = day + " " + starTime + "-" + endTime;
                            } else {
                                //从新选择起始点
                                startPosition = position;
                                // A gap of busy slots inside the range drops the end highlight and
                                // starts over at the tapped slot.
                                timeAdapter.setEndTime(-1);
                                timeAdapter.setStarTime(startPosition);
                                endPosition = -1;
                                door_starTime.setText(timeList.get(position));
                                door_endTime.setText("");
                            }
                        } else {   //从新选择起始点
                            // A tap before the current start also starts a new selection there.
                            startPosition = position;
                            timeAdapter.setEndTime(-1);
                            timeAdapter.setStarTime(startPosition);
                            endPosition = -1;
                            door_starTime.setText(timeList.get(position));
                            door_endTime.setText("");
                        }
                    }
                }
            }
        });
    }

    private int startPosition = -1;
    private int endPosition = -1;

    // 判断用户选定的时间是否可以选择
    private boolean judgeIsChoice() {
        // num counts the slots inclusively. Example: start index 1 (10:00) and end index 3 (11:00)
        // need 10:00, 10:30 and 11:00 all in times, so free must reach 3.
        int num = endPosition - startPosition + 1;
        int free = 0;
        for (int i = startPosition; i <= endPosition; i++) {
            if (times.contains(timeList.get(i))) {
                free++;
            }
        }
        return free == num;
    }

    storeSelectDateAdapter timeAdapter;

    @Click
    void commit() {
        // A start and an end must both be chosen before leaving; until then a toast names the
        // missing part.
        if (startPosition < 0) {
            Toast.makeText(ArriveTimeSelectActivity.this, "请选择到店服务时间", Toast.LENGTH_SHORT).show();
        } else if (endPosition < 0) {
            Toast.makeText(ArriveTimeSelectActivity.this, "请选择到店服务结束时间", Toast.LENGTH_SHORT).show();
        } else {
            // Without a chosen staff member this opens the order screen with storeId and flag set;
            // with one it opens that staff member's info screen with isTime set, waiting for a
            // result.
            if(!staffChosen){
                Intent intent1 = new Intent();
                intent1.setClass(ArriveTimeSelectActivity.this, OrderStyNewActivity_.class);
                intent1.putExtra("storeId", storeId);
                intent1.putExtra("flag", true);
                intent1.putExtra("statTimeNoFormat", statTimeNoFormat); //传递时间
                intent1.putExtra("endTimeNoFormat", endTimeNoFormat);  //传递时间
                intent1.putExtra("timeView", timeView);  //传递时间
                startActivity(intent1);
            }else{
                Intent intent1 = new Intent();
                intent1.setClass(ArriveTimeSelectActivity.this, OrderServiceInfoActivity_.class);
                intent1.putExtra("staffDetail", staffDetail);
                intent1.putExtra("isTime", true);
                intent1.putExtra("statTimeNoFormat", statTimeNoFormat); //传递时间
                intent1.putExtra("endTimeNoFormat", endTimeNoFormat);  //传递时间
                intent1.putExtra("timeView", timeView);  //传递时间
                startActivityForResult(intent1,1011);
            }
        }
    }

    @Click
    void service_layout_door() {
        if (startPosition < 0) {
            Toast.makeText(ArriveTimeSelectActivity.this, "请选择到店服务时间", Toast.LENGTH_SHORT).show();
        } else if (endPosition < 0) {
            Toast.makeText(ArriveTimeSelectActivity.this, "请选择到店服务结束时间", Toast.LENGTH_SHORT).show();
        } else {
            //请求到店信息
            if(!staffChosen){
                // With no staff member chosen, the staff lookup runs for the chosen range, and its
                // handler opens the first staff member returned.
                getStaffList(storeId);
            }else{
                Intent intent1 = new Intent();
                intent1.setClass(ArriveTimeSelectActivity.this, OrderServiceInfoActivity_.class);
                intent1.putExtra("staffDetail", staffDetail);
                intent1.putExtra("statTimeNoFormat", statTimeNoFormat); //传递时间
                intent1.putExtra("endTimeNoFormat", endTimeNoFormat);  //传递时间
                intent1.putExtra("timeView", timeView);  //传递时间
                startActivityForResult(intent1,1011);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1011 result for the 1011 request closes this picker as well; any other result
        // leaves it open.
        if(requestCode==1011&&resultCode==1011){
            finish();
        }
    }

    /**
     * 获取可用的日期与时间
     **/
    private void getServiceTime() {
        StoreApi storeApi = new StoreApi(appContext);
        try {
            if(staffChosen){
                // staffChosen needs a non-null staffDetail. It asks for that staff member's times
                // from today 00:00 to eight days later.
                storeApi.getServiceTime(storeId,staffDetail.getId(),staffStartTime,staffEndTime, jsonHttpResponseHandler);
            }else{
                // Without a chosen staff member the request covers the whole store, with no time
                // window.
                storeApi.getServiceTime(storeId, jsonHttpResponseHandler);
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getStaffList(int storeId) {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            // Logged out (no id) is -1, as in OrderStyNewFragment; the order screen asks for login.
            int userId = "".equals(appContext.getUserId_2()) ? -1 : Integer.parseInt(appContext.getUserId_2());
            // The answer goes to jsonHttpResponseHandler_getStaff. An exception while building the
            // request is only printed, so the user sees nothing.
            projectApi.getNewTeacherList(storeId, 1, 1,userId, statTimeNoFormat, endTimeNoFormat, jsonHttpResponseHandler_getStaff);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats epoch seconds as "yyyy年M月d日HH:mm", with no space before the time, so the last five
     * characters are exactly "HH:mm" for subStringTime to take.
     */
    private String resultTime(Integer seconds) {
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年M月d日HH:mm");
        // Multiplying by the long 1000l turns the seconds into milliseconds as a long.
        Date date = new Date(seconds * 1000l);
        String time = sdfTime.format(date);
        System.out.print(time);
        return time;
    }

    /**
     * Builds today 00:00 and the day eight days later at 00:00 as text in the local year and
     * month, then parses both into epoch seconds for the staff window. Example: today the 5th
     * gives the 5th 00:00 to the 13th 00:00. SimpleDateFormat is lenient by default, so a day
     * number past the month's length rolls into the next month.
     */
    private void dateFormat() {
        try {
            // 起始日期
            String yearMonth = SelectTimeUtil.getFormatedDateTime("yyyy年MM月",
                    System.currentTimeMillis());
            String dayOfMonth = SelectTimeUtil.getFormatedDateTime("dd", System.currentTimeMillis());

            int today = Integer.parseInt(dayOfMonth);

            int lastDay = today + 8;

            // 今天零点
            String todayStart = yearMonth + today + "日" + " " + "00" + ":" + "00";

            String lastDayStart = yearMonth + lastDay + "日" + " " + "00" + ":" + "00";

            SimpleDateFormat formatter = new SimpleDateFormat(

                    "yyyy年MM月dd日 HH:mm");

            // 起始日期
            Date start = formatter.parse(todayStart);

            // 结束日期
            Date end = formatter.parse(lastDayStart);

            // Stored in seconds, the same unit the other times in this class use.
            staffStartTime = start.getTime() / 1000;
            staffEndTime = end.getTime() / 1000;

        } catch (ParseException e) {

            e.printStackTrace();

        }
    }

    /**
     * Holds the last result of dateFormatDay, so a parse failure returns the previous value, or 0
     * if none was stored yet.
     */
    private	long formatTime ;

    /**
     * Puts the year (the next one for a day already past this year) in front of day plus time and
     * returns epoch seconds. day must fit the "MM月dd日" part of the pattern.
     */
    private long dateFormatDay(String time) {
        try {
            // 起始日期
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String dateTime = formatter.format(curDate);
            // Joins the current year, the selected day and the slot time, for example "yyyy年" +
            // day + " 10:00", to match the pattern of formatter1.
            dateTime = dateTime+day+" "+time;
            System.out.println("kkkk+time+str"+dateTime);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            Date date = formatter1.parse(dateTime);
            // A January day offered in late December lies in the next year.
            if (date.getTime() < System.currentTimeMillis() - 86400000L) {
                // Swaps the first four characters, the year, for the year plus one, and parses
                // again.
                date = formatter1.parse((Integer.parseInt(dateTime.substring(0, 4)) + 1) + dateTime.substring(4));
            }
            // Converted to seconds so it can be put next to the server's epoch-second times.
            formatTime = date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatTime;
    }

    // 取末尾的 "HH:mm"
    private String subStringTime(String str) {
        // Null, empty or strings of five or fewer characters give "" rather than the input.
        String hhmm = "";
        if (str != null && !"".equals(str)) {
            if (str.length() > 5) {
                hhmm = str.substring(str.length() - 5, str.length());
            }
        }

        return hhmm;
    }

    /**
     * Each loop pass adds ":00" and ":30" for hours 10 to 20, which are two-digit, so every entry
     * matches the "HH:mm" that subStringTime produces.
     */
    private void initTime() {
        timeList.add("09:30");
        for (int i = 10; i < 21; i++) {
            timeList.add(i + ":00");
            timeList.add(i + ":30");
        }
        timeList.add("21:00");
    }

    private void initDate() {
        // Replaces the list wholesale; its order sets the grid order, and parseJson uses its first
        // entry as the default day.
        dateList = SelectTimeUtil.getTimes();
    }

    private void initSimpleHandler() {
        // Handles the free-time request: a success passes the body to parseJson, and every failure
        // is only logged, so the grids stay as they were.
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                parseJson(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
                Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
        // Handles the staff lookup: errorcode 1 with a non-empty staff list opens the first staff
        // member's info screen with isFast set. An empty list shows a "no staff" toast, and any
        // other errorcode shows the server's msg.
        jsonHttpResponseHandler_getStaff = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e(TAG, "onSuccess1: " + (response != null ? response : "response is null"));
                if (!StringUtil.isEmpty(response.toString())) {
                    System.out.println("aaaa"+response.toString());
                    StaffInfo staffInfo = (StaffInfo) JsonForMatUtil.ObjFromJson(
                            response.toString(), StaffInfo.class);
                    if (staffInfo != null && staffInfo.getErrorcode() == 1) {
                        StaffRet ret = staffInfo.getRet();
                        if (ret != null) {
                            List<StaffDetail> staffList = ret.getStaff_list();
                            if(staffList!=null&&staffList.size()>0) {
                                Intent intent1 = new Intent();
                                intent1.setClass(ArriveTimeSelectActivity.this, OrderServiceInfoActivity_.class);
                                intent1.putExtra("staffDetail", staffList.get(0));
                                intent1.putExtra("isFast", true);
                                intent1.putExtra("storeId", storeId);
                                intent1.putExtra("statTimeNoFormat", statTimeNoFormat); //传递时间
                                intent1.putExtra("endTimeNoFormat", endTimeNoFormat);  //传递时间
                                intent1.putExtra("timeView", timeView);  //传递时间
                                startActivityForResult(intent1,1011);
                            }else{
                                Toast.makeText(ArriveTimeSelectActivity.this, "暂无推荐美容师，请重新选择时间", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (staffInfo != null) {
                        Toast.makeText(ArriveTimeSelectActivity.this, staffInfo.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
                Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    /**
     * Only errorcode "1" is handled; any other code, or a missing one (which optString reads as
     * ""), leaves the grids unchanged.
     */
    private void parseJson(String message) {
        try {
            JSONObject object = new JSONObject(message);
            String errorcode = object.optString("errorcode");
            Log.e(TAG, "errorcode" + errorcode);
            if (errorcode.equals("1")) {
                JSONArray timeStringArray = object.optJSONObject("ret").optJSONArray("time_list");
                List<String> freeTimes = new ArrayList<String>();
                map = new HashMap<String, List<String>>();
                for (int i = 0; i < timeStringArray.length(); i++) {
                    Object seconds = timeStringArray.get(i);
                    // Each entry is read as text and parsed as int seconds before being formatted
                    // by resultTime.
                    freeTimes.add(resultTime(Integer.parseInt(seconds.toString())));
                }
                for (int j = 0; j < dateList.size(); j++) {
                    List<String> dayTimes = new ArrayList<String>();
                    Log.e(TAG, "当前日期 date=" + dateList.get(j).toString());
                    for (int z = 0; z < freeTimes.size(); z++) {
                        Log.e(TAG, "服务端获取到的日期 date=" + freeTimes.get(z).toString());
                        // A slot belongs to a date when its formatted text contains that date's
                        // string, so entries in dateList must be written the same way resultTime
                        // writes dates.
                        if (freeTimes.get(z).contains(dateList.get(j))) {
                            dayTimes.add(subStringTime(freeTimes.get(z)));
                        }
                    }
                    map.put(dateList.get(j), dayTimes);
                }
                // After the data loads, the first date is selected by default and its free slots
                // fill the time grid.
                if(map!=null) {
                    dateAdapter.clear();
                    timeAdapter.clear();
                    dateAdapter.setList(dateList,true);
                    times = map.get(dateList.get(0));
                    timeAdapter.setList(times,true);
                    timeAdapter.setTimeList(timeList);
                    day = dateList.get(0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
