/*
 * Shows an overtime list, loaded from the overtime query-other-list endpoint, as the single page
 * of an observer list host. addPages wraps a nested list fragment in a DetailLoadingController
 * whose retry listener calls back into the host. getUnreadTypes names the unread category the host
 * reports. The nested fragment inherits everything from the overtime approval history list except
 * its request, which keeps the same parser style and time-range wrapping but points at a different
 * path.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.OvertimeApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.OvertimeApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加班观察者列表.
 *
 */
public class OvertimeObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        // The host gets the controller, not the bare nested fragment, so the list is shown through
        // the controller's loading and retry handling.
        DetailLoadingController loadingController = new DetailLoadingController(new OvertimeObserverListFragment.ActualOvertimeObserverListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reloads every page; the wrapped fragment's request is
                        // not rebuilt here.
                        retryLoading();
                    }
                });
        // This is the only page added, so the host holds exactly one selector.
        getFragmentSelectors().add(loadingController);
    }


    @Override
    protected List<String> getUnreadTypes() {
        // A fresh list on each call, holding just the overtime carbon-copy type.
        List<String> types = new ArrayList<String>();
        types.add("overTimeCarbonCopy");
        return types;
    }

    public static class ActualOvertimeObserverListFragment extends OvertimeApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem buildRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new OvertimeApproveListParser());
            builder.setPath(apiBaseUrl + "api/attendance/overtime/query-other-list/v2");
            final RequestParams request = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                    mergeItems(data);
                }

                @Override
                public void onError(ErrorEntity error, boolean refresh) {
                    // Failure still runs mergeItems, with null in place of rows. The error is then
                    // reported with this nested fragment as its source, and the items already held
                    // are passed to onListReceived. Success only merges.
                    mergeItems(null);
                    notifyError(ActualOvertimeObserverListFragment.this, error);
                    onListReceived(getItems());
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            // Parser, path and callback travel together in one RequestItem, with the built params
            // wrapped in TimeRangeParams.
            item.setRequest(new TimeRangeParams(request));

            return item;
        }
    }
}
