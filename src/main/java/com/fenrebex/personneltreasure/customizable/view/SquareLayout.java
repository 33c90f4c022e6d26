/*
 * A RelativeLayout whose height is forced to equal its measured width. It first takes its width
 * from the incoming spec, then measures itself and its children again with that width as an exact
 * size for both dimensions.
 */
package com.fenrebex.personneltreasure.customizable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * <p>自定义正方形RelativeLayout</p>
 */
public class SquareLayout extends RelativeLayout {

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
        // getDefaultSize returns the spec's size for EXACTLY and AT_MOST, but 0 for UNSPECIFIED,
        // so an unbounded width makes the square 0 by 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        // 高度和宽度一样
        heightMeasureSpec = widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Measures the children again and sets the final dimensions using the square exact specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
