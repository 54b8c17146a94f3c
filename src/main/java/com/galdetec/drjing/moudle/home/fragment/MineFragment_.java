/*
 * Subclass created in place of MineFragment. It supplies appContext, inflates fragment_mine, finds
 * every view field and attaches the click listeners that call the matching methods. onCreate
 * installs this instance's OnViewChangedNotifier while init_ registers the fragment, and then
 * restores the previous notifier. onCreateView keeps the inflated root in contentView_, and
 * onViewCreated fires the notifier, which runs onViewChanged to bind the fields and finally call
 * initViews. The order matters: initViews reads tv_name and appContext, so both must be set before
 * it runs. builder() returns a builder that creates instances with an arguments bundle.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext_;
import com.galdetec.drjing.widget.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MineFragment_
    extends MineFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; the only listener registered on it is this fragment, in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static current notifier makes registerOnViewChangedListener in init_ attach
        // to this instance's notifier; restoring it afterwards leaves the previous notifier in
        // place for others.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because contentView_ is null then;
     * the null checks in onViewChanged depend on this.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MineFragment does not override onCreateView, and Fragment's default returns null, so the
        // layout is inflated on the next line.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_mine, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so lookups between onDestroyView and the next onCreateView return
        // null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate, so appContext is in place before any view callback or click
        // method reads it.
        appContext = AppContext_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as HasViews, so every lookup there goes through
        // findViewById against contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MineFragment_.FragmentBuilder_ builder() {
        return new MineFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; the click wiring below skips null
        // views.
        mine_bubble = ((TextView) hasViews.findViewById(R.id.mine_bubble));
        fragment_mine_layout_account = ((RelativeLayout) hasViews.findViewById(R.id.fragment_mine_layout_account));
        layout_about_us = ((RelativeLayout) hasViews.findViewById(R.id.layout_about_us));
        fragment_mine_layout_msg = ((RelativeLayout) hasViews.findViewById(R.id.fragment_mine_layout_msg));
        mine_feedback = ((RelativeLayout) hasViews.findViewById(R.id.mine_feedback));
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        mine_heart = ((TextView) hasViews.findViewById(R.id.mine_heart));
        fragment_mine_layout_score = ((RelativeLayout) hasViews.findViewById(R.id.fragment_mine_layout_score));
        mine_msg = ((RelativeLayout) hasViews.findViewById(R.id.mine_msg));
        mine_head_iv = ((CircleImageView) hasViews.findViewById(R.id.mine_head_iv));
        // The discount, card and address rows have no fields, so they are found here only to
        // attach their listeners.
        View view_3 = hasViews.findViewById(R.id.layout_discount);
        if (view_3 != null) {
            view_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.layout_discount();
                }

            }
            );
        }
        if (mine_head_iv!= null) {
            mine_head_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.mine_head_iv();
                }

            }
            );
        }
        View view_8 = hasViews.findViewById(R.id.fragment_mine_layout_card);
        if (view_8 != null) {
            view_8.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.fragment_mine_layout_card();
                }

            }
            );
        }
        if (fragment_mine_layout_account!= null) {
            fragment_mine_layout_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.fragment_mine_layout_account();
                }

            }
            );
        }
        if (fragment_mine_layout_msg!= null) {
            fragment_mine_layout_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.fragment_mine_layout_msg();
                }

            }
            );
        }
        if (mine_feedback!= null) {
            mine_feedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.mine_feedback();
                }

            }
            );
        }
        if (fragment_mine_layout_score!= null) {
            fragment_mine_layout_score.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.fragment_mine_layout_score();
                }

            }
            );
        }
        if (mine_msg!= null) {
            mine_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.mine_msg();
                }

            }
            );
        }
        View view_14 = hasViews.findViewById(R.id.layout_address);
        if (view_14 != null) {
            view_14.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.layout_address();
                }

            }
            );
        }
        if (layout_about_us!= null) {
            layout_about_us.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MineFragment_.this.layout_about_us();
                }

            }
            );
        }
        // Runs last, after every field has been set; it runs again each time the view is
        // recreated, so a logged-in user's data is fetched again.
        initViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MineFragment_.FragmentBuilder_, MineFragment>
    {


        @Override
        public MineFragment build() {
            MineFragment_ fragment_ = new MineFragment_();
            // Copies the builder's arguments bundle onto the new fragment before returning it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
