/*
 * Places a page selector fragment above a parent detail view and lets its page number pick the
 * current detail page: page N maps to selector index N - 1. When pages switch, the current detail
 * fragment's requests are copied over, and a time range is applied only to that page's detail
 * fragment. The selector is added in onViewCreated after super has run, so getCurrentPage reports
 * 0 until then.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;

import java.util.Date;

public abstract class BasePageSelectedTimeRangeListFragment extends BaseObserverListFragment {
    private BasePageSelectedFragment pageSelectedFragment;

    /**
     * If createPageSelectedFragment returns null, a NullPointerException is thrown here. The
     * container becomes visible only after the selector's add has been committed.
     */
    private void addPageFragment() {
        pageSelectedFragment = createPageSelectedFragment();
        if (null == pageSelectedFragment) {
            throw new NullPointerException(getClass().getName()
                    + " need a pageSelectedFragment which is not null");
        }
        FragmentTransaction ft = super.getChildFragmentManager().beginTransaction();
        ft.add(R.id.fragment_time_select_container, pageSelectedFragment, "pageFragment");
        ft.commit();

        getView().findViewById(R.id.fragment_time_select_container).setVisibility(
                View.VISIBLE);
    }

    @Override
    protected int getCurrentPage() {
        // Before the selector exists, report no page; it maps to an out-of-range index.
        if (null == pageSelectedFragment) {
            return 0;
        }
        return pageSelectedFragment.getPage();
    }

    @Override
    protected void switchFragment() {
        super.switchFragment();
        // Runs after the parent has changed which fragments are visible. For example, on page 2
        // the requests of the detail fragment at index 1 are taken.
        if (super.isValidIndex(getFragmentSelectors(), getCurrentPage() - 1)) {
            BaseDetailFragment fragment = getFragmentSelectors().get(getCurrentPage() - 1)
                    .getDetailFragment();
            if (null != fragment) {
                setRequests(fragment.getRequests());
            }
        }
    }

    @Override
    protected void applyTimeRange(Date start, Date end) {
        // Out-of-range pages, including 0 before the selector exists, leave every detail
        // fragment's date range untouched.
        if (isValidIndex(getFragmentSelectors(), getCurrentPage() - 1)) {
            DetailLoadingController controller =
                    getFragmentSelectors().get(getCurrentPage() - 1);
            if (controller instanceof DetailLoadingController) {
                if (null != controller.getDetailFragment()) {
                    controller.getDetailFragment().setDateRange(start, end);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addPageFragment();
    }

    protected abstract BasePageSelectedFragment createPageSelectedFragment();
}
