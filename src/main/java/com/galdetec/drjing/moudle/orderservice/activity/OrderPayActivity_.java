/*
 * Subclass of OrderPayActivity that binds the payment screen's layout and views, then wires their
 * clicks to the parent's handler methods. onCreate installs this instance's OnViewChangedNotifier,
 * runs init_ and the parent's onCreate, restores the previous notifier, and then sets the layout.
 * Every setContentView variant fires the notifier, which calls onViewChanged to look up the views,
 * attach click listeners and finally call initViews. IntentBuilder_ builds the Intent that opens
 * this screen and picks how to launch it, based on whether it was created from a support Fragment,
 * a platform Fragment or a plain Context.
 */
package com.galdetec.drjing.moudle.orderservice.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderPayActivity_
    extends OrderPayActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; this activity is registered on it in init_, so each
     * setContentView call ends up in onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier before init_ so that the listener registration inside
        // init_ attaches to it; the previous notifier is restored once the parent's onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so appContext is already set when that code runs; the
        // view fields are still null until setContentView below.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, so the view fields and click listeners are bound only after the parent's
        // onCreate has finished.
        setContentView(R.layout.activity_orderpay);
    }

    /**
     * Registers this activity as the view-change listener and fills appContext from the
     * AppContext_ singleton.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appContext = AppContext_.getInstance();
    }

    /**
     * Each setContentView overload notifies after the parent has installed the layout, so the
     * lookups in onViewChanged find the new views.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points that return an IntentBuilder_; the overload chosen decides which object later
     * starts the activity in startForResult.
     */
    public static OrderPayActivity_.IntentBuilder_ intent(Context context) {
        return new OrderPayActivity_.IntentBuilder_(context);
    }

    public static OrderPayActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new OrderPayActivity_.IntentBuilder_(fragment);
    }

    public static OrderPayActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new OrderPayActivity_.IntentBuilder_(fragment);
    }

    /**
     * Looks up each view by id from the current layout; findViewById returns null for an id the
     * layout lacks, and the field then stays null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        img_pay_banner = ((ImageView) hasViews.findViewById(R.id.img_pay_banner));
        txtAppointTime = ((TextView) hasViews.findViewById(R.id.txtAppointTime));
        txtOriginalPrice = ((TextView) hasViews.findViewById(R.id.txtOriginalPrice));
        txtUserName = ((TextView) hasViews.findViewById(R.id.txtUserName));
        txtPresentPrice = ((TextView) hasViews.findViewById(R.id.txtPresentPrice));
        imgMore = ((ImageView) hasViews.findViewById(R.id.imgMore));
        layoutInsurance = ((LinearLayout) hasViews.findViewById(R.id.layoutInsurance));
        txtUserId = ((TextView) hasViews.findViewById(R.id.txtUserId));
        activity_title = ((TextView) hasViews.findViewById(R.id.activity_title));
        imgSelectCard2 = ((ImageView) hasViews.findViewById(R.id.imgSelectCard2));
        layoutAliPay = ((LinearLayout) hasViews.findViewById(R.id.layoutAliPay));
        layoutAddDiscount = ((LinearLayout) hasViews.findViewById(R.id.layoutAddDiscount));
        imgSelectAli = ((ImageView) hasViews.findViewById(R.id.imgSelectAli));
        txtServiceName = ((TextView) hasViews.findViewById(R.id.txtServiceName));
        imgAddDiscount = ((ImageView) hasViews.findViewById(R.id.imgAddDiscount));
        txtTeacherName = ((TextView) hasViews.findViewById(R.id.txtTeacherName));
        btnPay = ((Button) hasViews.findViewById(R.id.btnPay));
        txtNamePhone = ((TextView) hasViews.findViewById(R.id.txtNamePhone));
        imgSelectCard = ((ImageView) hasViews.findViewById(R.id.imgSelectCard));
        txtDiscountNum = ((TextView) hasViews.findViewById(R.id.txtDiscountNum));
        txtServiceTime = ((TextView) hasViews.findViewById(R.id.txtServiceTime));
        layoutCardPay2 = ((LinearLayout) hasViews.findViewById(R.id.layoutCardPay2));
        imgSelectWx = ((ImageView) hasViews.findViewById(R.id.imgSelectWx));
        layoutWxPay = ((LinearLayout) hasViews.findViewById(R.id.layoutWxPay));
        activity_back = ((ImageView) hasViews.findViewById(R.id.activity_back));
        txtAddress = ((TextView) hasViews.findViewById(R.id.txtAddress));
        layoutMore = ((LinearLayout) hasViews.findViewById(R.id.layoutMore));
        layoutCardPay = ((LinearLayout) hasViews.findViewById(R.id.layoutCardPay));
        // Each listener is attached only if its view was found; a click calls the parent method of
        // the same name on this activity.
        if (layoutCardPay2 != null) {
            layoutCardPay2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.layoutCardPay2();
                }
            });
        }
        if (layoutAddDiscount!= null) {
            layoutAddDiscount.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.layoutAddDiscount();
                }
            });
        }
        if (activity_back!= null) {
            activity_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.activity_back();
                }
            });
        }
        if (layoutMore!= null) {
            layoutMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.layoutMore();
                }
            });
        }
        if (layoutWxPay!= null) {
            layoutWxPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.layoutWxPay();
                }
            });
        }
        if (btnPay!= null) {
            btnPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.btnPay();
                }
            });
        }
        if (layoutAliPay!= null) {
            layoutAliPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.layoutAliPay();
                }
            });
        }
        if (layoutCardPay!= null) {
            layoutCardPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OrderPayActivity_.this.layoutCardPay();
                }
            });
        }
        // Called after every field and listener is set, so initViews can use any view this layout
        // contains.
        initViews();
    }

    /**
     * Intent builder for this activity; at most one of the two fragment fields is set, depending
     * on the constructor used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderPayActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, OrderPayActivity_.class);
        }

        /**
         * The fragment's activity becomes the builder's context; getActivity returns null for a
         * fragment that is not attached.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), OrderPayActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), OrderPayActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch order is support fragment first, then platform fragment, then an Activity
         * context, and otherwise a plain startActivity, which delivers no result.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // An Activity context starts the screen through ActivityCompat, so the result
                    // returns to that activity's onActivityResult with requestCode.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
        }

    }

}
