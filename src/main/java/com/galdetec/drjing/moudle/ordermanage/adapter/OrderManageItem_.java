/*
 * Builds an OrderManageItem row and wires its view fields. The constructor registers this instance
 * as a view-change listener; build then runs onFinishInflate, which inflates order_manage_item
 * into this layout and notifies listeners, so onViewChanged copies each child view into the
 * parent's fields. Registration has to come before inflation, otherwise the notification finds no
 * listener and the fields stay null when bind runs.
 */
package com.galdetec.drjing.moudle.ordermanage.adapter;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderManageItem_
    extends OrderManageItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes a repeated onFinishInflate call skip inflating and notifying, so children are not
     * added twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderManageItem_(Context context) {
        super(context);
        init_();
    }

    public static OrderManageItem build(Context context) {
        OrderManageItem_ instance = new OrderManageItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.order_manage_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the registration lands on
        // it, then restores the previous notifier so views set up afterwards are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout gives that id this view type; an id absent from the layout
        // yields null.
        ordermanage_service_type = ((TextView) hasViews.findViewById(R.id.ordermanage_service_type));
        order_manage_time = ((TextView) hasViews.findViewById(R.id.order_manage_time));
        order_manage_store = ((TextView) hasViews.findViewById(R.id.order_manage_store));
        order_manage_ll = ((LinearLayout) hasViews.findViewById(R.id.order_manage_ll));
        order_manage_address = ((TextView) hasViews.findViewById(R.id.order_manage_address));
        order_manage_appraise_status = ((Button) hasViews.findViewById(R.id.order_manage_appraise_status));
        order_manage_service_status = ((Button) hasViews.findViewById(R.id.order_manage_service_status));
        order_manage_image = ((ImageView) hasViews.findViewById(R.id.order_manage_image));
    }

}
