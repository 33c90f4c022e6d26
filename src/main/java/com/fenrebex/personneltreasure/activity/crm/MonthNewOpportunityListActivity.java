package com.fenrebex.personneltreasure.activity.crm;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.crm.MonthNewOpportunityListFragment;
import com.fenrebex.personneltreasure.fragment.crm.MonthClientListFragmentStub;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * New opportunities (estimated deals) of a month for one employee. The month defaults to the current one and is changed with the picker above the list;
 * the "employee" extra is the staff id.
 */
public class MonthNewOpportunityListActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_month_new_opportunity));
        super.setupBackNavigation();

        // The staff id goes on the list itself. The shared month page only wraps the list and adds
        // the picker.
        MonthNewOpportunityListFragment listFragment = new MonthNewOpportunityListFragment();
        listFragment.setEmployeeId(getIntent().getStringExtra("employee"));
        detailFragment = new MonthClientListFragmentStub().setListFragment(listFragment);
    }
}
