package com.fenrebex.personneltreasure.activity.crm;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.crm.SaleProfileFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Monthly sales profile of another staff member, whose staff id comes in the "employee" extra.
 */
public class OtherSaleProfileActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_sale_profile));
        super.setupBackNavigation();

        // Same profile page as the signed-in user's own, but pointed at the staff id from the
        // extra.
        detailFragment = new SaleProfileFragment().setEmployeeId(getIntent().getStringExtra("employee"));
    }
}
