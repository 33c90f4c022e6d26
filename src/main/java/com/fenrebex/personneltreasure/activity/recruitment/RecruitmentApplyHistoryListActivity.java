/*
 * Lists the user's past recruitment applications in the base list screen. It uses a layout with a
 * top button that opens the recruitment application form.
 */
package com.fenrebex.personneltreasure.activity.recruitment;

import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.recruitment.RecruitmentHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * Function: 招聘申请的历史记录列表. <br/>
 *
 */
public class RecruitmentApplyHistoryListActivity extends BaseNormalListActivity {

    /**
     * Called by the base class during setup. Sets the title and back navigation, supplies the
     * history fragment, and wires the add_request button to launch a new application.
     */
    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString(R.string.text_recruitment_requirement_history));
        super.setupBackNavigation();
        detailFragment = new RecruitmentHistoryListFragment();
        TextView req = (TextView) findViewById(R.id.add_request);
        req.setText(CommonUtil.getString(R.string.text_submit_require));
        req.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecruitmentApplyActivity.launch(RecruitmentApplyHistoryListActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain the add_request view that initDetailFragment looks up and uses.
        return R.layout.activity_list_top_has_button;
    }
}
