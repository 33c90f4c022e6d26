package com.fenrebex.personneltreasure.fragment.crm;

import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDateTimeSelectedListFragment;

/**
 * Hosts one MonthPayListFragment inside a month picker and wraps it in a loading controller whose
 * retry reloads the whole page.
 */
public class MonthPayListFragmentStub extends BaseDateTimeSelectedListFragment {

    private MonthPayListFragment payListFragment;

    private String month;

    @Override
    protected void initFragmentSelectors() {
        payListFragment = new MonthPayListFragment();
        // The employee id may have been set through setStaffId before this runs, so it is copied
        // across here.
        payListFragment.setEmployeeId(month);
        DetailLoadingController loadingController = new DetailLoadingController(payListFragment,
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        reload();
                    }
                });
        getFragmentSelectors().add(loadingController);
    }

    @Override
    protected void onDateSelected(Long date) {
        if (payListFragment != null) {
            // Picks made before initFragmentSelectors has built the inner fragment are dropped, not
            // queued.
            payListFragment.setMonth(date);
        }
    }

    @Override
    protected DateFormatType getDateType() {
        return DateFormatType.MONTH;
    }

    /**
     * Stores the value so initFragmentSelectors can apply it later, and forwards it at once if the inner
     * fragment already exists.
     */
    public MonthPayListFragmentStub setStaffId(String month) {
        this.month = month;
        if (payListFragment != null) {
            payListFragment.setEmployeeId(month);
        }
        return this;
    }
}
