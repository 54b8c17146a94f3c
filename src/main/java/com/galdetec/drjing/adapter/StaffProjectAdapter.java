/*
 * Binds service projects to recycled item_project_list rows and shows name, market price, price
 * and sale count as plain text, plus an advert image loaded with Picasso. The first URL in the
 * project's advertImage JSON array is requested at 210 by 120. The views are cached in a
 * ViewHolder stored as the row tag.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.squareup.picasso.Picasso;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.ProjectEntity;
import com.galdetec.drjing.widget.ImageViewAddCorners;

public class StaffProjectAdapter extends BaseArrayListAdapter<ProjectEntity> {

  private ImageViewAddCorners imageViewAddCorners = new ImageViewAddCorners();

  public StaffProjectAdapter (Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // Inflates and caches the views only for a new row; a recycled row gives its holder back
    // through the tag.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_project_list, null);
      viewHolder.projectIv = (ImageView) convertView.findViewById(R.id.item_projectList_image_imageView);
      viewHolder.recommendIv = (ImageView) convertView.findViewById(R.id.item_projectList_recommendIcon_imageView);
      viewHolder.projectTv = (TextView) convertView.findViewById(R.id.item_projectList_projectName_textView);
      viewHolder.rmbTv = (TextView) convertView.findViewById(R.id.item_projectList_rmb_textView);
      viewHolder.marketTv = (TextView) convertView.findViewById(R.id.item_projectList_marketRmb_textView);
      viewHolder.salesTv = (TextView) convertView.findViewById(R.id.item_projectList_sales_textView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    ProjectEntity projectEntity = getItem(position);
    viewHolder.projectTv.setText("" + projectEntity.getName());
    // Market price and selling price go to separate views, each as the raw value with no currency
    // sign.
    viewHolder.marketTv.setText("" + projectEntity.getMarketPrice());
    viewHolder.rmbTv.setText("" + projectEntity.getPrice());
    viewHolder.salesTv.setText("" + projectEntity.getSaleCount());
    // advertImage is a JSON array and only its first URL is used. Without one the path is null,
    // which clears the image a recycled row showed.
    JSONArray images = JSON.parseArray(projectEntity.getAdvertImage());
    // images.get(0) is joined to the suffix by string concatenation, so a first element that is
    // not a string is turned into text first; the suffix asks for a 210 by 120 copy.
    String imageUrl = images == null || images.isEmpty() ? null : images.get(0) + "?imageView2/1/w/210/h/120/interlace/1";
    Picasso.with(context).load(imageUrl).into(viewHolder.projectIv);
    return convertView;
  }

  /**
   * Holds the row's views; the recommend icon is looked up but left as the layout defines it.
   */
  class ViewHolder {
    private ImageView projectIv;
    private ImageView recommendIv;
    private TextView projectTv;
    private TextView rmbTv;
    private TextView marketTv;
    private TextView salesTv;
  }

}
