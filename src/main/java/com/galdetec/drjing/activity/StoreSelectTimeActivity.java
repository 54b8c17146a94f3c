/*
 * Hosts StoreSelectTimeFragment in a single-fragment activity, with the store name from TempEntity
 * as the title and a home menu on the left.
 */
package com.galdetec.drjing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galdetec.drjing.R;
import com.galdetec.drjing.entity.TempEntity;
import com.galdetec.drjing.fragment.index.StoreSelectTimeFragment;

/**
 * <p>
 * Description: 门店预约时技师时间
 * </p>
 *
 */
public class StoreSelectTimeActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new StoreSelectTimeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is read once at creation, so it shows whatever store name TempEntity holds at
        // that moment.
        setTitleBarTitle(TempEntity.getStoreName());
        addTitleBarLeftMenu(R.id.menu_index, R.drawable.icon_home, "");
        showTitleBar();
    }
}
