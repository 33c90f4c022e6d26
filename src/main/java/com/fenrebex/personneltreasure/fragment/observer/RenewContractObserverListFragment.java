/*
 * Reuses the contract renewal approval history list and changes only where its rows come from:
 * buildRequest targets the renewal query-other-list endpoint. No loading controller or unread
 * types are involved, unlike the observer hosts for overtime, purchase and vacation.
 */
package com.fenrebex.personneltreasure.fragment.observer;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.approvehistory.RenewContractApproveHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.json.parser.approve.RenewContractApproveListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.List;
import java.util.Map;

/**
 * 续签合同审批列表.
 *
 */
public class RenewContractObserverListFragment extends RenewContractApproveHistoryListFragment {
    @Override
    protected BaseDetailFragment.RequestItem buildRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new RenewContractApproveListParser());
        builder.setPath(apiBaseUrl + "api/contract/renew/query-other-list/v2");
        final RequestParams request = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                mergeItems(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean refresh) {
                // Failure merges null, reports the error with this fragment as the source, then
                // passes the held items to onListReceived. Success merges the parsed rows only.
                mergeItems(null);
                notifyError(RenewContractObserverListFragment.this, error);
                onListReceived(getItems());
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(request));

        return item;
    }
}
