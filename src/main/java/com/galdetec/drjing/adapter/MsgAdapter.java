/*
 * Binds coupon entities to item_coupon rows using the same layout and fields as CouponAdapter. The
 * ViewHolder is kept in each row's tag.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.CouponEntity;

/**
 * <p>
 * Description: 优惠券信息适配器 Adapter
 * </p>
 *
 */
public class MsgAdapter extends BaseArrayListAdapter {
	
	public MsgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;  // 自定义Item视图持有者
		// findViewById runs only when a row is first inflated. Recycled rows take their holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();  
			convertView = inflater.inflate( R.layout.item_coupon, null);
			holder.titleTv = (TextView) convertView.findViewById(R.id.couponTitle_textView);
			holder.rmbTv = (TextView) convertView.findViewById(R.id.couponRmb_textView);
			holder.numberTv = (TextView) convertView.findViewById(R.id.couponNumber_textView);
			holder.timeTv = (TextView) convertView.findViewById(R.id.couponTime_textView);
			holder.statusTv = (TextView) convertView.findViewById(R.id.couponStatus_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CouponEntity couponEntity = (CouponEntity) getItem(position);
		int type = couponEntity.getType();
		int price = couponEntity.getPrice();
		int consumeCountUse = couponEntity.getConsumeCountUse();
		int useTimeStart = couponEntity.getStartTime();
		int status = couponEntity.getStatus();
		String couponName = couponEntity.getCouponName();
		String code = couponEntity.getCode();
		// Only type 1 sets the title text. Other types leave the title view untouched.
		if(type == 1)
		    holder.titleTv.setText("喜鹊到店");
		// Price and start date are turned into text, so a price of 15 shows as "15".
		holder.rmbTv.setText(""+price);
		holder.numberTv.setText(code);
		holder.timeTv.setText(""+DateUtil.getDateString(useTimeStart));
		// The coupon name goes into the status view.
		holder.statusTv.setText(couponName);
		return convertView;
	}
	
	class ViewHolder {
		TextView titleTv;
		TextView rmbTv;
		TextView numberTv;
		TextView timeTv;
		TextView statusTv;
		TextView shareTv;

	}
	

}
