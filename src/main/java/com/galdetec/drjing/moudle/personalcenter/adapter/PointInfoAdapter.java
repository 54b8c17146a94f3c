/*
 * Shows PointList entries in layout_point_info_item rows: a coloured dot chosen by category, the
 * title, and a begin-to-end date range. Each date goes through resultTime, which multiplies the
 * Integer seconds value by 1000 and formats it as yyyy.MM.dd.
 */
package com.galdetec.drjing.moudle.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.personalcenter.bean.PointList;
import com.galdetec.drjing.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PointInfoAdapter extends BaseAdapter {
    private Context context;
    List<PointList> list;

    public PointInfoAdapter(Context context, List<PointList> list) {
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
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.layout_point_info_item, position, convertView, parent);
        PointList info = list.get(position);
        ImageView image = (ImageView) holder.getView(R.id.image);
        TextView title = (TextView) holder.getView(R.id.title);
        TextView star_time = (TextView) holder.getView(R.id.star_time);
        TextView end_time = (TextView) holder.getView(R.id.end_time);
        // categoryId 0, 1 and 2 choose the blue, red and purple dot. Any other id sets no image,
        // so the view keeps what it had.
        switch (info.getCategoryId()) {
            case 0:
                image.setImageResource(R.drawable.blue_dot);
                break;
            case 1:
                image.setImageResource(R.drawable.red_dot);
                break;
            case 2:
                image.setImageResource(R.drawable.purple_dot);
                break;
        }
        // getTitle must not return null, since toString is called on it directly.
        title.setText(info.getTitle().toString());
        String startTime = resultTime(info.getBeginTime());
        // The dash goes on the start text so the two views read as one range, start then end.
        star_time.setText(startTime+"-");
        String endTime = resultTime(info.getEndTime());
        end_time.setText(endTime);
        return holder.getConvertView();
    }

    /**
     * 1000 * time.longValue() multiplies in long, so 2000000000 seconds gives 2000000000000 ms
     * without wrapping. A null begin or end time throws NullPointerException on unboxing.
     */
    private String resultTime(Integer time) {

        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy.MM.dd");
        Long s = 1000 * time.longValue();

        Date dt = new Date(s);
        String addtime = SDFTimeMD.format(dt);
        System.out.print(addtime.toString());
        return addtime.toString();
    }
}
