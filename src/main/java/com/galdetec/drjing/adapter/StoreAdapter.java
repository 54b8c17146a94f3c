/*
 * Binds stores to recycled item_store_list rows, with a ViewHolder cached in the view tag. Each
 * row shows the name, one line of city, district and address, the phone number, a distance in
 * kilometres with one decimal, and a head image loaded with Picasso at 200 by 200.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;
import com.galdetec.drjing.entity.StoreEntity;
import com.galdetec.drjing.widget.ImageViewAddCorners;

public class StoreAdapter extends BaseArrayListAdapter<StoreEntity> {

  private ImageViewAddCorners imageViewAddCorners = new ImageViewAddCorners();

  public StoreAdapter(Context context) {
    super(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;

    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_store_list, null);
      viewHolder.storeIv = (ImageView) convertView.findViewById(R.id.item_storeList_imageView);
      viewHolder.storeNameTv = (TextView) convertView.findViewById(R.id.item_storeList_storeName_textView);
      viewHolder.addressTv = (TextView) convertView.findViewById(R.id.item_storeList_storeAddress_textView);
      viewHolder.phoneNumberTv = (TextView) convertView.findViewById(R.id.item_storeList_phoneNumber_textView);
      viewHolder.rangeTv = (TextView) convertView.findViewById(R.id.item_storeList_range_textView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    StoreEntity storeEntity = getItem(position);
    viewHolder.storeNameTv.setText(storeEntity.getName());
    // City, district and address are joined with single spaces, city first.
    String address = storeEntity.getCity() + " " + storeEntity.getDistrict() + " " + storeEntity.getAddress();
    viewHolder.addressTv.setText(address);
    viewHolder.phoneNumberTv.setText(storeEntity.getPhone());
    
    // A null distance only clears the text; it does not change the view's visibility.
    if (storeEntity.getDistance() == null) {
      viewHolder.rangeTv.setText("");
    } else {
      // intValue truncates the distance to a whole number before the float division below.
      float range = storeEntity.getDistance().intValue();
      // A zero distance hides the range view, and any other value shows it again, which undoes a
      // hide left behind by a recycled row.
      if (range == 0.0f) {
        viewHolder.rangeTv.setVisibility(View.GONE);
      } else {
        viewHolder.rangeTv.setVisibility(View.VISIBLE);
      }
      // For a distance of 1234, 1234/100 rounds to 12, which gives first 1 and last 2 and the text
      // "1.2公里"; for 1250, 12.5 rounds to 13, giving "1.3公里".
      int tenRange = Math.round(range/100f);
      int first = tenRange/10;
      int last = tenRange%10;
      viewHolder.rangeTv.setText(first+"."+last+"公里");  
    }
    
    String headUrl = storeEntity.getHeadImage();
    // A null head image loads nothing and leaves the image view unchanged; otherwise the URL gets
    // the 200 by 200 suffix.
    if (headUrl != null) {
      headUrl += "?imageView2/1/w/200/h/200/interlace/1";
      Picasso.with(context).load(headUrl).into(viewHolder.storeIv);
    }
    
    return convertView;
  }

  /**
   * Caches the five views of one store row for reuse.
   */
  class ViewHolder {
    ImageView storeIv;
    TextView storeNameTv;
    TextView addressTv;
    TextView phoneNumberTv;
    TextView rangeTv;
  }
}
