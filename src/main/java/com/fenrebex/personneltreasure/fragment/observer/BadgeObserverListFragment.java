/*
 * Builds the badge carbon-copy list screen from one page. addPages puts an
 * ActualBadgeObserverListFragment inside a DetailLoadingController and adds that controller to the
 * parent's selectors. getUnreadTypes supplies the single unread key for the screen. The nested
 * fragment chooses the badge parser and the v2 list endpoint, wraps the params for a time range
 * and routes the server's answer into its list through a callback.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.BadgeApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.BadgeApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BadgeObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController historyController = new DetailLoadingController(new ActualBadgeObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads every page rather than only this one.
                retryLoading();
            }
        });
        // This is the only controller added, so the parent holds exactly one page for this screen.
        getFragmentSelectors().add(historyController);
    }


    @Override
    protected List<String> getUnreadTypes() {
        List<String> typeList = new ArrayList<>();
        typeList.add("badgeCarbonCopy");
        return typeList;
    }

    public static class ActualBadgeObserverListFragment extends BadgeApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createRequestConfig() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new BadgeApproveListParser());
            // The path is concatenated straight onto apiBaseUrl, so the base must already end with
            // a slash.
            builder.setPath(apiBaseUrl + "api/badge/query-other-list/v2");

            RequestParams build = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean force) {
                    // The error path runs in a fixed order: clear the list with null, report the
                    // error against this fragment, then pass the list read back from
                    // getHistoryItems to onListReceived; the success path does none of the last
                    // two.
                    updateItems(null);
                    notifyError(ActualBadgeObserverListFragment.this, error);
                    onListReceived(getHistoryItems());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                    updateItems(items);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // The request attached to the item is the TimeRangeParams wrapper around the built
            // params, not the params themselves.
            requestItem.setRequest(new TimeRangeParams(build));

            return requestItem;
        }
    }

}
