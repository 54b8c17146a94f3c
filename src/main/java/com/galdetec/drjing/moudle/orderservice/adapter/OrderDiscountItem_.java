/*
 * Subclass built by AndroidAnnotations that inflates order_discount_item and binds the @ViewById
 * fields of OrderDiscountItem. Construction registers this view with its own notifier; build then
 * calls onFinishInflate, which inflates the layout once and fires the notifier, so onViewChanged
 * looks up all seven text views. bind on the base class relies on these fields, so items should
 * come from build and not from a bare constructor.
 */
package com.galdetec.drjing.moudle.orderservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galdetec.drjing.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDiscountItem_
    extends OrderDiscountItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OrderDiscountItem_(Context context) {
        super(context);
        init_();
    }

    public static OrderDiscountItem build(Context context) {
        OrderDiscountItem_ instance = new OrderDiscountItem_(context);
        // Calls onFinishInflate directly because a view created in code gets no inflate callback;
        // this is what fills the fields.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.order_discount_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only while registering, so the listener lands on it,
        // then restores whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after inflation; a view missing from the layout leaves its field null.
        txtProductType = ((TextView) hasViews.findViewById(R.id.txtProductType));
        txtCity = ((TextView) hasViews.findViewById(R.id.txtCity));
        txtPrice = ((TextView) hasViews.findViewById(R.id.txtPrice));
        txtEndTime = ((TextView) hasViews.findViewById(R.id.txtEndTime));
        txtLeftTime = ((TextView) hasViews.findViewById(R.id.txtLeftTime));
        txtDiscountType = ((TextView) hasViews.findViewById(R.id.txtDiscountType));
        txtUserType = ((TextView) hasViews.findViewById(R.id.txtUserType));
    }

}
