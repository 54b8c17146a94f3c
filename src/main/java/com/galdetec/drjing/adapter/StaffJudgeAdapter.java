/*
 * Shows order reviews in recycled item_project_comment rows with the reviewer name, the review
 * text, an update date and a rating drawn as up to five heart images. The views are cached in a
 * ViewHolder stored as the row tag. The judge value decides how many hearts stay visible: all five
 * are made visible first, and then those above the rating are hidden.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.util.Log;
import com.galdetec.android.common.utils.DateUtil;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.OrderEntity;
import com.galdetec.drjing.widget.ImageViewAddCorners;

public class StaffJudgeAdapter extends BaseArrayListAdapter<OrderEntity> {

  private ImageViewAddCorners imageViewAddCorners = new ImageViewAddCorners();

  public StaffJudgeAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    // Inflates and caches the views only when there is no row to recycle; otherwise the holder
    // comes back from the tag.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_project_comment, null);
      viewHolder.faceIv = (ImageView) convertView.findViewById(R.id.item_projectComment_face_imageView);
      viewHolder.userNameTv = (TextView) convertView.findViewById(R.id.item_projectComment_name_textView);
      
      viewHolder.heart1 = (ImageView) convertView.findViewById(R.id.item_projectComment_heat1);
      viewHolder.heart2 = (ImageView) convertView.findViewById(R.id.item_projectComment_heat2);
      viewHolder.heart3 = (ImageView) convertView.findViewById(R.id.item_projectComment_heat3);
      viewHolder.heart4 = (ImageView) convertView.findViewById(R.id.item_projectComment_heat4);
      viewHolder.heart5 = (ImageView) convertView.findViewById(R.id.item_projectComment_heat5);
      viewHolder.commentTv = (TextView) convertView.findViewById(R.id.item_projectComment_content_textView);
      viewHolder.dateTv = (TextView) convertView.findViewById(R.id.item_projectComment_date_textView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    OrderEntity orderEntity = getItem(position);
    // The judge value is the rating, read as a count of hearts.
    int heart = orderEntity.getJudge();
    // a recycled view may still have hearts hidden from a previous item
    viewHolder.heart1.setVisibility(View.VISIBLE);
    viewHolder.heart2.setVisibility(View.VISIBLE);
    viewHolder.heart3.setVisibility(View.VISIBLE);
    viewHolder.heart4.setVisibility(View.VISIBLE);
    viewHolder.heart5.setVisibility(View.VISIBLE);
    // A rating n keeps hearts 1 to n: judge 3 hides hearts 4 and 5, and judge 0 hides all five.
    // INVISIBLE keeps the space of each hidden heart, so the row layout does not shift.
    switch (heart) {
    case 0:
      viewHolder.heart1.setVisibility(View.INVISIBLE);
      viewHolder.heart2.setVisibility(View.INVISIBLE);
      viewHolder.heart3.setVisibility(View.INVISIBLE);
      viewHolder.heart4.setVisibility(View.INVISIBLE);
      viewHolder.heart5.setVisibility(View.INVISIBLE);
      break;
    case 1:
      viewHolder.heart2.setVisibility(View.INVISIBLE);
      viewHolder.heart3.setVisibility(View.INVISIBLE);
      viewHolder.heart4.setVisibility(View.INVISIBLE);
      viewHolder.heart5.setVisibility(View.INVISIBLE);
      break;
    case 2:
      viewHolder.heart3.setVisibility(View.INVISIBLE);
      viewHolder.heart4.setVisibility(View.INVISIBLE);
      viewHolder.heart5.setVisibility(View.INVISIBLE);
      break;
    case 3:
      viewHolder.heart4.setVisibility(View.INVISIBLE);
      viewHolder.heart5.setVisibility(View.INVISIBLE);
      break;
    case 4:
      viewHolder.heart5.setVisibility(View.INVISIBLE);
      break;
    // Any value above 4, or any negative value, leaves all five hearts visible.
    default:
      break;
    }
    // Concatenating with an empty string turns the value into text, so a null value is shown as
    // "null".
    viewHolder.userNameTv.setText("" + orderEntity.getCustomerName());
    viewHolder.commentTv.setText("" + orderEntity.getJudgeContent());
    // Logs the end time under the tag xyz, while the date shown in the row comes from the update
    // time.
    Log.i("xyz", "starTime is " + orderEntity.getEndTime());
    // The update time is narrowed with intValue before DateUtil.getString formats it.
    viewHolder.dateTv.setText("" +DateUtil.getString(orderEntity.getUpdateTime().intValue()));
    return convertView;
  }

  /**
   * Holds the row's views, with the hearts kept in display order, so recycled rows skip the
   * lookups.
   */
  class ViewHolder {
    private ImageView faceIv;
    private TextView userNameTv;
    private ImageView heart1;
    private ImageView heart2;
    private ImageView heart3;
    private ImageView heart4;
    private ImageView heart5;
    private TextView commentTv;
    private TextView dateTv;
  }
}
