/*
 * Binds staff members to item_master_list rows, reusing recycled rows and caching their views in a
 * ViewHolder stored as the view tag. Each bind cancels any pending Picasso load for the row, sets
 * the placeholder, then fills name, experience, summary, order count and judge score. Because rows
 * are reused, every view is set on every call so nothing carries over from the previous staff
 * member.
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
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.widget.ImageViewAddCorners;

public class StaffAdapter extends BaseArrayListAdapter<StaffEntity> {

  private ImageViewAddCorners imageViewAddCorners = new ImageViewAddCorners();

  public StaffAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // With no view to recycle, one is inflated and its views are cached in the tag; otherwise the
    // holder is taken back from the tag.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_master_list, null);
      viewHolder.masterFaceIv = (ImageView) convertView.findViewById(R.id.item_masterList_face_imageView);
      viewHolder.masterNameTv = (TextView) convertView.findViewById(R.id.item_masterList_name_textView);
      viewHolder.masterExperienceTv = (TextView) convertView.findViewById(R.id.item_masterList_experience_textView);
      viewHolder.masterProfileTv = (TextView) convertView.findViewById(R.id.item_masterList_profile_textView);
      viewHolder.ordersNumberTv = (TextView) convertView.findViewById(R.id.item_masterList_ordersNumber_textView);
      viewHolder.connectionNumberTv = (TextView) convertView.findViewById(R.id.item_masterList_connectionNumber_textView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    StaffEntity staffEntity = getItem(position);

    // The avatar field is a JSON array of URLs, and only the first is shown. With a null or empty
    // array the layout's placeholder shows, not the picture a recycled row held.
    Picasso.with(context).cancelRequest(viewHolder.masterFaceIv);
    viewHolder.masterFaceIv.setImageResource(R.drawable.img_placeholder);
    if (JSON.parseArray(staffEntity.getAvatar()) != null) {
      if (JSON.parseArray(staffEntity.getAvatar()).size() > 0) {
        String imageUrl = JSON.parseArray(staffEntity.getAvatar()).get(0).toString();
        // The appended query carries image-processing parameters asking for a 200 by 200 copy.
        imageUrl += "?imageView2/1/w/200/h/200/interlace/1";
        Picasso.with(context).load(imageUrl).into(viewHolder.masterFaceIv);
      }

    }

    viewHolder.masterNameTv.setText(staffEntity.getName());
    int workYear = staffEntity.getWorkYear();
    // A work year of 0 shows no experience text.
    if (workYear != 0) {
      // A work year of 3 is shown as "3年工作经验".
      viewHolder.masterExperienceTv.setText(workYear + "年工作经验");
    } else {
      viewHolder.masterExperienceTv.setText("");
    }
    viewHolder.masterProfileTv.setText(staffEntity.getSummary());
    // The order count gets the 单 suffix, while the judge score is shown as a bare number.
    viewHolder.ordersNumberTv.setText(staffEntity.getOrderCount() + "单");
    viewHolder.connectionNumberTv.setText(String.valueOf(staffEntity.getJudgeScore()));

    return convertView;
  }

  /**
   * Caches the six views of one row so that rebinding skips findViewById.
   */
  class ViewHolder {
    ImageView masterFaceIv;
    TextView masterNameTv;
    TextView masterExperienceTv;
    TextView masterProfileTv;
    TextView ordersNumberTv;
    TextView connectionNumberTv;
  }
}
