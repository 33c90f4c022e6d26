/*
 * State entered after a load error: refresh moves to the empty state before asking the fragment to
 * refresh, cancel returns to the start state, and a further error keeps this state while the
 * fragment shows its loading view.
 */
package com.fenrebex.personneltreasure.fragment.loading.state;

import com.fenrebex.personneltreasure.fragment.loading.BaseLoadingFragment;

public class ErrorState extends LoadingState {

    @Override
    public void refresh() {
        switchTo(emptyState());
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().refresh();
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
        if (getLoadingFragment() instanceof BaseLoadingFragment) {
            getLoadingFragment().showLoadingView();
        }
    }
}
