/*
 * Fills the two hooks of BaseNormalListActivity for business trips: the shared history-list
 * layout, and a setup step that sets the title and back navigation, stores a new
 * EvectionHistoryListFragment in the inherited detailFragment field and turns the layout's
 * tv_myservice view into the apply button. The fragment is only assigned here, not attached.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.TravelApplyActivity;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.EvectionHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * History list of my business trip applications, with a button that opens the trip form.
 */
public class BusinessTripHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_general_history_list;
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.business_trip_history_title));
        super.setupBackNavigation();
        detailFragment = new EvectionHistoryListFragment();
        // The cast assumes the shared layout holds tv_myservice as a TextView, and the view is
        // found again on every call to this method.
        TextView operateView = (TextView) findViewById(R.id.tv_myservice);
        operateView.setText(CommonUtil.getString(R.string.apply_business_trip));
        // The listener captures the outer activity so that TravelApplyActivity.start receives an
        // Activity rather than the anonymous listener.
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for result 27001, like the other history lists' apply forms.
                TravelApplyActivity.start(BusinessTripHistoryListActivity.this);
            }
        });
    }
}
