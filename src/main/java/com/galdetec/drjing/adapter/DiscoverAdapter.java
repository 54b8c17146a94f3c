/*
 * Shows article rows from item_discover_list. The summary goes into the text view. When the cover
 * field parses as a non-empty JSON array, Picasso loads its first element into the image view.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.squareup.picasso.Picasso;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.ArticleEntity;

/**
 * <p>
 * Description: 发现页文章列表 Adapter
 * </p>
 *
 */
public class DiscoverAdapter extends BaseArrayListAdapter {
	/**
	 * Holds the item from the latest getView call and is overwritten on every bind.
	 */
	ArticleEntity articleEntity;
	public DiscoverAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_discover_list, null);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_discover_imageView);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_discover_textView);
			viewHolder.urlButtonTv = (TextView) convertView.findViewById(R.id.item_discover_url_textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 获取数据
		articleEntity = (ArticleEntity) getItem(position);  
		// coverImg is parsed up to three times. For example ["u1","u2"] loads "u1", while [] skips
		// loading.
		if (JSON.parseArray(articleEntity.getCoverImg()) != null && JSON.parseArray(articleEntity.getCoverImg()).size()>0) {
			String imgUrl = JSON.parseArray(articleEntity.getCoverImg()).get(0).toString();
			Picasso.with(context).load(imgUrl).into(viewHolder.mImageView);   
		}
		viewHolder.mTextView.setText(articleEntity.getSummary());
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mTextView;
		TextView urlButtonTv;
	}
}
