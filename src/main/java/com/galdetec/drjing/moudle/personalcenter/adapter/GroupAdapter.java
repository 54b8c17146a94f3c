package com.galdetec.drjing.moudle.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.personalcenter.bean.ScoreAccount;
import com.galdetec.drjing.util.ViewHolder;

import java.util.List;

/**
 * 积分公司列表 (ScoreActivity's company popup): one row per company score entry, showing the
 * company name. The list may still be null when the popup opens before the scores load.
 */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    private List<ScoreAccount> groups;

    public GroupAdapter(Context context, List<ScoreAccount> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_group, position, convertView, parent);
        TextView txt_group_name = (TextView) holder.getView(R.id.txt_group_name);
        txt_group_name.setText("" + groups.get(position).getGname());
        return holder.getConvertView();
    }
}
