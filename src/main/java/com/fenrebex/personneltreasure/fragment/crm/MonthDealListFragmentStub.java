/*
 * Hosts a MonthDealListFragment under a month-type date picker. Each picked date is passed to the
 * child's setMonth, which reloads its deals, and the staff id is forwarded whenever the child
 * exists.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDateTimeSelectedListFragment;

public class MonthDealListFragmentStub extends BaseDateTimeSelectedListFragment {

    private String staffId;
    private MonthDealListFragment monthFragment;

    @Override
    protected void initFragmentSelectors() {
        monthFragment = new MonthDealListFragment();
        // staffId is also stored on the stub, so a value set through setStaffId before this runs
        // still reaches the new child.
        monthFragment.setEmployeeId(staffId);

        DetailLoadingController controller =
                new DetailLoadingController(monthFragment, new DetailLoadingController.RetryListener() {

                    @Override
                    public void onRetry() {
                        // A retry from the loading controller calls this stub's reload.
                        reload();
                    }
                });
        getFragmentSelectors().add(controller);
    }

    @Override
    protected void onDateSelected(Long date) {
        // Dates picked before initFragmentSelectors has run are ignored.
        if (monthFragment != null) {
            monthFragment.setMonth(date);
        }
    }

    @Override
    protected DateFormatType getDateType() {
        return DateFormatType.MONTH;
    }

    public MonthDealListFragmentStub setStaffId(String staffId) {
        this.staffId = staffId;
        if (monthFragment != null) {
            monthFragment.setEmployeeId(staffId);
        }
        return this;
    }
}
