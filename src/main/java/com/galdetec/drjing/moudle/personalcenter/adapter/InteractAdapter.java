/*
 * Lists NurseDetail entries in item_interact_list rows, showing each entry's memo, its hdscore and
 * the day it was added. getView reads the entry at the position, and resultTime turns its addTime
 * seconds into a yyyy-MM-dd string.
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
 * 互动值适配器
 */
public class InteractAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private and held by reference, so code in the same package can replace or change it.
     * The change shows on the next getCount or getView after the adapter is notified.
     */
    List<NurseDetail> list;

    public InteractAdapter(Context context, List<NurseDetail> list) {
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
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_interact_list, position, convertView, parent);
        final NurseDetail info = list.get(position);
        TextView title = (TextView)holder.getView(R.id.title);
        TextView addnum = (TextView)holder.getView(R.id.add_num);
        TextView view = (TextView)holder.getView(R.id.content);
        TextView time = (TextView)holder.getView(R.id.time);
        title.setText(info.getMemo());
        // Appending "" makes the score text; passing a bare int to setText would be read as a
        // string resource id.
        addnum.setText(info.getHdscore()+"");
        time.setText(resultTime(info.getAddTime()));

        return holder.getConvertView();
    }
    /**
     * Multiplies the seconds by 1000 in long arithmetic, so 86400 becomes 86400000 ms, then
     * formats in the default time zone and locale. A null time throws NullPointerException when it
     * is unboxed.
     */
    private String resultTime(Integer time) {

        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy-MM-dd");
        Long s = 1000*time.longValue();

        Date dt = new Date(s);
        String addtime = SDFTimeMD.format(dt);
        System.out.print(addtime.toString());
        return addtime.toString();
    }
}
