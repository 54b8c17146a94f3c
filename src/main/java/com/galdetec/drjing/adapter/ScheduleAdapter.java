/*
 * Shows schedule slots as date check boxes and keeps the ids of checked slots in one list shared
 * by all rows. Each getView inflates a new row, disables slots that are flagged as ext or already
 * have a customer, restores the checked state from the list, and then attaches a listener. Each
 * check or uncheck updates the list and passes the whole list to the registered listener, if one
 * is set.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.Set;

public class ScheduleAdapter extends BaseArrayListAdapter<ScheduleEntity> {

  private OnOrderTimeClickListener mOnOrderTimeClickListener;
  /**
   * Ids of the checked slots, in the order they were checked; it lives on the adapter, so it
   * outlives the row views.
   */
  private ArrayList<Integer> mArrayList = new ArrayList<Integer>();
  private Set<Integer> set;
  private int firPos, secPos;

  public ScheduleAdapter (Context context) {
    super(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    View view = inflater.inflate(R.layout.item_order_time_grid, null);
    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_time);
    ScheduleEntity scheduleEntity = getItem(position);
    checkBox.setText(DateUtil.getString(scheduleEntity.getDay(), DateUtil.SDFTimeMD));

    // A slot whose ext flag equals 1, or whose customer id is above 0, cannot be picked; only the
    // remaining slots are enabled.
    if (scheduleEntity.getIsExt().equals(1)) {
      checkBox.setEnabled(false);
    } else {
      if (scheduleEntity.getCustomerId() > 0) {
        checkBox.setEnabled(false);
      } else {
        checkBox.setEnabled(true);
      }
    }

    // A slot scrolled back into view shows whether its id is held.
    checkBox.setChecked(mArrayList.contains(scheduleEntity.getId()));
    // The listener is attached after setChecked, so restoring the checked state on a new row does
    // not add the id a second time.
    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        ScheduleEntity scheduleEntity = getItem(position);
        int id = scheduleEntity.getId();

        if (isChecked) {
          Log.i("xyz", "id" + firPos);
          mArrayList.add(id);
        } else {
          // The cast makes this a remove by value; with a plain int, remove would treat the id as
          // an index.
          mArrayList.remove((Integer) id);
        }
        if (mOnOrderTimeClickListener != null) {
          // The listener receives the adapter's own list, so later checks keep changing the list
          // it was handed.
          mOnOrderTimeClickListener.onOrderTimeClick(mArrayList);
        }
      }
    });
    return view;
  }

  public void setOnOrderTimeClickListener(OnOrderTimeClickListener mOnOrderTimeClickListener) {
    this.mOnOrderTimeClickListener = mOnOrderTimeClickListener;
  }

  public interface OnOrderTimeClickListener {
    public void onOrderTimeClick(ArrayList<Integer> ids);
  }
}
