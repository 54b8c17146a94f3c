/*
 * Builds an OrderStyAdapter subclass through getInstance_, storing the context and setting the
 * inherited appContext from AppContext_.getInstance(); rebind swaps the context and repeats that.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.content.Context;

import com.galdetec.drjing.helper.AppContext_;

public final class OrderStyAdapter_
    extends OrderStyAdapter
{

    private Context context_;

    private OrderStyAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static OrderStyAdapter_ getInstance_(Context context) {
        return new OrderStyAdapter_(context);
    }

    private void init_() {
        appContext = AppContext_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
