/*
 * Lists reimbursement applications. It gives the base class its layout id, and initDetailFragment
 * sets the title and back navigation and supplies the list fragment.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.finance.ReimbursementApplyListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class ReimbursementApplyListActivity extends BaseNormalListActivity {

    @Override
    protected int getLayoutResId() {
        return 2131427413;
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString(2131626440));
        super.setupBackNavigation();

        detailFragment = new ReimbursementApplyListFragment();
        TextView textView = (TextView) findViewById(R.id.main_header_view);
        textView.setText(CommonUtil.getString(2131625191));
        // Tapping the header starts CreateReimbursementActivity for a result with request code
        // 10139, so any reply comes back under that code.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateReimbursementActivity.class);
                startActivityForResult(intent, 10139);
            }
        });
    }
}
