/*
 * Applies one fixed look to a tab strip: tabs stretched across the width, purple indicator, gray
 * text, and no divider or underline.
 */
package com.galdetec.drjing.helper;

import android.content.res.Resources;
import android.util.TypedValue;

import com.astuetz.PagerSlidingTabStrip;
import com.galdetec.drjing.R;

/**
 * <b>PagerSlidingTabStripHelper.java</b><br/>
 * <b>功能说明：</b>PagerSlidingTabStrip帮助类<br/>
 *
 */
public class PagerSlidingTabStripHelper {

	/**
	 * PagerSlidingTabStrip的自定义
	 * @param pagerSlidingTabStrip
	 * @param resources
	 */
	public static final void customizationSetting(PagerSlidingTabStrip pagerSlidingTabStrip, Resources resources){
		pagerSlidingTabStrip.setShouldExpand(true);
		pagerSlidingTabStrip.setDividerColorResource(R.color.transparent);
		pagerSlidingTabStrip.setIndicatorColorResource(R.color.purple);
		// Converts 2 sp to pixels using the display's scaled density and truncates; a scaled
		// density of 3.0 gives 6 px.
		int underlineHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, resources.getDisplayMetrics());
		pagerSlidingTabStrip.setIndicatorHeight(underlineHeight);
		pagerSlidingTabStrip.setTextColorResource(R.color.gray);
		// Text size is likewise given in pixels, so 16 sp becomes 48 px at a scaled density of
		// 3.0.
		int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, resources.getDisplayMetrics());
		pagerSlidingTabStrip.setTextSize(textSize);
		pagerSlidingTabStrip.setUnderlineColorResource(R.color.transparent);
		pagerSlidingTabStrip.setUnderlineHeight(0);
	}
}
