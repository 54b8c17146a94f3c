package com.galdetec.drjing.widget;

import android.graphics.Bitmap;

/**
 * Crops a picture to a view's size (ImageViewAddCorners): scaled to cover w x h, keeping its
 * proportions, then cut to the middle w x h.
 */
public class CutPicture {

	public Bitmap cutBitmap(Bitmap bitmap, int w, int h) {
		float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(w, Math.round(bitmap.getWidth() * scale)),
				Math.max(h, Math.round(bitmap.getHeight() * scale)), true);
		return Bitmap.createBitmap(scaled, (scaled.getWidth() - w) / 2, (scaled.getHeight() - h) / 2, w, h);
	}
}
