/*
 * Shows purchase application history in PurchaseHistoryListFragment, with a toolbar button that
 * opens a new purchase application form.
 */
package com.fenrebex.personneltreasure.activity.apply;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.applyhistory.PurchaseHistoryListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class PurchaseHistoryListActivity extends BaseNormalListActivity {

    @Override
    protected void initDetailFragment() {
        String header = AppHelper.getString2(2131626377);
        super.setToolbarMiddleText(header);
        super.setupBackNavigation();
        super.detailFragment = new PurchaseHistoryListFragment();
        // The right toolbar view is looked up here, so the layout from getLayoutResId must contain
        // tv_right.
        TextView btn = (TextView) findViewById(R.id.tv_right);
        btn.setText(CommonUtil.getString(2131625181));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PurchaseApplyActivity.class);
                // Opens the purchase form for a result with request code 27001.
                startActivityForResult(intent, 27001);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return 2131427413;
    }

}
