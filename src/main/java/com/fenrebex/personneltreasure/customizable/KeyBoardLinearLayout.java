/*
 * A LinearLayout that tracks its own bottom edge over layouts and tells a listener when it drops
 * below, or comes back to, the largest bottom seen. The first layout sets that baseline and sends
 * -1; a later smaller bottom sets keyboardShown and sends -3 with the gap; returning to the
 * baseline clears the flag and sends -2.
 */
package com.fenrebex.personneltreasure.customizable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.d.KeyBoardStateListener;

public class KeyBoardLinearLayout extends LinearLayout {


    private boolean keyboardShown;

    private KeyBoardStateListener stateListener;

    /**
     * Largest bottom coordinate b seen so far, not a measured height; it only ever grows.
     */
    private int maxHeight;

    private boolean laidOut;

    public KeyBoardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!laidOut) {
            laidOut = true;
            maxHeight = b;
            if (stateListener != null) {
                stateListener.onRangeChanged(-1, 0);
            }
        } else {
            maxHeight = maxHeight < b ? b : maxHeight;
        }

        // Example: baseline 1920, then b = 1100 with changed true sends -3 and 820; this repeats
        // on every changed layout while the bottom stays lower.
        if (laidOut && maxHeight > b) {
            keyboardShown = true;
            if (stateListener != null && changed) {
                stateListener.onRangeChanged(-3, maxHeight - b);
            }
        }

        // Also fires when the bottom grows past the old maximum, since maxHeight was just raised
        // to equal b.
        if (laidOut && keyboardShown && maxHeight == b) {
            keyboardShown = false;
            if (stateListener != null) {
                stateListener.onRangeChanged(-2, 0);
            }
        }
    }

    /**
     * Set it before the first layout, otherwise the -1 call is missed.
     */
    public void setOnKeyBoardStateListener(KeyBoardStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public KeyBoardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardLinearLayout(Context context) {
        super(context);
    }


}
