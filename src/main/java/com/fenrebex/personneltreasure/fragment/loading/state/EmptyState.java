/*
 * Loading state entered after a refresh: cancel returns to the start state, an error moves to the
 * error state, and another refresh only shows the retry view without leaving this state.
 */
package com.fenrebex.personneltreasure.fragment.loading.state;

import com.fenrebex.personneltreasure.fragment.loading.BaseLoadingFragment;

public class EmptyState extends LoadingState {

    @Override
    public void refresh() {
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().showRetryView();
        }
    }

    @Override
    public void cancel() {
        switchTo(startState());
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().cancel();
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
