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
 * Description:    上门服务预约日期列表，适配器. One cell per day label; the cell at curPosition is
 * selected.
 */
public class ServiceDateAdapter extends BaseAdapter {
    private Context context;

    List<String> list = new ArrayList<>();

    private int curPosition = 0;

    public ServiceDateAdapter(Context context, int curPosition) {
        this.context = context;
        this.curPosition = curPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_service_time_select_btn, null);
        }
        TextView content = (TextView) convertView.findViewById(R.id.item_content);
        content.setText(list.get(position));
        // Every day can be picked; the time grid tells which slots of that day are free.
        content.setEnabled(true);
        content.setSelected(curPosition == position);
        return convertView;
    }

    /**
     * Selects exactly one day and redraws.
     */
    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        notifyDataSetChanged();
    }

    /**
     * Appends, as ServiceTimeAdapter does, and redraws when notify is true. A null list is
     * ignored.
     */
    public void setList(List<String> list, boolean notify) {
        if (list != null) {
            this.list.addAll(list);
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }
}
