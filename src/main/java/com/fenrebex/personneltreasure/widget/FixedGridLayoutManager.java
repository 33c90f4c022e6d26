/*
 * A GridLayoutManager whose only change is reporting no support for predictive item animations;
 * its constructors pass straight to the superclass.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 关闭预测性条目动画的GridLayoutManager
 */
public class FixedGridLayoutManager extends GridLayoutManager {

    /**
     * With false, RecyclerView runs simple appear and disappear animations for adapter changes
     * instead of predictive ones.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public FixedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FixedGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FixedGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }


}
