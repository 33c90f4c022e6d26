/*
 * Builds the carbon-copy list screen for advance-payment borrow requests, using one page. addPages
 * places an ActualBorrowObserverListFragment in a DetailLoadingController and appends it to the
 * parent's selector list. getUnreadTypes gives the one unread key. The nested fragment sets the
 * borrow parser and the carbon-list endpoint, wraps the params as a time range, and uses a
 * callback to update its list on success or failure.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.BorrowApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.BorrowApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorrowObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController historyController = new DetailLoadingController(new ActualBorrowObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads every page rather than only this one.
                retryLoading();
            }
        });
        // Adding to the list from getFragmentSelectors is what registers the page; with one
        // controller the screen shows a single page.
        getFragmentSelectors().add(historyController);
    }


    @Override
    protected List<String> getUnreadTypes() {
        List<String> keyList = new ArrayList<>();
        keyList.add("borrowCarbonCopy");
        return keyList;
    }

    public static class ActualBorrowObserverListFragment extends BorrowApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createRequestConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new BorrowApproveListParser());
            // The path has no leading slash and is joined directly to apiBaseUrl, so the base is
            // expected to end with one.
            builder.setPath(apiBaseUrl + "api/finance/advancePayment/approve/carbon/list/v1");

            RequestParams build = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean force) {
                    // Failure sets the list to null, reports the error for this fragment, and then
                    // calls onListReceived with the list from getHistoryItems as it stands after
                    // that update; onSuccess only calls updateItems.
                    updateItems(null);
                    notifyError(ActualBorrowObserverListFragment.this, error);
                    onListReceived(getHistoryItems());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                    updateItems(items);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // The built params reach the request only through the TimeRangeParams wrapper.
            requestItem.setRequest(new TimeRangeParams(build));

            return requestItem;
        }
    }

}
