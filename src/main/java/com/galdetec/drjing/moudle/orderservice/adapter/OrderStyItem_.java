/*
 * Subclass built by AndroidAnnotations that inflates order_sty_item and binds the @ViewById fields
 * of OrderStyItem. The constructor registers this view with its own notifier. build then calls
 * onFinishInflate, which inflates the layout once and notifies, and onViewChanged fills the rating
 * bar, the avatar image and the five text views. bind on the base class needs these fields set, so
 * items should come from build rather than from the bare constructor.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdetec.drjing.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderStyItem_
    extends OrderStyItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderStyItem_(Context context) {
        super(context);
        init_();
    }

    public static OrderStyItem build(Context context) {
        OrderStyItem_ instance = new OrderStyItem_(context);
        // A view created in code gets no inflate callback, so build calls onFinishInflate itself
        // to inflate the layout and set the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.order_sty_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only while registering, then restores the
        // previous notifier so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from the inflated layout, leaving that
        // field null for bind.
        ratingBarScore = ((RatingBar) hasViews.findViewById(R.id.ratingBarScore));
        order_sty_service = ((TextView) hasViews.findViewById(R.id.order_sty_service));
        subscibe_head_iv = ((ImageView) hasViews.findViewById(R.id.subscibe_head_iv));
        order_sty_points = ((TextView) hasViews.findViewById(R.id.order_sty_points));
        order_sty_content = ((TextView) hasViews.findViewById(R.id.order_sty_content));
        order_sty_checked = ((TextView) hasViews.findViewById(R.id.order_sty_checked));
        order_sty_name = ((TextView) hasViews.findViewById(R.id.order_sty_name));
    }
}
