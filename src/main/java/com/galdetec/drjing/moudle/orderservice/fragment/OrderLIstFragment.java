/*
 * An empty support-library Fragment with no layout, state or behaviour.
 */
package com.galdetec.drjing.moudle.orderservice.fragment;

import android.support.v4.app.Fragment;

public class OrderLIstFragment extends Fragment {

}
