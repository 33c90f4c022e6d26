package com.fenrebex.personneltreasure.activity.crm;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.crm.MonthStageChangedClientListFragment;
import com.fenrebex.personneltreasure.fragment.crm.MonthClientListFragmentStub;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Clients whose sale stage changed in a month, for one employee. The month defaults to the current one and is changed with the picker above the list;
 * the "employee" extra is the staff id.
 */
public class MonthStageChangedClientListActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_month_stage_changed_client));
        super.setupBackNavigation();

        // The staff id goes on the list itself. The shared month page only wraps the list and adds
        // the picker.
        MonthStageChangedClientListFragment listFragment = new MonthStageChangedClientListFragment();
        listFragment.setEmployeeId(getIntent().getStringExtra("employee"));
        detailFragment = new MonthClientListFragmentStub().setListFragment(listFragment);
    }
}
