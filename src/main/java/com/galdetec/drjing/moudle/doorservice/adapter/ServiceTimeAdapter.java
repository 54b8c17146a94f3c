/*
 * Shows a fixed grid of standard time slots for booking a visit and marks which ones can be
 * chosen. timeList holds the slots that get drawn, and list collects the times that are offered. A
 * slot is enabled when its text contains any offered time, and the slot at curPosition is drawn as
 * selected. Callers set the slots with setTimeList, add offered times with setList, and move the
 * selection with setCurPosition.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetec.drjing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:    上门服务预约时间列表，适配器，
 */
public class ServiceTimeAdapter extends BaseAdapter {
    private Context context;

    /**
     * Offered times gather here across setList calls and are emptied only by clear.
     */
    List<String> list=new ArrayList<>();
    List<String> timeList=new ArrayList<>();//标准的时间间隔

    /**
     * Starts at 0, so the first slot is selected unless the constructor or setCurPosition says
     * otherwise.
     */
    private int curPosition = 0;

    public ServiceTimeAdapter(Context context, int curPosition) {
        this.context = context;
        this.curPosition = curPosition;
    }

    @Override
    public int getCount() {
        // The count comes from the slots, not from the offered times, so every standard slot is
        // drawn whether it is offered or not.
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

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

        // A recycled row may come enabled for another time; only a time the day offers enables it.
        holder.content.setEnabled(false);
        // The match uses substring containment; for example, slot "09:00-10:00" is enabled by an
        // offered "09:00", while with no offered times every slot stays disabled.
        for (int i = 0; i < list.size(); i++) {
            if (timeList.get(position).contains(list.get(i))){
                holder.content.setEnabled(true);

            }
        }
        if (curPosition == position) {//判断什么时间被点击
            holder.content.setSelected(true);
        } else {
            holder.content.setSelected(false);
        }

        return convertView;
    }


    static class ViewHolder {

        TextView content;
    }


    /**
     * The redraw is needed so that the old slot clears its selected state and the new one shows
     * it.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        notifyDataSetChanged();
    }


    /**
     * Appends rather than replaces, and redraws only when notify is true. A null list is ignored.
     */
    public void setList(List<String> list, boolean notify) {
        if (list != null) {
            this.list.addAll(list);
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The reference is replaced without a redraw, so the caller must notify afterwards or set it
     * before the first layout.
     */
    public void setTimeList(List<String> list) {
        timeList=list;
    }
    /**
     * Only the offered times are removed; the slots stay, and after the redraw all of them are
     * disabled.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }





}
