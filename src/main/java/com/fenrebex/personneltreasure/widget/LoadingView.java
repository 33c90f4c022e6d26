/*
 * An image view that, once attached to a window, sets its image and runs an endless one-second
 * linear rotation about its centre; every attach builds a new animation.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class LoadingView extends AppCompatImageView {

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void startRotation() {
		RotateAnimation animation = new RotateAnimation(0, 360,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// -1 is Animation.INFINITE, so the rotation repeats until the animation is cleared or
		// replaced.
		animation.setRepeatCount(-1);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setFillAfter(true);
		setImageResource(2131231106);
		// 开始动画
		this.setAnimation(animation);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRotation();
	}
}
