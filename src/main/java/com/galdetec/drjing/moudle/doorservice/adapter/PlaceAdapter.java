/*
 * Renders place search results, each a JSONObject carrying name, city and district, as rows with a
 * name line and an address line. Every getView call inflates a new row, and the fields keep the
 * values from the most recently drawn row, which toString then reports.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;

public class PlaceAdapter extends BaseArrayListAdapter {

    /**
     * These fields are rewritten by each getView call, so after a redraw they point at the last
     * row drawn.
     */
    private TextView nameTv;
    private TextView addressTv;

    private String name;
    private String address;

    public PlaceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated every time.
        View view = inflater.inflate(R.layout.item_place, null);
        nameTv = (TextView) view.findViewById(R.id.name_textView);
        addressTv = (TextView) view.findViewById(R.id.address_textView);
        JSONObject obj = (JSONObject) getItem(position);
        name = obj.getString("name");
        // Because the address comes from string concatenation it is never null, so only a null
        // name leaves the row texts unset.
        address = obj.getString("city") + obj.getString("district");
        if(name!=null && address!=null) {
            nameTv.setText(name);
            addressTv.setText(address);
        }
        return view;
    }

    @Override
    public String toString(){
        // This returns the name of whichever row getView drew last, not a fixed value for the
        // adapter.
        return name;
    }


}
