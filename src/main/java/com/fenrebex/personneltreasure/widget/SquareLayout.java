/*
 * Makes a FrameLayout square: its side is the width allowed by the parent, and the height allowed
 * is ignored.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size under AT_MOST or EXACTLY and 0 under UNSPECIFIED, so
        // an unbounded width gives a 0 by 0 layout. The children are then measured inside that
        // exact square.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Make the view square, using the measured width for both width and height.
        int size = MeasureSpec.makeMeasureSpec(super.getMeasuredWidth(), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }
}
