/*
 * Feeds a ViewPager with one BannerItem per list entry, using each entry's toString() as the image
 * URL that the item loads. The list is set through setList before the pager asks for pages, and
 * appContext is supplied by the annotation framework.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.galdetec.drjing.helper.AppContext;

import java.util.ArrayList;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

/**
 * 服务中的轮播图适配器
 *
 */
@EBean
public class BannerAdapter extends PagerAdapter {

    @App
    AppContext appContext;

    /**
     * The list is raw, so any element type is accepted; only its string form is used.
     */
    private  ArrayList mList;

    public void setList(ArrayList list) {
        mList = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerItem view = BannerItem_.build(appContext);
        view.bind(appContext, mList.get(position).toString());
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough to match a
        // view to its key.
        return view == object;
    }
}
