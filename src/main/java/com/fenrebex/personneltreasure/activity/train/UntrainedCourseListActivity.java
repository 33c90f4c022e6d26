/*
 * Shows the courses of one course type on two switchable pages, with one list fragment for courses
 * not yet taken and one for courses taken. The type is read once from the launching intent and
 * cached. The same value feeds both list fragments and the toolbar title. Choosing a page and
 * retrying a failed load both lead to the base class's switchFragment. resetPageSelection hands 0,
 * 0 to selectPages.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.approve.CourseType;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.train.TrainedCourseListFragment;
import com.fenrebex.personneltreasure.fragment.train.UntrainedCourseListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

/**
 * Courses of one type (obligatory, elective or other, passed under CourseType's class name): the
 * ones not yet taken and the ones taken.
 */
public class UntrainedCourseListActivity extends BaseDoubleFragmentActivity {

    private CourseType courseType;

    /**
     * Reads the type lazily from the intent extra keyed by CourseType's class name and caches it
     * in the field. A missing extra falls back to OBLIGATORY_COURSE, so callers never receive
     * null, and initLayout and onCreate always see the same value.
     */
    private CourseType getCourseType() {
        if (courseType == null) {
            courseType = (CourseType) getIntent().getSerializableExtra(CourseType.class.getName());
            if (courseType == null) {
                courseType = CourseType.OBLIGATORY_COURSE;
            }
        }
        return courseType;
    }

    @Override
    protected void initLayout() {
        // One listener serves both controllers, and a retry simply re-runs switchFragment, the
        // same step that page selection triggers.
        DetailLoadingController.RetryListener retryListener = new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                UntrainedCourseListActivity.this.switchFragment();
            }
        };
        // Page one lists the courses still to take, page two the ones taken.
        List<DetailLoadingController> controllers = getFragmentSelectors();
        // The order of these two adds must match the order of the labels set in
        // createPageFragment, or a label would show the other list.
        controllers.add(new DetailLoadingController(new UntrainedCourseListFragment().setCourseType(getCourseType()),
                retryListener));
        controllers.add(new DetailLoadingController(new TrainedCourseListFragment().setCourseType(getCourseType()),
                retryListener));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Going through getCourseType rather than the field ensures the title has a non-null type
        // even when the intent carried none.
        super.setToolbarMiddleText(getCourseType().getName());
        super.setupBackNavigation();
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        TwoPageSelectedFragment pageFragment = new TwoPageSelectedFragment();
        // Label order mirrors the controller order added in initLayout.
        pageFragment.setPageOneLabel(AppHelper.getString2(R.string.course_untrained));
        pageFragment.setPageTwoLabel(AppHelper.getString2(R.string.course_trained));
        pageFragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                UntrainedCourseListActivity.this.switchFragment();
            }
        });
        return pageFragment;
    }

    @Override
    protected void resetPageSelection() {
        super.selectPages(0, 0);
    }
}
