/*
 * Builds the general administrative carbon-copy list screen with a single page. addPages puts an
 * ActualGeneralObserverListFragment inside a DetailLoadingController and appends it to the
 * parent's selectors, and getUnreadTypes gives the one unread key. The nested fragment overrides
 * createRequest, and its list state goes through updateList and getDataList. It pairs the general
 * parser with the v2 other-list endpoint, wraps the params as a time range and handles the reply
 * in a callback.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.GeneralApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.GeneralApproveListParser;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeneralObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        DetailLoadingController historyController = new DetailLoadingController(new ActualGeneralObserverListFragment(), new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads every page rather than only this one.
                retryLoading();
            }
        });
        // With only this controller appended, the screen has exactly one page.
        getFragmentSelectors().add(historyController);
    }


    @Override
    protected List<String> getUnreadTypes() {
        List<String> typeList = new ArrayList<>();
        typeList.add("administrativeCommonCarbonCopy");
        return typeList;
    }

    public static class ActualGeneralObserverListFragment extends GeneralApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem createRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new GeneralApproveListParser());
            // The path is joined straight onto apiBaseUrl, so the base must end with a slash.
            builder.setPath(apiBaseUrl + "api/administrative/common/query-other-list/v2");

            RequestParams build = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity error, boolean force) {
                    // Failure updates the list with null, reports the error for this fragment,
                    // then hands onListReceived the list from getDataList after that update;
                    // success only calls updateList.
                    updateList(null);
                    notifyError(ActualGeneralObserverListFragment.this, error);
                    onListReceived(getDataList());
                }

                @Override
                public void onSuccess(List<Map<String, Object>> items, boolean cacheUsed) {
                    updateList(items);
                }
            };

            BaseDetailFragment.RequestItem requestItem = new BaseDetailFragment.RequestItem();
            requestItem.setCallback(callback);
            // The built params are attached only through the TimeRangeParams wrapper.
            requestItem.setRequest(new TimeRangeParams(build));

            return requestItem;
        }
    }

}
