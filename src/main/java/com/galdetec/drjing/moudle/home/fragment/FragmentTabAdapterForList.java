/*
 * Keeps the shown tab in currentIndex and, in added, which fragments are already in the container.
 * onClick matches the clicked view by identity, swaps fragments in one transaction, then calls the
 * optional listener. tabViews and fragments are paired by index, so they need the same length and
 * order.
 */
package com.galdetec.drjing.moudle.home.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

/**
 * Switches fragments in one container from a row of tab views: tapping tab i shows fragment i
 * and hides the one shown before. Each fragment is added on its first showing and kept, so its
 * state survives switching. Fragment 0 is shown at once.
 */
public class FragmentTabAdapterForList implements View.OnClickListener {

    private final FragmentActivity activity;
    private final List<Fragment> fragments;
    private final int containerId;
    private final View[] tabViews;
    /**
     * One flag per fragment, set once it is in the container. Adding an already added fragment
     * again throws IllegalStateException, so later showings use show instead.
     */
    private final boolean[] added;
    private int currentIndex;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

    public FragmentTabAdapterForList(FragmentActivity activity, List<Fragment> fragments, int containerId, View[] tabViews) {
        this.activity = activity;
        this.fragments = fragments;
        this.containerId = containerId;
        this.tabViews = tabViews;
        this.added = new boolean[fragments.size()];
        // Needs at least one fragment; with an empty list this index throws.
        added[0] = true;
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
        for (View tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            if (tabViews[i] == v) {
                showTab(i);
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(v, i);
                }
                return;
            }
        }
    }

    private void showTab(int index) {
        // A tap on the current tab changes nothing here, but onClick still calls the listener.
        if (index == currentIndex) {
            return;
        }
        Fragment fragment = fragments.get(index);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.hide(fragments.get(currentIndex));
        // Example: the first switch from tab 0 to 2 hides 0 and adds 2; going back to 0 hides 2
        // and shows 0.
        if (added[index]) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment);
            added[index] = true;
        }
        // commit runs later, not at once, and throws if called after the activity has saved its
        // state.
        ft.commit();
        currentIndex = index;
    }

    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(View checkedView, int index);
    }
}
