/*
 * Lists NurseDetail records in item_nurse_list rows, showing memo, hlscore, order number and the
 * day added. It follows the same steps as the interaction list but reads hlscore and ordernum
 * where that one reads hdscore.
 */
package com.galdetec.drjing.moudle.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.personalcenter.bean.NurseDetail;
import com.galdetec.drjing.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 护理分值适配器
 */
public class NurseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private and kept by reference; whatever the caller later puts in this list is what
     * getCount and getView see.
     */
    List<NurseDetail> list;

    public NurseAdapter(Context context, List<NurseDetail> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_nurse_list, position, convertView, parent);
        final NurseDetail info = list.get(position);
        TextView title = (TextView)holder.getView(R.id.title);
        TextView addnum = (TextView)holder.getView(R.id.add_num);
        TextView ordernum = (TextView)holder.getView(R.id.order_num);
        TextView time = (TextView)holder.getView(R.id.time);
        title.setText(info.getMemo());
        // Both numbers are appended to "" so setText gets text rather than an int it would treat
        // as a resource id.
        addnum.setText(info.getHlscore()+"");
        ordernum.setText(info.getOrdernum()+"");
        time.setText(resultTime(info.getAddTime()));

        return holder.getConvertView();
    }
    /**
     * addTime is seconds. Multiplying by 1000 in long turns 86400 into 86400000 ms, formatted as
     * yyyy-MM-dd in the default time zone. A null value throws NullPointerException on unboxing.
     */
    private String resultTime(Integer time) {
        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy-MM-dd");
        Long s = 1000 * time.longValue();

        Date dt = new Date(s);
        String addtime = SDFTimeMD.format(dt);
        System.out.print(addtime.toString());
        return addtime.toString();
    }
}
