/*
 * Binds OrderEntity rows to item_order_list. Each row shows a title (store name or content),
 * address, order time, final fee, a free icon, and a status label with its icon. Because the class
 * extends BaseArrayListAdapter<OrderEntity>, getItem returns the entity without a cast. Rows are
 * recycled through a ViewHolder kept in the view tag, and each type and status branch sets the
 * views it changes. The status label depends on both status and type.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.util.Log;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.OrderEntity;

/**
 * <p>
 * Description: 订单信息适配器 Adapter
 * </p>
 *
 */
public class OrderAdapter extends BaseArrayListAdapter<OrderEntity> {
	
	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_order_list, null);
			holder.bgTv = (TextView) convertView.findViewById(R.id.item_orderList_bg_textView);
			holder.moneyLl = (LinearLayout) convertView.findViewById(R.id.item_orderList_money_linearLayout);
			holder.storeOrTypeNameTv = (TextView) convertView.findViewById(R.id.item_orderList_storeName_textView);
			holder.addressTv = (TextView) convertView.findViewById(R.id.item_orderList_userAddress_textView);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_orderList_time_textView);
			holder.moneyTv = (TextView) convertView.findViewById(R.id.item_orderList_money_textView);
			holder.isFreeIv = (ImageView) convertView.findViewById(R.id.isFree_imageView);
			holder.stateTv = (TextView) convertView.findViewById(R.id.item_orderList_state_imageView);
			holder.orderStatusButtonTv = (TextView) convertView.findViewById(R.id.item_orderList_orderStatus_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderEntity orderEntity = getItem(position);
		// getIsFree() is an Integer, and intValue fails on null. A recycled row's free icon goes
		// again for an order that is not free.
		if(orderEntity.getIsFree().intValue() == 1) {
			holder.isFreeIv.setVisibility(View.VISIBLE);
		} else {
			holder.isFreeIv.setVisibility(View.GONE);
		}
		// Type 1 (reservation) shows the store name, disables the background view and hides the
		// money block. INVISIBLE keeps the block's space, so the row's layout does not shift.
		if(orderEntity.getType() == 1) {
			//	预约
			holder.storeOrTypeNameTv.setText(orderEntity.getStoreName());
			holder.bgTv.setEnabled(false);
			holder.moneyLl.setVisibility(View.INVISIBLE);
		}else {
			holder.moneyLl.setVisibility(View.VISIBLE);
			holder.bgTv.setEnabled(true);
			holder.storeOrTypeNameTv.setText(orderEntity.getContent());
		}
		int status = orderEntity.getStatus();
		int type = orderEntity.getType();
		// Status codes: 3 evaluated, -2 cancel under review, -1 cancelled, 1 awaiting service, 2
		// awaiting evaluation. 0 means awaiting payment only when type is 0. Any other
		// combination, such as status 0 with type 1, shows no label and no icon.
		if(status==3) {
			holder.orderStatusButtonTv.setText("已评价");
			holder.stateTv.setBackgroundResource(R.drawable.icon_label_finish);
		} else if(status==-2) {
			holder.orderStatusButtonTv.setText("取消审核中");
			holder.stateTv.setBackgroundResource(R.drawable.icon_canceling);
		} else if(status==-1) {
			holder.orderStatusButtonTv.setText("已取消");
			holder.stateTv.setBackgroundResource(R.drawable.icon_canceled);
		} else if(status==1) {
			holder.orderStatusButtonTv.setText("待服务");
			holder.stateTv.setBackgroundResource(R.drawable.ordering);
		} else if(status==2) {
			holder.orderStatusButtonTv.setText("待评价");
			holder.stateTv.setBackgroundResource(R.drawable.icon_on_service);
		} else if(status==0 && type == 0) {
			holder.orderStatusButtonTv.setText("待支付");
			holder.stateTv.setBackgroundResource(R.drawable.ordering);
		} else {
			// Clearing the text and passing 0 to setBackgroundResource removes the label and icon
			// left by an earlier status.
			holder.orderStatusButtonTv.setText("");
			holder.stateTv.setBackgroundResource(0);
		}
		holder.addressTv.setText(orderEntity.getAddress());
		holder.timeTv.setText(orderEntity.getOrderTimeStr());
		// lastFee is shown through String.valueOf, so 88 shows as "88".
		holder.moneyTv.setText(String.valueOf(orderEntity.getLastFee()));
		
		// Logs the entity's toString on every bind.
		Log.i("xyz", "this is orderAdapter "+orderEntity.toString());
		return convertView;
	}
	
	/**
	 * Cached per inflated row, so the nine view lookups run only once per row.
	 */
	class ViewHolder {
		ImageView isFreeIv;
		TextView storeOrTypeNameTv;
		TextView orderStatusButtonTv;
		TextView timeTv;
		TextView stateTv;
		TextView addressTv;
		TextView moneyTv;
		TextView bgTv;
		LinearLayout moneyLl;
	}
}
