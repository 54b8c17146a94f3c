/*
 * Draws one cell per label in timeList and enables a cell when its label contains any string added
 * to list. Selection is either a single cell at startTime or the inclusive range
 * startTime..endTime, and -1 in either field means unset. setEndTime compares its index with
 * startTime, so setStarTime is meant to be called first. Every selection setter redraws the cells,
 * but setTimeList does not.
 */
package com.galdetec.drjing.moudle.reservation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;

import java.util.ArrayList;
import java.util.List;

public class storeSelectDateAdapter extends BaseAdapter {

    /**
     * Strings gathered by setList; a cell is enabled when its label contains one of them.
     */
    List<String> list = new ArrayList<>();
    AppContext context;
    int curPosition;



    public storeSelectDateAdapter(AppContext context, int curPosition) {
        this.context = context;
        this.curPosition = curPosition;
    }

    @Override
    public int getCount() {
        // The cell count comes from timeList, not from list.
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    List<String> timeList = new ArrayList<>();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_service_time_select_btn, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(timeList.get(position));
        // A reused cell starts disabled again, like a new one.
        holder.content.setEnabled(false);
        // Matching is by substring: a label is enabled if any list entry appears anywhere inside
        // it.
        for (int i = 0; i < list.size(); i++) {
            if (timeList.get(position).contains(list.get(i))) {
                holder.content.setEnabled(true);
            }
        }



        // With no end set, only the startTime cell is selected; when startTime is also -1, no cell
        // is.
        if (endTime == -1) {
            if (position == startTime) {
                holder.content.setSelected(true);
            } else {
                holder.content.setSelected(false);
            }
        }

        // The range is inclusive: start 2 and end 4 select cells 2, 3 and 4.
        if (endTime != -1) {
            if (position >= startTime && position <= endTime) {
                holder.content.setSelected(true);
            } else {
                holder.content.setSelected(false);

            }


        }



        return convertView;
    }

    static class ViewHolder {
        TextView content;
    }


    /**
     * Appends to the existing entries instead of replacing them, and redraws only when isRefresh
     * is true; a null list is ignored.
     */
    public void setList(List<String> list, boolean isRefresh) {
        if (list != null) {
            this.list.addAll(list);
            if (isRefresh)
                this.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the caller's list by reference and does not redraw.
     */
    public void setTimeList(List<String> list) {
        this.timeList = list;
    }

    /**
     * Clears only the enabling strings, so on redraw every cell is disabled while its label stays.
     */
    public void clear() {
        list.clear();
        this.notifyDataSetChanged();
    }


    private int startTime = -1;
    private int endTime = -1;

    /**
     * endTime is left unchanged, so an end set earlier still bounds the selected range.
     */
    public void setStarTime(int i) {
        startTime = i;
        this.notifyDataSetChanged();
    }

    /**
     * Example with start 3: an index of 1 moves the start to 1 and clears the end, leaving one
     * cell selected, while 6 selects cells 3 to 6; an index equal to the start selects just that
     * cell.
     */
    public void setEndTime(int i) {


        if (i < startTime) {
            startTime = i;
            endTime = -1;
        } else {
            endTime = i;

        }
        this.notifyDataSetChanged();
    }
}
