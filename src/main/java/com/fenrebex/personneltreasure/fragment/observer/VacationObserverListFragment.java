/*
 * Shows a leave list, loaded from the vacation query-other-list endpoint, as the single page of an
 * observer list host. The host wraps a nested fragment in a DetailLoadingController that forwards
 * retries to retryLoading, and it reports a single vacation carbon-copy unread type. The nested
 * fragment extends the vacation approval history list. That parent's hook is createHistoryRequest
 * rather than buildRequest, and its list is updated through refreshList and read with
 * getHistoryList.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.VacationApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.VacationApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请假观察者列表.
 *
 */
public class VacationObserverListFragment extends BaseObserverListFragment {
    @Override
    protected void addPages() {
        // The controller becomes the page, with the nested fragment inside it and retries routed
        // to the host.
        DetailLoadingController loadingController = new DetailLoadingController(new VacationObserverListFragment.ActualVacationObserverListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reloads every page; no new request item is built here.
                        retryLoading();
                    }
                });
        // Only one page is added.
        getFragmentSelectors().add(loadingController);
    }

    @Override
    protected List<String> getUnreadTypes() {
        // A new single-entry list on every call.
        List<String> types = new ArrayList<String>();
        types.add("vacationCarbonCopy");
        return types;
    }

    public static class ActualVacationObserverListFragment extends VacationApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createHistoryRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new VacationApproveListParser());
            builder.setPath(apiBaseUrl + "api/vacation/query-other-list/v3");
            final RequestParams request = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                    refreshList(data);
                }

                @Override
                public void onError(ErrorEntity error, boolean refresh) {
                    // On failure refreshList still runs, with null. The error is reported with the
                    // nested fragment as its source, and the current history list is handed to
                    // onListReceived.
                    refreshList(null);
                    notifyError(ActualVacationObserverListFragment.this, error);
                    onListReceived(getHistoryList());
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            // The built params go into TimeRangeParams and are paired with the callback in one
            // request item.
            item.setRequest(new TimeRangeParams(request));

            return item;
        }

    }
}
