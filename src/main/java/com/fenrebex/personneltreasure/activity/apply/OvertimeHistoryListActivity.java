/*
 * Shows overtime application history in OvertimeHistoryListFragment inside the shared history-list
 * layout. It also turns the tv_myservice text view into a button that starts OvertimeApplyActivity
 * through its launch helper.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.OvertimeApplyActivity;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.OvertimeHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class OvertimeHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        // Reuses the general-history layout, which supplies the tv_myservice view looked up in
        // initDetailFragment.
        return R.layout.activity_general_history_list;
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.overtime_history_title));
        super.setupBackNavigation();
        // Only creates the fragment and stores it in the inherited detailFragment field.
        detailFragment = new OvertimeHistoryListFragment();
        // add the apply button
        TextView operateView = (TextView) findViewById(R.id.tv_myservice);
        operateView.setText(CommonUtil.getString(R.string.apply_an_overtime));
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request code is used here; starting the screen is left to
                // OvertimeApplyActivity.launch.
                OvertimeApplyActivity.launch(OvertimeHistoryListActivity.this);
            }
        });
    }
}
