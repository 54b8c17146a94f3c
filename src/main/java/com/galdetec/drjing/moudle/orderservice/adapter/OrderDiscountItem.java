/*
 * Row view for one DiscountDetail. bind lays out the project names two per line and shows the
 * price and a fixed city. It also formats the end time and shows the number of whole days left
 * until that time.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.bean.DiscountDetail;
import com.galdetec.drjing.util.SelectTimeUtil;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.order_discount_item)
public class OrderDiscountItem extends LinearLayout {
    @ViewById
    TextView txtProductType;
    @ViewById
    TextView txtCity;
    @ViewById
    TextView txtPrice;
    @ViewById
    TextView txtEndTime;
    @ViewById
    TextView txtLeftTime;
    @ViewById
    TextView txtDiscountType;
    @ViewById
    TextView txtUserType;
    AppContext appContext;
    public OrderDiscountItem(Context context) {
        super(context);
        appContext = (AppContext) context.getApplicationContext();
    }

    public void bind(DiscountDetail info, final Activity activity) {
        // A null project name clears the text, so the view does not keep text from an earlier
        // bind.
        if(info.getProjectName()!=null){
            String projectName = info.getProjectName();
            // Names are split on commas and joined so that an even index is followed by a space
            // and an odd index by a newline. For example, "A,B,C" becomes "A B", a line break,
            // then "C ".
            String[] names = projectName.split(",");
            StringBuffer sb = new StringBuffer();
            for(int i = 0;i < names.length;i++){
                sb.append(names[i]);
                if(i % 2 == 0){
                    sb.append(" ");
                }else{
                    sb.append("\n");
                }
            }
            txtProductType.setText(sb.toString());
        }else{
            txtProductType.setText("");
        }
        txtPrice.setText("" + info.getPrice());
        txtCity.setText("杭州");
        // The end time is in seconds, and multiplying by 1000L after the long cast turns it into
        // milliseconds in long arithmetic, without int overflow.
        long time_end = (long)info.getEndTime() * 1000L;
        String str_end = SelectTimeUtil.getFormatedDateTime("yyyy-MM-dd HH:mm", time_end);
        txtEndTime.setText("截止时间:" + str_end);
        // Integer division truncates toward zero: 36 hours left shows 1 day, and a past end time
        // gives 0 or a negative count.
        int day = (int)((time_end - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
        txtLeftTime.setText("还有" + day + "天过期");
    }
};
