/*
 * Lists work reports for the filter passed in the intent, defaulting to ALL, in a fragment that
 * loads automatically, and offers an action that opens the create screen.
 */
package com.fenrebex.personneltreasure.activity.workreport;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.workreport.BeReportedWorkReportListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

public class WorkReportListActivity extends BaseNormalListActivity {

    /**
     * Builds the fragment and the header action; the filter comes from a serializable extra keyed
     * by the WorkReportFilterType class name.
     */
    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.prompt_work_report));
        super.setupBackNavigation();
        WorkReportFilterType filterType = (WorkReportFilterType) getIntent().getSerializableExtra(WorkReportFilterType.class.getName());
        if (filterType == null) {
            filterType = WorkReportFilterType.ALL;
        }
        BeReportedWorkReportListFragment fragment = new BeReportedWorkReportListFragment();
        fragment.setFilter(filterType);
        fragment.setAutoLoad(true);
        detailFragment = fragment;

        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        // With the APPROVE filter the create action is hidden, though its text and click handler
        // are still set.
        if (filterType == WorkReportFilterType.APPROVE) {
            tv_action.setVisibility(View.GONE);
        }
        tv_action.setText(AppHelper.getString2(R.string.prompt_create_work_report));
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create screen with request code 12411; that screen returns RESULT_OK
                // after a save answered with response code 0.
                Intent intent = new Intent(context, CreateWorkReportActivity.class);
                startActivityForResult(intent, 12411);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_list_screening_desc;
    }
}
