/*
 * Builds a two-page approval screen from four hooks that subclasses fill. initLayout wraps the
 * approve list and the observer list in DetailLoadingController objects and adds them to the
 * inherited fragment selectors in that order. createPageFragment makes a TwoPageSelectedFragment
 * whose labels follow the same order and whose page changes call switchFragment. onCreate sets the
 * title and, only when a history class is given, adds a right toolbar button that starts it.
 */
package com.fenrebex.personneltreasure.activity.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BasePageSelectedFragment;
import com.fenrebex.personneltreasure.fragment.commonfragment.TwoPageSelectedFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * The approvals of one kind: page one lists the applications waiting for my approval, page two
 * those copied to me. The toolbar's right button opens the applications I have already handled.
 */
public abstract class BaseApproveObserverListActivity extends BaseDoubleFragmentActivity {

    /**
     * String resource id of the toolbar title, resolved through AppHelper.getString2 in onCreate.
     */
    protected abstract int getTitleResId();

    /**
     * The list of applications waiting for my approval.
     */
    protected abstract BaseDetailFragment createApproveListFragment();

    /**
     * The list of applications copied to me.
     */
    protected abstract BaseDetailFragment createObserverListFragment();

    /**
     * The approve history screen, or null for none.
     */
    protected abstract Class<? extends Activity> getHistoryActivityClass();

    @Override
    protected void initLayout() {
        // One retry listener is shared by both controllers, so a retry on either page calls
        // switchFragment.
        DetailLoadingController.RetryListener retry = new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                switchFragment();
            }
        };
        // The order in which the lists are added matches the page labels: the approve list first,
        // the observer list second.
        getFragmentSelectors().add(new DetailLoadingController(createApproveListFragment(), retry));
        getFragmentSelectors().add(new DetailLoadingController(createObserverListFragment(), retry));
    }

    @Override
    protected BasePageSelectedFragment createPageFragment() {
        TwoPageSelectedFragment fragment = new TwoPageSelectedFragment();
        fragment.setPageOneLabel(AppHelper.getString2(R.string.approve_page_waiting));
        fragment.setPageTwoLabel(AppHelper.getString2(R.string.approve_page_copied));
        // Every page change calls switchFragment, whichever page is picked; the page number itself
        // is not read here.
        fragment.setPageListener(new BasePageSelectedFragment.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int page) {
                switchFragment();
            }
        });
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString2(getTitleResId()));
        setupBackNavigation();
        // Read once into a final local so the click listener can capture it.
        final Class<? extends Activity> history = getHistoryActivityClass();
        // A null history class, as the contract screen returns, leaves the toolbar with no right
        // button.
        if (history != null) {
            setToolbarRightText(AppHelper.getString2(R.string.approve_history_button), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // context is an inherited field; the intent carries no extras, only the
                    // history class.
                    startActivity(new Intent(context, history));
                }
            });
        }
    }
}
