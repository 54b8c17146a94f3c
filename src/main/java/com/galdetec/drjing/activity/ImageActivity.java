package com.galdetec.drjing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.galdetec.drjing.R;

import java.util.ArrayList;

/**
 * Full-screen image pager that extends plain Activity, so there is no title bar, loading dialog or
 * AppManager registration. It reads a list of image URLs from the launching intent and shows one
 * page per URL, loading each image with Picasso.
 */
public class ImageActivity extends Activity
{
	private ViewPager mViewPager;

	private ArrayList mArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// The list of URL strings comes from the "public_id_array_list" extra; if it is absent, no
		// adapter is set and the pager stays empty.
		mArrayList = getIntent().getStringArrayListExtra("public_id_array_list");
		if (mArrayList != null) {
			mViewPager.setAdapter(new BannerAdapter(mArrayList));
			// A limit equal to the page count keeps every page attached once it has been created,
			// so pages are not rebuilt as the user swipes.
			mViewPager.setOffscreenPageLimit(mArrayList.size());
		}
	}

	private class BannerAdapter extends PagerAdapter {
		private ArrayList mList;

		public BannerAdapter(ArrayList arrayList) {
			mList = arrayList;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each element must be a String URL; getStringArrayListExtra fills the list with
			// strings only.
			String imgUrl = (String)mList.get(position);
			
			View view = View.inflate(ImageActivity.this, R.layout.item_image_view, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
			Picasso.with(ImageActivity.this).load(imgUrl).into(imageView);

			// The inflated page is added to the container and also returned as the page key, which
			// isViewFromObject matches by identity.
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
