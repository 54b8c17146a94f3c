/*
 * Binds staff members to recycled item_master_list rows, caching the views in a ViewHolder tag,
 * and shows name, work years, summary, order count and judge score as plain text with no units.
 * The first avatar URL, if there is one, is loaded with Picasso at 200 by 200.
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
import com.galdetec.drjing.entity.StaffEntity;
import com.galdetec.drjing.widget.ImageViewAddCorners;

public class StaffListAdapter extends BaseArrayListAdapter<StaffEntity> {

  private ImageViewAddCorners imageViewAddCorners = new ImageViewAddCorners();

  public StaffListAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // Inflates and caches the views only when there is no row to recycle; otherwise it reuses the
    // holder from the tag.
    if (convertView == null) {
      viewHolder = new ViewHolder();

      convertView = inflater.inflate(R.layout.item_master_list, null);
      viewHolder.faceIv = (ImageView) convertView.findViewById(R.id.item_masterList_face_imageView);
      viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_masterList_name_textView);
      viewHolder.experienceTv = (TextView) convertView.findViewById(R.id.item_masterList_experience_textView);
      viewHolder.profileTv = (TextView) convertView.findViewById(R.id.item_masterList_profile_textView);
      viewHolder.ordersNumberTv = (TextView) convertView.findViewById(R.id.item_masterList_ordersNumber_textView);
      viewHolder.connectionNumberTv = (TextView) convertView.findViewById(R.id.item_masterList_connectionNumber_textView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    StaffEntity staffEntity = getItem(position);
    viewHolder.nameTv.setText("" + staffEntity.getName());
    // Work years are shown as a bare number, 0 included.
    viewHolder.experienceTv.setText("" + staffEntity.getWorkYear());

    viewHolder.profileTv.setText("" + staffEntity.getSummary());
    viewHolder.ordersNumberTv.setText("" + staffEntity.getOrderCount());
    viewHolder.connectionNumberTv.setText("" + staffEntity.getJudgeScore());

    // The avatar string is parsed once as a JSON array. A null result or an empty array loads
    // nothing, and the image view is left as it was.
    JSONArray ava = JSON.parseArray(staffEntity.getAvatar());
    if (ava != null && ava.size() > 0) {
      String imageUrl = ava.get(0).toString();
      // The appended query asks the image host for a 200 by 200 copy.
      imageUrl += "?imageView2/1/w/200/h/200/interlace/1";
      Picasso.with(context).load(imageUrl).into(viewHolder.faceIv);
    }

    return convertView;
  }

  /**
   * Caches one row's six views so that rebinding skips findViewById.
   */
  class ViewHolder {
    private ImageView faceIv;
    private TextView nameTv;
    private TextView experienceTv;
    private TextView profileTv;
    private TextView ordersNumberTv;
    private TextView connectionNumberTv;
  }
}
