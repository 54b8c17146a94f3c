/*
 * Lets the user pick a visiting date and a half-hour time slot for a project and hands both back
 * to the caller. initViews builds a fixed date list and a 24-slot time grid, then asks the server
 * for bookable slots. parseJson turns the returned timestamps into a map from date label to
 * allowed "HH:mm" strings. Tapping a date swaps the time grid's allowed list, and a time tap is
 * accepted only when the cell's text is in that list. commit checks the choice, puts "Date" and
 * "Time" on the launching intent and finishes.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.galdetec.drjing.R;
import com.galdetec.drjing.app.PublicId;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.http.api.ProjectApi;
import com.galdetec.drjing.moudle.doorservice.adapter.ServiceDateAdapter;
import com.galdetec.drjing.moudle.doorservice.adapter.ServiceTimeAdapter;
import com.galdetec.drjing.util.SelectTimeUtil;
import com.galdetec.drjing.util.StringUtil;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpException;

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

/**
 * 选择上门时间
 */
@EActivity(R.layout.activity_door_time)
public class DoorServiceSelectTime extends Activity {

    @Click
    void imgReturn() {
        finish();
    }

    @ViewById
    ImageView imgReturn;
    @ViewById
    TextView date_txt;
    @ViewById
    GridView gridview1;
    @ViewById
    GridView gridview2;
    @ViewById
    Button commit;

    public static final String TAG = "DoorServiceSelectTime";

    /**
     * Allowed "HH:mm" slots for the selected date, taken from map; the time-grid tap handler
     * checks each cell's text against this list.
     */
    private List<String> times = new ArrayList<String>();
    private List<String> dateList = new ArrayList<String>();
    private JsonHttpResponseHandler jsonHttpResponseHandler;
    @App
    AppContext appContext;

    /**
     * Date label to allowed slots; null until the first successful response is parsed.
     */
    private Map<String, List<String>> map;

    private ServiceDateAdapter serviceDateAdapter;
    private ServiceTimeAdapter serviceTimeAdapter;

    private int projectId;  //项目id
    /**
     * The full grid shown in gridview2, and a time cell's position indexes into it, so the
     * adapter's cell order must match this list.
     */
    private List<String> timeList = new ArrayList<String>();

    @AfterViews
    void initViews() {
        // A missing extra gives 0. initHandler must run before getTime, which passes the handler
        // to the request; parseJson later reads dateList and both adapters, so the response must
        // be handled only after this method has set them up.
        projectId = getIntent().getIntExtra("projectId", 0);
        initHandler();
        getTime();
        initDate();
        initTime();
        serviceDateAdapter = new ServiceDateAdapter(DoorServiceSelectTime.this, 0);
        gridview1.setAdapter(serviceDateAdapter);

        serviceTimeAdapter = new ServiceTimeAdapter(DoorServiceSelectTime.this, -1);
        gridview2.setAdapter(serviceTimeAdapter);

        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceDateAdapter.setCurPosition(position);
                date = dateList.get(position);
                // A fresh time adapter replaces the old one so the previous day's highlight is
                // dropped; times is the allowed subset for the tapped day, and timeList the full
                // grid.
                serviceTimeAdapter = new ServiceTimeAdapter(appContext, -1);
                gridview2.setAdapter(serviceTimeAdapter);
                serviceTimeAdapter.clear();
                // Depends on map already being filled, and the key is the same date label
                // parseJson stored.
                times = map.get(dateList.get(position));
                serviceTimeAdapter.setList(times, true);
                serviceTimeAdapter.setTimeList(timeList);
                mDayPosition = position;
                // A time picked on another day is not kept.
                time = null;
                date_txt.setText("");
            }
        });

        gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceTimeAdapter.setCurPosition(position);
                // Validity is judged by the cell's visible text, while the stored value is read
                // from timeList at the same position.
                TextView textView = (TextView) view.findViewById(R.id.item_content);
                if (!times.contains(textView.getText())) {
                    Toast.makeText(DoorServiceSelectTime.this, "该时间不可选择", 3000).show();
                } else {
                    time = timeList.get(position);
                    date_txt.setText(time);
                }
                // Recorded even when the slot was refused; commit relies on time, not on this, to
                // detect that nothing valid was chosen.
                mPosition = position;
            }
        });
    }

    /**
     * Two slots per hour for hours 10 to 20 give 22 entries; with "09:30" first and "21:00" last
     * there are 24.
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
        // date defaults to the first day, so a commit without tapping the date grid still carries
        // a date.
        dateList = SelectTimeUtil.getTimes();
        date = dateList.get(0);
    }

    /**
     * The user's current choice; time goes back to null whenever another day is tapped.
     */
    String time;
    String date;

    @Click
    void commit() {
        // TextUtils.isEmpty treats both null and "" as no choice.
        if (TextUtils.isEmpty(time)) {
            Toast.makeText(DoorServiceSelectTime.this, "您没有选择上门服务时间，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        } else if (mPosition < endPosition && mDayPosition == 0) {
            Toast.makeText(DoorServiceSelectTime.this, "请选择正确的上门时间", Toast.LENGTH_SHORT).show();
            return;
        }
        // The extras go on the intent that started this activity, which is returned as the result
        // with code 0.
        Intent mIntent = getIntent();
        mIntent.putExtra("Date", date);
        mIntent.putExtra("Time", time);
        //设置返回数据
        DoorServiceSelectTime.this.setResult(0, mIntent);
        finish();
    }

    private void initHandler() {
        jsonHttpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e(TAG, "onSuccess1: " + (response == null ? "response is null" : response));
                if (!StringUtil.isEmpty(response.toString()))
                    parseJson(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
                Log.e(TAG, "onFailure2: " + (response == null ? "response is null" : response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure3: " + (throwable == null ? "response is null" : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "onFailure1: " + (errorResponse == null ? "response is null" : errorResponse));
            }
        };
    }

    private void getTime() {
        ProjectApi projectApi = new ProjectApi(appContext);
        try {
            // Current time in whole seconds since the epoch, cast to int.
            int time = (int) (System.currentTimeMillis() / 1000);
            // Longitude is passed before latitude, both parsed from the strings held in PublicId.
            projectApi.getDoorTime(projectId, time, Double.parseDouble(PublicId.order_location_lng)
                    , Double.parseDouble(PublicId.order_location_lat), jsonHttpResponseHandler);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseJson(final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String errorcode = jsonObject.optString("errorcode");
            Log.e(TAG, "errorcode" + errorcode);
            // Only errorcode "1" is processed; any other value leaves map and both grids
            // unchanged.
            if (errorcode.equals("1")) {

                JSONObject reObject = jsonObject.optJSONObject("ret");
                //时间集合
                JSONArray doorJsonArray = reObject.optJSONArray("time_list");
                List<String> list = new ArrayList<String>();
                map = new HashMap<String, List<String>>();

                for (int i = 0; i < doorJsonArray.length(); i++) {
                    // Each element is epoch seconds, formatted by resultTime into a date part
                    // followed by "HH:mm".
                    list.add(resultTime(Integer.parseInt(doorJsonArray.get(i).toString())));
                }

                for (int j = 0; j < dateList.size(); j++) {
                    List<String> dayTimes = new ArrayList<String>();
                    Log.e(TAG, "当前日期 date=" + dateList.get(j).toString());

                    for (int z = 0; z < list.size(); z++) {

                        Log.e(TAG, "服务端获取到的日期 date=" + list.get(z).toString());

                        // 判断上门服务日期合法
                        if (list.get(z).contains(dateList.get(j)) && !subStringTime(list.get(z)).equals("20:00") &&
                                !subStringTime(list.get(z)).equals("20:30") && !subStringTime(list.get(z)).equals("21:00")) {
                            dayTimes.add(subStringTime(list.get(z)));
                        }
                    }

                    // Every date gets an entry, empty when nothing matched, so after this loop
                    // map.get returns a list for any dateList label.
                    map.put(dateList.get(j), dayTimes);

                }

                if (map != null) {
                    // Both grids are reset to the first day, matching the default date.
                    serviceDateAdapter.clear();
                    serviceTimeAdapter.clear();
                    serviceDateAdapter.setList(dateList, true);
                    times = map.get(dateList.get(0));
                    serviceTimeAdapter.setList(times, true);
                    serviceTimeAdapter.setTimeList(timeList);
                    date = dateList.get(0);
                }

            }
        } catch (Exception ex) {
            // Any failure, such as a missing "ret" or a non-integer element, is only printed; the
            // adapters are updated last, so they keep their previous content, though map may be
            // partly rebuilt.
            ex.printStackTrace();
        }
    }

    /**
     * Seconds are multiplied by 1000L in long arithmetic, so the product cannot overflow int, and
     * the result is formatted in the device's default time zone; month and day are not
     * zero-padded, but hour and minute are.
     */
    private String resultTime(Integer timestamp) {
        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy年M月d日HH:mm");

        Long nTimestamp = Long.valueOf(1000L * timestamp.intValue());

        Date dt = new Date(nTimestamp);

        String addtime = SDFTimeMD.format(dt);

        System.out.print(addtime.toString());
        return addtime.toString();
    }

    /**
     * Returns the last five characters, the "HH:mm" part of a resultTime label: for "...日09:30" it
     * gives "09:30". Null, empty, or strings of five characters or fewer give "".
     */
    private String subStringTime(String str) {
        String result = "";
        if (str != null && !"".equals(str) && str.length() > 5) {
            result = str.substring(str.length() - 5, str.length());
        }
        return result;
    }

    /**
     * Index of the last tapped time cell and of the selected day; commit compares them with
     * endPosition for the first day.
     */
    private int mPosition = 0;
    private int mDayPosition = 0;
    private int endPosition = -1;
}
