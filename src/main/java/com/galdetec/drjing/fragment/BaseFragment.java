/*
 * Gives every fragment a shared setup step: onCreateView fills the protected application,
 * resources and toastor fields (and the private preferences) and only then calls initFragmentView.
 * Subclasses build their layout there and can already use these fields. DiscoverTabFragment, for
 * example, reads resources inside it.
 */
package com.galdetec.drjing.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.util.Toastor;
import com.galdetec.drjing.app.DrJingApplication;
import com.galdetec.drjing.app.DrJingUserPreferences;

public abstract class BaseFragment extends Fragment {

    protected DrJingApplication application;
    protected Resources resources;
    protected View rootView;
    protected Toastor toastor;
    private DrJingUserPreferences drJingUserPreferences;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // These assignments must come before initFragmentView, which subclasses implement by
        // reading resources and toastor. The view that initFragmentView returns becomes the
        // fragment's view.
        application = DrJingApplication.getInstance();
        resources = getResources();
        toastor = new Toastor(getActivity());
        drJingUserPreferences = DrJingUserPreferences.getInstance(getActivity());
        return initFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View initFragmentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}
