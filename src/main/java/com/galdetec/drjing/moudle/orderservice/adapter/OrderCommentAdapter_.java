/*
 * Builds an OrderCommentAdapter subclass through getInstance_, storing the given context and
 * filling the inherited appContext from AppContext_.getInstance(); rebind replaces the context and
 * repeats that assignment.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.content.Context;

import com.galdetec.drjing.helper.AppContext_;

public final class OrderCommentAdapter_
    extends OrderCommentAdapter
{

    private Context context_;

    private OrderCommentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static OrderCommentAdapter_ getInstance_(Context context) {
        return new OrderCommentAdapter_(context);
    }

    private void init_() {
        appContext = AppContext_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
