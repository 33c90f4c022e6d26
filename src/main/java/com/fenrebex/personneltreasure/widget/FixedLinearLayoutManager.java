/*
 * A LinearLayoutManager whose layout pass catches IndexOutOfBoundsException from the standard
 * implementation and prints its stack trace instead of letting it propagate; the constructors only
 * forward to the matching superclass constructors.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixedLinearLayoutManager extends LinearLayoutManager {
    public FixedLinearLayoutManager(Context context) {
        super(context);
    }

    public FixedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FixedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception ends this layout pass without being rethrown, so the children keep
            // whatever partial layout the superclass reached before it threw.
            e.printStackTrace();
        }
    }
}
