/*
 * Feeds a list with AccountDetail rows, filling one item_account_info row per entry with its
 * subject name, formatted time, read state and type icon. The constructor keeps the caller's list
 * reference rather than a copy. Callers that change that list must notify the adapter before the
 * list redraws. getView reads the entry at the given position each time a row is shown and returns
 * the filled row.
 */
package com.galdetec.drjing.moudle.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.personalcenter.bean.AccountDetail;
import com.galdetec.drjing.util.SelectTimeUtil;
import com.galdetec.drjing.util.ViewHolder;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private List<AccountDetail> list;

    public AccountListAdapter(Context context, List<AccountDetail> list) {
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
        // The position doubles as the id, so an entry's id changes when entries are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_account_info, position, convertView, parent);
        AccountDetail info = list.get(position);
        ImageView img_type = (ImageView) holder.getView(R.id.img_type);
        ImageView img_point = (ImageView) holder.getView(R.id.img_point);
        TextView txt_title = (TextView) holder.getView(R.id.txt_title);
        TextView txt_time = (TextView) holder.getView(R.id.txt_time);
        TextView txt_state = (TextView) holder.getView(R.id.txt_state);
        txt_title.setText(info.getSubName());
        // Only an isread of 0 shows 未读 in common_purple with the dot visible. Any other value,
        // negatives included, shows 已读 in gray with the dot gone. Both branches set all three
        // properties because a reused row would otherwise keep the previous entry's state.
        if (info.getIsread() == 0) {
            txt_state.setText("未读");
            img_point.setVisibility(View.VISIBLE);
            txt_state.setTextColor(context.getResources().getColor(R.color.common_purple));
        } else {
            txt_state.setText("已读");
            img_point.setVisibility(View.GONE);
            txt_state.setTextColor(context.getResources().getColor(R.color.textColor_gray));
        }
        // addTime is multiplied by 1000L to turn seconds into milliseconds, so 90 becomes 90000.
        // The pattern puts two spaces between date and time.
        String time = SelectTimeUtil.getFormatedDateTime("yyyy-MM-dd  HH:mm", info.getAddTime() * 1000L);
        txt_time.setText(time);
        // Types 1 to 4 each pick their own icon; any other value, such as 0 or 5, falls back to
        // the type 2 icon.
        switch (info.getMsgtype()) {
            case 1:
                img_type.setImageResource(R.drawable.icon_card);
                break;
            case 2:
                img_type.setImageResource(R.drawable.icon_pay);
                break;
            case 3:
                img_type.setImageResource(R.drawable.icon_password);
                break;
            case 4:
                img_type.setImageResource(R.drawable.icon_gift);
                break;
            default:
                img_type.setImageResource(R.drawable.icon_pay);
                break;
        }


        return holder.getConvertView();
    }

}
