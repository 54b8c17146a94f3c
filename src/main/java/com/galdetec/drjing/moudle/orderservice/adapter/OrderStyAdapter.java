package com.galdetec.drjing.moudle.orderservice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 美容师列表适配器, one OrderStyItem row per StaffDetail.
 */
@EBean
public class OrderStyAdapter extends BaseAdapter {

    @App
    AppContext appContext;

    private Activity activity;

    /**
     * Held by reference: the caller's list is what the rows show.
     */
    private List<StaffDetail> list = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<StaffDetail> list) {
        this.list = list;
    }

    /**
     * Empties the rows without touching the list the caller handed in.
     */
    public void clear() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        OrderStyItem item = convertView instanceof OrderStyItem
                ? (OrderStyItem) convertView : OrderStyItem_.build(parent.getContext());
        item.bind(list.get(position), activity);
        return item;
    }
}
