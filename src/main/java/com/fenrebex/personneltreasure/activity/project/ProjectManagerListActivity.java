/*
 * Two-page screen, built on the base double-fragment activity, listing the projects the user
 * joined and the projects the user watches, plus an action that creates a project. initLayout sets
 * the layout, wires the create action and adds one loading controller per page to the base class's
 * selector list. createPageFragment gives the page selector whose page changes call
 * switchFragment, and resetPageSelection picks the starting page.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.project.JoinProjectListFragment;
import com.fenrebex.personneltreasure.fragment.project.WatchProjectListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

/**
 * 研发项目管理: projects the user takes part in and projects the user watches, with an action that
 * creates a new project.
 */
public class ProjectManagerListActivity extends BaseDoubleFragmentActivity {

    /**
     * The joined list reloads when a screen started under this code returns OK, so a project
     * created here shows up at once.
     */
    private static final int REQUEST_CREATE_PROJECT = 12101;

    @Override
    protected void initLayout() {
        // The layout has to be set before the create action can be found by id.
        setContentView(R.layout.activity_base_double_fragment);
        TextView createTextView = (TextView) findViewById(R.id.tv_create_push);
        createTextView.setText(AppHelper.getString2(R.string.create_project));
        createTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result so that a returned OK can be matched to this request code.
                startActivityForResult(new Intent(ProjectManagerListActivity.this, CreateProjectActivity.class),
                        REQUEST_CREATE_PROJECT);
            }
        });

        // Both controllers share this listener; a retry simply reruns switchFragment for the
        // current page.
        DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                ProjectManagerListActivity.this.switchFragment();
            }
        };
        // Page one is the joined projects, page two the watched ones, as the labels below say.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        controllers.add(new DetailLoadingController(new JoinProjectListFragment(), retryListener));
        controllers.add(new DetailLoadingController(new WatchProjectListFragment(), retryListener));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set after super.onCreate, once the base class has prepared the screen.
        super.setToolbarMiddleText(AppHelper.getString2(R.string.project_management));
        super.setupBackNavigation();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        // The label order must stay in step with the order in which initLayout adds the
        // controllers.
        TwoPageSelectedFragment pageFragment = new TwoPageSelectedFragment();
        pageFragment.setPageOneLabel(AppHelper.getString2(R.string.project_joined));
        pageFragment.setPageTwoLabel(AppHelper.getString2(R.string.project_watched));
        pageFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                // The page number is not used here; switchFragment works out the page itself.
                ProjectManagerListActivity.this.switchFragment();
            }
        });
        return pageFragment;
    }

    @Override
    protected void resetPageSelection() {
        // Both counts are zero, so no page is favoured by unread items.
        super.selectPages(0, 0);
    }
}
