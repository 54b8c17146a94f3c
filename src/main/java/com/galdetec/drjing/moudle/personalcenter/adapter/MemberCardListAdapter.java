/*
 * Adapts a list of MemberCardInfo to item_member_card rows, showing each card's number and balance
 * through the shared ViewHolder helper.
 */
package com.galdetec.drjing.moudle.personalcenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.personalcenter.bean.MemberCardInfo;
import com.galdetec.drjing.util.ViewHolder;

import java.util.List;

/**
 * 会员卡列表: one row per bound card, showing its card number.
 */
public class MemberCardListAdapter extends BaseAdapter {
    private Context context;
    private List<MemberCardInfo> list;

    public MemberCardListAdapter(Context context, List<MemberCardInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView still index the list, so they work only
        // while getCount is above zero.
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
        // convertView is passed in so rows can be reused; both texts are set on every call, so a
        // reused row never keeps another card's values.
        ViewHolder holder = ViewHolder.getViewHolder(context, R.layout.item_member_card, position, convertView, parent);
        TextView txt_card_id = (TextView) holder.getView(R.id.txt_card_id);
        // Balance is an int shown in yuan, so a balance of 120 reads 余额：120元.
        txt_card_id.setText("卡号：" + list.get(position).getCardId());
        ((TextView) holder.getView(R.id.txt_card_balance)).setText("余额：" + list.get(position).getBalance() + "元");
        return holder.getConvertView();
    }
}
