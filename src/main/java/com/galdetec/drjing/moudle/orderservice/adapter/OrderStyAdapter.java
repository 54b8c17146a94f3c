/*
 * Supplies one OrderStyItem row per StaffDetail in the inherited list, and binds each row to its
 * staff entry and the inherited activity.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.adapter.ItemListAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.StaffDetail;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 美容师列表适配器, one OrderStyItem row per StaffDetail.
 */
@EBean
public class OrderStyAdapter extends ItemListAdapter<StaffDetail> {

    @App
    AppContext appContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not an OrderStyItem, including null on first draw, is replaced by
        // a newly built view, so bind always gets the right type.
        OrderStyItem item = convertView instanceof OrderStyItem
                ? (OrderStyItem) convertView : OrderStyItem_.build(parent.getContext());
        item.bind(list.get(position), activity);
        return item;
    }
}
