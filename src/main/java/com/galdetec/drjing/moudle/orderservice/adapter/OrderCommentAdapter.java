/*
 * Binds each CommentDetail in the inherited list to an OrderCommentItem row, together with the
 * activity given through setActivity.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.adapter.ItemListAdapter;
import com.galdetec.drjing.moudle.orderservice.bean.CommentDetail;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 美容师评价标签列表适配器, one OrderCommentItem row per CommentDetail.
 */
@EBean
public class OrderCommentAdapter extends ItemListAdapter<CommentDetail> {

    @App
    AppContext appContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is an OrderCommentItem; otherwise builds one through the
        // generated OrderCommentItem_ class.
        OrderCommentItem item = convertView instanceof OrderCommentItem
                ? (OrderCommentItem) convertView : OrderCommentItem_.build(parent.getContext());
        // activity is null until setActivity has been called on this adapter.
        item.bind(list.get(position), activity);
        return item;
    }
}
