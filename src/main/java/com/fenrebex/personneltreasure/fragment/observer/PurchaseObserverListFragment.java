/*
 * Shows a purchase list, loaded from the purchase query-other-list endpoint, as the one page of an
 * observer list host. The host puts a nested fragment behind a DetailLoadingController and sends
 * retries back to its own retryLoading. It also reports a single purchase carbon-copy unread type.
 * The nested fragment is the purchase approval history list with only its request replaced.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.approvehistory.PurchaseApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseObserverListFragment;
import com.fenrebex.personneltreasure.json.parser.approve.PurchaseApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 采购审批列表.
 *
 */
public class PurchaseObserverListFragment extends BaseObserverListFragment {

    @Override
    protected void addPages() {
        // Wrapping the nested fragment lets the controller stand for the page, and the retry
        // listener ties its retry action to the host.
        DetailLoadingController loadingController = new DetailLoadingController(new PurchaseObserverListFragment.ActualPurchaseObserverListFragment(),
                new DetailLoadingController.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Retry reloads every page; no new request item is built here.
                        retryLoading();
                    }
                });
        // The only selector this host adds.
        getFragmentSelectors().add(loadingController);
    }

    @Override
    protected List<String> getUnreadTypes() {
        // Built anew each call, with one entry.
        List<String> types = new ArrayList<String>();
        types.add("purchaseCarbonCopy");
        return types;
    }

    public static class ActualPurchaseObserverListFragment extends PurchaseApproveHistoryListFragment {

        @Override
        protected BaseDetailFragment.RequestItem buildRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new PurchaseApproveListParser());
            builder.setPath(apiBaseUrl + "api/purchase/query-other-list/v2");
            final RequestParams request = builder.build();

            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                    mergeItems(data);
                }

                @Override
                public void onError(ErrorEntity error, boolean refresh) {
                    // The error path mirrors success by calling mergeItems, with null. It then
                    // notifies the error using the nested fragment as the source and hands the
                    // current items to onListReceived.
                    mergeItems(null);
                    notifyError(ActualPurchaseObserverListFragment.this, error);
                    onListReceived(getItems());
                }
            };
            BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
            item.setCallback(callback);
            // The built params are wrapped in TimeRangeParams before being stored with the
            // callback in the request item.
            item.setRequest(new TimeRangeParams(request));

            return item;
        }
    }

}
