/*
 * Binds each DiscountDetail in the inherited list to an OrderDiscountItem row, together with the
 * activity given through setActivity.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.adapter.ItemListAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 优惠券列表适配器, one OrderDiscountItem row per DiscountDetail.
 */
@EBean
public class OrderDiscountAdapter extends ItemListAdapter<DiscountDetail> {

    @App
    AppContext appContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is an OrderDiscountItem; otherwise builds one through
        // the generated OrderDiscountItem_ class.
        OrderDiscountItem item = convertView instanceof OrderDiscountItem
                ? (OrderDiscountItem) convertView : OrderDiscountItem_.build(parent.getContext());
        // activity is null until setActivity has been called on this adapter.
        item.bind(list.get(position), activity);
        return item;
    }
}
