/*
 * Binds MsgDetail messages into item_msg_info rows: subject, a date and time from addTime, an icon
 * chosen by msgtype, and a read state. The read state sets the dot, the label, its colour and the
 * arrow image together. The list is kept by reference. On each call, getView reads the entry at
 * the position and resultTime formats its seconds value.
 */
package com.galdetec.drjing.moudle.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.personalcenter.bean.MsgDetail;
import com.galdetec.drjing.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private Context context;
    private List<MsgDetail> list;

    public MsgListAdapter(Context context, List<MsgDetail> list) {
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
        // Ids equal positions, so they shift whenever the list's order or size changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_msg_info, position, convertView, parent);
        MsgDetail info = list.get(position);
        ImageView image = (ImageView) holder.getView(R.id.image);
        TextView title = (TextView) holder.getView(R.id.title);
        ImageView oval = (ImageView) holder.getView(R.id.oval_img);
        ImageView next = (ImageView) holder.getView(R.id.next);
        TextView isread = (TextView) holder.getView(R.id.isread);
        TextView time = (TextView) holder.getView(R.id.time);
        title.setText(info.getSubName());
        time.setText(resultTime(info.getAddTime()));
        // msgtype 0 to 4 each set an icon. Other values set none, leaving the ImageView as it was.
        switch (info.getMsgtype()) {
            case 0:
                image.setImageResource(R.drawable.new_order_img);
                break;
            case 1:             //更改订单
                image.setImageResource(R.drawable.order_change_img);
                break;
            case 2:              //退款订单
                image.setImageResource(R.drawable.refund_img);
                break;
            case 3:              //取消订单
                image.setImageResource(R.drawable.cancel_order_img);
                break;
            case 4:
                image.setImageResource(R.drawable.favorable_code_img);
                break;
        }
        // Any nonzero isread takes the read branch: dot gone, 已读 in line_gray, gray arrow. Only 0
        // shows the dot, 未读 in common_purple and the normal arrow. Both branches set all four
        // views so a recycled row carries nothing over.
        if (info.getIsread() != 0) {
            oval.setVisibility(View.GONE);
            isread.setText("已读");
            isread.setTextColor(context.getResources().getColor(R.color.line_gray));
            next.setImageResource(R.drawable.btn_next_gray);
        } else {
            oval.setVisibility(View.VISIBLE);
            isread.setText("未读");
            isread.setTextColor(context.getResources().getColor(R.color.common_purple));
            next.setImageResource(R.drawable.btn_next);
        }

        return holder.getConvertView();
    }

    /**
     * time is a long, so 1000 * time is computed in long and cannot overflow int; 3600 gives
     * 3600000 ms. The output is the date, a bar, then hours and minutes, in the default time zone.
     */
    private String resultTime(long time) {

        SimpleDateFormat SDFTimeMD = new SimpleDateFormat("yyyy-MM-dd | HH:mm");
        Long s = 1000 * time;

        Date dt = new Date(s);
        String addtime = SDFTimeMD.format(dt);
        System.out.print(addtime.toString());
        return addtime.toString();
    }
}
