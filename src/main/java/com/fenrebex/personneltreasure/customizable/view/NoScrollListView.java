/*
 * A ListView that asks for an AT_MOST height spec of Integer.MAX_VALUE >> 2, so every row is
 * measured and shown inside a scrolling parent. Only the XML-inflation constructor exists.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <p>当ScrollView里调用ListView，会导致ListView只显示一行的问题</p>
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/** 该方法解决了ListView数据显示不全的问题 */
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
