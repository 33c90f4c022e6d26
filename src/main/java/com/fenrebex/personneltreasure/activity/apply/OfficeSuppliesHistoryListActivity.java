/*
 * Shows office-supplies application history in OfficeSuppliesHistoryListFragment inside the shared
 * history-list layout. It also turns the tv_myservice text view into a button that opens
 * OfficeSuppliesApplyActivity for a new application.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.OfficeSuppliesHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class OfficeSuppliesHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_general_history_list;
    }

    @Override
    protected void initDetailFragment() {
        super.setToolbarMiddleText(AppHelper.getString2(R.string.apply_history_item_title));
        super.setupBackNavigation();
        // Only creates the fragment and stores it in the inherited detailFragment field.
        detailFragment = new OfficeSuppliesHistoryListFragment();
        // add the apply button
        TextView operateView = (TextView) findViewById(R.id.tv_myservice);
        // The button reuses the office-supplies apply title as its label.
        operateView.setText(AppHelper.getString2(R.string.home_office_supplies_apply));
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(OfficeSuppliesHistoryListActivity.this.context, OfficeSuppliesApplyActivity.class);
                // Started for a result with request code 27001, the same code the general history
                // list uses. This class does not override onActivityResult, so the result goes to
                // the base class.
                OfficeSuppliesHistoryListActivity.this.startActivityForResult(intent, 27001);
            }
        });
    }
}
