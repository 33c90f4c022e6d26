/*
 * Builds the pay-adjustment carbon-copy list screen, which has a single page. addPages wraps one
 * ActualAdjustObserverListFragment in a DetailLoadingController and appends it to the parent's
 * selector list. getUnreadTypes names the one unread key that belongs to this screen. The nested
 * fragment builds its own request: a parser and an endpoint path, wrapped as time-range params,
 * plus a callback that writes the results back into its list.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.AdjustApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.AdjustApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdjustObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController historyController = new DetailLoadingController(new ActualAdjustObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads every page rather than only this one.
                retryLoading();
            }
        });
        // The page is registered by appending to the list that getFragmentSelectors returns, not
        // by replacing it; only one controller is added, so the screen has one page.
        getFragmentSelectors().add(historyController);
    }


    @Override
    protected List<String> getUnreadTypes() {
        List<String> typeList = new ArrayList<>();
        typeList.add("payAdjustmentCarbonCopy");
        return typeList;
    }

    public static class ActualAdjustObserverListFragment extends AdjustApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createRequestConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new AdjustApproveListParser());
            // The path is appended to apiBaseUrl with no separator, so the full address is only
            // well formed when apiBaseUrl ends with a slash.
            builder.setPath(apiBaseUrl + "api/roster/adjustment/query-other-list/v1");

            RequestParams build = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean force) {
                    // On failure the list is first updated with null and the error is reported for
                    // this fragment; only then does onListReceived get whatever getHistoryItems
                    // returns after that update, whereas onSuccess only calls updateItems.
                    updateItems(null);
                    notifyError(ActualAdjustObserverListFragment.this, error);
                    onListReceived(getHistoryItems());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                    updateItems(items);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // The built params are wrapped in TimeRangeParams before being attached, so the
            // request goes out through that wrapper rather than as plain RequestParams.
            requestItem.setRequest(new TimeRangeParams(build));

            return requestItem;
        }
    }

}
