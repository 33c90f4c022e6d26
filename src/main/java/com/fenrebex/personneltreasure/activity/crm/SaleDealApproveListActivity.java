/*
 * Lists the deals waiting for the user's approval and puts a history button in the toolbar that
 * opens the deals already approved. jumpToNextActivity runs right after the base onCreate.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.crm.DealApproveListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * Deals waiting for the signed-in user's approval. The toolbar button opens the deals already
 * approved.
 */
public class SaleDealApproveListActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.sale_approve));
        super.setupBackNavigation();
        // The history screen is started without a result.
        setToolbarRightText(AppHelper.getString2(R.string.text_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DealApproveHistoryListActivity.class));
            }
        });

        detailFragment = new DealApproveListFragment();
    }
}
