/*
 * Builds the field-work carbon-copy list screen from one page. addPages wraps an
 * OutingObserverListFragment in a DetailLoadingController and appends it to the parent's selector
 * list, and getUnreadTypes supplies the single unread key. The nested fragment overrides
 * createRequest. It sets the outing parser and the v2 field-work other-list endpoint, wraps the
 * params as a time range, and uses a callback that writes results through updateList and reads
 * them back with getDataList.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.GooutApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.GooutApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GooutObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController goingOutController = new DetailLoadingController(new OutingObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads every page rather than only this one.
                retryLoading();
            }
        });
        // This single controller is the screen's only page.
        getFragmentSelectors().add(goingOutController);
    }

    @Override
    protected List<String> getUnreadTypes() {
        List<String> typeList = new ArrayList<>();
        typeList.add("fieldWorkCarbonCopy");
        return typeList;
    }


    public static class OutingObserverListFragment extends GooutApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new GooutApproveListParser());
            // The path is concatenated onto apiBaseUrl without a slash, so the base has to supply
            // one.
            builder.setPath(apiBaseUrl + "api/attendance/fieldwork/query-other-list/v2");

            RequestParams build = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean force) {
                    // On error the list is first set to null and the error is reported for this
                    // fragment; onListReceived then gets whatever getDataList returns, while
                    // success stops after updateList.
                    updateList(null);
                    notifyError(OutingObserverListFragment.this, error);
                    onListReceived(getDataList());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                    updateList(items);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // The request carries the TimeRangeParams wrapper, not the bare built params.
            requestItem.setRequest(new TimeRangeParams(build));

            return requestItem;
        }
    }
}
