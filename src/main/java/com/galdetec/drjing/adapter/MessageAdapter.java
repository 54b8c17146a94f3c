/*
 * Binds push messages to item_message rows. The content and sub name are shown, and the URL line
 * is revealed only when a URL is present.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetec.drjing.util.StringUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.PushMessageEntity;

/**
 * <p>
 * Description: 信息适配器 Adapter
 * </p>
 *
 */
public class MessageAdapter extends BaseArrayListAdapter {
	
	/**
	 * These fields are reassigned on every getView call and refer to the views of the last row
	 * built.
	 */
	private TextView subTv;

	private TextView urlTv;

	private TextView contentTv;

	private LinearLayout mLayout;

	
	public MessageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused, so each returned
		// view starts from the layout's own state.
		View view = inflater.inflate(R.layout.item_message, null);
		PushMessageEntity msgEntity = (PushMessageEntity) getItem(position);
		mLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
		subTv = (TextView) view.findViewById(R.id.subName_textView);
		urlTv = (TextView) view.findViewById(R.id.url_textView);
		contentTv = (TextView) view.findViewById(R.id.content_textView);
		String subName = msgEntity.getSubName();
		String content = msgEntity.getContent();
		String url = msgEntity.getUrl();
		
        contentTv.setText(content);
        subTv.setText(subName);
        // The URL view is made visible only for a non-empty URL. Otherwise its visibility stays as
        // the layout sets it.
        if(!StringUtil.isEmpty(url)) {
        	urlTv.setVisibility(View.VISIBLE);
        	urlTv.setText(url);
        }
        
		return view;
	}
	
}
