/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh 1.x), which no registry here serves: a
 * layout around one scrolling content view. Pulling the content down from its top past a threshold
 * and letting go calls the refresh listener; pulling it up from its end calls the load-more
 * listener. finishRefresh / finishLoadMore put the content back.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Unlike the library, this stub has no animation and no load-more footer: the content view is only
 * moved with setTranslationY, and a pull is only picked up through the touch interception below.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = -1;

    private final ClassicsHeader header;
    private final int touchSlop;
    private final int threshold;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSetByUser = false;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private int dragging = DRAG_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = new ClassicsHeader(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
    }

    /**
     * The scrolling content: the first child that is not the header.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        this.enableLoadMore = enabled;
        this.loadMoreSetByUser = true;
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /**
     * Setting a load-more listener turns load more on, unless it was turned off explicitly.
     */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        if (!loadMoreSetByUser) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(ClassicsHeader.STATE_FINISH);
        }
        resetContent();
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        resetContent();
        return this;
    }

    /**
     * Starts a refresh as if the user had pulled: calls the refresh listener unless one is running.
     */
    @Override
    public boolean autoRefresh() {
        if (refreshing || !enableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * The content jumps straight to the threshold and the refresh listener runs at once, inside
     * this call (so also inside autoRefresh); the library first animates the header open.
     */
    private void startRefresh() {
        refreshing = true;
        header.setVisibility(VISIBLE);
        header.setState(ClassicsHeader.STATE_REFRESHING);
        View content = getContent();
        if (content != null) {
            content.setTranslationY(threshold);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * No footer is shown while loading and the content springs back to 0 at once; the library
     * keeps its footer shown until finishLoadMore.
     */
    private void startLoadMore() {
        loading = true;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    private void resetContent() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(0);
        }
        header.setVisibility(GONE);
        header.setState(ClassicsHeader.STATE_PULLING);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                detectDrag(content, ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging != DRAG_NONE;
    }

    private void detectDrag(View content, float dy) {
        if (enableRefresh && dy > touchSlop && !content.canScrollVertically(-1)) {
            dragging = DRAG_DOWN;
        } else if (enableLoadMore && dy < -touchSlop && !content.canScrollVertically(1)) {
            dragging = DRAG_UP;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || refreshing || loading) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Touches the content does not take start here; keep them to see whether they pull.
            downY = ev.getY();
            dragging = DRAG_NONE;
            return true;
        }
        if (dragging == DRAG_NONE) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                detectDrag(content, ev.getY() - downY);
            }
            if (dragging == DRAG_NONE) {
                return true;
            }
        }
        // Half the finger's travel, so the content lags behind it.
        float offset = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_DOWN) {
                    offset = Math.max(0, offset);
                    header.setVisibility(VISIBLE);
                    header.setState(offset >= threshold ? ClassicsHeader.STATE_RELEASE : ClassicsHeader.STATE_PULLING);
                } else {
                    offset = Math.min(0, offset);
                }
                content.setTranslationY(offset);
                return true;
            case MotionEvent.ACTION_UP:
                int direction = dragging;
                dragging = DRAG_NONE;
                if (direction == DRAG_DOWN && offset >= threshold) {
                    startRefresh();
                } else if (direction == DRAG_UP && -offset >= threshold) {
                    startLoadMore();
                } else {
                    resetContent();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = DRAG_NONE;
                resetContent();
                return true;
            default:
                return true;
        }
    }
}
