/*
 * LinearLayout that builds its content in the constructor. It inflates one step item layout, asks
 * the application's image loader to show the given URL in that item's image view, and adds the
 * item as its only child, filling the width and wrapping the content height.
 */
package com.galdetec.drjing.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdetec.drjing.R;
import com.galdetec.drjing.helper.AppContext;

public class AddViewForLinearLayout extends LinearLayout {

	public AddViewForLinearLayout(Context context, String url,
			AppContext appContext) {
		super(context);
		// Runs inside the constructor, so the child already exists once the view has been created.
		init(url, context,appContext);

	}

	private void init(String url, Context context, AppContext application) {

		// Inflated with a null root, so the item's own root layout params are dropped. Only the
		// params passed to addView below take effect.
		View tempView = View.inflate(context, R.layout.item_project_introduce_step_view,
				null);
		ImageView tempImageView = (ImageView) tempView
				.findViewById(R.id.item_projectIntroduce_step_imageView);
		application.getImageLoader().displayImage(url,
				tempImageView, application.getOptions());
		LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.FILL_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置四周边
		layoutParams.setMargins(0, 0, 0, 0);
		addView(tempView, layoutParams);
	}
}
