/*
 * A banner page whose layout comes from item_image_view; the annotation framework binds imageView
 * by field name once the layout is inflated.
 */
package com.galdetec.drjing.moudle.doorservice.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 新闻图片滚动条
 *
 */
@EViewGroup(R.layout.item_image_view)
public class BannerItem extends LinearLayout {

    @ViewById
    ImageView imageView;

    public BannerItem(Context context) {
        super(context);
    }

    /**
     * Called by BannerAdapter after the item is built, so imageView is already bound; loading is
     * left to the app's image loader with its shared display options.
     */
    void bind(AppContext appContext, String imageUrl) {
    	appContext.getImageLoader().displayImage(imageUrl, imageView, appContext.getOptions());
    }
}
