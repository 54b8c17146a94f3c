/*
 * Fits a bitmap to an ImageView: the bitmap is cut to the view's measured size, given rounded
 * corners, and then set as the view's image.
 */
package com.galdetec.drjing.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ImageViewAddCorners {

	/**
	 * 把bitmap处理后添加到ImageView
	 */
	public void imageViewAddRoundedCorners(ImageView iv, Bitmap bitmap,
			int cornerRadius, int margin) {
		// Measured sizes stay zero until the view has had its first measure pass.
		final int w = iv.getMeasuredWidth();
		final int h = iv.getMeasuredHeight();

		CutPicture cutPicture = new CutPicture();

		// 按ImageView的尺寸裁剪bitmap
		Bitmap layerBitmap = cutPicture.cutBitmap(bitmap, w, h);
		// 给裁剪后的bitmap添加圆角
		RoundedCornersTransformation rt = new RoundedCornersTransformation(
				cornerRadius, margin);
		iv.setImageBitmap(rt.transform(layerBitmap));
	}
}
