/*
 * Holds a 1-based page number, starting at 1, and an optional listener. setPage only stores the
 * value; the listener hears the page only when a subclass calls notifyPageSelected, which does
 * nothing while no listener is set.
 */
package com.fenrebex.personneltreasure.fragment.base;

import com.fenrebex.personneltreasure.base.BaseFragment;

public abstract class BasePageSelectedFragment extends BaseFragment {
    private int page = 1;

    private OnPageSelectedListener pageListener = null;

    protected void notifyPageSelected() {
        if (pageListener != null) {
            pageListener.onPageSelected(page);
        }
    }

    protected OnPageSelectedListener getPageListener() {
        return pageListener;
    }

    public int getPage() {
        return page;
    }

    public BasePageSelectedFragment setPageListener(OnPageSelectedListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int page);
    }
}
