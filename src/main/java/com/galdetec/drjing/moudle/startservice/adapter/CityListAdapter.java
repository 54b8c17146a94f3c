/*
 * Grid adapter over a city list held by reference. Each cell's view is taken from ViewHolder, and
 * the cell's text is set to that entry's city name. Because the list is read at draw time,
 * changing it and calling notifyDataSetChanged refreshes the grid.
 */
package com.galdetec.drjing.moudle.startservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.startservice.bean.CityDetail;
import com.galdetec.drjing.util.ViewHolder;

import java.util.List;

/**
 * 城市列表: one grid cell per city, in the order of the caller's list.
 */
public class CityListAdapter extends BaseAdapter {
    private Context context;
    private List<CityDetail> list;

    public CityListAdapter(Context context, List<CityDetail> list) {
        this.context = context;
        // Stores the caller's list itself, not a copy, so later edits to that list are what the
        // grid shows.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the adapter can be attached before the data
        // arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell's holder, or inflates item_city when there is none.
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_city, position, convertView, parent);
        TextView txt_city_name = (TextView) holder.getView(R.id.txt_city_name);
        txt_city_name.setText(list.get(position).getCity());
        return holder.getConvertView();
    }
}
