/*
 * Shows member cards in item_vip rows with the card id, level and balance. Every getView call
 * ignores convertView and inflates a new row. The text view fields are overwritten each time, so
 * they point at whichever row was built last.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.MemberCardEntity;

public class VipAdapter extends BaseArrayListAdapter {
	
	private TextView vipNumberTv;
	private TextView nameTv;
	private TextView cashBalanceTv;

	public VipAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = inflater.inflate(R.layout.item_vip, null);
		
		MemberCardEntity cardEntity = (MemberCardEntity)getItem(position);
		vipNumberTv = (TextView)view.findViewById(R.id.vip_textView);
		nameTv = (TextView)view.findViewById(R.id.name_textView);
		cashBalanceTv = (TextView)view.findViewById(R.id.cashBalance_textView);
		
		String cardId = cardEntity.getCardId();
		String level = cardEntity.getLevel();
		
		// The level goes in the name view.
		cashBalanceTv.setText("" + cardEntity.getBalance());
		nameTv.setText(level);
		// The card id goes in the view whose id is vip_textView.
		vipNumberTv.setText(cardId);
		
		return view;
	}

}
