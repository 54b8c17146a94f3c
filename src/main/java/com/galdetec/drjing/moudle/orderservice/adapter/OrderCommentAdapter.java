package com.galdetec.drjing.moudle.orderservice.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.bean.CommentDetail;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 美容师评价标签列表适配器, one OrderCommentItem row per CommentDetail.
 */
@EBean
public class OrderCommentAdapter extends BaseAdapter {

    @App
    AppContext appContext;

    private Activity activity;

    private List<CommentDetail> list = new ArrayList<>();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<CommentDetail> list) {
        this.list = list;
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
        OrderCommentItem item = convertView instanceof OrderCommentItem
                ? (OrderCommentItem) convertView : OrderCommentItem_.build(parent.getContext());
        item.bind(list.get(position), activity);
        return item;
    }
}
