/*
 * A wrapping flow layout that places its children while measuring. onMeasure measures every child,
 * layoutFlowChildren computes each child's rectangle and stores it as that child's tag, and
 * onLayout only copies those rectangles. Because of this hand-off, onLayout relies on an earlier
 * onMeasure, and this class uses the children's tags for its own data.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class LinearFlowLayout extends ViewGroup {
	public LinearFlowLayout(Context context) {
		this(context, null);
	}

	public LinearFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinearFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 测量所有孩子所占用的全部宽和高
	 */
	private Map<String, Integer> layoutFlowChildren(int maxWidth) {
		// A row wraps when the next right edge would pass maxWidth, and the wrapped row starts at
		// left plus right padding. Example with no padding, maxWidth 200 and three 80x40 children:
		// the third goes to (0,40,80,80), the height is 80, and the width is maxWidth because
		// there is more than one line.
		int allChildWidth = getPaddingLeft();
		int allChildHeight = 0;
		int curTop = getPaddingTop();
		int curLeft = getPaddingLeft();
		boolean isOneLine = true;
		int rowHeight = 0;
		int leftGap = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			rowHeight = Math.max(rowHeight, childHeight);
			//判断一行是否放的下
			if (curLeft + childWidth > maxWidth) {//需要换行了
				isOneLine = false;
				curLeft = leftGap;
				curTop += rowHeight;
				allChildWidth = curLeft + childWidth;
				rowHeight = childHeight;
			} else {
				allChildWidth = curLeft + childWidth;
			}
			curLeft += childWidth;
			child.setTag(new Rect(curLeft - childWidth, curTop, curLeft, curTop + childHeight));
		}
		// Height is the last row's top, plus that row's tallest child, plus the bottom padding.
		allChildHeight += curTop + rowHeight + getPaddingBottom();
		Map<String, Integer> map = new HashMap<>();
		// A single row reports its actual right edge, so AT_MOST can shrink to the content; after
		// any wrap the full maxWidth is reported.
		if (isOneLine) {
			map.put("allChildWidth", allChildWidth);
		} else {
			map.put("allChildWidth", maxWidth);
		}
		map.put("allChildHeight", allChildHeight);
		return map;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Rect rect = (Rect) getChildAt(i).getTag();
			child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// maxWidth leaves out the right padding, so children stop short of it.
		Map<String, Integer> map = layoutFlowChildren(widthSize - getPaddingRight());
		// With UNSPECIFIED width mode the measured width stays 0.
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = map.get("allChildWidth");
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			int allHeight = map.get("allChildHeight");
			// An EXACTLY height smaller than the content is replaced by the content height.
			if (heightSize < allHeight) {
				height = allHeight;
			} else {
				height = heightSize;
			}
		} else {
			height = map.get("allChildHeight");
		}

		setMeasuredDimension(width, height);
	}
}
