/*
 * Lists one client's estimated deals for one staff member through EstimateListFragment.
 * initDetailFragment reads the "clientId" and "employee" extras, passes them to the fragment
 * through chained setters, installs it as detailFragment, and makes the toolbar button call the
 * fragment's openNewEstimate with the same client id.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.crm.EstimateListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Estimated deals of one client ("clientId") for one staff member ("employee"). The toolbar button
 * adds an estimate for this client.
 */
public class EstimateDealListActivity extends BaseNormalListActivity {

    /**
     * Held with its own type so the button can call openNewEstimate without a cast.
     */
    private EstimateListFragment estimateFragment;

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.crm_estimate_deal));
        super.setupBackNavigation();

        // Final so the click listener can capture it, so new estimates go to the client being
        // listed.
        final String clientId = getIntent().getStringExtra("clientId");
        estimateFragment = new EstimateListFragment()
                .setClientId(clientId)
                .setStaffId(getIntent().getStringExtra("employee"));
        detailFragment = estimateFragment;

        setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                estimateFragment.openNewEstimate(EstimateDealListActivity.this, clientId);
            }
        });
    }
}
