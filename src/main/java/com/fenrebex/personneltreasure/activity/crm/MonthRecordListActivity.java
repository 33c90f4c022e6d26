/*
 * Shows sell-record clients for one staff member, one month at a time. The activity builds a
 * month-picker stub, passes it the "employee" extra and uses it as the detail fragment. When its
 * base asks for selectors, the stub creates the record list with the stored id and wraps it in a
 * DetailLoadingController whose retry calls reload. Each month picked in the base is then
 * forwarded to the list through onDateSelected.
 */
package com.fenrebex.personneltreasure.activity.crm;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDateTimeSelectedListFragment;
import com.fenrebex.personneltreasure.fragment.crm.MonthRecordListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Clients with sell records in a month, for the staff member given by the "employee" extra.
 */
public class MonthRecordListActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_month_sell_record));
        super.setupBackNavigation();

        MonthRecordListFragmentStub stub = new MonthRecordListFragmentStub();
        stub.setEmployeeId(getIntent().getStringExtra("employee"));
        detailFragment = stub;
    }

    /**
     * Month picker page over the record list; the chosen month is forwarded to the list.
     */
    public static class MonthRecordListFragmentStub extends BaseDateTimeSelectedListFragment {

        /**
         * Null until initFragmentSelectors runs; the guards below depend on that.
         */
        private MonthRecordListFragment recordFragment;
        /**
         * Kept so an id set before the list exists still reaches it when it is created.
         */
        private String employeeId;

        @Override
        protected void initFragmentSelectors() {
            recordFragment = new MonthRecordListFragment();
            recordFragment.setEmployeeId(employeeId);
            DetailLoadingController controller = new DetailLoadingController(recordFragment,
                    new DetailLoadingController.RetryListener() {
                        @Override
                        public void onRetry() {
                            reload();
                        }
                    });
            getFragmentSelectors().add(controller);
        }

        @Override
        protected void onDateSelected(Long date) {
            // Dates picked before the list is created, or null dates, are dropped.
            if (recordFragment != null && date != null) {
                recordFragment.setMonth(date);
            }
        }

        @Override
        protected DateFormatType getDateType() {
            return DateFormatType.MONTH;
        }

        /**
         * Works before or after initFragmentSelectors: stores the id and also pushes it into a
         * list that already exists. Returns this for chaining.
         */
        public MonthRecordListFragmentStub setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
            if (recordFragment != null) {
                recordFragment.setEmployeeId(employeeId);
            }
            return this;
        }
    }
}
