/*
 * Fills the two hooks of BaseNormalListActivity for leave: the shared history-list layout, and a
 * setup step that sets the title and back navigation, stores a new VacationHistoryListFragment in
 * the inherited detailFragment field and labels the tv_myservice view as the leave apply button.
 * The fragment is only assigned here, not attached.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.VacationApplyActivity;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.VacationHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * History list of my leave applications, with a button that opens the leave form.
 */
public class VacationHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_general_history_list;
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.vacation_history_title));
        super.setupBackNavigation();
        detailFragment = new VacationHistoryListFragment();
        // The cast assumes the shared layout holds tv_myservice as a TextView.
        TextView operateView = (TextView) findViewById(R.id.tv_myservice);
        operateView.setText(CommonUtil.getString(R.string.apply_vacation));
        // The listener captures the outer activity so that VacationApplyActivity.start receives an
        // Activity rather than the anonymous listener.
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for result 27001, like the other history lists' apply forms.
                VacationApplyActivity.start(VacationHistoryListActivity.this);
            }
        });
    }
}
