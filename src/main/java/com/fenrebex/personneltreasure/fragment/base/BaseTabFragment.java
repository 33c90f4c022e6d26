package com.fenrebex.personneltreasure.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Tab page that loads its data only once it is both visible to the user and has its view.
 */
public abstract class BaseTabFragment extends BaseHttpFragment {
    protected boolean dataLoaded = false;

    protected OnShowTabUnreadCountListener listener;

    protected abstract void lazyLoad();

    private boolean viewCreated = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnShowTabUnreadCountListener; otherwise attach
            // fails with a ClassCastException naming the activity.
            listener = (OnShowTabUnreadCountListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnShowTabUnreadCountListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint arriving before onViewCreated is skipped. dataLoaded is never set
        // here, so lazyLoad runs on every visible hint until a subclass sets it.
        if (!dataLoaded && isVisibleToUser && viewCreated) {
            lazyLoad();
        }
    }

    public interface OnShowTabUnreadCountListener {
    }
}
