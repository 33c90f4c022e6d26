/*
 * A ViewPager whose swiping can be turned off with setScrollable(false). Both touch hooks then
 * return false without calling ViewPager, so touches reach the pages or the parent instead, while
 * setCurrentItem can still change pages.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	/**
	 * Defaults to true, which gives normal ViewPager behaviour.
	 */
	private boolean scrollable = true;

	public NoScrollViewPager(Context context) {
		super(context);
	}
	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollable){
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollable){
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setScrollable(boolean scrollable){
		this.scrollable = scrollable;
	}
}
