/*
 * Binds each ProjectDetail in the inherited list to a SubscribeItem row, together with the
 * activity given through setActivity.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.adapter.ItemListAdapter;
import com.galdetec.drjing.moudle.doorservice.bean.ProjectDetail;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 上门服务项目列表适配器, one SubscribeItem row per ProjectDetail.
 */
@EBean
public class SubscribeAdapter extends ItemListAdapter<ProjectDetail> {

    @App
    AppContext appContext;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when it is a SubscribeItem; otherwise builds a new row through
        // the generated SubscribeItem_ class.
        SubscribeItem item = convertView instanceof SubscribeItem
                ? (SubscribeItem) convertView : SubscribeItem_.build(parent.getContext());
        item.bind(list.get(position), activity);
        return item;
    }
}
