/*
 * Base of a small state machine for a loading page: each state keeps its fragment and moves it
 * along by handing a new state to the fragment's setLoadingState, with state instances obtained
 * from LoadingStateFactory by class.
 */
package com.fenrebex.personneltreasure.fragment.loading.state;

import com.fenrebex.personneltreasure.fragment.loading.BaseLoadingFragment;
import com.fenrebex.personneltreasure.fragment.loading.LoadingStateFactory;

public abstract class LoadingState implements LoadingAction {
    /**
     * Null until setLoadingFragment is called; while null, switchTo and the subclasses' fragment
     * calls do nothing, because instanceof is false for null.
     */
    private BaseLoadingFragment loadingFragment;

    /**
     * The state a loading page starts in.
     */
    public static LoadingState createDefault() {
        return startState();
    }

    public static StartState startState() {
        return (StartState) LoadingStateFactory.createState(StartState.class);
    }

    public static ErrorState errorState() {
        return (ErrorState) LoadingStateFactory.createState(ErrorState.class);
    }

    public static EmptyState emptyState() {
        return (EmptyState) LoadingStateFactory.createState(EmptyState.class);
    }

    public BaseLoadingFragment getLoadingFragment() {
        return this.loadingFragment;
    }

    /**
     * The new state is passed on as obtained from the factory; this method does not attach the
     * fragment to it.
     */
    protected void switchTo(LoadingState state) {
        if (loadingFragment instanceof BaseLoadingFragment) {
            this.loadingFragment.setLoadingState(state);
        }
    }

    public void setLoadingFragment(BaseLoadingFragment loadingFragment) {
        this.loadingFragment = loadingFragment;
    }

}
