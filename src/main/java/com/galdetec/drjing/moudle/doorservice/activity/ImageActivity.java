/*
 * Shows the string list passed under PublicId.ARRAY_LIST as pages of a ViewPager through
 * BannerAdapter, with two text views that step one page back or forward and wrap around at the
 * ends.
 */
package com.galdetec.drjing.moudle.doorservice.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;
import com.galdetec.drjing.helper.PublicId;
import com.galdetec.drjing.moudle.doorservice.adapter.BannerAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_image)
public class ImageActivity extends Activity {
    @App
    AppContext appContext;
    @ViewById(R.id.viewPager)
    ViewPager mViewPager;
    @Bean
    BannerAdapter bannerAdapter;
    private ArrayList mArrayList;

    @AfterViews
    void initViews() {
        // Without this extra no adapter is set and mArrayList stays null.
        mArrayList = getIntent().getStringArrayListExtra(PublicId.ARRAY_LIST);
        if (mArrayList != null) {
            bannerAdapter.setList(mArrayList);
            mViewPager.setAdapter(bannerAdapter);
            // A limit equal to the page count keeps every loaded page alive instead of recreating
            // it while paging.
            mViewPager.setOffscreenPageLimit(mArrayList.size());
        }
    }


    @Click
    void index_slipLeft_textView() {
        int currentItem = mViewPager.getCurrentItem();
        // Wraps around: with three pages, going back from page 0 lands on page 2.
        if (currentItem == 0) {
            mViewPager.setCurrentItem(mArrayList.size() - 1);
            return;
        }
        mViewPager.setCurrentItem(currentItem - 1);
    }

    @ViewById
    TextView index_slipLeft_textView;

    @ViewById
    TextView index_slipRight_textView;

    @Click
    void index_slipRight_textView() {
        int currentItem = mViewPager.getCurrentItem();
        // Going forward from the last page returns to the first; with three pages, page 2 goes to
        // page 0.
        if (currentItem == mArrayList.size() - 1) {
            mViewPager.setCurrentItem(0);
            return;
        }
        mViewPager.setCurrentItem(currentItem + 1);
    }
}
