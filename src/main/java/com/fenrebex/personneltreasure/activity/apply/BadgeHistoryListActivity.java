package com.fenrebex.personneltreasure.activity.apply;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.BadgeHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * History list of my badge applications. The app has no badge form of its own, so the apply
 * button stays hidden.
 */
public class BadgeHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_general_history_list;
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.badge_history_title));
        super.setupBackNavigation();
        detailFragment = new BadgeHistoryListFragment();
        // The shared history layout always holds this button. No text or listener is set for it
        // here, so it is removed with GONE.
        TextView operateView = (TextView) findViewById(R.id.tv_myservice);
        operateView.setVisibility(View.GONE);
    }
}
