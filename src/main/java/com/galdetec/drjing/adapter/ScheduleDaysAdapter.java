/*
 * Lists days given as yyyy-MM-dd strings, each shown as its month-day part above the weekday name,
 * and gives the row at clickIndex a purple background while the others get white_e. setClickIndex
 * moves that highlight and redraws the list through notifyDataSetChanged.
 */
package com.galdetec.drjing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.moudle.home.adapter.BaseArrayListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScheduleDaysAdapter extends BaseArrayListAdapter<String> {
  
  /**
   * Position of the highlighted row; a value outside the list highlights no row.
   */
  private int clickIndex;
  
  public ScheduleDaysAdapter(Context context,int index) {
    super(context);
    clickIndex=index;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_order_day_list, null);
    TextView dayTv = (TextView) view.findViewById(R.id.rd_day);
    
    String day = getItem(position);
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      Date dt = sdf.parse(day);
      SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
      // substring(5) drops the four-digit year and its dash, leaving the MM-dd part; the weekday
      // is the full name in the default locale.
      String monthDay = day.substring(5,day.length());
      String weekday = weekdayFormat.format(dt);
      dayTv.setText(monthDay + "\n" + weekday);
    } catch (ParseException e) {
      dayTv.setText(day);
      e.printStackTrace();
    }
    
    //设置美容师可点击日期背景颜色
    if (position == clickIndex) {
      dayTv.setBackgroundColor(context.getResources().getColor(R.color.purple));
    } else {
      dayTv.setBackgroundColor(context.getResources().getColor(R.color.white_e));
    }
    
    return view;
  }
  
  public void setClickIndex(int position) {
    clickIndex = position;
    notifyDataSetChanged();
  }
}
