/*
 * Shows one day's slots as a fixed grid of time buttons with matching state labels, filled from
 * the ScheduleEntity list passed in the fragment arguments. Slot j lands in row j / 4, column j %
 * 4 of two parallel TableLayouts, and at most twelve slots are shown. A slot is clickable only
 * when it is neither marked external nor booked by a customer. A click records the slot id and its
 * formatted time in TempEntity and finishes the host activity, so the reservation form reads them
 * in its onResume.
 */
package com.galdetec.drjing.fragment.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.adapter.DiscoverAdapter;
import com.galdetec.drjing.entity.ScheduleEntity;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.Random;

/**
 * 上到店时间选择
 */
public class DtdSelectTimeTabFragment extends BaseFragment {
    private ListView mListView;
    private TableLayout stateTextTableLayout;
    private TableLayout timeButtonTableLayout;
    private DiscoverAdapter mDiscoverAdapter;
    private ArrayList<ScheduleEntity> mArrayList;
    private ScheduleEntity scheduleEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mArrayList = new ArrayList<>();
        // Reads the list stored by DtdSelectTimeFragment.setTab under this key; the fragment must
        // be created with arguments, or getArguments returns null.
        mArrayList = bundle.getParcelableArrayList("public_id_array_list");
    }

    @Override
    public View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dtd_select_time, null);
        stateTextTableLayout = (TableLayout) v.findViewById(R.id.activity_state_text_tableLayout);
        timeButtonTableLayout = (TableLayout) v.findViewById(R.id.activity_time_button_tableLayout);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshTime();
    }


    /**
     * 按排班填充时间按钮（每行4个，最多12个）
     */
    private void refreshTime() {
        // With no slots the grid keeps its layout defaults.
        if (mArrayList == null || mArrayList.size() == 0) {
            return;
        }
        int kay=0;
        for (int j = 0; j < mArrayList.size(); j++) {
            // Slots past the twelfth are not shown; the grid's three rows of four cover indexes 0
            // to 11.
            if (j>=12){
                return;
            }

            Log.i("xyz","循环多少次"+kay+"kan "+j);
            scheduleEntity = mArrayList.get(j);
            Log.i("xyz", "ha" + scheduleEntity.getDayStr());
            // Row and column come from the slot index, e.g. j = 6 goes to row 1, column 2 in both
            // tables.
            TableRow rowView = (TableRow) stateTextTableLayout.getChildAt(j / 4);
            TextView stateTextView = (TextView) rowView.getChildAt(j % 4);
            TableRow rowViewButton = (TableRow) timeButtonTableLayout.getChildAt(j / 4);
            final Button timeButton = (Button) rowViewButton.getChildAt(j % 4);
            String time = DateUtil.getString(scheduleEntity.getDay(), DateUtil.SDFTimeMD);
            String time2 = DateUtil.getString(scheduleEntity.getDay(), DateUtil.SDFTime);
            Log.i("xyz", "time2" + scheduleEntity.getDay() + "time" + time2 + "now " + System.currentTimeMillis());
            // The id and day are stored as tags because the scheduleEntity field is reassigned on
            // each pass, so the click listener reads the tags instead.
            timeButton.setTag(R.id.tag_first, scheduleEntity.getId());
            timeButton.setTag(R.id.tag_second, scheduleEntity.getDay());
            timeButton.setText(time);
            // Bookable when getIsExt is not 1 and no customer id is set: e.g. isExt 0 with
            // customerId 0 enables the slot, while customerId 5 disables it and greys the text.
            if (scheduleEntity.getIsExt() != 1 && scheduleEntity.getCustomerId() <= 0) {
                timeButton.setEnabled(true);
                stateTextView.setEnabled(true);
            } else {
                stateTextView.setEnabled(false);
                timeButton.setTextColor(resources.getColor(R.color.gray_cb));
                timeButton.setEnabled(false);
            }
            timeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Random seededRandom = new Random(47);
                    Random random = new Random();
                    int id = (int) timeButton.getTag(R.id.tag_first);
                    // The slot's stored day value is formatted with the date-and-minute pattern
                    // for display on the reservation form.
                    String dateTime = DateUtil.getString((int) timeButton.getTag(R.id.tag_second), DateUtil.SDFYMDHM);
                    String ids = "" + id;
                    // A single slot id, held as a string in the scheduled-ids field.
                    TempEntity.setScheduledIds(ids);
                    TempEntity.setOrderTime(dateTime);
                    Log.i("xyz", "然而" + seededRandom.nextInt());
                    Log.i("xyz", "没有括号" + random.nextInt());
                    // Finishing the picker returns to the reservation form.
                    getActivity().finish();
                }
            });
        }
    }
}
