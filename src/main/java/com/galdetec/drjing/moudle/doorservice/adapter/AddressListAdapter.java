/*
 * Shows saved addresses as list rows and forwards each row's edit and delete button taps to a
 * caller-supplied Callback. getView builds or reuses a row through ViewHolder, fills its three
 * texts from the AddressInfo at that position, and stores the position in both buttons' tags. The
 * adapter is the click listener for every button, and onClick sends the tapped button on to the
 * Callback, so the receiver reads the row position from the button's tag.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.doorservice.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:     地址列表  适配器
 */
public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {


    private Context context;

    /**
     * The empty default is replaced in the constructor by the caller's own list reference, so rows
     * always read the caller's list.
     */
    private List<AddressInfo> addressList = new ArrayList<AddressInfo>();
    private Callback callback;

    /**
     * The callback must be non-null before any button is tapped, because onClick calls it without
     * a check.
     */
    public AddressListAdapter(Context context, List<AddressInfo> addressList, Callback callback) {
        this.context = context;
        this.addressList = addressList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return addressList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than any address field.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no row can be recycled, so the views are looked up once and
        // cached in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_address_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_address_list_name);
            holder.mobile = (TextView) convertView.findViewById(R.id.item_address_list_mobile);
            holder.address = (TextView) convertView.findViewById(R.id.item_address_list_addressdetails);
            holder.delete = (Button) convertView.findViewById(R.id.item_address_list_btn_delete);
            holder.update = (Button) convertView.findViewById(R.id.item_address_list_btn_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(addressList.get(position).getName());
        holder.mobile.setText(addressList.get(position).getMobile());
        // The pieces are joined as city, address, two spaces, then detail; for example "Shanghai"
        // + "Pudong Rd 1" + "  " + "Room 5" gives "ShanghaiPudong Rd 1  Room 5".
        holder.address.setText(addressList.get(position).getCity()+addressList.get(position).getAddress()+"  "+addressList.get(position).getAddressDetail());

        // The listeners and tags are reset on every bind, so a recycled row reports its current
        // position and not the one it held before.
        holder.delete.setOnClickListener(this);
        holder.update.setOnClickListener(this);
        // 按钮的 tag 保存列表位置，供回调使用
        holder.delete.setTag(position);
        holder.update.setTag(position);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView mobile;
        TextView address;
        Button delete;
        Button update;



    }

    @Override
    public void onClick(View view) {
        // The switch picks by view id, so only taps from the two row buttons reach the Callback
        // and any other id is ignored.
        switch (view.getId()) {
            case R.id.item_address_list_btn_update:

                callback.clickUpdate(view);
                break;
            case R.id.item_address_list_btn_delete:
                callback.clickDelete(view);
                break;

        }
    }


    public interface Callback {
        public void clickUpdate(View view);

        public void clickDelete(View view);
    }




}
