/*
 * Lists borrow approval records from the carbon-copy list endpoint, reusing
 * BorrowApproveHistoryListFragment and replacing only its request. The outer fragment wraps the
 * inner one in a DetailLoadingController whose retry calls retryLoading, and it reports
 * "borrowCarbonCopy" as its only unread type. The inner request parses with
 * BorrowApproveListParser and passes both success and failure through applyData tagged
 * ExpenseType2.BORROW.
 */
package com.fenrebex.personneltreasure.fragment.finance;

import com.fenrebex.personneltreasure.approve.ExpenseType2;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.BorrowApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BorrowObserverListFragment extends BaseObserverListFragment {
    @Override
    protected void addPages() {
        final DetailLoadingController controller = new DetailLoadingController(new ActualBorrowObserverListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        retryLoading();
                    }
                });

        getFragmentSelectors().add(controller);
    }

    @Override
    protected List<String> getUnreadTypes() {
        // Builds a new single-element list on each call.
        final List<String> result = new ArrayList<>();
        result.add("borrowCarbonCopy");
        return result;
    }

    public static class ActualBorrowObserverListFragment extends BorrowApproveHistoryListFragment {
        @Override
        protected BaseDetailFragment.RequestItem createRequestConfig() {
            final RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new BorrowApproveListParser());
            builder.setPath(apiBaseUrl + "api/finance/advancePayment/approve/carbon/list/v1");

            final RequestParams params = builder.build();

            final ResultCallback callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onSuccess(List<Map<String, Object>> data, boolean isCached) {
                    applyData(data, ExpenseType2.BORROW);
                }

                @Override
                public void onError(ErrorEntity error, boolean isCached) {
                    // On failure applyData runs with null before the error is reported.
                    // onListReceived then gets the inherited list from getItems().
                    applyData(null, ExpenseType2.BORROW);
                    notifyError(ActualBorrowObserverListFragment.this, error);
                    onListReceived(getItems());
                }
            };

            final BaseDetailFragment.RequestItem config = new BaseDetailFragment.RequestItem();
            config.setCallback(callback);
            final TimeRangeParams trp = new TimeRangeParams(params);
            config.setRequest(trp);
            return config;
        }
    }
}
