/*
 * Fetches and shows the business-trip records the user was copied on. createRequestConfig pairs
 * the trip parser with the v2 other-list endpoint, wraps the params as a time range and gives a
 * callback that writes results into the inherited list.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.approvehistory.EvectionApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.approve.EvectionApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.List;
import java.util.Map;

public class EvectionObserverListFragment extends EvectionApproveHistoryListFragment {

    @Override
    protected BaseDetailFragment.RequestItem createRequestConfig() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new EvectionApproveListParser());
        // The path is joined to apiBaseUrl with no separator, so the base needs a trailing slash.
        builder.setPath(apiBaseUrl + "api/attendance/evection/query-other-list/v2");

        RequestParams build = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean force) {
                // On error the list is updated with null and the error is reported for this
                // fragment before onListReceived gets the list that getHistoryItems returns;
                // success only calls updateItems.
                updateItems(null);
                notifyError(EvectionObserverListFragment.this, error);
                onListReceived(getHistoryItems());
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                updateItems(items);
            }
        };

        BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
        requestItem.setCallback(callback);
        // The request is sent as the TimeRangeParams wrapper around the built params.
        requestItem.setRequest(new TimeRangeParams(build));

        return requestItem;
    }
}
