/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * which no registry here serves: wraps a scrolling view between a top and a bottom text line.
 * Pulling the view past its start (or end, by mode) and letting go past a threshold calls the
 * refresh listener; onRefreshComplete hides the line again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This enum has no MANUAL_REFRESH_ONLY, which the library's Mode offers.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLine headerLine;
    private final LoadingLine footerLine;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;

    private float downY;
    /** 1 while pulled from the start, -1 from the end, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        headerLine = new LoadingLine(context);
        footerLine = new LoadingLine(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLine, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The texts of both lines.
     */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                headerLine.lastUpdated = label;
                footerLine.lastUpdated = label;
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                headerLine.pullLabel = pullLabel;
                footerLine.pullLabel = pullLabel;
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                headerLine.refreshingLabel = refreshingLabel;
                footerLine.refreshingLabel = refreshingLabel;
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                headerLine.releaseLabel = releaseLabel;
                footerLine.releaseLabel = releaseLabel;
            }
        };
    }

    public final void onRefreshComplete() {
        refreshing = false;
        // The lines are hidden at once, whereas the library scrolls its header or footer back out
        // of sight.
        headerLine.setVisibility(GONE);
        footerLine.setVisibility(GONE);
    }

    private boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    private boolean isReadyForPullEnd() {
        return !refreshableView.canScrollVertically(1);
    }

    private void detect(float dy) {
        if (mode.permitsPullFromStart() && dy > touchSlop && isReadyForPullStart()) {
            pulling = 1;
        } else if (mode.permitsPullFromEnd() && dy < -touchSlop && isReadyForPullEnd()) {
            pulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            detect(ev.getY() - downY);
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    detect(dy);
                }
                if (pulling != 0) {
                    LoadingLine line = pulling > 0 ? headerLine : footerLine;
                    // The pulled line is simply made visible and the content does not move. The
                    // library moves the content with the finger at half the drag distance.
                    line.setVisibility(VISIBLE);
                    line.show(Math.abs(dy) / 2 >= threshold ? LoadingLine.RELEASE : LoadingLine.PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling != 0 && Math.abs(dy) / 2 >= threshold) {
                    startRefresh(pulling > 0 ? headerLine : footerLine);
                } else {
                    onRefreshComplete();
                }
                pulling = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(LoadingLine line) {
        refreshing = true;
        line.setVisibility(VISIBLE);
        line.show(LoadingLine.REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    /**
     * Starts a refresh as if the list had been pulled from its start (or from its end when only
     * that is allowed).
     */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefresh(mode == Mode.PULL_FROM_END ? footerLine : headerLine);
        }
    }

    private static final class LoadingLine extends TextView {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;

        CharSequence pullLabel = "Pull to refresh";
        CharSequence releaseLabel = "Release to refresh";
        /**
         * The labels start as fixed English texts, whereas the library takes them from its
         * localized string resources.
         */
        CharSequence refreshingLabel = "Loading…";
        CharSequence lastUpdated;

        LoadingLine(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setVisibility(GONE);
        }

        void show(int state) {
            CharSequence text = state == RELEASE ? releaseLabel : state == REFRESHING ? refreshingLabel : pullLabel;
            // The last-updated label is added as a second line of the same text, whereas the
            // library shows it in a separate sub-header text.
            setText(lastUpdated == null ? text : text + "\n" + lastUpdated);
        }
    }
}
