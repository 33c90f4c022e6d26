/*
 * A RelativeLayout that tracks its own bottom edge over layouts and reports to a listener when it
 * drops below, or returns to, the largest bottom seen. The first layout records that baseline and
 * sends -1; a smaller bottom later sets keyboardShown and sends -3 with the gap; reaching the
 * baseline again clears the flag and sends -2.
 */
package com.fenrebex.personneltreasure.customizable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenrebex.personneltreasure.d.KeyBoardStateListener;

public class KeyBoardRelativeLayout extends RelativeLayout {


    private boolean keyboardShown;

    /**
     * Largest bottom coordinate seen so far; it never shrinks.
     */
    private int maxHeight;

    private boolean laidOut;

    private KeyBoardStateListener stateListener;

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Example: baseline 1920, then b = 1000 with changed true gives -3 and 920; each further
        // changed layout while lower sends it again.
        if (laidOut && maxHeight > b) {
            keyboardShown = true;
            if (stateListener != null && changed) {
                stateListener.onRangeChanged(-3, maxHeight - b);
            }
        }

        // Only fires after a drop was seen, so the first layout, where maxHeight equals b, sends
        // just -1.
        if (laidOut && keyboardShown && maxHeight == b) {
            keyboardShown = false;
            if (stateListener != null) {
                stateListener.onRangeChanged(-2, 0);
            }
        }

    }

    /**
     * Attach before the first layout, or the -1 call is missed.
     */
    public void setOnKeyBoardStateListener(KeyBoardStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public KeyBoardRelativeLayout(Context context) {
        super(context);
    }

}
