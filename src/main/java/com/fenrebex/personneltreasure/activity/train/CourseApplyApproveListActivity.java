/*
 * Hosts a two-tab screen for training applications, with the apply list on the first tab and the
 * approval list on the second. initLayout wraps each list fragment in a DetailLoadingController
 * whose retry calls switchFragment, and adds both to the base class's selector list in the same
 * order as the tab labels set in createPageFragment. createPageFragment inflates the layout, wires
 * the toolbar's create button to open the new-application form, and builds the tab strip, whose
 * page changes also call switchFragment. Unread counts for both tabs come from UnReadCountReceiver
 * when the selection is reset.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.train.CourseApplyListFragment;
import com.fenrebex.personneltreasure.fragment.train.CourseApproveListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CommonUtil;

import java.util.List;

/**
 * 培训申请审批列表。
 */
public class CourseApplyApproveListActivity extends BaseDoubleFragmentActivity {
    @Override
    protected void initLayout() {
        // The apply list's retry calls switchFragment rather than reloading the fragment itself,
        // the same path a tab change takes.
        CourseApplyListFragment applyListFragment = new CourseApplyListFragment();
        DetailLoadingController applyController = new DetailLoadingController(applyListFragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                CourseApplyApproveListActivity.this.switchFragment();
            }
        });

        CourseApproveListFragment approveListFragment = new CourseApproveListFragment();
        // Only the approval list is made selectable and given this activity as host; the apply
        // list gets neither.
        approveListFragment.setSelectable(true);
        approveListFragment.setHostActivity(this);
        DetailLoadingController approveController = new DetailLoadingController(approveListFragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                CourseApplyApproveListActivity.this.switchFragment();
            }
        });

        // The controllers are appended to the list owned by the base class, apply first and
        // approve second, matching the page one and page two labels; swapping these two adds would
        // pair each tab with the other list.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        controllers.add(applyController);
        controllers.add(approveController);
    }

    /**
     * Starts CreateCourseApplyActivity for a result with request code 26103, and does nothing when
     * the given context is not an Activity, since startActivityForResult needs one.
     */
    public void openCreateApply(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(context, CreateCourseApplyActivity.class);
            ((Activity) context).startActivityForResult(intent, 26103);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setToolbarMiddleText(AppHelper.getString2(R.string.net_app_training_apply_or_approval));
        super.setupBackNavigation();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        // The layout must be set here, before the findViewById below, because the toolbar's right
        // text view is looked up from it.
        setContentView(R.layout.activity_holiday_apply_or_approve_list);

        TextView rightTextView = findViewById(R.id.tv_toolbar_right);
        rightTextView.setText(CommonUtil.getString(R.string.create));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateApply(CourseApplyApproveListActivity.this.context);
            }
        });

        TwoPageSelectedFragment pageSelectedFragment = new TwoPageSelectedFragment();

        pageSelectedFragment.setPageOneLabel(AppHelper.getString2(R.string.train_apply_tab));
        pageSelectedFragment.setPageTwoLabel(AppHelper.getString2(R.string.train_approve_tab));

        // Every page change goes through switchFragment, the same call the retry listeners make.
        pageSelectedFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                switchFragment();
            }
        });

        // The task tile opens the approval page with pageIndex 2; the apply tile sends none.
        pageSelectedFragment.setPage(getIntent().getIntExtra("pageIndex", 1));
        return pageSelectedFragment;
    }

    @Override
    protected void resetPageSelection() {
        // Passes the unread counts stored under trainApply and trainApprove, in the same
        // apply-then-approve order as the tabs.
        selectPages(UnReadCountReceiver.getNameCount("trainApply"), UnReadCountReceiver.getNameCount("trainApprove"));
    }
}
