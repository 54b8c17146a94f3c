package com.galdetec.drjing.moudle.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.home.bean.ArticleListEntity;

/**
 * @filename DiscoverAdapter
 * @description 发现
 */
public class DiscoverAdapter extends BaseArrayListAdapter {

    public DiscoverAdapter(Context context) {
        super(context);
    }

    /**
     * Rows are recycled: a new view is inflated only when convertView is null, and the ViewHolder
     * is kept in the view's tag.
     */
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
        articleEntity = (ArticleListEntity)getItem(position);
        // coverImg is text holding a JSON array, and only its first element is shown. For example,
        // ["a.jpg","b.jpg"] loads a.jpg. If it is null or an empty array, the loader is given no
        // url, which clears the picture a recycled row showed for another article.
        AppContext appContext = (AppContext) context.getApplicationContext();
        if (articleEntity.getCoverImg() != null && JSON.parseArray(articleEntity.getCoverImg()).size() > 0) {
            String imgUrl = JSON.parseArray(articleEntity.getCoverImg()).get(0).toString();
            appContext.getImageLoader().displayImage(imgUrl, viewHolder.mImageView, appContext.getOptions());
        } else {
            appContext.getImageLoader().displayImage(null, viewHolder.mImageView, appContext.getOptions());
        }
        viewHolder.mTextView.setText(articleEntity.getTitle());
        viewHolder.urlButtonTv.setText(articleEntity.getSummary());
        return convertView;
    }

    /**
     * Holds the item bound by the latest getView call.
     */
    ArticleListEntity articleEntity;

    class ViewHolder {
        ImageView mImageView;
        TextView mTextView;
        TextView urlButtonTv;
    }
}
