/*
 * Lets callers switch page scrolling on and off; while it is off, scrollTo calls on the pager are
 * dropped.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CustomViewPager extends ViewPager {

    private boolean scanScroll = true; //默认可以左右滑动

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollTo(int x, int y) {
        // When disabled, the call is swallowed, so the pager's scroll offset stays where it is.
        if (scanScroll) super.scrollTo(x, y);
        //重写scrollTo()方法
    }

    //自定义方法setScanScroll()
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

}
