/*
 * Binds each OrderEntity in the inherited list to an OrderManageItem row, together with the
 * activity given through setActivity.
 */
package com.galdetec.drjing.moudle.ordermanage.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.adapter.ItemListAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.OrderEntity;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 订单列表适配器, one OrderManageItem row per OrderEntity, in the order of the caller's list.
 */
@EBean
public class OrderManageAdapter extends ItemListAdapter<OrderEntity> {

    @App
    AppContext appContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is an OrderManageItem; otherwise builds one through the
        // generated OrderManageItem_ class.
        OrderManageItem item = convertView instanceof OrderManageItem
                ? (OrderManageItem) convertView : OrderManageItem_.build(parent.getContext());
        // Here bind takes the activity first, unlike the other item adapters; activity is null
        // until setActivity is called.
        item.bind(activity, list.get(position));
        return item;
    }
}
