/*
 * Shows the screen that lists advances and consumption records, on top of BaseNormalListActivity,
 * which hosts whatever initDetailFragment puts in detailFragment. initDetailFragment sets the
 * toolbar title, back navigation and a create button, then supplies a
 * BorrowConsumptionApplyListFragment. The create button opens a three-item dialog, and the choice
 * starts one of three creation screens for a result, each under a fixed request code.
 */
package com.fenrebex.personneltreasure.activity.finance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.finance.BorrowConsumptionApplyListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * The signed-in user's advances and consumption records in one list, newest first. The toolbar
 * button applies for an advance, records a consumption or applies for a reimbursement; each
 * returns here under its own request code and the list reloads.
 */
public class BorrowListActivity extends BaseNormalListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jumpToNextActivity();
    }

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(R.string.finance_borrow_list_title));
        super.setupBackNavigation();
        setToolbarRightText(AppHelper.getString2(R.string.create), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateChoices();
            }
        });

        detailFragment = new BorrowConsumptionApplyListFragment();
    }

    private void showCreateChoices() {
        // The order of these labels must match the switch below: index 0 is the advance, 1 the
        // consumption, and anything else the reimbursement.
        String[] choices = {AppHelper.getString2(R.string.borrow_application),
                AppHelper.getString2(R.string.finance_create_consumption),
                AppHelper.getString2(R.string.apply_title_reimbursement)};
        new AlertDialog.Builder(context).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped label in choices. The default branch also
                // catches any index above 1, so a fourth label added to the array would open the
                // reimbursement screen too.
                switch (which) {
                    case 0:
                        startActivityForResult(new Intent(context, BorrowApplyActivity.class), 10189);
                        break;
                    case 1:
                        // 22121 is also the code ConsumptionSelectableActivity checks when it
                        // reloads after a consumption is saved with RESULT_OK.
                        startActivityForResult(new Intent(context, ConsumptionDetailActivity.class), 22121);
                        break;
                    default:
                        startActivityForResult(new Intent(context, CreateReimbursementActivity.class), 10139);
                        break;
                }
            }
        }).show();
    }
}
