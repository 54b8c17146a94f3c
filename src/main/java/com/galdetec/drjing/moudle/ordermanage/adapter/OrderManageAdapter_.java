/*
 * Creates an OrderManageAdapter bound to a Context and fills its inherited appContext from
 * AppContext_.getInstance(); rebind swaps the stored context and repeats that lookup.
 */
package com.galdetec.drjing.moudle.ordermanage.adapter;

import android.content.Context;

import com.galdetec.drjing.helper.AppContext_;

public final class OrderManageAdapter_
    extends OrderManageAdapter
{

    private Context context_;

    private OrderManageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance; nothing is cached or shared between callers.
     */
    public static OrderManageAdapter_ getInstance_(Context context) {
        return new OrderManageAdapter_(context);
    }

    private void init_() {
        appContext = AppContext_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
