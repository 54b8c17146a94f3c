/*
 * Row view for one CommentDetail, where bind writes the detail's label and its count into two text
 * views.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.moudle.orderservice.bean.CommentDetail;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.order_comment_item)
public class OrderCommentItem extends LinearLayout {
    @ViewById
    TextView txtLabel;
    @ViewById
    TextView txtServiceScore;
    AppContext appContext;
    public OrderCommentItem(Context context) {
        super(context);
        // The cast requires the application object to be an AppContext; any other Application
        // class makes this throw ClassCastException.
        appContext = (AppContext) context.getApplicationContext();
    }

    public void bind(CommentDetail info, final Activity activity) {
        txtLabel.setText(info.getLabel());
        // Concatenating with a string makes the number text, so setText does not treat it as a
        // resource id.
        txtServiceScore.setText("" + info.getNum());
    }

};
