/*
 * Animation that grows a view to 1.5 times its size on both axes while fading it from opaque to
 * transparent, with all three running together over the shared duration and quintic ease-out.
 */
package com.galdetec.drjing.widget;

import android.view.View;

import com.daimajia.easing.Glider;
import com.daimajia.easing.Skill;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * <p>
 * 放大并淡出消失
 */
public class TakingOffAnimator extends BaseViewAnimator {

	@Override
	protected void prepare(View target) {
		getAnimatorAgent().playTogether(
				Glider.glide(Skill.QuintEaseOut, getDuration(),
						ObjectAnimator.ofFloat(target, "scaleX", 1, 1.5f)),
				Glider.glide(Skill.QuintEaseOut, getDuration(),
						ObjectAnimator.ofFloat(target, "scaleY", 1, 1.5f)),
				Glider.glide(Skill.QuintEaseOut, getDuration(),
						ObjectAnimator.ofFloat(target, "alpha", 1, 0)));
	}
}
