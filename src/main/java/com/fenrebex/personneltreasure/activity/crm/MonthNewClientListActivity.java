package com.fenrebex.personneltreasure.activity.crm;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.crm.MonthNewClientListFragment;
import com.fenrebex.personneltreasure.fragment.crm.MonthClientListFragmentStub;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * New clients of a month for one employee; a tapped client opens its deal overview. The month defaults to the current one and is changed with the picker above the list;
 * the "employee" extra is the staff id.
 */
public class MonthNewClientListActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_month_new_client));
        super.setupBackNavigation();

        // The staff id goes on the list itself. The shared month page only wraps the list and adds
        // the picker.
        MonthNewClientListFragment listFragment = new MonthNewClientListFragment();
        listFragment.setEmployeeId(getIntent().getStringExtra("employee"));
        detailFragment = new MonthClientListFragmentStub().setListFragment(listFragment);
    }
}
