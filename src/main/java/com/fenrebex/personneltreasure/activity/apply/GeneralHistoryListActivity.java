/*
 * Shows the history of general applications in GeneralHistoryListFragment inside the shared
 * history-list layout. It also turns the tv_myservice text view into a button that opens
 * GeneralApplyActivity for a new application.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.GeneralHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class GeneralHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_general_history_list;
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.general_history_title));
        super.setupBackNavigation();
        // Only creates the fragment and stores it in the inherited detailFragment field.
        detailFragment = new GeneralHistoryListFragment();
        // add the apply button
        TextView operateView = (TextView) findViewById(R.id.tv_myservice);
        operateView.setText(CommonUtil.getString(R.string.apply_me));
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GeneralApplyActivity.class);
                // Started for a result with request code 27001. This class does not override
                // onActivityResult, so the result goes to the base class.
                GeneralHistoryListActivity.this.startActivityForResult(intent, 27001);
            }
        });
    }
}
