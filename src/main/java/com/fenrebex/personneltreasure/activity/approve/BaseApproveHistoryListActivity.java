package com.fenrebex.personneltreasure.activity.approve;

import android.os.Bundle;

import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseTimeRangeListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * The applications of one kind that I have approved or rejected, with a date range filter. The
 * list itself is the kind's approve history fragment, wrapped in a loading controller.
 */
public abstract class BaseApproveHistoryListActivity extends BaseNormalListActivity {

    /**
     * The title of the screen.
     */
    protected abstract int getTitleResId();

    /**
     * The approve history fragment of the kind.
     */
    protected abstract Class<? extends BaseDetailFragment> getListFragmentClass();

    @Override
    protected void initDetailFragment() {
        setToolbarMiddleText(AppHelper.getString2(getTitleResId()));
        super.setupBackNavigation();
        // The list class travels by name in the fragment's arguments, so a recreated fragment can
        // rebuild its list.
        detailFragment = HistoryListFragment.newInstance(getListFragmentClass());
    }

    /**
     * Puts the history list under the date range filter; a retry shows the list again.
     */
    public static class HistoryListFragment extends BaseTimeRangeListFragment {
        private static final String KEY_LIST_CLASS = "list_fragment_class";

        public static HistoryListFragment newInstance(Class<? extends BaseDetailFragment> listClass) {
            HistoryListFragment fragment = new HistoryListFragment();
            Bundle args = new Bundle();
            // Only the name is stored. The class needs a public no-argument constructor for
            // newInstance below.
            args.putString(KEY_LIST_CLASS, listClass.getName());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected void initFragmentSelectors() {
            BaseDetailFragment list;
            try {
                list = (BaseDetailFragment) Class.forName(getArguments().getString(KEY_LIST_CLASS)).newInstance();
            } catch (Exception e) {
                // A missing class or constructor, or a failing cast, ends in this exception
                // instead of an empty screen.
                throw new IllegalStateException("Cannot create the history list", e);
            }
            // A retry runs switchFragment again.
            DetailLoadingController controller = new DetailLoadingController(list,
                    new DetailLoadingController.RetryListener() {
                        @Override
                        public void onRetry() {
                            switchFragment();
                        }
                    });
            getFragmentSelectors().add(controller);
        }
    }
}
