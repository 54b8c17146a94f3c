package com.galdetec.drjing.moudle.ordermanage.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 订单列表适配器, one OrderManageItem row per OrderEntity, in the order of the caller's list.
 */
@EBean
public class OrderManageAdapter extends BaseAdapter {

    @App
    AppContext appContext;

    private Activity activity;

    /**
     * Held by reference: the caller's list is what the rows show.
     */
    private List<OrderEntity> list = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<OrderEntity> list) {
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
        OrderManageItem item = convertView instanceof OrderManageItem
                ? (OrderManageItem) convertView : OrderManageItem_.build(parent.getContext());
        item.bind(activity, list.get(position));
        return item;
    }
}
