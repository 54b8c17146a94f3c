/*
 * Renders place items, held as fastjson JSONObjects, into newly inflated item_place rows showing a
 * name and a city-plus-district line. The row's text views and the two strings are kept in shared
 * fields, so they hold whatever the most recent getView call wrote, and toString returns that
 * name.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;

public class PlaceAdapter extends BaseArrayListAdapter {
	
	private TextView nameTv;
	private TextView addressTv;
	private String name;
	private String address;
	
	public PlaceAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.item_place, null);
		nameTv = (TextView)view.findViewById(R.id.name_textView);
		addressTv = (TextView)view.findViewById(R.id.address_textView);
		
		JSONObject object = (JSONObject) getItem(position);
		name = object.getString("name");
		// City and district are joined with no separator: city "A" and district "B" give "AB".
		address = object.getString("city") + object.getString("district");
		
		// The text views are filled only when StringUtil finds both strings non-empty; otherwise
		// they keep the layout's text.
		if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(address)) {
			nameTv.setText(name);
			addressTv.setText(address);	
		}

		return view;
	}
	
	@Override
	public String toString() {
		return name;
	}

}
