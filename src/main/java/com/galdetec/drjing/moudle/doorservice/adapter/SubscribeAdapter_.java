/*
 * Builds SubscribeAdapter instances for the annotation framework and fills the inherited
 * appContext field from AppContext_.getInstance(). rebind replaces the stored context and fills
 * that field again.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.content.Context;

import com.galdetec.drjing.helper.AppContext_;

public final class SubscribeAdapter_
    extends SubscribeAdapter
{

    private Context context_;

    private SubscribeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call gives a new adapter rather than a shared one.
     */
    public static SubscribeAdapter_ getInstance_(Context context) {
        return new SubscribeAdapter_(context);
    }

    private void init_() {
        appContext = AppContext_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
