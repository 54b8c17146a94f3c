/*
 * Binds customer address entities to item_address rows and reuses each row's ViewHolder through
 * the view tag. Delete taps go to a callback that the owner registers with setDelete, and the
 * adapter does not change its list itself.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.CustomerAddressEntity;

/**
 * <p>
 * Description: 用户地址列表信息适配器 Adapter
 * </p>
 *
 */
public class AddressAdapter extends BaseArrayListAdapter {


    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            /** 获取视图，并绑定视图变量 */
            convertView = inflater.inflate(R.layout.item_address, null);

            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_textView);
            holder.phoneTV = (TextView) convertView.findViewById(R.id.phone_textView);
            holder.addressTv = (TextView) convertView.findViewById(R.id.address_textView);

            holder.deleteTv = (TextView) convertView.findViewById(R.id.delete_address_textView);
            holder.editTv = (TextView) convertView.findViewById(R.id.edit_address_textView);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        /** 获取item数据 */
        final CustomerAddressEntity addressEntity = (CustomerAddressEntity) getItem(position);

        String name = addressEntity.getName();
        String phone = addressEntity.getMobile();
        // Joins city, district and street with single spaces: city "A", district "B" and address
        // "C" give "A B C". A null part shows as "null".
        String address = addressEntity.getCity() + " " + addressEntity.getDistrict() + " " + addressEntity.getAddress();

        final int customerId = addressEntity.getCustomerId();

        /** 设置数据值至item视图上 */
        holder.nameTv.setText(name);
        holder.phoneTV.setText(phone);
        holder.addressTv.setText(address);

        // The listener is set again on every bind, so a recycled row deletes the entity now at
        // this position and not the one it first showed.
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no callback is registered, a tap does nothing.
                if(deleteCallback != null) {
                    // Passes the address id from getId, not the customer id.
                    deleteCallback.delete(addressEntity.getId());
                }
            }
        });

        return convertView;
    }
    private Delete deleteCallback;

    public void setDelete(Delete delete) {
        this.deleteCallback = delete;
    }
    /**
     * Implemented by the owner to handle a delete request for one address id.
     */
    public interface Delete {
        void delete(Integer addressId);
    }

    class ViewHolder {
        TextView nameTv;
        TextView phoneTV;
        TextView addressTv;

        TextView deleteTv;
        TextView editTv;
    }
}
