/*
 * Builds the office-equipment carbon-copy list screen, which holds one page. addPages wraps an
 * ActualOfficeSuppliesObserverListFragment in a DetailLoadingController and appends it to the
 * parent's selectors. getUnreadTypes gives the screen's one unread key. The nested fragment
 * overrides createRequest: it pairs the office-supplies parser with the v2 other-list endpoint,
 * wraps the params as a time range and attaches a callback that updates the list through
 * updateList.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.OfficeSuppliesApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.OfficeSuppliesApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfficeSuppliesObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController historyController = new DetailLoadingController(new ActualOfficeSuppliesObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads every page rather than only this one.
                retryLoading();
            }
        });
        // Only this controller is appended, so the screen shows a single page.
        getFragmentSelectors().add(historyController);
    }


    @Override
    protected List<String> getUnreadTypes() {
        List<String> keyList = new ArrayList<>();
        keyList.add("officeEquipmentCarbonCopy");
        return keyList;
    }

    public static class ActualOfficeSuppliesObserverListFragment extends OfficeSuppliesApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new OfficeSuppliesApproveListParser());
            // The path is added to apiBaseUrl as is, so the base is expected to end with a slash.
            builder.setPath(apiBaseUrl + "api/office-equipment/query-other-list/v2");

            RequestParams build = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean force) {
                    // On failure the list is updated with null and the error is reported for this
                    // fragment before onListReceived receives the list from getDataList; onSuccess
                    // only calls updateList.
                    updateList(null);
                    notifyError(ActualOfficeSuppliesObserverListFragment.this, error);
                    onListReceived(getDataList());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                    updateList(items);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // The request is the TimeRangeParams wrapper around the built params, not the params
            // alone.
            requestItem.setRequest(new TimeRangeParams(build));

            return requestItem;
        }
    }

}
