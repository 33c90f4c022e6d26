/*
 * Initial state: refresh moves to the empty state and starts the fragment's refresh, an error
 * moves to the error state, and cancel stays here while the fragment shows its empty view.
 */
package com.fenrebex.personneltreasure.fragment.loading.state;

import com.fenrebex.personneltreasure.fragment.loading.BaseLoadingFragment;

public class StartState extends LoadingState {

    @Override
    public void refresh() {
        switchTo(emptyState());
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().refresh();
        }
    }

    @Override
    public void cancel() {
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().showEmptyView();
        }
    }

    @Override
    public void showError() {
        switchTo(errorState());
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().showError();
        }
    }
}
