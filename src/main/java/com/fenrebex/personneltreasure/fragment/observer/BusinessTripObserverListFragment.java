/*
 * Builds the business-trip carbon-copy screen from one page, an EvectionObserverListFragment
 * inside a DetailLoadingController, and names its single unread key.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;

import java.util.ArrayList;
import java.util.List;

public class BusinessTripObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController controller = new DetailLoadingController(new EvectionObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry goes to the parent's retryLoading, not to this page alone.
                retryLoading();
            }
        });
        getFragmentSelectors().add(controller);
    }

    @Override
    protected List<String> getUnreadTypes() {
        List<String > typeList = new ArrayList<>();
        typeList.add("evectionCarbonCopy");
        // This is the only key returned, so just this one type is counted as unread here.
        return typeList;
    }
}
